/*
 * Shows a paginated list of online transactions fetched from a server for a date range and
 * optional search text, along with received and transferred totals, and can share the matching
 * transactions as a PDF through a WhatsApp intent. onCreate, the filter dialog and the search menu
 * each start a RetrieveFeedTask. The task calls getTransactionsFromServer on a worker thread, then
 * hands the rows to UpdateUI or to createPdf on the main thread. UpdateUI installs a scroll
 * listener that fetches the next page while currentpageNumber is below totalPage and no load is
 * running. The activity fields fromDate, toDate, searchTransaction, currentpageNumber, totalPage
 * and isLoading are shared by all of these paths. The share flag is captured when a task is
 * constructed, so it must be set before the constructor runs.
 */
package com.welvovan.paper.NewsPaper;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.ExistingWorkPolicy;
import androidx.work.WorkManager;

import com.welvovan.paper.MyApplication;
import com.welvovan.paper.R;
import com.welvovan.paper.service.UserListInterface;
import com.welvovan.paper.service.UserListService;
import com.cyrovia.common.model.DateGeneral;
import com.cyrovia.common.model.TransactionsIndex.Transactions;
import com.cyrovia.common.model.TransactionsIndex.TransactionsIndexResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.angmarch.views.NiceSpinner;

import retrofit2.Response;

/**
 * The activity keeps two separate result sets: one for the on-screen list and one for the PDF
 * share, each with its own totals.
 */
public class TransactionsActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private Context mContext;
    private ProgressDialog progressDialog;
    private RelativeLayout relativeLayout;
    /**
     * Each fetch builds a new ThreadPoolExecutor from these three values: 60 core threads, up to
     * 80 threads, a queue of 80 tasks, and a keep-alive time in seconds.
     */
    private int corePoolSize = 60;
    private int maximumPoolSize = 80;
    private int keepAliveTime = 10;
    private RelativeLayout tv_share;
    private RecyclerView rv_transactions;
    private Recycler_Adapter_Transaction recycler_adapter_transaction;
    private LinearLayoutManager layoutManager;
    private TextView tv_total_amt, tv_total_trans, tv_range_total, tv_msg;
    /**
     * Sent as the "search" parameter on every fetch. An empty string is sent when no search is
     * active.
     */
    private String searchTransaction = "";
    /**
     * This empty list backs the adapter created in setUpViews, until the first page of results
     * replaces that adapter in UpdateUI.
     */
    private List<Transactions> transactions = new ArrayList<Transactions>();
    private NiceSpinner spin_monthly;
    private List<String> months;
    /**
     * Page requested by the next fetch. It is reset to 1 by getTransactionsFromPageOne and raised
     * by one in the scroll listener before each further page loads.
     */
    private int currentpageNumber = 1;
    /**
     * Last page number reported by the server. Further pages are requested only while
     * currentpageNumber is below it.
     */
    private int totalPage;
    /**
     * Set in onPreExecute and cleared in onPostExecute. The scroll listener reads it so that only
     * one page load runs at a time.
     */
    private boolean isLoading;
    /**
     * The default range runs from the first day of the current month to today. Both fields are
     * replaced only by the filter dialog.
     */
    private DateGeneral fromDate = new DateGeneral().setFirstDayOfMonth();
    private DateGeneral toDate = new DateGeneral();
    /**
     * Every non-share page is appended here. getTransactionsFromPageOne does not clear this list.
     */
    private List<Transactions> transactionsAtServer = new ArrayList<>();
    /**
     * Rows for the PDF. Each share option clears this list before its fetch adds the server rows.
     */
    private List<Transactions> transactionsAtServerShare = new ArrayList<>();
    /**
     * Totals shown on screen. They are written from each non-share response and reset to 0.0 when
     * a reload starts from page one.
     */
    private Double recieved = 0.0;
    private Double transferred = 0.0;
    /**
     * Totals written only by share fetches and passed to createPdf, so sharing never overwrites
     * the on-screen figures.
     */
    private Double recievedTemp = 0.0;
    private Double transferredTemp = 0.0;
    /**
     * Read by RetrieveFeedTask's field initializer when a task is constructed. Callers set it to
     * true just before "new RetrieveFeedTask" and back to false right after.
     */
    private boolean shareListClicked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transactions);
        mContext = this;
        setUpViews();
        setClickListeners();
        // Installs a VM policy with no detections enabled. This replaces any VM policy that was in
        // force for the process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // The queue is bounded at maximumPoolSize (80), and its capacity plus the thread limit
        // decide how many tasks this executor accepts.
        BlockingQueue<Runnable> blockingQueue = new LinkedBlockingQueue<Runnable>(maximumPoolSize);

        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
                corePoolSize,
                maximumPoolSize,
                keepAliveTime,
                TimeUnit.SECONDS,
                blockingQueue);
        // With core-thread timeout on, idle threads, core ones included, exit after keepAliveTime
        // (10 s). The executor therefore holds no threads once its fetch has finished.
        threadPoolExecutor.allowCoreThreadTimeOut(true);

        // The first load asks for page 1 with the default current-month range and no search text.
        new RetrieveFeedTask(false).executeOnExecutor(threadPoolExecutor, String.valueOf(currentpageNumber));
    }


    private void setClickListeners() {
        // Month selections have no effect. The spinner only holds the single placeholder entry
        // added in setUpViews.
        spin_monthly.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Tapping the date-range label opens the same date filter as the toolbar filter item.
        tv_range_total.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterExpenseDialog(1);
            }
        });

        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Up to Android 12L the share needs storage access, and it goes ahead only when both
                // the read and the write permission are granted. Later versions share without
                // asking.
                if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
                    if (ContextCompat.checkSelfPermission(TransactionsActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                            ContextCompat.checkSelfPermission(TransactionsActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // When either permission is missing, the permission popup is shown and no
                        // share happens on this tap.
                        Utility.showdialogWritePermissionPopup(TransactionsActivity.this, false);
                    } else {
                        showdialogWhatsapps();
                    }
                }else
                    showdialogWhatsapps();
            }
        });

    }


    private void setUpViews() {
        toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle(R.string.transaction_label);
        }
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage(getString(R.string.loadingdot));
        tv_share = (RelativeLayout) findViewById(R.id.tv_share);
        // The adapter is built on the still-empty transactions field. The first non-empty page
        // replaces it in UpdateUI.
        recycler_adapter_transaction = new Recycler_Adapter_Transaction(mContext, transactions);
        rv_transactions = (RecyclerView) findViewById(R.id.rv_transaction);
        rv_transactions.setAdapter(recycler_adapter_transaction);
        layoutManager = new LinearLayoutManager(mContext);
        rv_transactions.setLayoutManager(layoutManager);
        tv_total_amt = (TextView) findViewById(R.id.tv_total_paymnt);
        tv_total_trans = (TextView) findViewById(R.id.tv_transferred);
        tv_range_total = (TextView) findViewById(R.id.tv_range_total);
        tv_msg = (TextView) findViewById(R.id.tv_msg);
        tv_msg.setSelected(true);
        spin_monthly = (NiceSpinner) findViewById(R.id.spin_month);
        months = new ArrayList<>();
        // The spinner gets one placeholder label. Nothing else is ever added to months.
        months.add(getString(R.string.month));
        spin_monthly.attachDataSource(months);
        // Runs on every creation of the activity, and acts only when the launching intent carries
        // "sync".
        initSyncIfNotificationClicked();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        relativeLayout = findViewById(R.id.relative_layout);
    }

    /**
     * Shows a dialog with two share targets. Each one dismisses the dialog and starts a share
     * fetch whose rows end up in createPdf. The flag passed to RetrieveFeedTask chooses the
     * WhatsApp package in createPdf.
     */
    private void showdialogWhatsapps() {
        final Dialog bottomSheetDialog = new Dialog(TransactionsActivity.this);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View bottomSheet = inflater.inflate(R.layout.bottomsheet_whatsapp_share, null, false);
        bottomSheetDialog.setContentView(bottomSheet);
        bottomSheetDialog.setCancelable(true);
        if (bottomSheetDialog.getWindow() != null) {
            bottomSheetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // These two lookups read the inflated bottomSheet view directly, so they do not depend on
        // the dialog having been shown.
        LinearLayout ll_whatsapp_business_share = bottomSheet.findViewById(R.id.ll_whatsapp_business);
        LinearLayout ll_whatsapp_normal_share = bottomSheet.findViewById(R.id.ll_whatsapp);


        // The business option passes false as isWhatsapp, which makes createPdf target the
        // "com.whatsapp.w4b" package.
        ll_whatsapp_business_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                BlockingQueue<Runnable> blockingQueue = new LinkedBlockingQueue<Runnable>(maximumPoolSize);
                ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
                        corePoolSize,
                        maximumPoolSize,
                        keepAliveTime,
                        TimeUnit.SECONDS,
                        blockingQueue);
                threadPoolExecutor.allowCoreThreadTimeOut(true);
                // The order matters here: the flag must be true while the task constructor runs,
                // because RetrieveFeedTask copies it into isShare at that moment. Clearing it
                // afterwards stops later page loads from being treated as shares.
                shareListClicked = true;
                transactionsAtServerShare.clear();
                new RetrieveFeedTask(false).executeOnExecutor(threadPoolExecutor, String.valueOf(currentpageNumber));
                shareListClicked = false;
            }
        });

        // The regular option passes true as isWhatsapp, which makes createPdf target the
        // "com.whatsapp" package.
        ll_whatsapp_normal_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                BlockingQueue<Runnable> blockingQueue = new LinkedBlockingQueue<Runnable>(maximumPoolSize);
                ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
                        corePoolSize,
                        maximumPoolSize,
                        keepAliveTime,
                        TimeUnit.SECONDS,
                        blockingQueue);
                threadPoolExecutor.allowCoreThreadTimeOut(true);
                shareListClicked = true;
                transactionsAtServerShare.clear();
                // The share fetch requests whatever page currentpageNumber holds now, with pdf=1
                // added by getTransactionsFromServer.
                new RetrieveFeedTask(true).executeOnExecutor(threadPoolExecutor, String.valueOf(currentpageNumber));
                shareListClicked = false;
            }
        });

        bottomSheetDialog.show();
    }

    /**
     * Starts the background sync work only when the activity is opened with the extra "sync" set
     * to the value "sync". Any other value, or no extras at all, skips it.
     */
    private void initSyncIfNotificationClicked() {
        if (getIntent().getExtras() != null && getIntent().getExtras().getString("sync") != null && getIntent().getExtras().getString("sync").equals("sync")) {
            // With ExistingWorkPolicy.KEEP, an unfinished work item named "SYNC" stays in place,
            // and this request is dropped instead of being queued twice.
            WorkManager.getInstance().enqueueUniqueWork(
                    "SYNC",
                    ExistingWorkPolicy.KEEP,
                    MyApplication.getWorkManagerRequest());
        }
    }


    /**
     * Fetches one page on a worker thread and applies the result on the main thread. The page
     * number is the first String argument. isShare decides whether the rows feed the on-screen
     * list or the PDF.
     */
    class RetrieveFeedTask extends AsyncTask<String, List<Transactions>, List<Transactions>> {
        String message = "";
        private boolean isWhatsapp;
        /**
         * Copied from shareListClicked when the task is constructed, so changes to the activity
         * field later do not affect a task that already exists.
         */
        private final boolean isShare = shareListClicked;

        public RetrieveFeedTask(boolean isWhatsapp) {
            this.isWhatsapp = isWhatsapp;
        }
        @Override
        protected void onPreExecute() {
            // executeOnExecutor calls onPreExecute on the calling thread before it returns.
            // isLoading is therefore already true by the time the scroll listener that started
            // this task returns.
            isLoading = true;
            super.onPreExecute();
        }
        @Override
        protected List<Transactions> doInBackground(String... index) {
            List<Transactions> transactions = new ArrayList<>();
            TransactionsIndexResponse response = null;
            try {
                // On a non-successful HTTP status getTransactionsFromServer returns null. The
                // getData call then throws, the catch logs the exception, and the empty list
                // created above is returned. The totals, totalPage and message keep their old
                // values in that case.
                response = getTransactionsFromServer(index[0], isShare);
                transactions = response.getData();
                // isShare routes each response one of two ways. A share fetch goes to the
                // share list and the temporary totals. Otherwise it goes to the on-screen list,
                // totals, last page and message. Building a PDF therefore never changes what is
                // displayed.
                if (isShare) {
                    transactionsAtServerShare.addAll(transactions);
                    recievedTemp = response.getTotalRecieved();
                    transferredTemp = response.getTotalTransferred();
                } else {
                    transactionsAtServer.addAll(transactions);
                    recieved = response.getTotalRecieved();
                    transferred = response.getTotalTransferred();
                    totalPage = response.getLastPage();
                    message = response.getMessage();
                }
            } catch (Exception ex) {
                try {
                    ex.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The returned list holds only this page's rows, not the accumulated lists.
            return transactions;
        }

        @Override
        protected void onPostExecute(List<Transactions> result) {
            Utility.hideProgressDialog();
            try {
                // Runs after every fetch, share or not, and shows the fromDate–toDate range
                // currently in effect. The server message is shown only when non-empty. A share
                // task leaves message as "", so it never changes the banner.
                tv_range_total.setText(getString(R.string.bill_date_range, fromDate.format_date_ui(), toDate.format_date_ui()));
                if (!TextUtils.isEmpty(message)) {
                    tv_msg.setText(message);
                    tv_msg.setVisibility(View.VISIBLE);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // For a list fetch, any non-empty page is shown. An empty first page switches to the
            // empty-state layout with both totals at zero. An empty later page changes nothing.
            if (!isShare) {
                isLoading = false;
                if (result != null && result.size() > 0) {
                    UpdateUI(result);
                    tv_total_amt.setText(Utility.format_amount_in_cur(recieved));
                    tv_total_trans.setText(Utility.format_amount_in_cur(transferred));
                    relativeLayout.setVisibility(View.GONE);
                    rv_transactions.setVisibility(View.VISIBLE);
                } else if (currentpageNumber == 1 && (result == null || result.size() == 0)) {
                    tv_total_amt.setText(Utility.format_amount_in_cur(0.0));
                    tv_total_trans.setText(Utility.format_amount_in_cur(0.0));
                    relativeLayout.setVisibility(View.VISIBLE);
                    rv_transactions.setVisibility(View.GONE);
                }
            } else {
                isLoading = false;
                // later loads fill the list again instead of sharing
                shareListClicked = false;
                // The share button is hidden when the share fetch returned no rows. The PDF is
                // still built in that case, as a single page with headings and totals only.
                if (result.size() == 0)
                    tv_share.setVisibility(View.GONE);
                else {
                    tv_share.setVisibility(View.VISIBLE);
                }
                
                // createPdf runs here on the main thread. It uses the accumulated share rows and
                // the totals from the share response, not the on-screen totals.
                createPdf(isWhatsapp, transactionsAtServerShare, Utility.format_amount_in_cur(recievedTemp), Utility.format_amount_in_cur(transferredTemp));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar home arrow behaves like the back button.
        if (id == android.R.id.home) {
            super.onBackPressed();
            return true;
        } else if (id == R.id.action_edit) {
            Intent intent = new Intent(this, CredentialsActivity.class);
            startActivity(intent);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped by LocaleHelper.onAttach before the activity uses it, so
        // resources resolve through the returned context.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_transacions, menu);
        // The toolbar offers a search view and a filter item. The filter item opens the same
        // date-range dialog as the range label.
        MenuItem searchItem = menu.findItem(R.id.action_searchE);
        MenuItem filterItem = menu.findItem(R.id.action_filterE);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        filterItem.setOnMenuItemClickListener(item -> {
            filterExpenseDialog(1);
            return true;
        });
        // Restores the active search text into the recreated search view and expands the view when
        // that text is non-empty.
        searchView.setQuery(searchTransaction, false);
        if (searchTransaction.length() > 0) {
            searchView.setIconified(false);
        }
        searchView.setOnQueryTextListener(new SearchView.
                OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The search is applied only on submit. An empty submission clears the search and
                // reloads every transaction in the range.
                if (TextUtils.isEmpty(query)) {
                    searchTransaction = "";
                } else {
                    searchTransaction = query;
                }
                // Every submit restarts from page 1 with the current date range.
                getTransactionsFromPageOne();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing to the default behaviour, so no fetch runs until
                // submit.
                return false;
            }

        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing the search clears the term and reloads page 1, and the date range is
                // kept.
                searchTransaction = "";
                getTransactionsFromPageOne();
                return false;
            }
        });
        return true;
    }

    /**
     * Builds the range dialog. Type 1 shows the from/to date rows and hides the text field. Any
     * other type hides the date rows and shows the text field. Both callers in this class pass 1.
     * The preset cards apply their range at once. Picker edits go to local copies and are applied
     * by tvNext.
     */
    private void filterExpenseDialog(int type) {

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(TransactionsActivity.this, R.style.dialog_light);
        LayoutInflater inflater = LayoutInflater.from(TransactionsActivity.this);
        View view = inflater.inflate(R.layout.bottom_sheet_expese, null);
        TextView tvLastMonth = view.findViewById(R.id.last_month_desc);
        TextView tvCurrentMonth = view.findViewById(R.id.current_month_desc);
        mBuilder.setView(view);
        final AlertDialog dialog = mBuilder.create();

        dialog.show();

        CardView cvCurrentMonth = view.findViewById(R.id.cv_range_currentMonth);
        CardView cvLastMonth = view.findViewById(R.id.cv_range_lastMonth);
        LinearLayout llFromDate = view.findViewById(R.id.ll_from_date);
        LinearLayout llToDate = view.findViewById(R.id.ll_to_date);
        TextView tvNext = view.findViewById(R.id.tv_next);
        final TextView rftvtodatevalue = view.findViewById(R.id.rf_tv_to_date_value);
        final TextView rftvfromdatevalue = view.findViewById(R.id.rf_tv_from_date_value);
        final EditText searchView = view.findViewById(R.id.searchView);
        tvLastMonth.setText(getString(R.string.totaltransactionsoflastmonth));
        tvCurrentMonth.setText(getString(R.string.totaltransactionsofcurrentmonth));
        if (type == 1) {
            searchView.setVisibility(View.GONE);
            tvNext.setText(R.string.filter);
        } else {
            llFromDate.setVisibility(View.GONE);
            llToDate.setVisibility(View.GONE);
            tvNext.setText(R.string.search);
        }

        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action hides the keyboard. Returning false lets the editor
                // continue its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Utility.hideKeyboardFrom(TransactionsActivity.this, view.getRootView());
                }
                return false;
            }
        });
        searchView.setText(searchTransaction);
        // When the fields are non-null, fromdate and todate are copies of fromDate and toDate.
        // Edits made by the pickers therefore apply only when the filter button is pressed.
        final DateGeneral fromdate = fromDate != null ? fromDate.clone() : new DateGeneral().setFirstDayOfMonth();
        final DateGeneral todate = toDate != null ? toDate.clone() : new DateGeneral();
        try {
            rftvtodatevalue.setText(todate.format_date_ui());
            rftvfromdatevalue.setText(fromdate.format_date_ui());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Current month runs from the first day of this month to today. The fields change
        // immediately, and picker edits and the text field are ignored.
        cvCurrentMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromDate = new DateGeneral().setFirstDayOfMonth();
                toDate = new DateGeneral();
                dialog.dismiss();
                getTransactionsFromPageOne();
            }
        });
        cvLastMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Last month runs from its first to its last day. searchTransaction is left
                // unchanged, so an active search still applies.
                fromDate = new DateGeneral().setFirstDayOfLastMonth();
                toDate = new DateGeneral().setLastDayOfLastMonth();
                dialog.dismiss();
                getTransactionsFromPageOne();


            }
        });
        llFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final DatePickerDialog datePickerDialog = new DatePickerDialog(TransactionsActivity.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        // Saves the current fromdate so it can be restored if the new pick is
                        // rejected.
                        DateGeneral todateShadow = new DateGeneral();
                        todateShadow.setDay(fromdate.getDay());
                        todateShadow.setMonth(fromdate.getMonth());
                        todateShadow.setYear(fromdate.getYear());

                        fromdate.setDay(dayOfMonth);
                        // DatePicker months are zero-based and DateGeneral months are one-based,
                        // hence the +1 here and the -1 when the picker is opened.
                        fromdate.setMonth(monthOfYear + 1);
                        fromdate.setYear(year);
                        long diffInMS = todate.getCorrectCal().getTimeInMillis() - fromdate.getCorrectCal().getTimeInMillis();
                        // toDays truncates. A span of 365 days and 23 hours counts as 365 and
                        // passes, while 366 full days fails the check on the next line.
                        long diffInDays = Math.abs(Math.abs(TimeUnit.MILLISECONDS.toDays(Math.abs(diffInMS))));
                        // This handler enforces only the 365-day span against todate. The order of
                        // the two dates is checked in the to-date handler.
                        if (diffInDays > 365) {
                            Toast.makeText(TransactionsActivity.this, TransactionsActivity.this.getString(R.string.selectDatesInYearRange), Toast.LENGTH_SHORT).show();
                            fromdate.setDay(todateShadow.getDay());
                            fromdate.setMonth(todateShadow.getMonth());
                            fromdate.setYear(todateShadow.getYear());
                            return;
                        }
                        try {
                            rftvfromdatevalue.setText(fromdate.format_date_ui());

                        } catch (ParseException e) {

                            e.printStackTrace();
                        }

                    }
                }, fromdate.getYear(), fromdate.getMonth() - 1, fromdate.getDay());
                // The from date cannot be later than the current moment.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
            }
        });


        llToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final DatePickerDialog datePickerDialog = new DatePickerDialog(TransactionsActivity.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        // Saves the current todate so a rejected pick can be undone.
                        DateGeneral todateShadow = new DateGeneral();
                        todateShadow.setDay(todate.getDay());
                        todateShadow.setMonth(todate.getMonth());
                        todateShadow.setYear(todate.getYear());
                        todate.setDay(dayOfMonth);
                        todate.setMonth(monthOfYear + 1);
                        todate.setYear(year);


                        // Same 365-day span rule as the from-date picker. For example, a todate
                        // 400 days after fromdate gives 400 days, shows the selectDatesInYearRange
                        // toast and restores the old todate.
                        long diffInMS = todate.getCorrectCal().getTimeInMillis() - fromdate.getCorrectCal().getTimeInMillis();
                        long diffInDays = Math.abs(Math.abs(TimeUnit.MILLISECONDS.toDays(diffInMS)));
                        if (diffInDays > 365) {
                            Toast.makeText(TransactionsActivity.this, TransactionsActivity.this.getString(R.string.selectDatesInYearRange), Toast.LENGTH_SHORT).show();
                            todate.setDay(todateShadow.getDay());
                            todate.setMonth(todateShadow.getMonth());
                            todate.setYear(todateShadow.getYear());
                            return;
                        }
                        // When fromdate.greater(todate) reports true, the pick is refused with the
                        // invalidDateSelected toast and todate is restored from the saved copy.
                        if (fromdate.greater(todate)) {
                            Toast.makeText(TransactionsActivity.this, TransactionsActivity.this.getString(R.string.invalidDateSelected), Toast.LENGTH_SHORT).show();
                            todate.setDay(todateShadow.getDay());
                            todate.setMonth(todateShadow.getMonth());
                            todate.setYear(todateShadow.getYear());
                            return;
                        }
                        try {
                            rftvtodatevalue.setText(todate.format_date_ui());
                        } catch (ParseException e) {

                            e.printStackTrace();
                        }

                    }
                }, todate.getYear(), todate.getMonth() - 1, todate.getDay());
                // Hides the calendar view so that only the date selector remains. The maximum is
                // one second before now.
                datePickerDialog.getDatePicker().setCalendarViewShown(false);
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
                datePickerDialog.show();
            }
        });


        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text field is hidden for type 1 and was filled with the current search, so
                // in that case this keeps the existing search.
                searchTransaction = TextUtils.isEmpty(searchView.getText()) ? "" : searchView.getText().toString();
                // Only here do the picker copies replace the activity's range. Dismissing the
                // dialog any other way keeps the old range.
                fromDate = fromdate;
                toDate = todate;
                dialog.dismiss();

                getTransactionsFromPageOne();
            }
        });
    }

    /**
     * Restarts the list from page 1 using the current fromDate, toDate and searchTransaction. It
     * is used by the search, the search close and every filter action.
     */
    private void getTransactionsFromPageOne() {
        currentpageNumber = 1;
        totalPage = 1;
        // This adapter is not attached to the RecyclerView. The visible adapter changes only when
        // UpdateUI receives a non-empty first page.
        recycler_adapter_transaction = new Recycler_Adapter_Transaction(TransactionsActivity.this);
        // The totals restart at zero so that an empty result shows 0.0 rather than the previous
        // range's figures.
        recieved = transferred = 0.0;
        // The literal values here match corePoolSize, maximumPoolSize and keepAliveTime.
        BlockingQueue<Runnable> blockingQueue = new LinkedBlockingQueue<Runnable>(80);
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
                60,
                80,
                10,
                TimeUnit.SECONDS,
                blockingQueue);
        threadPoolExecutor.allowCoreThreadTimeOut(true);

        new RetrieveFeedTask(false).executeOnExecutor(threadPoolExecutor, String.valueOf(currentpageNumber));
    }

    /**
     * Draws the share rows onto 400×600 PDF pages. Page 1 carries the header, totals, date range
     * and 10 rows. Each later page carries a column heading and 15 rows. The file is written to
     * share.pdf and sent with ACTION_SEND to the chosen WhatsApp package through a FileProvider
     * URI.
     */
    private void createPdf(boolean isWhatsapp, List<Transactions> transactionsAtServerShare, String recieved, String transferred) {

        // The display name and number from preferences are printed beside the merchant labels in
        // the header.
        String text = SharedPreferencesManager.getSmsDisplayNameAsDistributor();
        String text1 = SharedPreferencesManager.getSmsDisplayNumber();

        PdfDocument document = new PdfDocument();
        int pagenumber = 1;

        // first page holds 10 rows, every further page 15
        int lengthOfResult = transactionsAtServerShare.size();
        // Worked example: 36 rows give (36−10)/15 = 1 with remainder 11, so one more page is
        // added, making 3 pages. 25 rows give 1 with remainder 0, so 2 pages. 10 or fewer rows fit
        // on one page.
        int total = 1;
        if (lengthOfResult <= 10) {
            total = 1;
        } else {
            int modulus = (lengthOfResult - 10) / 15;
            int remainder = (lengthOfResult - 10) % 15;
            if (remainder != 0) {
                modulus += 1;
            }
            total += modulus;
        }
        // Each page uses the same 400×600 page size. The page number passed to the builder
        // increases with every new page.
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(400, 600, pagenumber).create();
        PdfDocument.Page page = document.startPage(pageInfo);
        Canvas canvas = page.getCanvas();
        Paint paint = new Paint();


        Bitmap originalbBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher);
        // The icon is scaled to 30×30, so every y offset below that adds bitmap.getHeight() is
        // shifted by 30.
        Bitmap bitmap = Bitmap.createScaledBitmap(originalbBitmap, 30, 30, false);

        canvas.drawBitmap(bitmap, 20, 10, null);

        paint.setColor(Color.BLACK);
        paint.setTextSize(12);
        // The app name is drawn to the right of the icon, at x 60 and y 35.
        canvas.drawText(getString(R.string.app_name), bitmap.getWidth() + 30, bitmap.getHeight() + 5, paint);
        paint.setTextSize(10);


        Paint paint21 = new Paint();
        paint21.setColor(Color.parseColor("#e6f3fc"));

        Paint paint2 = new Paint();
        paint2.setColor(Color.BLACK);
        paint2.setTextSize(10);
        paint2.setStyle(Paint.Style.FILL_AND_STROKE);

        Paint paint1 = new Paint();
        paint1.setColor(Color.BLACK);
        paint1.setTextSize(8);
        // The header labels sit at x 15, and their values are drawn at x 200 on the matching y
        // offsets below.
        canvas.drawText(getString(R.string.merchantName), 15, bitmap.getHeight() + 65, paint1);
        canvas.drawText(getString(R.string.merchant) + " " + getString(R.string.mobile_number), 15, bitmap.getHeight() + 80, paint1);
        canvas.drawText(getString(R.string.total_amount), 15, bitmap.getHeight() + 115, paint1);
        canvas.drawText(getString(R.string.amount_transferred), 15, bitmap.getHeight() + 130, paint1);
        canvas.drawText(getString(R.string.date), 15, bitmap.getHeight() + 145, paint1);

        Paint paint3 = new Paint();
        paint3.setColor(Color.parseColor("#1b5e20"));
        paint3.setTextSize(8);
        Paint paint4 = new Paint();
        paint4.setColor(Color.parseColor("#d50000"));
        paint4.setTextSize(8);

        Paint paint5 = new Paint();
        paint5.setColor(Color.BLACK);
        paint5.setTextSize(8);

        // The totals arrive already formatted as currency strings by the caller.
        canvas.drawText(recieved, 200, bitmap.getHeight() + 115, paint1);
        canvas.drawText(transferred, 200, bitmap.getHeight() + 130, paint1);
        // The date line copies the range label's current text, which onPostExecute sets before
        // calling createPdf.
        canvas.drawText(tv_range_total.getText().toString(), 200, bitmap.getHeight() + 145, paint1);

        canvas.drawText(text, 200, bitmap.getHeight() + 65, paint1);
        canvas.drawText(text1, 200, bitmap.getHeight() + 80, paint1);
        // The footer sits near the bottom-right corner, at x 330 and y 578 on a 400×600 page.
        canvas.drawText("Page " + pagenumber + " of " + total, canvas.getWidth() - 70, canvas.getHeight() - 22, paint1);


        Paint paint22 = new Paint();


        // The first page's column heading is drawn lower than on later pages, to leave room for
        // the header block above.
        FirstPageHeading(canvas, paint1, bitmap.getHeight());
        int pagedbyteen = 0;
        for (int i = 0; i < transactionsAtServerShare.size(); i++) {
            Transactions transactions = transactionsAtServerShare.get(i);

            // Alternate rows are shaded: odd indexes are gray and even indexes white. The
            // rectangle is drawn before the text so the text stays on top.
            if (i % 2 != 0) {
                paint22.setColor(Color.parseColor("#ededed"));
            } else {
                paint22.setColor(Color.parseColor("#ffffff"));
            }

            // A null comment is treated as empty, so the split and the narration below still work.
            String comment = transactions.getComment() == null ? "" : transactions.getComment();
            String qty = Utility.format_amount_in_cur(transactions.getOlValue());


            // The text after the first "~" is the narration, cut to 30 characters. A comment
            // without text after a "~" is used whole.
            String[] splitt = comment.split("~");
            String txnTimestamp = transactions.getTxnTimestamp();
            String narration = splitt.length > 1 ? splitt[1] : comment;
            if (narration.length() > 30) {
                narration = narration.substring(0, 30);
            }
            String s = "";

            try {
                // If the timestamp cannot be parsed, the second text line of the row stays empty.
                s = new DateGeneral().format_date_time_ui_two(txnTimestamp);
            } catch (ParseException e) {
                e.printStackTrace();
            }


            if (pagenumber == 1) {
                // On page 1 each row band spans 27 units. It starts at y 241 for the first row and
                // moves down by pagedbyteen.
                canvas.drawRect(10, 211 + bitmap.getHeight() + pagedbyteen, canvas.getWidth() - 10, 238 + bitmap.getHeight() + pagedbyteen, paint22);

                canvas.drawText((i + 1) + "", 15, 226 + bitmap.getHeight() + pagedbyteen, paint1);
                canvas.drawText(narration, 60, 222 + bitmap.getHeight() + pagedbyteen, paint1);
                canvas.drawText(s, 60, 234 + bitmap.getHeight() + pagedbyteen, paint1);
                // Rows of type 1 with no payout id are marked pending in red with a green amount.
                // Type 1 with a payout id of 1 or more are marked settled in green. Every other
                // row puts its amount in red under the x 300 column and "---" under the x 200
                // column.
                if (transactions.getOnlinePayoutId() == 0 && transactions.getOlTypeId() == 1) {
                    canvas.drawText(getString(R.string.pending), 300, 226 + bitmap.getHeight() + pagedbyteen, paint4);
                    canvas.drawText(qty, 200, 226 + bitmap.getHeight() + pagedbyteen, paint3);
                } else if (transactions.getOnlinePayoutId() >= 1 && transactions.getOlTypeId() == 1) {
                    canvas.drawText(getString(R.string.settled), 300, 226 + bitmap.getHeight() + pagedbyteen, paint3);
                    canvas.drawText(qty, 200, 226 + bitmap.getHeight() + pagedbyteen, paint3);
                } else {
                    canvas.drawText(qty, 300, 226 + bitmap.getHeight() + pagedbyteen, paint4);
                    canvas.drawText("---", 200, 226 + bitmap.getHeight() + pagedbyteen, paint4);
                }
            } else {
                // On later pages the rows start higher, at y 101, just below the column heading
                // that OtherPageHeading draws.
                canvas.drawRect(10, 71 + bitmap.getHeight() + pagedbyteen, canvas.getWidth() - 10, 97 + bitmap.getHeight() + pagedbyteen, paint22);

                canvas.drawText((i + 1) + "", 15, 86 + bitmap.getHeight() + pagedbyteen, paint1);
                canvas.drawText(narration, 60, 82 + bitmap.getHeight() + pagedbyteen, paint1);
                canvas.drawText(s, 60, 94 + bitmap.getHeight() + pagedbyteen, paint1);
                if (transactions.getOnlinePayoutId() == 0 && transactions.getOlTypeId() == 1) {
                    canvas.drawText(getString(R.string.pending), 300, 86 + bitmap.getHeight() + pagedbyteen, paint4);
                    canvas.drawText(qty, 200, 86 + bitmap.getHeight() + pagedbyteen, paint3);
                } else if (transactions.getOnlinePayoutId() >= 1 && transactions.getOlTypeId() == 1) {
                    canvas.drawText(getString(R.string.settled), 300, 86 + bitmap.getHeight() + pagedbyteen, paint3);
                    canvas.drawText(qty, 200, 86 + bitmap.getHeight() + pagedbyteen, paint3);
                } else {
                    canvas.drawText(qty, 300, 86 + bitmap.getHeight() + pagedbyteen, paint4);
                    canvas.drawText("---", 200, 86 + bitmap.getHeight() + pagedbyteen, paint4);
                }

            }

            // Row pitch is 27. Ten rows on page 1 use offsets 0 to 243, and fifteen rows on later
            // pages use 0 to 378.
            pagedbyteen += 27;


            if (pagenumber == 1) {
                // After the tenth row (index 9) a second page starts, but only if more rows
                // follow. This keeps a trailing blank page out of the document.
                if (i == 9) {
                    //        make new page - it will be pagenumber 2 - as its 2nd page
                    if (transactionsAtServerShare.size() > 10) {
                        pagenumber++;
                        document.finishPage(page);
                        pageInfo = new PdfDocument.PageInfo.Builder(400, 600, pagenumber).create();
                        page = document.startPage(pageInfo);
                        canvas = page.getCanvas();

                        canvas.drawBitmap(bitmap, 20, 10, null);

                        Paint paint7 = new Paint();
                        paint7.setColor(Color.BLACK);
                        paint7.setTextSize(12);
                        canvas.drawText(getString(R.string.app_name), bitmap.getWidth() + 30, bitmap.getHeight() + 5, paint7);

                        canvas.drawText("Page " + pagenumber + " of " + total, canvas.getWidth() - 70, canvas.getHeight() - 22, paint1);

                        OtherPageHeading(canvas, paint1, bitmap.getHeight());

                        pagedbyteen = 0;
                    }
                }

            }


            // On later pages ii counts rows past index 9, so a page closes after indexes 24, 39,
            // 54 and so on, 15 rows each. For example, with 25 rows, index 24 is the last row,
            // lengthOfResult−1 > i is false, and no empty third page is opened.
            if (pagenumber > 1) {
                int i1 = 9;
                int ii = i - i1;
                if (ii != 0 && ii % 15 == 0) {

                    if (lengthOfResult - 1 > i) {

                        pagenumber++;
                        document.finishPage(page);
                        pageInfo = new PdfDocument.PageInfo.Builder(400, 600, pagenumber).create();
                        page = document.startPage(pageInfo);
                        canvas = page.getCanvas();

                        canvas.drawBitmap(bitmap, 20, 10, null);

                        Paint paint7 = new Paint();
                        paint7.setColor(Color.BLACK);
                        paint7.setTextSize(12);
                        canvas.drawText(getString(R.string.app_name), bitmap.getWidth() + 30, bitmap.getHeight() + 5, paint7);

                        canvas.drawText("Page " + pagenumber + " of " + total, canvas.getWidth() - 70, canvas.getHeight() - 22, paint1);
                        OtherPageHeading(canvas, paint1, bitmap.getHeight());

                        pagedbyteen = 0;
                    }


                }
            }


        }


        // The page still open is finished, and this must happen before writeTo. With no rows this
        // is page 1, holding only the header.
        document.finishPage(page);

        File mFile;
        // From API 30 the file goes to the app's external cache directory. Below that it goes to
        // the shared Pictures directory, which is why the share button checks storage permission
        // on those versions.
        File path = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? mContext.getExternalCacheDir() : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        File file = new File(path.getAbsolutePath());
        if (!file.exists()) {
            try {
                file.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String fileName = "share.pdf";
        mFile = new File(file, fileName);
        // The name is fixed, so each share deletes the previous share.pdf before creating a new
        // one.
        if (mFile.exists()) {
            try {
                mFile.delete();
                File fdelete = new File(mFile.getCanonicalPath());
                fdelete.delete();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (!mFile.exists()) {
            try {
                mFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            // Try-with-resources closes the stream even if writeTo throws. The outer catch then
            // logs the failure, and nothing is sent.
            try (FileOutputStream outputStream = new FileOutputStream(mFile)) {
                document.writeTo(outputStream);
            }

            try {
                Context context = this;
                // getUriForFile needs this authority to match a FileProvider declared for the app,
                // with a path that covers the chosen directory. Otherwise it throws and the catch
                // below logs it.
                Uri uri = FileProvider.getUriForFile(context, "com.paper.fileprovider", mFile);
                Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
                try {
                    // isWhatsapp true targets "com.whatsapp" and false targets "com.whatsapp.w4b".
                    if (isWhatsapp)
                        whatsappIntent.setPackage("com.whatsapp");
                    else
                        whatsappIntent.setPackage("com.whatsapp.w4b");
                    whatsappIntent.setType("application/pdf");
                    whatsappIntent.putExtra("jid", SharedPreferencesManager.getSharedString(TransactionsActivity.this, "country_code", "+91").replaceAll("\\" +
                            "+", "") + "" + "".replaceAll("\\+", "") + "@s.whatsapp.net");
                    whatsappIntent.putExtra(Intent.EXTRA_TEXT, "");
                    whatsappIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    // Grants the receiving app read access to the content URI. Without it the
                    // recipient could not open the PDF.
                    whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // If the target package is not installed, startActivity throws. The catch only
                    // logs it, and the user sees nothing.
                    startActivity(whatsappIntent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Reached on every path once writing and sending have been attempted. It releases the
        // document whether or not the share succeeded.
        document.close();

    }

    /**
     * Draws the orange column heading band for pages after the first, 40 units below the icon's
     * height (y 70 to 100 with the 30-unit icon), with white labels at the same x positions as the
     * row columns.
     */
    private void OtherPageHeading(Canvas canvas, Paint paint1, int height) {
        Paint paint0 = new Paint();

        Paint paint4 = new Paint();
        paint4.setTextSize(8);
        paint4.setColor(Color.parseColor("#ffffff"));


        // The label baseline is at height+55, which is the middle of the 30-unit band that starts
        // here.
        int startY = height + 40;
        paint0.setColor(Color.parseColor("#f7941e"));
        canvas.drawRect(10, startY, canvas.getWidth() - 10, startY + 30, paint0);
        canvas.drawText(getString(R.string.sno), 15, height + 55, paint4);
        canvas.drawText(getString(R.string.NAME), 60, height + 55, paint4);
        canvas.drawText(getString(R.string.PAYAMOUNT), 200, height + 55, paint4);
        canvas.drawText(getString(R.string.BANKTRANSFERRED), 300, height + 55, paint4);

        canvas.drawLine(10, startY, canvas.getWidth() - 10, startY, paint0);
        canvas.drawLine(10, startY + 30, canvas.getWidth() - 10, startY + 30, paint0);

    }

    /**
     * Draws the orange column heading band on page 1, 185 units below the icon's height, so it
     * sits under the header labels and totals. The white labels line up with the row columns at x
     * 15, 60, 200 and 300.
     */
    private void FirstPageHeading(Canvas canvas, Paint paint1, int height) {
        Paint paint0 = new Paint();
        paint0.setColor(Color.parseColor("#f7941e"));
        Paint paint4 = new Paint();
        paint4.setTextSize(8);
        paint4.setColor(Color.parseColor("#ffffff"));

        // With the 30-unit icon the band starts at y 215, and the labels sit on y 230.
        int startY = height + 185;
        canvas.drawRect(10, startY, canvas.getWidth() - 10, startY + 30, paint0);
        canvas.drawText(getString(R.string.sno), 15, height + 200, paint4);
        canvas.drawText(getString(R.string.NAME), 60, height + 200, paint4);
        canvas.drawText(getString(R.string.PAYAMOUNT), 200, height + 200, paint4);
        canvas.drawText(getString(R.string.BANKTRANSFERRED), 300, height + 200, paint4);
        canvas.drawLine(10, startY, canvas.getWidth() - 10, startY, paint0);
        canvas.drawLine(10, startY + 25, canvas.getWidth() - 10, startY + 25, paint0);


    }

    /**
     * Performs a synchronous Retrofit call, so it must only run off the main thread, as it does
     * from doInBackground. It returns the body on success and null on a non-2xx status. Network
     * errors propagate to the caller.
     */
    private TransactionsIndexResponse getTransactionsFromServer(String page, boolean share) throws Exception {
        Map<String, String> request = new HashMap<>();
        // The request always carries the search term, using "" when no search is active.
        request.put("search", searchTransaction);
        // pdf=1 is sent only for a share fetch.
        if (share) {
            request.put("pdf", "1");
        }
        try {
            // If formatting throws, any date key not yet added is left out of the request. A null
            // field is sent as an empty string.
            request.put("from_date", fromDate != null ? fromDate.format_date_db() : "");
            request.put("to_date", toDate != null ? toDate.format_date_db() : "");
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The page number travels in the relative URL's query string, and the filters are sent
        // through the request map.
        Response<TransactionsIndexResponse> response = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v5+json")
                .transactionsIndex(request, "api/users/online-transaction-paginate?page=" + page).execute();
        if (response.isSuccessful()) {
            return response.body();
        } else {
            return null;
        }
    }

    /**
     * Shows a page of rows. Page 1 replaces the adapter and sets up infinite scrolling. Later
     * pages are appended to the existing adapter. It is called only with non-empty lists.
     */
    private void UpdateUI(List<Transactions> transactions) {
        if (transactions.size() == 0)
            tv_share.setVisibility(View.GONE);
        else {
            tv_share.setVisibility(View.VISIBLE);
        }
        // Page 1 gets a fresh adapter built on this page's list, which drops the rows of any
        // earlier range or search.
        if (currentpageNumber == 1) {
            recycler_adapter_transaction = new Recycler_Adapter_Transaction(TransactionsActivity.this, transactions);
            rv_transactions.setAdapter(recycler_adapter_transaction);
            // Removing the old listeners first means repeated reloads never stack several
            // listeners, each of which would start its own page fetch.
            rv_transactions.clearOnScrollListeners();
            rv_transactions.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();
                    // The next page is loaded when no fetch is running, more pages remain, and the
                    // last item is on screen. For example, 10 visible children starting at
                    // position 40 of 50 give 50 ≥ 50, so the next page is requested.
                    if (!isLoading && currentpageNumber < totalPage) {
                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount && pastVisibleItems >= 0) {
                            // The page number is raised before the task starts, so the task
                            // requests the new page. onPreExecute then sets isLoading before this
                            // callback returns, which blocks a second trigger.
                            currentpageNumber += 1;
                            BlockingQueue<Runnable> blockingQueue = new LinkedBlockingQueue<Runnable>(maximumPoolSize);
                            ThreadPoolExecutor pauseResumeExecutor = new ThreadPoolExecutor(
                                    corePoolSize,
                                    maximumPoolSize,
                                    keepAliveTime,
                                    TimeUnit.SECONDS,
                                    blockingQueue);
                            pauseResumeExecutor.allowCoreThreadTimeOut(true);
                            new RetrieveFeedTask(false)
                                    .executeOnExecutor(pauseResumeExecutor, String.valueOf(currentpageNumber));
                        }
                    }
                }
            });
        } else {
            // Later pages are handed to the current adapter's addList rather than replacing it.
            recycler_adapter_transaction.addList(transactions);
        }
    }
}
