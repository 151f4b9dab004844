/*
 * Lists reports as cards; a tap either opens a local copy or starts a download, depending on
 * isFlag, which is fixed at construction. Every tap first requires a stored plan_end_date; without
 * one, the premium prompt appears and nothing else happens. With isFlag true, the comment names a
 * file in the app's external cache on API 30 and up, or in the public Pictures directory below
 * that, and it is opened through FileProvider. With isFlag false, the tapped index goes into pos,
 * storage permission is checked on API 32 and below, and download() asks DownloadService to fetch
 * the report.
 */
package com.welvovan.paper.NewsPaper;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.welvovan.paper.MyApplication;
import com.welvovan.paper.R;
import com.welvovan.paper.service.DownloadService;
import com.cyrovia.common.model.DownloadItem;

import java.io.File;
import java.util.List;

public class RecyclerAdapterDown extends RecyclerView.Adapter<RecyclerAdapterDown.ItemViewHolder> {
    private List<DownloadItem> downloadItems;
    private Context context;
    private Activity activity;
    /**
     * When true, a tap opens an existing local file and imageView2 is hidden. When false, a tap
     * starts a download.
     */
    private boolean isFlag;
    /**
     * Stays -1 until the first tap in download mode. download() indexes downloadItems with it, so
     * calling it before such a tap throws IndexOutOfBoundsException.
     */
    private int pos = -1;

    public RecyclerAdapterDown(List<DownloadItem> imagesList, Activity activity, boolean isFlag) {
        this.downloadItems = imagesList;
        context = activity.getBaseContext();
        this.activity = activity;
        this.isFlag = isFlag;
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView tv_comment;
        ImageView iv_file_type, imageView2;
        CardView cvLayout;

        ItemViewHolder(View v) {
            super(v);
            tv_comment = v.findViewById(R.id.comment);
            iv_file_type = v.findViewById(R.id.file_type);
            cvLayout = v.findViewById(R.id.cv);
            imageView2 = v.findViewById(R.id.imageView2);
        }

    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.download_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, final int position) {
        holder.tv_comment.setText(downloadItems.get(position).getComment());
        if (downloadItems.get(position).getType().equals("pdf")) {
            holder.iv_file_type.setImageResource(R.drawable.pdf_icon);
        } else {
            holder.iv_file_type.setImageResource(R.drawable.excel_icon);
        }
        // The extra image appears only in download mode.
        if (!isFlag) {
            holder.imageView2.setVisibility(View.VISIBLE);
        } else {
            holder.imageView2.setVisibility(View.GONE);
        }
        holder.cvLayout.setOnClickListener(v -> {
            // The premium check runs before both modes, so a missing or empty plan_end_date blocks
            // opening files as well as downloading.
            String endDate = SharedPreferencesManager.getSharedString(context, "plan_end_date");
            if (endDate == null || endDate.isEmpty()) {
                Utility.showPremiumFeature(activity, false);
                return;
            }

            if (isFlag) {
                try {
                    // Build.VERSION_CODES.R is API 30. From there on the file is looked up in the
                    // app's external cache directory; on earlier versions it is looked up in the
                    // public Pictures directory.
                    String path = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? activity.getExternalCacheDir() : Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES))
                            .getAbsolutePath();
                    String fileName = downloadItems.get(position).getComment();
                    path = path + "/" + fileName;

                    File file = new File(path);
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(FileProvider.getUriForFile(activity, "com.paper.fileprovider", file));
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(context, context.getString(R.string.resourceNotFoundForThisFile), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    Toast.makeText(context, context.getString(R.string.resourceNotFoundForThisFile), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                // Open mode stops here; the code below runs only when isFlag is false.
                return;
            }
            // Saved before the permission check, so pos already points at this row if the
            // permission dialog is shown.
            pos = position;
            //permission
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2
                    && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Ask for storage permission
                Utility.showdialogWritePermissionPopup(activity, false);
                // S_V2 is API 32. On those versions the dialog appears only when both write and
                // read storage permissions are denied, and this tap then starts no download. From
                // API 33 on the check is skipped.
                return;
            }
            download();
        });
    }

    public void download() {
        // Passes the report title to MyApplication.sendLog under the event name Report Download
        // before the service is started.
        Bundle params = new Bundle();
        params.putString("title", downloadItems.get(pos).getComment());
        MyApplication.sendLog("Report Download", params);
        // API 26 and up restricts starting background services, so startForegroundService is used
        // there and the service is then expected to call startForeground. Both branches send the
        // same id, type and title extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activity.startForegroundService(new Intent(activity, DownloadService.class)
                    .putExtra("id", downloadItems.get(pos).getId())
                    .putExtra("type", downloadItems.get(pos).getType())
                    .putExtra("title", downloadItems.get(pos).getComment()));
        } else {
            activity.startService(new Intent(activity, DownloadService.class)
                    .putExtra("id", downloadItems.get(pos).getId())
                    .putExtra("type", downloadItems.get(pos).getType())
                    .putExtra("title", downloadItems.get(pos).getComment()));
        }
        // The toast only confirms that the request was sent; completion is not tracked here.
        Toast.makeText(activity, R.string.report_download_progress_message, Toast.LENGTH_SHORT).show();

    }

    @Override
    public int getItemCount() {
        return downloadItems.size();
    }


}
