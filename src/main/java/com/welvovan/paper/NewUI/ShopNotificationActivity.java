/*
 * Shows server notifications in a ListView, grouped under date headers, and loads them one page at
 * a time with an AsyncTask that makes a blocking request in the background. Each response sets
 * currentpageNumber and lastpageNumber. Scrolling to the bottom fetches the next page only when no
 * fetch is running and the search field is empty. Pull to refresh and the mic and clear buttons
 * each empty the list and the date set, reset the page to 0, and fetch page 1. The search text is
 * sent to the server in the request body. UpdateUI appends each page to the shared list, adding a
 * header before the first item of each new date.
 */
package com.welvovan.paper.NewUI;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welvovan.paper.Adapter.NotificationListAdapter;
import com.welvovan.paper.NewsPaper.CheckConstraint;
import com.welvovan.paper.NewsPaper.LocaleHelper;
import com.welvovan.paper.NewsPaper.SharedPreferencesManager;
import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.R;
import com.welvovan.paper.service.UserListInterface;
import com.welvovan.paper.service.UserListService;
import com.welvovan.paper.sync.NotificationAtServer;
import com.welvovan.paper.sync.NotificationGetResponse;
import com.cyrovia.common.model.NotificationBody;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;

public class ShopNotificationActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "ShopNotificationActivit";
    private static final String[] NOTIFICATION_LIST_COLUMNS = {
            "_id",
            "type",
            "record_timestamp",
            "message",
    };

    private NotificationListAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView mNotificationListView;
    private EditText et_searchSection;
    private int limit = 0;
    /**
     * List shown by the adapter, mixing header entries and notifications; it grows in place as
     * pages arrive.
     */
    private List<NotificationAtServer> notificationAtServerListTemp = new ArrayList<>();
    /**
     * Formatted dates that already have a header in the list; it is cleared together with the list
     * on every reset.
     */
    private Set<String> dateSet = new HashSet<>();
    /**
     * Page number of the last response, 0 before any; the next request asks for this plus one.
     */
    private int currentpageNumber = 0;
    /**
     * Defaults to 0, so bottom-of-list paging stays off until a response sets it.
     */
    private int lastpageNumber;
    /**
     * Set in onPreExecute and cleared in UpdateUI; while set, the scroll listener starts no new
     * fetch.
     */
    private boolean isRunningApi = false;


    /**
     * One service with the v5 media type string, created when the activity is constructed.
     */
    private UserListInterface CustomerServiceV5 = UserListService.createService(UserListInterface.class,
            "application/x.paperapp.v5+json");


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_notification);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.title_notification);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        if (!Utility.isNetworkAvailable(this)) {
            CheckConstraint.getbuilder(this, getString(R.string.please_connect_to_internet));
        }

        // Opening this screen resets the stored notification count.
        SharedPreferencesManager.setNotificationZero();
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        // Setting the colors of the SwipeRefreshLayout
        mSwipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_green_light, android.R.color.holo_blue_bright, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mNotificationListView = (ListView) findViewById(R.id.lv_notification);
        et_searchSection = (EditText) findViewById(R.id.et_searchSection);
        TextView tv_mic = (TextView) findViewById(R.id.iv_mic);
        TextView tv_clear = (TextView) findViewById(R.id.iv_clear);
        View emptyView = (findViewById(R.id.fn_tv_empty_list));
        // The ListView shows this view whenever the adapter is empty.
        mNotificationListView.setEmptyView(emptyView);
        mNotificationListView.setFastScrollEnabled(true);


        mNotificationListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Paging runs only when no fetch is active and the search box is empty.
                if (!isRunningApi && (et_searchSection.getText() == null || TextUtils.isEmpty(et_searchSection.getText()))) {
                    // Reached the bottom: for example, first visible 12 plus 8 visible equals 20
                    // items in total.
                    if (firstVisibleItem + visibleItemCount == totalItemCount) {
                        if (currentpageNumber < lastpageNumber) {
                            final LinkedBlockingQueue<Runnable> queue2 = new LinkedBlockingQueue<>(80);
                            // Each fetch gets a new executor; shutdown still lets the task already
                            // submitted run.
                            ThreadPoolExecutor priorityExecutor1 = new ThreadPoolExecutor(60, 80, 10, TimeUnit.SECONDS, queue2);
                            new RetrieveFeedTask().executeOnExecutor(priorityExecutor1, String.valueOf(currentpageNumber + 1));
                            priorityExecutor1.shutdown();
                        }
                    }
                }
            }
        });


        tv_mic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restarts at page 1, keeping the current search text, which is sent to the
                // server.
                notificationAtServerListTemp.clear();
                dateSet.clear();
                currentpageNumber = 0;
                final LinkedBlockingQueue<Runnable> queue2 = new LinkedBlockingQueue<>(80);
                ThreadPoolExecutor priorityExecutor1 = new ThreadPoolExecutor(60, 80, 10, TimeUnit.SECONDS, queue2);
                new RetrieveFeedTask().executeOnExecutor(priorityExecutor1, String.valueOf(currentpageNumber + 1));
                priorityExecutor1.shutdown();
            }
        });

        tv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Like the mic button, but the search text is emptied first, so page 1 is fetched
                // without a filter.
                notificationAtServerListTemp.clear();
                dateSet.clear();
                currentpageNumber = 0;
                et_searchSection.setText("");
                final LinkedBlockingQueue<Runnable> queue2 = new LinkedBlockingQueue<>(80);
                ThreadPoolExecutor priorityExecutor1 = new ThreadPoolExecutor(60, 80, 10, TimeUnit.SECONDS, queue2);
                new RetrieveFeedTask().executeOnExecutor(priorityExecutor1, String.valueOf(currentpageNumber + 1));
                priorityExecutor1.shutdown();
            }
        });


        // Initial load of page 1 when the activity is created.
        final LinkedBlockingQueue<Runnable> queue2 = new LinkedBlockingQueue<>(80);
        // Creates a new ThreadPoolExecutor
        ThreadPoolExecutor priorityExecutor1 = new ThreadPoolExecutor(60, 80, 10, TimeUnit.SECONDS, queue2);
        new RetrieveFeedTask().executeOnExecutor(priorityExecutor1, String.valueOf(currentpageNumber + 1));
        priorityExecutor1.shutdown();
    }

    /**
     * Takes the page number as a string, fetches that page in the background and passes the result
     * to UpdateUI.
     */
    class RetrieveFeedTask extends AsyncTask<String, List<NotificationAtServer>, List<NotificationAtServer>> {
        protected void onPreExecute() {
            super.onPreExecute();
            // Setting the flag before the request stops the scroll listener from starting a second
            // fetch.
            isRunningApi = true;
            Utility.showProgressDialog(ShopNotificationActivity.this, getString(R.string.loadingdot));
        }

        protected List<NotificationAtServer> doInBackground(String... input) {
            List<NotificationAtServer> nList = new ArrayList<>();
            try {


                // When the response is null, nList stays empty and the paging fields keep their
                // values.
                NotificationGetResponse response = getNotificationsFromServer(input[0]);
                if (response != null) {
                    nList = response.getNotfications();
                    // The paging fields are updated from the background thread, before
                    // onPostExecute runs.
                    lastpageNumber = response.getLast_page();
                    currentpageNumber = response.getCurrent_page();
                }
                Utility.hideProgressDialog();


            } catch (Exception e) {
                e.printStackTrace();
                Utility.hideProgressDialog();
            }

            return nList;
        }

        @Override
        protected void onPostExecute(final List<NotificationAtServer> nList) {
            Utility.hideProgressDialog();
            // UpdateUI runs on the main thread and appends the page to the list.
            UpdateUI(nList);
        }

    }

    /**
     * Appends a page, putting a header before the first item of each date not yet seen. For
     * example, items dated A, A, B with an empty dateSet give header A, item 1, item 2, header B,
     * item 3.
     */
    private void UpdateUI(final List<NotificationAtServer> nList) {
        try {
            for (int i = 0; i < nList.size(); i++) {
                if (dateSet.contains(Utility.format_date_ui_from_timestamp(nList.get(i).getCreated_at()))) {
                    notificationAtServerListTemp.add(nList.get(i));
                } else {
                    dateSet.add(Utility.format_date_ui_from_timestamp(nList.get(i).getCreated_at()));
                    NotificationAtServer header = new NotificationAtServer();
                    header.setHeader(true);
                    header.setShowTime(Utility.format_date_ui_from_timestamp(nList.get(i).getCreated_at()));
                    // The header keeps the item's timestamp as well as its formatted date.
                    header.setRecord_timestamp(nList.get(i).getCreated_at());
                    notificationAtServerListTemp.add(header);
                    notificationAtServerListTemp.add(nList.get(i));
                }
            }
            // The adapter is created once around the shared list. Later pages only notify it,
            // because the list was changed in place.
            if (mAdapter == null) {
                mAdapter = new NotificationListAdapter(this, notificationAtServerListTemp);
                mNotificationListView.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }
            // Fetching is allowed again only after the list has been updated.
            isRunningApi = false;
            et_searchSection.setText(et_searchSection.getText());
            // Puts the cursor at the end of the search text.
            et_searchSection.setSelection(et_searchSection.getText().toString().length());
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    @Override
    public void onRefresh() {
        // Clears the grouped list and the date set and starts again at page 1, using execute
        // rather than a new executor.
        notificationAtServerListTemp.clear();
        currentpageNumber = 0;
        dateSet.clear();
        new RetrieveFeedTask().execute(String.valueOf(currentpageNumber + 1));
        // The swipe spinner stops at once; the progress dialog shows while the fetch runs.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up button closes the activity.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context passes through LocaleHelper.onAttach before it is attached.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * Sends the current search text in the body and the page in the URL. It returns the body on
     * success, or logs the message and returns null on an HTTP error.
     */
    private NotificationGetResponse getNotificationsFromServer(String pagenumber) throws Exception {


        NotificationBody n = new NotificationBody();
        n.setSearch(et_searchSection.getText().toString());
        Response<NotificationGetResponse> response_getProfileNotification =
                CustomerServiceV5.NotificationGetOnlineServer("/api/notification/index?page=" + pagenumber, n).execute();
        if (!response_getProfileNotification.isSuccessful()) {
            Log.d(TAG, "getNotificationsFromServer returned: " + response_getProfileNotification.message());
        } else {
            return response_getProfileNotification.body();
        }
        return null;
    }

}
