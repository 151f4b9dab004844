package com.welvovan.paper.NewsPaper;

import android.app.Activity;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

import androidx.work.ExistingWorkPolicy;
import androidx.work.WorkManager;

import com.welvovan.paper.MyApplication;

/**
 * Watches a table of the local database: each change there starts the "SYNC" work, unless it is
 * already queued or running, so the change reaches the server.
 */
public class TableObserver extends ContentObserver {
    public Activity mActivity;
    public Context mContext;

    public TableObserver(Handler handler) {
        super(handler);
    }

    @Override
    public void onChange(boolean selfChange) {
        WorkManager.getInstance().enqueueUniqueWork("SYNC", ExistingWorkPolicy.KEEP, MyApplication.getWorkManagerRequest());
    }
}
