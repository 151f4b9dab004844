/*
 * Runs each report download on its own worker thread while the service stays in the foreground.
 * onStartCommand picks one of four Retrofit calls from the intent extras, posts an indeterminate
 * progress notification and starts the thread. The thread executes the call, writes the body with
 * save, and turns the same builder into a finished or failed notification. The running and
 * lastStartId fields, guarded by the service's own monitor, are shared between onStartCommand and
 * the threads, so the last thread to end leaves the foreground and stops the service with the
 * newest start id.
 */
package com.welvovan.paper.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.welvovan.paper.NewsPaper.SharedPreferencesManager;
import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.R;
import com.cyrovia.common.model.AgentActivity.AgentActivityRequest;
import com.cyrovia.common.model.Parameter;
import com.cyrovia.common.model.SummaryDetail.SummaryDetailRequest;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Foreground service that downloads one report per start: a listed report (id, type, title), the
 * agent activity ("request"), a summary detail ("request_summary") or the expense list
 * ("ExpenseExcel"). The file goes to the public Documents folder, where MyDownloads lists it, and
 * the finished notification opens it. Each start has its own notification, NOTIFICATION_ID +
 * startId.
 */
public class DownloadService extends Service {
    /**
     * Base of each start's notification id; with startId 3 the notification is 32237. The same id
     * is the request code of the finished PendingIntent, so each start's open intent is kept apart
     * from the others.
     */
    private static final int NOTIFICATION_ID = 32234;
    /**
     * Count of downloads started but not yet finished: onStartCommand increments it and each
     * worker thread decrements it, always under synchronized (this).
     */
    private int running;
    /**
     * Newest startId seen. The system ignores stopSelf(int) with an id older than the latest
     * start, so a start that arrives after the count reaches zero is not cut off.
     */
    private int lastStartId;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent comes only from a restart by the system; there is nothing to download.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // type sets the saved file's extension and the large icon: "pdf" gets the PDF icon,
        // anything else the spreadsheet icon.
        String type = intent.hasExtra("type") ? intent.getStringExtra("type") : "xls";
        String title = intent.hasExtra("title") ? intent.getStringExtra("title") : "Report";
        // This client has no read timeout and adds this Accept media type to every call it makes.
        UserListInterface uli = UserListService.createDownloadService(UserListInterface.class, "application/x.cyrovia.v6+json");
        Call<ResponseBody> call;
        // The branches are tested in order, so ExpenseExcel wins over request, which wins over
        // request_summary. With none of them the listed report is fetched by id, which is 0 when
        // absent, and type.
        if (intent.getBooleanExtra("ExpenseExcel", false)) {
            title = "Expense";
            Map<String, Object> map = new HashMap<>();
            map.put("search", intent.getStringExtra("searchExpense"));
            map.put("category_search", intent.getStringExtra("categorySearch"));
            map.put("from_date", intent.getStringExtra("fromDate"));
            map.put("to_date", intent.getStringExtra("toDate"));
            map.put("download", 1);
            call = uli.expenseIndexExcel(map, "/api/users/expense/index?page=1");
        } else if (intent.hasExtra("request")) {
            title = "Agent Activity";
            AgentActivityRequest request = (AgentActivityRequest) intent.getSerializableExtra("request");
            request.setDownload(1);
            call = uli.downloadActivity(request);
        } else if (intent.hasExtra("request_summary")) {
            title = "Summary";
            // Agents and all other roles fetch the summary from different endpoints.
            call = uli.downloadSummaryDetail((SummaryDetailRequest) intent.getSerializableExtra("request_summary"),
                    SharedPreferencesManager.isRoleAgent() ? "api/agent/show-summary-detail" : "api/report/detail-dashboard-stats");
        } else {
            call = uli.downloadXl(new Parameter(intent.getIntExtra("id", 0), type));
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Same channel as DownloadServiceAgentActivity. From Android O a notification on a channel
        // that was never created is not shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            notificationManager.createNotificationChannel(NotificationHelper.createChannel("downad", "Newsline channel", NotificationManager.IMPORTANCE_HIGH));
        // The worker thread reuses this builder for the final notification, so the channel, icons
        // and colour carry over and only the texts and flags change.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "downad")
                .setCategory(NotificationCompat.CATEGORY_PROGRESS)
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), type.equals("pdf") ? R.drawable.pdf_icon : R.drawable.excel_icon))
                .setContentTitle(title)
                .setContentText("Downloading File...")
                .setProgress(100, 0, true)
                .setOnlyAlertOnce(true)
                .setColor(ContextCompat.getColor(this, R.color.Primary));
        // Each start gets its own id, so concurrent downloads do not replace each other's
        // notification; starts 1 and 2 post 32235 and 32236.
        int id = NOTIFICATION_ID + startId;
        // From Android 14 a foreground service type is passed with the notification; this start
        // uses the short-service type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
            NotificationHelper.startForeground(this, id, builder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_SHORT_SERVICE);
        else
            startForeground(id, builder.build());

        // title is reassigned above, and the lambda can only capture effectively final locals,
        // hence this copy.
        String fileTitle = title;
        // The download is counted before its thread starts, so a thread that finishes at once
        // cannot see the count fall to zero while this start is still pending.
        synchronized (this) {
            running++;
            lastStartId = startId;
        }
        new Thread(() -> {
            try {
                // execute blocks, which is why it runs here rather than in onStartCommand; that
                // method runs on the main thread, where network calls are not allowed.
                Response<ResponseBody> response = call.execute();
                // An HTTP error and an empty body are both turned into an exception, so each ends
                // in the failure notification.
                if (!response.isSuccessful() || response.body() == null)
                    throw new Exception(response.message());
                File file = save(response.body(), fileTitle, type);
                // The file is exposed through the FileProvider authority, and
                // FLAG_GRANT_READ_URI_PERMISSION lets the viewer app read it.
                Intent view = new Intent(Intent.ACTION_VIEW)
                        .setData(FileProvider.getUriForFile(this, "com.paper.fileprovider", file))
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Android 12 and later require PendingIntents to declare their mutability; this
                // one is immutable.
                builder.setContentText("File Downloaded").setContentIntent(PendingIntent.getActivity(this, id, view, PendingIntent.FLAG_IMMUTABLE));
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, including an error while writing in save, shows the same connection
                // message.
                builder.setContentTitle("DownLoad Failed").setContentText("Check your internet connection.");
            }
            // The service leaves the foreground once no download is running; the finished notification stays.
            int stopId = -1;
            synchronized (this) {
                // Only the thread that brings the count to zero leaves the foreground.
                // stopForeground(false) keeps its notification visible instead of removing it.
                if (--running == 0) {
                    stopForeground(false);
                    stopId = lastStartId;
                }
            }
            // This is posted after stopForeground, so the final notification is a plain
            // dismissible one: no progress bar, not ongoing, and cleared on tap.
            notificationManager.notify(id, builder.setProgress(0, 0, false).setOngoing(false).setAutoCancel(true).build());
            // stopSelf runs outside the lock, with the id captured under it; if a later start has
            // arrived since, the system ignores the call.
            if (stopId != -1)
                stopSelf(stopId);
        }).start();
        // Not sticky: a download interrupted by a process kill is not redelivered.
        return START_NOT_STICKY;
    }

    /**
     * Writes the body to Documents as the title without its non-alphanumeric characters, plus the
     * time in seconds, e.g. "AgentActivity1700000000.xls".
     */
    private File save(ResponseBody body, String title, String type) throws Exception {
        // Files go to the shared Documents directory, not app-private storage.
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        // The result is not checked; mkdirs also returns false when the folder already exists.
        folder.mkdirs();
        // Characters are stripped after the seconds are appended, so a title with no letters or
        // digits leaves only the seconds, e.g. "1700000000.pdf".
        File file = new File(folder, (title + System.currentTimeMillis() / 1000).replaceAll("[^a-zA-Z0-9]", "") + "." + type);
        // try-with-resources closes the body's stream even when the copy throws.
        try (InputStream in = body.byteStream()) {
            Utility.copy(in, file);
        }
        return file;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Started service only; binding is not supported.
        return null;
    }
}
