package com.welvovan.paper.NewsPaper;

import android.content.Context;

/**
 * The LogoutTask of code that has no screen, such as the sync worker when the token can't be
 * refreshed.
 */
public class LogoutTaskWitoutPb extends LogoutTask {

    public LogoutTaskWitoutPb(Context context, boolean showProgress) {
        super(context, showProgress, 0);
    }
}
