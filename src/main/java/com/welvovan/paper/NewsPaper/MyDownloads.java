/*
 * Reads the public Documents folder once, in onCreate. It turns each plain file into a
 * DownloadItem, sorted newest first, and shows them in a vertical list. Files saved while the
 * screen is open do not appear until it is created again.
 */
package com.welvovan.paper.NewsPaper;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvovan.paper.R;
import com.cyrovia.common.model.DownloadItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the report files that DownloadService saved in the public Documents folder, newest first.
 * A tap opens the file (RecyclerAdapterDocument).
 */
public class MyDownloads extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_downloads);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.my_downloads);

        List<DownloadItem> items = new ArrayList<>();
        // The isFile filter skips folders. listFiles returns null when the folder is missing or
        // unreadable, which leaves the list empty.
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).listFiles(File::isFile);
        if (files != null) {
            // b is compared before a, so later modification times come first.
            Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            // The type is "pdf" only for names ending in .pdf; any other file is labelled "xls".
            // Size is kilobytes by integer division: 1500 bytes gives 1, and files under 1024
            // bytes give 0.
            for (File file : files)
                items.add(new DownloadItem(file.getName().endsWith(".pdf") ? "pdf" : "xls", file.getName(), file.length() / 1024));
        }
        RecyclerView rv = findViewById(R.id.rv_downloads);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives the finished list; nothing reloads it while the screen is open.
        rv.setAdapter(new RecyclerAdapterDocument(items, this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Applies the stored language to this screen.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
