/*
 * Shows the comments for one complaint in a vertical list. onCreate builds the list around an
 * adapter over arrayListBigger, then calls getComplaintComments with the id from the launching
 * Intent. That method shows a blocking progress dialog and enqueues a Retrofit call. Its callback
 * dismisses the dialog and either hands the returned comments to the adapter or shows an error
 * dialog. The toolbar's up arrow acts as back.
 */
package com.welvovan.paper.NewUI;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvovan.paper.Adapter.ComplaintShowAdapter;
import com.welvovan.paper.NewsPaper.CheckConstraint;
import com.welvovan.paper.NewsPaper.LocaleHelper;
import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.R;
import com.welvovan.paper.service.UserListInterface;
import com.welvovan.paper.service.UserListService;
import com.google.gson.JsonSyntaxException;
import com.cyrovia.common.model.GetComplaintCommentResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShowCommentActivity extends AppCompatActivity {

    private RecyclerView rvcomplaint;
    private Toolbar toolbar;
    /**
     * Starts empty and is the list the adapter is built with; after a non-empty reply the field
     * points at the server's list instead.
     */
    private List<GetComplaintCommentResponse.Comments> arrayListBigger = new ArrayList<>();
    private ComplaintShowAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_comment);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.comment_label);

        }
        rvcomplaint = (RecyclerView) findViewById(R.id.rv_complaint);
        // A missing extra yields id 0, which is still sent to the server as complaints_id.
        int complaint_id = getIntent().getIntExtra("complaint_id",0);
        adapter = new ComplaintShowAdapter(ShowCommentActivity.this,arrayListBigger);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvcomplaint.setLayoutManager(layoutManager);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(rvcomplaint.getContext(),
                LinearLayoutManager.VERTICAL);
        rvcomplaint.addItemDecoration(dividerItemDecoration);
        rvcomplaint.setAdapter(adapter);


        // Runs last, after the adapter exists, because both callbacks use it.
        getComplaintComments(complaint_id);
    }
    public void getComplaintComments(int id) {
        // The dialog cannot be cancelled, so the screen stays blocked until one of the two
        // callbacks dismisses it.
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage(getString(R.string.loadingdot));
        pd.setCancelable(false);
        pd.show();
        Map<String,Object> map = new HashMap<>();
        map.put("complaints_id",id);
        // The request carries the v4 media type string; the subscription calendar screen passes a
        // v8 one.
        UserListInterface userListInterface = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v4+json");
        Call<GetComplaintCommentResponse> commentsCall = userListInterface.getComplaintComments(map);
        commentsCall.enqueue(new Callback<GetComplaintCommentResponse>() {
            @Override
            public void onResponse(Call<GetComplaintCommentResponse> call, Response<GetComplaintCommentResponse> response) {
                adapter.stopFooter();
                Utility.dismissProgressDialog(ShowCommentActivity.this, pd);
                // An unsuccessful reply, a null body or data, or an empty list all end here with
                // nothing added and no message shown, so the list stays empty.
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null
                        && response.body().getData().size() != 0) {

                        arrayListBigger = response.body().getData();
                        adapter.addAll(arrayListBigger);


                }

            }

            @Override
            public void onFailure(Call<GetComplaintCommentResponse> call, Throwable t) {
                Utility.dismissProgressDialog(ShowCommentActivity.this, pd);
                // Network I/O failures and unparseable JSON both show the connect-to-internet
                // message; any other Throwable shows its own message, which may be null.
                if (t instanceof IOException || t instanceof JsonSyntaxException) {
                    CheckConstraint.getbuilder(ShowCommentActivity.this, getString(R.string.please_connect_to_internet));
                } else {
                    CheckConstraint.getbuilder(ShowCommentActivity.this, t.getMessage());
                }
            }
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The context handed to super is the one returned by LocaleHelper.onAttach, so resources
        // read in this activity resolve through it.
        super.attachBaseContext(LocaleHelper.onAttach(base));

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home id belongs to the up arrow enabled in onCreate; after going back the method
        // still returns the superclass result.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
