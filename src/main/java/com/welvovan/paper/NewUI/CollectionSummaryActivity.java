/*
 * Shows the detail rows behind one dashboard summary card, and picks the request, the response
 * type and the list view from the intent's type and id. For type 4, onCreate hands the whole
 * screen to a payment fragment. For every other type it sets a month-to-date range and an
 * endpoint, then load() sends the matching request. The shared Rows callback takes the list out of
 * whichever response arrives and passes it to show(), which chooses an adapter. Customer cards go
 * through showCustomers(), which matches the server rows against the local customer table and
 * keeps the long-pressed customers in selected for renew(). download() sends a request built the
 * same way, with the download flag set, to a background service.
 */
package com.welvovan.paper.NewUI;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvovan.paper.Adapter.CollectionSummaryAdapter;
import com.welvovan.paper.Adapter.SummaryDetailAdapter;
import com.welvovan.paper.Adapter.SummaryDetailOutStandingAdapter;
import com.welvovan.paper.Adapter.SummaryTodaySaleAdapter;
import com.welvovan.paper.NewsPaper.CheckConstraint;
import com.welvovan.paper.NewsPaper.LocaleHelper;
import com.welvovan.paper.NewsPaper.SharedPreferencesManager;
import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.R;
import com.welvovan.paper.data.DbContract;
import com.welvovan.paper.service.DownloadService;
import com.welvovan.paper.service.NotificationHelper;
import com.welvovan.paper.service.UserListInterface;
import com.welvovan.paper.service.UserListService;
import com.cyrovia.common.model.DateGeneral;
import com.cyrovia.common.model.SummaryDetail.AgentSummaryDetailRequest;
import com.cyrovia.common.model.SummaryDetail.SummaryDetail;
import com.cyrovia.common.model.SummaryDetail.SummaryDetailItem;
import com.cyrovia.common.model.SummaryDetail.SummaryDetailOutstandingResponse;
import com.cyrovia.common.model.SummaryDetail.SummaryDetailRequest;
import com.cyrovia.common.model.SummaryDetail.SummaryDetailResponse;
import com.cyrovia.common.model.SummaryDetailRequestFollow;
import com.cyrovia.common.model.SummaryDetailResponseFollow;
import com.cyrovia.common.model.UpdateGenralResponse;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The drill-down of a summary card that has no screen of its own, opened by the card's action
 * with the extras type (the card's summary_type), id and title. Type 4 shows the payments by
 * date, area and mode (PaymentSummaryFragment); type 2 the customers with a balance; type 3 the
 * follow-ups; type 1 the card's rows for this month: customers (who can be selected and renewed
 * together), sales per item, or bills and payments by date. Rows open the customer.
 */
public class CollectionSummaryActivity extends AppCompatActivity {
    /**
     * Card ids, as in SummaryNewAdapter. Total customers up to expired renewals are customer lists.
     */
    private static final int SUMMARY_TOTAL_CUST = 6;
    /**
     * This is the upper bound of the customer-list range tested in show(): card ids 6 to 9
     * inclusive, and only when type is 1.
     */
    private static final int SUMMARY_EXPIRED_RENEWAL = 9;
    /**
     * Both sales cards get SummaryTodaySaleAdapter in show(), unless the type is 2 or they fall in
     * the customer range first.
     */
    private static final int SUMMARY_TOTAL_SALES = 14;
    private static final int SUMMARY_MONTHLY_SALE = 15;
    /**
     * This projection serves both the local query and the in-memory cursor in showCustomers(). The
     * indexes 0 to 7 used there follow this order, so server_cid is index 4.
     */
    private static final String[] CUSTOMER_COLUMNS = {"_id", "full_name", "balance_amount", "last_bill_date", "server_cid", "bill_name",
            "billing_address", "locality"};

    /**
     * Both come from the intent and default to 0. Type 0 takes the plain summary branch in load()
     * and the last branch in show().
     */
    private int type, id;
    /**
     * The dates stay empty strings if DateGeneral fails to parse. They are set only for
     * non-payment cards, and request() copies them into every call.
     */
    private String fromDate = "", toDate = "", url;
    private RecyclerView rv_summary;
    private ListView lv_customers;
    private TextView tv_empty, tv_renew;
    /**
     * Server ids of the customers selected for renewal.
     */
    private final List<Integer> selected = new ArrayList<>();
    /**
     * One Retrofit service, created when the activity is built, serves the list loads and the bulk
     * renewal.
     */
    private final UserListInterface uli = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v6+json");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_summary);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        }
        type = getIntent().getIntExtra("type", 0);
        id = getIntent().getIntExtra("id", 0);
        View download = toolbar.findViewById(R.id.download);
        // Type 4 returns before the views, listeners and dates are set. rv_summary and the other
        // fields stay null and load() never runs, so nothing else here may be reached for this
        // type.
        if (type == 4) {
            download.setVisibility(View.GONE);
            // The fragment is added only on first creation; on recreation the fragment manager
            // restores the one already there.
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_summary, new PaymentSummaryFragment()).commit();
            }
            return;
        }
        rv_summary = findViewById(R.id.rv_summary);
        rv_summary.setLayoutManager(new LinearLayoutManager(this));
        lv_customers = findViewById(R.id.lv_customers);
        tv_empty = findViewById(R.id.tv_empty);
        tv_renew = findViewById(R.id.tv_renew);
        // The cards count this month up to today.
        try {
            // For example, on the 20th of a month the range runs from the 1st to the 20th, both in
            // the database date format.
            fromDate = new DateGeneral().setFirstDayOfMonth().format_date_db();
            toDate = new DateGeneral().format_date_db();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Agents and other roles read the same card from different server paths; the chosen path
        // is passed with each list call.
        url = SharedPreferencesManager.isRoleAgent() ? "api/agent/show-summary-detail" : "api/report/detail-dashboard-stats";
        download.setOnClickListener(v -> download());
        tv_renew.setOnClickListener(v -> renew());
        load();
    }

    /**
     * Fills in the fields every summary request shares and returns the same object. The generic
     * type lets the follow-up and agent subclasses come back typed for their own service methods.
     * download is 0 for the on-screen list and 1 for the file.
     */
    private <T extends SummaryDetailRequest> T request(T request, int download) {
        request.setId(id);
        request.setFromDate(fromDate);
        request.setToDate(toDate);
        request.setDownload(download);
        return request;
    }

    private void load() {
        // Type 2 (balances) and type 3 (follow-ups) each have their own request and response
        // types. Every other type uses the general summary call.
        if (type == 2) {
            uli.getSummaryDetailOutstanding(request(new SummaryDetailRequest(), 0), url).enqueue(new Rows<SummaryDetailOutstandingResponse>() {
                @Override
                List<?> data(SummaryDetailOutstandingResponse body) {
                    return body.getData();
                }
            });
        } else if (type == 3) {
            uli.getSummaryDetailFollow(request(new SummaryDetailRequestFollow(), 0), url).enqueue(new Rows<SummaryDetailResponseFollow>() {
                @Override
                List<?> data(SummaryDetailResponseFollow body) {
                    return body.getData();
                }
            });
        } else {
            // Agents send AgentSummaryDetailRequest; every other role sends the base
            // SummaryDetailRequest. Both return the same response type.
            Call<SummaryDetailResponse> call = SharedPreferencesManager.isRoleAgent()
                    ? uli.getAgentSummaryDetail(request(new AgentSummaryDetailRequest(), 0), url)
                    : uli.getSummaryDetail(request(new SummaryDetailRequest(), 0), url);
            call.enqueue(new Rows<SummaryDetailResponse>() {
                @Override
                List<?> data(SummaryDetailResponse body) {
                    return body.getData();
                }
            });
        }
    }

    /**
     * Each subclass only says where the list sits in its response. An HTTP error or an empty body
     * reaches show() as null, which shows the empty text and keeps whatever adapter was set
     * before.
     */
    private abstract class Rows<T> implements Callback<T> {
        abstract List<?> data(T body);

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            show(response.isSuccessful() && response.body() != null ? data(response.body()) : null);
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            // On a network failure only a message appears; the list and the empty text keep their
            // earlier state.
            CheckConstraint.getbuilder(CollectionSummaryActivity.this, getString(R.string.please_connect_to_internet));
        }
    }

    @SuppressWarnings("unchecked")
    private void show(List<?> rows) {
        // An empty list shows the empty text but still sets a new adapter, which clears old rows.
        // Only null returns early.
        tv_empty.setVisibility(rows == null || rows.isEmpty() ? View.VISIBLE : View.GONE);
        if (rows == null) {
            return;
        }
        if (type == 2) {
            rv_summary.setAdapter(new SummaryDetailOutStandingAdapter(this, (List<SummaryDetailItem>) rows));
        } else if (type == 1 && id >= SUMMARY_TOTAL_CUST && id <= SUMMARY_EXPIRED_RENEWAL) {
            showCustomers((List<SummaryDetail>) rows);
        } else if (id == SUMMARY_TOTAL_SALES || id == SUMMARY_MONTHLY_SALE) {
            rv_summary.setAdapter(new SummaryTodaySaleAdapter((List<SummaryDetail>) rows));
        } else {
            rv_summary.setAdapter(new SummaryDetailAdapter(this, (List<SummaryDetail>) rows, id));
        }
    }

    /**
     * The card's customers as stored locally, grouped by area. A tap opens the customer, a long
     * press selects it for renewal.
     */
    private void showCustomers(List<SummaryDetail> rows) {
        // Each row id is matched against the local server_cid column, so these are the server ids
        // of the customers.
        Set<Integer> ids = new HashSet<>();
        for (SummaryDetail row : rows) {
            ids.add(row.getId());
        }
        MatrixCursor customers = new MatrixCursor(CUSTOMER_COLUMNS);
        // Sorting by trimmed, lower-case locality and then by name keeps each area's customers
        // together, which the grouped adapter needs.
        Cursor cursor = getContentResolver().query(DbContract.customer_Entry.CONTENT_URI, CUSTOMER_COLUMNS, null, null,
                "LOWER(trim(locality)), full_name");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Local customers that are missing from the server list are skipped, and server
                // ids with no local row simply show nothing.
                if (ids.contains(cursor.getInt(4))) {
                    customers.addRow(new Object[]{cursor.getInt(0), cursor.getString(1), cursor.getDouble(2), cursor.getString(3),
                            cursor.getInt(4), cursor.getString(5), cursor.getString(6), cursor.getString(7)});
                }
            }
            cursor.close();
        }
        // A new list starts with no selection. After a renewal, the reload hides the renew button
        // again.
        selected.clear();
        tv_renew.setVisibility(View.GONE);
        CollectionSummaryAdapter adapter = new CollectionSummaryAdapter(this, customers, type);
        // Removing before adding keeps each server id at most once, whether the customer is
        // checked or unchecked.
        adapter.setCallback((serverId, check) -> {
            selected.remove(Integer.valueOf(serverId));
            if (check) {
                selected.add(serverId);
            }
            tv_renew.setVisibility(selected.isEmpty() ? View.GONE : View.VISIBLE);
        });
        lv_customers.setAdapter(adapter);
        lv_customers.setOnItemClickListener((parent, view, position, itemId) -> {
            if (!adapter.isSection(position)) {
                // List positions include area headers, so the tap position must be converted to a
                // cursor row before reading it.
                customers.moveToPosition(adapter.getCursorPositionWithoutSections(position));
                // The customer screen gets the local _id (column 0), not the server id.
                startActivity(new Intent(this, CustomerDetailNewActivity.class)
                        .putExtra(Utility.CUSTOMER_EXTRA_TAG, customers.getInt(0)).putExtra("customer_name", customers.getString(1)));
            }
        });
        lv_customers.setOnItemLongClickListener((parent, view, position, itemId) -> {
            if (!adapter.isSection(position)) {
                adapter.toggleSelection(position);
            }
            // Returning true consumes the long press, so no tap is also delivered to the item.
            return true;
        });
    }

    /**
     * Renews the selected customers for their next period, then reloads the card.
     */
    private void renew() {
        Map<String, Object> map = new HashMap<>();
        // The server receives a copy of the selected server ids under customer_id, so later
        // changes to the selection do not alter the sent body.
        map.put("customer_id", new ArrayList<>(selected));
        Utility.showProgressDialog(this, R.string.updating);
        uli.bulkRenew(map).enqueue(new Callback<UpdateGenralResponse>() {
            @Override
            public void onResponse(Call<UpdateGenralResponse> call, Response<UpdateGenralResponse> response) {
                Utility.hideProgressDialog();
                if (response.isSuccessful() && response.body() != null) {
                    CheckConstraint.getbuilder(CollectionSummaryActivity.this, response.body().getMessage());
                    // Only status 1 reloads. The reload builds a new customer list, which also
                    // clears the selection. An HTTP error just closes the progress dialog.
                    if (response.body().getStatus_code() == 1) {
                        load();
                    }
                }
            }

            @Override
            public void onFailure(Call<UpdateGenralResponse> call, Throwable t) {
                Utility.hideProgressDialog();
                CheckConstraint.getbuilder(CollectionSummaryActivity.this, getString(R.string.please_connect_to_internet));
            }
        });
    }

    /**
     * The same rows as a file, through DownloadService; a premium feature like the other report
     * downloads.
     */
    private void download() {
        // An empty or missing plan end date counts as no subscription and shows the premium prompt
        // instead.
        String endSubDate = SharedPreferencesManager.getSharedString(this, "plan_end_date");
        if (endSubDate == null || endSubDate.isEmpty()) {
            Utility.showPremiumFeature(this, false);
            return;
        }
        // On Android 12L and below, the prompt appears only when both storage permissions are
        // missing; either one granted lets the download go ahead.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2
                && ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Utility.showdialogWritePermissionPopup(this, false);
            return;
        }
        // This carries the same id and dates as the list, with download set to 1. It always uses
        // the base request type, whatever the role.
        Intent service = new Intent(this, DownloadService.class).putExtra("request_summary", request(new SummaryDetailRequest(), 1));
        // From Android 8 on, the service is started as a foreground service through
        // NotificationHelper.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationHelper.startForegroundService(this, service);
        } else {
            startService(service);
        }
        Toast.makeText(this, R.string.report_download_progress_message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
