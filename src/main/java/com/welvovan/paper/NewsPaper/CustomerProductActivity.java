/*
 * Shows one day's customer product subscriptions as a list grouped by area, and lets the user ask
 * for the same report as a downloaded file. onCreate sets both dates to today and builds a summary
 * request with id 17. The user's role picks either the agent endpoint or the dashboard endpoint,
 * and the response is flattened into rows, with a heading row and a header row placed before each
 * area's first entry. The download button checks for a stored plan end date and, on older Android
 * versions, for storage permission. It then calls download(), which sends the same dates with
 * download set to 1 to DownloadService. fromDate and toDate are shared by the list request and the
 * download request, so both always cover the same day.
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvovan.paper.Adapter.CustomerProductAdapter;
import com.welvovan.paper.R;
import com.welvovan.paper.service.DownloadService;
import com.welvovan.paper.service.UserListInterface;
import com.welvovan.paper.service.UserListService;
import com.cyrovia.common.model.DateGeneral;
import com.cyrovia.common.model.ProductStatsResponse;
import com.cyrovia.common.model.SummaryDetail.SummaryDetailRequest;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CustomerProductActivity extends AppCompatActivity {
    private RecyclerView rv_plan;
    private ImageView download;
    /**
     * Both start empty and are set to today's date in onCreate; if format_date_db throws, they
     * keep their initial values and are sent unchanged in both requests.
     */
    private String fromDate="";
    private String toDate="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_wise_subscription);
        rv_plan=findViewById(R.id.rv_plan);
        Toolbar toolbar=(Toolbar)findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar()!=null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(R.string.customerWiseSubscriptions);
        // fromDate and toDate get the same value, so the request covers a single day.
        try {
            fromDate= new DateGeneral().format_date_db();
            toDate= new DateGeneral().format_date_db();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        download=toolbar.findViewById(R.id.download);
        // Non-agents use this v5 service; agents get a separate v6 service whose endpoint path is
        // passed as an argument.
        final UserListInterface uli = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v5+json");
        SummaryDetailRequest summaryDetailRequest = new SummaryDetailRequest();
        summaryDetailRequest.setId(17);
        summaryDetailRequest.setFromDate(fromDate);
        summaryDetailRequest.setToDate(toDate);
        summaryDetailRequest.setDownload(0);
        Call<ProductStatsResponse> summaryDetailResponseCall ;
        // Only the role decides which call is built; the request object is the same either way.
        if (SharedPreferencesManager.isRoleAgent()) {
            summaryDetailResponseCall = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v6+json")
                    .getCustomerProduct(summaryDetailRequest, "api/agent/show-summary-detail");
        } else {
            summaryDetailResponseCall = uli.getCustomerProductDashboardStats(summaryDetailRequest);

        }
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String endSubDate = SharedPreferencesManager.getSharedString(CustomerProductActivity.this, "plan_end_date");

                // Without a stored plan end date, a premium-feature prompt is shown instead of
                // starting a download.
                if (endSubDate == null || endSubDate.isEmpty()) {
                    Utility.showPremiumFeature(CustomerProductActivity.this, false);
                }
                else {
                    // The storage check runs only up to API 32 (S_V2). The popup appears only when
                    // both write and read permissions are denied, so having either one granted
                    // lets the download go ahead.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
                        if ((ContextCompat.checkSelfPermission(CustomerProductActivity.this,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                                && (ContextCompat.checkSelfPermission(CustomerProductActivity.this,
                                android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)

                        ) {
                            Utility.showdialogWritePermissionPopup(CustomerProductActivity.this, false);

                            return;
                        }
                    }
                    download();
                }
            }
        });
        // The request is sent in the background. Retrofit on Android runs these callbacks on the
        // main thread, so the RecyclerView can be updated directly inside them.
        summaryDetailResponseCall.enqueue(new Callback<ProductStatsResponse>() {
            @Override
            public void onResponse(Call<ProductStatsResponse> call, Response<ProductStatsResponse> response) {
                if(response.isSuccessful()){
                    List<ProductStatsResponse.ProductData> productData = response.body().getData();
                    List<ProductStatsResponse.ProductData> formative = new ArrayList<>();
                    try {
                        // names holds the areas already given a heading. Rows keep the server's
                        // order, and a heading is added only at an area's first appearance. For
                        // example, rows in areas A, A, B become heading A, header, A1, A2, heading
                        // B, header, B1.
                        Set<String> names = new HashSet<>();
                        for (int i = 0; i < productData.size(); i++) {
                            ProductStatsResponse.ProductData original = productData.get(i);
                            String product_name = original.getProduct_name();
                            String area = original.getArea();
                            String customer_name = original.getCustomer_name();
                            String address = original.getAddress();
                            double qty = original.getQty();
                            String start_date = original.getStart_date();
                            String end_date = original.getEnd_date();
                            int active_yn = original.getActive_yn();
                            // A null or empty area, or "bl@nk" in any letter case, becomes "No
                            // Area", so all such rows fall under one group.
                            if (area == null || area.isEmpty() || area.equalsIgnoreCase("bl@nk"))
                                area = "No Area";

                            // The row for an area that has already been seen is copied field by
                            // field into a new object, and no new heading is added.
                            if (names.contains(area)) {
                                ProductStatsResponse.ProductData current = new ProductStatsResponse.ProductData();
                                current.setProduct_name(product_name);
                                current.setArea(area);
                                current.setCustomer_name(customer_name);
                                current.setAddress(address);
                                current.setQty(qty);
                                current.setStart_date(start_date);
                                current.setEnd_date(end_date);
                                current.setActive_yn(active_yn);
                                formative.add(current);
                            } else {
                                // The two marker entries have no customer fields: one carries only
                                // the area name, and the other only has its row flag set.
                                ProductStatsResponse.ProductData areaHeading = new ProductStatsResponse.ProductData();
                                areaHeading.setAreaName(area);
                                ProductStatsResponse.ProductData areaHeaderField = new ProductStatsResponse.ProductData();
                                areaHeaderField.setRow(true);
                                formative.add(areaHeading);
                                formative.add(areaHeaderField);
                                ProductStatsResponse.ProductData current = new ProductStatsResponse.ProductData();
                                current.setProduct_name(product_name);
                                current.setArea(area);
                                current.setCustomer_name(customer_name);
                                current.setAddress(address);
                                current.setQty(qty);
                                current.setStart_date(start_date);
                                current.setEnd_date(end_date);
                                current.setActive_yn(active_yn);
                                formative.add(current);
                                names.add(area);
                            }
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    // A new adapter is built on each successful response, even when the list is
                    // empty.
                    CustomerProductAdapter adapter = new CustomerProductAdapter(CustomerProductActivity.this, formative);
                    if (rv_plan != null) {
                        rv_plan.setLayoutManager(new LinearLayoutManager(CustomerProductActivity.this));
                        rv_plan.setAdapter(adapter);
                    }
                }
            }

            @Override
            public void onFailure(Call<ProductStatsResponse> call, Throwable t) {

            }
        });
    }

    /**
     * The request matches the one in onCreate except that download is 1; it travels to
     * DownloadService in the "request_summary" extra.
     */
    private void download() {
        SummaryDetailRequest summaryDetailRequest = new SummaryDetailRequest();
        summaryDetailRequest.setId(17);
        summaryDetailRequest.setFromDate(fromDate);
        summaryDetailRequest.setToDate(toDate);
        summaryDetailRequest.setDownload(1);
        Intent service = new Intent(CustomerProductActivity.this, DownloadService.class);
        service.putExtra("request_summary", summaryDetailRequest);
        // From API 26 on, the service must be started with startForegroundService, and that
        // service then has to call startForeground within the platform's time limit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(service);
        }
        else startService(service);
        Toast.makeText(CustomerProductActivity.this, R.string.report_download_progress_message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext (Context newBase){
        // The base context is passed through LocaleHelper.onAttach before it is attached, so
        // whatever it returns is in place before onCreate inflates the layout.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
