/*
 * Shows a server-backed, paged list of expenses with date header rows, range and overall totals, a
 * category filter bar, deletion and an Excel export trigger. onCreate calls load(), which runs a
 * RetrieveFeedTask for page 1. The task's doInBackground calls getExpensesFromServer on a worker
 * thread, and its onPostExecute fills cateoryList, updates the labels and passes the page to
 * UpdateUI. UpdateUI inserts header rows into expenseList and attaches a scroll listener that
 * fetches later pages. The search box, category chips and date dialog change searchExpense,
 * categorySearch, fromDate and toDate and then call getExpenseFromPageOne. isFlag and
 * reloadPending make sure only one fetch runs at a time. Deletion, from a long press or the
 * adapter's onDelete callback, goes through AskOption to DeleteExpense, which reloads page 1 when
 * it succeeds.
 */
package com.welvovan.paper.NewUI;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvovan.paper.Adapter.CategoryFilterAdapter;
import com.welvovan.paper.Adapter.ExpenseRecyclerAdapter;
import com.welvovan.paper.NewsPaper.AddExpenseActivity;
import com.welvovan.paper.NewsPaper.CheckConstraint;
import com.welvovan.paper.NewsPaper.LocaleHelper;
import com.welvovan.paper.NewsPaper.SharedPreferencesManager;
import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.R;
import com.welvovan.paper.service.DownloadService;
import com.welvovan.paper.service.UserListInterface;
import com.welvovan.paper.service.UserListService;
import com.google.gson.JsonSyntaxException;
import com.cyrovia.common.model.DateGeneral;
import com.cyrovia.common.model.ExpenseIndex.ExpenseIndexResponse;
import com.cyrovia.common.model.ExpenseIndex.ExpenseServer;
import com.cyrovia.common.model.UpdateGenralResponse;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExpenseActivity extends AppCompatActivity implements ExpenseRecyclerAdapter.OnDelete {

    private static final int SELECT_FILE = 2;
    public static final int COLUMN_COMMENT = 3;
    public static final int COLUMN_DATE = 5;

    private static final String TAG = "ExpenseFragment";
    private TextView tvmonthlyexpense;
    private TextView tvtotalexpense;
    private TextView tv_download;
    private TextView tv_range_total;
    private RelativeLayout tvaddexpense;
    private ListView lvexpense;
    private LinearLayout linear;
    private RecyclerView filterList;

    /**
     * Page number from the last server response; 0 means nothing has been loaded yet. Each request
     * asks for currentpageNumber + 1, and lastpageNumber caps scroll paging.
     */
    private int currentpageNumber = 0;
    private int lastpageNumber;
    private DateGeneral date = new DateGeneral(1);
    /**
     * The default range runs from the first day of the current month to today. The range is sent
     * as from_date/to_date, shown in tv_range_total and replaced only through the filter dialog.
     */
    private DateGeneral fromDate = new DateGeneral().setFirstDayOfMonth();
    private DateGeneral toDate = new DateGeneral();
    /**
     * Written from the worker thread in doInBackground and shown on the UI thread in
     * onPostExecute: rangeAmount goes to tvmonthlyexpense and totalAmount to tvtotalexpense.
     */
    private Double totalAmount = 0.0, rangeAmount = 0.0;
    /**
     * Used only for the initial text of tvmonthlyexpense, before the first response replaces it
     * with rangeAmount.
     */
    private Float monthlyAmount = 0.0f;
    /**
     * Set while a RetrieveFeedTask is running. getExpenseFromPageOne only marks a reload as pending
     * while it is set, and scroll paging does not start a new request, so only one page fetch runs
     * at a time.
     */
    private boolean isFlag;
    /**
     * Set when page 1 was asked for while a fetch was running; that fetch then reloads page 1.
     */
    private boolean reloadPending;
    /**
     * Progress dialog shown while a delete request is in flight; DeleteExpense creates a new one
     * each time.
     */
    private ProgressDialog pd;
    private int PICK_CAMERA_IMAGE = 1;
    private Bitmap bitmap = null;
    private String filePath = "";
    private String amount = "";
    private String category = "";
    private String comment = "";
    /**
     * An empty string means no text search or no category filter. Both values are sent with every
     * page request and with the export, so the list and the export use the same filters.
     */
    private String searchExpense = "";
    private String categorySearch = "";
    /**
     * Holds both synthetic header rows and real expenses, in display order. The adapter is built
     * over this same list, so it is cleared and appended in place rather than replaced.
     */
    private List<ExpenseServer> expenseList = new ArrayList<>();
    /**
     * Display-date strings that already have a header row in expenseList. It must be cleared
     * whenever expenseList is emptied; otherwise a refetched list would get no headers for dates
     * seen earlier.
     */
    private Set<String> dateSet = new HashSet<>();
    private ExpenseRecyclerAdapter adapter;
    /**
     * Chips for the filter bar; index 0 is the synthetic "All" entry added in onPostExecute. An
     * empty list is the signal that the next fetch should reload the categories and rebuild the
     * bar.
     */
    private List<ExpenseIndexResponse.Data> cateoryList = new ArrayList<>();
    private CategoryFilterAdapter categoryFilterAdapter;

    /**
     * Hides the soft keyboard using the window token of the given view; the view must be attached
     * to a window for this to work.
     */
    private static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if (item.getItemId() == R.id.action_youtube) {
            Utility.onYoutubeClick(this);
        } else if (item.getItemId() == R.id.action_filterE){
            filterExpenseDialog(1);
        } else if (item.getItemId()==R.id.action_notificationBell){
            Intent notificationActivity=new Intent(this,ShopNotificationActivity.class);
            startActivity(notificationActivity);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        try {
            MenuItem youtube_menu = menu.findItem(R.id.action_youtube);
            youtube_menu.setVisible(false);
            MenuItem searchItem = menu.findItem(R.id.action_searchE);
            MenuItem filterItem = menu.findItem(R.id.action_filterE);
            SearchView searchView = (SearchView) searchItem.getActionView();
            // Refreshes the notification badge from the stored count each time the menu is
            // prepared.
            Utility.setCount(ExpenseActivity.this, SharedPreferencesManager.getNotificationCount()+"", menu);

            filterItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    filterExpenseDialog(1);
                    return true;
                }
            });

            searchView.setQuery(searchExpense, false);

            if (searchExpense.length() > 0) {
                searchView.setIconified(false);
            }
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // An empty submitted query is stored as "", which means no search filter.
                    if (TextUtils.isEmpty(query)) {
                        searchExpense = "";
                    } else {
                        searchExpense = query;
                    }
                    getExpenseFromPageOne();
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String s) {
                    return false;
                }
            });
            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    searchExpense = "";
                    getExpenseFromPageOne();
                    return false;
                }
            });
        } catch (Exception ee) {
            ee.printStackTrace();
        }

        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_expense, menu);
        return true;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expense);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(R.string.expense);

        tv_download = findViewById(R.id.tv_download);
        // The export link stays hidden until UpdateUI finds at least one row in expenseList.
        tv_download.setVisibility(View.GONE);

        {
            lvexpense = (ListView) findViewById(R.id.lv_expense);
            tvaddexpense = (RelativeLayout) findViewById(R.id.tv_add_expense);
            linear = (LinearLayout) findViewById(R.id.linear);
            tvmonthlyexpense = (TextView) findViewById(R.id.tv_monthly_expense);
            tvtotalexpense = (TextView) findViewById(R.id.tv_total_expense);
            tv_range_total = (TextView) findViewById(R.id.tv_range_total);
            lvexpense.setVisibility(View.VISIBLE);
            //Setting Empty View in case of no Item present
            lvexpense.setEmptyView(findViewById(R.id.tv_empty));
            // Both totals show zero until the first response supplies totalAmount and rangeAmount.
            tvtotalexpense.setText(Utility.format_amount_in_cur(0.0));
            tvmonthlyexpense.setText(Utility.format_amount_in_cur(monthlyAmount.floatValue()));
            tv_range_total.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    filterExpenseDialog(1);
                }
            });
            tvaddexpense.setOnClickListener(new View.OnClickListener() {
                // A non-empty plan_end_date lets the user add an expense without limits. Otherwise
                // Utility.getCustomerCount must be below the stored limit, and a stored limit of 0
                // falls back to Utility.getDefaultCustomerLimit. With a limit of 10 and a count of
                // 10, for example, the premium prompt appears instead.
                public void onClick(View v) {
                    String validTill = SharedPreferencesManager.getSharedString(ExpenseActivity.this, "plan_end_date");
                    if (validTill != null && !validTill.isEmpty()) {
                        Intent a = new Intent(ExpenseActivity.this, AddExpenseActivity.class);
                        startActivity(a);
                    } else {
                        int  count = Utility.getCustomerCount();
                        int limit = SharedPreferencesManager.getSharedInt(ExpenseActivity.this, SharedPreferencesManager.KEY_CUSTOMER_LIMIT, 0);
                        limit = limit == 0 ? Utility.getDefaultCustomerLimit(ExpenseActivity.this) : limit;
                        if (count < limit) {
                            Intent a = new Intent(ExpenseActivity.this, AddExpenseActivity.class);
                            startActivity(a);
                        } else {
                            Utility.showPremiumFeature(ExpenseActivity.this, true);
                            return;
                        }
                    }
                }

            });
            // isFlag is still false on a fresh create, so the first fetch of page 1 always starts
            // here.
            if (!isFlag) {
                load();
            }
            lvexpense.setFastScrollEnabled(true);
            lvexpense.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    final ExpenseServer expense = (ExpenseServer) arg0.getItemAtPosition(position);
                    final int id = expense.getId();
                    AskOption(id, 0).show();
                    return true;
                }
            });


        }
        filterList = findViewById(R.id.filter);
        tv_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storage permission is only needed up to API 32
                if (Build.VERSION.SDK_INT > 32 || ContextCompat.checkSelfPermission(ExpenseActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(ExpenseActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                } else {
                    Utility.showdialogWritePermissionPopup(ExpenseActivity.this, false);
                    return;
                }

                // The current search, category and date range are passed to DownloadService, so
                // the export matches the filtered list.
                Intent i = new Intent(ExpenseActivity.this, DownloadService.class);
                i.putExtra("ExpenseExcel", true);
                i.putExtra("searchExpense", searchExpense);
                i.putExtra("categorySearch", categorySearch);
                try {
                    i.putExtra("fromDate", fromDate.format_date_db());
                    i.putExtra("toDate", toDate.format_date_db());
                } catch (ParseException e) {
                    // A date that cannot be formatted stops the export with an unchecked exception
                    // instead of sending an incomplete range.
                    throw new RuntimeException(e);
                }
                // From API 26 onward the service is started as a foreground service.
                if (Build.VERSION.SDK_INT >= 26) {
                    startForegroundService(i);
                } else {
                    startService(i);
                }
            }
        });
    }

    /**
     * Rebuilds the horizontal chip bar with a new adapter over cateoryList. Each chip tap clears
     * the list, adapter and dateSet and reloads page 1. Tapping the selected chip clears its flag
     * and the category filter. Tapping "All" also clears the filter, and any other chip filters by
     * its category; in both cases that chip becomes the only flagged one. cateoryList is not
     * cleared here, so the next fetch keeps the same chips and does not rebuild the bar.
     */
    private void loadFilter() {
        filterList.setVisibility(View.VISIBLE);
        filterList.setHasFixedSize(true);
        LinearLayoutManager layout = new LinearLayoutManager(this);
        layout.setOrientation(LinearLayoutManager.HORIZONTAL);
        filterList.setLayoutManager(layout);
        categoryFilterAdapter = new CategoryFilterAdapter(cateoryList,this);
        filterList.setAdapter(categoryFilterAdapter);
        categoryFilterAdapter.SetOnItemClickListener(new CategoryFilterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Ignores taps at positions that are no longer in cateoryList.
                if (position < cateoryList.size()) {
                    ExpenseIndexResponse.Data data = cateoryList.get(position);
                    if (data.isIsflag()) {
                        data.setIsflag(false);
                        categorySearch = "";
                        if(expenseList!=null) {
                            expenseList.clear();
                        }
                        adapter=null;
                        dateSet.clear();
                        getExpenseFromPageOne();
                    } else {
                        if (data.getCategory().equals("All")) {
                            categorySearch = "";
                            if(expenseList!=null) {
                                expenseList.clear();
                            }
                            adapter=null;
                            dateSet.clear();
                            getExpenseFromPageOne();
                        }
                        else {
                            categorySearch = data.getCategory();
                            if(expenseList!=null) {
                                expenseList.clear();
                            }
                            adapter=null;
                            dateSet.clear();
                            getExpenseFromPageOne();
                        }
                        for (int i = 0; i < cateoryList.size(); i++) {
                            cateoryList.get(i).setIsflag(false);
                        }
                        data.setIsflag(true);
                    }
                    if (categoryFilterAdapter != null){
                        categoryFilterAdapter.notifyDataSetChanged();
                    }
                }

            }
        });
    }

    private void load() {

        // Starts paging over from nothing, so the task requests page "1".
        currentpageNumber = 0;

        BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>(80);
        // Each fetch gets its own pool. Calling shutdown right after submitting still lets the one
        // queued task run, after which the pool ends.
        ThreadPoolExecutor threadPool = new ThreadPoolExecutor(60, 80, 10, TimeUnit.SECONDS, queue);
        new RetrieveFeedTask().executeOnExecutor(threadPool, String.valueOf(currentpageNumber + 1));
        threadPool.shutdown();
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Utility.loadExpense is a static flag. When it is set, the flag is cleared, and emptying
        // cateoryList makes the next response rebuild the categories and the filter bar.
        if (Utility.loadExpense) {
            Utility.loadExpense = false;
            if (cateoryList != null) {
                cateoryList.clear();
            }
            getExpenseFromPageOne();
        }
    }



    private void DeleteExpense(int deleteID) {
        // The progress dialog cannot be cancelled, so the user waits until the callback dismisses
        // it.
        pd = new ProgressDialog(this);
        pd.setMessage(ExpenseActivity.this.getString(R.string.loadingdot));
        pd.setCancelable(false);
        pd.show();
        // Delete uses the v4 media type, while the list uses v6; the id is sent under the "id"
        // key.
        UserListInterface uli = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v4+json");
        Map<String, Integer> params = new HashMap<>();
        params.put("id", deleteID);
        uli.DeleteExpenseFromServer(params).enqueue(new Callback<UpdateGenralResponse>() {
            @Override
            public void onResponse(Call<UpdateGenralResponse> call, Response<UpdateGenralResponse> response) {
                Utility.dismissProgressDialog(ExpenseActivity.this, pd);
                // On success the server's message is shown and page 1 is reloaded to drop the
                // deleted row. A non-successful response only dismisses the progress dialog.
                if (response.isSuccessful()) {
                    CheckConstraint.getbuilder(ExpenseActivity.this, response.body().getMessage());
                    getExpenseFromPageOne();
                }
            }

            @Override
            public void onFailure(Call<UpdateGenralResponse> call, Throwable t) {
                Utility.dismissProgressDialog(ExpenseActivity.this, pd);
                // Network failures and unparsable bodies both get the "connect to internet"
                // message; any other error shows its own message.
                if (t instanceof IOException || t instanceof JsonSyntaxException) {
                    CheckConstraint.getbuilder(ExpenseActivity.this, ExpenseActivity.this.getString(R.string.please_connect_to_internet));
                } else {
                    CheckConstraint.getbuilder(ExpenseActivity.this, t.getMessage());
                }            }
        });

    }

    private AlertDialog AskOption(final int id, int post) {
        // Builds, but does not show, a delete confirmation; callers call show(). Confirming calls
        // DeleteExpense only for a non-zero id, and Cancel just closes the dialog.
        AlertDialog myQuittingDialogBox = new AlertDialog.Builder(this)//set message, title, and icon
                .setTitle(getString(R.string.btn_delete))
                .setMessage(getString(R.string.doYouWantToDelete))
                .setIcon(R.drawable.delete)
                .setPositiveButton(getString(R.string.btn_delete), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        if (id != 0) {
                            final int deleteId = id;
                            DeleteExpense(deleteId);
                        }

                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        return myQuittingDialogBox;
    }

    /**
     * Blocking call that must run off the main thread, which is why only
     * RetrieveFeedTask.doInBackground calls it. The page number goes in the URL and the filters go
     * in the options map. A null date is sent as "", and a formatting error leaves that date out.
     * A non-successful response returns null, so the caller's getData() throws and the task is
     * marked as failed.
     */
    private ExpenseIndexResponse getExpensesFromServer(String pageNumber) throws Exception {
        Map<String, String> options = new HashMap<>();
        options.put("search", searchExpense);
        options.put("category_search", categorySearch);
        try {
            options.put("from_date", fromDate == null ? "" : fromDate.format_date_db());
            options.put("to_date", toDate == null ? "" : toDate.format_date_db());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Call<ExpenseIndexResponse> call = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v6+json")
                .expenseIndex(options, "/api/users/expense/index?page=" + pageNumber);
        Response<ExpenseIndexResponse> response = call.execute();
        if (response.isSuccessful()) {
            return response.body();
        } else {
            Log.d(TAG, "getNotificationsFromServer returned: " + response.message());
        }
        return null;
    }

    /**
     * Fetches one page, whose number is passed as urls[0]. doInBackground writes the paging and
     * total fields straight onto the activity, and onPostExecute reads them on the UI thread.
     * isFlag stays true from onPreExecute until the results are shown or dropped.
     */
    class RetrieveFeedTask extends AsyncTask<String, List<ExpenseServer>, List<ExpenseServer>> {
        /**
         * Per-task flag, set only when this fetch filled an empty cateoryList, so the filter bar
         * is rebuilt only then.
         */
        boolean isLoad;
        boolean failed;
        ExpenseIndexResponse response;

        protected void onPreExecute() {
            isFlag = true;
            super.onPreExecute();

        }

        protected List<ExpenseServer> doInBackground(String... urls) {
            List<ExpenseServer> list = new ArrayList<>();
            try {
                ExpenseIndexResponse expenseIndexResponse = getExpensesFromServer(urls[0]);
                // Server data may be null; onPostExecute treats null like an empty page.
                list = expenseIndexResponse.getData();
                lastpageNumber = expenseIndexResponse.getLastPage();
                currentpageNumber = expenseIndexResponse.getCurrentPage();
                totalAmount = expenseIndexResponse.getTotalAmount();
                rangeAmount = expenseIndexResponse.getRangeAmount();
                // The categories are applied to cateoryList on the UI thread in onPostExecute.
                response = expenseIndexResponse;
            } catch (Exception ee) {
                // Any failure, including the null from a non-successful response, makes
                // onPostExecute show a connection toast.
                failed = true;
                try {
                    ee.printStackTrace();
                    Utility.hideProgressDialog();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Utility.hideProgressDialog();
                }

            }
            // On failure this is the empty list created above, so onPostExecute takes the
            // empty-page branch.
            return list;
        }

        @Override
        protected void onPostExecute(List<ExpenseServer> result) {
            if (reloadPending) {
                // The filters changed while this fetch ran, so its page is dropped and page 1 is
                // fetched again with the current filters.
                reloadPending = false;
                isFlag = false;
                getExpenseFromPageOne();
                return;
            }
            // The toast is shown, but the code below still runs, so the range label and the old
            // totals are redrawn.
            if (failed) {
                Toast.makeText(ExpenseActivity.this, getString(R.string.please_connect_to_internet), Toast.LENGTH_SHORT).show();
            }
            // "All" is added first, so it is always at position 0, ahead of the server's
            // categories.
            if (response != null && cateoryList.size() == 0) {
                ExpenseIndexResponse.Data data = new ExpenseIndexResponse.Data();
                data.setCategory("All");
                cateoryList.add(data);
                // Marks that categories were loaded by this fetch, so the filter bar is rebuilt
                // only then.
                isLoad = true;
                cateoryList.addAll(response.getCategories());
            }
            try {
                tv_range_total.setText(getString(R.string.bill_date_range, fromDate.format_date_ui(), toDate.format_date_ui()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // With no rows, UpdateUI is skipped, so isFlag must be cleared here. A new adapter
            // over the possibly cleared expenseList lets the empty view appear.
            if (result == null || result.size() <= 0) {
                isFlag = false;
                adapter = new ExpenseRecyclerAdapter(ExpenseActivity.this, ExpenseActivity.this, expenseList);
                lvexpense.setAdapter(adapter);
                if (expenseList.isEmpty()) {
                    tv_download.setVisibility(View.GONE);
                }
            } else {
                //update expenses
                UpdateUI(result);
            }
            if (isLoad) {
                loadFilter();
            }
            // The range total goes into the view named "monthly", so it follows the chosen date
            // range rather than the calendar month.
            tvmonthlyexpense.setText(Utility.format_amount_in_cur(rangeAmount.doubleValue()));
            tvtotalexpense.setText(Utility.format_amount_in_cur(totalAmount.doubleValue()));
        }
    }

    /**
     * Groups rows under one header per display date. For example, a page with expenses on dates A,
     * A and B becomes [header A, e1, e2, header B, e3]. A later page that starts on date B adds no
     * new header because B is already in dateSet. A null adapter, after a reset, gets a new
     * adapter and scroll listener; otherwise the existing adapter is notified. isFlag is cleared
     * afterwards, which allows scroll paging again.
     */
    private void UpdateUI(List<ExpenseServer> result) {
        try {
            for (int i = 0; i < result.size(); i++) {
                String showTime = Utility.format_date_ui_from_timestamp(result.get(i).getDate());
                if (dateSet.contains(showTime)) {
                    expenseList.add(result.get(i));
                } else {
                    // Insert a date header row before the first expense of each day
                    dateSet.add(showTime);
                    // The header row copies the expense's date and carries its display string, so
                    // the adapter can show it as a header.
                    ExpenseServer expenseServer = new ExpenseServer();
                    expenseServer.setHeader(true);
                    expenseServer.setShowTime(Utility.format_date_ui_from_timestamp(result.get(i).getDate()));
                    expenseServer.setDate(result.get(i).getDate());
                    expenseList.add(expenseServer);
                    expenseList.add(result.get(i));
                }
            }
            if (adapter == null) {
                adapter = new ExpenseRecyclerAdapter(ExpenseActivity.this,this, expenseList);
                lvexpense.setAdapter(adapter);

                lvexpense.setOnScrollListener(new AbsListView.OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(AbsListView absListView, int i) {
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        // Load the next page once the end of the list is reached
                        if (firstVisibleItem + visibleItemCount == totalItemCount && !isFlag) {
                            // For example, with current page 2 and last page 3, the listener
                            // requests "3". After that response both values are 3, and paging
                            // stops.
                            if (currentpageNumber < lastpageNumber) {
                                BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>(80);
                                ThreadPoolExecutor threadPool = new ThreadPoolExecutor(60, 80, 10, TimeUnit.SECONDS, queue);
                                new RetrieveFeedTask().executeOnExecutor(threadPool, String.valueOf(currentpageNumber + 1));
                                threadPool.shutdown();
                            }
                        }
                    }
                });
            } else {
                adapter.notifyDataSetChanged();
            }

            // Cleared only after the list and adapter are updated, so the scroll listener cannot
            // start the next page while this one is still being applied.
            isFlag = false;
            // The export link is shown only when there is at least one row.
            if(expenseList.isEmpty()){
                tv_download.setVisibility(View.GONE);
            }else {
                tv_download.setVisibility(View.VISIBLE);
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }    }

    /**
     * Builds the filter dialog. select 1 shows the date fields and hides the search box, and any
     * other value does the reverse. Picks are made on the local copies fromdate and todate. The
     * two month presets and the Filter button store the values in the fields, clear categories,
     * list, adapter and dateSet, and then reload page 1.
     */
    private void filterExpenseDialog(int select) {
        final View view = LayoutInflater.from(ExpenseActivity.this).inflate(R.layout.bottom_sheet_expese, null);
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this, R.style.dialog_light);
        builder.setView(view);
        androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.show();
        CardView cvRangeCurrentMonth = view.findViewById(R.id.cv_range_currentMonth);
        CardView cvRangeLastMonth = view.findViewById(R.id.cv_range_lastMonth);
        LinearLayout llFromDate = view.findViewById(R.id.ll_from_date);
        LinearLayout llToDate = view.findViewById(R.id.ll_to_date);
        TextView tvNext = view.findViewById(R.id.tv_next);
        LinearLayout llRoot = (LinearLayout) view.findViewById(R.id.ll);
        TextView rftvtodatevalue = view.findViewById(R.id.rf_tv_to_date_value);
        TextView rftvfromdatevalue = view.findViewById(R.id.rf_tv_from_date_value);
        EditText searchView = view.findViewById(R.id.searchView);
        if (select == 1) {
            searchView.setVisibility(View.GONE);
            tvNext.setText(R.string.filter);
        } else {
            llFromDate.setVisibility(View.GONE);
            llToDate.setVisibility(View.GONE);
            tvNext.setText(R.string.search);
        }
        // The keyboard's search action only hides the keyboard; returning false keeps the default
        // handling, and nothing is fetched until Filter is pressed.
        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboardFrom(ExpenseActivity.this, view.getRootView());
                }
                return false;
            }
        });
        // Prefilled with the current search, so Filter keeps the search even in date mode, where
        // the box is hidden.
        searchView.setText(searchExpense);
        // A null field falls back to the default range of month start to today.
        DateGeneral fromdate = fromDate != null ? fromDate.clone() : new DateGeneral().setFirstDayOfMonth();
        DateGeneral todate = toDate != null ? toDate.clone() : new DateGeneral();
        try {
            rftvtodatevalue.setText(todate.format_date_ui());
            rftvfromdatevalue.setText(fromdate.format_date_ui());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Preset: from the first day of this month to today, applied at once without pressing
        // Filter.
        cvRangeCurrentMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fromDate = new DateGeneral().setFirstDayOfMonth();
                toDate = new DateGeneral();
                dialog.dismiss();
                if (cateoryList != null) {
                    cateoryList.clear();
                }
                if(expenseList!=null) {
                    expenseList.clear();
                }
                adapter=null;
                dateSet.clear();
                getExpenseFromPageOne();
            }
        });
        // Preset: all of last month, applied at once.
        cvRangeLastMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fromDate = new DateGeneral().setFirstDayOfLastMonth();
                toDate = new DateGeneral().setLastDayOfLastMonth();
                dialog.dismiss();
                if(expenseList!=null) {
                    expenseList.clear();
                }
                adapter=null;
                dateSet.clear();
                if (cateoryList != null) {
                    cateoryList.clear();
                }
                getExpenseFromPageOne();
            }
        });

        // DatePicker months are 0-based, so the picked month is stored as month + 1, and the
        // picker is opened with getMonth() - 1.
        llFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final DatePickerDialog dialog = new DatePickerDialog(ExpenseActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        // fromdate is a copy of the fromDate field, so a picked date changes the
                        // activity's range only when Filter is pressed. prev keeps the old
                        // day, month and year so a rejected pick can be restored.
                        DateGeneral prev = new DateGeneral();
                        prev.setDay(fromdate.getDay());
                        prev.setMonth(fromdate.getMonth());
                        prev.setYear(fromdate.getYear());
                        fromdate.setDay(dayOfMonth);
                        fromdate.setMonth(month + 1);
                        fromdate.setYear(year);

                        // Reject a range longer than one year
                        long diff = (todate.getCorrectCal().getTimeInMillis() - fromdate.getCorrectCal().getTimeInMillis());
                        // For example, a from date 400 days before the to date gives 400 > 365 and
                        // is rejected, while exactly 365 days is allowed.
                        if (Math.abs(Math.abs(TimeUnit.MILLISECONDS.toDays(Math.abs(diff)))) > 365) {
                            Toast.makeText(ExpenseActivity.this, getString(R.string.selectDatesInYearRange), Toast.LENGTH_SHORT).show();
                            fromdate.setDay(prev.getDay());
                            fromdate.setMonth(prev.getMonth());
                            fromdate.setYear(prev.getYear());
                            return;
                        }
                        // A from date after the to date is rejected, and the old from date is
                        // restored.
                        if (fromdate.greater(todate)) {
                            Toast.makeText(ExpenseActivity.this, getString(R.string.invalidDateSelected), Toast.LENGTH_SHORT).show();
                            fromdate.setDay(prev.getDay());
                            fromdate.setMonth(prev.getMonth());
                            fromdate.setYear(prev.getYear());
                            return;
                        }
                        try {
                            rftvfromdatevalue.setText(fromdate.format_date_ui());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }, fromdate.getYear(), fromdate.getMonth() - 1, fromdate.getDay());
                // Dates after today cannot be picked as the start.
                dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                dialog.show();
            }
        });

        llToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final DatePickerDialog dialog = new DatePickerDialog(ExpenseActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        // todate is a copy of the toDate field, so an accepted pick changes the
                        // activity's range only when Filter is pressed.
                        // prev allows the previous value to be restored when a pick is rejected.
                        DateGeneral prev = new DateGeneral();
                        prev.setDay(todate.getDay());
                        prev.setMonth(todate.getMonth());
                        prev.setYear(todate.getYear());
                        todate.setDay(dayOfMonth);
                        todate.setMonth(month + 1);
                        todate.setYear(year);

                        // Reject a range longer than one year
                        long diff = (todate.getCorrectCal().getTimeInMillis() - fromdate.getCorrectCal().getTimeInMillis());
                        // Unlike the from-date check, diff is not made absolute first. toDays of a
                        // negative diff is negative, and the outer Math.abs makes it positive, so
                        // the 365-day limit still applies in either order.
                        if (Math.abs(Math.abs(TimeUnit.MILLISECONDS.toDays(diff))) > 365) {
                            Toast.makeText(ExpenseActivity.this, getString(R.string.selectDatesInYearRange), Toast.LENGTH_SHORT).show();
                            todate.setDay(prev.getDay());
                            todate.setMonth(prev.getMonth());
                            todate.setYear(prev.getYear());
                            return;
                        }
                        // A to date before the from date is rejected, and the old to date is
                        // restored.
                        if (fromdate.greater(todate)) {
                            Toast.makeText(ExpenseActivity.this, getString(R.string.invalidDateSelected), Toast.LENGTH_SHORT).show();
                            todate.setDay(prev.getDay());
                            todate.setMonth(prev.getMonth());
                            todate.setYear(prev.getYear());
                            return;
                        }
                        try {
                            rftvtodatevalue.setText(todate.format_date_ui());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }, todate.getYear(), todate.getMonth() - 1, todate.getDay());
                // Shows the spinner picker without the calendar, and caps it at one second before
                // the current time.
                dialog.getDatePicker().setCalendarViewShown(false);
                dialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
                dialog.show();
            }
        });

        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty box is stored as "", which means no search. The edited copies then
                // become the activity's range.
                searchExpense = TextUtils.isEmpty(searchView.getText()) ? "" : searchView.getText().toString();
                ExpenseActivity.this.fromDate = fromdate;
                ExpenseActivity.this.toDate = todate;
                dialog.dismiss();
                // Clearing cateoryList makes the next response reload the categories for the new
                // filters and rebuild the chip bar.
                if (cateoryList != null) {
                    cateoryList.clear();
                }
                if(expenseList!=null) {
                    expenseList.clear();
                }
                adapter=null;
                dateSet.clear();
                getExpenseFromPageOne();
            }
        });
    }



    /**
     * While a fetch is running it only marks a reload as pending, which runs when that fetch ends.
     * Otherwise it resets the totals and paging to page
     * 0 and requests page 1. dateSet is cleared only when an adapter exists, since the adapter is
     * dropped in the same step.
     */
    private void getExpenseFromPageOne() {
        if (!isFlag) {
            totalAmount = 0.0;
            rangeAmount = 0.0;
            currentpageNumber = 0;
            if (expenseList != null) {
                expenseList.clear();
            }
            BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>(80);
            ThreadPoolExecutor threadPool = new ThreadPoolExecutor(60, 80, 10, TimeUnit.SECONDS, queue);
            // Dropping the adapter makes UpdateUI build a new one over expenseList and attach a
            // new scroll listener.
            if (adapter != null) {
                adapter = null;
                dateSet.clear();
            }
            new RetrieveFeedTask().executeOnExecutor(threadPool, String.valueOf(currentpageNumber + 1));
            threadPool.shutdown();
        } else {
            // reloadPending is handled in onPostExecute, which discards the running fetch's page
            // and calls this method again.
            reloadPending = true;
        }
        // Redraws the attached adapter right away, so rows cleared above disappear before the new
        // page arrives.
        if (lvexpense.getAdapter() instanceof ExpenseRecyclerAdapter) {
            ((ExpenseRecyclerAdapter) lvexpense.getAdapter()).notifyDataSetChanged();
        }
    }




    @Override
    public void onDelete(int id) {
        AskOption(id,0).show();
    }
}
