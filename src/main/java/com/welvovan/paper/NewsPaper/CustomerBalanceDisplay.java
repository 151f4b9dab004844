/*
 * Shows one customer's balance history, fetched page by page from the server, and lets the user
 * delete selected entries on the server or share the history as a PDF through WhatsApp. onCreate
 * maps the local customer id to a server id and starts GetBalanceSheet for page 1. Its background
 * step calls getBalancesFromServer, and its main-thread step appends the rows to
 * customerBalancesList and calls UpdateUI, which builds or refreshes the adapter. A scroll
 * listener requests the next page while the server reports more pages and no load is running.
 * Deleting goes from long-click selection in the adapter through a confirm dialog to
 * deleteBillPayments, which reloads from page 1. Sharing either opens ShareWhatsappDialog or has
 * createPdf draw the rows onto pages, write share.pdf and send it through a FileProvider URI.
 */
package com.welvovan.paper.NewsPaper;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.ExistingWorkPolicy;
import androidx.work.WorkManager;

import com.welvovan.paper.Dialog.ShareWhatsappDialog;
import com.welvovan.paper.MyApplication;
import com.welvovan.paper.R;
import com.welvovan.paper.data.DbContract;
import com.welvovan.paper.service.UserListInterface;
import com.welvovan.paper.service.UserListService;
import com.welvovan.paper.sync.CustomerBalance;
import com.welvovan.paper.sync.CustomerBalanceGetResponse;
import com.welvovan.paper.sync.CustomerLocalServer;
import com.welvovan.paper.sync.CustomerUpdateRequest;
import com.cyrovia.common.model.Customer_id;
import com.cyrovia.common.model.DeleteBillRequest.DeleteBillRequest;
import com.cyrovia.common.model.TransactionTransfer;
import com.cyrovia.common.model.UpdateGenralResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the loader callbacks for a local content-provider query of balance rows. The list
 * itself is filled only from the server through GetBalanceSheet.
 */
public class CustomerBalanceDisplay extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Positions in BALANCE_COLUMNS of a loaded cursor row. For example, 5 is txn_id and 8 is
     * txn_name. Position 6, txn_timestamp, has no constant.
     */
    static final int COL_CUSTOMER_ID = 1;
    static final int COL_PREVIOUS_BALANCE = 2;
    static final int COL_TXN_AMOUNT = 3;
    static final int COL_CURRENT_BALANCE = 4;
    static final int COL_TXN_ID = 5;
    static final int COL_TXN_TYPE_ID = 7;
    static final int COL_TXN_NAME = 8;
    private static final int BALANCE_LOADER = 0;
    private static final String[] BALANCE_COLUMNS = {
            "_id",
            "customer_id",
            "previous_balance",
            "txn_amount",
            "current_balance",
            "txn_id",
            "txn_timestamp",
            "txn_type_id",
            "txn_name",

    };
    /**
     * Request code compared in onRequestPermissionsResult. Only results with this code can open
     * the settings screen.
     */
    private static final int REQUEST_PERMISSION = 101;
    /**
     * mContext, mActivity and TAG all refer to this activity instance. They let inner listeners
     * reach it without the qualified this.
     */
    private Context mContext = this;
    private Activity mActivity = this;
    private CustomerBalanceDisplay TAG = this;

    private int customerId;
    private int local_cid;
    private RecyclerView mBalanceList;
    private ArrayList<CustomerBalance> customerBalancesList = new ArrayList<>();

    /**
     * Page number of the most recent load. Scrolling advances it, and each successful response
     * overwrites it with the server's current_page.
     */
    private int currentpageNumber = 1;
    /**
     * Set in onPreExecute and cleared in onPostExecute. The scroll listener checks it so that only
     * one page request runs at a time.
     */
    private boolean isLoadingPage = false;
    int lastListSize = 0;
    /**
     * Starts at 0, so before the first response the test currentpageNumber < lastpageNumber (1 <
     * 0) is false and scrolling loads nothing.
     */
    private int lastpageNumber;

    /**
     * The two clients differ only in the media-type string given to createService.
     * getBalancesFromServer picks one by role.
     */
    private UserListInterface CustomerServiceV5 = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v5+json");
    private UserListInterface CustomerServiceV4 = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v4+json");
    private BalanceSheetAdapter balanceSheetAdapter;
    private LinearLayout ll_topView;
    private ImageView iv_delete;
    private RelativeLayout tv_share;
    private String Mobile;
    private String customerName;
    private LinearLayout rootview;
    private RelativeLayout rl_main;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_display);
        rootview = findViewById(R.id.rootview);
        // Installs a VM policy built with no detections. From here on, none of StrictMode's
        // VM-wide checks apply to the process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle(R.string.title_balance_history);
        }
        //getting local for transaction request
        Intent intent = getIntent();
        // Local customer id from the launching intent. It filters the local loader query and is
        // passed on to TransactionDisplay.
        local_cid = intent.getExtras().getInt(Utility.CUSTOMER_EXTRA_TAG);
        ll_topView = findViewById(R.id.ll_topView);
        //getting server id for request
        CustomerLocalServer customerLocalServer = new CustomerLocalServer();
        // Server-side id for the same customer. The balance-sheet and delete requests send this
        // id, not local_cid.
        customerId = customerLocalServer.IDLocaltoServer(mContext).get(local_cid);
        Mobile = getIntent().getStringExtra("Mobile");
        customerName = getIntent().getStringExtra("customerName");
        rl_main = findViewById(R.id.rl_main);
        iv_delete = findViewById(R.id.iv_delete);
        mBalanceList = findViewById(R.id.lv_balance);
        mBalanceList.setVisibility(View.VISIBLE);
        mBalanceList.setLayoutManager(new LinearLayoutManager(this));

        // Being offline only shows a message. The page-1 fetch below is still started.
        boolean isConnected = Utility.isNetworkAvailable(this);
        if (!isConnected) {
            CheckConstraint.getbuilder(this, getString(R.string.please_connect_to_internet));
        }

        tv_share = findViewById(R.id.tv_share);
        tv_share.setVisibility(View.VISIBLE);

        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storage permissions are checked only up to API 32, and the popup shows when write
                // or read is denied. From API 33 the share goes ahead without this check.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2
                        && (ContextCompat.checkSelfPermission(CustomerBalanceDisplay.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(CustomerBalanceDisplay.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                    Utility.showdialogWritePermissionPopup(CustomerBalanceDisplay.this, false);
                } else {
                    // When this check returns false, the PDF is built and sent right away with
                    // isWhatsApp true, which targets the com.whatsapp package. Otherwise the
                    // bottom sheet decides how to share.
                    boolean whatsappInstalledOrNot = Utility.whatsappBusinessInstalledOrNot(CustomerBalanceDisplay.this);
                    if (!whatsappInstalledOrNot) {
                        try {
                            createPdf(customerBalancesList, customerName, Mobile, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // The dialog reads this static list, so it is refilled with the rows
                        // loaded so far right before the sheet opens. Pages loaded later are not
                        // added to it.
                        ShareWhatsappDialog.customerBalancesList.clear();
                        ShareWhatsappDialog.customerBalancesList.addAll(customerBalancesList);
                        openBottomShare();
                    }
                }
            }
        });

        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting is gated on a non-empty stored plan end date. Without one, the
                // premium-feature prompt is shown instead.
                String planEndData = SharedPreferencesManager.getSharedString(CustomerBalanceDisplay.this, "plan_end_date");
                if (planEndData != null && !planEndData.isEmpty()) {
                    if (balanceSheetAdapter != null) {
                        // Selection lives in the adapter. The confirm dialog opens only when at
                        // least one id is selected, and otherwise a message asks for a selection.
                        if (balanceSheetAdapter.getSelectedId().size() > 0) {
                            AskOption().show();
                        } else {
                            CheckConstraint.getbuilder(mActivity, getString(R.string.pleaseSelectAtleastOne));
                        }
                    } else {
                        CheckConstraint.getbuilder(mActivity, getString(R.string.pleaseSelectAtleastOne));
                    }
                } else {
                    Utility.showPremiumFeature(CustomerBalanceDisplay.this, false);
                }
            }
        });
        mBalanceList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager lmgr = (LinearLayoutManager) mBalanceList.getLayoutManager();
                // childCount is the number of rows currently laid out, and itemCount is the total
                // in the adapter.
                int childCount = lmgr.getChildCount();
                int itemCount = lmgr.getItemCount();
                int firstVisibleItemPosition = lmgr.findFirstVisibleItemPosition();

                // load the next page once the end of the list is reached
                if (currentpageNumber < lastpageNumber && !isLoadingPage) {
                    // True once the last row is on screen. For example, with firstVisible 12,
                    // childCount 8 and itemCount 20, 12 + 8 >= 20 triggers a load.
                    if ((childCount + firstVisibleItemPosition) >= itemCount) {
                        // findFirstVisibleItemPosition returns -1 when nothing is laid out, and
                        // this check keeps that case from loading.
                        if (firstVisibleItemPosition >= 0) {
                            // Advanced before the request is sent. onPostExecute later replaces it
                            // with the page the server says it returned.
                            currentpageNumber++;
                            final int maxCPU = 60;
                            final int maxQueueSize = 80;
                            final int keepaliveTime = 10;
                            final TimeUnit timeUnit = TimeUnit.SECONDS;
                            final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(maxQueueSize);
                            // Each fetch gets its own pool: 60 core threads, at most 80 threads
                            // and a queue of 80 tasks, with threads above the core count kept idle
                            // for 10 seconds.
                            Executor threadPoolExecutor = new ThreadPoolExecutor(maxCPU, maxQueueSize, keepaliveTime, timeUnit, workQueue);
                            // executeOnExecutor runs onPreExecute synchronously on this thread, so
                            // isLoadingPage is already true before the next scroll event. shutdown
                            // afterwards still lets the submitted task finish but refuses new
                            // ones.
                            new GetBalanceSheet().executeOnExecutor(threadPoolExecutor, String.valueOf(currentpageNumber));
                            ((ThreadPoolExecutor) threadPoolExecutor).shutdown();
                        }
                    }
                }
            }
        });

        final int maxCPU = 60;
        final int maxQueueSize = 80;
        final int keepaliveTime = 10;
        final TimeUnit timeUnit = TimeUnit.SECONDS;
        final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(maxQueueSize);
        Executor threadPoolExecutor = new ThreadPoolExecutor(maxCPU, maxQueueSize, keepaliveTime, timeUnit, workQueue);
        // Initial load of page 1, using the same one-pool-per-fetch pattern as the scroll
        // listener.
        new GetBalanceSheet().executeOnExecutor(threadPoolExecutor, String.valueOf(currentpageNumber));
        ((ThreadPoolExecutor) threadPoolExecutor).shutdown();

    }

    /**
     * Shows the share bottom sheet with the customer's name and mobile as arguments. The rows
     * reach it through the static list filled before this call.
     */
    private void openBottomShare() {

        ShareWhatsappDialog addBillingDetailBottomSheet = new ShareWhatsappDialog();
        Bundle bundle = new Bundle();
        bundle.putString("customerName", customerName);
        bundle.putString("Mobile", Mobile);


        // onDetailSet does nothing here. Only the show and hide callbacks change this screen.
        addBillingDetailBottomSheet.setCallBack(new ShareWhatsappDialog.OnDetailSet() {
            @Override
            public void onDetailSet(CustomerUpdateRequest customerUpdateRequest) {
            }

            @Override
            public void onShow() {
                // Shrinks the root layout to 97% while the sheet is open. onHide restores full
                // size.
                rootview.animate()
                        .scaleX(.97f)
                        .scaleY(.97f)
                        .start();
            }

            @Override
            public void onHide() {
                rootview.animate()
                        .scaleX(1f)
                        .scaleY(1f)
                        .start();
                // The sheet is dismissed from its own hide callback, after the scale-back
                // animation has started.
                addBillingDetailBottomSheet.dismiss();
            }
        });

        addBillingDetailBottomSheet.setArguments(bundle);
        addBillingDetailBottomSheet.show(getSupportFragmentManager(), "Billing");

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // When the first permission is denied and the system will no longer show a rationale for
        // it, the app's settings screen is opened as the only place left to grant it. The flags
        // keep that screen out of this task's back stack and out of recents.
        if (requestCode == REQUEST_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED
                    && !shouldShowRequestPermissionRationale(permissions[0])) {
                // Open App Settings in device
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // The package: URI points the settings screen at this app's own details page.
                intent.setData(Uri.parse("package:" + getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(intent);
            }
        }
    }

    /**
     * Draws up to 10 rows on page 1 and 15 on each later page onto 400 by 600 point pages, writes
     * them to share.pdf and sends it with an ACTION_SEND intent. isWhatsApp chooses the target
     * package.
     */
    private void createPdf(List<CustomerBalance> customerBalancesList, String CustomerName, String CustomerMobile,
                           boolean isWhatsApp) {

        // A missing mobile is shown as a dash placeholder in the PDF. The same value is later used
        // to build the recipient jid.
        if (CustomerMobile == null || CustomerMobile.isEmpty()) {
            CustomerMobile = "-------------";
        }
        String MerchantName = SharedPreferencesManager.getSmsDisplayNameAsDistributor();
        String displayNumber = SharedPreferencesManager.getSmsDisplayNumber();
        if (displayNumber == null || displayNumber.isEmpty()) {
            displayNumber = "-------------";
        }
        // Page count example: 26 rows leave 16 after page 1, so 16 / 15 = 1 with remainder 1,
        // giving 2 pages plus the first, which is 3. With 25 rows, 15 / 15 = 1 with remainder 0,
        // giving 1 + 1 = 2.
        int totalRecord = customerBalancesList.size();
        int NumberOfPages = 1;

        // first page holds 10 rows, every further page 15
        if (totalRecord > 10) {
            int remaining = totalRecord - 10;
            int intPages = remaining / 15;
            int Pages = remaining % 15;

            if (Pages != 0) {
                NumberOfPages = intPages + 1;
            } else {
                NumberOfPages = intPages;
            }
            NumberOfPages = NumberOfPages + 1;
        }


        PdfDocument pdfDocument = new PdfDocument();

        // Vertical offset of the current row inside the page's row area. It grows by 27 per row
        // and goes back to 0 on every new page.
        int y = 0;
        PdfDocument.PageInfo pageInfo =
                new PdfDocument.PageInfo.Builder(400, 600, 1).create();

        PdfDocument.Page myPage =
                pdfDocument.startPage(pageInfo);

        Canvas canvas = myPage.getCanvas();
        Paint paint = new Paint();

        //Add images/icons, etc to PDF Document.
        Bitmap bitmapLogo = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        // The logo is scaled to 30 by 30, so resizeSmall.getHeight() is 30. Every y below is 30
        // plus a fixed offset: for example, the app name baseline is at 35 and its x is 30 + 30 =
        // 60.
        Bitmap resizeSmall = Bitmap.createScaledBitmap(bitmapLogo, 30, 30, false);
        canvas.drawBitmap(resizeSmall, 20, 10, null);

        paint.setColor(Color.BLACK);
        paint.setTextSize(12);
        canvas.drawText(getString(R.string.app_name), resizeSmall.getWidth() + 30, resizeSmall.getHeight() + 5, paint);
        paint.setTextSize(10);
        Paint mpaint = new Paint();
        mpaint.setColor(Color.parseColor("#e6f3fc"));
        Paint paint_new = new Paint();
        paint_new.setColor(Color.BLACK);
        paint_new.setTextSize(10);
        paint_new.setStyle(Paint.Style.FILL_AND_STROKE);
        Paint black = new Paint();
        black.setColor(Color.BLACK);
        black.setTextSize(8);

        // Labels sit at x 15 and their values at x 200, on baselines 95 and 110 for the merchant
        // and 145 and 160 for the customer.
        canvas.drawText(getString(R.string.merchantName), 15, resizeSmall.getHeight() + 65, black);
        canvas.drawText(getString(R.string.merchant) + getString(R.string.mobile_number), 15, resizeSmall.getHeight() + 80, black);
        canvas.drawText(getString(R.string.customer_name), 15, resizeSmall.getHeight() + 115, black);
        canvas.drawText(getString(R.string.mobile_number), 15, resizeSmall.getHeight() + 130, black);

        Paint greenPaint = new Paint();
        greenPaint.setColor(Color.parseColor("#1b5e20"));
        greenPaint.setTextSize(8);
        Paint redPaint = new Paint();
        redPaint.setColor(Color.parseColor("#d50000"));
        redPaint.setTextSize(8);
        Paint blackPaint = new Paint();
        blackPaint.setColor(Color.BLACK);
        blackPaint.setTextSize(8);

        canvas.drawText(CustomerName, 200, resizeSmall.getHeight() + 115, black);
        canvas.drawText(CustomerMobile, 200, resizeSmall.getHeight() + 130, black);
        canvas.drawText(MerchantName, 200, resizeSmall.getHeight() + 65, black);
        canvas.drawText(displayNumber, 200, resizeSmall.getHeight() + 80, black);

        // The footer label is placed 70 points from the right edge and 22 from the bottom, which
        // is (330, 578) on this page size.
        canvas.drawText("Page 1 of " + NumberOfPages, canvas.getWidth() - 70, canvas.getHeight() - 22, black);

        Paint paint1 = new Paint();

        // Draws the column header band for page 1. Later pages use OtherPageHeading, whose band
        // sits higher.
        FirstPageHeading(canvas, black, resizeSmall.getHeight());

        String txnName = "";
        int pageNumber = 1;
        for (int i = 0; i < customerBalancesList.size(); i++) {
            CustomerBalance customerBalance = customerBalancesList.get(i);
            // Zebra striping: odd indices get one fill and even indices the other. The rectangle
            // is drawn before the row's text so the text stays on top.
            if (i % 2 != 0) {
                paint1.setColor(Color.parseColor("#ededed"));
            } else {
                paint1.setColor(Color.parseColor("#ffffff"));
            }
            String date = "";
            // The timestamp is split on spaces, and element 0, the part before the first space, is
            // used as the date.
            String[] chup = customerBalance.getTxn_timestamp().split(" ");

            boolean daatedit = false;
            // Only type 3 sets the flag. Types 1 and 2 leave date empty and show their transaction
            // name instead.
            if (customerBalance.getTxn_type_id() == 1) {
            } else if (customerBalance.getTxn_type_id() == 2) {
            } else if (customerBalance.getTxn_type_id() == 3) {
                daatedit = true;
            }


            try {
                // The date text is built only for type 3. If formatting throws ParseException,
                // date stays empty and the row shows no text in that column.
                if (daatedit) {
                    txnName = getString(R.string.changed);
                    date = txnName + " " + getString(R.string.on) + " " + Utility.format_date_ui_from_db(chup[0]);
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Page-1 rows sit below the customer block. For the first row (y 0) the band spans 241
            // to 268 and the text baseline is 256.
            if (pageNumber == 1) {

                canvas.drawRect(10, resizeSmall.getHeight() + 211 + y, canvas.getWidth() - 10, resizeSmall.getHeight() + 238 + y, paint1);
                canvas.drawText("" + (i + 1), 15, resizeSmall.getHeight() + 226 + y, black);

                if (customerBalance.getTxn_type_id() == 1) {
                    canvas.drawText("(+) " + Utility.format_amount_in_cur(customerBalance.getTxn_amount()), 200, resizeSmall.getHeight() + 226 + y, greenPaint);
                    if (customerBalance.getTxn_name().length() > 22) {
                        canvas.drawText(customerBalance.getTxn_name().substring(0, 21), 60, resizeSmall.getHeight() + 224 + y, black);
                        canvas.drawText(customerBalance.getTxn_name().substring(21), 60, resizeSmall.getHeight() + 232 + y, black);
                    } else {
                        canvas.drawText(customerBalance.getTxn_name(), 60, resizeSmall.getHeight() + 226 + y, black);
                    }
                } else if (customerBalance.getTxn_type_id() == 2) {
                    String name = customerBalance.getTxn_name();
                    // The word "recorded" is removed from type 2 names before their length is
                    // measured for wrapping.
                    if (name.contains("recorded")) {
                        name = name.replace("recorded", "");
                    }

                    canvas.drawText("(-) " + Utility.format_amount_in_cur(customerBalance.getTxn_amount()), 200, resizeSmall.getHeight() + 226 + y, redPaint);
                    if (name.length() > 22) {
                        canvas.drawText(name.substring(0, 21), 60, resizeSmall.getHeight() + 224 + y, black);
                        canvas.drawText(name.substring(21), 60, resizeSmall.getHeight() + 232 + y, black);
                    } else {
                        canvas.drawText(name, 60, resizeSmall.getHeight() + 226 + y, black);
                    }
                } else if (customerBalance.getTxn_type_id() == 3) {
                    canvas.drawText(date, 60, resizeSmall.getHeight() + 226 + y, black);
                    // For type 3 the sign comes from the direction of the balance change, and the
                    // amount is printed as stored. Equal balances fall to "(-)".
                    if (customerBalance.getPrevious_balance() < customerBalance.getCurrent_balance()) {
                        canvas.drawText("(+) " + Utility.format_amount_in_cur(customerBalance.getTxn_amount()), 200, resizeSmall.getHeight() + 226 + y, greenPaint);
                    } else {
                        canvas.drawText("(-) " + Utility.format_amount_in_cur(customerBalance.getTxn_amount()), 200, resizeSmall.getHeight() + 226 + y, redPaint);
                    }
                }

                // Final balance column at x 300: positive is labelled outstanding, negative
                // advance and zero with the zero label, each in its own paint.
                if (customerBalance.getCurrent_balance() > 0) {
                    canvas.drawText(Utility.format_amount_in_cur(customerBalance.getCurrent_balance()) + "(" + mContext.getString(R.string.outstanding) + ")", 300, resizeSmall.getHeight() + 226 + y, greenPaint);
                } else if (customerBalance.getCurrent_balance() < 0) {
                    canvas.drawText(Utility.format_amount_in_cur(customerBalance.getCurrent_balance()) + "(" + mContext.getString(R.string.advance) + ")", 300, resizeSmall.getHeight() + 226 + y, redPaint);
                } else {
                    canvas.drawText(Utility.format_amount_in_cur(customerBalance.getCurrent_balance()) + "(" + mContext.getString(R.string.zero) + ")", 300, resizeSmall.getHeight() + 226 + y, blackPaint);
                }
            } else {

                // Rows on later pages start right under that page's header band. For the first row
                // the band spans 101 to 127 and the baseline is 116.
                canvas.drawRect(10, resizeSmall.getHeight() + 71 + y, canvas.getWidth() - 10, resizeSmall.getHeight() + 97 + y, paint1);
                canvas.drawText("" + (i + 1), 15, resizeSmall.getHeight() + 86 + y, black);

                // Same balance labelling and transaction columns as page 1, shifted to this page's
                // row offsets.
                if (customerBalance.getCurrent_balance() > 0) {
                    canvas.drawText(Utility.format_amount_in_cur(customerBalance.getCurrent_balance()) + "(" + mContext.getString(R.string.outstanding) + ")", 300, resizeSmall.getHeight() + 86 + y, greenPaint);
                } else if (customerBalance.getCurrent_balance() < 0) {
                    canvas.drawText(Utility.format_amount_in_cur(customerBalance.getCurrent_balance()) + "(" + mContext.getString(R.string.advance) + ")", 300, resizeSmall.getHeight() + 86 + y, redPaint);
                } else {
                    canvas.drawText(Utility.format_amount_in_cur(customerBalance.getCurrent_balance()) + "(" + mContext.getString(R.string.zero) + ")", 300, resizeSmall.getHeight() + 86 + y, blackPaint);
                }

                if (customerBalance.getTxn_type_id() == 1) {
                    canvas.drawText("(+) " + Utility.format_amount_in_cur(customerBalance.getTxn_amount()), 200, resizeSmall.getHeight() + 86 + y, greenPaint);
                    if (customerBalance.getTxn_name().length() > 22) {
                        canvas.drawText(customerBalance.getTxn_name().substring(0, 21), 60, resizeSmall.getHeight() + 84 + y, black);
                        canvas.drawText(customerBalance.getTxn_name().substring(21), 60, resizeSmall.getHeight() + 92 + y, black);
                    } else {
                        canvas.drawText(customerBalance.getTxn_name(), 60, resizeSmall.getHeight() + 86 + y, black);
                    }
                } else if (customerBalance.getTxn_type_id() == 2) {
                    canvas.drawText("(-) " + Utility.format_amount_in_cur(customerBalance.getTxn_amount()), 200, resizeSmall.getHeight() + 86 + y, redPaint);
                    String name = customerBalance.getTxn_name();
                    if (name.contains("recorded")) {
                        name = name.replace("recorded", "");
                    }

                    if (name.length() > 22) {
                        canvas.drawText(name.substring(0, 21), 60, resizeSmall.getHeight() + 84 + y, black);
                        canvas.drawText(name.substring(21), 60, resizeSmall.getHeight() + 92 + y, black);
                    } else {
                        canvas.drawText(name, 60, resizeSmall.getHeight() + 86 + y, black);
                    }
                } else if (customerBalance.getTxn_type_id() == 3) {
                    canvas.drawText(date, 60, resizeSmall.getHeight() + 86 + y, black);
                    if (customerBalance.getPrevious_balance() < customerBalance.getCurrent_balance()) {
                        canvas.drawText("(+) " + Utility.format_amount_in_cur(customerBalance.getTxn_amount()), 200, resizeSmall.getHeight() + 86 + y, greenPaint);
                    } else {
                        canvas.drawText("(-) " + Utility.format_amount_in_cur(customerBalance.getTxn_amount()), 200, resizeSmall.getHeight() + 86 + y, redPaint);
                    }
                }

            }

            // Row pitch is 27 points. After 10 rows page 1 has used 270 points, and after 15 rows
            // a later page has used 405.
            y += 27;

            // The first break follows the 10th row (i == 9) and happens only if more rows remain.
            // Exactly 10 rows stay on one page.
            if (i == 9 && customerBalancesList.size() > 10 && pageNumber == 1) {
                pageNumber++;
                pdfDocument.finishPage(myPage);
                pageInfo = new PdfDocument.PageInfo.Builder(400, 600, pageNumber).create();
                myPage = pdfDocument.startPage(pageInfo);
                canvas = myPage.getCanvas();


                canvas.drawBitmap(resizeSmall, 20, 10, null);
                Paint headPaint = new Paint();
                headPaint.setColor(Color.BLACK);
                headPaint.setTextSize(12);

                canvas.drawText(getString(R.string.app_name), resizeSmall.getWidth() + 30, resizeSmall.getHeight() + 5, headPaint);

                canvas.drawText("Page " + pageNumber + " of " + NumberOfPages, canvas.getWidth() - 70, canvas.getHeight() - 22, black);
                OtherPageHeading(canvas, black, resizeSmall.getHeight());
                y = 0;
            }
            // This runs in the same iteration as the page-1 break. The i != 9 test keeps that row,
            // where (10 - 10) % 15 is 0, from starting a second new page.
            if (pageNumber > 1) {
                // Trace for 26 rows: i = 24 gives (25 - 10) % 15 = 0 and 25 > 24, so page 3 starts
                // and holds row 26. With 25 rows, 24 > 24 fails and no empty page is added.
                if (((i + 1) - 10) % 15 == 0 && i != 9 && (customerBalancesList.size() - 1) > i) {
                    pageNumber++;
                    pdfDocument.finishPage(myPage);
                    pageInfo = new PdfDocument.PageInfo.Builder(400, 600, pageNumber).create();
                    myPage = pdfDocument.startPage(pageInfo);
                    canvas = myPage.getCanvas();

                    canvas.drawBitmap(resizeSmall, 20, 10, null);
                    Paint headPaint = new Paint();
                    headPaint.setColor(Color.BLACK);
                    headPaint.setTextSize(12);

                    canvas.drawText(getString(R.string.app_name), resizeSmall.getWidth() + 30, resizeSmall.getHeight() + 5, headPaint);
                    canvas.drawText("Page " + pageNumber + " of " + NumberOfPages, canvas.getWidth() - 70, canvas.getHeight() - 22, black);

                    OtherPageHeading(canvas, black, resizeSmall.getHeight());
                    y = 0;

                }
            }

        }

        // Closes the last open page. PdfDocument needs the current page finished before writeTo.
        pdfDocument.finishPage(myPage);

        // write the document content
        File file = null;
        // From API 30 the file goes in the app's external cache directory, and earlier versions
        // use the public Pictures directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            file = getExternalCacheDir();
        } else {
            file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        }
        // getExternalCacheDir can return null when storage is unavailable. Then nothing is written
        // or shared, but the document is still closed below.
        if (file != null) {
            String rootFilePath = file.getAbsolutePath();
            File rootFile = new File(rootFilePath);
            if (!rootFile.exists()) {
                try {
                    rootFile.mkdirs();
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }

            // Fixed file name, so each share replaces the previous file. The old one is deleted
            // and a new empty file is created before writing.
            File pdfFile = new File(rootFile, "share.pdf");
            if (pdfFile.exists()) {
                try {
                    pdfFile.delete();
                    pdfFile.getCanonicalFile().delete();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (!pdfFile.exists()) {
                try {
                    pdfFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                // try-with-resources closes the stream even if writeTo throws. An IOException
                // jumps to the outer catch and skips sharing.
                try (FileOutputStream pdfOut = new FileOutputStream(pdfFile)) {
                    pdfDocument.writeTo(pdfOut);
                }

                Uri calendarUri = null;
                try {
                    // The authority must match a FileProvider declared in the manifest whose paths
                    // cover this directory. Otherwise getUriForFile throws, the URI stays null and
                    // nothing is sent.
                    calendarUri = FileProvider.getUriForFile(CustomerBalanceDisplay.this, "com.paper.fileprovider", pdfFile);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (calendarUri != null) {
                    try {
                        Intent share = new Intent(Intent.ACTION_SEND);
                        // true targets com.whatsapp and false targets com.whatsapp.w4b.
                        if (isWhatsApp) {
                            share.setPackage("com.whatsapp");
                        } else {
                            share.setPackage("com.whatsapp.w4b");
                        }
                        share.setType("application/pdf");
                        String SharedCountryCode = SharedPreferencesManager.getSharedString(mContext, "country_code", "+91");
                        String replaceAll = SharedCountryCode.replaceAll("\\+", "");
                        String numberOfPhone = CustomerMobile.replaceAll("\\+", "");
                        String toNumber = replaceAll + numberOfPhone + "@s.whatsapp.net"; // whatsapp contain number with country code

                        share.putExtra("jid", toNumber);
                        share.putExtra(Intent.EXTRA_TEXT, "");
                        share.putExtra(Intent.EXTRA_STREAM, calendarUri);
                        // Grants the receiving app read access to the content URI. Any exception
                        // from startActivity, such as no app for that package, is ignored.
                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(share);

                    } catch (Exception e) {
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Releases the document whether or not the file was written or shared.
        pdfDocument.close();
    }

    /**
     * Header band for pages after the first. With heading1 30 it spans 70 to 100 with labels on
     * baseline 85, just above the first row at 101.
     */
    private void OtherPageHeading(Canvas canvas, Paint paint, int heading1) {
        Paint headerPaint = new Paint();
        Paint headPaint = new Paint();
        headPaint.setTextSize(8f);
        headPaint.setColor(Color.parseColor("#ffffff"));
        headerPaint.setColor(Color.parseColor("#f7941e"));
        canvas.drawRect(10, heading1 + 40, canvas.getWidth() - 10, heading1 + 70
                , headerPaint);
        canvas.drawText(getString(R.string.sno), 15, heading1 + 55, headPaint);
        canvas.drawText(getString(R.string.DATE), 60, heading1 + 55, headPaint);
        canvas.drawText(getString(R.string.TXNAMOUNT), 200, heading1 + 55, headPaint);
        canvas.drawText(getString(R.string.FINAL), 300, heading1 + 55, headPaint);
        canvas.drawLine(10, heading1 + 40, canvas.getWidth() - 10, heading1 + 40, headerPaint);
        canvas.drawLine(10, heading1 + 70, canvas.getWidth() - 10, heading1 + 70, headerPaint);
    }


    /**
     * Header band for page 1. With heading 30 the band spans 215 to 245, its labels sit at 230,
     * and lines are drawn at 215 and 240.
     */
    private void FirstPageHeading(Canvas canvas, Paint paint, int heading) {

        Paint paint1 = new Paint();
        paint1.setColor(Color.parseColor("#f7941e"));
        Paint headerPaint = new Paint();
        headerPaint.setTextSize(8f);
        headerPaint.setColor(Color.parseColor("#ffffff"));

        canvas.drawRect(10, heading + 185, canvas.getWidth() - 10, heading + 215
                , paint1);
        canvas.drawText(getString(R.string.sno), 15, heading + 200, headerPaint);
        canvas.drawText(getString(R.string.DATE), 60, heading + 200, headerPaint);
        canvas.drawText(getString(R.string.TXNAMOUNT), 200, heading + 200, headerPaint);
        canvas.drawText(getString(R.string.FINAL), 300, heading + 200, headerPaint);
        canvas.drawLine(10, heading + 185, canvas.getWidth() - 10, heading + 185, paint1);
        canvas.drawLine(10, heading + 210, canvas.getWidth() - 10, heading + 210, paint1);
    }

    /**
     * Sends the adapter's selected ids with the server customer id to the delete endpoint while a
     * progress dialog shows. On any HTTP response it reloads the list from page 1.
     */
    private void deleteBillPayments() {

        DeleteBillRequest deleteBillRequest = new DeleteBillRequest();
        deleteBillRequest.setItems(balanceSheetAdapter.getSelectedId());
        deleteBillRequest.setCustomerId(customerId);


        final ProgressDialog progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage(getString(R.string.deleting));
        progressDialog.show();

        UserListInterface userListInterface = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v4+json");
        Call<UpdateGenralResponse> deleteBillPayment = userListInterface.deleteBillPayment(deleteBillRequest);
        // Default result with status 0 and an issue-received message. It is what onFailure shows,
        // and it is overwritten when a response arrives.
        final UpdateGenralResponse updateGenralResponse = new UpdateGenralResponse(0, getString(R.string.issue_received));
        deleteBillPayment.enqueue(new Callback<UpdateGenralResponse>() {
            @Override
            public void onResponse(@NonNull Call<UpdateGenralResponse> call, @NonNull Response<UpdateGenralResponse> response) {
                if (response.isSuccessful()) {
                    // With KEEP, an already pending unique "SYNC" job is left as it is and this
                    // request is dropped.
                    WorkManager.getInstance().enqueueUniqueWork("SYNC", ExistingWorkPolicy.KEEP, MyApplication.getWorkManagerRequest());

                    UpdateGenralResponse body = response.body();
                    // Status 1 gets the app's success message. Any other status shows the server's
                    // own message.
                    if (body.getStatus_code() == 1) {
                        updateGenralResponse.setStatus_code(1);
                        updateGenralResponse.setMessage(getString(R.string.details_update_success));
                    } else {
                        String message = body.getMessage();
                        updateGenralResponse.setMessage(message);
                    }
                } else {
                    updateGenralResponse.setMessage(response.message());
                }
                // The progress dialog is dismissed before the result is posted, so the two dialogs
                // do not overlap.
                Utility.dismissProgressDialog(CustomerBalanceDisplay.this, progressDialog);
                updateGenralResponse.setStatus_code(0);
                Utility.postExecuteResult(mContext, CustomerBalanceDisplay.this, updateGenralResponse);
                // A new list object is assigned rather than clearing the old one. The current
                // adapter keeps its list until the reload's UpdateUI builds a new adapter.
                customerBalancesList = new ArrayList<>();
                currentpageNumber = 1;
                final int maxCPU = 60;
                final int maxQueueSize = 80;
                final int keepaliveTime = 10;
                final TimeUnit timeUnit = TimeUnit.SECONDS;
                final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(maxQueueSize);
                Executor threadPoolExecutor = new ThreadPoolExecutor(maxCPU, maxQueueSize, keepaliveTime, timeUnit, workQueue);
                new GetBalanceSheet().executeOnExecutor(threadPoolExecutor, String.valueOf(currentpageNumber));
                ((ThreadPoolExecutor) threadPoolExecutor).shutdown();
            }

            @Override
            public void onFailure(@NonNull Call<UpdateGenralResponse> call, @NonNull Throwable throwable) {
                // On a transport failure nothing is reloaded, and the default issue-received
                // result is shown.
                Utility.dismissProgressDialog(CustomerBalanceDisplay.this, progressDialog);
                Utility.postExecuteResult(mContext, CustomerBalanceDisplay.this, updateGenralResponse);
            }
        });


    }

    /**
     * Builds the delete confirmation. Only the positive button calls deleteBillPayments, and
     * cancel just closes it.
     */
    private AlertDialog AskOption() {

        return new AlertDialog.Builder(this)
                // set message, title, and icon
                .setTitle(getString(R.string.btn_delete))
                .setMessage(getString(R.string.doYouWantToDelete))
                .setIcon(R.drawable.delete)

                .setPositiveButton(getString(R.string.btn_delete), new DialogInterface.OnClickListener() {

                    // The dialog is dismissed before the request starts, so the progress dialog
                    // opened by deleteBillPayments shows on its own.
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        deleteBillPayments();
                    }

                })


                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                    }
                })
                .create();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so the toolbar shows no menu items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow finishes this activity.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Rows are filtered by concatenating the int local_cid into the selection and sorted by
        // server_balance_id, newest first.
        return new CursorLoader(
                mActivity,
                DbContract.customer_balance_Entry.CONTENT_URI,
                BALANCE_COLUMNS,
                "customer_id = " + local_cid,
                null,
                "server_balance_id desc ");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Takes the page number as a string, fetches it off the main thread and publishes the rows on
     * the main thread. The paging result fields are written in the background and read in
     * onPostExecute.
     */
    class GetBalanceSheet extends AsyncTask<String, ArrayList<CustomerBalance>, ArrayList<CustomerBalance>> {

        private int resultLastPage;
        private int resultCurrentPage;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The flag is raised and the progress dialog shown on the calling thread before
            // doInBackground starts.
            isLoadingPage = true;
            Utility.showProgressDialog(CustomerBalanceDisplay.this, getString(R.string.loadingdot));
        }

        @Override
        protected ArrayList<CustomerBalance> doInBackground(String... params) {
            try {
                // If the server call fails it returns null, and getBalances then throws. That
                // exception is caught below, so the task returns null.
                CustomerBalanceGetResponse balanceSheet = getBalancesFromServer(customerId, params[0]);
                ArrayList<CustomerBalance> balances = balanceSheet.getBalances();
                // Rows are appended to the shared list on the main thread in onPostExecute. On
                // page 1 that same list object is handed to the adapter.
                // Paging follows the server. last_page stops the scroll loader, and current_page
                // decides in UpdateUI whether a new adapter is built.
                resultLastPage = balanceSheet.getLast_page();
                resultCurrentPage = balanceSheet.getCurrent_page();
                return balances;
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // A null result tells onPostExecute that this load produced nothing.
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<CustomerBalance> balances) {

            Utility.hideProgressDialog();
            isLoadingPage = false;
            // On a null result only the dialog is hidden and the flag cleared. The list and both
            // page counters keep their values.
            if (balances != null) {
                // New rows are appended, so the list keeps every page loaded so far, in load
                // order.
                customerBalancesList.addAll(balances);
                lastpageNumber = resultLastPage;
                currentpageNumber = resultCurrentPage;
                UpdateUI(customerBalancesList);
            }
        }
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(LocaleHelper.onAttach(context));
    }

    /**
     * Blocking call made from GetBalanceSheet's background thread. It returns the parsed body on a
     * 2xx response and null otherwise, after logging the message.
     */
    private CustomerBalanceGetResponse getBalancesFromServer(int customerId, String currentpageNumber) throws Exception {

        Call<CustomerBalanceGetResponse> BalanceSheetFromServer;
        CustomerBalanceGetResponse customerBalanceGetResponse = null;
        Customer_id customerIdRequest = new Customer_id(customerId);
        // role "9" is an agent, everyone else uses the merchant endpoint
        if (SharedPreferencesManager.getRole().equalsIgnoreCase("9")) {
            // The page goes in as a query string. For page "3" the agent path ends in
            // "balance-sheet?page=3" and the other path in "index?page=3".
            BalanceSheetFromServer = CustomerServiceV4.BalanceSheetFromServer(customerIdRequest, "/api/agent/customers/balance-sheet?page=" + currentpageNumber);
        } else {
            BalanceSheetFromServer = CustomerServiceV5.BalanceSheetFromServer(customerIdRequest, "/api/balance/index?page=" + currentpageNumber);
        }

        // execute() blocks until the response arrives, which is why this method must not run on
        // the main thread.
        Response<CustomerBalanceGetResponse> response = BalanceSheetFromServer.execute();
        if (response.isSuccessful()) {
            customerBalanceGetResponse = response.body();
        } else {
            Log.d("tag", "getBalancesFromServer returned: " + response.message());
        }
        return customerBalanceGetResponse;

    }

    /**
     * Redraws the list from the accumulated rows. The top view and the share button are shown only
     * when there are rows.
     */
    private void UpdateUI(ArrayList<CustomerBalance> balances) {
        if (balances.size() == 0) {
            ll_topView.setVisibility(View.GONE);
        } else {
            ll_topView.setVisibility(View.VISIBLE);
        }
        // currentpageNumber here already holds the server's reported page, set in onPostExecute
        // just before this call.
        if (currentpageNumber == 1) {
            // The adapter gets the shared list object itself, so rows appended by later pages
            // reach it without a new adapter.
            balanceSheetAdapter = new BalanceSheetAdapter(balances, this);
            balanceSheetAdapter.setCallback(new BalanceSheetAdapter.OnItemClick() {
                @Override
                public void onItemClick(CustomerBalance customerBalance) {
                    int customer_id = customerBalance.getCustomer_id();
                    int txn_id = customerBalance.getTxn_id();
                    int txnTypeId = customerBalance.getTxn_type_id();
                    double previous_balance = customerBalance.getPrevious_balance();
                    double current_balance = customerBalance.getCurrent_balance();
                    String txn_name = customerBalance.getTxn_name();
                    // For a timestamp with a date and a time separated by a space, element 0 is
                    // the date part. It is passed on as adjustDate.
                    String[] chup = customerBalance.getTxn_timestamp().split(" ");

                    TransactionTransfer trs = new TransactionTransfer(customer_id, txn_id, txnTypeId, previous_balance, current_balance, txn_name);
                    Intent intentTrans = new Intent(mActivity, TransactionDisplay.class);
                    // "upper" is 2 for type 2 transactions and 1 for every other type.
                    if (trs.getTxn_type_id() == 2) {
                        intentTrans.putExtra("upper", 2);
                    } else {
                        intentTrans.putExtra("upper", 1);
                    }
                    intentTrans.putExtra(Utility.TRANSACTION_EXTRA_TAG, trs);
                    intentTrans.putExtra(Utility.PreviousBalance, String.valueOf(previous_balance));
                    intentTrans.putExtra(Utility.RemainingBalance, String.valueOf(current_balance));
                    if (chup != null && chup.length > 0) {
                        intentTrans.putExtra("adjustDate", chup[0]);
                    }
                    intentTrans.putExtra(Utility.CUSTOMER_ID, local_cid);
                    startActivity(intentTrans);
                }

                @Override
                public void onItemLongClick(int position, CustomerBalance customerBalance) {
                    // Users who are not agents can always select rows. Agents can select only when
                    // the delete-balance permission flag is set.
                    if (!SharedPreferencesManager.isRoleAgent()) {

                        // Positions below the adapter's lastSelected are ignored. The same
                        // position clears all selections, and a higher one adds a selection and
                        // shows the delete icon.
                        if (position >= balanceSheetAdapter.lastSelected) {
                            if (position == balanceSheetAdapter.lastSelected) {
                                balanceSheetAdapter.unselectAll();

                            } else {
                                balanceSheetAdapter.onLongClickSelect(position);
                                iv_delete.setVisibility(View.VISIBLE);

                            }
                        }
                    } else if (SharedPreferencesManager.getSharedBooleanPermission(SharedPreferencesManager.KEY_CAN_DELETE_BALANCE)) {
                        // Same selection rules as above, applied to agents that hold the delete
                        // permission.
                        if (position >= balanceSheetAdapter.lastSelected) {
                            if (position == balanceSheetAdapter.lastSelected) {
                                balanceSheetAdapter.unselectAll();

                            } else {
                                balanceSheetAdapter.onLongClickSelect(position);
                                iv_delete.setVisibility(View.VISIBLE);

                            }
                        }
                    }
                }
            });
            mBalanceList.setAdapter(balanceSheetAdapter);
        } else {
            // Later pages only notify the existing adapter, because it already holds the list that
            // onPostExecute appended to.
            balanceSheetAdapter.notifyDataSetChanged();
        }

        // Tests the field rather than the parameter. In the calls from onPostExecute both refer to
        // the same list.
        if (customerBalancesList.size() > 0) {
            tv_share.setVisibility(View.VISIBLE);
        } else {
            tv_share.setVisibility(View.GONE);
        }

    }
}
