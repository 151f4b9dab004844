/*
 * Shows a per-area breakdown of subscribed products for a date range and lets the user ask for a
 * downloadable report of the same data. onCreate fills fromDate and toDate, builds a
 * SummaryDetailRequest with id 4, and picks the agent or regular endpoint by role. It then
 * enqueues the request, and the callback flattens the area and product lists into AreaSubscription
 * rows for the RecyclerView. The download icon calls download(), which sends an otherwise
 * identical request with the download flag set to DownloadService. The dates are written once in
 * onCreate, before either path reads them.
 */
package com.welvovan.paper.NewsPaper;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvovan.paper.Adapter.AreawiseSubscriptionAdapter;
import com.welvovan.paper.R;
import com.welvovan.paper.service.DownloadService;
import com.welvovan.paper.service.UserListInterface;
import com.welvovan.paper.service.UserListService;
import com.cyrovia.common.model.AreaStatsResoponse;
import com.cyrovia.common.model.AreaSubscription;
import com.cyrovia.common.model.DateGeneral;
import com.cyrovia.common.model.SummaryDetail.SummaryDetailRequest;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AreaWiseSubscriptionActivity extends AppCompatActivity {
    private RecyclerView rv_plan;
    /**
     * Both start empty and keep that value if format_date_db throws, so the list request and any
     * later download then carry empty dates.
     */
    private String fromDate ="",toDate="";

    private ImageView download;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_wise_subscription);
        rv_plan=findViewById(R.id.rv_plan);
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(R.string.areawiseSubscription);
        try {
            // Both ends come from the same format_date_db call, and download() reads these same
            // fields, so the report covers the same range as the screen.
            fromDate = new DateGeneral().format_date_db();
            toDate = new DateGeneral().format_date_db();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        download = (ImageView)toolbar.findViewById(R.id.download);

        // Only the non-agent branch uses this client; agents get their own client built below with
        // the v6 media type instead of v5.
        UserListInterface createService = UserListService.createService(UserListInterface.class,"application/x.cyrovia.v5+json");
        SummaryDetailRequest summaryDetailRequest = new SummaryDetailRequest();
        summaryDetailRequest.setId(4);
        summaryDetailRequest.setFromDate(fromDate);
        summaryDetailRequest.setToDate(toDate);
        // Id 4 with download flag 0 asks for the on-screen data; download() sends the same fields
        // with flag 1.
        summaryDetailRequest.setDownload(0);

        Call<AreaStatsResoponse> areaStatsResoponseCall;
        // The role decides both the client's media type and the method called, and the agent call
        // also passes the summary-detail path as a parameter.
        if (SharedPreferencesManager.isRoleAgent()) {
            UserListInterface areaCreateService = UserListService.createService(UserListInterface.class,"application/x.cyrovia.v6+json");
            areaStatsResoponseCall = areaCreateService.getAreaDashboardStatsAgent(summaryDetailRequest, "api/agent/show-summary-detail");
        } else {
            areaStatsResoponseCall = createService.getAreaDashboardStats(summaryDetailRequest);
        }
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String end_date = SharedPreferencesManager.getSharedString(AreaWiseSubscriptionActivity.this,"plan_end_date");
                // A stored plan_end_date gates the download: when it is null or empty, the
                // premium-feature dialog opens and no permission check or download happens.
                if(end_date != null && !end_date.isEmpty()){

                    // Storage permissions are checked only up to API 32; from API 33 the download
                    // starts without a check. The dialog appears when write or read is denied.
                    if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
                        if ((ContextCompat.checkSelfPermission(AreaWiseSubscriptionActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) || ContextCompat.checkSelfPermission(AreaWiseSubscriptionActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            Utility.showdialogWritePermissionPopup(AreaWiseSubscriptionActivity.this,false);
                        } else {
                            download();
                        }
                    }else{
                        download();
                    }
                }else{
                    Utility.showPremiumFeature(AreaWiseSubscriptionActivity.this,false);
                }
            }
        });
        // The call runs asynchronously, so the list is empty until the callback binds the adapter.
        areaStatsResoponseCall.enqueue(new Callback<AreaStatsResoponse>() {
            @Override
            public void onResponse(Call<AreaStatsResoponse> call, Response<AreaStatsResoponse> response) {
                // An unsuccessful HTTP response does nothing here: no adapter is set and no
                // message is shown, because only transport failures reach onFailure.
                if(response.isSuccessful()){
                    List<AreaStatsResoponse.Area> areaList = response.body().getData();
                    // The adapter gets one flat list per response: for each area, a title row, a
                    // column-heading row, then one row per product. For example, two areas with 3
                    // and 1 products give 2 + 2 + 4 = 8 rows.
                    List<AreaSubscription> areaSubscriptionList = new ArrayList<AreaSubscription>();
                    for (int i=0;i<areaList.size();i++){
                        AreaSubscription areaSubscription = new AreaSubscription();
                        String name = areaList.get(i).getName();
                        // The title row has an empty areaName, while product rows carry the area
                        // name in that field.
                        areaSubscription.setAreaName("");
                        // A null, empty or "bl@nk" name is replaced by the no_billing_area string,
                        // and the replacement is also used for this area's product rows.
                        if (name == null || name.isEmpty() || name.equals("bl@nk")) {
                            name = getString(R.string.no_billing_area);
                        }
                        areaSubscription.setName(name);
                        areaSubscriptionList.add(areaSubscription);

                        // The heading row fills every text field with "Product Name" and uses
                        // quantity -1.0, a value no real product row gets from this code.
                        AreaSubscription areaSubscriptions = new AreaSubscription();
                        areaSubscriptions.setName("Product Name");
                        areaSubscriptions.setProduct_name("Product Name");
                        areaSubscriptions.setAreaName("Product Name");
                        areaSubscriptions.setQty(-1.0);
                        areaSubscriptionList.add(areaSubscriptions);
                        for (int j=0;j<areaList.get(i).getProducts().size();j++){
                            AreaStatsResoponse.Product data = areaList.get(i).getProducts().get(j);

                            AreaSubscription areaSubscriptionProduct = new AreaSubscription();
                            areaSubscriptionProduct.setProduct_name(data.getProduct_name());
                            // Product rows repeat the possibly substituted name in both name and
                            // areaName, so they carry the same label as their area's title row.
                            areaSubscriptionProduct.setName(name);
                            areaSubscriptionProduct.setAreaName(name);
                            areaSubscriptionProduct.setQty(data.getQty());
                            // The per-customer items are kept on each product row so a later
                            // screen can list them.
                            areaSubscriptionProduct.setItems(data.getItems());
                            areaSubscriptionList.add(areaSubscriptionProduct);
                        }
                    }
                    AreawiseSubscriptionAdapter areawiseSubscriptionAdapter = new AreawiseSubscriptionAdapter(AreaWiseSubscriptionActivity.this, areaSubscriptionList);
                    // The layout manager and adapter are set only once the response arrives, and
                    // only if the layout contains rv_plan.
                    if(rv_plan!=null){
                        rv_plan.setLayoutManager(new LinearLayoutManager(AreaWiseSubscriptionActivity.this));
                        rv_plan.setAdapter(areawiseSubscriptionAdapter);
                    }
                }

            }
            @Override
            public void onFailure(Call<AreaStatsResoponse> call, Throwable t) {
                // Any failed call, whatever its cause, shows the connect-to-internet message.
                Toast.makeText(AreaWiseSubscriptionActivity.this, R.string.please_connect_to_internet, Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * Builds the same request as the on-screen list but with download set to 1. It passes the
     * request to DownloadService as the "request_summary" extra, so the service does the actual
     * fetching.
     */
    private void download(){
        SummaryDetailRequest summaryDetailRequest = new SummaryDetailRequest();
        summaryDetailRequest.setId(4);
        summaryDetailRequest.setFromDate(fromDate);
        summaryDetailRequest.setToDate(toDate);
        summaryDetailRequest.setDownload(1);
        Intent intent = new Intent(AreaWiseSubscriptionActivity.this, DownloadService.class);
        intent.putExtra("request_summary",summaryDetailRequest);
        // From API 26 the service is started with startForegroundService; older versions use plain
        // startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        }else {
            startService(intent);
        }
        // The toast appears as soon as the service is started, not when the report has finished.
        Toast.makeText(AreaWiseSubscriptionActivity.this, R.string.report_download_progress_message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow just closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped by LocaleHelper.onAttach before attaching, so getString
        // calls in this activity resolve through that wrapped context.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
