/*
 * Lets the user create a new customer record or edit an existing one, with optional help from the
 * phone's contacts. onCreate binds the form and reads billing defaults from preferences. A nonzero
 * customerId from the intent puts the screen in edit mode, and the detail loader then fills the
 * form from the local customer row. The locality loader, started in onResume, supplies locality
 * suggestions; in add mode it also proposes the next sequence number. Saving a new customer
 * inserts a row through the content provider and then opens the subscription screen. An edit is
 * sent to the server through Retrofit first, and the local row is rewritten only after the server
 * accepts it.
 */
package com.welvovan.paper.NewUI;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Pair;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

import com.welvovan.paper.Adapter.AddCustomerDetailAdapter;
import com.welvovan.paper.Adapter.ContactAdapter;
import com.welvovan.paper.Dialog.AddBillingDetailBottomSheet;
import com.welvovan.paper.MyApplication;
import com.welvovan.paper.NewsPaper.CheckConstraint;
import com.welvovan.paper.NewsPaper.ContactHelper;
import com.welvovan.paper.NewsPaper.LocaleHelper;
import com.welvovan.paper.NewsPaper.MarshMallowPermission;
import com.welvovan.paper.NewsPaper.SharedPreferencesManager;
import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.R;
import com.welvovan.paper.data.DbContract;
import com.welvovan.paper.service.GetAllContact;
import com.welvovan.paper.service.UserListInterface;
import com.welvovan.paper.service.UserListService;
import com.welvovan.paper.sync.CustomerStatusRequest;
import com.welvovan.paper.sync.CustomerUpdateRequest;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonSyntaxException;
import com.cyrovia.common.model.ContactModel;
import com.cyrovia.common.model.DateGeneral;
import com.cyrovia.common.model.UpdateGenralResponse;
import com.cyrovia.common.util.LockableScrollView;
import com.cyrovia.common.widget.DateView;
import com.cyrovia.common.widget.FajCheckButton;
import com.cyrovia.common.widget.TouchEffectTextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.ResourceObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the callback for every cursor loader it starts; onCreateLoader and onLoadFinished tell
 * the loaders apart by id.
 */
public class AddCustomerNewActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    private static final String TAG = "AddCustomerNewActivity";
    /**
     * Holds the live instance from onCreate until onDestroy sets it back to null, so other code
     * can reach the open screen while it exists.
     */
    public static AddCustomerNewActivity addCustomerNewActivity = null;

    /**
     * Colours the whole text by spanning index 0 to length with a single ForegroundColorSpan.
     * SPAN_EXCLUSIVE_EXCLUSIVE means text inserted later at either edge does not take the colour.
     */
    private static Spannable getColoredString(Context mContext, CharSequence text, int color) {
        Spannable spannable = new SpannableString(text);
        spannable.setSpan(new ForegroundColorSpan(color), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * The order of this projection is a contract: the COL_* constants below are positions in it,
     * so onLoadFinished reads each field by index. Index 0 is "_id", which the filter in
     * onCreateLoader also uses.
     */
    private final static String[] DETAIL_COLUMN = {
            "_id",
            "bill_name",
            "locality",
            "delivery_address",
            "mobile1",
            "mobile2",
            "email",
            "full_name",
            "billing_address",
            "server_cid",
            "seq_no",
            "bill_frequency",
            "bill_type",
            "security_deposit",
            "active_yn",
            "customer_delivery_charge_in_cur",
            "status_date",
            "gst_no",
            "igst_applicable",
            "due_date",
            "customer_code",
            "generate_bill",
            "remark",
    };
    /**
     * Projection for the hardware detail loader, which onCreateLoader filters on c_id equal to the
     * current customerId.
     */
    private final static String[] HARDWARE_DETAIL_COLUMN = {
            "stb_no",
            "card_no",
            "stb_name",
            "membership_no",
    };

    /**
     * Each constant must equal the position of its column in DETAIL_COLUMN, for example 1 for
     * "bill_name" and 22 for "remark". Inserting a column anywhere but the end of that array
     * shifts every later index and makes onLoadFinished read the wrong fields.
     */
    private static final int COL_BILL_NAME = 1;
    private static final int COL_LOCALITY = 2;
    private static final int COL_DELIVERY_ADDRESS = 3;
    private static final int COL_MOBILE1 = 4;
    private static final int COL_MOBILE2 = 5;
    private static final int COL_EMAIL = 6;
    private static final int COL_FULL_NAME = 7;
    private static final int COL_BILLING_ADDRESS = 8;
    private static final int COL_SERVER_CID = 9;
    private static final int COL_SEQ_NO = 10;
    private static final int COL_BILL_FREQUENCY = 11;
    private static final int COL_BILL_TYPE = 12;
    private static final int COL_SECURITY_DEPOSIT = 13;
    private static final int COL_ACTIVE_YN = 14;
    private static final int COL_DELIVERY_IN_CUR = 15;
    private static final int COL_DATE = 16;
    private static final int COL_GST_NO = 17;
    private static final int COL_GST_APPLICABLE = 18;
    static final int COL_DUE_DATE = 19;
    private static final int COLUMN_CUSTOMER_CODE = 20;
    private static final int COLUMN_CUSTOMER_GENERATEBILL = 21;
    private static final int COLUMN_CUSTOMER_REMARK = 22;

    /**
     * onLoadFinished handles CUSTOMER_DETAIL_LOADER by name and runs any other id through its
     * default branch, which parses locality rows.
     */
    private static final int CUSTOMER_LOCALITY_LOADER = 0;
    private static final int CUSTOMER_DETAIL_LOADER = 1;
    private static final int CUSTOMER_HARDWARE_DETAIL_LOADER = 2;
    /**
     * Request codes handed to startActivityForResult; onActivityResult picks its branch by
     * matching requestCode against these values.
     */
    private int PICK_MOBILE_NO_2 = 2;
    private int PICK_MOBILE_NO_1 = 1;
    private int PICK_ALL = 3;

    /**
     * Intent extra key read in onCreate. A missing extra or a value of 0 leaves customerId at 0,
     * which means add mode.
     */
    private static String extra_tag = "EXTRA_CUSTOMER_ID";

    private AutoCompleteTextView etcustname;
    private AutoCompleteTextView etMobile1;
    private AutoCompleteTextView etMobile2;
    private EditText etdeliveryaddress;
    private EditText etseqno;
    private EditText et_customer_code;
    private EditText etbillname;
    private EditText etemail;
    private EditText etsetupboxNumber;
    private EditText etsetupboxName;
    private EditText etsecurityDeposit;
    private EditText etmembershipNumber;
    private EditText etcardNumber;
    private EditText etgstnumber;
    private AppCompatButton btnsave;
    private EditText et_remark;

    private Toolbar mytoolbar;
    private TextView tv_title, text_tax_type;
    private TextView bt_duplicate;
    private LinearLayout llBillDetail;
    private CardView cardview1, cardsetupbox;
    private DateView btnDate;
    private AutoCompleteTextView pcdactvlocality;

    private ImageView addmobileno2;
    private ImageView addmobileno1;
    private ImageView addcustname;
    private ImageView ivBack;

    private AddCustomerDetailAdapter adapter;
    private ContactAdapter adapterName;
    private ContactAdapter adapter1;
    private ContactAdapter adapter2;

    private List<String> localityList = new ArrayList<>();
    private MarshMallowPermission mallowPermission;
    private LockableScrollView scroll;
    private RecyclerView rcvsetupboxNumber;

    /**
     * Set before the permission popup: 0 for the name picker, 1 for the first mobile picker, 2 for
     * the second.
     */
    private int clickedOn = -1;
    private TextInputLayout tip_gstView;

    private ProgressDialog pd;
    /**
     * prev_customer_detail is a snapshot of the stored row, filled once by the detail loader.
     * updateCustomer builds new_customer_detail from the form, and api_call sends it and then
     * turns it into local ContentValues.
     */
    private CustomerUpdateRequest prev_customer_detail = new CustomerUpdateRequest();
    private CustomerUpdateRequest new_customer_detail = new CustomerUpdateRequest();
    private MarshMallowPermission marshMallowPermission;

    /**
     * Zero selects add mode and any other value is the local _id being edited. onCreate, the name
     * watcher, the save button, the loaders and getListByRole all branch on it, so it must be set
     * before those run.
     */
    private int customerId = 0;
    /**
     * Apply each loader result only once. A loader can deliver again, for example after onResume
     * restarts the locality loader; without these flags that would overwrite the user's edits or
     * append duplicate localities.
     */
    private boolean isCustomerDataLoad;
    private boolean isCustomerLocalityLoad;
    private boolean isNameAdded;

    private Context mContext = this;
    boolean isFirstTime = false;

    boolean isOutstanding = true;
    /**
     * billType 0 is shown as postpaid and any other value as prepaid. billDays 0 means a monthly
     * bill, a positive value is a custom number of days, and a negative value is a number of
     * months. setUpBillingDetail reads both.
     */
    private int billType;
    private int generateBill;
    private Integer billDays;
    /**
     * The sign selects the wording: a negative value is shown as subtracted and a positive one as
     * added. The amount is always displayed as its absolute value.
     */
    private double discountAdditionalCharge;
    private LinearLayout llGstType;
    /**
     * The server-side customer id read from the stored row; updateCustomer puts it in the update
     * request as its id.
     */
    private int servercid;

    private RelativeLayout rl_video;
    private AppCompatEditText etOpeningAmount;

    private TextView tvMoreDetail;
    private TextView tvBllFrequency;
    private TextView tvBllType;
    private TextView tvPeriod;
    private TextView tvGstType;
    private TextView tvBillDetail;
    private TouchEffectTextView fcdTvEditBill;

    private FajCheckButton cardOutstanding, cardAdvance;
    private AddBillingDetailBottomSheet addBillingDetailBottomSheet = new AddBillingDetailBottomSheet();
    private View rootView;
    /**
     * Start date of billing, defaulting to the first day of the current month. It drives the first
     * bill period shown in setUpBillingDetail and every date saveCustomer writes.
     */
    private DateGeneral start_date_cust = new DateGeneral().setFirstDayOfMonth();
    /**
     * Signed opening balance kept up to date by the amount field's watcher: positive means an
     * outstanding due and negative means an advance. saveCustomer splits it into bill, payment and
     * balance values.
     */
    private double opening_balance_amt;
    private View cardBillDetal;
    private View cardOpeningBalance;
    /**
     * 1 is shown as CGST/SGST and 2 as IGST when the country code is +91; elsewhere both show as
     * taxable. Any other value shows as no tax.
     */
    private int gstType = 0;

    // Refreshes the auto complete lists once contacts have been imported
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("contacts_imported")) {
                setAutoCompleteEditText();
            }
        }
    };
    /**
     * Request code that onRequestPermissionsResult checks before reacting to the contacts
     * permission result.
     */
    private final int PERMISSIONS_REQUEST_ALL = 1005;
    private String[] permissions = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};


    /**
     * Loads the defaults for bill type, bill frequency and GST type from preferences, and resets
     * the start date to the first of the month. In edit mode the detail loader later overwrites
     * billType, billDays and gstType with the stored values.
     */
    private void setUpDefaults(){
        billType = SharedPreferencesManager.getSharedInt(mContext, "bill_type", 0);
        start_date_cust = new DateGeneral().setFirstDayOfMonth();
        billDays = SharedPreferencesManager.getSharedInt(mContext, "bill_frequency", 0);
        gstType = SharedPreferencesManager.getSharedInt(mContext, "gst_type", 0);
    }
    /**
     * Binds the views first, then sets up billing defaults, then reads the intent. customerId must
     * be known before the role checks, the adapter from getListByRole and the edit-mode layout
     * changes run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_customer_new);
        rootView = findViewById(R.id.root);
        btnDate = findViewById(R.id.btn_date);
        tv_title = findViewById(R.id.tv_title);
        text_tax_type = findViewById(R.id.text_tax_type);
        tvBillDetail = findViewById(R.id.tv_bill_detail);
        llBillDetail = findViewById(R.id.ll_bill_detail);
        rl_video = findViewById(R.id.rl_video);
        // Published here so the static field points at this instance for as long as it lives.
        addCustomerNewActivity = this;

        cardBillDetal = findViewById(R.id.card_bill_detail);
        cardOpeningBalance = findViewById(R.id.card_opening_balance);
        // Fills this label with the currency symbol that Utility supplies.
        TextView iv_ruppee = findViewById(R.id.iv_ruppee);
        iv_ruppee.setText(Utility.getCurrencySymbol());
        // Passes two fixed arguments to Utility.onYouTubeWithLanguage. Further down, the panel is
        // made visible when the extras carry id 0 and hidden in edit mode.
        rl_video.setOnClickListener(v -> {
            Utility.onYouTubeWithLanguage(AddCustomerNewActivity.this, "BA9iANk6jSY", "0vsikTIJ6uw");
        });
        // Toggles the bill detail section. The label prefix switches between "+ " and "- " so that
        // it always names the next action.
        tvBillDetail.setOnClickListener(v -> {
            if (llBillDetail.getVisibility() == View.VISIBLE) {
                llBillDetail.setVisibility(View.GONE);
                tvBillDetail.setText("+ " + getString(R.string.addBillDetail));
            } else {
                llBillDetail.setVisibility(View.VISIBLE);
                tvBillDetail.setText("- " + getString(R.string.hideBillDetail));
            }
        });

        tip_gstView = findViewById(R.id.tip_gstView);
        etgstnumber = findViewById(R.id.et_gst_number);
        et_customer_code = findViewById(R.id.et_customer_code);
        etsecurityDeposit = findViewById(R.id.et_securityDeposit);
        addmobileno2 = findViewById(R.id.add_mobile_no2);
        addmobileno1 = findViewById(R.id.add_mobile_no1);
        addcustname = findViewById(R.id.add_cust_name);
        cardsetupbox = findViewById(R.id.card_setup_box);
        etmembershipNumber = findViewById(R.id.et_membershipNumber);
        etcardNumber = findViewById(R.id.et_cardNumber);
        rcvsetupboxNumber = findViewById(R.id.rcv_setupboxNumber);
        etsetupboxNumber = findViewById(R.id.et_setupboxNumber);
        etsetupboxName = findViewById(R.id.et_setupboxName);
        scroll = findViewById(R.id.scroll);
        btnsave = findViewById(R.id.btn_save);
        etdeliveryaddress = findViewById(R.id.et_delivery_address);
        etemail = findViewById(R.id.et_email);
        etMobile2 = findViewById(R.id.et_Mobile2);
        etMobile1 = findViewById(R.id.et_Mobile1);
        etseqno = findViewById(R.id.et_seq_no);
        pcdactvlocality = findViewById(R.id.pcd_actv_locality);
        et_remark = findViewById(R.id.et_remark);
        etbillname = findViewById(R.id.et_bill_name);
        etcustname = findViewById(R.id.et_cust_name);

        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener((view) -> {
            this.onBackPressed();
        });
        tvMoreDetail = findViewById(R.id.tv_more_detail);
        cardOutstanding = findViewById(R.id.card_outstanding);
        cardAdvance = findViewById(R.id.card_advance);
        // setUpDefaults must run before setUpBillingDetail; otherwise the summary would show the
        // initial field values rather than the preference defaults.
        setUpDefaults();
        setUpBillingDetail();


        marshMallowPermission = new MarshMallowPermission(this);
        tv_title.setText(R.string.title_add_customer);
        // Whenever extras are present, the edit title is set and the detail loader starts, even if
        // the id read is 0. In that case the loader queries "_id = 0".
        if (getIntent().getExtras() != null) {
            customerId = getIntent().getExtras().getInt(extra_tag);
            if (customerId == 0) {
                rl_video.setVisibility(View.VISIBLE);
            } else rl_video.setVisibility(View.GONE);
            tv_title.setText(R.string.title_activity_customer_detail_edit);
            //Loader to load customer detail.
            LoaderManager.getInstance(this).initLoader(CUSTOMER_DETAIL_LOADER, null, this);
        }

        // The GST field is hidden by default. Only role "9" turns it back on, and the country
        // check below hides it again outside +91.
        tip_gstView.setVisibility(View.GONE);
        findViewById(R.id.card_setup_box).setVisibility(View.GONE);
        // When role "9" edits an existing customer, the security deposit is locked. Names stay
        // editable only if the stored KEY_CAN_EDIT_CUSTOMER permission is true.
        if (SharedPreferencesManager.getRole().equalsIgnoreCase("9")) {
            if (customerId != 0) {
                etsecurityDeposit.setEnabled(false);
                etbillname.setEnabled(SharedPreferencesManager.getSharedBooleanPermission(SharedPreferencesManager.KEY_CAN_EDIT_CUSTOMER));
                etcustname.setEnabled(SharedPreferencesManager.getSharedBooleanPermission(SharedPreferencesManager.KEY_CAN_EDIT_CUSTOMER));
                findViewById(R.id.card_setup_box).setVisibility(View.GONE);
            }
            tip_gstView.setVisibility(View.VISIBLE);
        }
        // Outside +91 the GST number input is hidden and the tax section label is changed to the
        // generic tax-type text.
        if (!Utility.getCountryCode().equalsIgnoreCase("+91")) {
            tip_gstView.setVisibility(View.GONE);
            text_tax_type.setText(getString(R.string.taxType));
        }
        scroll.setFillViewport(true);
        // getListByRole reads customerId, so the adapter must be built after the intent has been
        // parsed.
        adapter = new AddCustomerDetailAdapter(this, getListByRole());
        // In edit mode the bill detail and opening balance cards are hidden. The name watcher
        // keeps them hidden while customerId is nonzero.
        if (customerId != 0) {
            btnsave.setText(R.string.label_update);
            MyApplication.sendLogScreen("Update Customer Screen");
            cardBillDetal.setVisibility(View.GONE);
            cardOpeningBalance.setVisibility(View.GONE);

        } else MyApplication.sendLogScreen("Add Customer Screen");


        // Toggles the additional info block, with the same "+ "/"- " label scheme as the bill
        // detail toggle.
        tvMoreDetail.setOnClickListener(v -> {
            if (findViewById(R.id.ll_additional_info).getVisibility() != View.VISIBLE) {
                findViewById(R.id.ll_additional_info).setVisibility(View.VISIBLE);
                tvMoreDetail.setText("- " + getString(R.string.hideDetails));
            } else {
                findViewById(R.id.ll_additional_info).setVisibility(View.GONE);
                tvMoreDetail.setText("+ " + getString(R.string.showMoreDetails));
            }
        });
/******************************  Add_Mobile_1  **********************************************/

        addmobileno1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With READ_CONTACTS granted, opens the picker. Without it, the picker is not
                // opened: clickedOn records which control was tapped and the permission popup is
                // shown.
                if (marshMallowPermission.checkPermissionForREAD_CONTACTS()) {
                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                    // Setting the Phone content type makes the picker return a phone data row.
                    // onActivityResult can then read Phone.NUMBER straight from the returned URI.
                    startActivityForResult(Intent.createChooser(intent, "Select Contact"), PICK_MOBILE_NO_1);

                } else {
                    clickedOn = 1;
                    Utility.showdialogPermissionPopup(AddCustomerNewActivity.this);

                }
            }
        });

/******************************   Add_Mobile_2  *********************************************/

        addmobileno2.setOnClickListener(v -> {
            if (marshMallowPermission.checkPermissionForREAD_CONTACTS()) {
                Intent intent =
                        new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(Intent.createChooser(intent, "Select Contact"), PICK_MOBILE_NO_2);
            }
            else{
                clickedOn= 2;
                Utility.showdialogPermissionPopup(AddCustomerNewActivity.this);

            }
        });

/******************Add Name From Phone Book (People Directory)*******************************/

        addcustname.setOnClickListener(v -> {
            // Role "9" editing an existing customer without the edit permission gets no response
            // from the name picker, matching the name field disabled in onCreate.
            if (SharedPreferencesManager.getRole().equalsIgnoreCase("9") && customerId != 0) {
                if (!SharedPreferencesManager.getSharedBooleanPermission(SharedPreferencesManager.KEY_CAN_EDIT_CUSTOMER)) {
                    return;
                }
            }

            if (marshMallowPermission.checkPermissionForREAD_CONTACTS()) {
                Intent intent =
                        new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                // PICK_ALL makes onActivityResult fill the name, up to two numbers, the email and
                // the address from the chosen contact.
                startActivityForResult(Intent.createChooser(intent, "Select Contact"), PICK_ALL);
            }
            else{
                clickedOn= 0;
                Utility.showdialogPermissionPopup(AddCustomerNewActivity.this);

            }
        });
        etcustname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String name = etcustname.getText().toString();
                if (isNameAdded == false) isNameAdded = true;
                if (name.length() == 0) {
                    findViewById(R.id.card_setup_box).setVisibility(View.GONE);
                    cardBillDetal.setVisibility(View.GONE);
                    cardOpeningBalance.setVisibility(View.GONE);
                } else {
                    if (customerId != 0) {
                        cardBillDetal.setVisibility(View.GONE);
                        cardOpeningBalance.setVisibility(View.GONE);
                    }else{
                        cardBillDetal.setVisibility(View.VISIBLE);
                        cardOpeningBalance.setVisibility(View.VISIBLE);
                    }
                    findViewById(R.id.card_setup_box).setVisibility(View.GONE);
                }
                // Copies the full name into the bill name, replacing anything typed there. The
                // detail loader therefore sets the bill name only after setting the name.
                etbillname.setText(name);

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
/*********************************** set auto complete edittext ************************************/

        mallowPermission = new MarshMallowPermission(this);
        // Suggestion adapters are attached now only if contacts can be read and the shared contact
        // cache already has entries. Otherwise the contacts_imported broadcast or the permission
        // result attaches them later.
        if (mallowPermission.checkPermissionForREAD_CONTACTS()) {
            if (MyApplication.getApp().getContactModels().size() !=0) {
                setAutoCompleteEditText();
            }
        }
     /*************************************  Save Button  ******************************/

        btnsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepts an empty first mobile, or one that does not start with 0 and has at
                // least 10 characters. For example, "" and "9876543210" pass, while "0987654321"
                // and "98765" show the invalid-input toast.
                String number1 = etMobile1.getText().toString().trim();
                if (number1 == null || number1.isEmpty() || (!number1.startsWith("0") && number1.length() >= 10)) {
                    // customerId chooses the path: 0 inserts a new local row, anything else sends
                    // an update to the server first.
                    if (customerId == 0) saveCustomer();
                    else updateCustomer();

                    return;
                }
                Toast.makeText(AddCustomerNewActivity.this, AddCustomerNewActivity.this.getString(R.string.pleaseEnterValid), Toast.LENGTH_SHORT).show();

            }
        });
        // Sets up the start date picker, the opening amount watcher and the due/advance toggle.
        setUpDueAdvanceView();
        // When the bottom sheet confirms, its bill type, GST type, frequency and delivery charge
        // are copied into this screen's fields and the summary is redrawn. saveCustomer and
        // updateCustomer later read those same fields.
        addBillingDetailBottomSheet.setCallBack(new AddBillingDetailBottomSheet.OnDetailSet() {
            @Override
            public void onDetailSet(CustomerUpdateRequest request) {
                billType = request.getBill_type();
                gstType = request.getIgst_applicable();
                billDays = request.getBill_frequency();
                discountAdditionalCharge = request.getCutomer_delivery_charge_in_cur();
                setUpBillingDetail();
            }

            @Override
            public void onShow() {
                // Shrinks the root view to 97% while the sheet is open; onHide restores full
                // scale.
                rootView.animate().scaleY(0.97f).scaleX(0.97f).start();
            }

            @Override
            public void onHide() {
                rootView.animate().scaleY(1f).scaleX(1f).start();
            }
        });
    }

    /**
     * Reacts only to PERMISSIONS_REQUEST_ALL with a non-empty result. It checks READ_CONTACTS
     * through PackageManager rather than reading grantResults, starts the GetAllContact service,
     * and attaches the suggestion adapters if contacts are already cached.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults != null && grantResults.length > 0 &&
                requestCode == PERMISSIONS_REQUEST_ALL) {

            if (getPackageManager().checkPermission(Manifest.permission.READ_CONTACTS, getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                // From API 26 a service started while the app may be in the background must use
                // startForegroundService, which requires the service to call startForeground soon
                // after it starts.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(new Intent(AddCustomerNewActivity.this, GetAllContact.class));
                }else startService(new Intent(AddCustomerNewActivity.this, GetAllContact.class));
                if (MyApplication.getApp().getContactModels().size() != 0) {
                    setAutoCompleteEditText();
                }
            }
        }

    }

    /**
     * Redraws the billing summary from billType, gstType, discountAdditionalCharge, billDays and
     * start_date_cust. It is called from onCreate, the bottom sheet callback and the date picker
     * callback. Each call looks the views up again and replaces the edit click listener.
     */
    private void setUpBillingDetail() {
        tvBllType = findViewById(R.id.tv_bll_type);
        tvGstType = findViewById(R.id.tv_gst_type);
        llGstType = findViewById(R.id.ll_gst_type);
        tvBllFrequency = findViewById(R.id.tv_bll_frequency);
        tvPeriod = findViewById(R.id.tv_period);
        fcdTvEditBill = findViewById(R.id.fcd_tv_edit_bill);
        TextView tvDeliveryDiscount = findViewById(R.id.tv_delivery_discount);
        TextView tvDeliveryDiscountLabel = findViewById(R.id.tv_delivery_discount_label);
        fcdTvEditBill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sheet gets the customer id and is_new_customer=true. A fragment that is
                // already added cannot be shown again, so showDialog is called on it instead.
                Bundle bundle = new Bundle();
                bundle.putInt(Utility.CUSTOMER_ID, customerId);
                bundle.putBoolean("is_new_customer", true);
                addBillingDetailBottomSheet.setArguments(bundle);
                if (!addBillingDetailBottomSheet.isAdded())
                    addBillingDetailBottomSheet.show(getSupportFragmentManager(), "Billing");
                else {
                    addBillingDetailBottomSheet.showDialog();
                }
            }
        });
        // A billType of 0 reads as postpaid; any other value reads as prepaid.
        tvBllType.setText(billType == 0 ? R.string.postpaid : R.string.prepaid);
        if (Utility.getCountryCode().equalsIgnoreCase("+91")) {
            if (gstType == 1) {
                tvGstType.setText(R.string.label_cgst_sgst);
            } else if (gstType == 2) {
                tvGstType.setText(R.string.label_igst);
            } else
                tvGstType.setText(R.string.label_no_gst);
        } else {
            // Outside +91 both GST types 1 and 2 show the same taxable label; only the rest read
            // as no tax.
            if (gstType == 1) {
                tvGstType.setText(getString(R.string.taxable));
            } else if (gstType == 2) {
                tvGstType.setText(getString(R.string.taxable));
            } else
                tvGstType.setText(getString(R.string.noTax));
        }

        // Example: -20 is shown as 20 with the subtracted wording, and 20 as 20 with the added
        // wording.
        if (discountAdditionalCharge < 0) {
            tvDeliveryDiscount.setText(getString(R.string.des_advance_discount, Utility.format_amount_in_cur(Math.abs(discountAdditionalCharge)), getString(R.string.subtracted)));
        } else
            tvDeliveryDiscount.setText(getString(R.string.des_advance_discount, Utility.format_amount_in_cur(Math.abs(discountAdditionalCharge)), getString(R.string.added)));

        // Works out the end of the first bill period. Monthly (0) ends on the last day of the
        // month. A positive count ends billDays-1 days after the start, so a start on the 1st with
        // billDays 7 ends on the 7th, both days included. A negative value adds that many months,
        // so -3 adds three months.
        DateGeneral new_weekly_bill_date = new DateGeneral();
        String bllFrequency = "";
        if (billDays == 0) {
            new_weekly_bill_date = start_date_cust.setLastDayOfMonth();
            bllFrequency = getString(R.string.des_monthly_bill);
        } else if (billDays > 0) {
            new_weekly_bill_date = start_date_cust.addDays((billDays - 1));
            bllFrequency = getString(R.string.des_custom_bill, String.valueOf(billDays));
        } else {
            new_weekly_bill_date = start_date_cust.addMonths(Math.abs(billDays), true);
            bllFrequency = getString(R.string.des_mnth_bill, String.valueOf(Math.abs(billDays)));
        }
        // The date formatting can throw ParseException. It is caught and logged, and the period
        // label keeps its previous text.
        try {
            tvBllFrequency.setText(bllFrequency);
            tvPeriod.setText(getString(R.string.first_bill_period, start_date_cust.format_date_ui(), new_weekly_bill_date.format_date_ui()));
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats the string resource with args, then marks the first occurrence of each argument in
     * dark red at 1.2 times the size. The argument is matched with a trailing space, plus a
     * leading one unless it starts the text. Example: "Pay 50 now" with "50" spans " 50 " from
     * index 3 to 7. An argument at the very end of the text, or followed by punctuation, is not
     * marked.
     */
    private SpannableString getColoredString(int res, String... args) {
        SpannableString color_str = new SpannableString(getString(res, (Object[]) args));
        for (int x = 0; x < args.length; x++) {

            String arg = args[x];
            String amount = "";
            if (color_str.toString().indexOf(arg) == 0)
                amount = arg + " ";
            else amount = " " + arg + " ";
            if (color_str.toString().contains(amount)) {
                color_str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.dark_red)), color_str.toString().indexOf(amount), color_str.toString().indexOf(amount) + amount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // make them also slightly larger
                color_str.setSpan(new RelativeSizeSpan(1.2f), color_str.toString().indexOf(amount), color_str.toString().indexOf(amount) + amount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return color_str;
    }

    /**
     * Both option labels show the absolute amount, so they read the same whichever option is
     * checked; only the sign stored in opening_balance_amt differs.
     */
    private void setOutstandingBalance() {
        cardAdvance.setText(getString(R.string.advance_des_first_customer, Utility.format_amount_in_cur(Math.abs(opening_balance_amt))));
        cardOutstanding.setText(getString(R.string.due_des_first_customer, Utility.format_amount_in_cur(Math.abs(opening_balance_amt))));
    }

    private void setUpDueAdvanceView() {
        etOpeningAmount = findViewById(R.id.et_opening_amount);

        // The date view starts at the current start date. Picking a new date replaces
        // start_date_cust and redraws the bill period.
        btnDate.setDate(start_date_cust);
        btnDate.setCallback(date -> {
            start_date_cust = date;
            setUpBillingDetail();
        });
        setOutstandingBalance();

        etOpeningAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String cust_name = "";
                if (!TextUtils.isEmpty(etcustname.getText()))
                    cust_name = etcustname.getText().toString().split(" ")[0];
                try {
                    if (!TextUtils.isEmpty(charSequence)) {
                        try {
                            if (cardOutstanding.isChecked())
                                opening_balance_amt = Double.parseDouble(charSequence.toString());
                            else
                                opening_balance_amt = Double.parseDouble(charSequence.toString()) * -1;
                            setOutstandingBalance();
                        } catch (Exception e) {
                            opening_balance_amt = 0;
                            setOutstandingBalance();
                        }

                    } else {
                        opening_balance_amt = 0;
                        setOutstandingBalance();
                    }
                } catch (NumberFormatException nfe) {
                    setOutstandingBalance();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // When the option changes, the sign is worked out from the id of the button that fired.
        // The field is then rewritten with the formatted absolute amount. Rewriting the field
        // fires the watcher above, which computes the balance again.
        FajCheckButton.CheckObserver checkObserver = new FajCheckButton.CheckObserver(new FajCheckButton.CheckObserver.OnCheckChange() {
            @Override
            public void onChange(FajCheckButton view) {
                etOpeningAmount.requestFocus();
                int id = view.getId();
                if (!TextUtils.isEmpty(etOpeningAmount.getText().toString())) {
                    if (id == cardOutstanding.getId()) {
                        opening_balance_amt = Double.parseDouble(etOpeningAmount.getText().toString());
                    } else {
                        opening_balance_amt = Double.parseDouble(etOpeningAmount.getText().toString()) * -1;
                    }
                    // format_amount may add grouping commas. They are stripped so that
                    // Double.parseDouble in the watcher can read the value back.
                    String amount = Utility.format_amount(Math.abs(opening_balance_amt));
                    if (amount.contains(","))
                        amount = amount.replaceAll(",", "");
                    etOpeningAmount.setText(amount);
                }

            }
        });
        // The check observer groups both option buttons so that changes on either one reach
        // onChange.
        checkObserver.addCheckButton(cardAdvance);
        checkObserver.addCheckButton(cardOutstanding);

    }

    /**
     * Wraps the base context through LocaleHelper before anything is inflated, so resources
     * resolve in the chosen locale.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /*
     get contact number by contact name
     */

    private List<String> getNumberFromName(String name) {
        // The display name is matched exactly as stored
        List<String> list = new ArrayList<>();
        // Filter
        String where = "(" + ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " = " + DatabaseUtils.sqlEscapeString(name) + ")";
        // The filter compares the display name exactly, using sqlEscapeString to quote it and
        // double any single quote, so O'Neil becomes 'O''Neil'. With NUMBER as the only projected
        // column, getString(0) is always the number.
        String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER};
        Cursor c = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, where, null, null);
        // A null cursor gives an empty list. No sort order is requested, so which number comes
        // first depends on the provider.
        if (c != null) {
            while (c.moveToNext()) {
                list.add(c.getString(0));
            }
            c.close();
        }
        return list;

    }

    /*
     add auto complete adapters when non empty contacts list found.
    */
    public void setAutoCompleteEditText() {
        // Builds three ContactAdapters over the shared contact cache: one matching names, with the
        // true flag, and two matching numbers. Each is attached to its field.
        List<ContactModel> contactModels = MyApplication.getApp().getContactModels();
        adapterName = new ContactAdapter(this, contactModels, etcustname, true);
        adapter1 = new ContactAdapter(this, contactModels, etMobile1, false);
        adapter2 = new ContactAdapter(this, contactModels, etMobile2, false);

        etMobile1.setAdapter(adapter1);
        etMobile2.setAdapter(adapter2);
        etcustname.setAdapter(adapterName);

        etcustname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Filters again on every keystroke so that the dropdown follows the typed text.
                if (adapterName != null)
                    adapterName.getFilter().filter(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        etMobile1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (adapter1 != null)
                    adapter1.getFilter().filter(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        etMobile2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (adapter2 != null)
                    adapter2.getFilter().filter(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        etcustname.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View p2, int pos, long p4) {
                // Picking a name looks up its numbers by exact display name. The first number goes
                // to mobile 1; the second goes to mobile 2, or mobile 2 is cleared. With no
                // numbers found, mobile 1 is left as it was.
                List<String> numbers = getNumberFromName(adapterName.getItem(pos).getName());
                String number = "";
                if (numbers.size() > 0) {
                    // Strips dashes and spaces. Numbers of 10 or more characters are cut down to
                    // their last 10 digits by getCorrectFormat.
                    number = numbers.get(0).replace("-", "").replace(" ", "");
                    if (number.length() >= 10)
                        number = getCorrectFormat(number);
                    etMobile1.setText(number);
                }
                if (numbers.size() > 1) {
                    number = numbers.get(1).replace("-", "").replace(" ", "");
                    if (number.length() >= 10)
                        number = getCorrectFormat(number);
                    etMobile2.setText(number);
                } else etMobile2.setText("");
            }
        });
        etMobile1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Picking a number suggestion replaces the field with the cleaned number, or
                // empties it when the contact has none.
                ContactModel item = adapter1.getItem(position);
                String number = item.getMobileNumber();
                if (number != null && !number.isEmpty()) {
                    number = number.replace("-", "").replace(" ", "");
                    if (number.length() >= 10)
                        number = getCorrectFormat(number);
                    etMobile1.setText(number);
                } else etMobile1.setText("");
            }
        });
        etMobile2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ContactModel item = adapter2.getItem(position);
                String number = item.getMobileNumber();
                if (number != null && !number.isEmpty()) {
                    number = number.replace("-", "").replace(" ", "");
                    if (number.length() >= 10)
                        number = getCorrectFormat(number);
                    etMobile2.setText(number);
                } else etMobile2.setText("");
            }
        });

        // Opens the dropdown on touch and returns true, which consumes the event.
        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ((AutoCompleteTextView) v).showDropDown();
                v.requestFocus();
                return true;
            }
        };
    }

    /**
     * Keeps digits only, then the last 10 of them. For example, "+44 7700 900123" becomes
     * "447700900123" and then "7700900123". Shorter results are returned unchanged, so "12345"
     * stays "12345".
     */
    private String getCorrectFormat(String number) {
        number = number.replaceAll("[^0-9]", "");
        if (number.length() > 10)
            return number.substring(number.length() - 10);
        else return number;
    }

    /*
     onActivityResult fetches All detail of customer by its contact(number/name)
    */

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // In edit mode, calls initLoader with ids that are already in use. For an existing id,
        // initLoader reuses that loader rather than creating a new one.
        super.onActivityResult(requestCode, resultCode, data);
        if (customerId != 0) {
            LoaderManager.getInstance(this).initLoader(CUSTOMER_DETAIL_LOADER, null, new LoaderManager.LoaderCallbacks<Object>() {
                @NonNull
                @Override
                public Loader<Object> onCreateLoader(int id, @Nullable Bundle args) {
                    return null;
                }

                @Override
                public void onLoadFinished(@NonNull Loader<Object> loader, Object data) {

                }

                @Override
                public void onLoaderReset(@NonNull Loader<Object> loader) {

                }
            });
            LoaderManager.getInstance(this).initLoader(CUSTOMER_LOCALITY_LOADER, null, new LoaderManager.LoaderCallbacks<Object>() {
                @NonNull
                @Override
                public Loader<Object> onCreateLoader(int id, @Nullable Bundle args) {
                    return null;
                }

                @Override
                public void onLoadFinished(@NonNull Loader<Object> loader, Object data) {

                }

                @Override
                public void onLoaderReset(@NonNull Loader<Object> loader) {

                }

            });

        }
        // The rest of the method branches on requestCode, and each branch acts only on RESULT_OK.
        if (requestCode == PICK_ALL) {
            if (resultCode == Activity.RESULT_OK) {

                ContentResolver cr = getContentResolver();
                Cursor cur = null;
                try {
                    // Reads the picked contact's _ID and display name. Setting the name fires the
                    // name watcher, which also copies it into the bill name.
                    cur = cr.query(data.getData(), null, null, null, null);
                    if (cur != null && cur.getCount() > 0) {

                        cur.moveToFirst();
                        String id = cur.getString(cur.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                        String name = cur.getString(cur.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
                        etcustname.setText(name);
                        String email = null;
                        String number = null;
                        // Loads the contact's numbers by name. The first goes to mobile 1, and
                        // mobile 2 gets the first later number that differs after cleaning.
                        // Example: "98765 43210", "+9198765-43210", "99999 00000" all clean to 10
                        // digits; the second equals the first and is skipped, so mobile 2 becomes
                        // "9999900000".
                        Cursor c = ContactHelper.getContactCursor(getContentResolver(), name);
                        try {
                        if (c != null && c.getCount() > 0) {
                            c.moveToFirst();
                            int columnIndex = c.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER);
                            number = c.getString(columnIndex);
                            number = number.replace("-", "").replace(" ", "");
                            if (number.length() >= 10)
                                number = getCorrectFormat(number);
                            etMobile1.setText(number);
                            boolean nextContact = true;
                            while (nextContact && c.moveToNext()) {
                                int index = c.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER);
                                String str = c.getString(index);
                                str = str.replace("-", "").replace(" ", "");
                                if (str.length() >= 10)
                                    str = getCorrectFormat(str);
                                if (!str.equals(number)) {
                                    etMobile2.setText(str);
                                    nextContact = false;
                                }
                            }
                            // No differing number was found, so mobile 2 is cleared.
                            if (nextContact) {
                                etMobile2.setText("");
                            }
                            c.close();
                        } else {
                            // When the contact has no numbers, the mobile fields are cleared only
                            // in add mode; an edit keeps the stored numbers.
                            if (customerId == 0) {
                                etMobile1.setText("");
                                etMobile2.setText("");
                            }
                        }
                        } finally {
                            // Closes c even when an exception escapes the block above.
                            if (c != null) c.close();
                        }
                        // Reads the contact's email rows by CONTACT_ID. Each row overwrites the
                        // field, so the last email wins; with no rows the field is cleared.
                        Cursor emails = getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                                ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{id}, null);
                        if (emails != null && emails.getCount() != 0)
                            while (emails.moveToNext()) {
                                email = emails.getString(emails.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.DATA));
                                etemail.setText(email);
                            }
                        else etemail.setText("");
                        if (emails != null)
                            emails.close();

                        Uri Address = ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI;
                        // The Organization constants used for the id and data columns name the
                        // shared Data table columns contact_id and data1. For postal rows, data1
                        // holds the formatted address. The last address row wins.
                        Cursor contactAddresses = getContentResolver().query(Address, null, ContactsContract.CommonDataKinds.Organization.CONTACT_ID + " = ?", new String[]{id}, null);
                        if (contactAddresses != null && contactAddresses.getCount() != 0)
                            while (contactAddresses.moveToNext()) {
                                String addressWhere = contactAddresses.getString(
                                        contactAddresses
                                                .getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Organization.DATA));
                                etdeliveryaddress.setText(addressWhere);
                            }
                        else etdeliveryaddress.setText("");
                        if (contactAddresses != null)
                            contactAddresses.close();

                    }

                } catch (Exception e) {
                    // Any failure is logged; fields already filled before it keep their values.
                    e.printStackTrace();
                } finally {
                    if (cur != null) cur.close();
                }
            }
        }
        else if (requestCode == PICK_MOBILE_NO_1) {
            if (resultCode == Activity.RESULT_OK) {
                Uri contactData = data.getData();
                // Each returned row overwrites mobile 1, so the last row's number is the one kept.
                Cursor c = getContentResolver().query(contactData, null, null, null, null);
                String number;
                if (c != null) {
                    try {
                        while (c.moveToNext()) {
                            int columnIndex = c.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER);
                            number = c.getString(columnIndex);
                            number = number.replace("-", "").replace(" ", "");
                            if (number.length() >= 10)
                                number = getCorrectFormat(number);
                            etMobile1.setText(number);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        c.close();
                    }
                }
            }
        }
        else if (requestCode == PICK_MOBILE_NO_2) {
            if (resultCode == Activity.RESULT_OK) {
                Uri contactData = data.getData();
                // Same handling as mobile 1, writing into mobile 2; the last row's number is the
                // one kept.
                Cursor c = getContentResolver().query(contactData, null, null, null, null);
                String number;
                if (c != null) {
                    try {
                        while (c.moveToNext()) {
                            int columnIndex = c.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER);
                            number = c.getString(columnIndex);
                            number = number.replace("-", "").replace(" ", "");
                            if (number.length() >= 10)
                                number = getCorrectFormat(number);
                            etMobile2.setText(number);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        c.close();
                    }
                }
            }
        }
    }

    /**
     * Builds the cursor loader for each id. Any id other than the locality and hardware ids falls
     * through to the customer detail query.
     */
    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int i, @Nullable Bundle bundle) {
        if (i == CUSTOMER_LOCALITY_LOADER) {
            // Aliasing aside, position 0 is the locality and position 1 is the highest seq_no,
            // which is how the default branch in onLoadFinished reads them.
            String[] PROJECTION_COLOMN = {
                    "locality",
                    // use max(), get highest seq_no of a locality
                    "MAX( seq_no)"
            };
            // The selection text also carries GROUP BY locality and ORDER BY 2. That gives one row
            // per non-null locality, sorted ascending by its highest seq_no.
            String where = "locality NOT NULL GROUP BY locality ORDER BY 2 ";
            return new CursorLoader(this, DbContract.customer_Entry.CONTENT_URI, PROJECTION_COLOMN,
                    where, null, null);
        } else if (i == CUSTOMER_HARDWARE_DETAIL_LOADER) {
            // Hardware rows are filtered by c_id, built by appending the integer customerId to the
            // text.
            return new CursorLoader(
                    this,
                    DbContract.hardwareDetail_Entry.CONTENT_URI,
                    HARDWARE_DETAIL_COLUMN,
                    "c_id = " + customerId,
                    null,
                    null
            );
        }
        //for CUSTOMER_DETAIL_LOADER
        return new CursorLoader(
                this,
                DbContract.customer_Entry.CONTENT_URI,
                DETAIL_COLUMN,
                "_id = " + customerId,
                null,
                null
        );
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        /*
        * This switch statement load the data in respective loader.
        *  */
        switch (loader.getId()) {
            // An empty or null cursor leaves the form as it is. After the first successful fill,
            // isCustomerDataLoad makes later deliveries skip so the user's edits are not
            // overwritten.
            case CUSTOMER_DETAIL_LOADER:
                /*
                case: Load prev detail of customer if exists.
                */
                if (cursor != null && cursor.getCount() != 0) {
                    if (isCustomerDataLoad) break;

                    cursor.moveToFirst();
                    String bill_name = cursor.getString(COL_BILL_NAME);
                    prev_customer_detail.setBill_name(bill_name);
                    String locality = cursor.getString(COL_LOCALITY);
                    prev_customer_detail.setLocality(locality);
                    String name = cursor.getString(COL_FULL_NAME);
                    prev_customer_detail.setName(name);
                    String billing_address = cursor.getString(COL_BILLING_ADDRESS);
                    prev_customer_detail.setBilling_address(billing_address);
                    String delivery_address = cursor.getString(COL_DELIVERY_ADDRESS);
                    prev_customer_detail.setDelivery_address(delivery_address);
                    double security_deposit = cursor.getDouble(COL_SECURITY_DEPOSIT);
                    prev_customer_detail.setSecurity_deposit(security_deposit);
                    double customer_delivery_charge_in_cur = cursor.getDouble(COL_DELIVERY_IN_CUR);
                    prev_customer_detail.setCutomer_delivery_charge_in_cur(customer_delivery_charge_in_cur);
                    int active_yn = cursor.getInt(COL_ACTIVE_YN);
                    prev_customer_detail.setActive_yn(active_yn);
                    String status_date = cursor.getString(COL_DATE);
                    prev_customer_detail.setDate(status_date);
                    String gst_no = cursor.getString(COL_GST_NO);
                    prev_customer_detail.setGst_no(gst_no);
                    String mobile1 = cursor.getString(COL_MOBILE1);
                    String customer_code = cursor.getString(COLUMN_CUSTOMER_CODE);
                    prev_customer_detail.setMobile1(mobile1);
                    // A stored "0" is shown as an empty field. The snapshot keeps mobile1 as
                    // stored, because it was set before this check, while mobile2 is saved into
                    // the snapshot already blanked.
                    if (mobile1 != null && mobile1.matches("0"))
                        mobile1 = "";
                    String mobile2 = cursor.getString(COL_MOBILE2);
                    if (mobile2 != null && mobile2.matches("0"))
                        mobile2 = "";
                    prev_customer_detail.setMobile2(mobile2);
                    prev_customer_detail.setCustomer_code(customer_code);
                    String email = cursor.getString(COL_EMAIL);
                    prev_customer_detail.setEmail(email);
                    double seq_no = cursor.getDouble(COL_SEQ_NO);
                    prev_customer_detail.setSequence_no(seq_no);
                    int bill_frequency = cursor.getInt(COL_BILL_FREQUENCY);
                    prev_customer_detail.setBill_frequency(bill_frequency);
                    int bill_type = cursor.getInt(COL_BILL_TYPE);
                    prev_customer_detail.setBill_type(bill_type);
                    // The stored bill_type replaces the default read from preferences.
                    // bill_frequency is always taken from the row.
                    billType= bill_type;
                    billDays= bill_frequency;
                    // gstType and generateBill come from the row; updateCustomer later sends both
                    // back.
                    gstType = cursor.getInt(COL_GST_APPLICABLE);
                    prev_customer_detail.setIgst_applicable(gstType);
                    generateBill = cursor.getInt(COLUMN_CUSTOMER_GENERATEBILL);
                    prev_customer_detail.setGenerate_bill(generateBill);

                    // Setting the name fires the watcher, which copies the name into the bill
                    // name. The stored bill name is set on the next line so that it wins.
                    etcustname.setText(prev_customer_detail.getName());
                    etcustname.setSelection(etcustname.getText().toString().length());
                    etbillname.setText(prev_customer_detail.getBill_name());
                    String loc = pcdactvlocality.getText().toString();
                    String remaark = cursor.getString(COLUMN_CUSTOMER_REMARK);
                    prev_customer_detail.setRemark(remaark);
                    // The stored locality is filled in only if the field is empty, so text already
                    // in the field is kept.
                    if (loc.isEmpty()) pcdactvlocality.setText(prev_customer_detail.getLocality());
                    et_remark.setText(remaark);
                    etsecurityDeposit.setText(String.valueOf(prev_customer_detail.getSecurity_deposit()));
                    etgstnumber.setText(prev_customer_detail.getGst_no());
                    et_customer_code.setText(customer_code);
                    etMobile1.setText(mobile1);
                    etMobile2.setText(mobile2);
                    etemail.setText(prev_customer_detail.getEmail());
                    // The delivery field shows the stored billing_address. Both save paths write
                    // that one field into the delivery and the billing address.
                    etdeliveryaddress.setText(prev_customer_detail.getBilling_address());
                    etseqno.setText(Utility.fmt(seq_no));
                    // Kept for updateCustomer, which sends it as the request id.
                    servercid = cursor.getInt(COL_SERVER_CID);
                    isCustomerDataLoad = true;
                }
                break;

            // Handles locality rows for any id other than CUSTOMER_DETAIL_LOADER.
            // isCustomerLocalityLoad makes it run only once, so localityList does not gain
            // duplicates.
            default:
                /*
                case: Load all localities of customer if exists.
               */
                if (isCustomerLocalityLoad) break;

                // Finds the locality with the largest MAX(seq_no); only a strictly greater value
                // replaces the current one, so ties keep the earlier row. Example: rows (A,5),
                // (B,12), (C,9) give B with 12, and a new customer is offered locality B and
                // sequence 13. An empty result offers sequence 1 and leaves the locality
                // untouched.
                String last_locality = "";
                double highest_seqNo = 0;
                if (cursor != null && cursor.getCount() != 0) {
                    while (cursor.moveToNext()) {
                        String locality = cursor.getString(0);
                        double seq_no = cursor.getDouble(1);
                        if (seq_no > highest_seqNo) {
                            highest_seqNo = seq_no;
                            last_locality = locality;
                        }
                        localityList.add(locality);
                    }
                    // Create the adapter and set it to the AutoCompleteTextView
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, localityList);
                    pcdactvlocality.setAdapter(adapter);
                }
                if (customerId == 0) {
                    if (!last_locality.isEmpty()) pcdactvlocality.setText(last_locality);
                    etseqno.setText(Utility.fmt(highest_seqNo + 1));
                }
                // Set even when no rows came back, so later deliveries, including the restart in
                // onResume, do not fill the list again.
                isCustomerLocalityLoad = true;
                break;
        }

    }

    /*
    * Function to save the customer
    * */
    private void saveCustomer() {
        // The name is checked by CheckConstraint and the bill name must not be empty; if either
        // check fails, nothing is saved.
        String customer_name = etcustname.getText().toString().trim();
        if (CheckConstraint.checkCustomerName(this, customer_name)) {
            String billname = etbillname.getText().toString().trim();
            if (!CheckConstraint.checkEmpty(this, billname, getString(R.string.cust_bill_name)))
                return;
            String customerCode = et_customer_code.getText().toString().trim();
            // The locality passes through Utility.getAreaRemoveSpecialChar before it is stored.
            String locality = Utility.getAreaRemoveSpecialChar(pcdactvlocality.getText().toString().trim());
            String remark = et_remark.getText().toString().trim();
            String mobileNum1 = etMobile1.getText().toString().trim();
            String mobileNum2 = etMobile2.getText().toString().trim();
            String email_id = etemail.getText().toString().trim();
            String delivery_address = etdeliveryaddress.getText().toString().trim();
            // The delivery charge is stored as the text form of the double, for example -20.0
            // becomes "-20.0".
            String deliveryAdditionalCharge = discountAdditionalCharge + "";
            double seq_no = Utility.getDoublefromEditText(etseqno);
            double security_deposit = Utility.getDoublefromEditText(etsecurityDeposit);
            String gst_no = etgstnumber.getText().toString().trim();

            String bill_date = "";
            DateGeneral previousDate;
            String get_new_date = "";
            /*
            * Dates derived from the selected start date
            * */
            try {

                // If formatting fails, bill_date stays empty; the exception is logged and the
                // method carries on.
                bill_date = start_date_cust.format_date_db();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String prev_bill_date = "";
            // previousDate is the day before the start date; if that fails, it falls back to a new
            // DateGeneral.
            try {
                previousDate = DateGeneral.get_prev_date_from_DateGeneral(start_date_cust);
            } catch (ParseException e) {
                previousDate = new DateGeneral();
                e.printStackTrace();
            }
            try {
                prev_bill_date = previousDate.format_date_db();

            } catch (ParseException e) {
                e.printStackTrace();
            }

            DateGeneral get_due_date = new DateGeneral();
            String due_date_str = "";
            try {
                // The due date string is derived from the day after previousDate, passed with a
                // day count of 40 to set_noOfDays_date_from_dbformat. On ParseException it stays
                // empty.
                get_new_date = DateGeneral.get_next_date_from_DateGeneral(previousDate);
                due_date_str = get_due_date.set_noOfDays_date_from_dbformat(get_new_date, 40);

            } catch (ParseException e) {
                e.printStackTrace();
            }
            double last_bill_amount = 0;
            double last_payment_amount = 0;
            double balance_amount = 0;
            // Splits the signed opening balance. For example, -500 gives last_payment_amount 500
            // and balance -500, and a payment row is inserted below. 300 gives last_bill_amount
            // 300 and balance 300. A balance of 0 leaves all three at 0.
            if (opening_balance_amt < 0) {
                last_payment_amount = -(opening_balance_amt);
                balance_amount = opening_balance_amt;
            } else if (opening_balance_amt > 0) {
                last_bill_amount = opening_balance_amt;
                balance_amount = opening_balance_amt;
            }

            String start_date_cust_db = bill_date;
            try {
                start_date_cust_db = start_date_cust.format_date_db();
            } catch (ParseException e) {
                e.printStackTrace();
                start_date_cust_db = bill_date;
            }
            // Computed the same way as previousDate, so last_bill_date and unbilled_date fall on
            // the day before the start date. A start on the 1st gives the last day of the previous
            // month.
            DateGeneral start_billing_date;
            try {
                start_billing_date = DateGeneral.get_prev_date_from_DateGeneral(start_date_cust);
            } catch (ParseException e) {
                start_billing_date = new DateGeneral();
                e.printStackTrace();
            }
            String last_billing_date_db = prev_bill_date;
            try {
                last_billing_date_db = start_billing_date.format_date_db();
            } catch (ParseException e) {
                e.printStackTrace();
            }

            String mobile1;
            // A number of 10 or more characters is cut down to its last 10 digits. A shorter
            // non-empty one stops the save with a toast. An empty one is stored as an empty
            // string.
            if (mobileNum1.length() >= 10) {
                mobile1 = this.getCorrectFormat(mobileNum1);
            } else if (mobileNum1.length() != 0) {
                Toast.makeText(this, getString(R.string.invalid_mobile), Toast.LENGTH_LONG).show();
                return;
            } else mobile1 = "";
            String mobile2;
            if (mobileNum2.length() >= 10) {
                mobile2 = this.getCorrectFormat(mobileNum2);
            } else if (mobileNum2.length() != 0) {
                Toast.makeText(this, getString(R.string.invalid_mobile), Toast.LENGTH_LONG).show();
                return;
            } else mobile2 = "";

            // Builds the new row. Billing and delivery address share one field, generate_bill and
            // active_yn start at 1, nothing is unbilled yet, and status_date is the start date.
            ContentValues contentvalues = new ContentValues();
            contentvalues.put("full_name", customer_name);
            contentvalues.put("bill_name", billname);
            contentvalues.put("locality", locality);
            contentvalues.put("seq_no", seq_no);
            contentvalues.put("remark", remark);
            contentvalues.put("mobile1", mobile1);
            contentvalues.put("mobile2", mobile2);
            contentvalues.put("email", email_id);
            contentvalues.put("delivery_address", delivery_address);
            contentvalues.put("billing_address", delivery_address);
            contentvalues.put("last_bill_date", last_billing_date_db);
            contentvalues.put("last_bill_amount", last_bill_amount);
            contentvalues.put("last_payment_amount", last_payment_amount);
            contentvalues.put("last_payment_timestamp", bill_date);
            contentvalues.put("balance_amount", balance_amount);
            contentvalues.put("create_timestamp", Utility.getCurrentDateTime());
            contentvalues.put("upd_timestamp", Utility.getCurrentDateTime());
            contentvalues.put("addition_source", Utility.LOCAL);
            contentvalues.put("unbilled_amount", 0);
            contentvalues.put("unbilled_date", last_billing_date_db);
            contentvalues.put("bill_type", billType);
            contentvalues.put("generate_bill", 1);
            contentvalues.put("is_paid_online", 0);
            contentvalues.put("customer_delivery_charge_in_cur", deliveryAdditionalCharge);
            contentvalues.put("active_yn", 1);
            contentvalues.put("status_date", start_date_cust_db);
            contentvalues.put("security_deposit", security_deposit);
            contentvalues.put("gst_no", gst_no);
            contentvalues.put("igst_applicable", gstType);
            contentvalues.put("due_date", due_date_str);
            contentvalues.put("customer_code", customerCode);

            // Under the newspaper role bill_frequency is forced to 0, which the summary describes
            // as a monthly bill. Other roles store billDays.
            if (SharedPreferencesManager.isRoleNewspaper()) {
                contentvalues.put("bill_frequency", 0);
            } else
                contentvalues.put("bill_frequency", billDays);

            // ContentValues keeps one value per key, so each put here replaces the entry of the
            // same name with the same value computed above.
            contentvalues.put("last_bill_date", last_billing_date_db);
            contentvalues.put("last_bill_amount", last_bill_amount);
            contentvalues.put("last_payment_amount", last_payment_amount);
            contentvalues.put("last_payment_timestamp", bill_date);
            contentvalues.put("balance_amount", balance_amount);
            contentvalues.put("create_timestamp", Utility.getCurrentDateTime());
            contentvalues.put("upd_timestamp", Utility.getCurrentDateTime());
            contentvalues.put("addition_source", Utility.LOCAL);
            contentvalues.put("unbilled_amount", 0);
            contentvalues.put("unbilled_date", last_billing_date_db);
            contentvalues.put("bill_type", billType);

            double opening_advance_amount = 0;
            if(opening_balance_amt < 0){
                opening_advance_amount = - opening_balance_amt;
            }

            // The provider returns the URI of the inserted row, and getCustomerIDFromUri extracts
            // the new local id from it. That id links the payment row and is passed to the next
            // screen.
            int customer_id = DbContract.customer_Entry.getCustomerIDFromUri(
                    this.getContentResolver().insert(DbContract.customer_Entry.CONTENT_URI, contentvalues));
            // An advance (negative balance) is also recorded as a payment row for the new
            // customer, with mode "1", source "You" and the absolute amount.
            if (opening_balance_amt < 0) {
                ContentValues paymentContentValues = new ContentValues();
                paymentContentValues.put("customer_id", customer_id);
                paymentContentValues.put("paid_amount", opening_advance_amount);
                paymentContentValues.put("payment_amount", opening_advance_amount);
                paymentContentValues.put("mode", "1");
                paymentContentValues.put("source_name", "You");
                paymentContentValues.put("addition_source", Utility.LOCAL);
                paymentContentValues.put("record_timestamp", Utility.getCurrentDateTime());
                getContentResolver().insert(DbContract.payment_Entry.CONTENT_URI, paymentContentValues);

            }

            // Save contact to phone memory
            boolean number1_empty = mobileNum1.equalsIgnoreCase("");
            boolean number2_empty = mobileNum2.equalsIgnoreCase("");
            if (SharedPreferencesManager.getSharedString(this, SharedPreferencesManager.KEY_SAVE_CONTACT, "no").equalsIgnoreCase("yes")
                    && (!number1_empty || !number2_empty)
                    && ((!number1_empty && !ContactHelper.contactExists(this, mobileNum1))
                    || (!number2_empty && !ContactHelper.contactExists(this, mobileNum2)))) {
                // Import customer to contact
                Observable.fromCallable(() -> ContactHelper.insertContact(getContentResolver(), customer_name, mobileNum1, mobileNum2))
                        .subscribeOn(Schedulers
                                .newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new ResourceObserver<Boolean>() {
                            @Override
                            public void onNext(Boolean added) {
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {
                            }
                        });
            }

            // Opens the subscription screen with the new id and start date, refreshes the customer
            // index, and finishes this screen so Back does not return to the form.
            Intent intent = new Intent(this, AddSubscriptionsActivity.class);
            CustomerStatusRequest customerStatusRequest = new CustomerStatusRequest(customer_id, start_date_cust_db);
            intent.putExtra(Utility.NEW_CUSTOMER_TAG, customerStatusRequest);
            intent.putExtra("is_new_customer", true);
            startActivity(intent);
            Utility.customerIndex(this);
            finish();
        }
    }

    /**
     * The toolbar home item closes the screen; other items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // respond to menu item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return true;
        }
        // deferring to the super class version
        return super.onOptionsItemSelected(item);
    }

    /**
     * Validates the form against the stored snapshot and builds new_customer_detail. Nothing is
     * written locally here; api_call writes the row only after the server accepts the update.
     */
    private void updateCustomer() {
        String customer_name = etcustname.getText().toString().trim();
        String customerCode = et_customer_code.getText().toString().trim();
        // The name is checked against the previously stored name; a failed check ends the update
        // here.
        if (CheckConstraint.checkCustomerNameUpdate(this, prev_customer_detail.getName(), customer_name)) {
            String billname = etbillname.getText().toString().trim();

            if (!CheckConstraint.checkEmpty(this, billname, getString(R.string.cust_bill_name)))
                return;
            String locality = Utility.getAreaRemoveSpecialChar(pcdactvlocality.getText().toString().trim());
            String remark = et_remark.getText().toString().trim();
            String mobileNum1 = etMobile1.getText().toString().trim();
            String mobileNum2 = etMobile2.getText().toString().trim();
            String email_id = etemail.getText().toString().trim();
            String delivery_address = etdeliveryaddress.getText().toString().trim();
            String gst_no = etgstnumber.getText().toString().trim();
            double security_deposit = Utility.getDoublefromEditText(etsecurityDeposit);

            // Same rules as saveCustomer, except that an invalid number shows an error on its
            // field rather than a toast.
            if (mobileNum1.length() >= 10) {
                mobileNum1 = this.getCorrectFormat(mobileNum1);
            } else if (mobileNum1.length() != 0) {
                this.etMobile1.setError(getString(R.string.invalid_mobile));
                return;
            } else mobileNum1 = "";
            if (mobileNum2.length() >= 10) {
                mobileNum2 = this.getCorrectFormat(mobileNum2);
            } else if (mobileNum2.length() != 0) {
                this.etMobile2.setError(getString(R.string.invalid_mobile));
                return;
            } else mobileNum2 = "";

            double seq_no = Utility.getDoublefromEditText(etseqno);

            new_customer_detail.setName(customer_name);

            new_customer_detail.setBill_name(billname);
            new_customer_detail.setLocality(locality);
            new_customer_detail.setMobile1(mobileNum1);
            new_customer_detail.setMobile2(mobileNum2);
            new_customer_detail.setDelivery_address(delivery_address);
            new_customer_detail.setBilling_address(delivery_address);
            new_customer_detail.setEmail(email_id);
            new_customer_detail.setSequence_no(seq_no);
            new_customer_detail.setRemark(remark);
            new_customer_detail.setSecurity_deposit(security_deposit);
            // Active flag, status date and delivery charge are copied from the stored row; this
            // form does not change them.
            new_customer_detail.setActive_yn(prev_customer_detail.getActive_yn());
            new_customer_detail.setDate(prev_customer_detail.getDate());
            new_customer_detail.setGst_no(gst_no);
            new_customer_detail.setIgst_applicable(gstType);
            new_customer_detail.setCustomer_code(customerCode);
            new_customer_detail.setGenerate_bill(generateBill);

            new_customer_detail.setCutomer_delivery_charge_in_cur(prev_customer_detail.getCutomer_delivery_charge_in_cur());

            // Only a nonzero billType is copied. For 0 the request keeps whatever bill type it
            // already held.
            if (billType != 0)
                new_customer_detail.setBill_type(billType);

            new_customer_detail.setBill_frequency(billDays);

            // The request is identified by the server id read from the local row, not by the local
            // _id.
            new_customer_detail.setId(servercid);
            api_call();
        }
    }

    /**
     * Shows a progress dialog and sends new_customer_detail to the server. The local row is
     * updated only when the server reports status 1. Every response path dismisses the dialog and
     * shows responseUI; a network failure shows a dialog instead.
     */
    private void api_call() {
        pd = new ProgressDialog(this);
        pd.setMessage(getString(R.string.updating));
        pd.show();

        // Defaults to failure with a generic message; each branch below either upgrades it to
        // success or replaces the message.
        UpdateGenralResponse responseUI = new UpdateGenralResponse(0, getString(R.string.issue_received));
        String authToken = SharedPreferencesManager.getSharedString(this, "auth_token");
        // Without a stored token no request is made: the dialog is dismissed and the token-expiry
        // dialog is shown.
        if (authToken.equals("")) {
            Utility.dismissProgressDialog(this, pd);
            Utility.showTokenExpirynDialog(AddCustomerNewActivity.this, this, 0);
            return;
        }

        Call<UpdateGenralResponse> call; //call interface from retrofit
        // Role "9" uses the v6 media type and the explicit agent update path; every other role
        // uses the v8 media type and the service's default update call.
        if (SharedPreferencesManager.getRole().equalsIgnoreCase("9")) {
            UserListInterface service = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v6+json");
            call = service.CustomerUpdate(new_customer_detail, "/api/agent/customers/update");
        } else {
            UserListInterface service = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v8+json");
            call = service.CustomerUpdate(new_customer_detail);
        }
        // The request is sent asynchronously, and Retrofit on Android delivers these callbacks on
        // the main thread, so they can touch views.
        call.enqueue(new Callback<UpdateGenralResponse>() {
            @Override
            public void onResponse(Call<UpdateGenralResponse> call, Response<UpdateGenralResponse> response) {
                if (response.isSuccessful()) {
                    UpdateGenralResponse updateGenralResponse = response.body();
                    if (updateGenralResponse != null) {
                        if (updateGenralResponse.getStatus_code() == 1) {
                            // The server has accepted the update, so the same request is written
                            // to the local row with that _id.
                            ContentValues contentValue = new_customer_detail.getContentValue();
                            String where = "_id = " + customerId;
                            int rows = getContentResolver().update(DbContract.customer_Entry.CONTENT_URI, contentValue, where, null);
                            // Exactly one updated row counts as success; any other count keeps
                            // status 0 with the local storage message.
                            if (rows == 1) {
                                Utility.customerIndex(AddCustomerNewActivity.this);
                                responseUI.setStatus_code(1);
                                responseUI.setMessage(getString(R.string.details_update_success));
                                String number1 = new_customer_detail.getMobile1();
                                String number2 = new_customer_detail.getMobile2();
                                boolean number1_empty = number1.equalsIgnoreCase("");
                                boolean number2_empty = number2.equalsIgnoreCase("");
                                if (SharedPreferencesManager.getSharedString(AddCustomerNewActivity.this, SharedPreferencesManager.KEY_SAVE_CONTACT, "no").equalsIgnoreCase("yes")
                                        && (!number1_empty || !number2_empty)
                                        && ((!number1_empty && !ContactHelper.contactExists(AddCustomerNewActivity.this, number1))
                                        || (!number2_empty && !ContactHelper.contactExists(AddCustomerNewActivity.this, number2)))) {
                                    // Saves the numbers to the phone's contacts under the same
                                    // conditions as saveCustomer; the result is ignored.
                                    Observable.just(ContactHelper.insertContact(getContentResolver(), new_customer_detail.getName(), number1, number2))
                                            .subscribeOn(Schedulers.newThread())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribeWith(new ResourceObserver<Boolean>() {
                                                @Override
                                                public void onNext(Boolean added) {
                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                }

                                                @Override
                                                public void onComplete() {
                                                }
                                            });
                                }
                            } else responseUI.setMessage(getString(R.string.local_storage_issuecon));
                        } else responseUI.setMessage(updateGenralResponse.getMessage());

                    } else responseUI.setMessage(getString(R.string.server_issue));
                } else responseUI.setMessage(response.message());
                // Dismisses the dialog before the outcome is shown, whether it succeeded or
                // failed.
                Utility.dismissProgressDialog(AddCustomerNewActivity.this, pd);
                Utility.postExecuteResult(AddCustomerNewActivity.this, AddCustomerNewActivity.this, responseUI);
            }

            @Override
            public void onFailure(Call<UpdateGenralResponse> call, Throwable t) {
                // I/O and JSON parse failures are reported as a connectivity problem; anything
                // else shows the throwable's own message.
                if (t instanceof IOException || t instanceof JsonSyntaxException)
                    CheckConstraint.getbuilder(AddCustomerNewActivity.this, getString(R.string.please_connect_to_internet));
                else CheckConstraint.getbuilder(AddCustomerNewActivity.this, t.getMessage());
                Utility.dismissProgressDialog(AddCustomerNewActivity.this, pd);
            }
        });
    }

    /**
     * The first resume starts the locality loader; later resumes restart it. Once
     * isCustomerLocalityLoad is set, onLoadFinished ignores the restarted result.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (LoaderManager.getInstance(this).getLoader(CUSTOMER_LOCALITY_LOADER) == null)
            LoaderManager.getInstance(this).initLoader(CUSTOMER_LOCALITY_LOADER, null, this);
        else
            LoaderManager.getInstance(this).restartLoader(CUSTOMER_LOCALITY_LOADER, null, this);
    }

    /**
     * Clears the static reference so it does not outlive this instance.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        addCustomerNewActivity = null;
    }

    /**
     * onLoadFinished copies what it needs out of the cursor and keeps no reference to it, so there
     * is nothing to release here.
     */
    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {

    }

    /**
     * Chooses the detail sections by role and mode. Role "3" gets opening balance, charges and
     * bill type when adding, and only bill type when editing. Role "9" gets none. Other roles get
     * opening balance, charges and bill frequency when adding, and only bill frequency when
     * editing. customerId must already be set.
     */
    private List<Pair<Integer, Integer>> getListByRole() {
        List<Pair<Integer, Integer>> list = new ArrayList<>();
        if (SharedPreferencesManager.getRole().equalsIgnoreCase("3")) {
            if (customerId == 0) {
                list.add(AddCustomerDetailAdapter.OPENING_BALANCE);
                list.add(AddCustomerDetailAdapter.CHARGES);
                list.add(AddCustomerDetailAdapter.BILL_TYPE);
            } else {
                list.add(AddCustomerDetailAdapter.BILL_TYPE);
            }
        } else if (SharedPreferencesManager.getRole().equalsIgnoreCase("9")) {
            // no extra details for this role
        } else {
            if (customerId == 0) {
                list.add(AddCustomerDetailAdapter.OPENING_BALANCE);
                list.add(AddCustomerDetailAdapter.CHARGES);
                list.add(AddCustomerDetailAdapter.BILL_FREQUENCY);
            } else {
                list.add(AddCustomerDetailAdapter.BILL_FREQUENCY);
            }
        }
        return list;
    }
}
