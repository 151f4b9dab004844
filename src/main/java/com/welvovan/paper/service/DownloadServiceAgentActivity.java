/*
 * Runs a foreground service that downloads an agent-activity report from the server and saves it
 * as a spreadsheet file in external storage, showing its progress in a notification.
 * onStartCommand reads the serialized request from the intent, flags it for download, sets up the
 * channel and the progress notification, goes foreground and starts DownloadTask on a new thread
 * pool. On that pool thread, initDownload makes a blocking Retrofit call and passes the body to
 * downloadFile, which streams it to disk and updates the shared static notificationBuilder about
 * once a second. onPostExecute then posts the completion notification if the download succeeded,
 * leaves the foreground while keeping the notification, and stops the service. The fields type,
 * title and agentRequest are set in onStartCommand and read by the background work, so they must
 * be assigned before the task is started.
 */
package com.welvovan.paper.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.welvovan.paper.NewsPaper.SharedPreferencesManager;
import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.R;
import com.cyrovia.common.model.AgentActivity.AgentActivityRequest;
import com.cyrovia.common.model.Download;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class DownloadServiceAgentActivity extends Service {
    /**
     * One id is used for the progress, failure and completion notifications, so each one replaces
     * the last; onTaskRemoved cancels it.
     */
    private static final int NOTIFICATION_ID = 32233;
    private File outputFile;
    /**
     * Both statics are reassigned on every start command and are used from the main thread and
     * from the download thread.
     */
    private static NotificationManager notificationManager;
    private static NotificationCompat.Builder notificationBuilder;
    /**
     * Size of the response body in KB (content length / 1024), recomputed for every chunk read.
     */
    private int totalFileSize;
    /**
     * type picks the large icon and the file extension; title becomes the notification title and
     * the base of the file name, and both are overwritten in onStartCommand.
     */
    private String type, title = "Report";
    private AgentActivityRequest agentRequest;
    private NotificationChannel channel;
    private Bitmap bit_large_icon;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A START_STICKY service that the system restarts gets a null intent; answering
        // START_NOT_STICKY keeps it from being restarted again.
        if(intent == null) {
            stopForeground(true);
            return Service.START_NOT_STICKY;
        } else {
            type = "xls";
            // The millisecond suffix makes each request's title unique, and that title later
            // becomes part of the file name.
            title = "Agent Activity"+System.currentTimeMillis();
            // The "request" extra must hold an AgentActivityRequest; it is flagged with download
            // value 1 before it is sent.
            agentRequest = (AgentActivityRequest) intent.getSerializableExtra( "request" );
            agentRequest.setDownload( 1 );

            notificationManager = (NotificationManager) getSystemService( Context.NOTIFICATION_SERVICE);
            //creating a notification channel
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            channel = null;
            // NotificationChannel exists only from API 26, so the channel is made and registered
            // only there; its id "downad" must match the builder's id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                channel = NotificationHelper.createChannel( "downad", "Newsline channel", NotificationManager.IMPORTANCE_HIGH);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                channel.setDescription("Channel description");
            }

            //adding the notification channel to the notificationmanager
            if (notificationManager != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    notificationManager.createNotificationChannel(channel);
                }
            }
            // type has just been set to "xls", so the excel icon is the one used here.
            if(type.equals( "pdf" ))
                bit_large_icon = BitmapFactory.decodeResource( getResources(), R.drawable.pdf_icon);
            else
                bit_large_icon = BitmapFactory.decodeResource( getResources(), R.drawable.excel_icon);

            notificationBuilder = new NotificationCompat.Builder(this, "downad");
            // setProgress(100, 0, false) shows a determinate bar at 0%, which sendNotification
            // moves forward later.
            notificationBuilder
                    .setCategory( NotificationCompat.CATEGORY_PROGRESS )
                    .setSmallIcon(getNotificationIcon())
                    .setLargeIcon(bit_large_icon)
                    .setContentTitle(title)
                    .setContentText("Downloading File...")
                    .setProgress(100, 0, false)
                    .setColor(ContextCompat.getColor( this, R.color.Primary) );

            // From API 34 the helper calls the three-argument startForeground with the
            // short-service type; older versions use the two-argument form. A service started with
            // startForegroundService must make this call promptly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                NotificationHelper.startForeground(this, NOTIFICATION_ID, notificationBuilder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_SHORT_SERVICE);
            } else {
                startForeground(NOTIFICATION_ID,notificationBuilder.build());
            }

            // Each start command builds its own pool: 60 core threads, at most 80, an 80-slot
            // queue and a 10-second keep-alive.
            LinkedBlockingQueue<Runnable> runnable = new LinkedBlockingQueue<>(80);
            ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor( 60, 80, 10, TimeUnit.SECONDS, runnable );

            // doInBackground runs initDownload off the main thread. onPostExecute then runs on the
            // main thread once initDownload returns, and reports completion only if it succeeded.
            new DownloadTask().executeOnExecutor(threadPoolExecutor);
            // shutdown lets the task already submitted finish but refuses new ones, so the pool
            // ends once this download is done.
            threadPoolExecutor.shutdown();
            return Service.START_STICKY;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    /**
     * Runs on the pool thread. Returns true only when the whole body was written; on any exception
     * it switches the notification to the failure text and returns false.
     */
    private boolean initDownload() {
        SharedPreferencesManager.getSharedString(DownloadServiceAgentActivity.this, "auth_token");
        Call<ResponseBody> call =
                UserListService.createDownloadService(UserListInterface.class, "application/x.newsline.v6+json")
                        .downloadActivity(agentRequest);
        try {
            // clone gives a fresh Call; execute blocks, which is fine off the main thread.
            // Retrofit returns a null body for unsuccessful responses, which then throws in
            // downloadFile and takes the failure path.
            Response<ResponseBody> response = call.clone().execute();
            downloadFile(response.body());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            notificationBuilder.setContentTitle("DownLoad Failed").setContentText("Check your internet connection.");
            notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
            return false;
        }
    }

    private void downloadFile(ResponseBody body) throws IOException {
        // mkdir makes only the last directory level under the external storage root.
        File file = new File( Environment.getExternalStorageDirectory(), Utility.DOWNLOAD_DIRECTORY);
        if (!file.exists()) {
            file.mkdir();
        }
        int count;
        byte data[] = new byte[4096];
        long fileSize = body.contentLength();
        String timestamp = "" + TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
        // The name is the title, a space and the current time in seconds before cleanup.
        String fileName = title + " " + timestamp;
        // Each match is quoted with \Q and passed to replaceAll, so every copy of that character
        // is removed at once. For example "Agent Activity123 45" becomes "AgentActivity12345".
        Pattern p = Pattern.compile("[^a-zA-Z0-9]"); // the pattern to search for
        Matcher m = p.matcher(fileName);
        // if we find a match, get the group
        while (m.find()) {
            // get the matching group
            String codeGroup = m.group();
            fileName = fileName.replaceAll("\\Q" + codeGroup, "");
        }

        InputStream bis = new BufferedInputStream(body.byteStream(), 1024 * 8);

        // Only "pdf", "xls" and "txt" set an extension; with type fixed to "xls" the file ends in
        // ".xls".
        if (type.equals( "pdf" ))
            outputFile = new File(file, fileName + ".pdf");
        else if (type.equals( "xls" ))
            outputFile = new File(file, fileName + ".xls");
        else if (type.equals( "txt" ))
            outputFile = new File(file, fileName + ".txt");

        OutputStream output = new FileOutputStream( outputFile );
        long total = 0;
        long startTime = System.currentTimeMillis();
        int timeCount = 1;
        while ((count = bis.read(data)) != -1) {
            total += count;
            // Example: with fileSize 2097152 and total 1048576, totalFileSize is 2048 (KB),
            // current is 1.0 (MB rounded) and progress is 50.
            totalFileSize = (int) (fileSize / (Math.pow( 1024, 1 )));
            double current = Math.round( total / (Math.pow( 1024, 2 )) );
            int progress = (int) ((total * 100) / fileSize);
            long currentTime = System.currentTimeMillis() - startTime;
            Download download = new Download();
            download.setTotalFileSize( totalFileSize );
            // A notification is posted the first time the elapsed time passes 1 s, 2 s, 3 s and so
            // on. timeCount rises by one per post, so after a long stall several chunks in a row
            // post until it catches up.
            if (currentTime > 1000 * timeCount) {
                download.setCurrentFileSize( (int) current );
                download.setProgress( progress );
                sendNotification( download, totalFileSize );
                timeCount++;
            }

            // The chunk is written after the progress check, so a posted percentage counts bytes
            // that are not yet on disk.
            output.write( data, 0, count );
        }
        output.flush();
        output.close();
        bis.close();
    }

    /**
     * FLAG_ONLY_ALERT_ONCE keeps the frequent progress updates from sounding or vibrating again;
     * the text shows download.getProgress() followed by the total passed in.
     */
    private void sendNotification(Download download, int totalFileSize) {
        notificationBuilder.setProgress( 100, download.getProgress(), false );
        notificationBuilder.setContentText("Downloading file "  + download.getProgress() + "/" + totalFileSize + " KB");
        Notification notification = notificationBuilder.build();
        notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * Builds an ACTION_VIEW intent for outputFile through the "com.paper.fileprovider"
     * FileProvider authority and grants read access to the content URI.
     */
    private Intent sendIntent(Download download) {
        Intent intent = new Intent( Intent.ACTION_VIEW );
        intent.setData(
                FileProvider.getUriForFile( this, "com.paper.fileprovider", outputFile )
        );
        intent.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION );
        return intent;
    }

    /**
     * Called from onPostExecute on the main thread, which the Toast needs. setProgress(0, 0,
     * false) removes the bar, and FLAG_AUTO_CANCEL replaces all other flags so tapping the
     * notification dismisses it.
     */
    private void onDownloadComplete() {
        Toast.makeText( getApplicationContext(), "Download Complete", Toast.LENGTH_LONG ).show();
        Download download = new Download();
        download.setProgress( 100 );
        notificationBuilder.setColor(ContextCompat.getColor( this, R.color.Primary) );
        notificationBuilder.setProgress( 0, 0, false );
        notificationBuilder.setContentText( "File Downloaded" );
        notificationBuilder.setOngoing( false );
        Notification notification = notificationBuilder.build();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify( NOTIFICATION_ID, notification );

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        try {
            // notificationManager is static and stays null until a start command runs; the catch
            // absorbs any failure here.
            notificationManager.cancel( NOTIFICATION_ID );
        } catch (Exception e) {

        }
    }
    /**
     * Reads and writes the outer service's fields, so it has to be created after onStartCommand
     * has set them.
     */
    class DownloadTask extends AsyncTask<Void, Void, Boolean> {

        Context context;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            return initDownload();
        }

        @Override
        protected void onPostExecute(Boolean downloaded) {
            if (downloaded)
                onDownloadComplete();
            // The finished or failed notification stays after the service leaves the foreground.
            stopForeground(false);
            // The service stops after both success and failure.
            stopSelf();
        }
    }
    private int getNotificationIcon() {
        return R.drawable.ic_notification;

    }

}
