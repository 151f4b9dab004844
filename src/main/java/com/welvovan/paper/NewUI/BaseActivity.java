/*
 * Base for activities that react to a finished sync. Each instance observes the "SYNC_COMPLETE"
 * single live event, bound to its own lifecycle, and calls onSyncComplete when it fires. The
 * context is also passed through LocaleHelper when attached.
 */
package com.welvovan.paper.NewUI;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.welvovan.paper.NewsPaper.LocaleHelper;
import com.cyrovia.common.livebuspackage.LiveBus;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LiveBus.Companion.getInstance().getSingleLiveEvent("SYNC_COMPLETE", Boolean.class).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean synced) {
                BaseActivity.this.onSyncComplete();
            }
        });
    }

    /**
     * Called for each delivered event, and the Boolean payload is ignored. Being package-private,
     * it can only be implemented by subclasses in this package.
     */
    abstract void onSyncComplete();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }
}
