/*
 * Shows one customer's details and lets the user change that customer's active status and
 * subscription plan. The local customer id comes from the host activity's intent. Three loaders
 * query the content provider for the customer row, the hardware rows and the subscription join. A
 * Retrofit call fetches today's subscriptions from the server into subList, which backs the list
 * adapter. The detail loader fills customerAtServer and bill_date, and the status and plan popups
 * read both when building requests, so those popups do nothing useful until that loader has
 * delivered. onCreateView wires views, intent data, listeners and role rules in a fixed order, and
 * onResume starts the network fetch and the loaders.
 */
package com.welvovan.paper.NewUI;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvovan.paper.Adapter.SubscriptionNewAdapter;
import com.welvovan.paper.Dialog.AddBillingDetailBottomSheet;
import com.welvovan.paper.MyApplication;
import com.welvovan.paper.NewsPaper.BalanceAdjustActivity;
import com.welvovan.paper.NewsPaper.BalanceCalculateActivity;
import com.welvovan.paper.NewsPaper.BillShare;
import com.welvovan.paper.NewsPaper.CheckConstraint;
import com.welvovan.paper.NewsPaper.CustomerBalanceDisplay;
import com.welvovan.paper.NewsPaper.CustomerExtraRateEdit;
import com.welvovan.paper.NewsPaper.SharedPreferencesManager;
import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.R;
import com.welvovan.paper.data.DbContract;
import com.welvovan.paper.service.UserListInterface;
import com.welvovan.paper.service.UserListService;
import com.welvovan.paper.sync.CustomerAtServer;
import com.welvovan.paper.sync.CustomerExtrasAtServer;
import com.welvovan.paper.sync.CustomerLocalServer;
import com.welvovan.paper.sync.CustomerUpdateRequest;
import com.google.gson.JsonSyntaxException;
import com.cyrovia.common.model.DateGeneral;
import com.cyrovia.common.model.GetMonthSubscriptionResponse;
import com.cyrovia.common.model.SubscriptionModel;
import com.cyrovia.common.model.UpdateGenralResponse;
import com.cyrovia.common.widget.BaseFragment;
import com.cyrovia.common.widget.TouchEffectTextView;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CustomerDetailFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Loader ids passed to restartLoader and compared in onCreateLoader and onLoadFinished. The
     * customer row itself uses CUSTOMER_DETAIL_LOADER (0), declared further down.
     */
    private static final int CUSTOMER_STATUS_LOADER = 1;
    private static final int SUBSCRIPTION_LOADER = 2;
    private static final int CUSTOMER_EXTRA_LOADER = 3;
    private static final int CUSTOMER_HARDWARE_DETAIL_LOADER = 4;

    /**
     * Intent-extra key used both to read the customer id from the host activity and to pass it on
     * to the status and extra-rate screens.
     */
    private static String extra_tag = "EXTRA_CUSTOMER_ID";
    /**
     * Placeholder text; viewConditions replaces it with the localized product string before
     * building the section title.
     */
    private String product = "Product";

    private RecyclerView lv_subscription;
    private TextView sdf_tv_title;
    private TextView tv_product_delivery_month;
    private SubscriptionNewAdapter mSubscriptionDisplayAdapter;
    private TextView pdf_tv_customer_delivery_desc;
    /**
     * Layout text of the delivery label, captured once in setViews so the detail loader can
     * restore it before it decides whether to show the discount label instead.
     */
    private CharSequence deliveryDescDefault;
    private LinearLayout ll_billDetail, ll_subscription;
    private ImageView holidya;
    private LinearLayout ll_hardwareDetail, ll_gst_type;
    private TextView tv_billDetail;
    private TextView tv_customerStatus;
    private boolean isFixed;
    /**
     * Taken from the customer row: 0 shows postpaid, any other value shows prepaid.
     */
    private int billType;
    /**
     * Null until the detail loader delivers a row. addHoliday checks it, and showStatusPopup reads
     * its active flag to choose texts and the status to send.
     */
    private CustomerAtServer customerAtServer;
    private TextView tv_delivery;
    private TextView tv_subscription, tv_gst_type, tvgstType;
    private TextView tv_hardwareDetail, tv_bll_type, tv_bll_frequency;
    private TextView emptyview;
    private SwitchCompat sc_holidayActive;
    private Intent balanceAdjustIntent;
    private Intent customerStatusIntent;
    private Intent customerExtraRateIntent;
    private RecyclerView rcvsetupboxNumber;
    private TouchEffectTextView fcd_tv_show_all, fcd_tv_edit_extra_rate, fcd_tv_edit_bill, fcd_tv_edit_hardware;
    /**
     * Last bill date from the customer row in db date-time form. It stays empty until the detail
     * loader runs, and the "next bill" options start from the day after it.
     */
    private String bill_date = "";
    /**
     * Backing list shared with the subscription adapter. getSubscription clears and refills it
     * from each non-empty server response.
     */
    private List<SubscriptionModel> subList = new ArrayList<>();
    private TextView fcd_tv_add_subscription;

    /**
     * Positions in HARDWARE_DETAIL_COLUMN: stb_no is 0, card_no 1, stb_name 2, membership_no 3.
     * Reordering that projection requires changing these.
     */
    private int COL_SETUPBOX_NUMBER = 0;
    private int COL_CARD_NUMBER = 1;
    private int COL_SETUPBOX_NAME = 2;
    private int COL_MEMBERSHIP_NUMBER = 3;
    /**
     * Cursor positions read by the status-loader branch of onLoadFinished for start and end dates.
     */
    private static final int COL_START_DATE = 2;
    private static final int COL_END_DATE = 3;

    /**
     * Position of server_id in HARDWARE_DETAIL_COLUMN.
     */
    private int COL_HARDWARE_SERVER_ID = 4;
    private CardView card_hardware_detail;

    private View rootview;

    /**
     * Projection for the hardware loader. Its order defines the COL_ indexes above.
     */
    private static final String[] HARDWARE_DETAIL_COLUMN = new String[]{
            "stb_no",
            "card_no",
            "stb_name",
            "membership_no",
            "server_id"
    };

    // Columns read from the subscription-with-product-name join
    private static final String[] SUBSCRIPTION_COLUMN = new String[]{
            "subscription._id",
            "customer_id",
            "product_id",
            "qty",
            "start_date",
            "end_date",
            "product_name",
            "server_pid"
    };

    /**
     * Request code used when opening the calendar or status screens. The plan-change screens use
     * 104 instead.
     */
    private static final int REQUEST_CODE_CALENDAR = 10001;
    /**
     * Local _id of the customer. It is concatenated directly into loader and update selections and
     * mapped to the server id through CustomerLocalServer.
     */
    private int Customer_ID;
    private String roleNumber;
    // Identifies a particular Loader being used in this component
    private int CUSTOMER_DETAIL_LOADER = 0;

    /**
     * Read from shared preferences in setUpAccordingToRole. Only the value "12" shows the hardware
     * card.
     */
    private String parentRoleNumber;
    private Intent subscriptionIntent;
    /**
     * Server-side customer id. The holiday click and updateLastDate set it, the status popups send
     * it as customer_id, and SetStatusupdate uses it as the local update selection, so it must be
     * set before the status dialog is saved.
     */
    private int server_cid;
    /**
     * Created once per view in setUpAccordingToRole and reused on every click, so extras put by an
     * earlier click stay on the Intent unless overwritten by the same key.
     */
    private Intent billShareIntent, balanceCalculateIntent, balanceDisplayIntent;
    private boolean addSubcription, isNewCustomer;
    private String s_cust_name;

    /**
     * Builds the screen. setViews must run first because the later steps use the fields it fills,
     * and codeConditions must run before viewConditions because the adapter is created with
     * Customer_ID.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If a view from an earlier creation is still attached somewhere, it is detached from that
        // parent before rootview is replaced by a fresh inflation.
        if (rootview != null) {
            ViewGroup parent = (ViewGroup) rootview.getParent();
            if (parent != null)
                parent.removeView(rootview);
        }
        try {
            rootview = inflater.inflate(R.layout.fragment_detail_customer, container, false);
        } catch (InflateException e) {
            e.printStackTrace();
        }
        setViews(rootview);
        codeConditions();
        clickButtons();
        viewConditions();
        setUpAccordingToRole();
        return rootview;
    }

    /**
     * Looks up every widget used later and attaches the subscription refresh action.
     */
    private void setViews(View rootview) {
        ImageView imgview = rootview.findViewById(R.id.subscription_reset);
        imgview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getSubscription only contacts the server while this shared flag is true. Setting
                // it first forces the fetch, and passing true shows a blocking progress dialog.
                Utility.Subscription_Api_Hit = true;
                getSubscription(true);
            }
        });
        tv_subscription = rootview.findViewById(R.id.tv_subscription);
        ll_subscription = rootview.findViewById(R.id.ll_subscription);
        emptyview = rootview.findViewById(R.id.sdf_tv_product_no_rate);
        sdf_tv_title = rootview.findViewById(R.id.sdf_tv_title);
        lv_subscription = rootview.findViewById(R.id.sdf_lv_subscription);
        fcd_tv_add_subscription = rootview.findViewById(R.id.fcd_tv_add_subscription);
        card_hardware_detail = rootview.findViewById(R.id.card_hardware_detail);
        tv_hardwareDetail = rootview.findViewById(R.id.tv_hardwareDetail);
        ll_hardwareDetail = rootview.findViewById(R.id.ll_hardwareDetail);
        rcvsetupboxNumber = rootview.findViewById(R.id.rcv_setupboxNumber);
        fcd_tv_show_all = rootview.findViewById(R.id.fcd_tv_show_all);
        fcd_tv_edit_hardware = rootview.findViewById(R.id.fcd_tv_edit_hardware);
        tv_billDetail = rootview.findViewById(R.id.tv_BillDetail);
        ll_billDetail = rootview.findViewById(R.id.ll_billDetail);
        tv_bll_type = rootview.findViewById(R.id.tv_bll_type);
        ll_gst_type = rootview.findViewById(R.id.ll_gst_type);
        tvgstType = rootview.findViewById(R.id.gstType);
        tv_gst_type = rootview.findViewById(R.id.tv_gst_type);
        tv_bll_frequency = rootview.findViewById(R.id.tv_bll_frequency);
        fcd_tv_edit_bill = rootview.findViewById(R.id.fcd_tv_edit_bill);
        tv_delivery = rootview.findViewById(R.id.tv_Delivery);
        pdf_tv_customer_delivery_desc = rootview.findViewById(R.id.pdf_tv_customer_delivery_desc);
        // Must be read before any loader changes the label, so it holds the layout's original
        // text.
        deliveryDescDefault = pdf_tv_customer_delivery_desc.getText();
        tv_product_delivery_month = rootview.findViewById(R.id.pdf_tv_customer_delivery_month);
        fcd_tv_edit_extra_rate = rootview.findViewById(R.id.fcd_tv_edit_extra_rate);
        tv_customerStatus = rootview.findViewById(R.id.tv_customerStatus);
        sc_holidayActive = rootview.findViewById(R.id.sc_holidayActive);
        holidya = rootview.findViewById(R.id.holidya);
    }

    /**
     * Reads the customer and launch options from the host activity's intent and logs the screen
     * visit with the server-side customer id.
     */
    private void codeConditions() {
        if (getActivity() != null && getActivity().getIntent().getExtras() != null) {
            // Bundle.getInt returns 0 when the key is absent, so a missing extra leaves
            // Customer_ID at 0.
            Customer_ID = getActivity().getIntent().getExtras().getInt(extra_tag);
            Bundle eventData = new Bundle();
            eventData.putString("screen_visible", "yes");
            eventData.putString("customer_id", String.valueOf(Utility.getServerIdCus(Customer_ID)));
            MyApplication.sendLog("Customer Detail Screen", eventData);
            s_cust_name = getActivity().getIntent().getStringExtra("customer_name");
        }
        // getBooleanExtra falls back to false for each flag the launcher did not set.
        isNewCustomer = getActivity().getIntent().getBooleanExtra("is_new_customer", false);
        addSubcription = getActivity().getIntent().getBooleanExtra("addSubcription", false);
        isFixed = getActivity().getIntent().getBooleanExtra("isFixed", false);
    }

    /**
     * Creates the reusable navigation intents and applies role-based visibility. It runs last in
     * onCreateView, and the click listeners read these intents only when clicked.
     */
    private void setUpAccordingToRole() {
        parentRoleNumber = SharedPreferencesManager.getSharedString(getActivity(), "parent_role");
        roleNumber = SharedPreferencesManager.getRole();
        billShareIntent = new Intent(getActivity(), BillShare.class);
        subscriptionIntent = new Intent(getActivity(), SubscriptionCalendarActivity.class);
        balanceCalculateIntent = new Intent(getActivity(), BalanceCalculateActivity.class);
        balanceDisplayIntent = new Intent(getActivity(), CustomerBalanceDisplay.class);
        balanceAdjustIntent = new Intent(getActivity(), BalanceAdjustActivity.class);
        customerStatusIntent = new Intent(getActivity(), ChangeCustomerStatusActivity.class);
        customerExtraRateIntent = new Intent(getActivity(), CustomerExtraRateEdit.class);

        // The hardware card is visible only for parent role "12" and hidden for every other value.
        if (parentRoleNumber.equalsIgnoreCase("12"))
            card_hardware_detail.setVisibility(View.VISIBLE);
        else
            card_hardware_detail.setVisibility(View.GONE);

        // Role "9" gets the restricted controls applied by setUpUiForAgent. Other roles keep every
        // edit control visible.
        if (roleNumber.equalsIgnoreCase("9"))
            setUpUiForAgent();
    }

    /**
     * Hides edit controls whose permission flag is false. Both branches of the remote-config check
     * apply the same rules, and the extra-rate edit is hidden for this role regardless of
     * permissions.
     */
    private void setUpUiForAgent() {

        if (SharedPreferencesManager.getSharedBoolean(getActivity(), Utility.REMOTE_CONFIG_CUSTOMER_OLD)) {
            if (!SharedPreferencesManager.getSharedBooleanPermission
                    (SharedPreferencesManager.KEY_CAN_EDIT_CUSTOMER))
                fcd_tv_edit_hardware.setVisibility(View.GONE);

            if (!SharedPreferencesManager.getSharedBooleanPermission
                    (SharedPreferencesManager.KEY_CAN_UPDATE_SUBSCRIPTION)) {
                fcd_tv_add_subscription.setVisibility(View.GONE);
            }
            // Hidden unconditionally, whatever the stored permissions are.
            fcd_tv_edit_extra_rate.setVisibility(View.GONE);
            if (!SharedPreferencesManager.getSharedBooleanPermission
                    (SharedPreferencesManager.KEY_CAN_EDIT_CUSTOMER_STATUS)) {
                holidya.setVisibility(View.GONE);
            }
            fcd_tv_edit_extra_rate.setVisibility(View.GONE);
            if (!SharedPreferencesManager.getSharedBooleanPermission
                    (SharedPreferencesManager.KEY_CAN_EDIT_BILLING)) {
                fcd_tv_edit_bill.setVisibility(View.GONE);
            }
        } else {
            if (!SharedPreferencesManager.getSharedBooleanPermission
                    (SharedPreferencesManager.KEY_CAN_EDIT_CUSTOMER))
                fcd_tv_edit_hardware.setVisibility(View.GONE);

            if (!SharedPreferencesManager.getSharedBooleanPermission
                    (SharedPreferencesManager.KEY_CAN_UPDATE_SUBSCRIPTION)) {
                fcd_tv_add_subscription.setVisibility(View.GONE);
            }
            fcd_tv_edit_extra_rate.setVisibility(View.GONE);
            if (!SharedPreferencesManager.getSharedBooleanPermission
                    (SharedPreferencesManager.KEY_CAN_EDIT_CUSTOMER_STATUS)) {
                holidya.setVisibility(View.GONE);
            }
            fcd_tv_edit_extra_rate.setVisibility(View.GONE);
            if (!SharedPreferencesManager.getSharedBooleanPermission
                    (SharedPreferencesManager.KEY_CAN_EDIT_BILLING)) {
                fcd_tv_edit_bill.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets the product section title and prepares both lists. The subscription adapter starts over
     * the empty subList and is replaced once the server responds.
     */
    private void viewConditions() {

        product = getString(R.string.product);
        tv_subscription.setText(product + " " + getString(R.string.detail_text));

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        // The hardware list gets only a layout manager here. No adapter is attached to it anywhere
        // in this class.
        rcvsetupboxNumber.setLayoutManager(layoutManager);
        mSubscriptionDisplayAdapter = new SubscriptionNewAdapter(subList, getActivity(), this, Customer_ID);
        lv_subscription.setAdapter(mSubscriptionDisplayAdapter);
        LinearLayoutManager layoutManagerSubscription = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        lv_subscription.setLayoutManager(layoutManagerSubscription);

    }

    /**
     * Attaches click handlers. The intents they use are created later in setUpAccordingToRole but
     * are read only at click time.
     */
    private void clickButtons() {
        fcd_tv_show_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fcd_tv_show_all.setVisibility(View.GONE);
            }
        });


        // IDLocaltoServer gives a local-to-server id map, and its result is unboxed into an int,
        // so Customer_ID must have an entry. server_cid is set here before addHoliday because the
        // status dialog sends it and SetStatusupdate filters by it.
        holidya.setOnClickListener(view -> {
            server_cid = new CustomerLocalServer().IDLocaltoServer(getActivity()).get(Customer_ID);
            addHoliday(view);
        });
        fcd_tv_edit_hardware.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Opens the billing bottom sheet for this customer as an existing customer. Only onHide
        // acts, by dismissing the sheet.
        fcd_tv_edit_bill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddBillingDetailBottomSheet addBillingDetailBottomSheet = new AddBillingDetailBottomSheet();
                Bundle bundle = new Bundle();
                bundle.putInt(Utility.CUSTOMER_ID, Customer_ID);
                bundle.putBoolean("is_new_customer", false);
                addBillingDetailBottomSheet.setCallBack(new AddBillingDetailBottomSheet.OnDetailSet() {
                    @Override
                    public void onDetailSet(CustomerUpdateRequest updateRequest) {

                    }

                    @Override
                    public void onShow() {

                    }

                    @Override
                    public void onHide() {
                        addBillingDetailBottomSheet.dismiss();
                    }
                });
                addBillingDetailBottomSheet.setArguments(bundle);
                addBillingDetailBottomSheet.show(getActivity().getSupportFragmentManager(), "Billing");
            }
        });

        // Setting the flag makes the getSubscription(false) call in onResume fetch again after the
        // user returns from a plan screen.
        fcd_tv_add_subscription.setOnClickListener(view -> {
            Utility.Subscription_Api_Hit = true;
            showSubcriptionPopup(view);
        });

        // Passes the local customer id under extra_tag to the extra-rate editor.
        fcd_tv_edit_extra_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                customerExtraRateIntent.
                        putExtra(extra_tag, Customer_ID);
                startActivity(customerExtraRateIntent);

            }
        });
    }

    /**
     * Offers three ways to change the plan: from the day after the last bill, from today, or from
     * a calendar. Each sets the refresh flag so the list reloads on resume.
     */
    private void showSubcriptionPopup(View view) {

        final SimpleTooltip tooltip = new SimpleTooltip.Builder(getActivity())
                .anchorView(view)
                .text("Test")
                .arrowColor(getResources().getColor(R.color.black))
                .animated(false)
                .gravity(Gravity.TOP)
                .dismissOnOutsideTouch(true)
                .dismissOnInsideTouch(false)
                .modal(true)
                .contentView(R.layout.dialog_status)
                .focusable(true)
                .build();
        tooltip.show();

        // These rows come from the dialog_status layout inflated into the tooltip, so they can
        // only be looked up after build.
        RelativeLayout rl_next = tooltip.findViewById(R.id.rl_next_bill);
        TextView tv_next = tooltip.findViewById(R.id.tv_next);
        RelativeLayout rl_today = tooltip.findViewById(R.id.rl_today);
        TextView tv_today = tooltip.findViewById(R.id.tv_today);
        RelativeLayout rl_somedays = tooltip.findViewById(R.id.rl_somedays);
        TextView tv_somedays = tooltip.findViewById(R.id.tv_someDays);

        tv_next.setText(getString(R.string.changeFromNext));

        tv_today.setText(getString(R.string.changeFromToday));

        tv_somedays.setText(getString(R.string.changeFromCalender));


        rl_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tooltip.isShowing())
                    tooltip.dismiss();

                // Start date is the day after bill_date in db format. For bill date D the plan
                // change begins on D plus one.
                DateGeneral date = DateGeneral.getDateFromDbDateTime(bill_date);
                String startDate = null;
                try {
                    // If formatting throws, startDate stays null and is still sent as the start
                    // extra.
                    startDate = date.nextDay().format_date_db();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(getActivity(), DailyPlanChangeActivity.class);
                intent.putExtra(Utility.CUSTOMER_ID, Customer_ID);
                intent.putExtra("customer_name", s_cust_name);
                try {
                    intent.putExtra("START_DATE_SEND_TAG", startDate);
                    // The far-future end date literal leaves the new plan open-ended.
                    intent.putExtra("END_DATE_SEND_TAG", "9999-12-31");
                    intent.putExtra("EXTRA_SUBSCRIPTION_DATA", false);
                    // Only role "9" also receives the last bill date.
                    if (SharedPreferencesManager.getRole().equalsIgnoreCase("9")) {
                        intent.putExtra("LastBillDate", bill_date);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                intent.putExtra("isDefault", false);
                Utility.Subscription_Api_Hit = true;
                // Launched with request code 104, the same code the "today" option uses.
                startActivityForResult(intent, 104);
            }
        });

        rl_today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tooltip.isShowing())
                    tooltip.dismiss();

                // Today's date from the device calendar. Unlike the option above, it does not
                // depend on bill_date.
                DateGeneral todayToday = DateGeneral.getDateTimeFromCal(Calendar.getInstance());

                String startDate = null;
                try {
                    startDate = todayToday.format_date_db();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(getActivity(), DailyPlanChangeActivity.class);
                intent.putExtra(Utility.CUSTOMER_ID, Customer_ID);
                intent.putExtra("customer_name", s_cust_name);
                try {
                    intent.putExtra("START_DATE_SEND_TAG", startDate);
                    intent.putExtra("END_DATE_SEND_TAG", "9999-12-31");
                    intent.putExtra("EXTRA_SUBSCRIPTION_DATA", false);
                    if (SharedPreferencesManager.getRole().equalsIgnoreCase("9")) {
                        intent.putExtra("LastBillDate", bill_date);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                intent.putExtra("isDefault", false);
                Utility.Subscription_Api_Hit = true;
                startActivityForResult(intent, 104);
            }
        });

        rl_somedays.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tooltip.isShowing())
                    tooltip.dismiss();

                // subscriptionIntent is reused, so the LastBillDate extra from an earlier role-"9"
                // click would remain on it.
                subscriptionIntent.putExtra(Utility.CUSTOMER_ID, Customer_ID);
                subscriptionIntent.putExtra("customer_name", s_cust_name);
                if (SharedPreferencesManager.getRole().equalsIgnoreCase("9")) {
                    subscriptionIntent.putExtra("LastBillDate", bill_date);
                }
                Utility.Subscription_Api_Hit = true;
                startActivityForResult(subscriptionIntent, REQUEST_CODE_CALENDAR);
            }
        });
    }


    /**
     * Does nothing until the detail loader has set customerAtServer. showStatusPopup reads its
     * active flag at once and would fail on null.
     */
    private void addHoliday(View view) {
        if (customerAtServer != null) {
            showStatusPopup(view);

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Runs on every return to this screen. The subscription fetch happens only if the shared flag
     * was set, and it shows no progress dialog here. Restarting the loaders discards their
     * previous results and queries again, so edits made in other screens appear.
     */
    @Override
    public void onResume() {
        super.onResume();
        getSubscription(false);
        getLoaderManager().restartLoader(CUSTOMER_DETAIL_LOADER, null, this);
        getLoaderManager().restartLoader(CUSTOMER_HARDWARE_DETAIL_LOADER, null, this);
        getLoaderManager().restartLoader(SUBSCRIPTION_LOADER, null, this);
    }

    /**
     * Fetches the customer's subscriptions for today from the server when the shared flag is set,
     * refills subList and rebuilds the list adapter. isFromReload true shows a non-cancelable
     * progress dialog.
     */
    public void getSubscription(boolean isFromReload) {
        Log.d("api hit...", Utility.Subscription_Api_Hit + "");
        if (Utility.Subscription_Api_Hit) {
            {
                // The flag is cleared before the request is queued, so a second call before the
                // response returns enqueues nothing. After a failure, nothing refetches until
                // something sets the flag again.
                Utility.Subscription_Api_Hit = false;
                final ProgressDialog pd;
                if (isFromReload) {
                    pd = new ProgressDialog(getActivity());
                    pd.setMessage(getString(R.string.loadingdot));
                    pd.setCancelable(false);
                    pd.show();
                } else
                    pd = null;
                CustomerLocalServer localServer = new CustomerLocalServer();
                // The map lookup is unboxed into an int, so the customer must have a server id
                // mapping.
                int customerId = localServer.IDLocaltoServer(getActivity()).get(Customer_ID);
                DateGeneral generalCurrent = DateGeneral.getDateTimeFromCal(Calendar.getInstance());
                String start;
                try {
                    // On ParseException start becomes null, and null is then sent for both range
                    // ends.
                    start = generalCurrent.format_date_db();
                } catch (ParseException e) {
                    e.printStackTrace();
                    start = null;
                }
                Map<String, String> jsonParams = new HashMap<>();
                jsonParams.put("customer_id", String.valueOf(customerId));
                jsonParams.put("start", start);
                // Start and end are the same day, so the request covers today only.
                jsonParams.put("end", start);

                Call<GetMonthSubscriptionResponse> detail = UserListService.createService(
                        UserListInterface.class,
                        "application/x.cyrovia.v8+json")
                        .getCustomerSubscriptionDetail(jsonParams);

                detail.enqueue(new Callback<GetMonthSubscriptionResponse>() {

                    @Override
                    public void onResponse(Call<GetMonthSubscriptionResponse> call, Response<GetMonthSubscriptionResponse> response) {

                        // pd is null when isFromReload is false, and the helper is passed it in
                        // both cases.
                        Utility.dismissProgressDialog(getActivity(), pd);

                        if (response.isSuccessful()) {
                            // An error, a null body or an empty data list leaves subList and the
                            // visible list exactly as they were.
                            if (response.body() != null &&
                                    response.body().getData() != null &&
                                    response.body().getData().isEmpty() == false) {
                                List<GetMonthSubscriptionResponse.Datum> dataList = response.body().getData();

                                GetMonthSubscriptionResponse.Datum dataObj = null;
                                subList.clear();

                                String message = "";
                                // All products of every datum are flattened into subList, and the
                                // message is overwritten each pass, so the last datum's message
                                // wins. Two datums with 2 and 3 products give 5 rows and the
                                // second datum's message.
                                for (int i = 0; i < dataList.size(); i++) {
                                    dataObj = dataList.get(i);
                                    message = dataObj.getMessage();
                                    for (int j = 0; j < dataObj.getProducts().size(); j++) {
                                        GetMonthSubscriptionResponse.Datum.Product product = dataObj.getProducts().get(j);
                                        subList.add(new SubscriptionModel(product.getProduct_id(),
                                                product.getStart(), product.getEnd(), product.getActiveYn(), product.getTitle(), product.getQty()));
                                    }
                                }
                                // The title shows only when there is a non-empty message and at
                                // least one subscription row.
                                if (message != null && !message.isEmpty()) {
                                    sdf_tv_title.setText(message);
                                    if (subList.size() == 0)
                                        sdf_tv_title.setVisibility(View.GONE);
                                    else
                                        sdf_tv_title.setVisibility(View.VISIBLE);
                                } else {
                                    sdf_tv_title.setVisibility(View.GONE);
                                }
                                // Exactly one of the list and the "no rate" empty text is visible
                                // after each successful fetch.
                                if (subList.size() > 0) {
                                    lv_subscription.setVisibility(View.VISIBLE);
                                    emptyview.setVisibility(View.GONE);
                                } else {
                                    lv_subscription.setVisibility(View.GONE);
                                    emptyview.setVisibility(View.VISIBLE);
                                }
                                // A new adapter is bound instead of notifying the old one, which
                                // still holds the same subList.
                                mSubscriptionDisplayAdapter = new SubscriptionNewAdapter(subList, getActivity(), CustomerDetailFragment.this, Customer_ID);
                                lv_subscription.setAdapter(mSubscriptionDisplayAdapter);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<GetMonthSubscriptionResponse> call, Throwable t) {
                        // Failure only closes the dialog, and the previous list stays on screen.
                        Utility.dismissProgressDialog(getActivity(), pd);
                    }
                });
            }

        }
    }

    /**
     * Builds the status-change dialog. customer_id is the server id as text, status is "0" or "1",
     * and noOfDaysPara must parse as an int, with "-1" meaning open-ended. isSetDate shows the
     * date row. Passing true for isHideCalender shows the calendar icon and false hides it. When
     * dategeneral is non-null it supplies the request start date.
     */
    private void ShowBillOrPaymentDialog(String customer_id, String title1, String title, String status, String startDatePara, String endDatePara, String noOfDaysPara, boolean isSetDate, DateGeneral dategeneral, boolean isHideCalender) {

        String startDate = startDatePara;
        String endDate = endDatePara;
        String noOfDays = noOfDaysPara;
        // A one-element array lets the anonymous listeners change it. It starts at 0 and becomes 1
        // for an open-ended period.
        final int[] setAsDefault = {0};
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialog_holiday);
        TextView mainTitle = dialog.findViewById(R.id.tv_main_title);
        final CheckBox cbischange = dialog.findViewById(R.id.cb_isChange);
        RelativeLayout rlexpire = dialog.findViewById(R.id.rl_expire_on);
        rlexpire.setVisibility(View.GONE);
        TextView tvLastDate = dialog.findViewById(R.id.tvLastDate);
        // Becomes the date in the "click here to change" hint, replacing the #Date# placeholder.
        // It stays empty if getCurrentDate throws.
        String today = "";
        try {
            today = Utility.getCurrentDate();
        } catch (Exception e) {
            e.printStackTrace();
        }
        tvLastDate.setText(getString(R.string.clickHereToChangeDate).replaceAll("#Date#", today));
        TextView title_text = dialog.findViewById(R.id.tv_title);
        TextView change_balance = dialog.findViewById(R.id.from_date_prog);
        TextView credit_balance = dialog.findViewById(R.id.to_date_prog);
        TextView tv_noOfDays = dialog.findViewById(R.id.tv_noOfDate);
        Button btnSave = dialog.findViewById(R.id.btn_update);
        ImageView cal = dialog.findViewById(R.id.calender);
        btnSave.setText(getString(R.string.ok));
        // Every call in this class passes false, so the calendar icon stays hidden.
        if (isHideCalender)
            cal.setVisibility(View.VISIBLE);
        else
            cal.setVisibility(View.GONE);
        Button cancel_money = dialog.findViewById(R.id.btn_cancel);
        CheckBox cb_setDefault = dialog.findViewById(R.id.cb_setDefault);
        LinearLayout first = dialog.findViewById(R.id.linear1);
        // The default checkbox is hidden, so its listener cannot fire and setAsDefault keeps the
        // value decided by noOfDays: 1 for "-1", otherwise 0.
        cb_setDefault.setVisibility(View.GONE);
        title_text.setText(title);
        mainTitle.setText(title1);
        dialog.setCancelable(true);
        // "-1" days means open-ended: hide the end date and day count
        if (Integer.parseInt(noOfDaysPara) == -1) {
            credit_balance.setVisibility(View.GONE);
            tv_noOfDays.setVisibility(View.GONE);
            dialog.findViewById(R.id.tv_label_nodays).setVisibility(View.GONE);
            dialog.findViewById(R.id.tv_label_todate).setVisibility(View.GONE);
            setAsDefault[0] = 1;

        }
        // Hands over to the status-change screen. Its start is the day after bill_date, its end is
        // the dialog's end date, and it also gets the change-checkbox state and yesterday as the
        // change date. If date formatting throws, those extras are skipped but the screen still
        // opens.
        cal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                customerStatusIntent.putExtra(Utility.CHECk_CUSTOMER_OR_PROD, Utility.CUSTOMER);
                customerStatusIntent.putExtra(extra_tag, Customer_ID);
                DateGeneral generalBill = DateGeneral.getDateFromDbDateTime(bill_date);
                try {
                    String startoClickDate = generalBill.nextDay().format_date_db();
                    customerStatusIntent.putExtra("startDate", startoClickDate);
                    customerStatusIntent.putExtra("endDate", endDate);
                    customerStatusIntent.putExtra("cb_isChange", cbischange.isChecked());
                    customerStatusIntent.putExtra("changeDate", Utility.getYesterdayDate());


                } catch (ParseException e) {
                    e.printStackTrace();
                }
                startActivityForResult(customerStatusIntent, REQUEST_CODE_CALENDAR);
            }
        });

        // With isSetDate false the whole date row is hidden. With true, the end date and day count
        // are filled only for a bounded period.
        try {
            if (isSetDate) {
                change_balance.setText(startDate);
                change_balance.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fadein));
                if (Integer.parseInt(noOfDaysPara) != -1) {
                    credit_balance.setText(endDate);
                    credit_balance.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fadein));
                    tv_noOfDays.setText(noOfDays);
                    tv_noOfDays.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fadein));
                }
            } else
                first.setVisibility(View.GONE);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                arg0.cancel();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                arg0.cancel();

            }
        });

        cb_setDefault.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked)
                    setAsDefault[0] = 1;
                else
                    setAsDefault[0] = 0;
            }
        });

        // Dismisses first, then issues up to two enqueued requests. Their responses are not
        // ordered relative to each other.
        btnSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                try {
                    // A checked change box also moves the server's last bill date to yesterday
                    // through updateLastDate.
                    if (cbischange.isChecked()) {
                        DateGeneral lastDate = DateGeneral.getDateFromDbDateTime(Utility.getYesterdayDate());
                        updateLastDate(lastDate);
                    }

                    // Callers pass a UI-formatted startDate for display. When dategeneral is
                    // given, the request start is its db-formatted value.
                    if (dategeneral != null) {
                        SetStatusupdate(customer_id, dategeneral.format_date_db(),
                                endDate, status, setAsDefault[0]);
                    } else {
                        SetStatusupdate(customer_id, startDate,
                                endDate, status, setAsDefault[0]);
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        cancel_money.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Sends a new last bill date for this customer to the server using the v4 media type, and
     * mirrors it into the local customer row on success.
     */
    private void updateLastDate(final DateGeneral lastDate) {
        UserListInterface userListInterface = UserListService.createService(
                UserListInterface.class,
                "application/x.cyrovia.v4+json");

        CustomerLocalServer localServer = new CustomerLocalServer();
        // Recomputes and stores server_cid from the local-to-server map. This requires a mapping
        // for Customer_ID.
        int customerId = localServer.IDLocaltoServer(getActivity()).get(Customer_ID);
        server_cid = customerId;
        Map<String, String> map = new HashMap<>();
        map.put("id", server_cid + "");
        try {
            map.put("date", lastDate.format_date_db());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Call<UpdateGenralResponse> call = userListInterface.updateBillDate(map);
        call.enqueue(new Callback<UpdateGenralResponse>() {
            @Override
            public void onResponse(Call<UpdateGenralResponse> call, Response<UpdateGenralResponse> response) {
                // The local last_bill_date is written only when the server reports status_code 1.
                // It is stored with a time part, while the request carried only the date. An
                // unsuccessful response leaves the local row unchanged and shows nothing.
                if (response.isSuccessful()) {
                    if (response.body().getStatus_code() == 1) {
                        try {
                            // This update matches the local _id, while SetStatusupdate matches
                            // server_cid.
                            final String SELECTION_CUSTOMER_ID_FOR_UPDATE = "_id = " + Customer_ID;
                            ContentValues values = new ContentValues();
                            values.put("last_bill_date", lastDate.format_date_time_db());
                            values.put("upd_timestamp", Utility.getCurrentDateTime());
                            getActivity().getContentResolver().update(DbContract.customer_Entry.CONTENT_URI,
                                    values, SELECTION_CUSTOMER_ID_FOR_UPDATE, null);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<UpdateGenralResponse> call, Throwable t) {
                // The fragment may be detached when the callback arrives, so nothing is shown
                // without an activity.
                if (getActivity() != null) {
                    // Network errors and malformed JSON both show the "connect to internet"
                    // message. Any other throwable shows its own message.
                    if (t instanceof IOException || t instanceof JsonSyntaxException) {
                        CheckConstraint.getbuilder(getActivity(), getString(R.string.please_connect_to_internet));
                    } else {
                        CheckConstraint.getbuilder(getActivity(), t.getMessage());
                    }
                }
            }
        });
    }


    /**
     * Returns the query for each loader id. Selections embed Customer_ID as a number. Any id other
     * than 0 and 4 receives the subscription join query.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {


        if (loaderId == CUSTOMER_DETAIL_LOADER) {
            // A null projection returns every column of the customer row, which
            // CustomerAtServer.fromCursor reads.
            final String SELECTION = "_id = " + Customer_ID;
            return new CursorLoader(getActivity(),
                    DbContract.customer_Entry.CONTENT_URI,
                    null,
                    SELECTION,
                    null,
                    null);
        } else if (loaderId == CUSTOMER_HARDWARE_DETAIL_LOADER) {
            // Hardware rows for this customer in insertion (_id) order, with columns in
            // HARDWARE_DETAIL_COLUMN order.
            final String CUSTOMER_SELECTION = "c_id = " + Customer_ID;
            return new CursorLoader(getActivity(),
                    DbContract.hardwareDetail_Entry.CONTENT_URI,
                    HARDWARE_DETAIL_COLUMN,
                    CUSTOMER_SELECTION,
                    null,
                    "_id ASC");
        } else {

            // Subscriptions sorted with the latest end date first and by product name within the
            // same end date.
            final String SUBSCRIPTION_SELECTION = "customer_id = " + Customer_ID;
            return new CursorLoader(getActivity(),
                    DbContract.join_Entry.CONTENT_URI_SUBSCRIPTION_WITH_NAME,
                    SUBSCRIPTION_COLUMN,
                    SUBSCRIPTION_SELECTION,
                    null,
                    "end_date desc , product_name ASC");
        }

    }

    /**
     * Applies each cursor to the UI by loader id. Only ids 1, 0 and 3 have branches, so cursors
     * from other loaders leave the screen unchanged.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        if (loader.getId() == CUSTOMER_STATUS_LOADER) {
            // With no rows the switch and status text keep their current values.
            if (data == null || data.getCount() == 0) return;

            data.moveToFirst();

            String startDate = data.getString(COL_START_DATE);
            String endDate = data.getString(COL_END_DATE);

            // An end date equal to Utility.HIGH_DATE means the status is open-ended, so it is
            // shown as active. Any other end date shows inactive.
            if (endDate.equals(Utility.HIGH_DATE)) {
                tv_customerStatus.setText(getString(R.string.status) + " " + getString(R.string.active));
                sc_holidayActive.setChecked(true);
            } else {
                sc_holidayActive.setChecked(false);
                tv_customerStatus.setText(getString(R.string.status) + " " + getString(R.string.label_inactive));
            }

        } else if (loader.getId() == CUSTOMER_DETAIL_LOADER) {
            // Only the first row is used. This branch sets customerAtServer and bill_date, which
            // the status and plan popups depend on.
            if (data == null || data.getCount() <= 0) return;

            data.moveToFirst();
            customerAtServer = CustomerAtServer.fromCursor(data);
            bill_date = customerAtServer.getLast_bill_date();
            billType = customerAtServer.getBill_type();
            int taxType = customerAtServer.getIgst_applicable();
            int billingFrequency = customerAtServer.getBill_frequency();

            if (billType == 0) {
                tv_bll_type.setText(R.string.postpaid);
            } else {
                tv_bll_type.setText(R.string.prepaid);
            }

            // Outside country code +91, tax types 1 and 2 both show the generic tax label and the
            // row caption changes. For +91, 1 shows CGST/SGST, 2 shows IGST, and anything else
            // shows no GST.
            if (!Utility.getCountryCode().equalsIgnoreCase("+91")) {

                if (taxType == 1) {
                    tv_gst_type.setText(getString(R.string.tax));
                } else if (taxType == 2) {
                    tv_gst_type.setText(getString(R.string.tax));
                } else {
                    tv_gst_type.setText(getString(R.string.noTax));
                }
                tvgstType.setText(getString(R.string.taxType));
            } else if (taxType == 1) {
                tv_gst_type.setText(R.string.label_cgst_sgst);
            } else if (taxType == 2) {
                tv_gst_type.setText(R.string.label_igst);
            } else {
                tv_gst_type.setText(R.string.label_no_gst);
            }
            // 0 means monthly. A positive N fills the custom text with N, and a negative value
            // fills the month text with its magnitude, so -3 shows "3".
            if (billingFrequency == 0) {
                tv_bll_frequency.setText(R.string.des_monthly_bill);
            } else if (billingFrequency > 0) {
                tv_bll_frequency.setText(getString(R.string.des_custom_bill, String.valueOf(billingFrequency)));
            } else {
                int temp = Math.abs(billingFrequency);
                tv_bll_frequency.setText(getString(R.string.des_mnth_bill, String.valueOf(temp)));
            }

            // Only active_yn 1 counts as active. Any other value sets the switch off and shows
            // inactive.
            if (customerAtServer.getActive_yn() == 1) {
                sc_holidayActive.setChecked(true);
                tv_customerStatus.setText(getString(R.string.status) + " " + getString(R.string.active));
            } else {
                sc_holidayActive.setChecked(false);
                tv_customerStatus.setText(getString(R.string.status) + " " + getString(R.string.label_inactive));
            }

            //product deliveryCharge
            pdf_tv_customer_delivery_desc.setText(deliveryDescDefault);
            // The sign picks the label and the magnitude is shown: -20 displays 20 with the
            // discount label, while 20 keeps the default label restored just above.
            if (customerAtServer.getDelivery_charge_in_cur() == 0) {
                tv_product_delivery_month.setText(Utility.format_amount_in_cur(0));
            } else {
                double temp_dis = Math.abs(customerAtServer.getDelivery_charge_in_cur());
                tv_product_delivery_month.setText(Utility.format_amount_in_cur(temp_dis));
                if (customerAtServer.getDelivery_charge_in_cur() < 0) {
                    pdf_tv_customer_delivery_desc.setText(R.string.discount);
                }
            }

        } else if (loader.getId() == CUSTOMER_EXTRA_LOADER) {

            // No extras row shows a zero delivery amount.
            if (data == null || data.getCount() <= 0) {
                tv_product_delivery_month.setText(Utility.format_amount_in_cur(0));
                return;
            }

            data.moveToFirst();
            CustomerExtrasAtServer customerExtrasAtServer = CustomerExtrasAtServer.fromCursor(data);
            // A row without an end date leaves the current text untouched.
            if (customerExtrasAtServer.getEnd_date() == null) return;

            // An extras row that has already ended counts as zero. The fields are cleared only on
            // this local object, and the visible effect is the zero amount.
            if (!customerExtrasAtServer.getEnd_date().equals(Utility.HIGH_DATE)) {
                customerExtrasAtServer.setDelivery_charge_in_cur(0);
                customerExtrasAtServer.setDelivery_charge_in_perc(0);
                customerExtrasAtServer.setDiscount_in_cur(0);
                customerExtrasAtServer.setDiscount_in_perc(0);
                tv_product_delivery_month.setText(Utility.format_amount_in_cur(0));
                return;
            }

            //product deliveryCharge
            if (customerExtrasAtServer.getDelivery_charge_in_cur() == 0)
                tv_product_delivery_month.setText(Utility.format_amount_in_cur(0));
            else {
                double temp_dis = Math.abs(customerExtrasAtServer.getDelivery_charge_in_cur());
                tv_product_delivery_month.setText(Utility.format_amount_in_cur(temp_dis));
                if (customerExtrasAtServer.getDelivery_charge_in_cur() < 0) {
                    pdf_tv_customer_delivery_desc.setText(R.string.discount);
                }
            }
        }

    }


    /**
     * Posts a status change with the v8 media type behind a non-cancelable progress dialog.
     * isDefault is sent as set_as_default. On status_code 1 the local customer row is updated and
     * the server message is toasted.
     */
    private void SetStatusupdate(String customer_id, String startDate, String endDate, String status, int isDefault) {
        final ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setMessage(getString(R.string.loadingdot));
        pd.setCancelable(false);
        pd.show();

        Map<String, Object> jsonParams_order = new HashMap<>();
        jsonParams_order.put("start", startDate);
        jsonParams_order.put("end", endDate);
        jsonParams_order.put("status", status);
        jsonParams_order.put("set_as_default", isDefault);
        jsonParams_order.put("customer_id", customer_id);
        Call<UpdateGenralResponse> statusUpdateCall = UserListService.createService(
                UserListInterface.class, "application/x.cyrovia.v8+json").UpdateCustomerStatus(jsonParams_order);

        statusUpdateCall.enqueue(new Callback<UpdateGenralResponse>() {

            @Override
            public void onResponse(Call<UpdateGenralResponse> call, Response<UpdateGenralResponse> response) {
                Utility.dismissProgressDialog(getActivity(), pd);
                if (response.isSuccessful()) {
                    if (response.body() != null && response.body().getStatus_code() == 1) {
                        ContentValues cv_status = new ContentValues();
                        // Stores the same "0" or "1" string that was sent. Rows are matched by the
                        // server_cid field, not by the customer_id argument, although the status
                        // popups pass that same value.
                        cv_status.put("active_yn", status);
                        Uri update_uri = DbContract.customer_Entry.CONTENT_URI;
                        final String SELECTION =
                                "server_cid=" + server_cid;


                        // The local write and toast are skipped when the fragment is no longer
                        // attached.
                        if (getActivity() != null) {
                            getActivity().getContentResolver().update(update_uri, cv_status, SELECTION, null);
                            Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } else if (response.body() != null) {
                        Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            }


            @Override
            public void onFailure(Call<UpdateGenralResponse> call, Throwable t) {

                Utility.dismissProgressDialog(getActivity(), pd);
                if (t instanceof IOException || t instanceof JsonSyntaxException) {
                    CheckConstraint.getbuilder(getActivity(), getString(R.string.please_connect_to_internet));
                } else {
                    CheckConstraint.getbuilder(getActivity(), t.getMessage());
                }

            }
        });
    }

    /**
     * No field keeps a Cursor, since each is read only inside onLoadFinished, so there is nothing
     * to release.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * Shows the active/holiday options. Row texts depend on the current active flag, so
     * customerAtServer must be set, which addHoliday ensures.
     */
    private void showStatusPopup(View view) {

        final SimpleTooltip tooltip = new SimpleTooltip.Builder(getActivity())
                .anchorView(view)
                .text("Test")
                .arrowColor(getResources().getColor(R.color.black))
                .animated(false)
                .gravity(Gravity.TOP)
                .dismissOnOutsideTouch(true)
                .dismissOnInsideTouch(false)
                .modal(true)
                .contentView(R.layout.dialog_status)
                .focusable(true)
                .build();
        tooltip.show();

        RelativeLayout rl_next = tooltip.findViewById(R.id.rl_next_bill);
        TextView tv_next = tooltip.findViewById(R.id.tv_next);
        RelativeLayout rl_today = tooltip.findViewById(R.id.rl_today);
        TextView tv_today = tooltip.findViewById(R.id.tv_today);
        RelativeLayout rl_somedays = tooltip.findViewById(R.id.rl_somedays);
        TextView tv_somedays = tooltip.findViewById(R.id.tv_someDays);

        // For an active customer the options mark inactive. Otherwise they mark active.
        if (customerAtServer.getActive_yn() == 1) {
            tv_next.setText(getString(R.string.inmarkActiveOnNextBill));

            tv_today.setText(getString(R.string.inmarkActiveFromToday));

            tv_somedays.setText(getString(R.string.removeHolidayForSomeDays));
        } else {
            tv_next.setText(getString(R.string.markActiveOnNextBill));

            tv_today.setText(getString(R.string.markActiveFromToday));

            tv_somedays.setText(getString(R.string.putHolidayaForSomeDays));
        }


        // The change starts the day after bill_date and is open-ended ("-1" days). The status sent
        // is the opposite of the current flag: "0" for an active customer, "1" otherwise.
        rl_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tooltip.isShowing()) tooltip.dismiss();
                DateGeneral date = DateGeneral.getDateFromDbDateTime(bill_date);

                try {
                    DateGeneral nextBillDate = date.nextDay();
                    // UI format is for display only. nextBillDate is passed as well so the request
                    // uses the db format.
                    String startDate = nextBillDate.format_date_ui();
                    if (customerAtServer.getActive_yn() == 1) {
                        // The dialog shows and sends the day after bill_date.
                        ShowBillOrPaymentDialog(
                                String.valueOf(server_cid),
                                getString(R.string.lable_mark_inactive),
                                getString(R.string.inactive_cus_msg),
                                "0",
                                startDate,
                                "9999-12-31",
                                -1 + "",
                                true, nextBillDate, false);
                    } else {
                        ShowBillOrPaymentDialog(
                                String.valueOf(server_cid),
                                getString(R.string.label_mark_active),
                                getString(R.string.active_cus_msg),
                                "1",
                                startDate,
                                "9999-12-31",
                                -1 + "",
                                true, nextBillDate, false);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

        });


        // Same as the next-bill option but starting today. It does not depend on bill_date.
        rl_today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tooltip.isShowing()) tooltip.dismiss();
                DateGeneral todatGeneral = DateGeneral.getDateTimeFromCal(Calendar.getInstance());
                try {
                    String startDate = todatGeneral.format_date_ui();
                    if (customerAtServer.getActive_yn() == 1) {
                        ShowBillOrPaymentDialog(
                                String.valueOf(server_cid),
                                getString(R.string.lable_mark_inactive),
                                getString(R.string.inactive_cus_msg),
                                "0",
                                startDate,
                                "9999-12-31",
                                -1 + "",
                                true, todatGeneral, false);
                    } else {
                        ShowBillOrPaymentDialog(
                                String.valueOf(server_cid),
                                getString(R.string.label_mark_active),
                                getString(R.string.active_cus_msg),
                                "1",
                                startDate,
                                "9999-12-31",
                                -1 + "",
                                true, todatGeneral, false);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }

        });

        // Opens the status screen for a period the user picks. customerStatusIntent is shared with
        // the dialog's calendar icon, so extras put there earlier, such as startDate and endDate,
        // are still present.
        rl_somedays.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tooltip.isShowing()) tooltip.dismiss();
                customerStatusIntent.putExtra(Utility.CHECk_CUSTOMER_OR_PROD, Utility.CUSTOMER);
                customerStatusIntent.putExtra(extra_tag, Customer_ID);
                startActivityForResult(customerStatusIntent, REQUEST_CODE_CALENDAR);
            }

        });

    }

}
