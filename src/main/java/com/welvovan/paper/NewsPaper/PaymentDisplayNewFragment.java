/*
 * Shows one customer's payment receipt, filled from a server response, and offers SMS, image, PDF
 * and printed copies of it. onActivityCreated picks one of two loads: when the host intent carries
 * the "latest" flag it fetches the newest receipt by server customer id through api_call_receipt,
 * and otherwise it sends the TxnRequest from the fragment arguments through api_call. Both
 * callbacks store the response in billGetResponse and fill the views. The print button later reads
 * that field, the two balances and customer_name to build a plain receipt text and an ASCII one
 * for PrintActivity. A separate Bluetooth path, driven by onActivityResult, connects an RFCOMM
 * socket on worker threads and writes a formatted receipt straight to that socket.
 */
package com.welvovan.paper.NewsPaper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.welvovan.paper.Dialog.PaymentReceiptDialog;
import com.welvovan.paper.MyApplication;
import com.welvovan.paper.NewUI.DeviceListActivity;
import com.welvovan.paper.NewUI.PrintActivity;
import com.welvovan.paper.R;
import com.welvovan.paper.data.DbContract;
import com.welvovan.paper.data.DbHelper;
import com.welvovan.paper.service.UserListInterface;
import com.welvovan.paper.service.UserListService;
import com.welvovan.paper.sync.CustomerLocalServer;
import com.welvovan.paper.sync.CustomerUpdateRequest;
import com.google.gson.JsonSyntaxException;
import com.cyrovia.common.model.DateGeneral;
import com.cyrovia.common.model.JustId;
import com.cyrovia.common.model.LatestPaymentResponse;
import com.cyrovia.common.model.PaymentDisplay;
import com.cyrovia.common.model.TxnRequest;
import com.cyrovia.common.util.Formatter;
import com.cyrovia.common.widget.BaseFragment;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.IOException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements Runnable so that onActivityResult can start a Thread with this fragment as its body,
 * which keeps the blocking Bluetooth connect in run() off the UI thread.
 */
public class PaymentDisplayNewFragment extends BaseFragment implements Runnable {
    private static final int REQUEST_CONNECT_DEVICE = 1;    //used to identify adding bluetooth names
    private static final int REQUEST_ENABLE_BT = 2;         //used to identify calling the BTMain screen
    /**
     * run() sends an empty message here once the socket has connected, so the dialog dismissal and
     * the toast happen on the handler's thread and not on the connecting worker thread; the
     * message content is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mBluetoothConnectProgressDialog.dismiss();
            Toast.makeText(getActivity(), "DeviceConnected", Toast.LENGTH_SHORT).show();
        }
    };
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothSocket mBluetoothSocket;
    private BluetoothDevice mBluetoothDevice;
    private ProgressDialog mBluetoothConnectProgressDialog;
    /**
     * Passed to createRfcommSocketToServiceRecord in run(); connect() succeeds only if the chosen
     * device offers a service under this UUID.
     */
    private UUID applicationUUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private String address;
    private LinearLayout ll_bill_date;
    private LinearLayout ll_customerCode, linear_sig, ll_discount;
    private TextView tvBillDate, bdf_stb_no, tv_prev_balance, tv_paid_amt, tv_discount, tv_net_amt, tv_mobile_no, tv_generate_by_, tv_customer_name, tv_transaction_id,
            tv_remaining_bal, tv_remaining_amt_label, tv_payment_mode, tv_collectorName, tv_comment, tv_prev_balance_label, tv_time_bottom, customerCodeValue, tv_address, tv_record_timestamp, tv_signature_text;
    private ImageView bill_date_cross, iv_signature, iv_logo;
    private TxnRequest txnRequest;
    /**
     * send_message starts empty and is filled only by a successful response, so tapping the SMS
     * button before that sends an empty body; stbNo and cardNo are the comma-joined hardware lists
     * built by setSpinner.
     */
    private String rem_balance, agency_name, sig_text, mobile, send_message = "", stbNo = "", cardNo = "";
    /**
     * customer_id is the local row id, used by the hardware query and getMobileNo; server_cid is
     * its server-side counterpart, looked up through CustomerLocalServer and used by the address
     * and customer-code queries and the latest-receipt request.
     */
    private int customer_id, server_cid;
    private Activity mActivity;
    private Context mContext;
    private View btn_msg_whatsApp, relativeLayout_payment_display, v_btn_msg_share, v_btn_img_share, v_btn_img_print;
    private View rootview;
    private RelativeLayout ll_address;
    private TextView txt_customer_address, tv_agency_name;
    /**
     * Locale.US fixes the grouping and decimal marks no matter what the device locale is;
     * onCreateView limits it to two fraction digits, so 1234.567 prints as "1,234.57" and 1250.5
     * as "1,250.5".
     */
    private NumberFormat formatter = NumberFormat.getInstance(Locale.US);
    /**
     * Balances after and before this payment. The remaining one comes from the arguments or from
     * the host intent; the previous one comes from the arguments, or in the latest-receipt path is
     * derived as remaining plus payment amount once the server answers. A negative value means the
     * customer holds a deposit or advance.
     */
    private Double rem_balance_in_double, prev_balance_in_double;
    private String customer_name;
    /**
     * isCross is set when the bill-date row is dismissed and makes both printed layouts leave out
     * the period line; isReceipt is read from the "receipt" argument and is only forwarded to
     * PaymentReceiptDialog.
     */
    private boolean isCross, isReceipt;
    private Spinner mSpnCardStb;
    /**
     * Most recent server response; while it is null the print builders produce only the
     * not-available text instead of a receipt.
     */
    private PaymentDisplay billGetResponse;
    /**
     * Held in a field because Picasso keeps just a weak reference to a Target, so a Target stored
     * only in a local variable could be collected before the logo arrives.
     */
    private Target logoTarget;

    /**
     * Sends alignment bytes, then style bytes, then the payload, in that order, so the printer has
     * both settings active before the text arrives. An IOException on any of the three writes
     * drops the adapter reference and returns false, and the bytes already sent stay sent.
     */
    private boolean writeWithFormat(byte[] buffer, byte[] pFormat, byte[] pAlign) {
        try {
            mBluetoothSocket.getOutputStream().write(pAlign);
            mBluetoothSocket.getOutputStream().write(pFormat);
            mBluetoothSocket.getOutputStream().write(buffer);
            return true;
        } catch (IOException e) {
            mBluetoothAdapter = null;
            return false;
        }
    }

    /**
     * Fills the IP/MAC selector from the local hardware table for customer_id, so customer_id must
     * be set before this runs. Both views start hidden and become visible only when at least one
     * hardware row exists.
     */
    private void setSpinner() {
        mSpnCardStb.setVisibility(View.GONE);
        bdf_stb_no.setVisibility(View.GONE);
        Cursor cursor;
        cursor = MyApplication.getApp().getContentResolver().query(
                DbContract.hardwareDetail_Entry.CONTENT_URI,
                new String[]{
                        "stb_no",
                        "card_no"
                },
                "c_id = " + customer_id,
                null,
                null
        );
        // With no hardware rows the selector and number stay hidden, and stbNo and cardNo keep
        // whatever they held before.
        if (cursor.getCount() == 0) {
            cursor.close();
            return;
        }
        cardNo = "";
        stbNo = "";
        StringBuilder str_card_no = new StringBuilder();
        StringBuilder str_stb = new StringBuilder();
        // Position 0, labelled "IP No.", shows the stb_no list and position 1, labelled "MAC No.",
        // shows the card_no list, following the listener below.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_layout1, new String[]{"IP No.", "MAC No."});


        adapter.setDropDownViewResource(R.layout.row_complaint);
        mSpnCardStb.setAdapter(adapter);
        mSpnCardStb.setVisibility(View.VISIBLE);
        bdf_stb_no.setVisibility(View.VISIBLE);

        // Empty values are skipped and the rest are joined with commas. For rows (stb "A1", card
        // "") and (stb "B2", card "C3"), stbNo becomes "A1,B2" and cardNo becomes "C3".
        while (cursor.moveToNext()) {
            if (!TextUtils.isEmpty(cursor.getString(1))) {
                if (str_card_no.length() != 0) {
                    str_card_no.append(",");
                }
                str_card_no.append(cursor.getString(1));
            }
            if (!TextUtils.isEmpty(cursor.getString(0))) {
                if (str_stb.length() != 0) {
                    str_stb.append(",");
                }
                str_stb.append(cursor.getString(0));
            }
        }
        cursor.close();
        cardNo = str_card_no.toString();
        stbNo = str_stb.toString();
        mSpnCardStb.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    bdf_stb_no.setText(stbNo);
                } else {
                    bdf_stb_no.setText(cardNo);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Called after the listener is attached so the selection event fills bdf_stb_no, which
        // makes the "MAC No." list the one shown at first.
        mSpnCardStb.setSelection(1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only binds views and wires the click listeners; customer data and the server call come
        // later in onActivityCreated, which relies on rootview and these fields being set here.
        rootview = inflater.inflate(R.layout.copy_payment_display_new, container, false);
        tvBillDate = rootview.findViewById(R.id.tv_bill_date);
        ll_address = rootview.findViewById(R.id.ll_address);
        txt_customer_address = rootview.findViewById(R.id.tv_customer_address);
        ll_customerCode = rootview.findViewById(R.id.ll_customerCode);
        tv_collectorName = rootview.findViewById(R.id.tv_collectorName);
        customerCodeValue = rootview.findViewById(R.id.customerCodeValue);
        tv_address = rootview.findViewById(R.id.address);
        ll_discount_view = rootview.findViewById(R.id.ll_discount_view);
        ll_discount = rootview.findViewById(R.id.ll_discount);
        tv_mobile_no = rootview.findViewById(R.id.mobile_no);
        tv_agency_name = rootview.findViewById(R.id.tv_new_agency);
        tv_customer_name = rootview.findViewById(R.id.tv_customer_name);
        tv_transaction_id = rootview.findViewById(R.id.transaction_id);
        tv_paid_amt = rootview.findViewById(R.id.tv_paid_amt);
        tv_discount = rootview.findViewById(R.id.tv_discount);
        tv_net_amt = rootview.findViewById(R.id.tv_net_amt);
        tv_record_timestamp = rootview.findViewById(R.id.tv_timestamp);
        tv_payment_mode = rootview.findViewById(R.id.tv_payment_mode);
        tv_signature_text = rootview.findViewById(R.id.tv_sig_text);
        tv_remaining_bal = rootview.findViewById(R.id.tv_remaining_amt);
        tv_prev_balance = rootview.findViewById(R.id.tv_prev_bal);
        tv_generate_by_ = rootview.findViewById(R.id.generate);
        bdf_stb_no = rootview.findViewById(R.id.bdf_stb_no);
        tv_comment = rootview.findViewById(R.id.tv_comment);
        mSpnCardStb = rootview.findViewById(R.id.spn_card_stb);
        bill_date_cross = rootview.findViewById(R.id.bill_date_cross);
        ll_bill_date = rootview.findViewById(R.id.ll_bill_date);
        iv_logo = rootview.findViewById(R.id.iv_logo);

        // Must be set before any amount is formatted for printing; without it NumberFormat's
        // default fraction limit would apply.
        formatter.setMaximumFractionDigits(2);
        address = SharedPreferencesManager.getSharedString(getActivity(), "address");
        tv_address.setText(address);
        tv_time_bottom = rootview.findViewById(R.id.tv_time);
        tv_remaining_amt_label = rootview.findViewById(R.id.tv_remaining_amt_label);
        tv_prev_balance_label = rootview.findViewById(R.id.tv_prev_bal_label);
        iv_signature = rootview.findViewById(R.id.iv_sig_image);
        v_btn_msg_share = rootview.findViewById(R.id.btn_msg_share);
        v_btn_img_share = rootview.findViewById(R.id.btn_image_share);
        v_btn_img_print = rootview.findViewById(R.id.btn_msg_print);
        btn_msg_whatsApp = rootview.findViewById(R.id.btn_msg_whatsApp);

        TextView tv_btn_msg_share = v_btn_msg_share.findViewById(R.id.pi_text);
        ImageView iv_btn_msg_share = v_btn_msg_share.findViewById(R.id.pi_image);
        tv_btn_msg_share.setText(R.string.text);
        iv_btn_msg_share.setImageResource(R.drawable.sms);

        TextView tv_btn_img_share = v_btn_img_share.findViewById(R.id.pi_text);
        ImageView iv_btn_img_share = v_btn_img_share.findViewById(R.id.pi_image);
        tv_btn_img_share.setText(R.string.image);
        iv_btn_img_share.setImageResource(R.drawable.share);

        TextView tv_btn_img_print = v_btn_img_print.findViewById(R.id.pi_text);
        ImageView iv_btn_img_print = v_btn_img_print.findViewById(R.id.pi_image);
        tv_btn_img_print.setText(R.string.print);
        iv_btn_img_print.setImageResource(R.mipmap.receipt_printer);

        TextView tv_btn_msg_whatsApp = btn_msg_whatsApp.findViewById(R.id.pi_text);
        ImageView iv_btn_msg_whatsApp = btn_msg_whatsApp.findViewById(R.id.pi_image);
        tv_btn_msg_whatsApp.setText(getString(R.string.pdf));
        iv_btn_msg_whatsApp.setImageResource(R.mipmap.bill_report);

        relativeLayout_payment_display = rootview.findViewById(R.id.ll_bill);
        linear_sig = rootview.findViewById(R.id.signature_linear);
        // Loads the font from the app's assets on each view creation and applies it only to the
        // generated-by line.
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "Capture_it.ttf");
        tv_generate_by_.setTypeface(typeFace);
        LinearLayout rl_bix = rootview.findViewById(R.id.rl_bix);
        RelativeLayout layout_premuim = rootview.findViewById(R.id.layout_premuim);
        String planEndDate = SharedPreferencesManager.getSharedString(getActivity(), "plan_end_date");


        // A non-empty plan_end_date hides the branding block, the generated-by line and the
        // premium banner; the print builders use the same test to decide whether to add the
        // bill_generate footer.
        if (planEndDate != null && !planEndDate.isEmpty()) {
            rl_bix.setVisibility(View.GONE);
            tv_generate_by_.setVisibility(View.GONE);
            layout_premuim.setVisibility(View.GONE);
        } else {
            rl_bix.setVisibility(View.VISIBLE);
            tv_generate_by_.setVisibility(View.VISIBLE);
            layout_premuim.setVisibility(View.VISIBLE);
        }

        layout_premuim.setOnClickListener(view -> {
            Utility.showPremiumFeature(getActivity(), false);
        });

        // Hides the bill-date row for the rest of this fragment's life; isCross then removes the
        // period line from both print layouts built afterwards.
        bill_date_cross.setOnClickListener(v -> {
            isCross = true;
            ll_bill_date.setVisibility(View.GONE);
        });

        tv_time_bottom.setText(getString(R.string.sent_on, Utility.getCurrentDate()));

        // Sends send_message to the mobile number read from the local customer table for
        // customer_id, which runs a fresh query on each tap.
        v_btn_msg_share.setOnClickListener(v -> {
            bill_date_cross.setVisibility(View.GONE);
            Utility.sendSms(getActivity(), send_message, getMobileNo());
        });

        v_btn_img_share.setOnClickListener(v -> {
            // Only on SDK S_V2 and below, and only when both the write and the read storage
            // permissions are missing, is the permission popup shown in place of the sheet; if
            // either one is granted the sheet opens, and newer SDKs skip the check.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2
                    && ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                Utility.showdialogWritePermissionPopup(getActivity(), false);
                return;
            }
            openBottomSheet(true);
        });

        btn_msg_whatsApp.setOnClickListener(v -> {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2
                    && ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                Utility.showdialogWritePermissionPopup(getActivity(), false);
                return;
            }
            openBottomSheet(false);
        });

        // Builds the wrapped, centred receipt text and, through getBillAscii, an ASCII variant,
        // then hands both to PrintActivity. With no response yet, the "print" extra holds only the
        // not-available text.
        v_btn_img_print.setOnClickListener(v -> {
            bill_date_cross.setVisibility(View.GONE);
            String printString;
            if (billGetResponse == null) {
                printString = "Receipt Not Available";
            } else {
                // Header lines: distributor name, display mobile and vendor address, each passed
                // through Utility.center, then the GST number when one is stored.
                printString = Utility.center(SharedPreferencesManager.getSmsDisplayNameAsDistributor()) + "\n";
                printString = printString + Utility.center(mobile) + "\n";
                String vendorAddress = SharedPreferencesManager.getSharedString(getActivity(), "address");
                if (!TextUtils.isEmpty(vendorAddress)) {
                    // Addresses over 36 characters are split once at character 36, so a
                    // 50-character address gives a centred 36-character line and then the
                    // remaining 14 characters centred on a second line; text beyond that is not
                    // wrapped again.
                    if (vendorAddress.length() > 36) {

                        printString = printString + Utility.center(vendorAddress.substring(0, 36)) + "\n" + Utility.center(vendorAddress.substring(36) + "\n");
                    } else {
                        printString = printString + Utility.center(vendorAddress + "\n");
                    }
                }
                String gstNo = SharedPreferencesManager.getSharedString(getActivity(), "vendor_gst_no");
                if (!TextUtils.isEmpty(gstNo)) {
                    printString = printString + getString(R.string.label_gstin) + ": " + gstNo + "\n";
                }
                // The date stays empty when the timestamp is missing; a ParseException skips both
                // the receipt-id and date lines, and building carries on with the customer name.
                try {
                    String receipt_date_string = "";
                    if (billGetResponse.getRecord_timestamp() != null && !billGetResponse.getRecord_timestamp().isEmpty()) {
                        DateGeneral dc = new DateGeneral();
                        receipt_date_string = dc.format_date_time_ui_two(billGetResponse.getRecord_timestamp());
                    }
                    printString = printString + getString(R.string.txn_receipt_label) + ": " +
                            String.valueOf(billGetResponse.getId()) + "\n";
                    printString = printString + getString(R.string.date_str) + ": " + receipt_date_string + "\n";
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                printString = printString + getString(R.string.customer_name) + ": " + customer_name + " \n";
                // getMobileNo runs its database query twice here, once for the test and once for
                // the value.
                if (!TextUtils.isEmpty(getMobileNo())) {
                    printString = printString + getString(R.string.mobile) + ": " + getMobileNo() + " \n";
                }
                // The split is measured on the whole "Address: ..." line at 32 characters,
                // narrower than the 36 used for the vendor address.
                if (!TextUtils.isEmpty(txt_customer_address.getText().toString())) {
                    String address = getString(R.string.address) + ": " + txt_customer_address.getText().toString();
                    if (address.length() > 32) {
                        printString = printString + address.substring(0, 32) + "\n" + address.substring(32) + "\n";
                    } else {
                        printString = printString + getString(R.string.address) + ": " + txt_customer_address.getText().toString() + "\n";
                    }
                }
                if (!TextUtils.isEmpty(customerCodeValue.getText().toString())) {
                    printString = printString + getString(R.string.customer_code) + ": " +
                            Utility.centerAsciiRemoveSpace(customerCodeValue.getText().toString()) + " \n";
                }

                // The period text has "From " removed, so "From 01 Jan to 31 Jan" prints as "01
                // Jan to 31 Jan".
                if (TextUtils.isEmpty(billGetResponse.getLast_bill()) == false && !isCross) {
                    printString = printString + getString(R.string.period) + ": " + billGetResponse.getLast_bill().replace("From ", "") + "\n";
                }
                // Prints whichever label the selector currently shows, IP or MAC, with the
                // matching comma-joined list.
                if (mSpnCardStb.getVisibility() == View.VISIBLE) {
                    printString = printString + mSpnCardStb.getSelectedItem().toString() + ": " + bdf_stb_no.getText() + " \n";
                }
                printString = printString + "--------------------------\n";
                printString = printString + Utility.format(getString(R.string.detail_text), getString(R.string.amount_text)) + "\n";
                printString = printString + "--------------------------\n";
                // Amount rows are two-column lines built by Utility.format; the discount row
                // appears only when the discount is above zero, and remaining and previous
                // balances print with their signs.
                printString = printString + Utility.format(getString(R.string.prev_balance), formatter.format(prev_balance_in_double)) + "\n";
                if (billGetResponse.getDiscount_amount() > 0) {
                    printString = printString + Utility.format(getString(R.string.discount), formatter.format(billGetResponse.getDiscount_amount())) + "\n";
                }
                printString = printString + Utility.format(getString(R.string.net), formatter.format(billGetResponse.getPayment_amount())) + "\n";
                printString = printString + "--------------------------\n";
                printString = printString + Utility.format(getString(R.string.paid_amount_label), formatter.format(billGetResponse.getPaid_amount())) + "\n";
                printString = printString + Utility.format(getString(R.string.remaining_amount), formatter.format(rem_balance_in_double)) + "\n";
                printString = printString + "\n";
                // The collected-by line is split at 36 characters when it is longer, and left out
                // when the source name is empty.
                if (!TextUtils.isEmpty(billGetResponse.getSource_name())) {
                    String collected_by = getString(R.string.collected_by) + ": " + billGetResponse.getSource_name();
                    if (collected_by.length() > 36) {
                        printString = printString + collected_by.substring(0, 36) + "\n" + collected_by.substring(36) + "\n";
                    } else {
                        printString = printString + getString(R.string.collected_by) + ": " + billGetResponse.getSource_name() + "\n";
                    }
                }
                printString = printString + "--------------------------\n";
                printString = printString + Utility.center(getString(R.string.generatedOn) + ": " + Utility.getCurrentDateTimeDDMMYYYY()) + "\n";
                String printPlanEndDate = SharedPreferencesManager.getSharedString(getActivity(), "plan_end_date");
                if (printPlanEndDate == null || printPlanEndDate.isEmpty()) {
                    printString = printString + Utility.center(getString(R.string.bill_generate));
                }
            }
            // PrintActivity receives the remaining balance as text, the wrapped receipt and the
            // ASCII receipt, and rebuilds nothing itself from this fragment.
            startActivity(new Intent(getActivity(), PrintActivity.class)
                    .putExtra("remain", rem_balance_in_double.toString())
                    .putExtra("print", printString)
                    .putExtra("printAscii", getBillAscii()));
        });
        // The logo is skipped for agents and when no profile image URL is stored; otherwise it is
        // loaded into logoTarget and drawn circular.
        String url = SharedPreferencesManager.getSharedString(getActivity(), Utility.PROFILE_IMAGE);
        if (TextUtils.isEmpty(url) || SharedPreferencesManager.isRoleAgent()) {
            iv_logo.setVisibility(View.GONE);
        } else {
            logoTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    iv_logo.setImageBitmap(Utility.getCircularBitmap(bitmap));
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };
            // NetworkPolicy.OFFLINE limits the load to Picasso's cache, and onBitmapFailed does
            // nothing, so an uncached logo leaves the view empty.
            Picasso.get().load(url).networkPolicy(NetworkPolicy.OFFLINE).into(logoTarget);
        }
        return rootview;
    }

    /**
     * Hides the bill-date cross and opens PaymentReceiptDialog with the receipt layout and share
     * view; isImage picks between the image button and the PDF button.
     */
    private void openBottomSheet(boolean isImage) {
        bill_date_cross.setVisibility(View.GONE);
        PaymentReceiptDialog paymentReceiptDialog = new PaymentReceiptDialog(bill_date_cross, v_btn_img_share, relativeLayout_payment_display, isImage);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isReceipt", isReceipt);
        bundle.putInt("server_cid", server_cid);
        bundle.putString("customer_name", customer_name);
        bundle.putInt("customer_id", customer_id);
        // While the sheet is open the whole page shrinks to 97%, and onHide restores full scale
        // before dismissing; onDetailSet does nothing here.
        paymentReceiptDialog.setCallBack(new PaymentReceiptDialog.OnDetailSet() {
            @Override
            public void onShow() {
                rootview.animate().scaleX(.97f).scaleY(.97f).start();
            }

            @Override
            public void onHide() {
                rootview.animate().scaleX(1.0f).scaleY(1.0f).start();
                paymentReceiptDialog.dismiss();
            }

            @Override
            public void onDetailSet(CustomerUpdateRequest customerUpdateRequest) {

            }
        });
        paymentReceiptDialog.setArguments(bundle);
        paymentReceiptDialog.show(getActivity().getSupportFragmentManager(), "Billing");
    }

    /**
     * ASCII counterpart of the print-button text for PrintActivity's "printAscii" extra. It
     * centres with Utility.centerAscii, does not split the vendor address, and aligns amount rows
     * with fixed-width String.format columns.
     */
    private String getBillAscii() {
        String printStringAscii;
        if (billGetResponse == null) {
            printStringAscii = "Receipt Not Available";
        } else {
            printStringAscii = "";
            printStringAscii = printStringAscii + Utility.centerAscii(SharedPreferencesManager.getSmsDisplayNameAsDistributor()) + "\n";
            printStringAscii = printStringAscii + Utility.centerAscii(mobile) + "\n";
            String vendorAddress = SharedPreferencesManager.getSharedString(getActivity(), "address");
            if (!TextUtils.isEmpty(vendorAddress)) {
                printStringAscii = printStringAscii + Utility.centerAscii(vendorAddress) + "\n";
            }
            String gstNo = SharedPreferencesManager.getSharedString(getActivity(), "vendor_gst_no");
            if (!TextUtils.isEmpty(gstNo)) {
                printStringAscii = printStringAscii + getString(R.string.label_gstin) + ": " + gstNo + "\n";
            }
            // Unlike the print-button layout there is no empty-timestamp check; a ParseException
            // drops both the receipt-id and date lines.
            try {
                printStringAscii = printStringAscii + getString(R.string.txn_receipt_label) + ": " +
                        String.valueOf(billGetResponse.getId()) + "\n"
                        + getString(R.string.date_str) + ": " +
                        new DateGeneral().format_date_time_ui_two(billGetResponse.getRecord_timestamp()) + "\n";
            } catch (ParseException e) {
                e.printStackTrace();
            }
            printStringAscii = printStringAscii + getString(R.string.customer_name) + ": " + customer_name + " \n";
            if (!TextUtils.isEmpty(getMobileNo())) {
                printStringAscii = printStringAscii + getString(R.string.mobile) + ": " + getMobileNo() + " \n";
            }
            if (!TextUtils.isEmpty(txt_customer_address.getText().toString())) {
                String address = getString(R.string.address) + ": " + txt_customer_address.getText().toString();
                if (address.length() > 32) {
                    printStringAscii = printStringAscii + address.substring(0, 32) + "\n" + address.substring(32) + "\n";
                } else {
                    printStringAscii = printStringAscii + getString(R.string.address) + ": " + txt_customer_address.getText().toString() + "\n";
                }
            }
            if (!TextUtils.isEmpty(customerCodeValue.getText().toString())) {
                printStringAscii = printStringAscii + getString(R.string.customer_code) + ": " +
                        Utility.centerAsciiRemoveSpace(customerCodeValue.getText().toString()) + " \n";
            }

            if (TextUtils.isEmpty(billGetResponse.getLast_bill()) == false && !isCross) {
                printStringAscii = printStringAscii + getString(R.string.period) + ": " + billGetResponse.getLast_bill().replace("From ", "") + " \n";
            }
            if (mSpnCardStb.getVisibility() == View.VISIBLE) {
                printStringAscii = printStringAscii + mSpnCardStb.getSelectedItem().toString() + ": " + bdf_stb_no.getText() + " \n";
            }
            printStringAscii = printStringAscii + "--------------------------\n";
            // "%1$-25s%2$7s" left-justifies the label in 25 columns and right-justifies the value
            // in 7, giving a 32-column row. "Net: " with "1,250.5" becomes "Net: " plus 20 spaces
            // then "1,250.5"; values longer than 7 characters push the row wider.
            printStringAscii = printStringAscii + String.format("%1$-25s%2$7s", getString(R.string.detail_text) + ": ", getString(R.string.amount_text)) + "\n";
            printStringAscii = printStringAscii + "--------------------------\n";
            printStringAscii = printStringAscii + String.format("%1$-25s%2$7s", getString(R.string.prev_balance) + ": ", formatter.format(prev_balance_in_double)) + "\n";
            if (billGetResponse.getDiscount_amount() > 0) {
                printStringAscii = printStringAscii + String.format("%1$-25s%2$7s", getString(R.string.discount) + ": ", formatter.format(billGetResponse.getDiscount_amount())) + "\n";
            }
            printStringAscii = printStringAscii + String.format("%1$-25s%2$7s", getString(R.string.net) + ": ", formatter.format(billGetResponse.getPayment_amount())) + "\n";
            printStringAscii = printStringAscii + "--------------------------\n";
            printStringAscii = printStringAscii + String.format("%1$-25s%2$7s", getString(R.string.paid_amount_label) + ": ", formatter.format(billGetResponse.getPaid_amount())) + "\n";
            printStringAscii = printStringAscii + String.format("%1$-25s%2$7s", getString(R.string.remaining_amount) + ": ", formatter.format(rem_balance_in_double)) + "\n";
            // The collected-by line is always added here, even when the source name is empty, and
            // is never split.
            printStringAscii = printStringAscii + getString(R.string.collected_by) + ": " + billGetResponse.getSource_name() + "\n";
            printStringAscii = printStringAscii + "--------------------------\n";
            // The generated-on text is right-justified in a field of 31 characters; longer text is
            // printed as is.
            printStringAscii = printStringAscii + String.format("%1$31s", getString(R.string.generatedOn) + ": " + Utility.getCurrentDateTimeDDMMYYYY()) + "\n";
            String planEndDate = SharedPreferencesManager.getSharedString(getActivity(), "plan_end_date");
            if (planEndDate == null || planEndDate.isEmpty()) {
                // Pads the footer with five spaces on each side and adds no trailing newline.
                printStringAscii = printStringAscii + "     " + getString(R.string.bill_generate) + "     ";
            }
        }
        return printStringAscii;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        // Caches the activity in mContext and mActivity for the network callbacks, then picks the
        // latest-receipt path or the transaction path; each path sets the ids and balances that
        // its server call and the queries rely on.
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();        //getActivity() returns context
        mActivity = getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            isReceipt = bundle.getBoolean("receipt");
        }
        // Latest-receipt path: customer id and remaining balance come from the host intent, not
        // from the arguments, and no previous balance is read here.
        if (getActivity().getIntent().getBooleanExtra("latest", false)) {
            // The page stays hidden until api_call_receipt gets a status of 1.
            rootview.setVisibility(View.GONE);
            customer_id = getActivity().getIntent().getIntExtra(Utility.CUSTOMER_ID, 0);
            rem_balance = getActivity().getIntent().getStringExtra(Utility.RemainingBalance);
            // server_cid must be set before getBillingAddress and getCustomerCode, because both
            // queries filter on it.
            server_cid = new CustomerLocalServer().IDLocaltoServer(mContext).get(customer_id);
            mobile = SharedPreferencesManager.getSmsDisplayNumber();
            agency_name = SharedPreferencesManager.getSmsDisplayNameAsDistributor();
            sig_text = SharedPreferencesManager.getSharedString(mContext, "sig_text");
            tv_mobile_no.setText(mobile);
            tv_agency_name.setText(agency_name);
            if (TextUtils.isEmpty(sig_text)) {
                if (getView() != null) {
                    getView().findViewById(R.id.card_sign).setVisibility(View.GONE);
                }
            } else {
                tv_signature_text.setText(getString(R.string.thankyouforthepayment));
            }
            // A negative remaining balance is shown under the advance label as its absolute value,
            // so "-200.0" displays as "200.0".
            rem_balance_in_double = Double.parseDouble(rem_balance);
            if (rem_balance_in_double >= 0) {
                tv_remaining_amt_label.setText(R.string.remaining_amount);
                tv_remaining_bal.setText(rem_balance);
            } else {
                tv_remaining_amt_label.setText(R.string.advance_amount);
                tv_remaining_bal.setText(String.valueOf(-rem_balance_in_double));
            }

            // The customer code row is filled only on this path; on the transaction path it keeps
            // its layout default.
            String address = getBillingAddress();
            getCustomerCode();
            if (!TextUtils.isEmpty(address)) {
                ll_address.setVisibility(View.VISIBLE);
                txt_customer_address.setText(address);
            } else {
                ll_address.setVisibility(View.GONE);
            }

            api_call_receipt();
            return;
        }
        // Transaction path: the print button is hidden, so PrintActivity is reachable only from
        // the latest-receipt path.
        v_btn_img_print.setVisibility(View.GONE);
        mobile = SharedPreferencesManager.getSmsDisplayNumber();
        agency_name = SharedPreferencesManager.getSmsDisplayNameAsDistributor();
        sig_text = SharedPreferencesManager.getSharedString(mContext, "sig_text");
        if (TextUtils.isEmpty(sig_text)) {
            if (getView() != null)
                getView().findViewById(R.id.card_sign).setVisibility(View.GONE);
        } else {
            tv_signature_text.setText(getString(R.string.thankyouforthepayment));
        }
        tv_mobile_no.setText(mobile);
        tv_agency_name.setText(agency_name);
        //getting value of transaction request.
        try {
            // Any exception while reading or parsing these arguments lands in the catch below,
            // which replaces txnRequest even when it was already read and leaves later fields
            // unset.
            Bundle getBundle = getArguments();
            txnRequest = (TxnRequest) getBundle.getSerializable(Utility.PAYMENT_TRANSFER_EXTRA_TAG);
            customer_id = getBundle.getInt(Utility.CUSTOMER_ID);
            rem_balance = getBundle.getString(Utility.RemainingBalance);
            rem_balance_in_double = Double.parseDouble(rem_balance);
            if (rem_balance_in_double >= 0) {
                tv_remaining_amt_label.setText(R.string.remaining_amount);
                tv_remaining_bal.setText(rem_balance);
            } else {
                tv_remaining_amt_label.setText(R.string.advance_amount);
                tv_remaining_bal.setText(String.valueOf(-rem_balance_in_double));
            }
            String previousBalance = getBundle.getString(Utility.PreviousBalance);
            prev_balance_in_double = Double.parseDouble(previousBalance);
            // A negative previous balance switches to the deposit label and shows the absolute
            // value, matching how the remaining balance is shown.
            if (prev_balance_in_double >= 0) {
                tv_prev_balance_label.setText(R.string.prev_balance);
                tv_prev_balance.setText(Utility.format_amount(Double.parseDouble(previousBalance)));
            } else {
                tv_prev_balance_label.setText(R.string.prev_deposit);
                tv_prev_balance.setText(Utility.format_amount(-prev_balance_in_double));
            }
        } catch (Exception e) {
            // Falls back to a TxnRequest built with -1, and the server call is still made with it.
            txnRequest = new TxnRequest(-1);
        }
        // Looked up after the arguments so it maps the customer_id just read; the address query
        // below depends on it.
        server_cid = new CustomerLocalServer().IDLocaltoServer(mContext).get(customer_id);

        String address = getBillingAddress();
        if (!TextUtils.isEmpty(address)) {
            ll_address.setVisibility(View.VISIBLE);
            txt_customer_address.setText(address);
        } else {
            ll_address.setVisibility(View.GONE);
        }

        api_call();
    }

    /**
     * Fills the selector, shows a progress dialog and posts txnRequest; callers must set
     * customer_id and txnRequest first.
     */
    private void api_call() {
        setSpinner();
        final ProgressDialog pd = new ProgressDialog(mContext);
        pd.setMessage(getString(R.string.getting_it_from_server));
        pd.show();
        //api call
        UserListInterface uli = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v4+json");
        Call<PaymentDisplay> call;
        // Role "9" posts the same body to the agent endpoint path; every other role uses the
        // interface's default path.
        if (SharedPreferencesManager.getRole().equalsIgnoreCase("9")) {
            call = uli.PaymentDisplayServer(txnRequest, "api/agent/customers/show-payment");
        } else {
            call = uli.PaymentDisplayServer(txnRequest);
        }
        call.enqueue(new retrofit2.Callback<PaymentDisplay>() {
            @Override
            public void onResponse(Call<PaymentDisplay> call, retrofit2.Response<PaymentDisplay> response) {
                // Resets billGetResponse before the checks, so a failed response leaves an empty
                // PaymentDisplay in place of the previous one, and a null body leaves it null.
                billGetResponse = new PaymentDisplay();
                Utility.dismissProgressDialog(mActivity, pd);
                // The isAdded check skips every view update when the fragment is detached; the
                // dialog has already been dismissed above.
                if (response.isSuccessful() && isAdded()) {
                    billGetResponse = response.body();
                    if (billGetResponse != null) {
                        rootview.setVisibility(View.VISIBLE);
                        customer_name = billGetResponse.getCustomer_name();
                        tv_customer_name.setText(customer_name);
                        tv_transaction_id.setText(String.valueOf(billGetResponse.getId()));
                        // net_amt first holds the formatted paid amount and is then overwritten
                        // with the payment amount, so the SMS text carries the payment amount, not
                        // the paid amount.
                        String net_amt = Utility.fmt(billGetResponse.getPaid_amount());
                        tv_paid_amt.setText(net_amt);
                        if (billGetResponse.getDiscount_amount() > 0.0) {
                            String discount = Utility.fmt(billGetResponse.getDiscount_amount());
                            tv_discount.setText(discount);
                            ll_discount.setVisibility(View.VISIBLE);
                            ll_discount_view.setVisibility(View.VISIBLE);
                        } else {
                            ll_discount.setVisibility(View.GONE);
                            ll_discount_view.setVisibility(View.GONE);
                        }
                        net_amt = Utility.fmt(billGetResponse.getPayment_amount());
                        tv_net_amt.setText(net_amt);
                        tv_collectorName.setText(billGetResponse.getSource_name());
                        if (TextUtils.isEmpty(billGetResponse.getComment())) {
                            if (getView() != null) {
                                getView().findViewById(R.id.ll_comment).setVisibility(View.GONE);
                            }
                        } else {
                            tv_comment.setText(billGetResponse.getComment());
                        }
                        if (billGetResponse.getRecord_timestamp() != null) {
                            try {
                                tv_record_timestamp.setText(new DateGeneral().format_date_time_ui_two(billGetResponse.getRecord_timestamp()));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }

                        // The deposit wording is chosen when the remaining balance is negative;
                        // the amount inserted is the displayed remaining text, which is already
                        // made positive.
                        if (Double.parseDouble(rem_balance) >= 0) {
                            send_message = getString(R.string.payment_display_send_message_format,
                                    Utility.getCurrencySymbol() + net_amt, Utility.getCurrencySymbol() + tv_remaining_bal.getText().toString(), agency_name + " " + mobile, sig_text);
                        } else {
                            send_message = getString(R.string.payment_display_send_message_format_deposit,
                                    Utility.getCurrencySymbol() + net_amt, Utility.getCurrencySymbol() + tv_remaining_bal.getText().toString(), agency_name + " " + mobile, sig_text);
                        }

                        tvBillDate.setText(billGetResponse.getLast_bill());
                        if (billGetResponse.getPayment_mode() != null) {//changing the text to textview
                            // Payment modes arrive 1-based and index the 0-based payment_mode
                            // array, so "3" selects entry 2; any value below 1 falls back to entry
                            // 0.
                            int index = Integer.parseInt(billGetResponse.getPayment_mode());
                            if (index < 1) {
                                index = 0;
                            } else {
                                index -= 1;
                            }
                            String[] myPaymentMode = getResources().getStringArray(R.array.payment_mode);
                            tv_payment_mode.setText(myPaymentMode[index]);
                        }
                        //getting the signature url
                        final String string_signature = billGetResponse.getImage_url();
                        //checking whether there is any signature url present or not.
                        if (string_signature != null && !string_signature.isEmpty()) {
                            // Tries Picasso's cache first and only on error loads the signature
                            // over the network; a missing URL hides the whole signature block.
                            Picasso.get().load(string_signature).networkPolicy(NetworkPolicy.OFFLINE).into(iv_signature, new com.squareup.picasso.Callback() {
                                @Override
                                public void onError(Exception e) {
                                    Picasso.get().load(string_signature).into(iv_signature);
                                }

                                @Override
                                public void onSuccess() {
                                }
                            });
                        } else
                            linear_sig.setVisibility(View.GONE);//setting the linear signature image to gone

                    } else {
                        // A successful response with no body counts as a server fault: the user is
                        // told and the screen is left.
                        Toast.makeText(mContext, R.string.server_issue, Toast.LENGTH_SHORT).show();
                        mActivity.onBackPressed();
                    }
                }
            }

            @Override
            public void onFailure(Call<PaymentDisplay> call, Throwable t) {
                // Network errors and malformed JSON both show the connect-to-internet message,
                // while any other failure shows the throwable's own message.
                if (t instanceof IOException || t instanceof JsonSyntaxException) {
                    CheckConstraint.getbuilder(mContext, mContext.getString(R.string.please_connect_to_internet));
                } else {
                    CheckConstraint.getbuilder(mContext, t.getMessage());
                }
                Utility.dismissProgressDialog(mActivity, pd);
            }
        });
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onActivityResult(int mRequestCode, int mResultCode, Intent mDataIntent) {
        super.onActivityResult(mRequestCode, mResultCode, mDataIntent);
        // Handles the two Bluetooth steps: enabling the adapter leads to picking a device, and
        // picking a device starts the connect thread.
        switch (mRequestCode) {
            case REQUEST_CONNECT_DEVICE:
                if (mResultCode == Activity.RESULT_OK) {
                    Bundle mExtra = mDataIntent.getExtras();
                    String mDeviceAddress = mExtra.getString("DeviceAddress");
                    // The device picker returns the chosen device's address in the "DeviceAddress"
                    // extra; the dialog shown next is indeterminate and cannot be cancelled, and
                    // only the handler or closeSocket dismiss it.
                    mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(mDeviceAddress);
                    mBluetoothConnectProgressDialog = ProgressDialog.show(getActivity(), "Connecting...", mBluetoothDevice.getName() + " : "
                            + mBluetoothDevice.getAddress(), true, false);
                    // Runs this fragment's run() on a new thread, so the blocking socket connect
                    // never runs on the UI thread.
                    Thread mBlutoothConnectThread = new Thread(this);
                    mBlutoothConnectThread.start();
                }
                break;
            case REQUEST_ENABLE_BT:
                if (mResultCode == Activity.RESULT_OK) {
                    // Only logs the bonded devices before the picker opens; the picker's result
                    // comes back under REQUEST_CONNECT_DEVICE.
                    ListPairedDevices();
                    Intent connectIntent = new Intent(getActivity(), DeviceListActivity.class);
                    startActivityForResult(connectIntent, REQUEST_CONNECT_DEVICE);
                } else {
                    Toast.makeText(getActivity(), "Message", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Writes each bonded device's name and address to the verbose log and changes no state.
     */
    private void ListPairedDevices() {
        Set<BluetoothDevice> mPairedDevices = mBluetoothAdapter.getBondedDevices();
        if (mPairedDevices.size() > 0) {
            for (BluetoothDevice mDevice : mPairedDevices) {
                Log.v("TAG", "PairedDevices: " + mDevice.getName() + "  " + mDevice.getAddress());
            }
        }
    }

    @Override
    public void run() {
        try {

            // Creates the socket, stops discovery and connects in that order; discovery is stopped
            // first because an ongoing discovery slows connection setup.
            mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
            mBluetoothAdapter.cancelDiscovery();
            mBluetoothSocket.connect();

            // Signals the UI thread that the connection is up before the receipt is written, so
            // the dialog closes even if printing fails later.
            mHandler.sendEmptyMessage(0);

            printBill();

        } catch (IOException eConnectException) {
            // A failed connect closes the socket and dismisses the dialog through closeSocket, and
            // nothing is printed.
            Log.d("TAG", "CouldNotConnectToSocket", eConnectException);
            closeSocket(mBluetoothSocket);
            return;
        }

    }

    private void printBill() {
        // Writing happens on a second worker thread so run() returns right after starting it;
        // every exception inside is caught and logged, and the adapter reference is dropped
        // whether printing works or not.
        new Thread() {
            @Override
            public void run() {
                try {
                    mBluetoothSocket.getOutputStream();
                    if (!mBluetoothSocket.isConnected()) {
                        mBluetoothSocket.connect();
                    }
                    DateGeneral dc = new DateGeneral();

                    // Builds the receipt body: id, date, customer, a 47-character underline, the
                    // amount rows, the generated-on line and, without a plan end date, the
                    // bill_generate footer.
                    String receiptnumberdata = getString(R.string.txn_receipt_label) + ":" + String.valueOf(billGetResponse.getId()) + "\n";
                    String datedata = getString(R.string.date_str) + ":" + dc.format_date_time_ui_two(billGetResponse.getRecord_timestamp()) + "\n";
                    String customerdata = getString(R.string.customer_name) + ": " + customer_name + " \n";

                    receiptnumberdata += datedata;
                    receiptnumberdata += customerdata;
                    receiptnumberdata += "_______________________________________________\n";


                    // Amounts here use Double.toString rather than the two-digit formatter, so 500
                    // prints as "500.0", and the discount row is always present even when it is
                    // zero.
                    String prev_balance = Utility.format(getString(R.string.prev_balance) + ":", prev_balance_in_double.toString()) + "\n";

                    String paid = Utility.format(getString(R.string.paid_amount_label) + ":", billGetResponse.getPaid_amount().toString()) + "\n";

                    String discountdata = Utility.format(getString(R.string.discount) + ":", billGetResponse.getDiscount_amount().toString()) + "\n";

                    String netamountdata = Utility.format(getString(R.string.net) + ":", billGetResponse.getPayment_amount().toString()) + "\n";

                    String remaining_balance = Utility.format(getString(R.string.remaining_amount) + ":", rem_balance) + "\n";

                    receiptnumberdata += prev_balance;
                    receiptnumberdata += paid;
                    receiptnumberdata += discountdata;
                    receiptnumberdata += netamountdata;
                    receiptnumberdata += remaining_balance;
                    receiptnumberdata += "_______________________________________________\n";
                    receiptnumberdata += Utility.center(getString(R.string.generatedOn) + ":" + Utility.getCurrentDateTimeDDMMYYYY()) + "\n";
                    String planEndDate = SharedPreferencesManager.getSharedString(getActivity(), "plan_end_date");
                    if (planEndDate == null || planEndDate.isEmpty()) {
                        receiptnumberdata += Utility.center(getString(R.string.bill_generate));
                    }

                    // Printer specific output: shop name, shop number, then the receipt body
                    if (mBluetoothSocket.isConnected()) {
                        // Shop name and number are sent bold and centred, then the body is sent
                        // bold and left-aligned; each block goes through writeWithFormat with its
                        // own style bytes.
                        Formatter formatter = new Formatter(true);


                        //write shopdetails------------------------------------------------------

                        byte[] shopname = (SharedPreferencesManager.getSmsDisplayNameAsDistributor() + "\n").getBytes();
                        byte[] shopdetails = (SharedPreferencesManager.getSmsDisplayNumber() + "\n\n").getBytes();

                        writeWithFormat(shopname, formatter.bold().get(), Formatter.centerAlign());
                        writeWithFormat(shopdetails, new Formatter().bold().get(), Formatter.centerAlign());
                        writeWithFormat(receiptnumberdata.getBytes(), new Formatter().bold().get(), Formatter.leftAlign());
                        //end----------------------------------------------------------------------

                    } else {
                        // On this branch the two header blocks are written before connect() is
                        // called again, and only the body is written after it.
                        byte[] shopname = (SharedPreferencesManager.getSmsDisplayNameAsDistributor() + "\n").getBytes();
                        Formatter formatter = new Formatter(true);

                        byte[] shopdetails = (SharedPreferencesManager.getSmsDisplayNumber() + "\n\n").getBytes();
                        writeWithFormat(shopname, formatter.bold().get(), Formatter.centerAlign());
                        writeWithFormat(shopdetails, new Formatter().bold().get(), Formatter.centerAlign());


                        mBluetoothSocket.connect();
                        writeWithFormat(receiptnumberdata.getBytes(), new Formatter().bold().get(), Formatter.leftAlign());
                    }
                    // The adapter reference is dropped once printing is done, so a later Bluetooth
                    // request made from this fragment has no adapter to use.
                    mBluetoothAdapter = null;

                } catch (Exception ob) {
                    mBluetoothAdapter = null;

                    ob.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Dismisses the connect dialog before closing, so the dialog goes away even when close()
     * fails; a close failure is only logged.
     */
    private void closeSocket(BluetoothSocket nOpenSocket) {
        mBluetoothConnectProgressDialog.dismiss();
        try {
            nOpenSocket.close();
            Log.d("TAG", "SocketClosed");
        } catch (IOException ex) {
            Log.d("TAG", "CouldNotCloseSocket");
        }

    }


    /**
     * Reads the billing address of the current customer from the local customer table.
     *
     * @return the billing address, or an empty string when no row is found
     */
    private String getBillingAddress() {
        // db
        Cursor cursor = DbHelper.instance.getWritableDatabase().rawQuery(
                "SELECT billing_address FROM customer where server_cid = " + server_cid, null);
        // Filters on server_cid, so it must run after server_cid is set; with several matching
        // rows only the first is read, and a NULL column comes back as null, which the callers'
        // TextUtils.isEmpty check treats as empty.
        String str = "";
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            str = cursor.getString(cursor.getColumnIndexOrThrow("billing_address"));
        }
        if (cursor != null) {
            cursor.close();
        }
        return str;
    }


    /**
     * Reads the customer code by server_cid and shows the code row only when the value is
     * non-empty; a missing row or a NULL value hides it.
     */
    private void getCustomerCode() {
        // db
        Cursor cursor = DbHelper.instance.getWritableDatabase().rawQuery(
                "SELECT customer_code FROM customer where server_cid = " + server_cid, null);
        String str = "";
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            str = cursor.getString(cursor.getColumnIndexOrThrow("customer_code"));
        }
        if (cursor != null) {
            cursor.close();
        }
        if (str != null && !str.isEmpty()) {
            ll_customerCode.setVisibility(View.VISIBLE);
            customerCodeValue.setText(str);
        } else {
            ll_customerCode.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike the other two lookups this one filters on the local _id, so it depends on customer_id
     * rather than server_cid; a missing row gives an empty string.
     */
    private String getMobileNo() {
        // db
        Cursor cursor = DbHelper.instance.getWritableDatabase().rawQuery(
                "SELECT mobile1 FROM customer where _id = " + customer_id, null);
        String str = "";
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            str = cursor.getString(cursor.getColumnIndexOrThrow("mobile1"));
        }
        if (cursor != null) {
            cursor.close();
        }
        return str;
    }

    /**
     * Separator shown and hidden together with ll_discount whenever a response arrives.
     */
    private View ll_discount_view;

    //api call
    private void api_call_receipt() {
        // Fills the selector and shows a progress dialog that cannot be cancelled, so the user
        // waits until a callback dismisses it.
        setSpinner();
        final ProgressDialog progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage(mContext.getString(R.string.getting_it_from_server));
        progressDialog.setCancelable(false);
        progressDialog.show();
        UserListInterface uli = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v4+json");
        // Recomputed from customer_id right before the request, so the request uses the mapping
        // current at this moment.
        server_cid = new CustomerLocalServer().IDLocaltoServer(mContext).get(customer_id);
        // Asks the server for the newest receipt of this customer, sending only the server id.
        uli.getReceiptId(new JustId(server_cid)).enqueue(new retrofit2.Callback<LatestPaymentResponse>() {
            @Override
            public void onResponse(Call<LatestPaymentResponse> call, Response<LatestPaymentResponse> response) {
                // Both callbacks run their UI work inside getAvailableActivity, and string lookups
                // go through the activity it supplies.
                getAvailableActivity(activity -> {
                    progressDialog.dismiss();
                    if (response.isSuccessful()) {
                        // Status 1 fills the page, status 0 shows the server message in a dialog
                        // that leaves the screen on OK, and any other status only dismisses the
                        // progress dialog.
                        int mStatusCode = response.body().getStatusCode();

                        if (mStatusCode == 1) {
                            billGetResponse = response.body().getPaymentDisplay();
                            rootview.setVisibility(View.VISIBLE);
                            // getting data
                            customer_name = billGetResponse.getCustomer_name();
                            tv_customer_name.setText(customer_name);
                            //Transaction Id
                            tv_transaction_id.setText(String.valueOf(billGetResponse.getId()));
                            String net_amt = Utility.fmt(billGetResponse.getPaid_amount());
                            tv_paid_amt.setText(net_amt);
                            if (billGetResponse.getDiscount_amount() > 0.0) {
                                String discount = Utility.fmt(billGetResponse.getDiscount_amount());
                                tv_discount.setText(discount);

                                ll_discount.setVisibility(View.VISIBLE);
                                ll_discount_view.setVisibility(View.VISIBLE);
                            } else {
                                ll_discount.setVisibility(View.GONE);
                                ll_discount_view.setVisibility(View.GONE);
                            }
                            net_amt = Utility.fmt(billGetResponse.getPayment_amount());
                            tv_net_amt.setText(net_amt);
                            tv_collectorName.setText(billGetResponse.getSource_name());
                            if (billGetResponse.getRecord_timestamp() != null) {
                                try {
                                    DateGeneral dc = new DateGeneral();

                                    tv_record_timestamp.setText(dc.format_date_time_ui_two(billGetResponse.getRecord_timestamp()));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (TextUtils.isEmpty(billGetResponse.getComment())) {
                                if (getView() != null)
                                    getView().findViewById(R.id.ll_comment).setVisibility(View.GONE);
                            } else {
                                tv_comment.setText(billGetResponse.getComment());
                            }
                            if (Double.parseDouble(rem_balance) >= 0) {
                                send_message = activity.getString(R.string.payment_display_send_message_format,
                                        Utility.getCurrencySymbol() + net_amt, Utility.getCurrencySymbol() + tv_remaining_bal.getText().toString()
                                        , agency_name + " " + mobile, sig_text);
                            } else {
                                send_message = activity.getString(R.string.payment_display_send_message_format_deposit,
                                        Utility.getCurrencySymbol() + net_amt, Utility.getCurrencySymbol() + tv_remaining_bal.getText().toString(),
                                        agency_name + " " + mobile, sig_text);
                            }
                            // The previous balance is rebuilt as remaining plus this payment:
                            // remaining 150 with payment 500 gives 650, and remaining -100 with
                            // payment 50 gives -50, shown as a 50 deposit.
                            prev_balance_in_double = rem_balance_in_double + billGetResponse.getPayment_amount();
                            if (prev_balance_in_double >= 0) {
                                tv_prev_balance_label.setText(R.string.prev_balance);
                                tv_prev_balance.setText(Utility.format_amount(prev_balance_in_double));
                            } else {
                                tv_prev_balance_label.setText(R.string.prev_deposit);
                                tv_prev_balance.setText(Utility.format_amount(-prev_balance_in_double));
                            }

                            tvBillDate.setText(billGetResponse.getLast_bill());
                            if (billGetResponse.getPayment_mode() != null) {//changing the text to textview
                                int index = Integer.parseInt(billGetResponse.getPayment_mode());
                                if (index < 1) {
                                    index = 0;
                                } else {
                                    index -= 1;
                                }
                                String[] myPaymentMode = activity.getResources().getStringArray(R.array.payment_mode);
                                tv_payment_mode.setText(myPaymentMode[index]);
                            }
                            //getting the signature url
                            final String string_signature = billGetResponse.getImage_url();
                            if (string_signature != null && !string_signature.isEmpty()) {
                                Picasso.get().load(string_signature).networkPolicy(NetworkPolicy.OFFLINE).into(iv_signature, new com.squareup.picasso.Callback() {
                                    @Override
                                    public void onError(Exception e) {
                                        Picasso.get().load(string_signature).into(iv_signature);
                                    }

                                    @Override
                                    public void onSuccess() {
                                    }
                                });
                            } else
                                linear_sig.setVisibility(View.GONE);


                        } else if (mStatusCode == 0) {

                            getbuilder(mContext, response.body().getMessage());

                        }
                    } else {
                        // An unsuccessful HTTP response shows the response's status message
                        // through CheckConstraint and keeps the page hidden.
                        CheckConstraint.getbuilder(mContext, response.message());
                    }
                });

            }

            @Override
            public void onFailure(Call<LatestPaymentResponse> call, Throwable t) {
                // The internet message is shown for network and JSON errors; the progress dialog
                // is dismissed after the alert is raised.
                getAvailableActivity(activity -> {
                    if (t instanceof IOException || t instanceof JsonSyntaxException) {
                        CheckConstraint.getbuilder(getActivity(), activity.getString(R.string.please_connect_to_internet));
                    } else {
                        CheckConstraint.getbuilder(activity, t.getMessage());
                    }
                    Utility.dismissProgressDialog(activity, progressDialog);
                });
            }
        });
    }

    /**
     * Shows a message dialog whose OK button also presses back on the cached activity. The context
     * must be an Activity for the cast, the dialog is skipped while that activity is finishing,
     * and any exception is only logged.
     */
    public void getbuilder(Context mContext, String message) {

        try {

            AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
            alert.setPositiveButton(R.string.ok, (dialog, which) -> {
                dialog.dismiss();
                if (mActivity != null) {
                    mActivity.onBackPressed();
                }
            });

            alert.setMessage(message);
            // Showing a dialog on a finishing activity can throw, so it is only created while the
            // activity is still running.
            if (!((Activity) mContext).isFinishing()) {
                alert.create().show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
