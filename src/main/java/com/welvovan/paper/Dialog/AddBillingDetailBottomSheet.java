/*
 * Bottom-sheet fragment that edits a customer's billing settings: an added charge or discount
 * amount, prepaid or postpaid billing, the billing frequency and the tax type. For a new customer
 * the form starts from stored defaults, and the result goes back through OnDetailSet with no
 * network call. For an existing customer a CursorLoader reads the local row and fills the form
 * once. Saving then posts the changes to the server and, when the server accepts them, writes them
 * to the local content provider. Four side tabs switch between four panels, and the stored role
 * and permissions decide which tabs appear. The fields billType, billDays, gstType and
 * discountAdditionalCharge are shared state: the widget listeners write them and updateCustomer
 * reads them.
 */
package com.welvovan.paper.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.welvovan.paper.NewsPaper.CheckConstraint;
import com.welvovan.paper.NewsPaper.SharedPreferencesManager;
import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.R;
import com.welvovan.paper.data.DbContract;
import com.welvovan.paper.service.UserListInterface;
import com.welvovan.paper.service.UserListService;
import com.welvovan.paper.sync.CustomerUpdateRequest;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.JsonSyntaxException;
import com.cyrovia.common.model.UpdateGenralResponse;
import com.cyrovia.common.widget.CylindricalCardView;
import com.cyrovia.common.widget.FajCheckButton;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Also acts as the loader callback for its own customer query, which is started from setupDialog
 * only when the customer is not new.
 */
public class AddBillingDetailBottomSheet extends BottomSheetDialogFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    public static String extra_tag = "EXTRA_CUSTOMER_ID";
    /**
     * Id passed to initLoader and matched again in onLoadFinished, so both places must use this
     * same constant.
     */
    private static final int CUSTOMER_DETAIL_LOADER = 1;
    /**
     * Projection for the customer query; the position of each name is the cursor index used by the
     * COL_ constants below, and due_date at index 19 is fetched but read by no constant.
     */
    private static final String[] DETAIL_COLUMN = {
            "_id",
            "bill_name", //1
            "locality", //2
            "delivery_address", //3
            "mobile1", //4
            "mobile2", //5
            "email", //6
            "full_name", //7
            "billing_address", //8
            "server_cid", //9
            "seq_no",  //10
            "bill_frequency", //11
            "bill_type", //12
            "security_deposit",//13
            "active_yn",//14
            "customer_delivery_charge_in_cur",//15
            "status_date",//16
            "gst_no",//17
            "igst_applicable",//18
            "due_date",//19
            "generate_bill"//20
    };
    /**
     * Cursor column indexes into DETAIL_COLUMN; reordering or inserting a projection entry shifts
     * every later index, so these must be updated with it.
     */
    private static final int COL_BILL_NAME = 1,
            COL_LOCALITY = 2,
            COL_DELIVERY_ADDRESS = 3,
            COL_MOBILE1 = 4,
            COL_MOBILE2 = 5,
            COL_EMAIL = 6,
            COL_FULL_NAME = 7,
            COL_BILLING_ADDRESS = 8,
            COL_SERVER_CID = 9,
            COL_SEQ_NO = 10,
            COL_BILL_FREQUENCY = 11,
            COL_BILL_TYPE = 12,
            COL_SECURITY_DEPOSIT = 13,
            COL_ACTIVE_YN = 14,
            COL_DELIVERY_IN_CUR = 15,
            COL_DATE = 16,
            COL_GST_NO = 17,
            COL_GST_APPLICABLE = 18,
            COL_GENRATEBILL = 20
                    ;


    private Context mContext;
    private LinearLayout llAddDis;
    private LinearLayout llBillType;
    private LinearLayout llBillFrequency;
    private LinearLayout llGst;
    private FajCheckButton rbAdditional;
    private FajCheckButton rbDiscount;
    private FajCheckButton rbPre;
    private FajCheckButton rbPost;
    private RadioButton rbMonthly;
    private RadioButton rbCustom;
    private RadioButton rbCSGST;
    private RadioButton rbIGST;
    private RadioButton rbNoGST;
    private RadioGroup rgGstType;
    private RadioButton rbMmthToMnth;
    private TextView tvDesCharge;
    private TextView tvAdditional;
    private TextView tvBillType;
    private TextView tvBillTime;
    private TextView tvGst;
    private TextView tvdes;
    private TextView tvDesFrequency;
    private TextView tvDesBillType;
    private TextView tvDesGst;
    private Spinner etMonths;
    private Integer[] month_12_array;
    private EditText etAmount;
    private EditText etDays;
    private View view;
    /**
     * Local _id of the customer row, read from the arguments with a default of 0; the loader
     * selects by it, and showByRole treats 0 as a customer not yet stored.
     */
    private int customerId;
    /**
     * Sign carries the meaning: positive is an added charge, negative a discount, while the
     * description always shows the magnitude. Example: typing "50" with the discount button
     * checked stores -50.0 and describes 50 as subtracted.
     */
    private float discountAdditionalCharge;
    /**
     * 1 for prepaid (rbPre) and 0 for postpaid (rbPost), as written by setUpUiForBillType.
     */
    private int billType;
    /**
     * Frequency code: a positive value is a custom number of days, a negative value is a month
     * count negated (3 months is stored as -3), and 0 means monthly.
     */
    private int billDays;
    /**
     * Tax code: 0 is no tax (rbNoGST), 1 is rbCSGST and 2 is rbIGST, as mapped in setupGSTType.
     */
    private int gstType;
    private OnDetailSet callBack;
    private BottomSheetBehavior bottomSheetBehavior;
    /**
     * Shared tab handler: it clears every tab's highlight and hides every panel, then highlights
     * the clicked tab and shows only its panel, so exactly one panel is visible after any click.
     */
    private View.OnClickListener onSideBarClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            tvAdditional.setBackgroundColor(Color.WHITE);
            tvBillType.setBackgroundColor(Color.WHITE);
            tvBillTime.setBackgroundColor(Color.WHITE);
            tvGst.setBackgroundColor(Color.WHITE);
            view.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.light_gray));
            // Making the clicked tab visible lets a performClick from showByRole select a tab that
            // is still hidden.
            view.setVisibility(View.VISIBLE);
            llAddDis.setVisibility(View.GONE);
            llBillType.setVisibility(View.GONE);
            llBillFrequency.setVisibility(View.GONE);
            llGst.setVisibility(View.GONE);
            if (view == tvAdditional) {
                llAddDis.setVisibility(View.VISIBLE);
                // The check buttons of the newly shown panel are refreshed so they redraw in their
                // current state once the panel is visible.
                rbAdditional.refreshView();
                rbDiscount.refreshView();
            } else if (view == tvBillType) {
                llBillType.setVisibility(View.VISIBLE);
                rbPost.refreshView();
                rbPre.refreshView();
            } else if (view == tvBillTime) {
                llBillFrequency.setVisibility(View.VISIBLE);
            } else {
                llGst.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * CursorLoader delivers again whenever the queried data changes, for example after api_call
     * updates the row; this flag lets only the first non-empty delivery fill the form, so later
     * deliveries do not overwrite the user's edits.
     */
    private boolean runLoader = true;
    /**
     * servercid is the server-side customer id sent as the request id in updateCustomer;
     * generateBill is only copied into the request snapshot.
     */
    private int servercid, generateBill;
    /**
     * prev_customer_detail holds the values as loaded. new_customer_detail is the copy that the
     * form edits and that is sent or handed back.
     */
    private CustomerUpdateRequest prev_customer_detail = new CustomerUpdateRequest();
    private CustomerUpdateRequest new_customer_detail = new CustomerUpdateRequest();
    private boolean isNewCustomer;

    /**
     * Ties the sheet's state to the host: fully expanded reports onShow, while hidden or collapsed
     * reports onHide and closes the dialog, so a collapsed state never stays on screen.
     */
    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                if (callBack != null)
                    callBack.onShow();
            } else if (newState == BottomSheetBehavior.STATE_HIDDEN || newState == BottomSheetBehavior.STATE_COLLAPSED) {
                if (callBack != null)
                    callBack.onHide();
                if (getDialog() != null) {
                    getDialog().dismiss();
                }
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            if (bottomSheetBehavior != null) {
                // Any drag that starts while the sheet is expanded pushes it to collapsed and then
                // hidden, which reaches the dismiss branch of onStateChanged above; the sheet
                // therefore closes on a drag instead of resting halfway.
                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED && Math.abs(slideOffset) > 0) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                }
            }
        }
    };

    /**
     * Every callback call checks for null, so the host must set this before the sheet is shown to
     * receive the first onShow.
     */
    public void setCallBack(OnDetailSet callBack) {
        this.callBack = callBack;
    }

    private void setUpDefaults(){
        // New-customer defaults come from shared preferences and fall back to 0 for each key:
        // postpaid, monthly billing and no tax.
        billType = SharedPreferencesManager.getSharedInt(mContext,"bill_type",0);
        billDays = SharedPreferencesManager.getSharedInt(mContext,"bill_frequency",0);
        gstType = SharedPreferencesManager.getSharedInt(mContext,"gst_type",0);
    }

    private void setUpSideBar() {
        tvAdditional.setOnClickListener(onSideBarClick);
        tvBillType.setOnClickListener(onSideBarClick);
        tvBillTime.setOnClickListener(onSideBarClick);
        tvGst.setOnClickListener(onSideBarClick);
    }

    private void setUpUiForAdditionalDiscount() {
        // Runs when one of the two check buttons is pressed and recomputes the signed amount from
        // the current text. Any failure, such as empty or non-numeric text, resets the amount to 0
        // with the "added" wording.
        FajCheckButton.CheckObserver checkObserver = new FajCheckButton.CheckObserver(fajCheckButton -> {
            int viewID = fajCheckButton.getId();
            try {
                if (viewID == rbAdditional.getId()) {
                    discountAdditionalCharge = Float.parseFloat(etAmount.getText().toString());
                    tvDesCharge.setText(getColoredString(R.string.des_advance_discount, Utility
                            .format_amount_in_cur(Math.abs(discountAdditionalCharge)), getString(R.string.added)));
                } else {
                    discountAdditionalCharge = Float.parseFloat(etAmount.getText().toString()) * -1;
                    tvDesCharge.setText(getColoredString(R.string.des_advance_discount, Utility
                            .format_amount_in_cur(Math.abs(discountAdditionalCharge)), getString(R.string.subtracted)));
                }
            } catch (Exception nfe) {
                discountAdditionalCharge = 0F;
                tvDesCharge.setText(getColoredString(R.string.des_advance_discount, Utility
                        .format_amount_in_cur(Math.abs(discountAdditionalCharge)), getString(R.string.added)));
            }
        });
        // Both buttons share one observer so that the additional/discount choice behaves as a
        // pair.
        checkObserver.addCheckButton(rbAdditional);
        checkObserver.addCheckButton(rbDiscount);
        // Initial description for a zero amount, shown until the text or a button changes it.
        tvDesCharge.setText(getColoredString(R.string.des_advance_discount, Utility.format_amount_in_cur(Math.abs(0F)),
                getString(R.string.added)));
        // Recomputes the amount on every edit, taking the sign from whichever button is checked at
        // that moment. Example: "12.5" typed while rbAdditional is checked gives 12.5; the same
        // text with rbDiscount checked gives -12.5.
        etAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    if (rbAdditional.isChecked()) {
                        discountAdditionalCharge = Float.parseFloat(s.toString());
                        tvDesCharge.setText(getColoredString(R.string.des_advance_discount, Utility
                                .format_amount_in_cur(Math.abs(discountAdditionalCharge)), getString(R.string.added)));
                    } else {
                        discountAdditionalCharge = Float.parseFloat(s.toString()) * -1;
                        tvDesCharge.setText(getColoredString(R.string.des_advance_discount, Utility
                                        .format_amount_in_cur(Math.abs(discountAdditionalCharge))
                                , getString(R.string.subtracted)));
                    }
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                    discountAdditionalCharge = 0F;
                    tvDesCharge.setText(getColoredString(R.string.des_advance_discount, Utility
                            .format_amount_in_cur(Math.abs(discountAdditionalCharge)), getString(R.string.added)));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The watcher is already registered, so restoring the text runs the same parsing. The text
        // holds only the magnitude, and the button checked below carries the sign: -25 shows
        // "25.0" with rbDiscount checked.
        if (discountAdditionalCharge != 0) {
            etAmount.setText(String.valueOf(Math.abs(discountAdditionalCharge)));
            etAmount.requestFocus();
        }
        if (discountAdditionalCharge < 0)
            rbDiscount.setChecked(true);
        else
            rbAdditional.setChecked(true);
    }

    private void setUpUiForBillType() {

        // Pressing rbPre sets billType to 1 and pressing rbPost sets it to 0, and each updates the
        // matching description.
        FajCheckButton.CheckObserver checkObserver = new FajCheckButton.CheckObserver(fajCheckButton -> {
            int ViewID = fajCheckButton.getId();
            if (ViewID == rbPre.getId()) {
                tvDesBillType.setText(R.string.des_prepaid);
                billType = 1;
            } else if (ViewID == rbPost.getId()) {
                tvDesBillType.setText(R.string.des_postpaid);
                billType = 0;
            }
        });
        checkObserver.addCheckButton(rbPre);
        checkObserver.addCheckButton(rbPost);
        // Any value other than 1, including a stored default of 0, starts on postpaid.
        if (billType == 1)
            rbPre.setChecked(true);
        else
            rbPost.setChecked(true);
    }


    // Formats the resource and highlights every argument inside the result
    private SpannableString getColoredString(int res, String... input) {
        // Each argument is searched in the formatted text with a space on both sides, or only
        // after it when the text starts with that argument, and only the first match gets a black,
        // 1.2x-size span. An argument "3" found mid-sentence is matched as " 3 ", so the spaces
        // are included in the span; an argument with no such spaced match stays unstyled.
        SpannableString str1 = new SpannableString(getString(res, (Object[]) input));
        for (int i = 0; i < input.length; i++) {
            String string = " " + input[i] + " ";
            if (str1.toString().indexOf(input[i]) == 0) {
                string = input[i] + " ";
            }
            if (str1.toString().contains(string)) {
                str1.setSpan(new ForegroundColorSpan(Color.BLACK), str1.toString().indexOf(string),
                        str1.toString().indexOf(string) + string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                str1.setSpan(new RelativeSizeSpan(1.2f), str1.toString().indexOf(string),
                        str1.toString().indexOf(string) + string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return str1;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Queries the customer provider for the single row whose _id equals customerId, using
        // DETAIL_COLUMN as the projection; no selection arguments or sort order are needed.
        return new CursorLoader(
                getActivity(),
                DbContract.customer_Entry.CONTENT_URI,
                DETAIL_COLUMN,
                "_id = " + customerId,
                null,
                null
        );
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {
            case CUSTOMER_DETAIL_LOADER:
                // Ignores an empty cursor and every delivery after the first filled one; see
                // runLoader.
                if (runLoader && data != null && data.getCount() != 0) {
                    runLoader = false;
                    // The query selects by _id, so only the first row is read.
                    data.moveToFirst();
                    String bill_name = data.getString(COL_BILL_NAME);
                    prev_customer_detail.setBill_name(bill_name);
                    String locality = data.getString(COL_LOCALITY);
                    prev_customer_detail.setLocality(locality);
                    String name = data.getString(COL_FULL_NAME);
                    prev_customer_detail.setName(name);
                    String billing_address = data.getString(COL_BILLING_ADDRESS);
                    prev_customer_detail.setBilling_address(billing_address);
                    String delivery_address = data.getString(COL_DELIVERY_ADDRESS);
                    prev_customer_detail.setDelivery_address(delivery_address);
                    double security_deposit = data.getDouble(COL_SECURITY_DEPOSIT);
                    prev_customer_detail.setSecurity_deposit(security_deposit);
                    double customer_delivery_charge_in_cur = data.getDouble(COL_DELIVERY_IN_CUR);
                    prev_customer_detail.setCutomer_delivery_charge_in_cur(customer_delivery_charge_in_cur);
                    int active_yn = data.getInt(COL_ACTIVE_YN);
                    prev_customer_detail.setActive_yn(active_yn);
                    String status_date = data.getString(COL_DATE);
                    prev_customer_detail.setDate(status_date);
                    String gst_no = data.getString(COL_GST_NO);
                    prev_customer_detail.setGst_no(gst_no);
                    String mobile1 = data.getString(COL_MOBILE1);
                    prev_customer_detail.setMobile1(mobile1);
                    if (mobile1 != null && mobile1.matches("0"))
                        mobile1 = "";
                    String mobile2 = data.getString(COL_MOBILE2);
                    // A stored mobile number of "0" is turned into an empty string before it goes
                    // into the request.
                    if (mobile2 != null && mobile2.matches("0"))
                        mobile2 = "";
                    prev_customer_detail.setMobile2(mobile2);
                    String email = data.getString(COL_EMAIL);
                    prev_customer_detail.setEmail(email);
                    double sequence_no = data.getDouble(COL_SEQ_NO);
                    prev_customer_detail.setSequence_no(sequence_no);
                    int bill_frequency = data.getInt(COL_BILL_FREQUENCY);
                    prev_customer_detail.setBill_frequency(bill_frequency);

                    int bill_type = data.getInt(COL_BILL_TYPE);
                    prev_customer_detail.setBill_type(bill_type);

                    // The loaded values become the editable state that the setup methods below use
                    // to pick the initial widget choices.
                    billType = bill_type;
                    billDays = bill_frequency;

                    gstType = data.getInt(COL_GST_APPLICABLE);
                    prev_customer_detail.setIgst_applicable(gstType);

                    servercid = data.getInt(COL_SERVER_CID);
                    generateBill = data.getInt(COL_GENRATEBILL);
                    prev_customer_detail.setGenerate_bill(generateBill);
                    // The clone is taken after every loaded field is set, so the request starts
                    // equal to the stored row and prev_customer_detail keeps the original values
                    // that setUpUiForBillFrequency reads.
                    new_customer_detail = CustomerUpdateRequest.createClone(prev_customer_detail);
                    // The panels can only be set up here, once the loaded state exists; for new
                    // customers setupDialog calls the same methods directly.
                    setUpSideBar();
                    setUpUiForAdditionalDiscount();
                    setUpUiForBillType();

                    setUpUiForBillFrequency();
                    setupGSTType();

                }
                break;
            default:
                break;
        }
    }

    private void setupGSTType() {

        // The listener is attached before the initial check below so that user changes update
        // gstType and the description from then on.
        rgGstType.setOnCheckedChangeListener((radioGroup, checkedID) -> {
            if(checkedID==rbCSGST.getId()){
                gstType = 1;
                tvDesGst.setText(getString(R.string.des_csgst));
            }else if(checkedID==rbIGST.getId()){
                gstType = 2;
                tvDesGst.setText(getString(R.string.des_igst));
            }else{
                gstType = 0;
                tvDesGst.setText(getString(R.string.des_no_gst));

            }
        });

        // The description is set explicitly because RadioGroup reports only changes: if the button
        // was already checked, setChecked would not call the listener.
        if(gstType==1){
            rbCSGST.setChecked(true);
            tvDesGst.setText(getString(R.string.des_csgst));
        }else if(gstType==2){
            rbIGST.setChecked(true);
            tvDesGst.setText(getString(R.string.des_igst));
        }else{
            rbNoGST.setChecked(true);
            tvDesGst.setText(getString(R.string.des_no_gst));
        }
        // Skips the check animation so the restored selection appears in its final state at once.
        rbCSGST.jumpDrawablesToCurrentState();
        rbIGST.jumpDrawablesToCurrentState();
        rbNoGST.jumpDrawablesToCurrentState();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Hides all four tabs, then reveals some according to role and permissions. Because each
     * performClick runs onSideBarClick, the last tab clicked decides the open panel. Example: for
     * role "3" tvBillTime is clicked and then tvBillType, so the bill type panel ends up open and
     * both tabs are visible.
     */
    private void showByRole() {
        tvAdditional.setVisibility(View.GONE);
        tvBillType.setVisibility(View.GONE);
        tvBillTime.setVisibility(View.GONE);
        tvGst.setVisibility(View.GONE);
        if (SharedPreferencesManager.getRole().equalsIgnoreCase("3")) {
            // The charge/discount tab appears only when customerId is 0.
            if (customerId == 0) {
                tvBillTime.performClick();
                tvBillTime.setVisibility(View.VISIBLE);
                tvBillType.performClick();
                tvBillType.setVisibility(View.VISIBLE);
                tvAdditional.setVisibility(View.VISIBLE);
            } else {
                tvBillTime.performClick();
                tvBillTime.setVisibility(View.VISIBLE);
                tvBillType.performClick();
                tvBillType.setVisibility(View.VISIBLE);
            }
        } else if (SharedPreferencesManager.getRole().equalsIgnoreCase("9")) {
            // For role "9" without billing-edit permission and with a stored customer, no tab is
            // revealed and no tab click happens here.
            if (SharedPreferencesManager.getSharedBooleanPermission(SharedPreferencesManager.KEY_CAN_EDIT_BILLING) ||
                    customerId == 0) {
                // The parent role decides between the bill type tab and the frequency tab for role
                // "9".
                if (SharedPreferencesManager.getParentRole().equalsIgnoreCase("3")) {
                    if (customerId == 0) {
                        tvBillType.performClick();
                        tvBillType.setVisibility(View.VISIBLE);
                        tvAdditional.setVisibility(View.VISIBLE);
                    } else {
                        tvBillType.performClick();
                        tvBillType.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (customerId == 0) {
                        tvBillTime.performClick();
                        tvBillTime.setVisibility(View.VISIBLE);
                        tvAdditional.setVisibility(View.VISIBLE);
                    } else {
                        tvBillTime.performClick();
                        tvBillTime.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            if (customerId == 0) {
                tvBillTime.performClick();
                tvBillTime.setVisibility(View.VISIBLE);
                tvAdditional.setVisibility(View.VISIBLE);
            } else {
                tvBillTime.performClick();
                tvBillTime.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setUpUiForBillFrequency() {
        // Built once and shown from both the days watcher and the month spinner, so repeated
        // invalid input reuses the same toast.
        Toast invalidDaysToast = Toast.makeText(mContext, R.string.invalid_days, Toast.LENGTH_LONG);
        // The text and spinner are restored before their listeners are attached below, so this
        // restore does not trigger the invalid-input toast or overwrite billDays.
        if (billDays > 0)
            etDays.setText(String.valueOf(Math.abs(billDays)));
        else if (billDays < 0) {
            try {
                int index = Math.abs(billDays);
                // The spinner lists months from 1 upward, so position is months minus 1: a
                // billDays of -3 selects position 2. An exception here falls back to the first
                // item.
                etMonths.setSelection(index - 1);
            } catch (Exception e) {
                etMonths.setSelection(0);
                e.printStackTrace();
            }

        }

        // Custom mode enables only the days field and unchecks the other two modes, so one mode
        // stays checked without a RadioGroup. Its text is selected so the user can type over it.
        rbCustom.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                rbMonthly.setChecked(false);
                rbMmthToMnth.setChecked(false);
                etMonths.setEnabled(false);
                etDays.setEnabled(true);
                etDays.requestFocus();
                etDays.setSelection(0, etDays.getText().toString().length());
                tvDesFrequency.setText(getColoredString(R.string.des_custom_bill, etDays.getText().toString()));
                // Empty days text leaves billDays unchanged; otherwise the days become a positive
                // billDays.
                if (etDays.getText().toString() == null || etDays.getText().toString().isEmpty())
                ;
                else
                    billDays = Integer.parseInt(etDays.getText().toString());
            }
        });
        // Month mode enables only the spinner and stores the selected month count negated, so
        // selecting "4" gives -4.
        rbMmthToMnth.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                rbMonthly.setChecked(false);
                rbCustom.setChecked(false);
                etDays.setSelection(0, 0);
                etDays.setEnabled(false);
                etMonths.setEnabled(true);
                etMonths.requestFocus();
                tvDesFrequency.setText(getColoredString(R.string.des_mnth_bill, etMonths.getSelectedItem().toString()));
                if (etMonths.getSelectedItem().toString() == null || etMonths.getSelectedItem().toString().isEmpty())
                ;
                else
                    billDays = Integer.parseInt(etMonths.getSelectedItem().toString()) * -1;
            }
        });
        // Monthly mode disables both inputs and sets billDays to 0.
        rbMonthly.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                rbCustom.setChecked(false);
                rbMmthToMnth.setChecked(false);
                etDays.setSelection(0, 0);
                etDays.setEnabled(false);
                etMonths.setEnabled(false);
                tvDesFrequency.setText(R.string.des_monthly_bill);
                billDays = 0;
            }
        });


        // The mode listeners above are already attached, so each setChecked(true) here runs its
        // listener and sets billDays and the description. For a stored customer with frequency 0,
        // neither branch runs and this code checks no mode.
        if (customerId != 0) {
            if (prev_customer_detail.getBill_frequency() > 0) {
                rbCustom.setChecked(true);
                rbMonthly.setChecked(false);
                rbMmthToMnth.setChecked(false);
                etDays.setText("" + prev_customer_detail.getBill_frequency());
                etDays.setEnabled(true);
                etMonths.setEnabled(false);
            } else if (prev_customer_detail.getBill_frequency() < 0) {
                rbCustom.setChecked(false);
                rbMonthly.setChecked(false);
                rbMmthToMnth.setChecked(true);
                try {
                    int index = Math.abs(prev_customer_detail.getBill_frequency());
                    etMonths.setSelection(index - 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                etDays.setEnabled(false);
                etMonths.setEnabled(true);
            }
        } else {
            // A new customer's mode comes from billDays, which comes from the stored defaults.
            if (billDays > 0) {
                rbCustom.setChecked(true);
                rbMonthly.setChecked(false);
                rbMmthToMnth.setChecked(false);
                etDays.setText("" + billDays);
                etDays.setEnabled(true);
                etMonths.setEnabled(false);
            } else if (billDays < 0) {
                rbMmthToMnth.setChecked(true);
                rbCustom.setChecked(false);
                rbMonthly.setChecked(false);
                try {
                    int index = Math.abs(billDays);
                    etMonths.setSelection(index - 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                etDays.setEnabled(false);
                etMonths.setEnabled(true);
            } else {
                rbMmthToMnth.setChecked(false);
                rbCustom.setChecked(false);
                rbMonthly.setChecked(true);
                // Monthly mode shows 30 in the disabled days field; billDays stays 0 because the
                // rbMonthly listener already ran.
                etDays.setText("30");
                etDays.setEnabled(false);
                etMonths.setSelection(0);
                etMonths.setEnabled(false);
            }
        }

        // Checks each edit to the days field. Empty text or a value below 1 is invalid: it shows
        // the message, sets billDays to 0 and shows the toast. Example: "0" is invalid, while "15"
        // sets billDays to 15. Non-numeric text is caught and leaves billDays unchanged.
        etDays.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    if (TextUtils.isEmpty(s) || Integer.parseInt(s.toString()) < 1) {
                        tvDesFrequency.setText(R.string.invalid_days);
                        billDays = 0;
                        invalidDaysToast.show();
                    } else {
                        tvDesFrequency.setText(getColoredString(R.string.des_custom_bill, etDays.getText().toString()));
                        billDays = Integer.parseInt(s.toString());
                    }
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Validates each spinner selection against the range 1 to 20 and otherwise updates
        // billDays only when month mode is already active.
        etMonths.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String months = etMonths.getSelectedItem().toString();
                try {
                    if (TextUtils.isEmpty(months) || Integer.parseInt(months) < 1 || Integer.parseInt(months) > 20) {
                        tvDesFrequency.setText(R.string.invalid_months);
                        billDays = 0;
                        invalidDaysToast.show();
                    } else {
                        // billDays is negative only in month mode, so selecting a month while
                        // custom or monthly mode is active changes nothing. Example: with billDays
                        // -3, selecting "6" makes it -6.
                        if (billDays < 0) {
                            tvDesFrequency.setText(getColoredString(R.string.des_mnth_bill,
                                    etMonths.getSelectedItem().toString()));
                            billDays = Integer.parseInt(months) * -1;
                        }
                    }
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Sends new_customer_detail to the server and, when the server reports success, writes the
     * same values to the local row. The outcome in responseUI is reported through
     * Utility.postExecuteResult.
     */
    private void api_call() {
        Utility.showProgressDialog(getActivity(), R.string.updating);
        // Default result with status 0 and a generic issue message; each failure branch below only
        // replaces the message.
        UpdateGenralResponse responseUI = new UpdateGenralResponse(0, getString(R.string.issue_received));
        // Captured before the call so the response handler does not depend on the fragment still
        // being attached when the asynchronous reply arrives.
        Activity activity = getActivity();
        Call<UpdateGenralResponse> call;
        String role = SharedPreferencesManager.getRole();
        // Role "9" uses a different service media type and passes an explicit agent update path;
        // every other role uses the default update call.
        if (role.equalsIgnoreCase("9"))
            call = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v4+json")
                    .CustomerUpdate(new_customer_detail, "/api/agent/customers/update");
        else
            call = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v8+json")
                    .CustomerUpdate(new_customer_detail);
        call.enqueue(new Callback<UpdateGenralResponse>() {
            @Override
            public void onResponse(Call<UpdateGenralResponse> call, Response<UpdateGenralResponse> response) {
                // With no activity, nothing is updated and the default result is reported.
                if (activity != null) {
                    if (response.isSuccessful()) {
                        UpdateGenralResponse data = response.body();
                        if (data != null) {
                            // A status_code of 1 from the server is the only case that writes to
                            // the local database.
                            if (data.getStatus_code() == 1) {
                                // The local row is matched by customerId, not by the server id in
                                // the request.
                                ContentValues cv = new_customer_detail.getContentValue();
                                String customerSelection = "_id = " + customerId;
                                int rows = activity.getContentResolver()
                                        .update(DbContract.customer_Entry.CONTENT_URI,
                                                cv, customerSelection, null);
                                // Success requires exactly one updated row; any other count
                                // reports a local storage issue even though the server accepted
                                // the change.
                                if (rows == 1) {
                                    responseUI.setStatus_code(1);
                                    responseUI.setMessage(activity.getString(R.string.details_update_success));
                                    Toast.makeText(activity, responseUI.getMessage(), Toast.LENGTH_SHORT).show();
                                    Utility.hideProgressDialog();
                                    try {
                                        // The dismiss is wrapped because the fragment may no
                                        // longer be in a state that allows it when the reply
                                        // arrives.
                                        dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else
                                    responseUI.setMessage(activity.getString(R.string.local_storage_issuecon));
                            } else
                                responseUI.setMessage(data.getMessage());
                        } else
                            responseUI.setMessage(activity.getString(R.string.server_issue));
                    } else
                        responseUI.setMessage(response.message());
                }
                // Runs for every response, so the progress dialog is always hidden and
                // postExecuteResult always receives responseUI, whether it holds success or a
                // failure message.
                Utility.hideProgressDialog();
                Utility.postExecuteResult(mContext, activity, responseUI);
            }

            @Override
            public void onFailure(Call<UpdateGenralResponse> call, Throwable t) {
                try {
                    if (mContext != null) {
                        // Network errors and malformed JSON both show the connect-to-internet
                        // message; any other failure shows the throwable's own message.
                        if (t instanceof IOException || t instanceof JsonSyntaxException) {
                            CheckConstraint.getbuilder(mContext, mContext.getString(R.string.please_connect_to_internet));
                        } else {
                            CheckConstraint.getbuilder(mContext, t.getMessage());
                        }
                        Utility.hideProgressDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Copies the form state into the request, together with the server id. A new customer's
     * request goes back to the host through onDetailSet; an existing customer's request goes to
     * the server.
     */
    private void updateCustomer() {
        if (new_customer_detail == null)
            new_customer_detail = new CustomerUpdateRequest();
        new_customer_detail.setIgst_applicable(gstType);
        new_customer_detail.setBill_type(billType);
        new_customer_detail.setBill_frequency(billDays);
        new_customer_detail.setId(servercid);
        if (isNewCustomer) {
            // Only for new customers is the signed charge/discount amount stored as the customer
            // delivery charge.
            new_customer_detail.setCutomer_delivery_charge_in_cur(discountAdditionalCharge);
            if (callBack != null)
                callBack.onDetailSet(new_customer_detail);
            if (getDialog() != null)
                getDialog().dismiss();
        } else {
            // The sheet closes before the request starts; the result is shown afterwards through
            // the progress dialog and postExecuteResult, not in the sheet.
            if (getDialog() != null)
                getDialog().dismiss();
            api_call();
        }
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // The view guard builds the layout and wires it only once, even if setupDialog runs again
        // for the same fragment.
        if (view == null) {
            view = LayoutInflater.from(getActivity()).inflate(R.layout.bottomsheet_billing_detail, null, false);
            mContext = getActivity();
            // getArguments() must be non-null here; a missing customer id defaults to 0 and a
            // missing new-customer flag defaults to false.
            customerId = getArguments().getInt(Utility.CUSTOMER_ID, 0);
            isNewCustomer = getArguments().getBoolean("is_new_customer", false);
            tvAdditional = view.findViewById(R.id.tv_additional);
            tvBillType = view.findViewById(R.id.tv_bill_type);
            tvBillTime = view.findViewById(R.id.tv_bill_time);
            tvGst = view.findViewById(R.id.tv_gst);
            tvdes = view.findViewById(R.id.tvdes);
            ((TextView) view.findViewById(R.id.iv_ruppee)).setText(Utility.getCurrencySymbol());
            etAmount = view.findViewById(R.id.et_amount);
            rbAdditional = view.findViewById(R.id.rb_additional);
            rbDiscount = view.findViewById(R.id.rb_discount);
            tvDesCharge = view.findViewById(R.id.tv_des_charge);
            llAddDis = view.findViewById(R.id.ll_add_dis);
            rbPost = view.findViewById(R.id.rb_post);
            rbPre = view.findViewById(R.id.rb_pre);
            tvDesBillType = view.findViewById(R.id.tv_des_bill_type);
            llBillType = view.findViewById(R.id.ll_bill_type);
            rbMonthly = view.findViewById(R.id.rb_monthly);
            rbCustom = view.findViewById(R.id.rb_custom);
            etDays = view.findViewById(R.id.et_days);
            rbMmthToMnth = view.findViewById(R.id.rb_mmth_to_mnth);
            etMonths = view.findViewById(R.id.et_months);
            //spinner code
            month_12_array = new Integer[]{
                    1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18
            };

            // Spinner position p shows the month count p + 1, which the frequency code depends on
            // when it converts between billDays and the selection.
            ArrayAdapter<Integer> adapter =
                    new ArrayAdapter<Integer>(getActivity(), android.R.layout.simple_spinner_item, month_12_array);
            adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
            etMonths.setAdapter(adapter);
            tvDesFrequency = view.findViewById(R.id.tv_des_frequency);
            llBillFrequency = view.findViewById(R.id.ll_bill_frequency);
            rbNoGST = view.findViewById(R.id.rb_noGST);
            rbCSGST = view.findViewById(R.id.rb_CSGST);
            rbIGST = view.findViewById(R.id.rb_IGST);
            rgGstType = view.findViewById(R.id.rg_gstType);
            tvDesGst = view.findViewById(R.id.tv_des_gst);
            llGst = view.findViewById(R.id.ll_gst);
            CylindricalCardView btnSave = view.findViewById(R.id.btn_save);
            // Outside the "+91" country code, the tax tab and buttons are relabelled, the rbCSGST
            // option is hidden, and only no tax or rbIGST (code 2) can be chosen.
            if(!Utility.getCountryCode().equalsIgnoreCase("+91")){
                tvGst.setText(mContext.getString(R.string.taxType));
                rbNoGST.setText(mContext.getString(R.string.noTax));
                rbCSGST.setVisibility(View.GONE);
                rbIGST.setText(mContext.getString(R.string.taxable));
            }
            // Saving needs no validation step here: each listener has already kept billDays,
            // billType, gstType and the amount current.
            btnSave.setOnClickListener(v -> updateCustomer());
            // Tab listeners must be attached before showByRole, because showByRole selects tabs
            // through performClick.
            setUpSideBar();
            showByRole();
            // New customers are set up right away from stored defaults; stored customers are set
            // up later in onLoadFinished, once the row arrives.
            if (isNewCustomer) {
                setUpDefaults();
                setUpUiForAdditionalDiscount();
                setupGSTType();
                setUpUiForBillFrequency();
                setUpUiForBillType();
            } else if (getActivity() != null)
                LoaderManager.getInstance(getActivity()).initLoader(CUSTOMER_DETAIL_LOADER, null, this);
            dialog.setContentView(view);
            // After setContentView, the view's parent is the bottom sheet container inside the
            // dialog's CoordinatorLayout, whose BottomSheetBehavior receives bottomSheetCallback.
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) ((View) view.getParent()).getLayoutParams();
            CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
            if (behavior != null && behavior instanceof BottomSheetBehavior) {
                bottomSheetBehavior = (BottomSheetBehavior) behavior;
                bottomSheetBehavior.setBottomSheetCallback(bottomSheetCallback);
            }
        }
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The show listener runs each time the dialog appears and then changes the sheet container
        // and the listeners that report to the host.
        BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        bottomSheetDialog.setOnShowListener(dialog -> {
            BottomSheetDialog d = (BottomSheetDialog) dialog;
            FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                bottomSheet.setBackgroundColor(Color.TRANSPARENT);
                // Opening fully expanded, skipping the collapsed state and allowing hiding make
                // the sheet go straight from open to closed, in line with the state callback that
                // dismisses on collapse.
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                BottomSheetBehavior.from(bottomSheet).setSkipCollapsed(true);
                BottomSheetBehavior.from(bottomSheet).setHideable(true);
            }
            // onShow is sent when the dialog appears; dismissing or cancelling the dialog sends
            // onHide.
            if (callBack != null) callBack.onShow();
            d.setOnDismissListener(dialog1 -> {
                if (callBack != null)
                    callBack.onHide();
            });
            d.setOnCancelListener(dialog1 -> {
                if (callBack != null)
                    callBack.onHide();
            });
        });
        return bottomSheetDialog;
    }

    /**
     * Shows the dialog again only if it has already been created.
     */
    public void showDialog() {
        if (getDialog() != null) {
            getDialog().show();
        }
    }

    /**
     * Host callbacks: onDetailSet receives the filled request for a new customer only, and onShow
     * and onHide follow the sheet's visibility.
     */
    public interface OnDetailSet {
        void onDetailSet(CustomerUpdateRequest customer_detail);

        void onShow();

        void onHide();
    }

}
