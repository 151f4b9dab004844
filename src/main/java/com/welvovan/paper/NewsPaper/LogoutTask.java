package com.welvovan.paper.NewsPaper;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.welvovan.paper.OtpAuthenticator.LogInActivity;

/**
 * Logs the user out on this device: Utility.removedata clears the preferences, the database and
 * the account off the main thread, then the login screen opens as a new task. Callers may wait
 * for it with execute().get(). The flag and the mode that callers pass don't change this local
 * logout.
 */
public class LogoutTask extends AsyncTask<Void, Void, Void> {
    private final Context context;

    public LogoutTask(Context context, boolean showProgress, int mode) {
        this.context = context.getApplicationContext();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        Utility.removedata(context);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        Intent intent = new Intent(context, LogInActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
