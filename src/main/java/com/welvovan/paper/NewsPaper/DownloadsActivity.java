/*
 * Lists the report files offered by the server and gives access to the reports already saved on
 * the device. onCreate attaches an adapter to an empty list, shows a spinner and calls api_call,
 * which fills that list, refreshes the adapter and closes the spinner whether the call succeeds or
 * fails. The folder button needs write permission and opens MyDownloads only when the Documents
 * folder contains files. Leaving the screen with back or the up arrow stops DownloadService.
 */
package com.welvovan.paper.NewsPaper;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvovan.paper.R;
import com.welvovan.paper.service.DownloadService;
import com.welvovan.paper.service.UserListInterface;
import com.welvovan.paper.service.UserListService;
import com.cyrovia.common.model.DownloadItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DownloadsActivity extends AppCompatActivity {
    private RecyclerView rv_down;
    /**
     * The adapter is given this list, and api_call adds to the same list before calling
     * notifyDataSetChanged.
     */
    private List<DownloadItem> downloadList= new ArrayList<>();
    private RecyclerAdapterDown recyclerAdapterDown;
    private Toolbar toolbar;
    private RelativeLayout tv_gotofolder;
    private ProgressDialog progress;
    private MarshMallowPermission marshMallowPermission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloads);
        marshMallowPermission=new MarshMallowPermission(this);
        toolbar=(Toolbar)findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(R.string.reports);
        tv_gotofolder=findViewById(R.id.tv_gotofolder);
        rv_down=findViewById(R.id.rv_downloads);
        // The adapter is attached before any data arrives, so the list starts empty and fills when
        // the response comes in.
        recyclerAdapterDown=new RecyclerAdapterDown(downloadList,DownloadsActivity.this,false);
        rv_down.setAdapter(recyclerAdapterDown);
        rv_down.setLayoutManager(new LinearLayoutManager(this));
        progress=new ProgressDialog(this);
        progress.setMessage(getString(R.string.fetchingFiles));
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The spinner is shown before the request starts, and every callback path closes it.
        progress.show();
        api_call();
        tv_gotofolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without permission, the button only asks for it, so the user has to tap again
                // after granting it.
                if(marshMallowPermission.checkPermissionForWRITE_EXTERNAL_STORAGE()) {
                    // DownloadService saves the reports in the public Documents folder, and
                    // MyDownloads lists them from there.
                    File folder = Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
                    try {
                        // listFiles returns null when the folder is not a readable directory, and
                        // null or empty both give the no-file toast.
                        File[] allFiles = folder.listFiles();
                        if (allFiles == null || allFiles.length <= 0) {
                            Toast.makeText(DownloadsActivity.this, getString(R.string.noFileFound), Toast.LENGTH_SHORT).show();
                        } else {
                            Intent viewFilesIntent = new Intent(DownloadsActivity.this, MyDownloads.class);
                            startActivity(viewFilesIntent);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else{
                    marshMallowPermission.requestPermissionForWRITE_EXTERNAL_STORAGE();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The report service is stopped once the user leaves this screen with back.
        Intent i = new Intent(DownloadsActivity.this, DownloadService.class);
        stopService(i);
    }

    private void api_call(){
        UserListInterface uli= UserListService.createService(UserListInterface.class,"application/x.cyrovia.v4+json");
        uli.getFileNames().enqueue(new Callback<List<DownloadItem>>() {
            @Override
            public void onResponse(Call<List<DownloadItem>> call, Response<List<DownloadItem>> response) {
                // Items with id 2 are left out; the rest are added in server order. Because
                // api_call runs once per onCreate, the list is not cleared first.
                if(response.isSuccessful()&&response.body()!=null){
                    for(int i=0;i<response.body().size();i++){
                        if(response.body().get(i).getId()!=2){
                            downloadList.add(response.body().get(i));
                        }
                    }
                    if(recyclerAdapterDown !=null){
                        recyclerAdapterDown.notifyDataSetChanged();
                    }
                }
                // The spinner is dismissed even when the response is unsuccessful or has no body.
                Utility.dismissProgressDialog(DownloadsActivity.this, progress);
            }

            @Override
            public void onFailure(Call<List<DownloadItem>> call, Throwable t) {
                // Any network failure shows the connect-to-internet message.
                CheckConstraint.getbuilder(DownloadsActivity.this,getString(R.string.please_connect_to_internet));
                Utility.dismissProgressDialog(DownloadsActivity.this, progress);
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow stops the service and finishes the screen, then still falls through to
            // the superclass result.
            Intent i = new Intent(DownloadsActivity.this, DownloadService.class);
            stopService(i);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext (Context newBase){
        // The locale wrapper is applied to the base context before the layout is inflated.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
