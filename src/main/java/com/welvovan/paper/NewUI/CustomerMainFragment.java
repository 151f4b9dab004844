/*
 * Shows one customer's detail screen. It reads the local customer id and a few flags from the host
 * activity's intent, then loads that customer's database row through a CursorLoader.
 * onLoadFinished fills the views, cleans up the phone numbers, works out the next billing period
 * and builds the reminder text kept in send_message. Buttons open other screens, or use Retrofit
 * to change the bill date, check that a bill exists or fetch a payment link. The callOrMsg dialog
 * actions and the WhatsApp helpers share send_message, commentLink and flag_msg_call, so the
 * button that last set flag_msg_call decides whether the payment link is appended.
 */
package com.welvovan.paper.NewUI;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.welvovan.paper.MyApplication;
import com.welvovan.paper.NewsPaper.BalanceAdjustActivity;
import com.welvovan.paper.NewsPaper.BalanceCalculateActivity;
import com.welvovan.paper.NewsPaper.BillShare;
import com.welvovan.paper.NewsPaper.CheckConstraint;
import com.welvovan.paper.NewsPaper.CredentialsActivity;
import com.welvovan.paper.NewsPaper.SharedPreferencesManager;
import com.welvovan.paper.NewsPaper.TransactionDisplay;
import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.R;
import com.welvovan.paper.data.DbContract;
import com.welvovan.paper.service.UserListInterface;
import com.welvovan.paper.service.UserListService;
import com.welvovan.paper.sync.CustomerAtServer;
import com.welvovan.paper.sync.CustomerLocalServer;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonSyntaxException;
import com.cyrovia.common.model.CalculateBalanceTransfer;
import com.cyrovia.common.model.DateGeneral;
import com.cyrovia.common.model.JustId;
import com.cyrovia.common.model.PaymentLink;
import com.cyrovia.common.model.PresentBalance;
import com.cyrovia.common.model.UpdateGenralResponse;
import com.cyrovia.common.util.RippleView;
import com.cyrovia.common.widget.BaseFragment;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Also acts as its own loader callback. Each loader id is matched in onCreateLoader and in
 * onLoadFinished, so a new loader id needs a branch in both.
 */
public class CustomerMainFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Loader ids, passed to restartLoader and read back through loader.getId() in onLoadFinished.
     */
    private static final int CUSTOMER_DETAIL_LOADER = 0;
    private static final int CUSTOMER_STATUS_LOADER = 1;
    /**
     * Column order for the status cursor. COL_START_DATE and COL_END_DATE index into this order,
     * so reordering the array breaks those reads.
     */
    private static final String[] EXTRA_COLUMN = {
            "customer_id",
            "active_yn",
            "start_date",
            "end_date"

    };
    /**
     * Intent extra key under which the launching activity passes the local customer id read in
     * codeConditions.
     */
    private static String extra_tag = "EXTRA_CUSTOMER_ID";
    /**
     * Indexes 2 and 3 match "start_date" and "end_date" in EXTRA_COLUMN.
     */
    private static final int COL_START_DATE = 2;
    private static final int COL_END_DATE = 3;
    /**
     * One-shot guard: showNewCustomerPopup clears it on first use, so the new-customer popup
     * appears at most once for each fragment instance, even though the loader can deliver many
     * times.
     */
    private boolean showPopupFlag = true;
    /**
     * Cleared just before the review screen is started from onLoadFinished, so later reloads do
     * not start it again.
     */
    private boolean showReviewPopupFlag = true;
    private TextView fcd_tv_billname, tv_billname, fcd_tv_start_date, fcd_tv_area, tv_cust_code,
            fcd_tv_mobile_no, tv_email, tv_address, tv_payment_date, fcd_tv_security_deposit,
            tv_balance_amt, tvLastDate, tv_bill_date, tv_payment_amount, tv_bill_amount,
            fcd_tv_gst_number, fcd_tv_show_remark, fcd_tv_remark;
    private LinearLayout ll_mobile, ll_email, ll_customer_code, ll_remark, ll_paymentLink, ll_gstNumber, moreView, ll_address,ll_payment_link_advance;
    private Double bill_amount;
    private TextView tv_unbilled_amt, tv_unbilled_date, fcd_tv_reminder, showMore;
    private RippleView ripple_collect_balance, ripple_renew, ripple_adjust_balance, rp_generate_bill, rp_renew_collect_pay;
    private ImageView ivWp, ivWp2, iv_share, iv_call_msg1, iv_call_msg2, iv_bill_shake, iv_receipt_shake;
    private TextView tv_mobile2, tv_seq_no, tv_mobile1, dialog_label, fcd_tv_adjust_balance, fcd_nxt_bill, fcd_to_bill, tvLastDate_1, tv_generate_bill, tv_renew_collect_pay;
    private View view_line, view_msg_call_pay;
    /**
     * flag_msg_call holds "call", "msg" or "msg_paymentLink". It is set by the call button,
     * showPaymentReminder and a successful payment-link fetch, and read by the callOrMsg dialog
     * actions to choose dialling, SMS, or SMS with the link appended.
     */
    private String flag_msg_call, mobile1, mobile2, stbNo = "";
    /**
     * The two endpoint paths are passed to the Retrofit calls and are replaced in
     * setUpAccordingToRole for role "9". bill_date keeps the raw database string; mBillDateInUi
     * keeps its UI-formatted form, which CollectPaymentActivity receives.
     */
    private String API_URL_BILL_AVAILABILTY = "api/customers/is-bill-available", API_URL_LINK = "api/customers/payment-link",bill_date="",mBillDateInUi;
    /**
     * Rounded to two decimals on load. A negative value selects the advance message templates,
     * which are sent the negated amount.
     */
    private double balance_amt;
    /**
     * bill_freqency picks the billing period. 0 means up to the last day of the month, a positive
     * n means n days, and a negative n means |n| months. It is used both here and in
     * showRenewNowDialog.
     */
    private int billType,bill_freqency;
    /**
     * isNewCustomer starts from the intent and is cleared once the row has a non-zero server id.
     * addSubcription and isFixed are only read from the intent.
     */
    private boolean isDetails = false, addSubcription, isNewCustomer, isFixed;
    private View img_call_mobile, img_msg_mobile, receiptShare, billShare, rl_expire_on, rl_expire_on_1;
    private TextView tv_date_change, tv_date_change_1;
    /**
     * Rebuilt on every detail load by setUpUiAfterDetailLoad. The tv_mobile1, ivWp and related
     * fields point into this dialog, so they are null until the first load finishes.
     */
    private Dialog callOrMsg;
    /**
     * commentLink is "\n\n" plus the link text after a successful link fetch, and null after a
     * status-2 reply. send_message is rebuilt on each load from the current balance and payment
     * data.
     */
    private String roleNumber, s_bill_name, s_cust_name, send_message, commentLink, billname;
    private boolean isAdvancePaymentLink = false;
    /**
     * Each of these is created once per view creation. Every click puts fresh extras on the same
     * Intent, overwriting the values from the previous click before it starts the activity.
     */
    private Intent billShareIntent, balanceCalculateIntent, balanceAdjustIntent;
    /**
     * The next billing period shown on the card, computed in onLoadFinished from the last bill
     * date and bill_freqency.
     */
    private DateGeneral fromDate, toDate;
    private View rootview;
    /**
     * Last row read by the detail loader. The non-default path of showCommunicateDialog reads the
     * last payment fields from it, so that path needs a finished load.
     */
    private CustomerAtServer customerAtServer;
    private CardView card_nextBill;
    private TextView tvShareAs, tvWpMobile1, tvWpMobile2, btn_record_payment;
    private boolean showPrint = false;
    /**
     * Local database _id of the customer. It is used in the loader selection and in every intent,
     * and mapped to server_cid before each server call.
     */
    private int Customer_ID;
    /**
     * Server-side id, looked up again from the CustomerLocalServer map before each request and on
     * each load.
     */
    private int server_cid;
    /**
     * Tracks whether moreView is expanded; showMoreOrHide flips it on each tap.
     */
    private boolean isShowing;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        if (rootview != null) {
            ViewGroup parent = (ViewGroup) rootview.getParent();
            if (parent != null)
                parent.removeView(rootview);
        }
        // If inflation throws, rootview keeps its earlier value, which may be null, and setViews
        // then runs on it.
        try {
            rootview = inflater.inflate(R.layout.fragment_main_customer, container, false);
        } catch (InflateException e) {
            e.printStackTrace();
        }
        // Order matters. Views must be found before listeners are attached, and codeConditions
        // must set Customer_ID before the loader builds its "_id = " selection.
        setViews(rootview);
        clickButtons();
        // These static flags drive the shake animations in makeAnimation. Clearing them here stops
        // a shake left over from another customer's screen.
        Utility.BILL_SHAKE = false;
        Utility.PAYMENT_SHAKE = false;
        viewConditions();
        codeConditions();
        setUpAccordingToRole();
        // restartLoader drops any previous result, so the row is always queried again with the
        // current Customer_ID.
        getLoaderManager().restartLoader(CUSTOMER_DETAIL_LOADER, null, this);


        // The remote-config flag switches between two layouts. With it set, the next-bill card
        // shows and the button reads "adjust balance"; without it, the card hides and the button
        // opens the add-balance tooltip instead.
        if (SharedPreferencesManager.getSharedBoolean(getActivity(), Utility.REMOTE_CONFIG_CUSTOMER_OLD)) {
            card_nextBill.setVisibility(View.VISIBLE);
            fcd_tv_adjust_balance.setText(getString(R.string.adjust_balance));
        } else {
            card_nextBill.setVisibility(View.GONE);
            fcd_tv_adjust_balance.setText(getString(R.string.add_balance));
            rl_expire_on.setVisibility(View.VISIBLE);
        }
        return rootview;
    }


    /**
     * Fills Customer_ID, s_cust_name and the boolean flags from the host activity's intent, and
     * logs a screen-visible event with the server id.
     */
    private void codeConditions() {
        /*Get customer id and flags from the launching intent*/
        if (getActivity() != null && getActivity().getIntent().getExtras() != null) {
            // Bundle.getInt returns 0 when the key is missing, so the loader would then select
            // "_id = 0".
            Customer_ID = getActivity().getIntent().getExtras().getInt(extra_tag);
            Bundle bundle = new Bundle();
            bundle.putString("screen_visible", "yes");
            // The logged id is the server id mapped from the local one, not Customer_ID itself.
            bundle.putString("customer_id", String.valueOf(Utility.getServerIdCus(Customer_ID)));
            MyApplication.sendLog("Customer Detail Screen", bundle);
            s_cust_name = getActivity().getIntent().getStringExtra("customer_name");
        }
        // These use getBooleanExtra defaults, so each missing flag reads as false.
        isNewCustomer = getActivity().getIntent().getBooleanExtra("is_new_customer", false);
        addSubcription = getActivity().getIntent().getBooleanExtra("addSubcription", false);

        isFixed = getActivity().getIntent().getBooleanExtra("isFixed", false);
    }

    /**
     * Chooses role-dependent endpoints and visibility, and creates the three reusable intents. It
     * must run after setViews because it touches the view fields.
     */
    private void setUpAccordingToRole() {
        /*Role number*/
        roleNumber = SharedPreferencesManager.getRole();
        rl_expire_on.setVisibility(View.VISIBLE);

        rl_expire_on_1.setVisibility(View.GONE);
        /*Customer bill sharing*/
        billShareIntent = new Intent(getActivity(), BillShare.class);
        balanceCalculateIntent = new Intent(getActivity(), BalanceCalculateActivity.class);
        balanceAdjustIntent = new Intent(getActivity(), BalanceAdjustActivity.class);

        // Role "9" uses a separate pair of endpoints. Only these two paths change; the
        // advance-link call takes no path.
        if (roleNumber.equalsIgnoreCase("9")) {
            API_URL_BILL_AVAILABILTY = "api/agent/customers/bill-existence";
            API_URL_LINK = "api/agent/customers/payment-link";
        }
        if (roleNumber.equalsIgnoreCase("9")) {
            setUpUiForAgent();
        } else {
            // In the old layout, tapping the last-date text opens the same date picker as the
            // change-date link.
            if (SharedPreferencesManager.getSharedBoolean(getActivity(), Utility.REMOTE_CONFIG_CUSTOMER_OLD)) {
                tvLastDate_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tv_date_change.performClick();
                    }
                });
            }
        }
        // The GST row is shown only when the stored country code is exactly "+91", ignoring case.
        if (!Utility.getCountryCode().equalsIgnoreCase("+91")) {
            ll_gstNumber.setVisibility(View.GONE);
        }
    }

    /**
     * Hides or shows the balance and billing actions for role "9" from stored permission flags.
     * Each layout variant uses its own set of views.
     */
    private void setUpUiForAgent() {


        if (SharedPreferencesManager.getSharedBoolean(getActivity(), Utility.REMOTE_CONFIG_CUSTOMER_OLD)) {
            // The adjust button stays if the user may adjust the balance or generate a bill,
            // because either action is reachable from it.
            if (SharedPreferencesManager.getSharedBooleanPermission(SharedPreferencesManager.KEY_CAN_ADJUST_BALANCE) || SharedPreferencesManager.getSharedBooleanPermission(SharedPreferencesManager.KEY_CAN_GENERTAE_BILL)) {
                ripple_adjust_balance.setVisibility(View.VISIBLE);
                fcd_tv_adjust_balance.setVisibility(View.VISIBLE);
            } else {
                ripple_adjust_balance.setVisibility(View.GONE);
                fcd_tv_adjust_balance.setVisibility(View.GONE);
            }
            tv_date_change.setVisibility(View.GONE);

            // The renew-and-collect action stays hidden in both branches; only generate-bill
            // follows KEY_CAN_GENERTAE_BILL.
            if (!SharedPreferencesManager.getSharedBooleanPermission(SharedPreferencesManager.KEY_CAN_GENERTAE_BILL)) {
                tv_generate_bill.setVisibility(View.GONE);
                rp_generate_bill.setVisibility(View.GONE);
                tv_renew_collect_pay.setVisibility(View.GONE);
                rp_renew_collect_pay.setVisibility(View.GONE);
            } else {
                tv_generate_bill.setVisibility(View.VISIBLE);
                rp_generate_bill.setVisibility(View.VISIBLE);
                tv_renew_collect_pay.setVisibility(View.GONE);
                rp_renew_collect_pay.setVisibility(View.GONE);

            }
        } else {
            // New layout. The adjust button hides only when both permissions are missing, and
            // collect-payment hides without KEY_COLLECT_PAYMEMT.
            tv_date_change_1.setVisibility(View.GONE);

            if (!SharedPreferencesManager.getSharedBooleanPermission(SharedPreferencesManager.KEY_CAN_ADJUST_BALANCE) && !SharedPreferencesManager.getSharedBooleanPermission(SharedPreferencesManager.KEY_CAN_GENERTAE_BILL)) {
                ripple_adjust_balance.setVisibility(View.GONE);
                fcd_tv_adjust_balance.setVisibility(View.GONE);
            }

            if (!SharedPreferencesManager.getSharedBooleanPermission(SharedPreferencesManager.KEY_COLLECT_PAYMEMT)) {
                ripple_collect_balance.setVisibility(View.GONE);
            }
        }


    }

    /**
     * Sets the visibility defaults and the change-date captions; setUpAccordingToRole and
     * onCreateView may change the visibility afterwards.
     */
    private void viewConditions() {

        tv_renew_collect_pay.setVisibility(View.GONE);
        rp_renew_collect_pay.setVisibility(View.GONE);
        tv_date_change.setText("(" + getString(R.string.change_date) + ")");
        tv_date_change_1.setText("(" + getString(R.string.change_date) + ")");
    }

    private void clickButtons() {
        // Copies the displayed customer code as plain text. The "WordKeeper" label is only the
        // clip's description.
        tv_cust_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    String customer_code = tv_cust_code.getText().toString();
                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("WordKeeper", customer_code);
                    clipboard.setPrimaryClip(clip);
                }
            }
        });

        // Toggles the remark row each tap; the remark text itself is filled in onLoadFinished.
        fcd_tv_show_remark.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ll_remark.getVisibility() == View.GONE) {
                            ll_remark.setVisibility(View.VISIBLE);
                        } else {
                            ll_remark.setVisibility(View.GONE);
                        }
                    }
                }
        );
        showMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreOrHide(v);
            }
        });
        // Bill sharing first asks the server whether a bill exists (api_call_bill) and only then
        // opens BillShare.
        billShare.setOnClickListener(v -> {


            MyApplication.sendLog("Bill Share Button");

            api_call_bill();

        });

        // Opening the receipt list clears PAYMENT_SHAKE, so the receipt icon stops shaking on the
        // next onResume.
        receiptShare.setOnClickListener(v -> {
            MyApplication.sendLog("Receipt Share Button");
            Utility.PAYMENT_SHAKE = false;
            Intent intent = new Intent(getActivity(), TransactionDisplay.class);
            intent.putExtra(Utility.CUSTOMER_ID, Customer_ID);
            intent.putExtra(Utility.RemainingBalance, String.valueOf(balance_amt));
            intent.putExtra("latest", true);
            intent.putExtra("upper", 2);

            startActivity(intent);
        });

        // Passes the fields as they stood after the last detail load, so tapping before the first
        // load sends defaults such as a null mBillDateInUi.
        btn_record_payment.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), CollectPaymentActivity.class);
            intent.putExtra("showPrint", showPrint);
            intent.putExtra("mBillDateInUi", mBillDateInUi);
            intent.putExtra("s_cust_name", s_cust_name);
            intent.putExtra("s_billName", s_bill_name);
            intent.putExtra("balance_amt", balance_amt);
            intent.putExtra("Customer_ID", Customer_ID);
            intent.putExtra("server_cid", server_cid);
            intent.putExtra("stbNo", stbNo);
            // tv_mobile1 lives in the callOrMsg dialog and is null until the first detail load,
            // hence the check.
            if (this.tv_mobile1 != null) {
                intent.putExtra("mobileNo", tv_mobile1.getText().toString());
            }
            startActivity(intent);
        });

        // Old layout: open the adjust screen with the current balance. New layout: show the
        // add-balance tooltip anchored to this button.
        fcd_tv_adjust_balance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedPreferencesManager.getSharedBoolean(getActivity(), Utility.REMOTE_CONFIG_CUSTOMER_OLD)) {

                    // Give present balance also with Customer ID
                    PresentBalance presentBalance = new PresentBalance(Customer_ID, balance_amt);

                    MyApplication.sendLog("Adjust Button");

                    balanceAdjustIntent.putExtra(Utility.BALANCE_SEND_TAG, presentBalance);
                    startActivity(balanceAdjustIntent);
                } else {
                    showAddBalancePopup(v);
                }
            }
        });
        // Forwards to tv_date_change so both change-date links share one date picker.
        tv_date_change_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_date_change.performClick();
            }
        });
        // Picks a new last-bill date and pushes it to the server through updateLastDate.
        tv_date_change.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyApplication.sendLog("Change Expiry Date Button");
                        final DateGeneral dateGeneral = new DateGeneral();
                        // The picker opens on today's date, not on the current bill date.
                        Calendar mCal = Calendar.getInstance(Locale.US);
                        FragmentActivity activity = getActivity();
                        DatePickerDialog dateDialog = new DatePickerDialog(activity,
                                (view, year, monthOfYear, dayOfMonth) -> {
                                    dateGeneral.setDay(dayOfMonth);
                                    // DatePickerDialog months are 0-based, so picking the third
                                    // month gives monthOfYear 2, stored as 3.
                                    dateGeneral.setMonth(monthOfYear + 1);
                                    dateGeneral.setYear(year);
                                    updateLastDate(dateGeneral);
                                },
                                mCal.get(Calendar.YEAR),
                                mCal.get(Calendar.MONTH),
                                mCal.get(Calendar.DATE));
                        dateDialog.show();
                    }
                }
        );

        // Renew passes the raw bill_date, the frequency code and the current balance as extras.
        ripple_renew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), RenewPlanActivity.class).putExtra(Utility.CUSTOMER_EXTRA_TAG, Customer_ID)
                        .putExtra("customer_name", s_cust_name).putExtra(Utility.BILL_FREQUENCY, bill_freqency).putExtra(Utility.BAL_AMOUNT, balance_amt)
                        .putExtra(Utility.BILL_DATE_EXTRA_TAG, bill_date));
            }
        });

    }

    /**
     * Flips between the expanded and collapsed states and swaps the caption to match. The view
     * argument is not read.
     */
    private void showMoreOrHide(View view) {
        if (isShowing) {
            moreView.setVisibility(View.GONE);
            showMore.setText(getString(R.string.show_more));
            isShowing = false;
        } else {
            moreView.setVisibility(View.VISIBLE);
            showMore.setText(getString(R.string.hide_more));
            isShowing = true;
        }
    }

    /**
     * Sends the new bill date to the server with a blocking progress dialog. Only after
     * status_code 1 does it write the same date into the local customer row, so the local copy
     * never moves ahead of the server.
     */
    private void updateLastDate(DateGeneral dateGeneral) {
        ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setMessage(getString(R.string.wait));
        pd.setCancelable(false);
        pd.show();
        final UserListInterface uli = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v4+json");
        // The server id is looked up fresh, so a customer synced after the screen opened still
        // maps correctly.
        server_cid = new CustomerLocalServer().IDLocaltoServer(getActivity()).get(Customer_ID);
        Map<String, String> map = new HashMap<>();
        map.put("id", server_cid + "");
        // If formatting throws, the map holds only "id" and the request is still sent.
        try {
            map.put("date", dateGeneral.format_date_db());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        uli.updateBillDate(map)
                .enqueue(new Callback<UpdateGenralResponse>() {
                    @Override
                    public void onResponse(Call<UpdateGenralResponse> call, Response<UpdateGenralResponse> response) {
                        if (pd != null) {
                            pd.dismiss();
                        }
                        // The request counts as done only when the HTTP call succeeded and the
                        // body's status_code is 1; any other reply shows the generic server-issue
                        // snackbar.
                        if (response.isSuccessful() && response.body().getStatus_code() == 1) {

                            Snackbar snackbar = Snackbar.make(tv_address, response.body().getMessage(), Snackbar.LENGTH_SHORT);
                            snackbar.show();
                            try {
                                // Updates the row by local _id, also stamping upd_timestamp with
                                // the current time.
                                String selection = "_id = " + Customer_ID;
                                ContentValues values = new ContentValues();
                                values.put("last_bill_date", dateGeneral.format_date_time_db());
                                values.put("upd_timestamp", Utility.getCurrentDateTime());
                                getActivity().getContentResolver().update(DbContract.customer_Entry.CONTENT_URI, values, selection, null);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Snackbar snackbar = Snackbar.make(tv_address, R.string.server_issue, Snackbar.LENGTH_LONG);
                            snackbar.show();
                        }
                    }

                    @Override
                    public void onFailure(Call<UpdateGenralResponse> call, Throwable t) {
                        // Network and JSON parse failures both get the connect-to-internet
                        // message. The progress dialog is dismissed only while the fragment is
                        // still attached.
                        if (getActivity() != null) {
                            if (t instanceof IOException || t instanceof JsonSyntaxException) {
                                CheckConstraint.getbuilder(getActivity(), getString(R.string.please_connect_to_internet));
                            } else {
                                CheckConstraint.getbuilder(getActivity(), t.getMessage());
                            }
                            Utility.dismissProgressDialog(getActivity(), pd);
                        }
                    }
                });
    }

    /**
     * Binds the fragment's own views. The dialog views are bound later in setUpUiAfterDetailLoad.
     * fcd_tv_billname is bound to the billname2 id and shows the bill name, while tv_billname
     * shows the customer name.
     */
    private void setViews(View rootview) {

        iv_bill_shake = rootview.findViewById(R.id.iv_bill_shake);
        iv_receipt_shake = rootview.findViewById(R.id.iv_receipt_shake);

        fcd_tv_billname = rootview.findViewById(R.id.fcd_tv_billname2);
        tv_billname = rootview.findViewById(R.id.fcd_tv_billname);
        fcd_tv_start_date = rootview.findViewById(R.id.fcd_tv_start_date);
        fcd_tv_area = rootview.findViewById(R.id.fcd_tv_area);
        tv_seq_no = rootview.findViewById(R.id.fcd_tv_seq_no);
        ll_customer_code = rootview.findViewById(R.id.ll_customer_code);
        tv_cust_code = rootview.findViewById(R.id.tv_cust_code);
        ll_mobile = rootview.findViewById(R.id.ll_mobile);
        fcd_tv_mobile_no = rootview.findViewById(R.id.fcd_tv_mobile_no);
        ll_address = rootview.findViewById(R.id.ll_address);
        tv_address = rootview.findViewById(R.id.fcd_tv_address);
        ll_email = rootview.findViewById(R.id.ll_email);
        tv_email = rootview.findViewById(R.id.fcd_tv_email);
        fcd_tv_security_deposit = rootview.findViewById(R.id.fcd_tv_security_deposit);
        ll_gstNumber = rootview.findViewById(R.id.ll_gstNumber);
        fcd_tv_gst_number = rootview.findViewById(R.id.fcd_tv_gst_number);
        fcd_tv_show_remark = rootview.findViewById(R.id.fcd_tv_show_remark);
        ll_remark = rootview.findViewById(R.id.ll_remark);
        fcd_tv_remark = rootview.findViewById(R.id.fcd_tv_remark);

        view_msg_call_pay = rootview.findViewById(R.id.view_message_call_pay);
        img_call_mobile = rootview.findViewById(R.id.iv_mobile1_call);
        img_msg_mobile = rootview.findViewById(R.id.iv_mobile1_msg);

        ll_paymentLink = rootview.findViewById(R.id.payment_link);
        ll_payment_link_advance = rootview.findViewById(R.id.payment_link_advance);

        billShare = rootview.findViewById(R.id.iv_bill_share);
        receiptShare = rootview.findViewById(R.id.iv_receipt_share);

        tv_balance_amt = rootview.findViewById(R.id.fcd_tv_balance_amt);

        rl_expire_on = rootview.findViewById(R.id.rl_expire_on);
        tvLastDate = rootview.findViewById(R.id.tvLastDate);
        tv_date_change_1 = rootview.findViewById(R.id.tv_date_change_1);
        ripple_collect_balance = rootview.findViewById(R.id.ripple_collect_balance);
        btn_record_payment = rootview.findViewById(R.id.fcd_bt_record_payment);
        ripple_adjust_balance = rootview.findViewById(R.id.ripple_adjust_balance);
        fcd_tv_adjust_balance = rootview.findViewById(R.id.fcd_tv_adjust_balance);
        ripple_renew = rootview.findViewById(R.id.ripple_renew);
        showMore = rootview.findViewById(R.id.showMore);
        // The caption is set here so it starts in the collapsed state that isShowing=false
        // describes.
        showMore.setText(getString(R.string.show_more));
        fcd_tv_reminder = rootview.findViewById(R.id.fcd_tv_reminder);
        moreView = rootview.findViewById(R.id.moreView);
        tv_bill_amount = rootview.findViewById(R.id.fcd_tv_bill_amount);
        tv_bill_date = rootview.findViewById(R.id.fcd_tv_bill_date);
        tv_payment_amount = rootview.findViewById(R.id.fcd_tv_payment_amount);
        tv_payment_date = rootview.findViewById(R.id.fcd_tv_payment_date);
        tv_unbilled_amt = rootview.findViewById(R.id.fcd_tv_unbilled_amt);
        tv_unbilled_date = rootview.findViewById(R.id.fcd_tv_unbilled_date);
        card_nextBill = rootview.findViewById(R.id.card_nextBill);
        rl_expire_on_1 = rootview.findViewById(R.id.rl_expire_on_1);
        tvLastDate_1 = rootview.findViewById(R.id.tvLastDate_1);
        tv_date_change = rootview.findViewById(R.id.tv_date_change);
        fcd_nxt_bill = rootview.findViewById(R.id.fcd_nxt_bill);
        fcd_to_bill = rootview.findViewById(R.id.fcd_to_bill);
        rp_generate_bill = rootview.findViewById(R.id.rp_generate_bill);
        tv_generate_bill = rootview.findViewById(R.id.tv_generate_bill);
        rp_renew_collect_pay = rootview.findViewById(R.id.rp_renew_collect_pay);
        tv_renew_collect_pay = rootview.findViewById(R.id.tv_renew_collect_pay);
    }

    /**
     * Only CUSTOMER_DETAIL_LOADER builds a loader. It queries the customer table with all columns
     * and no sort.
     */
    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        switch (id) {
            case CUSTOMER_DETAIL_LOADER:
                // The selection reads Customer_ID at creation time, so Customer_ID has to be set
                // before restartLoader.
                return new CursorLoader(getActivity(),
                        DbContract.customer_Entry.CONTENT_URI,
                        null,
                        "_id = " + Customer_ID,
                        null,
                        null
                );
            // No loader is built for this id; the method returns null.
            case CUSTOMER_STATUS_LOADER:
                break;
        }
        return null;
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        // Runs on every load result. Each run rebuilds the call/message dialog, refills every
        // field and regenerates send_message, so the screen always matches the latest row.
        if (loader.getId() == CUSTOMER_DETAIL_LOADER) {
            if (cursor != null && cursor.getCount() > 0) {
                // Must come before the phone-number block below, which writes into tv_mobile1,
                // ivWp and the other dialog views created here.
                setUpUiAfterDetailLoad();
                cursor.moveToFirst();
                customerAtServer = CustomerAtServer.fromCursor(cursor);
                billname = customerAtServer.getBill_name();
                fcd_tv_billname.setText(billname);
                String customer_code = customerAtServer.getCustomer_code();
                String remark = customerAtServer.getRemark();
                // An empty remark leaves the text view unchanged rather than clearing it.
                if (remark != null && !remark.isEmpty()) {
                    fcd_tv_remark.setText(remark);
                }
                String locality = customerAtServer.getLocality();
                bill_date = customerAtServer.getLast_bill_date();
                String last_payment_timestamp = customerAtServer.getLast_payment_timestamp();
                String billing_address = customerAtServer.getBilling_address();
                /*getting mobile numbers and email*/
                mobile1 = customerAtServer.getMobile1();
                mobile2 = customerAtServer.getMobile2();
                String email = customerAtServer.getEmail();
                // Balance and last amounts are rounded to two places. last_payment_amt == 0 later
                // selects the no-payment message templates.
                balance_amt = Utility.round2(customerAtServer.getBalance_amount());
                bill_amount = Utility.round2(customerAtServer.getLast_bill_amount());
                double last_payment_amt = Utility.round2(customerAtServer.getLast_payment_amount());
                double sequence_no = customerAtServer.getSequence_no();
                double security_deposit = customerAtServer.getSecurity_deposit();
                String gst_no = customerAtServer.getGst_no();
                double unbilled_amount = customerAtServer.getUnbilled_amount();
                String date_unbilled = customerAtServer.getDate_unbilled();

                billType = customerAtServer.getBill_type();
                bill_freqency = customerAtServer.getBill_frequency();

                // Customers with is_paid_online 0 get the bill-name drawables removed.
                if (customerAtServer.getIs_paid_online() == 0) {
                    fcd_tv_billname.setCompoundDrawables(null, null, null, null);
                }
                // The customer-code row is shown only when a code exists.
                if (TextUtils.isEmpty(customer_code)) {
                    ll_customer_code.setVisibility(View.GONE);
                } else {
                    ll_customer_code.setVisibility(View.VISIBLE);
                    tv_cust_code.setText(customer_code);
                }

                tv_unbilled_amt.setText(Utility.format_amount_in_cur(unbilled_amount));
                tv_unbilled_amt.setTextColor(Utility.get_color_for_tv(unbilled_amount, getActivity()));
                // A null date becomes "" before formatting; if formatting throws, the date text
                // stays "".
                if (date_unbilled == null) {
                    date_unbilled = "";
                }
                String format_date = "";
                try {
                    format_date = Utility.format_date_ui_from_db(date_unbilled);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                tv_unbilled_date.setText(format_date);
                tv_seq_no.setText(Utility.fmt(sequence_no));
                String name = customerAtServer.getName();
                s_bill_name = billname;
                s_cust_name = name;
                tv_billname.setText(name);
                fcd_tv_security_deposit.setText(Utility.format_amount_in_cur(security_deposit));
                fcd_tv_gst_number.setText(gst_no);
                tv_balance_amt.setText(Utility.format_amount_in_cur(balance_amt));
                tv_balance_amt.setTextColor(Utility.get_color_for_tv(balance_amt, getActivity()));
                tv_bill_amount.setText(Utility.format_amount_in_cur(bill_amount));
                tv_bill_amount.setTextColor(Utility.get_color_for_tv(bill_amount, getActivity()));
                // The local mBillDateInUi stays "" if parsing fails, and is then copied into the
                // field used by the record-payment screen.
                String mBillDateInUi = "";
                try {
                    mBillDateInUi = Utility.format_date_ui_from_db(bill_date);

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                this.mBillDateInUi = mBillDateInUi;
                tv_bill_date.setText(mBillDateInUi);


                // The till-date caption uses the same formatted bill date.
                tvLastDate.setText(getString(R.string.till_date, mBillDateInUi));


                tv_payment_amount.setText(Utility.format_amount_in_cur(last_payment_amt));
                tv_payment_amount.setTextColor(Utility.get_color_for_tv(last_payment_amt, getActivity()));
                /*Date n Time*/
                String date_time = "";
                String format_time = "";
                // The payment date is hidden when there is no timestamp or the last amount is 0,
                // so a zero payment never shows a date. date_time then stays "" and the reminder
                // omits the payment-date clause.
                if (last_payment_timestamp == null || last_payment_timestamp.equals("") || last_payment_amt == 0) {
                    tv_payment_date.setVisibility(View.GONE);
                } else {
                    tv_payment_date.setVisibility(View.VISIBLE);
                    try {
                        date_time = Utility.format_date_ui_from_timestamp(last_payment_timestamp);
                        format_time = Utility.get_time_from_timestamp(last_payment_timestamp);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                // The time is appended only if extraction succeeded, for example date text plus "
                // " plus time text.
                if (!format_time.equals("")) {
                    date_time = date_time + " " + format_time;
                }

                tv_payment_date.setText(date_time);
                // An empty locality, or the literal "bl@nk" in any case, shows the no-billing-area
                // text instead.
                if (TextUtils.isEmpty(locality) || locality.equalsIgnoreCase("bl@nk")) {
                    fcd_tv_area.setText(R.string.no_billing_area);
                } else {
                    fcd_tv_area.setText(locality);
                }
                if (TextUtils.isEmpty(billing_address)) {
                    ll_address.setVisibility(View.GONE);
                } else {
                    tv_address.setText(billing_address);
                }

                // "0" is treated like an empty number, so both mobiles end up as either a real
                // number or "".
                if (TextUtils.isEmpty(mobile1) || mobile1.equalsIgnoreCase("0")) {
                    mobile1 = "";
                }

                if (TextUtils.isEmpty(mobile2) || mobile2.equalsIgnoreCase("0")) {
                    mobile2 = "";
                }

                // The mobile row is hidden only when both numbers are missing.
                if (TextUtils.isEmpty(mobile1) && TextUtils.isEmpty(mobile2)) {
                    ll_mobile.setVisibility(View.GONE);
                } else {

                    // When only the second number exists, it moves into mobile1, so later code can
                    // rely on mobile1 being present whenever any number is.
                    if (TextUtils.isEmpty(mobile1) && !TextUtils.isEmpty(mobile2)) {
                        mobile1 = mobile2;
                        mobile2 = "";
                    }

                    if (!TextUtils.isEmpty(mobile1)) {

                        // Two numbers become one text joined by a newline. Each number gets its
                        // own clickable span that opens the dialer pre-filled.
                        SpannableString mMobileNo;
                        if (TextUtils.isEmpty(mobile2)) {
                            mMobileNo = new SpannableString(mobile1);
                        } else {
                            mMobileNo = new SpannableString(mobile1 + "\n" + mobile2);
                        }


                        // Copied into an effectively final local because the span's onClick is an
                        // inner class.
                        String finalMobile = mobile1;
                        mMobileNo.setSpan(new ClickableSpan() {

                                              @Override
                                              public void onClick(View widget) {
                                                  String tel = "tel:" + finalMobile;
                                                  Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(tel));
                                                  intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                  try {

                                                      startActivity(intent);

                                                  } catch (ActivityNotFoundException aft) {
                                                      aft.printStackTrace();
                                                  }

                                              }

                                          }, 0,
                                mobile1.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


                        // A longer text means a second number was appended. With mobile1 "98" and
                        // mobile2 "76", the text is "98\n76" of length 5: span one covers 0–2 and
                        // span two covers 2–5, so the newline belongs to the second span.
                        if (!(mMobileNo.length() == mobile1.length())) {
                            String finalMobile1 = mobile2;
                            mMobileNo.setSpan(new ClickableSpan() {

                                                  @Override
                                                  public void onClick(View widget) {
                                                      String tel = "tel:" + finalMobile1;
                                                      try {
                                                          Intent intent2 = new Intent(Intent.ACTION_DIAL, Uri.parse(tel));
                                                          intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                          startActivity(intent2);
                                                      } catch (ActivityNotFoundException aft) {
                                                          aft.printStackTrace();
                                                      }
                                                  }

                                              }, mobile1.length(),
                                    mMobileNo.length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        }
                        fcd_tv_mobile_no.setText(mMobileNo);
                        ll_mobile.setVisibility(View.VISIBLE);
                        // LinkMovementMethod is what routes taps to the ClickableSpans; without it
                        // the spans are not clickable.
                        fcd_tv_mobile_no.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                }


                // The advance-payment link shows only for non-zero bill types and, per the next
                // check, only for country code "+91".
                if (billType == 0) {
                    ll_payment_link_advance.setVisibility(View.GONE);
                } else {
                    ll_payment_link_advance.setVisibility(View.VISIBLE);
                }

                if (!Utility.getCountryCode().equalsIgnoreCase("+91")) {
                    ll_payment_link_advance.setVisibility(View.GONE);
                }

                // The next period starts the day after the last bill. With the last bill on the
                // 10th and bill_freqency 7, fromDate is the 11th and toDate is 11+6 = the 17th.
                // With 0, toDate is that month's last day; with -2, two months are added.
                fromDate = DateGeneral.getDateFromDbDateTime(bill_date).nextDay();
                if (bill_freqency == 0) {
                    toDate = fromDate.setLastDayOfMonth();
                } else if (bill_freqency > 0) {
                    toDate = fromDate.addDays(bill_freqency - 1);
                } else {
                    toDate = fromDate.addMonths(Math.abs(bill_freqency), true);
                }
                try {
                    fcd_nxt_bill.setText(fromDate.format_date_ui());
                    fcd_to_bill.setText(toDate.format_date_ui());
                } catch (ParseException e) {
                    e.printStackTrace();
                }


                // With no usable number, the dialog shows the no-mobile text and all WhatsApp
                // entries are hidden.
                if (null == mobile1 || mobile1.equals("") || mobile1.equals("0")) {
                    if (null == mobile2 || mobile2.equals("") || mobile2.equals("0")) {
                        tv_mobile1.setText(getString(R.string.no_mobile_no));
                        tvWpMobile1.setVisibility(View.GONE);
                        tvWpMobile2.setVisibility(View.GONE);
                        ivWp.setVisibility(View.GONE);
                        ivWp2.setVisibility(View.GONE);
                    }
                }
                // Both WhatsApp entries show mobile1. The second is the business-app entry and may
                // be hidden below if that app is missing.
                if (null != mobile1 && !mobile1.equals("") && !mobile1.equals("0")) {
                    tv_mobile1.setText(mobile1);
                    tvWpMobile1.setText(mobile1);
                    tvWpMobile2.setText(mobile1);
                    ivWp.setVisibility(View.VISIBLE);
                    ivWp2.setVisibility(View.VISIBLE);
                    tvWpMobile1.setVisibility(View.VISIBLE);
                    tvWpMobile2.setVisibility(View.VISIBLE);

                }
                // The second dialog row and its divider appear only when a distinct second number
                // remains after the promotion above.
                if (null != mobile2 && !mobile2.equals("") && !mobile2.equals("0")) {
                    tv_mobile2.setVisibility(View.VISIBLE);
                    iv_call_msg2.setVisibility(View.VISIBLE);
                    tv_mobile2.setText(mobile2);
                    view_line.setVisibility(View.VISIBLE);
                } else {
                    iv_call_msg2.setVisibility(View.GONE);
                    view_line.setVisibility(View.GONE);
                    tv_mobile2.setVisibility(View.GONE);
                }

                // The email row is hidden without an address. Otherwise the address becomes a span
                // that opens an email draft with send_message as the body.
                if (email == null || email.equals("")) {
                    ll_email.setVisibility(View.GONE);
                } else {
                    SpannableString mEmailId = new SpannableString(email);
                    mEmailId.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            composeEmail(new String[]{email}, getString(R.string.cyrovia_balance_reminder), send_message);
                        }
                    }, 0, email.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_email.setText(mEmailId);

                }

                // The sender line joins the stored display name and number with a space. Because
                // of that space it is never empty, so the no-name fallback below is not reached.
                String send_name_mobile = SharedPreferencesManager.getSmsDisplayName() + " " + SharedPreferencesManager.getSmsDisplayNumber();
                String send_sig_text = SharedPreferencesManager.getSharedString(getActivity(), "sig_text");
                int msg_type = SharedPreferencesManager.getSharedInt(getActivity(), "reminder_message_type");

                if (send_name_mobile.equals("")) {
                    send_name_mobile = getString(R.string.no_name);
                }
                // A stored 0 is treated as 1 before the comparison with the message-type
                // constants.
                if (msg_type == 0) {
                    msg_type++;
                }
                String date_time_2 = "";
                if (!date_time.equals("")) {
                    date_time_2 = getString(R.string.payment_date, date_time);
                }
                // Balance-type messages pick one of four templates: a previous payment or none,
                // and amount due (balance ≥ 0) or advance (balance < 0, sent as a positive
                // amount). For example, a balance of -150 with no payment uses the
                // advance-without-payment template with 150.
                if (msg_type == SharedPreferencesManager.VALUE_BALANCE_MESSAGE) {
                    if (last_payment_amt != 0) {
                        if (balance_amt >= 0) {
                            send_message = getString(R.string.send_message, billname, mBillDateInUi,
                                    Utility.format_amount_in_curRs(balance_amt), Utility.format_amount_in_curRs(last_payment_amt),
                                    date_time_2, send_name_mobile, send_sig_text);
                        } else {
                            send_message = getString(R.string.send_message_advance, billname, mBillDateInUi,
                                    Utility.format_amount_in_curRs(-1 * balance_amt), Utility.format_amount_in_curRs(last_payment_amt),
                                    date_time_2, send_name_mobile, send_sig_text);
                        }

                    } else {
                        if (balance_amt >= 0) {
                            send_message = getString(R.string.send_message_without_payment, billname, mBillDateInUi,
                                    Utility.format_amount_in_curRs(balance_amt), send_name_mobile, send_sig_text);
                        } else {
                            send_message = getString(R.string.send_message_advance_without_payment, billname, mBillDateInUi,
                                    Utility.format_amount_in_curRs(-1 * balance_amt), send_name_mobile, send_sig_text);
                        }
                    }
                } else if (msg_type == SharedPreferencesManager.VALUE_PAYMENT_MESSAGE) {
                    // Payment-type messages list only the last payment. Any other type leaves
                    // send_message as it was.
                    send_message = getString(R.string.send_payment_message, billname,
                            Utility.format_amount_in_curRs(last_payment_amt), date_time_2, send_name_mobile, send_sig_text);
                }
                // Runs on every load but fires at most once, because of showPopupFlag.
                showNewCustomerPopup();
                // The review screen needs all of these: a new-customer launch, role_name "3", no
                // stored rating, at least 86,400,000 ms (24 hours) since KEY_REVIEW_TIME, and more
                // than 500 customers.
                if (getActivity() != null && getActivity().getIntent().getBooleanExtra("is_new_customer", false)) {
                    String role = SharedPreferencesManager.getSharedString(getActivity(), "role_name");
                    if (role.equals("3")) {
                        long review_time = SharedPreferencesManager.getSharedLong(getActivity(), SharedPreferencesManager.KEY_REVIEW_TIME);
                        if (showReviewPopupFlag && SharedPreferencesManager.getSharedInt(getActivity(), "rating_by_user") == 0) {
                            if (System.currentTimeMillis() - review_time >= 86400000L) {
                                if (Utility.getCustomerCount() > 500) {
                                    showReviewPopupFlag = false;
                                    startActivity(new Intent(getActivity(), TransparentActivity.class));
                                }
                            }
                        }
                    }
                }
                // Replaces the span listener on the whole email view. The lambda reads the
                // send_message field at tap time, so it uses the latest message.
                tv_email.setOnClickListener(
                        (view) -> composeEmail(new String[]{email}, getString(R.string.cyrovia_balance_reminder), send_message)
                );

                // Sends the current bill name, raw bill date, last bill amount and balance to the
                // calculation screen.
                tv_generate_bill.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyApplication.sendLog("Renew/Generate Bill Button");

                        CalculateBalanceTransfer balanceTransfer;
                        balanceTransfer = new CalculateBalanceTransfer(Customer_ID, billname, bill_date, bill_amount, balance_amt);
                        balanceCalculateIntent.putExtra(Utility.CALCULATE_BALANCE_TAG, balanceTransfer);
                        startActivity(balanceCalculateIntent);

                    }
                });

                // Bound on every load; the view itself is hidden in both viewConditions and
                // setUpUiForAgent.
                tv_renew_collect_pay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        showRenewNowDialog();
                    }
                });

                // WhatsApp entries are hidden when the matching package is not installed,
                // overriding the visibility set above.
                if (!Utility.isPackageExisted(getActivity(), Utility.WHATSAPP_BUSINESS_PACKAGE)) {
                    ivWp2.setVisibility(View.GONE);
                    tvWpMobile2.setVisibility(View.GONE);
                }

                if (!Utility.isPackageExisted(getActivity(), Utility.WHATSAPP_PACKAGE)) {
                    ivWp.setVisibility(View.GONE);
                    tvWpMobile1.setVisibility(View.GONE);
                }

                // A non-zero server id means the customer has been synced. A new customer then
                // loses isNewCustomer; an existing one sets isDetails the first time.
                server_cid = new CustomerLocalServer().IDLocaltoServer(getActivity()).get(Customer_ID);
                if (isNewCustomer && server_cid != 0) {
                    isNewCustomer = false;
                } else if (server_cid != 0 && !isDetails) {
                    isDetails = true;
                }
            }
        } else if (loader.getId() == CUSTOMER_STATUS_LOADER) {
            // Shows the subscription start date from column 2; a parse failure leaves the old
            // text.
            if (cursor != null && cursor.getCount() != 0) {
                cursor.moveToFirst();
                String mFromDate = cursor.getString(COL_START_DATE);
                String mEndDate = cursor.getString(COL_END_DATE);

                try {
                    fcd_tv_start_date.setText(Utility.format_date_ui_from_db(mFromDate));

                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Opens the renew-and-pay screen for a period that starts today rather than after the last
     * bill. Its end follows the same frequency rule as the next-bill card: with frequency 30, the
     * end is today plus 29 days. The result comes back under request code 324.
     */
    private void showRenewNowDialog() {
        // Reads the frequency from a fresh model lookup rather than the loaded bill_freqency
        // field.
        CustomerAtServer customerModelById = Utility.getCustomerModelById(Customer_ID);
        DateGeneral fromDate = new DateGeneral();
        DateGeneral dateGeneral1 = DateGeneral.getDateTimeFromCal(Calendar.getInstance());
        int billFrequency = customerModelById.getBill_frequency();
        DateGeneral lastDayOfMonth;
        if (billFrequency == 0) {
            lastDayOfMonth = dateGeneral1.setLastDayOfMonth();
        } else if (billFrequency > 0) {
            lastDayOfMonth = dateGeneral1.addDays(billFrequency - 1);
        } else {
            lastDayOfMonth = dateGeneral1.addMonths(Math.abs(billFrequency), true);
        }

        startActivityForResult(new Intent(getActivity(), DialogRenewPayActivity.class)
                .putExtra("customerId", Customer_ID)
                .putExtra("fromDate", DateGeneral.getDateTimeFromCal(Calendar.getInstance()))
                .putExtra("toDate", lastDayOfMonth), 324);


    }

    /**
     * Only in the new layout, and only once per fragment instance. For a customer opened as new, a
     * positive balance opens the reminder dialog; otherwise the add-balance tooltip opens on the
     * adjust button.
     */
    private void showNewCustomerPopup() {
        if (!SharedPreferencesManager.getSharedBoolean(getActivity(), Utility.REMOTE_CONFIG_CUSTOMER_OLD) && showPopupFlag) {
            showPopupFlag = false;

            if (getActivity().getIntent().getBooleanExtra("is_new_customer", false)) {

                if (balance_amt > 0) {
                    showPaymentReminder();
                } else {
                    showAddBalancePopup(fcd_tv_adjust_balance);
                }
            }
        }
    }

    /**
     * Shows a modal tooltip above the anchor view with the dialog_add_balance layout; its actions
     * depend on the role and permissions.
     */
    private void showAddBalancePopup(View v) {

        // Clicks inside the tooltip do not dismiss it, so each action below dismisses it
        // explicitly before starting its screen.
        final SimpleTooltip tooltip = new SimpleTooltip.Builder(getActivity())
                .anchorView(v)
                .text("Test")
                .arrowColor(getResources().getColor(R.color.black))
                .animated(true)
                .gravity(Gravity.TOP)
                .dismissOnOutsideTouch(true)
                .dismissOnInsideTouch(false)
                .modal(true)
                .contentView(R.layout.dialog_add_balance)
                .focusable(true)
                .build();
        tooltip.show();
        RelativeLayout adjust = (RelativeLayout) tooltip.findViewById(R.id.ripple_adjust_balance);
        RelativeLayout renew = (RelativeLayout) tooltip.findViewById(R.id.ripple_renew_balance);
        RelativeLayout rlRenewFT = (RelativeLayout) tooltip.findViewById(R.id.ripple_renewFT);
        RelativeLayout rlAddonBill = (RelativeLayout) tooltip.findViewById(R.id.ripple_addOnBill);

        View viewA1 = tooltip.findViewById(R.id.view1);
        View viewA2 = tooltip.findViewById(R.id.view2);
        View viewA3 = tooltip.findViewById(R.id.view4);
        TextView renewTv = (TextView) tooltip.findViewById(R.id.fcd_tv_renew);


        // Role "9": adjust and add-on bill need KEY_CAN_ADJUST_BALANCE; renew needs
        // KEY_CAN_GENERTAE_BILL. The renew-for-fixed-term entry is hidden either way.
        if (roleNumber.equalsIgnoreCase("9")) {
            if (SharedPreferencesManager.getSharedBooleanPermission(SharedPreferencesManager.KEY_CAN_ADJUST_BALANCE)) {
                adjust.setVisibility(View.VISIBLE);
                rlAddonBill.setVisibility(View.VISIBLE);
                viewA1.setVisibility(View.VISIBLE);
                viewA3.setVisibility(View.VISIBLE);
            } else {
                adjust.setVisibility(View.GONE);
                rlAddonBill.setVisibility(View.GONE);
                viewA1.setVisibility(View.GONE);
                viewA3.setVisibility(View.GONE);
            }
            if (SharedPreferencesManager.getSharedBooleanPermission(SharedPreferencesManager.KEY_CAN_GENERTAE_BILL)) {
                renew.setVisibility(View.VISIBLE);
                rlRenewFT.setVisibility(View.GONE);
                viewA2.setVisibility(View.GONE);
            } else {
                renew.setVisibility(View.GONE);
                viewA2.setVisibility(View.GONE);
                viewA3.setVisibility(View.GONE);
                rlRenewFT.setVisibility(View.GONE);
            }


        } else {
            // Other roles see every action except the renew-for-fixed-term entry and its divider.
            rlRenewFT.setVisibility(View.GONE);
            viewA2.setVisibility(View.GONE);
        }
        // Same as the old-layout adjust button: passes a PresentBalance with the local id and
        // current balance.
        adjust.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tooltip.isShowing()) {
                    tooltip.dismiss();
                }
                // Give present balance also with Customer ID
                PresentBalance presentBalance = new PresentBalance(Customer_ID, balance_amt);

                MyApplication.sendLog("Adjust Button");

                balanceAdjustIntent.putExtra(Utility.BALANCE_SEND_TAG, presentBalance);
                startActivity(balanceAdjustIntent);

            }
        });

        // Opens the add-on bill screen with the same PresentBalance extra used by adjust.
        rlAddonBill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (tooltip.isShowing()) {
                    tooltip.dismiss();
                }

                PresentBalance presentBalance = new PresentBalance(Customer_ID, balance_amt);

                MyApplication.sendLog("addon Button");

                Intent intent = new Intent(getActivity(), AddOnBillActivity.class);
                intent.putExtra(Utility.BALANCE_SEND_TAG, presentBalance);
                startActivity(intent);
            }
        });

        // Same transfer as the generate-bill button in onLoadFinished.
        renew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tooltip.isShowing()) {
                    tooltip.dismiss();
                }
                MyApplication.sendLog("Renew/Generate Bill Button");

                CalculateBalanceTransfer balanceTransfer;
                balanceTransfer = new CalculateBalanceTransfer(Customer_ID, billname, bill_date, bill_amount, balance_amt);
                balanceCalculateIntent.putExtra(Utility.CALCULATE_BALANCE_TAG, balanceTransfer);
                startActivity(balanceCalculateIntent);
            }
        });
        // Opens the same renew-and-pay flow as showRenewNowDialog.
        rlRenewFT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tooltip.isShowing()) {
                    tooltip.dismiss();
                }

                showRenewNowDialog();
            }
        });

    }

    /**
     * Builds a mailto: SENDTO intent so only email apps handle it. If no app resolves, nothing
     * happens, and any exception is only logged.
     */
    private void composeEmail(String[] addresses, String subject, String mes) {
        try {
            Intent emailSelectorIntent = new Intent(Intent.ACTION_SENDTO);
            emailSelectorIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            emailSelectorIntent.setData(Uri.parse("mailto:"));
            emailSelectorIntent.putExtra(Intent.EXTRA_EMAIL, addresses);
            emailSelectorIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            emailSelectorIntent.putExtra(Intent.EXTRA_TEXT, mes);
            if (emailSelectorIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivity(emailSelectorIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the call/message dialog and rebinds every dialog-dependent listener. It also sets
     * up the payment-link buttons, so they only respond after the first detail load.
     */
    private void setUpUiAfterDetailLoad() {
        callOrMsg = new Dialog(getActivity());
        Window window = callOrMsg.getWindow();
        if (window != null) {
            // requestFeature must come before setContentView; Android throws if a window feature
            // is requested after content is added.
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        callOrMsg.setContentView(R.layout.call_or_message);

        tv_mobile1 = callOrMsg.findViewById(R.id.fcd_tv_mobile1);
        tv_mobile2 = callOrMsg.findViewById(R.id.fcd_tv_mobile2);
        iv_share = callOrMsg.findViewById(R.id.iv_share);
        ivWp = callOrMsg.findViewById(R.id.ivWp);
        ivWp2 = callOrMsg.findViewById(R.id.ivWp2);
        tvWpMobile1 = callOrMsg.findViewById(R.id.tvWpMobile1);
        tvWpMobile2 = callOrMsg.findViewById(R.id.tvWpMobile2);
        tvShareAs = callOrMsg.findViewById(R.id.tvShareAs);
        // The WhatsApp text entries send to the number shown in them, which onLoadFinished sets to
        // mobile1.
        if (tvWpMobile1 != null) {
            tvWpMobile1.setOnClickListener(v -> whatsapp_message_function(tvWpMobile1.getText().toString(), getActivity()));
        }
        if (tvWpMobile2 != null) {
            tvWpMobile2.setOnClickListener(v -> whatsapp_business_message_function(tvWpMobile2.getText().toString(), getActivity()));
        }
        dialog_label = callOrMsg.findViewById(R.id.call_msg_label);
        iv_call_msg1 = callOrMsg.findViewById(R.id.call_msg_img);
        iv_call_msg2 = callOrMsg.findViewById(R.id.call_msg_img2);
        view_line = callOrMsg.findViewById(R.id.horizontal);
        // The WhatsApp icons read tv_mobile1, so both icons also message mobile1.
        ivWp.setOnClickListener(v -> {
            if (tv_mobile1 != null) {
                whatsapp_message_function(tv_mobile1.getText().toString(), getActivity());
            }
        });
        ivWp2.setOnClickListener(v -> {
            if (tv_mobile1 != null) {
                whatsapp_business_message_function(tv_mobile1.getText().toString(), getActivity());
            }
        });
        // Switches the dialog to call mode: share and WhatsApp entries are hidden and the icons
        // show the call image. The dialog opens only when tv_mobile1 has text.
        img_call_mobile.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        iv_share.setVisibility(View.GONE);
                        ivWp.setVisibility(View.GONE);
                        ivWp2.setVisibility(View.GONE);
                        tvWpMobile1.setVisibility(View.GONE);
                        tvWpMobile2.setVisibility(View.GONE);
                        tvShareAs.setVisibility(View.GONE);
                        flag_msg_call = "call";
                        MyApplication.sendLog("Call_Button");
                        iv_call_msg2.setImageResource(R.mipmap.call_circular);
                        iv_call_msg1.setImageResource(R.mipmap.call_circular);
                        dialog_label.setText(getString(R.string.call));
                        // After onLoadFinished tv_mobile1 holds either a number or the no-mobile
                        // text, so this empty check covers only a field never filled.
                        if (tv_mobile1 != null && tv_mobile1.getText().toString().isEmpty()) {
                            CheckConstraint.getbuilder(getActivity(), getString(R.string.no_mobile_no));
                        } else {
                            callOrMsg.show();
                        }
                        // The width is set after show(); the window's layout params are applied to
                        // a shown dialog.
                        Window window = callOrMsg.getWindow();
                        if (window != null) {

                            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        }
                    }
                }
        );
        // Message mode opens the communicate dialog through showPaymentReminder instead of showing
        // callOrMsg.
        img_msg_mobile.setOnClickListener(
                v -> showPaymentReminder()
        );
        // Fetches a normal payment link; isAdvancePaymentLink records which link button was
        // pressed last.
        ll_paymentLink.setOnClickListener(
                view -> {
                    isAdvancePaymentLink = false;
                    MyApplication.sendLog("Payment_Link_Button");
                    api_call_payment();
                }
        );
        // The payment-link button is hidden unless the country code is "+91".
        if (!Utility.getCountryCode().equalsIgnoreCase("+91")) {
            ll_paymentLink.setVisibility(View.GONE);
        }
        // The advance link uses its own endpoint, which returns an amount and date that replace
        // the fragment's own in the message.
        ll_payment_link_advance.setOnClickListener(
                view -> {
                    MyApplication.sendLog("Advance_Payment_Link_Button");
                    isAdvancePaymentLink = true;
                    api_call_payment_advance();
                }
        );

        // Both number rows and both icons share one rule: dial in "call" mode, otherwise SMS, with
        // the link appended in "msg_paymentLink" mode.
        if (null != tv_mobile1) {
            tv_mobile1.setOnClickListener(
                    v -> {
                        String number = tv_mobile1.getText().toString();
                        if (flag_msg_call.equals("call")) {
                            call_function(number);

                        } else {
                            message_function(number);
                        }
                    }
            );
        }
        if (null != tv_mobile2) {
            tv_mobile2.setOnClickListener(
                    v -> {
                        String number = tv_mobile2.getText().toString();
                        if (flag_msg_call.equals("call")) {
                            call_function(number);

                        } else {
                            message_function(number);
                        }
                    }
            );
        }
        // iv_call_msg2 targets the second number and iv_call_msg1 the first.
        iv_call_msg2.setOnClickListener(
                v -> {
                    if (null != tv_mobile2) {
                        String number = tv_mobile2.getText().toString();
                        if (flag_msg_call.equals("call")) {
                            call_function(number);
                        } else {
                            message_function(number);
                        }
                    }
                }
        );
        iv_call_msg1.setOnClickListener(
                v -> {
                    if (null != tv_mobile1) {
                        String number = tv_mobile1.getText().toString();
                        if (flag_msg_call.equals("call")) {
                            call_function(number);
                        } else {
                            message_function(number);
                        }
                    }
                }
        );

        // iv_share and tvShareAs do the same thing: they share send_message as plain text through
        // ACTION_SEND, adding the payment link in link mode.
        iv_share.setOnClickListener(
                v -> {
                    // A local copy, so appending the link does not change the field that later
                    // messages start from.
                    String send_message = CustomerMainFragment.this.send_message;
                    if (flag_msg_call.equals("msg_paymentLink")) {
                        send_message = send_message + " " + commentLink;
                    }
                    try {

                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, send_message);
                        sendIntent.setType("text/plain");
                        if (getActivity() != null) {
                            getActivity().startActivity(sendIntent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
        );
        tvShareAs.setOnClickListener(
                v -> {
                    String send_message = CustomerMainFragment.this.send_message;
                    if (flag_msg_call.equals("msg_paymentLink")) {
                        send_message = send_message + " " + commentLink;
                    }
                    try {

                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, send_message);
                        sendIntent.setType("text/plain");
                        if (getActivity() != null) {
                            getActivity().startActivity(sendIntent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
        );


    }

    /**
     * Dials the number only if it parses as a long. Text such as the no-mobile caption throws, the
     * exception is only logged, and nothing is dialled.
     */
    private void call_function(String phoneNo) {
        try {
            //chk number is valid or not
            Long mobile = Long.parseLong(phoneNo);
            String tel = "tel:" + phoneNo;
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(tel));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * -1 means "use this fragment's own balance, message and bill date" in the full overload.
     */
    private void showCommunicateDialog(boolean isForLink) {
        showCommunicateDialog(isForLink, -1, "");
    }

    /**
     * Asks the server whether a bill exists for this customer before opening BillShare.
     * status_code 1 opens it, 0 shows the server's message, and other codes show nothing.
     */
    private void api_call_bill() {

        final ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setMessage(getString(R.string.getting_it_from_server));
        pd.show();
        pd.setCancelable(false);

        final UserListInterface uli = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v4+json");


        // The server id goes into JustId's product_id field, which is the body this endpoint
        // accepts.
        server_cid = new CustomerLocalServer().IDLocaltoServer(getActivity()).get(Customer_ID);
        JustId justId = new JustId();
        justId.setProduct_id(server_cid);

        // The path is API_URL_BILL_AVAILABILTY, already switched for role "9" in
        // setUpAccordingToRole.
        uli.checkBillAvailability(justId, API_URL_BILL_AVAILABILTY)
                .enqueue(new Callback<UpdateGenralResponse>() {
                    @Override
                    public void onResponse(Call<UpdateGenralResponse> call, Response<UpdateGenralResponse> response) {
                        // Dismiss is wrapped because the dialog's window may already be gone when
                        // the reply arrives.
                        if (pd != null) {
                            try {
                                pd.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        // An HTTP error shows Retrofit's status message; only success bodies are
                        // checked for status_code.
                        if (response.isSuccessful()) {
                            int resp_code = response.body().getStatus_code();
                            // A successful open also clears BILL_SHAKE, so the bill icon stops
                            // shaking on the next onResume.
                            if (resp_code == 1) {
                                billShareIntent.putExtra("local_cid", Customer_ID);
                                billShareIntent.putExtra("end_bal", balance_amt);
                                billShareIntent.putExtra("upper", 1);
                                getActivity().startActivity(billShareIntent);
                                Utility.BILL_SHAKE = false;
                            } else if (resp_code == 0) {
                                CheckConstraint.getbuilder(getActivity(), response.body().getMessage());
                            }
                        } else {
                            CheckConstraint.getbuilder(getActivity(), response.message());
                        }
                    }

                    // Same failure mapping as the other calls: IO and JSON errors suggest
                    // connecting to the internet, anything else shows the throwable's message.
                    @Override
                    public void onFailure(Call<UpdateGenralResponse> call, Throwable t) {

                        if (t instanceof IOException || t instanceof JsonSyntaxException) {
                            CheckConstraint.getbuilder(getActivity(), getString(R.string.please_connect_to_internet));
                        } else {
                            CheckConstraint.getbuilder(getActivity(), t.getMessage());
                        }
                        Utility.dismissProgressDialog(getActivity(), pd);
                    }
                });

    }

    /**
     * The shake state may have changed while another screen was on top, so it is reapplied on
     * every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        makeAnimation();
    }

    /**
     * Reads the static shake flags and starts or stops the infinite shake animation on the bill
     * and receipt icons.
     */
    private void makeAnimation() {
        // BILL_SHAKE keeps shaking on every resume until a bill share succeeds.
        if (Utility.BILL_SHAKE) {
            Animation animShake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake_infinite);
            iv_bill_shake.startAnimation(animShake);
        } else {
            iv_bill_shake.clearAnimation();
        }
        // PAYMENT_SHAKE is cleared right after the animation starts, so the receipt icon shakes
        // for one resume only.
        if (Utility.PAYMENT_SHAKE) {
            Animation animShake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake_infinite);
            iv_receipt_shake.startAnimation(animShake);
            Utility.PAYMENT_SHAKE = false;
            // The same review-screen test as in onLoadFinished, but here it is triggered by a
            // pending payment shake instead of the new-customer flag, and without
            // showReviewPopupFlag.
            if (SharedPreferencesManager.getSharedString(getActivity(), "role_name").equals("3")) {
                long review_time = SharedPreferencesManager.getSharedLong(getActivity(), SharedPreferencesManager.KEY_REVIEW_TIME);
                if (SharedPreferencesManager.getSharedInt(getActivity(), "rating_by_user") == 0) {
                    if (System.currentTimeMillis() - review_time >= 86400000L) {
                        if (Utility.getCustomerCount() > 500) {
                            startActivity(new Intent(getActivity(), TransparentActivity.class));
                        }
                    }
                }
            }
        } else {
            iv_receipt_shake.clearAnimation();
        }

    }

    /**
     * Nothing is cached from the cursor, so there is nothing to release.
     */
    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {

    }

    /**
     * Builds the send-reminder card: sender name, number, amount and till date. The parameters
     * balance_amt and bill_date shadow the fields of the same name, so the fields are reached
     * through this.
     */
    private void showCommunicateDialog(boolean isForLink, double balance_amt, String bill_date) {
        try {
            // The card view (card) is what gets turned into an image for the share, WhatsApp and
            // WhatsApp Business actions.
            final View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_communicate, null);
            final Spinner spn_mobile_no = contentView.findViewById(R.id.spn_mobile_no);
            LinearLayout sms = contentView.findViewById(R.id.ll_msg);
            LinearLayout wp = contentView.findViewById(R.id.ll_whatsapp);
            LinearLayout wpb = contentView.findViewById(R.id.ll_whatsapp_business);
            LinearLayout others = contentView.findViewById(R.id.ll_server);
            final FrameLayout card = contentView.findViewById(R.id.card);
            RelativeLayout rl_non_prime_user = contentView.findViewById(R.id.rl_non_prime_user);
            // Both branches hide the non-premium row.
            String plan_expiryDate = SharedPreferencesManager.getSharedString(getActivity(), "plan_end_date");
            if (plan_expiryDate != null && !plan_expiryDate.isEmpty()) {
                rl_non_prime_user.setVisibility(View.GONE);
            } else {
                rl_non_prime_user.setVisibility(View.GONE);
            }

            final TextView tv_dist_name = contentView.findViewById(R.id.tv_dist_name);
            TextView tv_mobile = contentView.findViewById(R.id.tv_mobile);
            TextView tv_bill_amount = contentView.findViewById(R.id.tv_bill_amount);
            TextView tv_till_date = contentView.findViewById(R.id.tv_till_date);
            TextView btn_getPremium = contentView.findViewById(R.id.tv_getPremium);

            tv_dist_name.setText(SharedPreferencesManager.getSmsDisplayNameAsDistributor());
            tv_mobile.setText(SharedPreferencesManager.getSmsDisplayNumber());
            // With the -1 sentinel the card shows the fragment's balance; otherwise it shows the
            // amount passed in, such as an advance-link amount.
            tv_bill_amount.setText(Utility.format_amount_in_cur(balance_amt == -1 ? this.balance_amt : balance_amt));


            // A one-element array so the anonymous spinner listener can replace the chosen number.
            // It starts as mobile1, which is "" when there is none.
            final String[] mobile = new String[]{mobile1};
            // The spinner is filled only when mobile1 exists; onLoadFinished guarantees mobile1 is
            // filled first when any number exists.
            if (!TextUtils.isEmpty(mobile1)) {
                String[] mNumbers;
                if (TextUtils.isEmpty(mobile2)) {
                    mNumbers = new String[]{mobile1};
                } else {
                    mNumbers = new String[]{mobile1, mobile2};
                }
                ArrayAdapter<String> aadp = new ArrayAdapter<>(getActivity(), R.layout.spinner_layout1, mNumbers);
                aadp.setDropDownViewResource(R.layout.row_complaint);
                spn_mobile_no.setAdapter(aadp);
                spn_mobile_no.setOnItemSelectedListener(
                        new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                String spnVal = (String) parent.getItemAtPosition(position);
                                mobile[0] = spnVal;
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        }
                );
            }


            // A separate Dialog from callOrMsg, built fresh on every call.
            final Dialog dialog = new Dialog(getActivity(), R.style.dialog_light);
            // The transparent background lets the rounded card layout show without the default
            // dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(contentView);
            // Holds the text sent along with the image or SMS, built once before any button is
            // pressed.
            final StringBuilder messageToSent = new StringBuilder();
            try {
                // Sentinel path: reuse send_message, with commentLink added only for link
                // requests; the till date comes from the bill_date field.
                if (balance_amt == -1) {
                    if (isForLink)
                        messageToSent.append(send_message + " " + commentLink);
                    else
                        messageToSent.append(send_message);
                    tv_till_date.setText(getString(R.string.till_date, Utility.format_date_ui_from_db(this.bill_date)));
                } else {
                    // Non-sentinel path: builds a fresh balance message from the passed amount and
                    // date and the last payment on customerAtServer, and always appends
                    // commentLink.
                    String send_name_mobile = SharedPreferencesManager.getSmsDisplayName() + " " + SharedPreferencesManager.getSmsDisplayNumber();
                    String send_sig_text = SharedPreferencesManager.getSharedString(getActivity(), "sig_text");
                    String paymentDate = "";
                    String lastPaymentTimestamp = customerAtServer.getLast_payment_timestamp();
                    if (!TextUtils.isEmpty(lastPaymentTimestamp)) {
                        try {
                            paymentDate = getString(R.string.payment_date, Utility.format_date_ui_from_db(lastPaymentTimestamp));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    // All arguments are evaluated before append, so if the passed date fails to
                    // parse, nothing is added and messageToSent stays empty.
                    messageToSent.append(getString(R.string.send_message, s_bill_name, Utility.format_date_ui_from_db(bill_date),
                            Utility.format_amount_in_curRs(balance_amt), Utility.format_amount_in_curRs(customerAtServer.getLast_payment_amount()),
                            paymentDate,
                            send_name_mobile, send_sig_text));
                    messageToSent.append(" " + commentLink);
                    tv_till_date.setText(getString(R.string.till_date, Utility.format_date_ui_from_db(bill_date)));
                }
            } catch (ParseException e) {
                // On a parse failure, only the till-date line is hidden; the dialog still opens.
                tv_till_date.setVisibility(View.GONE);
            }
            // On API 32 and lower, sharing needs storage access. The permission popup shows only
            // when both write and read are missing; otherwise the card image is saved and shared
            // through a chooser together with the text.
            others.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getActivity() != null) {
                        if (Build.VERSION.SDK_INT <= 32 && (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(),
                                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                            Utility.showdialogWritePermissionPopup(getActivity(), false);

                        } else {
                            dialog.dismiss();
                            // The card is captured as a bitmap and stored through
                            // Utility.getstoreUri. A null URI means the store failed and shows a
                            // toast.
                            card.setDrawingCacheEnabled(true);
                            Bitmap bitmap = Utility.screenShot(card);
                            Uri uri = Utility.getstoreUri(bitmap, "Image", getActivity());
                            if (uri != null) {
                                File root = new File(uri.getPath());
                                try {
                                    Intent share = new Intent(Intent.ACTION_SEND);
                                    share.setType("image/*");
                                    share.putExtra(Intent.EXTRA_STREAM, uri);
                                    share.putExtra(Intent.EXTRA_TEXT, messageToSent.toString());
                                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    share.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                                    // The URI grants let the receiving app read the stored image.
                                    startActivity(Intent.createChooser(share, "Share Via"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(getActivity(), getString(R.string.somethingWentWrong), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            });
            // Opens the SMS app for the selected number with messageToSent in the sms_body extra.
            sms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    try {
                        // mobile[0] is read at tap time, so it reflects the spinner's latest
                        // selection.
                        Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + mobile[0]));
                        sendIntent.putExtra("sms_body", messageToSent.toString());
                        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(sendIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Sends the card image and text straight to the WhatsApp package, addressed through
            // the jid extra.
            wp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // The same permission test as the share-to-others button.
                    if (Build.VERSION.SDK_INT <= 32 && (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) && ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        Utility.showdialogWritePermissionPopup(getActivity(), false);
                    } else {
                        card.setDrawingCacheEnabled(true);
                        Bitmap bitmap = Utility.screenShot(card);
                        Uri uri = Utility.getstoreUri(bitmap, "Image", getActivity());
                        if (uri != null) {
                            Intent share = new Intent(Intent.ACTION_SEND);
                            try {
                                share.setPackage("com.whatsapp");
                                share.setType("image/*");
                                /*Prefix the country code to the customer number so the chat opens for the right contact*/
                                String whatsapp_number = SharedPreferencesManager.getSharedString(getActivity(), "country_code", "+91").replaceAll("\\+", "") + mobile[0] + "@s.whatsapp.net";
                                share.putExtra(Intent.EXTRA_TEXT, messageToSent.toString());
                                share.putExtra(Intent.EXTRA_STREAM, uri);
                                share.putExtra("jid", (whatsapp_number));
                                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivity(share);
                            } catch (Exception e) {
                                Toast.makeText(getActivity(), getString(R.string.appIsNotInstalled), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            });
            // Same as the WhatsApp button but aimed at the business-app package; a missing app
            // ends in the not-installed toast.
            wpb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    if (Build.VERSION.SDK_INT <= 32 && (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) && ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        Utility.showdialogWritePermissionPopup(getActivity(), false);
                    } else {
                        card.setDrawingCacheEnabled(true);
                        Bitmap bitmap = Utility.screenShot(card);
                        Uri uri = Utility.getstoreUri(bitmap, "Image", getActivity());
                        if (uri != null) {
                            Intent share = new Intent(Intent.ACTION_SEND);
                            try {
                                share.setPackage("com.whatsapp.w4b");
                                share.setType("image/*");
                                // The same jid construction as for the WhatsApp button.
                                String whatsapp_number = SharedPreferencesManager.getSharedString(getActivity(), "country_code", "+91").replaceAll("\\+", "") + mobile[0] + "@s.whatsapp.net";
                                share.putExtra("jid", (whatsapp_number));
                                share.putExtra(Intent.EXTRA_TEXT, messageToSent.toString());
                                share.putExtra(Intent.EXTRA_STREAM, uri);
                                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivity(share);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(getActivity(), getString(R.string.appIsNotInstalled), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            });
            // The premium button opens BuyPremiumActivity; its row is hidden above.
            btn_getPremium.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    Intent intent = new Intent(getActivity(), BuyPremiumActivity.class);
                    startActivity(intent);
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Switches callOrMsg to plain-message mode and opens the communicate dialog with send_message.
     * callOrMsg itself is only reconfigured here (icons, label, WhatsApp and share entries), not
     * shown.
     */
    private void showPaymentReminder() {
        flag_msg_call = "msg";
        MyApplication.sendLog("Message_Button");
        iv_call_msg2.setImageResource(R.mipmap.chat);
        iv_call_msg1.setImageResource(R.mipmap.chat);
        dialog_label.setText(getString(R.string.message));
        // With isForLink false the link is not appended, even if an earlier fetch left commentLink
        // set.
        showCommunicateDialog(false);
        // Needs callOrMsg, so this path relies on a finished detail load.
        Window window = callOrMsg.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // WhatsApp entries follow whether each app is installed at the moment of the tap.
        if (!Utility.isPackageExisted(getActivity(), Utility.WHATSAPP_PACKAGE)) {
            ivWp.setVisibility(View.GONE);
            tvWpMobile1.setVisibility(View.GONE);
        } else {
            ivWp.setVisibility(View.VISIBLE);
            tvWpMobile1.setVisibility(View.VISIBLE);
        }


        if (!Utility.isPackageExisted(getActivity(), Utility.WHATSAPP_BUSINESS_PACKAGE)) {
            ivWp2.setVisibility(View.GONE);
            tvWpMobile2.setVisibility(View.GONE);
        } else {
            ivWp2.setVisibility(View.VISIBLE);
            tvWpMobile2.setVisibility(View.VISIBLE);
        }
        iv_share.setVisibility(View.VISIBLE);
        tvShareAs.setVisibility(View.VISIBLE);
    }

    /**
     * Fetches the customer's payment link from API_URL_LINK. status_code 1 opens the communicate
     * dialog with the link; 2 and 0 show guidance alerts. A non-successful HTTP reply only
     * dismisses the progress dialog.
     */
    private void api_call_payment() {

        final ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setMessage(getString(R.string.fetching_link));
        pd.setCancelable(false);
        pd.show();

        final UserListInterface uli = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v4+json");


        // The request body carries the server id; the local id means nothing to the server.
        server_cid = new CustomerLocalServer().IDLocaltoServer(getActivity()).get(Customer_ID);
        PaymentLink paymentLink = new PaymentLink();
        paymentLink.setCustomer_id(server_cid);

        // The endpoint is role-dependent; role "9" uses the path set in setUpAccordingToRole.
        uli.getPaymentLink(paymentLink, API_URL_LINK)
                .enqueue(new Callback<UpdateGenralResponse>() {
                    @Override
                    public void onResponse(Call<UpdateGenralResponse> call, Response<UpdateGenralResponse> response) {
                        // Dismiss is guarded because the progress dialog's window may already be
                        // gone.
                        try {
                            pd.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (response.isSuccessful()) {
                            int resp_code = response.body().getStatus_code();

                            // Link ready: store it, switch flag_msg_call to link mode, prepare
                            // callOrMsg for sending, then open the communicate dialog with the
                            // link appended.
                            if (resp_code == 1) {

                                // The blank lines place the link on its own paragraph after the
                                // message, for example "…message \n\nlink".
                                commentLink = "\n\n" + response.body().getMessage();

                                flag_msg_call = "msg_paymentLink";
                                iv_call_msg2.setImageResource(R.mipmap.chat);
                                iv_call_msg1.setImageResource(R.mipmap.chat);
                                dialog_label.setText(getString(R.string.send_link));
                                iv_share.setVisibility(View.VISIBLE);
                                tvShareAs.setVisibility(View.VISIBLE);
                                showCommunicateDialog(true);
                                Window window = callOrMsg.getWindow();
                                if (window != null) {
                                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                }

                            } else if (resp_code == 2) {
                                // Clearing the link stops an old link from being appended to later
                                // link-mode messages.
                                commentLink = null;
                                if (balance_amt > 0) {
                                    AlertDialog.Builder builder = CheckConstraint.justBuilder(getActivity(), response.body().getMessage());
                                    if (builder != null) {
                                        // Role "9" gets no edit-account button, only OK. The
                                        // button appears only when the balance is positive;
                                        // otherwise the server message is shown plainly.
                                        if (!roleNumber.equalsIgnoreCase("9"))
                                            builder.setPositiveButton(getString(R.string.editAccountDetails), (di, i) -> {
                                                Intent intent = new Intent(getActivity(), CredentialsActivity.class);
                                                intent.putExtra("details", 1);
                                                startActivity(intent);
                                            });
                                        builder.setNegativeButton(getString(R.string.ok), (di, i) -> di.cancel())
                                                .create().show();
                                    }
                                } else {

                                    CheckConstraint.getbuilder(getActivity(), response.body().getMessage());


                                }


                            } else if (resp_code == 0) {

                                // Status 0 asks for credentials; the button that opens
                                // CredentialsActivity is left out for role "9".
                                AlertDialog.Builder builder = CheckConstraint.justBuilder(getActivity(), getString(R.string.fill_credentials));
                                if (builder != null) {
                                    if (!roleNumber.equalsIgnoreCase("9"))
                                        builder.setPositiveButton(getString(R.string.enter_credentials), (di, i) -> {
                                            Intent intent = new Intent(getActivity(), CredentialsActivity.class);
                                            intent.putExtra("details", 1);
                                            startActivity(intent);
                                        });

                                    builder.setNegativeButton(getString(R.string.cancel), (di, i) -> di.cancel())
                                            .create().show();
                                }

                            }
                        }
                    }

                    // The progress dialog is dismissed after the error alert, whether or not the
                    // fragment is still attached.
                    @Override
                    public void onFailure(Call<UpdateGenralResponse> call, Throwable t) {
                        if (getActivity() != null) {
                            if (t instanceof IOException || t instanceof JsonSyntaxException) {
                                CheckConstraint.getbuilder(getActivity(), getString(R.string.please_connect_to_internet));
                            } else {
                                CheckConstraint.getbuilder(getActivity(), t.getMessage());
                            }

                        }
                        Utility.dismissProgressDialog(getActivity(), pd);
                    }
                });
    }

    /**
     * Opens a WhatsApp chat with the message pre-filled, through an api.whatsapp.com send URL
     * pinned to the WhatsApp package. If nothing resolves the intent, nothing happens.
     */
    private void whatsapp_message_function(String mUserMobile, Context context) {
        // The number is passed through Utility.formatNoForWhatsapp before it goes into the phone
        // query parameter.
        mUserMobile = Utility.formatNoForWhatsapp(mUserMobile, context);
        String send_message = this.send_message;
        // A local copy, as in the share buttons, so the appended link never ends up in the field.
        if (flag_msg_call.equals("msg_paymentLink")) {
            send_message = send_message + " " + commentLink;
        }
        PackageManager packageManager = getActivity().getPackageManager();
        Intent i = new Intent(Intent.ACTION_VIEW);
        try {
            // URLEncoder turns spaces into "+" and newlines into "%0A", so multi-line messages
            // survive the query string.
            String url = "https://api.whatsapp.com/send?phone=" + mUserMobile + "&text=" + URLEncoder.encode(send_message, "UTF-8");
            i.setPackage("com.whatsapp");
            i.setData(Uri.parse(url));
            if (i.resolveActivity(packageManager) != null) {
                startActivity(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends by SMS through Utility.sendSms, adding commentLink only in link mode.
     */
    private void message_function(String mobile) {
        if (flag_msg_call.equals("msg_paymentLink")) {
            Utility.sendSms(getActivity(), send_message + " " + commentLink, mobile);
        } else {
            Utility.sendSms(getActivity(), send_message, mobile);
        }

    }

    /**
     * Same flow as api_call_payment, but through the advance-link endpoint, which takes no
     * role-specific path.
     */
    private void api_call_payment_advance() {

        final ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setMessage(getString(R.string.fetching_link));
        pd.setCancelable(false);
        pd.show();

        final UserListInterface uli = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v4+json");


        server_cid = new CustomerLocalServer().IDLocaltoServer(getActivity()).get(Customer_ID);
        PaymentLink paymentLink = new PaymentLink();
        paymentLink.setCustomer_id(server_cid);

        // The reply carries an amount and a date as well as the link.
        uli.getAdvancePaymentLink(paymentLink)
                .enqueue(new Callback<UpdateGenralResponse>() {
                    @Override
                    public void onResponse(Call<UpdateGenralResponse> call, Response<UpdateGenralResponse> response) {
                        try {
                            pd.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (response.isSuccessful()) {
                            int resp_code = response.body().getStatus_code();

                            if (resp_code == 1) {

                                commentLink = "\n\n" + response.body().getMessage();

                                flag_msg_call = "msg_paymentLink";
                                iv_call_msg2.setImageResource(R.mipmap.chat);
                                iv_call_msg1.setImageResource(R.mipmap.chat);
                                dialog_label.setText(getString(R.string.send_link));
                                iv_share.setVisibility(View.VISIBLE);
                                tvShareAs.setVisibility(View.VISIBLE);
                                // Passing the reply's amount and date selects the non-sentinel
                                // path, so the message is rebuilt for the advance amount instead
                                // of reusing send_message.
                                showCommunicateDialog(true, response.body().getAmount(), response.body().getDate());
                                Window window = callOrMsg.getWindow();
                                if (window != null) {
                                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                }

                            } else if (resp_code == 2) {
                                // Status 2 here shows only the server message, whatever the
                                // balance.
                                commentLink = null;

                                CheckConstraint.getbuilder(getActivity(), response.body().getMessage());
                            } else if (resp_code == 0) {

                                AlertDialog.Builder builder = CheckConstraint.justBuilder(getActivity(), getString(R.string.fill_credentials));
                                if (builder != null) {
                                    if (!roleNumber.equalsIgnoreCase("9"))
                                        builder.setPositiveButton(getString(R.string.enter_credentials), (dialog, i) -> {
                                            Intent intent = new Intent(getActivity(), CredentialsActivity.class);
                                            intent.putExtra("details", 1);
                                            getActivity().startActivity(intent);
                                        });

                                    builder.setNegativeButton(getString(R.string.cancel), (dialog, i) -> dialog.cancel())
                                            .create().show();
                                }

                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<UpdateGenralResponse> call, Throwable t) {
                        if (getActivity() != null) {
                            if (t instanceof IOException || t instanceof JsonSyntaxException) {
                                CheckConstraint.getbuilder(getActivity(), getString(R.string.please_connect_to_internet));
                            } else {
                                CheckConstraint.getbuilder(getActivity(), t.getMessage());
                            }

                        }
                        Utility.dismissProgressDialog(getActivity(), pd);
                    }
                });
    }

    /**
     * Same as whatsapp_message_function but pinned to the business-app package, and started
     * through the host activity.
     */
    private void whatsapp_business_message_function(String mUserMobileb, Context context) {

        mUserMobileb = Utility.formatNoForWhatsapp(mUserMobileb, context);
        String send_message = this.send_message;
        if (flag_msg_call.equals("msg_paymentLink")) {
            send_message = send_message + " " + commentLink;
        }
        PackageManager packageManager = getActivity().getPackageManager();
        Intent i = new Intent(Intent.ACTION_VIEW);
        try {
            // Same URL format as the standard WhatsApp helper; only the target package differs.
            String url = "https://api.whatsapp.com/send?phone=" + mUserMobileb + "&text=" + URLEncoder.encode(send_message, "UTF-8");

            i.setPackage("com.whatsapp.w4b");
            i.setData(Uri.parse(url));
            if (i.resolveActivity(packageManager) != null) {
                getActivity().startActivity(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers that this fragment takes part in the options menu.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }
}
