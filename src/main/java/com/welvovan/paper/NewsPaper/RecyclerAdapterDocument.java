/*
 * Shows downloaded documents as cards, each with its comment as title, a type icon and a size
 * label, and opens the matching file on tap. The comment string doubles as the file name under the
 * public Documents directory. The file is passed to a viewer as a FileProvider content URI with
 * read permission granted. The Activity is used to start the viewer and to build the URI, and its
 * base context supplies strings and toasts.
 */
package com.welvovan.paper.NewsPaper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.welvovan.paper.R;
import com.cyrovia.common.model.DownloadItem;

import java.io.File;
import java.util.List;

public class RecyclerAdapterDocument extends RecyclerView.Adapter<RecyclerAdapterDocument.ItemViewHolder> {
    private List<DownloadItem> downloadItems;
    private Context context;
    private Activity activity;

    public RecyclerAdapterDocument(List<DownloadItem> imagesList, Activity activity) {
        this.downloadItems = imagesList;
        context = activity.getBaseContext();
        this.activity = activity;
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView tv_comment;
        ImageView iv_file_type;
        CardView cvLayout;
        TextView size;

        ItemViewHolder(View v) {
            super(v);
            tv_comment = v.findViewById(R.id.comment);
            iv_file_type = v.findViewById(R.id.file_type);
            cvLayout = v.findViewById(R.id.cv);
            size = v.findViewById(R.id.size);
        }

    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.document_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, final int position) {
        holder.tv_comment.setText(downloadItems.get(position).getComment());
        // Only an exact, case-sensitive "pdf" type gets the PDF icon. Every other type, including
        // "PDF", gets the spreadsheet icon.
        if (downloadItems.get(position).getType().equals("pdf")) {
            holder.iv_file_type.setImageResource(R.drawable.pdf_icon);
        } else {
            holder.iv_file_type.setImageResource(R.drawable.excel_icon);
        }

        final long size = downloadItems.get(position).getSize();
        // Values below 1024 print unchanged with Kb. Larger values are integer-divided by 1024, so
        // 2500 prints as 2 Mb and 1023 prints as 1023 Kb.
        if (size < 1024) {
            holder.size.setText(context.getString(R.string.size) + ":" + size + " Kb");
        } else {
            holder.size.setText(context.getString(R.string.size) + ":" + size / 1024 + " Mb");
        }
        // The position is captured when the row is bound, so the listener opens the item that held
        // this index at that moment.
        holder.cvLayout.setOnClickListener(v -> {
            try {
                String path = Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
                        .getAbsolutePath();
                String fileName = downloadItems.get(position).getComment();
                path = path + "/" + fileName;

                File file = new File(path);
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // getUriForFile throws IllegalArgumentException when the path lies outside the
                    // provider's configured roots; the outer catch turns that into the same toast.
                    intent.setData(FileProvider.getUriForFile(activity, "com.paper.fileprovider", file));
                    // This lets the receiving viewer read the content URI without holding a
                    // storage permission of its own.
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
        });
    }

    @Override
    public int getItemCount() {
        return downloadItems.size();
    }


}
