/*
 * Shows one day's delivery changes grouped by area, with arrows that move the shown day back or
 * forward. Each arrow shifts fromDate by one day, copies it into toDate, updates the date label
 * and calls loadApi, whose callback replaces the adapter with a freshly built list. The download
 * button stays hidden until a load returns at least one row. Tapping it goes through the plan and
 * permission checks before download() sends a request with id 16 and download set to 1 to
 * DownloadService. currentCall is shared by loadApi and its callbacks, so that only the newest
 * request can change the screen.
 */
package com.welvovan.paper.NewsPaper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvovan.paper.Adapter.DeliveryDataAdapter;
import com.welvovan.paper.R;
import com.welvovan.paper.service.DownloadService;
import com.welvovan.paper.service.UserListInterface;
import com.welvovan.paper.service.UserListService;
import com.cyrovia.common.model.DateGeneral;
import com.cyrovia.common.model.DeliveryResoponse;
import com.cyrovia.common.model.SummaryDetail.SummaryDetailRequest;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeliveryDataActivity extends AppCompatActivity {
    private RecyclerView rv_plan;
    private ImageView download;
    private DeliveryDataAdapter adapter;
    private String  fromDate="";
    private String toDate="";
    private ImageView todayarrorLeft;
    private TextView todaychangeDate;
    private ImageView todayarrorRight;
    private TextView fcl_tv_empty_list;
    /**
     * Holds the most recent call started by loadApi; callbacks from any other call return without
     * doing anything.
     */
    private Call<DeliveryResoponse> currentCall;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_data);
        rv_plan=findViewById(R.id.rv_plan);
        Toolbar toolbar=(Toolbar)findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar()!=null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(R.string.changesinTodayDelivery);
        try {
            fromDate= new DateGeneral().format_date_db();
            toDate= new DateGeneral().format_date_db();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        download=toolbar.findViewById(R.id.download);
        // The download button starts hidden and is shown only after a load returns rows.
        download.setVisibility(View.GONE);
        todayarrorLeft =findViewById(R.id.todayarrorLeft);
        todayarrorRight =findViewById(R.id.todayarrorRight);
        todaychangeDate =findViewById(R.id.todaychangeDate);
        fcl_tv_empty_list=findViewById(R.id.fcl_tv_empty_list);
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String endSubDate = SharedPreferencesManager.getSharedString(DeliveryDataActivity.this, "plan_end_date");

                if (endSubDate == null || endSubDate.isEmpty()) {
                    Utility.showPremiumFeature(DeliveryDataActivity.this, false);
                }
                else {
                    // Through API 32, the download is blocked only when both storage permissions
                    // are denied.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
                        if ((ContextCompat.checkSelfPermission(DeliveryDataActivity.this,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                                && (ContextCompat.checkSelfPermission(DeliveryDataActivity.this,
                                android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)

                        ) {
                            Utility.showdialogWritePermissionPopup(DeliveryDataActivity.this, false);

                            return;
                        }
                    }
                    download();
                }
            }
        });
        // The label shows the date before the first load finishes.
        todaychangeDate.setText(fromDate);
        loadApi();

        todayarrorLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The date string is parsed, moved back one day and formatted again. If
                    // parsing throws, fromDate stays unchanged and the same day is loaded again.
                    fromDate= DateGeneral.get_prev_date_from_Date(DateGeneral.getDateFromDbDateTime(fromDate));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                toDate=fromDate;
                todaychangeDate.setText(fromDate);
                loadApi();
            }
        });
        todayarrorRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Moves forward one day in the same way; a parse failure also leaves the day
                    // unchanged.
                    fromDate= DateGeneral.get_next_date_from_DateGeneral(DateGeneral.getDateFromDbDateTime(fromDate));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                toDate=fromDate;
                todaychangeDate.setText(fromDate);
                loadApi();
            }
        });
    }

    /**
     * Builds a request with id 16 for the current range and enqueues it. Each tap starts a new
     * call and cancels the earlier one, so only the latest call fills the list.
     */
    private void loadApi() {
        // This v5 service is used only for non-agents; agents get a v6 service with the path
        // passed in.
        final UserListInterface uli = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v5+json");
        SummaryDetailRequest summaryDetailRequest= new SummaryDetailRequest();
        summaryDetailRequest.setId(16);
        summaryDetailRequest.setFromDate(fromDate);
        summaryDetailRequest.setToDate(toDate);
        summaryDetailRequest.setDownload(0);
        Call<DeliveryResoponse> deliveryResoponseCall ;
        if(SharedPreferencesManager.isRoleAgent()){
            deliveryResoponseCall= UserListService.createService(UserListInterface.class,"application/x.cyrovia.v6+json")
                    .getDeliveryDataApiAgent(summaryDetailRequest,"api/agent/show-summary-detail");
        }
        else {
            deliveryResoponseCall= uli.getDeliveryApi(summaryDetailRequest);
        }
        // A cancelled Retrofit call still reports to onFailure, where the currentCall check makes
        // it return quietly instead of showing an error.
        if (currentCall != null) currentCall.cancel();
        currentCall = deliveryResoponseCall;
       deliveryResoponseCall
                .enqueue(new Callback<DeliveryResoponse>() {
                    @Override
                    public void onResponse(Call<DeliveryResoponse> call, Response<DeliveryResoponse> response) {
                        // Responses from calls that have since been replaced are dropped, so quick
                        // arrow taps cannot leave an older day on screen.
                        if (call != currentCall) return;
                        if(response.isSuccessful()){
                            List<DeliveryResoponse.Delivery> deliveries = response.body().getData();
                            List<DeliveryResoponse.Items> formative = new ArrayList<>();
                            // Each delivery adds a heading, a header marker and then its items,
                            // with no merging by name. For example, two deliveries with 3 and 2
                            // items give 5 + 4 = 9 entries.
                            for (int i = 0; i < deliveries.size(); i++) {
                                DeliveryResoponse.Delivery original = deliveries.get(i);
                                DeliveryResoponse.Items areaHeading = new DeliveryResoponse.Items();
                                if(original.getName() == null || original.getName().isEmpty() || original.getName().equalsIgnoreCase("bl@nk"))
                                    areaHeading.setName("No Area");
                                else areaHeading.setName(original.getName());
                                formative.add(areaHeading);
                                DeliveryResoponse.Items areaHeaderField = new DeliveryResoponse.Items();
                                areaHeaderField.setHeader(true);
                                formative.add(areaHeaderField);
                                formative.addAll(original.getItems());
                            }
                            // Every delivery adds at least two entries, so the list is empty only
                            // when the response has no deliveries.
                            if(formative.size()==0){
                                fcl_tv_empty_list.setVisibility(View.VISIBLE);
                                download.setVisibility(View.GONE);
                               rv_plan.setVisibility(View.GONE);
                            }
                            else {
                                fcl_tv_empty_list.setVisibility(View.GONE);
                                download.setVisibility(View.VISIBLE);
                                rv_plan.setVisibility(View.VISIBLE);
                            }
                             // The adapter is rebuilt on each load and replaces the previous one.
                             adapter = new DeliveryDataAdapter(DeliveryDataActivity.this, formative);
                            if (rv_plan != null) {
                                // The layout manager is given the application context rather than
                                // the activity.
                                LinearLayoutManager layoutManager = new LinearLayoutManager(DeliveryDataActivity.this.getApplicationContext(),
                                        RecyclerView.VERTICAL,false);
                                rv_plan.setHasFixedSize(true);
                                rv_plan.setLayoutManager(layoutManager);
                                rv_plan.setAdapter(adapter);
                            }
                        }
                        else showLoadError();
                    }

                    @Override
                    public void onFailure(Call<DeliveryResoponse> call, Throwable t) {
                        if (call != currentCall) return;
                        showLoadError();
                    }
                });

    }
    /**
     * All three views are hidden, including the empty-list text, so only the toast explains the
     * outcome.
     */
    private void showLoadError() {
        fcl_tv_empty_list.setVisibility(View.GONE);
        download.setVisibility(View.GONE);
        rv_plan.setVisibility(View.GONE);
        Toast.makeText(DeliveryDataActivity.this, R.string.somethingWentWrong, Toast.LENGTH_SHORT).show();
    }
    /**
     * The download uses the currently shown day, including any changes made with the arrows.
     */
    private void download() {
        SummaryDetailRequest summaryDetailRequest = new SummaryDetailRequest();
        summaryDetailRequest.setId(16);
        summaryDetailRequest.setFromDate(fromDate);
        summaryDetailRequest.setToDate(toDate);
        summaryDetailRequest.setDownload(1);
        Intent service = new Intent(DeliveryDataActivity.this, DownloadService.class);
        service.putExtra("request_summary", summaryDetailRequest);
        // API 26 and later require a foreground start for the service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(service);
        }
        else startService(service);
        Toast.makeText(DeliveryDataActivity.this, R.string.report_download_progress_message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow closes the screen.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext (Context newBase){
        // The locale wrapper is applied to the base context before anything is inflated.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
