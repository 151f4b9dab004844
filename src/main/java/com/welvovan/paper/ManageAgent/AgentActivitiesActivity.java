/*
 * Shows one agent's activity records, fetched page by page from a server and grouped under date
 * headers in a list. onCreate reads the agent from the intent and starts a RetrieveFeedTask for
 * page one. The task calls getNotificationsFromServer off the main thread, then its onPostExecute
 * appends the page to AgentActivityList and hands the whole list to UpdateUI, which adds only the
 * new rows. The search box, the month spinner and the date dialog all restart through
 * getExpenseFromPageOne, which bumps loadGeneration so that results from earlier tasks are
 * dropped. download sends the last request built to DownloadService.
 */
package com.welvovan.paper.ManageAgent;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.welvovan.paper.Adapter.AgentActivityAdapter;
import com.welvovan.paper.NewsPaper.CheckConstraint;
import com.welvovan.paper.NewsPaper.LocaleHelper;
import com.welvovan.paper.NewsPaper.SharedPreferencesManager;
import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.R;
import com.welvovan.paper.service.DownloadService;
import com.welvovan.paper.service.UserListInterface;
import com.welvovan.paper.service.UserListService;
import com.cyrovia.common.model.AgentActivity.AgentActivity;
import com.cyrovia.common.model.AgentActivity.AgentActivityRequest;
import com.cyrovia.common.model.AgentActivity.AgentActivityResponse;
import com.cyrovia.common.model.AgentModel;
import com.cyrovia.common.model.DateGeneral;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Response;

import static java.lang.Math.abs;

public class AgentActivitiesActivity extends AppCompatActivity {
    /**
     * Used only as the log tag when a server call returns a non-success response.
     */
    private static final String TAG = "ShopNotificationActivit";

    private ListView mNotificationListView;
    /**
     * Replaced with a new adapter on every reset in getExpenseFromPageOne, so headers and rows are
     * rebuilt from scratch.
     */
    private AgentActivityAdapter mAdapter;

    private EditText et_searchSection;
    private ImageView iv_search;

    /**
     * Lower-cased spinner choice, sent as the request filter. It stays null until a spinner item
     * has been selected.
     */
    private String filter;
    private String searchExpense;
    /**
     * Read from the intent extras in onCreate. Its id goes into every request.
     */
    private AgentModel agent;

    /**
     * Filter options from the latest successful response. The spinner is built from them only
     * once, on the first page that renders.
     */
    private List<String> filterList;

    private CartAdapter spnAdapter;
    private Spinner spin_month;

    /**
     * The date range sent with each request. It starts at setFirstDayOfMonth of a new DateGeneral
     * through to a new DateGeneral, and the filter dialog replaces it.
     */
    private DateGeneral fromDate = new DateGeneral().setFirstDayOfMonth();
    private DateGeneral toDate = new DateGeneral();

    /**
     * Rows accumulated across all loaded pages. UpdateUI renders only the entries from index
     * lastListSize onward.
     */
    private List<AgentActivity> AgentActivityList = new ArrayList<>();
    private int currentpageNumber = 1;
    /**
     * Count of rows already handed to the adapter. It lets UpdateUI skip rows drawn by earlier
     * pages.
     */
    private int lastListSize = 0;
    /**
     * Last page number reported by the server. Scrolling stops requesting pages once
     * currentpageNumber reaches it.
     */
    private int lastpageNumber;
    /**
     * Set while a scroll-triggered page is in flight, so reaching the bottom repeatedly does not
     * start duplicate loads.
     */
    private boolean loadingPage;
    /**
     * Incremented on each reset. Every task captures it at construction and compares it again in
     * onPostExecute.
     */
    private int loadGeneration;

    /**
     * Retrofit service created with the given media type string as its content type.
     */
    private UserListInterface CustomerServiceV5 = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v6+json");

    /**
     * The request most recently sent. download reuses it, so a report matches the filters of the
     * last load.
     */
    private AgentActivityRequest agentActivityRequest = new AgentActivityRequest();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_activities);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        // getExtras() must be non-null here. The agent arrives as a Serializable extra under
        // Utility.CUSTOMER_EXTRA_TAG.
        agent = (AgentModel) getIntent().getExtras().getSerializable(Utility.CUSTOMER_EXTRA_TAG);
        if (agent == null) {
            Toast.makeText(this, getString(R.string.somethingWentWrong), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            toolbar.setTitle(agent.getName());
        }

        // Without a network the user only gets a notice; the first page load below is still
        // started.
        if (!Utility.isNetworkAvailable(this)) {
            CheckConstraint.getbuilder(this, getString(R.string.please_connect_to_internet));
        }

        iv_search = (ImageView) findViewById(R.id.iv_search);
        spin_month = (Spinner) findViewById(R.id.spin_month);
        et_searchSection = (EditText) findViewById(R.id.searchView);

        // Returning false lets the click listener still fire. A press dims the icon to 0.6 alpha
        // and shrinks it by 0.1, and release or cancel restores it.
        iv_search.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.setAlpha(0.6f);
                v.animate().scaleXBy(-0.1f);
                v.animate().scaleYBy(-0.1f);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                v.setAlpha(1f);
                v.animate().scaleX(1f);
                v.animate().scaleY(1f);
            }
            return false;
        });

        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A reload happens only for non-empty text that differs, ignoring case, from the
                // last request's search. For example, "Sale" after a request for "sale" does
                // nothing.
                if (!TextUtils.isEmpty(et_searchSection.getText())) {
                    if (!et_searchSection.getText().toString().equalsIgnoreCase(agentActivityRequest.getSearch())) {
                        getExpenseFromPageOne();
                    }
                }
            }
        });

        mAdapter = new AgentActivityAdapter(this);

        mNotificationListView = (ListView) findViewById(R.id.lv_notification);
        et_searchSection = (EditText) findViewById(R.id.searchView);
        mNotificationListView.setFastScrollEnabled(true);
        // Each load builds its own executor with 60 core threads, 80 maximum and a queue of 80.
        // Each executor is shut down once its task is submitted.
        int MAXIMUM_POOL_SIZE = 80;
        final BlockingQueue<Runnable> poolWorkQueue =
                new LinkedBlockingQueue<>(MAXIMUM_POOL_SIZE);
        int CORE_POOL_SIZE = 60;
        int KEEP_ALIVE_TIME = 10;
        final ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
                CORE_POOL_SIZE,
                MAXIMUM_POOL_SIZE,
                KEEP_ALIVE_TIME,
                TimeUnit.SECONDS,
                poolWorkQueue
        );
        // Starts the page-one load. The adapter is attached to the list later, in UpdateUI, once
        // rows arrive.
        new RetrieveFeedTask().executeOnExecutor(threadPoolExecutor, String.valueOf(currentpageNumber));
        threadPoolExecutor.shutdown();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_agent_activity, menu);
        return true;
    }

    /**
     * Receives the whole accumulated list from onPostExecute, which calls it only when that list
     * is non-empty. It renders only the rows past lastListSize. On page one it also wires the
     * spinner, the search action and the scroll listener that fetches later pages.
     */
    private void UpdateUI(List<AgentActivity> items) {
        if (currentpageNumber == 1) {
            // Detached while the first page is built. A fresh listener is attached after
            // setAdapter below.
            mNotificationListView.setOnScrollListener(null);

            // The first row always gets a header; later headers appear only where the day changes.
            mAdapter.addSectionHeaderItem(items.get(0));

            // spnAdapter is never cleared, so the spinner and its listener are set up once per
            // activity, from the filters of the first page that renders.
            if (spnAdapter == null) {
                spnAdapter = new CartAdapter(filterList);
                spin_month.setAdapter(spnAdapter);
                spin_month.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // The adapter holds title-cased names, so the choice is lower-cased before
                        // it becomes the request filter. Every selection restarts from page one.
                        filter = (String) parent.getAdapter().getItem(position);
                        filter = filter.toLowerCase();
                        getExpenseFromPageOne();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }

            // The keyboard's search action reloads from page one. Returning false leaves the
            // default editor handling in place.
            et_searchSection.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        getExpenseFromPageOne();
                    }
                    return false;
                }
            });

        }

        // Starts at the first unrendered row. For example, after a 20-row first page and a 20-row
        // second page, this runs for i = 20..39, and i = 20 compares with row 19, so a header
        // crosses the page boundary only if the day changes.
        for (int i = lastListSize; i < items.size(); i++) {

            if (i >= 1) {
                try {
                    // Rows are compared by their UI-formatted day, so two timestamps on the same
                    // calendar day share one header.
                    String prevDate = Utility.format_date_ui_from_timestamp(items.get(i - 1).getRecordTimestamp());
                    String cDate = Utility.format_date_ui_from_timestamp(items.get(i).getRecordTimestamp());

                    if (!prevDate.equals(cDate)) {
                        mAdapter.addSectionHeaderItem(items.get(i));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            mAdapter.addItem(items.get(i));

        }

        // Marks every row in the list as rendered, for the next page's loop.
        lastListSize = items.size();

        // Page one attaches the adapter. Later pages only notify it, which keeps the scroll
        // position.
        if (currentpageNumber == 1) {
            mNotificationListView.setAdapter(mAdapter);

            mNotificationListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // True when the last visible row is the last row, that is, the user has
                    // reached the bottom.
                    if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                        // More pages remain and none is loading. loadingPage is cleared in
                        // onPostExecute of the same generation.
                        if (currentpageNumber < lastpageNumber && !loadingPage) {
                            loadingPage = true;
                            // Advanced before the request. onPostExecute then overwrites it with
                            // the page number the server reports.
                            currentpageNumber = currentpageNumber + 1;
                            int MAXIMUM_POOL_SIZE = 80;
                            final BlockingQueue<Runnable> poolWorkQueue =
                                    new LinkedBlockingQueue<Runnable>(MAXIMUM_POOL_SIZE);
                            int CORE_POOL_SIZE = 60;
                            int KEEP_ALIVE_TIME = 10;
                            final ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
                                    CORE_POOL_SIZE,
                                    MAXIMUM_POOL_SIZE,
                                    KEEP_ALIVE_TIME,
                                    TimeUnit.SECONDS,
                                    poolWorkQueue
                            );
                            new RetrieveFeedTask().executeOnExecutor(threadPoolExecutor, String.valueOf(currentpageNumber));
                            threadPoolExecutor.shutdown();
                        }
                    }
                }
            });
        } else {
            mAdapter.notifyDataSetChanged();
        }

        et_searchSection.setText(et_searchSection.getText());

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen; any other menu item opens the date filter dialog.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            filterExpenseDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context passes through LocaleHelper.onAttach first, so resources come from the
        // context it returns.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * Offers three ways to set the range: the current-month card, the last-month card, or two
     * pickers followed by Filter. Each of these writes fromDate and toDate and reloads from page
     * one.
     */
    private void filterExpenseDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(AgentActivitiesActivity.this, R.style.dialog_light);
        @SuppressLint("InflateParams") final View view = LayoutInflater.from(this).inflate(
                R.layout.bottom_sheet_expese, null
        );

        TextView last_month_desc = view.findViewById(R.id.last_month_desc);
        TextView current_month_desc = view.findViewById(R.id.current_month_desc);


        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.show();

        CardView cvRangeCA = view.findViewById(R.id.cv_range_currentMonth);
        CardView cvRangeLA = view.findViewById(R.id.cv_range_lastMonth);

        LinearLayout llFromDate = view.findViewById(R.id.ll_from_date);
        LinearLayout llToDate = view.findViewById(R.id.ll_to_date);

        TextView tv_next = view.findViewById(R.id.tv_next);

        final TextView rftvtodatevalue = view.findViewById(R.id.rf_tv_to_date_value);
        final TextView rftvfromdatevalue = view.findViewById(R.id.rf_tv_from_date_value);
        final EditText mSearchText = (EditText) view.findViewById(R.id.searchView);

        // The dialog's own search box and the range descriptions are hidden, so searching happens
        // only in the screen's search box.
        mSearchText.setVisibility(View.GONE);
        current_month_desc.setVisibility(View.GONE);
        last_month_desc.setVisibility(View.GONE);

        mSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Utility.hideKeyboardFrom(AgentActivitiesActivity.this, view.getRootView());
                }
                return false;
            }
        });

        // Null fields fall back to the default range. Otherwise the pickers edit clones, so the
        // range sent with requests is untouched until a button commits it.
        DateGeneral tempFromDate = fromDate != null ? fromDate.clone() : new DateGeneral().setFirstDayOfMonth();
        DateGeneral tempToDate = toDate != null ? toDate.clone() : new DateGeneral();
        try {
            rftvtodatevalue.setText(tempToDate.format_date_ui());
            rftvfromdatevalue.setText(tempFromDate.format_date_ui());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        cvRangeCA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Commits the current month at once and discards any picker edits made in this
                // dialog.
                fromDate = new DateGeneral().setFirstDayOfMonth();
                toDate = new DateGeneral();
                dialog.dismiss();
                getExpenseFromPageOne();
            }
        });

        cvRangeLA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Commits last month's first to last day and reloads.
                fromDate = new DateGeneral().setFirstDayOfLastMonth();
                toDate = new DateGeneral().setLastDayOfLastMonth();
                dialog.dismiss();
                getExpenseFromPageOne();
            }
        });

        // These are copies of fromDate and toDate when those are non-null. A date picked in the
        // dialog therefore changes the fields only when Filter is tapped.
        final DateGeneral fromdate = tempFromDate;
        final DateGeneral todate = tempToDate;

        llFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The old day, month and year are saved in stempfr first, so a rejected choice can
                // be restored exactly.
                DatePickerDialog mDatepicker = new DatePickerDialog(AgentActivitiesActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {

                        final DateGeneral stempfr = new DateGeneral();
                        stempfr.setDay(fromdate.getDay());
                        stempfr.setMonth(fromdate.getMonth());
                        stempfr.setYear(fromdate.getYear());
                        fromdate.setDay(day);
                        fromdate.setMonth(month + 1);
                        fromdate.setYear(year);
                        // A span over 365 days is rejected. For example, a from-date of 1 Jan 2023
                        // with a to-date of 15 Mar 2024 is about 439 days apart, so the old
                        // from-date is restored. The day count is truncated by TimeUnit.convert.
                        long diff = todate.getCorrectCal().getTimeInMillis() - fromdate.getCorrectCal().getTimeInMillis();
                        long checkDaysLimit = TimeUnit.DAYS.convert(abs(diff), TimeUnit.MILLISECONDS);
                        if (abs(abs(checkDaysLimit)) > 365) {
                            Toast.makeText(AgentActivitiesActivity.this, getString(R.string.selectDatesInYearRange), Toast.LENGTH_SHORT).show();
                            fromdate.setDay(stempfr.getDay());
                            fromdate.setMonth(stempfr.getMonth());
                            fromdate.setYear(stempfr.getYear());
                            return;
                        }
                        // A from-date later than the to-date is also rejected and restored.
                        if (fromdate.greater(todate)) {
                            Toast.makeText(AgentActivitiesActivity.this, getString(R.string.invalidDateSelected), Toast.LENGTH_SHORT).show();
                            fromdate.setDay(stempfr.getDay());
                            fromdate.setMonth(stempfr.getMonth());
                            fromdate.setYear(stempfr.getYear());
                            return;
                        }
                        try {
                            rftvfromdatevalue.setText(fromdate.format_date_ui());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }, fromdate.getYear(), fromdate.getMonth() - 1, fromdate.getDay());

                // Future days cannot be picked as a start date.
                mDatepicker.getDatePicker().setMaxDate(System.currentTimeMillis());
                mDatepicker.show();
            }
        });

        llToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog mDatepicker = new DatePickerDialog(AgentActivitiesActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        final DateGeneral stempto = new DateGeneral();
                        stempto.setDay(todate.getDay());
                        stempto.setMonth(todate.getMonth());
                        stempto.setYear(todate.getYear());

                        todate.setDay(day);
                        todate.setMonth(month + 1);
                        todate.setYear(year);
                        // The same two checks apply to the to-date, with diff taken as to minus
                        // from.
                        long diff = todate.getCorrectCal().getTimeInMillis() - fromdate.getCorrectCal().getTimeInMillis();
                        long checkDaysLimit = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
                        if (abs(abs(checkDaysLimit)) > 365) {
                            Toast.makeText(AgentActivitiesActivity.this, getString(R.string.selectDatesInYearRange), Toast.LENGTH_SHORT).show();
                            todate.setDay(stempto.getDay());
                            todate.setMonth(stempto.getMonth());
                            todate.setYear(stempto.getYear());
                            return;
                        }

                        if (fromdate.greater(todate)) {
                            Toast.makeText(AgentActivitiesActivity.this, getString(R.string.invalidDateSelected), Toast.LENGTH_SHORT).show();
                            todate.setDay(stempto.getDay());
                            todate.setMonth(stempto.getMonth());
                            todate.setYear(stempto.getYear());
                            return;
                        }

                        try {
                            rftvtodatevalue.setText(todate.format_date_ui());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }, todate.getYear(), todate.getMonth() - 1, todate.getDay());

                // The calendar view is hidden, and the latest selectable moment is one second
                // before now.
                mDatepicker.getDatePicker().setCalendarViewShown(false);
                mDatepicker.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
                mDatepicker.show();
            }
        });

        tv_next.setText(R.string.filter);
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the current text of the screen's search box, not the hidden box in the
                // dialog.
                searchExpense = et_searchSection.getText().toString();
                // Commits the dialog's copies as the active range before reloading.
                fromDate = fromdate;
                toDate = todate;
                dialog.dismiss();
                getExpenseFromPageOne();
            }
        });
    }

    /**
     * Clears every piece of paging state before page one is fetched. Removing the scroll listener
     * and adapter stops old rows from triggering loads. The generation bump makes any in-flight
     * task discard its page. Clearing loadingPage lets scrolling fetch again once the new first
     * page arrives.
     */
    private void getExpenseFromPageOne() {
        mNotificationListView.setOnScrollListener(null);
        AgentActivityList = new ArrayList<>();
        mNotificationListView.setAdapter(null);
        lastListSize = 0;
        currentpageNumber = 1;
        loadGeneration++;
        loadingPage = false;
        mAdapter = new AgentActivityAdapter(this);
        int MAXIMUM_POOL_SIZE = 80;
        final BlockingQueue<Runnable> poolWorkQueue =
                new LinkedBlockingQueue<Runnable>(MAXIMUM_POOL_SIZE);
        int CORE_POOL_SIZE = 60;
        int KEEP_ALIVE_TIME = 10;
        final ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
                CORE_POOL_SIZE,
                MAXIMUM_POOL_SIZE,
                KEEP_ALIVE_TIME,
                TimeUnit.SECONDS,
                poolWorkQueue
        );
        new RetrieveFeedTask().executeOnExecutor(threadPoolExecutor, String.valueOf(currentpageNumber));
        threadPoolExecutor.shutdown();
    }

    /**
     * The first parameter is the page number as a string. The result is the fetched page, or null
     * on failure.
     */
    class RetrieveFeedTask extends AsyncTask<String, List<AgentActivity>, List<AgentActivity>> {

        /**
         * Captured on the main thread when the task is constructed, right after any reset, so it
         * identifies the load this task belongs to.
         */
        private final int generation = loadGeneration;
        /**
         * Written on the background thread and read in onPostExecute for filters and page numbers.
         */
        private AgentActivityResponse result;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown for every page, including scroll-triggered ones.
            Utility.showProgressDialog(AgentActivitiesActivity.this, getString(R.string.loadingdot));
        }

        @Override
        protected List<AgentActivity> doInBackground(String... strings) {
            try {
                // strings[0] is the page number. A null return from the server makes getData
                // throw, which lands in the catch below.
                AgentActivityResponse response = getNotificationsFromServer(strings[0]);
                List<AgentActivity> notificationList = response.getData();
                // The page is appended to the shared list on the main thread in onPostExecute.
                result = response;
                // The progress dialog is hidden here and again in onPostExecute, on both paths.
                Utility.hideProgressDialog();
                return notificationList;
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                    Utility.hideProgressDialog();
                } catch (Exception exception) {
                    exception.printStackTrace();
                    Utility.hideProgressDialog();
                }
            }
            // On any failure, including a null response body, no page is returned, so no new
            // rows are added.
            return null;
        }

        @Override
        protected void onPostExecute(List<AgentActivity> notificationList) {
            // Hidden even for stale results, so a discarded page cannot leave the dialog up.
            Utility.hideProgressDialog();
            // A reload started after this task began makes its page stale.
            if (generation != loadGeneration) {
                return;
            }
            // Cleared only for the current generation, which lets the scroll listener request the
            // next page.
            loadingPage = false;
            if (notificationList == null || result == null) {
                Toast.makeText(AgentActivitiesActivity.this, getString(R.string.somethingWentWrong), Toast.LENGTH_SHORT).show();
            } else {
                // Page numbers come from the server. This keeps currentpageNumber in step even if
                // it was advanced locally before the call.
                filterList = result.getFilters();
                AgentActivityList.addAll(notificationList);
                lastpageNumber = result.getLastPage();
                currentpageNumber = result.getCurrentPage();
            }
            // An empty list draws nothing. After a reset the list view keeps the null adapter
            // set in getExpenseFromPageOne.
            if (AgentActivityList.size() > 0) {
                UpdateUI(AgentActivityList);
            }
        }
    }

    /**
     * Runs on the task's background thread and blocks in execute(). A new request is built from
     * the search box text, the spinner filter, the agent id and the date range in database format,
     * with download set to 0. It is stored in the field so download reuses it. A non-success
     * response is logged and yields null.
     */
    private AgentActivityResponse getNotificationsFromServer(String pageNumber) throws Exception {
        agentActivityRequest = new AgentActivityRequest();
        agentActivityRequest.setSearch(et_searchSection.getText().toString());
        agentActivityRequest.setFilter(filter);
        agentActivityRequest.setAgentId(agent.getId());
        agentActivityRequest.setFromDate(fromDate.format_date_db());
        agentActivityRequest.setToDate(toDate.format_date_db());
        agentActivityRequest.setDownload(0);

        Call<AgentActivityResponse> bean =
                CustomerServiceV5.agentActivities(agentActivityRequest, "/api/agent/show-agent-activities?page=" + pageNumber);

        Response<AgentActivityResponse> response = bean.execute();
        if (response.isSuccessful()) {

            return response.body();
        } else {
            Log.d(TAG, "getNotificationsFromServer returned: " + response.message());
        }
        return null;
    }

    public void download(View v) {
        // An empty or missing plan end date is treated as no plan, and the premium prompt is shown
        // instead of downloading.
        String plan_end_date = SharedPreferencesManager.getSharedString(this, "plan_end_date");
        if (plan_end_date == null || plan_end_date.isEmpty()) {
            Utility.showPremiumFeature(this, false);
            return;
        }
        // The storage permission check applies only up to SDK 32. The prompt appears only when
        // both the write and the read permission are missing.
        if (Build.VERSION.SDK_INT <= 32 && ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Utility.showdialogWritePermissionPopup(this, false);
            return;
        }

        // From Android O (API 26) the service is started as a foreground service; older versions
        // use startService. Both pass the last request under the "request" extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            startForegroundService(new Intent(this, DownloadService.class)
                    .putExtra("request", agentActivityRequest));
        else {
            startService(new Intent(this, DownloadService.class)
                    .putExtra("request", agentActivityRequest));
        }
        Toast.makeText(this, R.string.report_download_progress_message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Spinner adapter over the filter names from the first successful response, title-cased for
     * display.
     */
    class CartAdapter extends BaseAdapter {

        private List<String> list = new ArrayList<>();

        CartAdapter(List<String> filterList) {

            // The list is replaced by Utility.toTitleCase's result, so getItem returns the
            // title-cased name that onItemSelected lower-cases again.
            list = Utility.toTitleCase(filterList);
        }


        public void add(String text) {
            list.add(text);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // A new padded black TextView is built on every call, and convertView is not reused.
            TextView tv = new TextView(AgentActivitiesActivity.this);
            tv.setPadding(20, 20, 20, 20);
            tv.setText(list.get(i));
            tv.setTextColor(Color.BLACK);
            return tv;
        }
    }
}
