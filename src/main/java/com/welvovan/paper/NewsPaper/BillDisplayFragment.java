/*
 * Shows one customer's bill and lets the user share, print or save it. The bill comes from a REST
 * service through Retrofit in one of three ways: by transaction id, as the customer's latest bill,
 * or for a date range. A CursorLoader reads the customer's phones, GST data and billing address
 * from the local content provider at the same time. Each response fills the views and caches the
 * bill body, the balances and the outgoing message text in fields. The text, image, PDF and print
 * actions later read those fields. In date-range mode the user can also add extra line items and
 * save the result as a generated bill.
 */
package com.welvovan.paper.NewsPaper;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvovan.paper.Adapter.EditBillItemAdapter;
import com.welvovan.paper.MyApplication;
import com.welvovan.paper.NewUI.PrintActivity;
import com.welvovan.paper.R;
import com.welvovan.paper.data.DbContract;
import com.welvovan.paper.data.DbHelper;
import com.welvovan.paper.service.UserListInterface;
import com.welvovan.paper.service.UserListService;
import com.welvovan.paper.sync.CustomerLocalServer;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.JsonSyntaxException;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfWriter;
import com.cyrovia.common.Interfaces.BtnRecordDisableEnabled;
import com.cyrovia.common.livebuspackage.LiveBus;
import com.cyrovia.common.model.Balance.EditBillItem;
import com.cyrovia.common.model.Balance.SaveGeneratedBillRequest;
import com.cyrovia.common.model.BillDisplayByDateRequest;
import com.cyrovia.common.model.BillDisplayTransfer;
import com.cyrovia.common.model.BillGetResponse;
import com.cyrovia.common.model.DateGeneral;
import com.cyrovia.common.model.JustId;
import com.cyrovia.common.model.TxnRequest;
import com.cyrovia.common.model.UpdateGenralResponse;
import com.cyrovia.common.widget.BaseFragment;
import com.cyrovia.common.widget.TouchEffectTextView;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the loader callback for a single customer row and hosts every Retrofit callback. Because
 * of that, fields such as be, customer_name, mobile1, gstType and send_message are written by
 * asynchronous callbacks in whatever order they complete, and then read by click handlers.
 */
@SuppressWarnings("ResultOfMethodCallIgnored")
public class BillDisplayFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, LifecycleOwner {
    private static final String TAG = "TAG";
    /**
     * Only one loader runs in this fragment, so this id just identifies it to initLoader in
     * loadActivityData.
     */
    private static final int CUSTOMER_DETAIL_LOADER = 0;

    /**
     * Projection for the customer detail query. The order must match the COL_ indexes below. "_id"
     * sits at index 0 so the selection can use it; no index constant reads it.
     */
    private static final String[] DETAIL_COLUMN = {
            "_id",
            "mobile1",
            "mobile2",
            "gst_no",
            "igst_applicable",
            "billing_address"

    };
    // Column indexes into DETAIL_COLUMN
    private static final int COL_MOBILE1 = 1;
    private static final int COL_MOBILE2 = 2;
    private static final int COL_GST_NO = 3;
    /**
     * Read with getInt into gstType. A value of 0 hides the GST row, 1 switches the label to
     * CGST/SGST and 2 switches it to IGST.
     */
    private static final int COL_GST_APPLICABLE = 4;
    private static final int COL_BILLING_ADDRESS = 5;
    private static final int REQUEST_ENABLE_BT = 2;
    private static final int REQUEST_CONNECT_DEVICE = 1;
    /**
     * Request code that onRequestPermissionsResult checks before it retries share().
     */
    private static final int REQUEST_PERMISSION = 101;
    /**
     * Chooses the mode. When true, loadActivityData goes to api_call and the generate button does
     * nothing. When false, it goes to getBillInDateRange, the generate button saves, and image
     * share saves through BillGenerateCall.
     */
    private boolean display_by_id = true;
    /**
     * Local database id of the customer. It is used in the loader selection and turned into
     * server_cid through the CustomerLocalServer maps. It stays 0 when no mapping was found, and
     * then the argument fallback in loadActivityData reads it directly.
     */
    private int local_cid = 0;
    /**
     * Server-side customer id that the requests and the customer_code lookup use.
     * getBillInDateRange sends no request while it is 0.
     */
    private int server_cid = 0;
    /**
     * Derived in loadActivityData as the reminder message type times two, with a stored 0 treated
     * as 1.
     */
    private int Share_bill_id;
    private TextView tv_total_amt_label, tv_total_amt, tv_prev_balance_amt_label, tv_prev_balance_amt, tv_final_balance_amt_label, tv_final_balance_amt;
    private TextView tvTotalDelivery, tvTotalDeliveryAmt;
    private View v_customer_delivery;
    private String customer_name;
    /**
     * Filled from the "send_ss" and "end_bal" arguments only when local_cid could not be resolved
     * from the transfer object. sendSS selects the latest-bill request, and end_bal then stands in
     * for the current balance in both the screen and the print text.
     */
    private boolean sendSS = false;
    private double total_bill_anount, end_bal;
    private BtnRecordDisableEnabled btnRecordDisableEnabled;
    private ListView lv_product_sub_totals;
    /**
     * Last bill body received by the transaction or date-from paths. The two text builders return
     * "Bill Not Available" while it is null.
     */
    private BillGetResponse be;
    /**
     * Copied from the loader's igst_applicable column. It stays 0 until onLoadFinished runs, so a
     * response drawn before that leaves the GST label at its layout default.
     */
    private int gstType = 0;
    private View v_share_layout;
    /**
     * mobile1 and billingAddress come from the loader. dist_name, mobile and sig_text come from
     * preferences in loadActivityData. link is set only by the latest-bill response, from its
     * message field, and is appended to shared text when it is non-empty.
     */
    private String mobile1, dist_name, mobile, sig_text, link, address, billingAddress;
    private ShimmerFrameLayout s_1, s_2, s_3, s_4, s_5;
    private TextView bdf_cust_code, bdf_cust_gstin, bdf_dist_gstin;
    private TextView tv_cust_name, tv_cust_address, tv_dist_name, bdf_dist_address, tv_stb_no;
    private View rootview;
    private LinearLayout ll_generate_edit;
    private BluetoothAdapter mBluetoothAdapter;
    private View v_btn_msg_share, btn_msg_whatsApp;
    private BillDisplayTransfer billDisplayTransfer;
    private BillDisplayByDateRequest billDisplayByDateRequest;
    private View v_btn_img_share, v_btn_img_print;
    private RelativeLayout layout_premuim;
    /**
     * Replaced on every response and on every apply in the edit dialog. Its getList is what both
     * print builders iterate, so printed rows always match the rows on screen.
     */
    private BillAdapter billAdapter = new BillAdapter();
    private TextView tv_dist_mob, tv_bill_date_range, tv_bill_no, tv_sig_text, bdf_invoiceDate;
    private TextView tv_time_bottom, gst_label, gst_amt;

    /**
     * total is the sum of the extra items from the edit dialog and is sent as the amount in
     * saveGeneratedBill. billTotal is the final balance from the date-range response. The screen
     * shows their sum as the final balance.
     */
    private Double total = 0.0, billTotal = 0.0;
    private View gstView, finalBalanceView;
    /**
     * Fixed to the US English locale so grouping uses commas whatever the device locale. With the
     * two-digit cap set in onCreateView, 1234.5678 formats as "1,234.57".
     */
    private NumberFormat formatter = NumberFormat.getInstance(new Locale("en", "US"));
    /**
     * Stays GENERATE_BILL unless the arguments carry "called_from". ADD_NEW_CUSTOMER shows the
     * share layout even outside transaction mode and hides the generate/edit row.
     */
    private Utility.CALLED_FROM_ENUM called_from = Utility.CALLED_FROM_ENUM.GENERATE_BILL;
    private TxnRequest txnRequest;
    private UUID applicationUUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Read only in onLoadFinished, which strips brackets, backslashes and double quotes from it
     * when it is non-empty.
     */
    private String stbNo = null;
    private TextView bdf_btn_edit_bill, tv_generate;
    private Button btn_generate;
    /**
     * Built by each successful response from the send_bill string. The SMS button, the image share
     * chooser and the PDF share intent all send it, so it is null until a response arrives.
     */
    private String send_message;
    /**
     * Extra line items typed in the edit dialog. The dialog's add button replaces this field with
     * the dialog adapter's list, and saveGeneratedBill sends it with the bill.
     */
    private List<EditBillItem> editBillItems = new ArrayList<>();
    /**
     * Product rows from the date-range response. They are kept so the edit dialog can rebuild the
     * bill list as these rows followed by the extra items.
     */
    private List<BillGetResponse.Product_Total> products_splitup = new ArrayList<>();
    /**
     * Held so the apply handler inside the dialog can dismiss the dialog it belongs to.
     */
    private AlertDialog alertDialog;
    // Picasso holds targets weakly, so the logo target is held here.
    private Target logoTarget;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them. All
     * inputs arrive through getArguments instead.
     */
    public BillDisplayFragment() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the fragment for options-menu callbacks from its host activity.
        setHasOptionsMenu(true);
    }

    /**
     * Bottom-sheet style chooser with two rows. Each row dismisses the dialog first and then calls
     * shareWhatsapp with a flag. The business row passes false and the other row passes true, and
     * image_uri_Whatsapp turns that flag into one of two target app packages.
     */
    private void showdialogWhatsapps() {
        Dialog dialog = new Dialog(getActivity());
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View bottomSheetView = layoutInflater.inflate(R.layout.bottomsheet_whatsapp_share, null, false);
        dialog.setContentView(bottomSheetView);
        dialog.setCancelable(true);
        if (dialog.getWindow() != null) {
            // The window background is cleared so only the inflated layout's own background shows
            // around the sheet.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        LinearLayout ll_whatsapp_business = bottomSheetView.findViewById(R.id.ll_whatsapp_business);
        LinearLayout ll_whatsapp = bottomSheetView.findViewById(R.id.ll_whatsapp);
        ll_whatsapp_business.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                shareWhatsapp(false);
            }
        });
        ll_whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                shareWhatsapp(true);
            }
        });
        dialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Binds every view and wires the click handlers, but loads no bill data. Data arrives
        // later through loadActivityData from onActivityCreated. rootview is kept in a field
        // because share code and callbacks look up views through it after this method returns.
        rootview = inflater.inflate(R.layout.bill_frag2, container, false);
        tv_cust_name = rootview.findViewById(R.id.bdf_cust_name);
        tv_cust_address = rootview.findViewById(R.id.bdf_cust_address);
        bdf_cust_code = rootview.findViewById(R.id.bdf_cust_code);
        tv_generate = rootview.findViewById(R.id.generate);
        bdf_invoiceDate = rootview.findViewById(R.id.bdf_invoiceDate);
        s_3 = rootview.findViewById(R.id.s_3);
        s_2 = rootview.findViewById(R.id.s_2);
        s_1 = rootview.findViewById(R.id.s_1);
        s_5 = rootview.findViewById(R.id.s_5);
        s_4 = rootview.findViewById(R.id.s_4);
        ImageView iv_logo = rootview.findViewById(R.id.iv_logo);
        LinearLayout rl_bix = rootview.findViewById(R.id.rl_bix);
        layout_premuim = rootview.findViewById(R.id.layout_premuim);
        // A stored plan end date hides the promotional block and the generate banner. The same
        // non-empty test drives showPremuim and the footer line in both print texts.
        String plan_end_date = SharedPreferencesManager.getSharedString(getActivity(), "plan_end_date");
        if (plan_end_date != null && !plan_end_date.isEmpty()) {
            rl_bix.setVisibility(View.GONE);
            tv_generate.setVisibility(View.GONE);
        } else {
            rl_bix.setVisibility(View.VISIBLE);
            tv_generate.setVisibility(View.VISIBLE);
        }
        layout_premuim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.showPremiumFeature(getActivity(), false);
            }
        });
        tv_time_bottom = rootview.findViewById(R.id.tv_time);
        ll_generate_edit = rootview.findViewById(R.id.ll_generate_edit);
        bdf_btn_edit_bill = rootview.findViewById(R.id.bdf_btn_edit_bill);
        tv_bill_date_range = rootview.findViewById(R.id.tv_bill_date_range);
        tv_sig_text = rootview.findViewById(R.id.bdf_sig_text);
        tv_bill_no = rootview.findViewById(R.id.bdf_bill_no);
        tv_dist_name = rootview.findViewById(R.id.bdf_dist_name);
        bdf_dist_address = rootview.findViewById(R.id.bdf_dist_address);
        // Loads the font from assets each time the view is created and applies it to the
        // distributor name and the banner.
        Typeface myCustomFont = Typeface.createFromAsset(getActivity().getAssets(), "Anton-Regular.ttf");
        tv_dist_name.setTypeface(myCustomFont);
        tv_generate.setTypeface(myCustomFont);
        bdf_cust_gstin = rootview.findViewById(R.id.bdf_cust_gstin);
        bdf_dist_gstin = rootview.findViewById(R.id.bdf_dist_gstin);
        tv_dist_mob = rootview.findViewById(R.id.bdf_dist_mob);
        tv_stb_no = rootview.findViewById(R.id.bdf_stb_no);
        // The amount rows reuse one item layout, so their child ids repeat. Each label and amount
        // is therefore looked up inside its own container. A lookup on rootview would return the
        // first match.
        View vp = rootview.findViewById(R.id.main_sub_total);
        tv_total_amt_label = vp.findViewById(R.id.bdf_li_main_total_name);
        tv_total_amt = vp.findViewById(R.id.bdf_li_main_total_amount);

        View vp2 = rootview.findViewById(R.id.bdf_remaining_amt);
        tv_prev_balance_amt_label = vp2.findViewById(R.id.bdf_li_total_name);
        tv_prev_balance_amt = vp2.findViewById(R.id.bdf_li_total_amount);
        gstView = rootview.findViewById(R.id.bdf_gst_amt);
        gst_label = gstView.findViewById(R.id.bdf_li_gst_name);
        gst_amt = gstView.findViewById(R.id.bdf_li_gst_amount);
        v_share_layout = rootview.findViewById(R.id.layout_for_share);
        v_btn_msg_share = rootview.findViewById(R.id.btn_msg_share);
        v_btn_img_share = rootview.findViewById(R.id.btn_image_share);
        v_btn_img_print = rootview.findViewById(R.id.btn_msg_print);
        btn_msg_whatsApp = rootview.findViewById(R.id.btn_msg_whatsApp);
        // Distributor address from preferences. The row is hidden when it is empty, and
        // getBillUni/getBillAscii read the same key again when they build the text.
        address = SharedPreferencesManager.getSharedString(getActivity(), "address");
        if (address != null && !address.isEmpty()) {
            bdf_dist_address.setText(address);
            bdf_dist_address.setVisibility(View.VISIBLE);
        } else {
            bdf_dist_address.setVisibility(View.GONE);
        }
        String imageUrl = SharedPreferencesManager.getSharedString(getActivity(), Utility.PROFILE_IMAGE);
        // The logo is skipped for the agent role or an empty URL. The OFFLINE network policy lets
        // Picasso use only its cache, so an uncached logo triggers onBitmapFailed, which leaves
        // the view empty.
        if (!TextUtils.isEmpty(imageUrl) && !SharedPreferencesManager.isRoleAgent()) {
            Picasso.get()
                    .load(imageUrl)
                    .networkPolicy(NetworkPolicy.OFFLINE)
                    .into(logoTarget = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            // The bitmap is cropped to a circle before display. The callback runs
                            // on the main thread, so it can touch the view directly.
                            iv_logo.setImageBitmap(Utility.getCircularBitmap(bitmap));
                        }

                        @Override
                        public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {

                        }
                    });
        } else {
            iv_logo.setVisibility(View.GONE);
        }
        // The four action buttons share one layout with pi_text and pi_image children. Each one
        // gets its own label and icon here, and the click handlers below are attached to the outer
        // views.
        View pi_btn_msg_share = v_btn_msg_share.findViewById(R.id.pi_text);
        ImageView pi_img_msg_share = v_btn_msg_share.findViewById(R.id.pi_image);
        ((TextView) pi_btn_msg_share).setText(R.string.text);
        pi_img_msg_share.setImageResource(R.drawable.sms);

        View pi_btn_img_share = v_btn_img_share.findViewById(R.id.pi_text);
        ImageView pi_img_img_share = v_btn_img_share.findViewById(R.id.pi_image);
        ((TextView) pi_btn_img_share).setText(R.string.image);
        pi_img_img_share.setImageResource(R.drawable.share);

        View pi_btn_img_print = v_btn_img_print.findViewById(R.id.pi_text);
        ImageView pi_img_img_print = v_btn_img_print.findViewById(R.id.pi_image);
        ((TextView) pi_btn_img_print).setText(R.string.print);
        pi_img_img_print.setImageResource(R.mipmap.receipt_printer);

        View pi_btn_img_whatsapp = btn_msg_whatsApp.findViewById(R.id.pi_text);
        ImageView pi_img_img_whatsapp = btn_msg_whatsApp.findViewById(R.id.pi_image);
        ((TextView) pi_btn_img_whatsapp).setText(R.string.whatsApp);
        pi_img_img_whatsapp.setImageResource(R.mipmap.whatsapp);

        v_customer_delivery = rootview.findViewById(R.id.bdf_customer_delivery);
        tvTotalDelivery = v_customer_delivery.findViewById(R.id.bdf_li_total_name);
        tvTotalDeliveryAmt = v_customer_delivery.findViewById(R.id.bdf_li_total_amount);
        // Must be set before any amount is formatted. It caps the output at two decimals but does
        // not pad, so 12.5 prints as "12.5".
        formatter.setMaximumFractionDigits(2);
        // The footer shows the date at the moment the view is created, not the bill dates.
        tv_time_bottom.setText(getString(R.string.sent_on, Utility.getCurrentDate()));

        btn_generate = rootview.findViewById(R.id.bdf_btn_generate);
        // Saving applies only to date-range bills. A transaction bill already exists on the
        // server, so the click is logged and ignored.
        btn_generate.setOnClickListener(v -> {
            MyApplication.sendLog("Generate Bill Button");
            if (!display_by_id)
                saveGeneratedBill();
        });
        // getAvailableActivity runs the body only once an activity is attached. The SMS uses
        // send_message and mobile1, so before the response and the loader finish both may still be
        // null.
        v_btn_msg_share.setOnClickListener(v -> getAvailableActivity(new IActivityEnabledListener() {
            @Override
            public void onActivityEnabled(FragmentActivity activity) {
                MyApplication.sendLog("Message Button In Bill Share");
                Utility.sendSms(getActivity(), send_message, mobile1);
            }
        }));
        // In transaction mode the image is shared as a screenshot. On API 32 and below it is
        // blocked only when both the write and the read storage permissions are missing, and a
        // prompt is shown instead. In date-range mode this button saves the bill through
        // BillGenerateCall and does not share at all.
        v_btn_img_share.setOnClickListener(v -> getAvailableActivity(new IActivityEnabledListener() {
            @Override
            public void onActivityEnabled(FragmentActivity activity) {
                MyApplication.sendLog("Image Button In Bill Share");
                if (display_by_id) {
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
                        if (ContextCompat.checkSelfPermission(getActivity(),
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                                && ContextCompat.checkSelfPermission(getActivity(),
                                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        ) {
                            Utility.showdialogWritePermissionPopup(getActivity(), false);
                            return;
                        }
                    }
                    share();
                } else {
                    BillGenerateCall();
                }

            }
        }));

        // Both text renderings are passed so PrintActivity can pick the Unicode-centered or the
        // ASCII-centered layout. Each is built from be at click time.
        v_btn_img_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getAvailableActivity(new IActivityEnabledListener() {
                    @Override
                    public void onActivityEnabled(FragmentActivity activity) {
                        MyApplication.sendLog("Print Button In Bill Share");
                        startActivity(new Intent(activity, PrintActivity.class)
                                .putExtra("print", getBillUni())
                                .putExtra("printAscii", getBillAscii()));
                    }
                });
            }
        });
        // Uses the same storage-permission gate as image share, then opens the chooser between the
        // two app targets. On newer APIs it goes straight to the chooser.
        btn_msg_whatsApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getAvailableActivity(new IActivityEnabledListener() {
                    @Override
                    public void onActivityEnabled(FragmentActivity activity) {
                        MyApplication.sendLog("Whatsapp Button In Bill Share");
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
                            if (ContextCompat.checkSelfPermission(getActivity(),
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                                    && ContextCompat.checkSelfPermission(getActivity(),
                                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            ) {
                                //request for permissions
                                Utility.showdialogWritePermissionPopup(getActivity(), false);
                            } else {
                                showdialogWhatsapps();
                            }
                        } else {
                            showdialogWhatsapps();
                        }
                    }
                });

            }
        });
        // Final balance row. Its amount is rewritten by every response and by the edit dialog.
        finalBalanceView = rootview.findViewById(R.id.bdf_final_balance_amt);
        tv_final_balance_amt_label = finalBalanceView.findViewById(R.id.bdf_li_total_name);
        tv_final_balance_amt = finalBalanceView.findViewById(R.id.bdf_li_total_amount);
        lv_product_sub_totals = rootview.findViewById(R.id.lv_sub_product);
        View emptyView = rootview.findViewById(R.id.bdf_tv_empty_list);
        // The list shows this view whenever its adapter has no rows, including before any
        // response.
        lv_product_sub_totals.setEmptyView(emptyView);
        rootview.setVisibility(View.VISIBLE);
        // Hidden until the date-range response decides whether generating or editing is allowed.
        ll_generate_edit.setVisibility(View.GONE);
        bdf_btn_edit_bill.setOnClickListener(v -> {
            showEditBillDialog();
        });
        return rootview;
    }

    /**
     * Opens a dialog whose EditBillItemAdapter works on the editBillItems list. Items can be added
     * one at a time with the plus icon or added and applied with the add button. Applying rebuilds
     * the main bill list and the final balance from products_splitup and billTotal set by
     * getBillInDateRange.
     */
    private void showEditBillDialog() {
        getAvailableActivity(new IActivityEnabledListener() {
            @Override
            public void onActivityEnabled(FragmentActivity activity) {
                MyApplication.sendLog("Edit Bill Button");
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                LayoutInflater factory = LayoutInflater.from(activity);
                View view = factory.inflate(R.layout.dialog_edit_bill, null, false);
                TouchEffectTextView tvadd = view.findViewById(R.id.tv_add);
                RecyclerView rv_items = view.findViewById(R.id.rv_items);
                ImageView iv_add_item = view.findViewById(R.id.iv_add_item);
                ((TextView) view.findViewById(R.id.iv_ruppee)).setText(Utility.getCurrencySymbol());
                EditBillItemAdapter editBillItemAdapter = new EditBillItemAdapter(activity, editBillItems);
                rv_items.setLayoutManager(new LinearLayoutManager(activity));
                EditText et_amount = view.findViewById(R.id.et_amount);
                EditText et_item = view.findViewById(R.id.et_item);
                rv_items.setAdapter(editBillItemAdapter);
                iv_add_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The plus icon needs both a description and a parseable amount. A lone
                        // "." is rejected because parseDouble would fail on it.
                        String amt = et_amount.getText().toString();
                        String item = et_item.getText().toString();
                        if (TextUtils.isEmpty(item)) {
                            et_item.setError(getResources().getString(R.string.label_product_desc));
                            et_item.requestFocus();
                            return;
                        }
                        if (TextUtils.isEmpty(amt) || amt.equals(".")) {
                            et_amount.setError(getResources().getString(R.string.enter_amount));
                            et_amount.requestFocus();
                            return;
                        }
                        et_amount.setText("");
                        et_item.setText("");
                        et_item.requestFocus();
                        // The fields are cleared and focus returns to the description so the next
                        // item can be typed at once. For example, an amount of "12.5" is stored as
                        // 12.5.
                        editBillItemAdapter.add(new EditBillItem(item, Double.parseDouble(amt)));
                    }
                });
                // Applies the dialog. A half-filled pair is an error. A fully filled pair is added
                // first. Two empty fields pass straight through, so the apply also works with only
                // the items already added.
                tvadd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyApplication.sendLog("Add Button In Edit Bill");
                        String amt = et_amount.getText().toString();
                        String item = et_item.getText().toString();
                        // Only the mismatched cases stop here. When both fields are empty, neither
                        // branch runs and the "." check below fails too, so the flow continues.
                        if (TextUtils.isEmpty(item) && !TextUtils.isEmpty(amt)) {
                            et_item.setError(getResources().getString(R.string.label_product_desc));
                            et_item.requestFocus();
                            return;
                        } else if (TextUtils.isEmpty(amt) && !TextUtils.isEmpty(item)) {
                            et_amount.setError(getResources().getString(R.string.enter_amount));
                            et_amount.requestFocus();
                            return;
                        } else if (amt.equals(".")) {
                            et_amount.setError(getResources().getString(R.string.enter_amount));
                            et_amount.requestFocus();
                            return;
                        }
                        // An amount of "-" alone is ignored rather than parsed, so the apply still
                        // finishes with the existing items.
                        if (!TextUtils.isEmpty(amt) && !TextUtils.isEmpty(item) && !amt.equalsIgnoreCase("-")) {
                            editBillItemAdapter.add(new EditBillItem(item, Double.parseDouble(amt)));
                        }
                        // The old adapter is detached before the new one replaces it.
                        lv_product_sub_totals.setAdapter(null);
                        editBillItems = editBillItemAdapter.getList();
                        // The list is rebuilt as the date-range product rows followed by the extra
                        // items, so the screen and the print builders see one combined list.
                        billAdapter = new BillAdapter(activity, 0, products_splitup);
                        billAdapter.addEditBillItem(editBillItems);
                        lv_product_sub_totals.setAdapter(billAdapter);
                        // With no products and no extra items there is nothing to save, so the
                        // generate button is hidden.
                        if (editBillItems.size() == 0 && products_splitup.size() == 0)
                            btn_generate.setVisibility(View.GONE);
                        else
                            btn_generate.setVisibility(View.VISIBLE);
                        // The final balance becomes the dialog total plus billTotal. For example,
                        // billTotal 380 and items of 30 and 20 show 430, and total (50) is what
                        // saveGeneratedBill later sends as the amount.
                        total = editBillItemAdapter.getTotalAmount();
                        tv_final_balance_amt.setText(Utility.format_amount_in_cur(total + billTotal));
                        Utility.setListViewHeightBasedOnChildren(lv_product_sub_totals);
                        if (alertDialog != null)
                            alertDialog.dismiss();
                    }
                });
                // When the dialog closes with no extra items, a programmatic click on the add
                // button runs the apply path. The list and final balance are then rebuilt from the
                // products alone, so earlier extra items no longer show.
                alertDialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (editBillItemAdapter.getList().size() == 0) {
                            tvadd.performClick();
                        }
                    }
                });
                alertDialogBuilder.setView(view);
                alertDialog = alertDialogBuilder.create();
                // The window exists only after create(), so the background is cleared between
                // create and show.
                alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                alertDialog.show();
            }
        });
    }

    /**
     * Builds the receipt text for printing with Unicode-aware centering and a 36-character item
     * table. It reads be, the loader fields and the adapter list, so it reflects whichever
     * response and edits came last.
     */
    private String getBillUni() {
        String billText;
        if (be != null) {
            String from_date = be.getFrom();
            String to_date = be.getTo();
            String from = "", to = "";
            try {
                from = Utility.format_date_ui_from_db(from_date);
                to = Utility.format_date_ui_from_db(to_date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Names longer than 36 characters are split into two centered lines. A 50-character
            // name becomes its first 36 characters, then the remaining 14.
            if (dist_name.length() > 36) {
                billText = Utility.center(dist_name.substring(0, 36)) + "\n" + Utility.center(dist_name.substring(36, dist_name.length()) + "\n");
            } else {
                billText = Utility.center(dist_name + "\n");

            }
            billText += Utility.center(mobile) + "\n";
            String address = SharedPreferencesManager.getSharedString(getActivity(), "address");
            if (!TextUtils.isEmpty(address)) {
                billText += Utility.center(address) + "\n";
            }
            address = SharedPreferencesManager.getSharedString(getActivity(), "vendor_gst_no");
            if (!TextUtils.isEmpty(address)) {
                billText += getString(R.string.label_gstin) + ": " + address + "\n";
            }
            try {
                String bill_no_prefix = SharedPreferencesManager.getSharedString(getActivity(), "invoice_pre_fix", "");
                if (bill_no_prefix == null)
                    bill_no_prefix = "";
                // The prefix is glued directly to the server bill number. Any exception here is
                // logged and only this line is left out of the receipt.
                billText += getString(R.string.bill_no) + ": " + bill_no_prefix + be.getBill_no() + " \n";
            } catch (Exception e) {
                e.printStackTrace();
            }
            List<BillGetResponse.Product_Total> products = be.getProducts();
            if (products.size() > 0) {
                try {
                    // The invoice date comes from the first product's created_at. It is omitted
                    // when there are no products or when parsing throws.
                    billText += getString(R.string.invoiceDate) + ": " + new DateGeneral().format_date_ui_from_dbNEW(products.get(0).getCreated_at()) + " \n";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            billText += getString(R.string.date_str) + ": " + getString(R.string.bill_date_range, from, to) + "\n";

            billText += getString(R.string.customer_name) + ": " + customer_name + " \n";
            if (!TextUtils.isEmpty(mobile1)) {
                billText += getString(R.string.mobile) + ": " + mobile1 + " \n";
            }
            if (!TextUtils.isEmpty(billingAddress)) {
                String text = getString(R.string.address) + ": " + billingAddress;
                // Address lines longer than 32 characters are broken once at character 32. A
                // 40-character line prints as 32 characters, a newline, then 8. Anything beyond
                // that is not wrapped again.
                if (text.length() > 32) {
                    text = text.substring(0, 32) + "\n" + text.substring(32);
                    billText += text + "\n";
                } else {
                    billText += getString(R.string.address) + ": " + billingAddress + "\n";
                }
            }
            // Reuses the text that getCustomerCode put in the view, including its label, centered
            // with spaces removed. It is skipped while the view is empty.
            if (!TextUtils.isEmpty(bdf_cust_code.getText().toString()))
                billText += Utility.centerAsciiRemoveSpace(bdf_cust_code.getText().toString()) + " \n";
            billText += "--------------------------\n";
            // The columns are a left-aligned 21-character description, a right-aligned 4-character
            // day count and a right-aligned 9-character amount, 36 characters with separators. %s
            // does not truncate, so longer values push the following columns right.
            billText += String.format("%1$-21s %2$4s %3$9s", getString(R.string.detail_text), getString(R.string.days_label), getString(R.string.amount));
            billText += "\n";
            billText += "--------------------------";
            for (int i = 0; i < billAdapter.getList().size(); i++) {
                BillGetResponse.Product_Total item = billAdapter.getList().get(i);
                billText += "\n" + String.format("%1$-21s %2$4s %3$9s", item.getProduct_name(), item.getNo_days(), formatter.format(item.getNet_amount()));
            }
            billText += "\n--------------------------";
            billText += "\n";
            // With products present, the previous balance is the current balance minus this bill.
            // For example, a current balance of 500 and a bill of 120 print 380 and 500. With
            // sendSS, end_bal takes the place of the current balance.
            total_bill_anount = be.getTotal();
            String previous_balance = "";
            String total_balance = "";
            if (products != null && !products.isEmpty()) {
                if (!sendSS) {
                    Double amt = billDisplayTransfer.getCurr_balance();
                    previous_balance = formatter.format(amt - total_bill_anount);
                    total_balance = formatter.format(amt);
                } else {
                    previous_balance = formatter.format(end_bal - total_bill_anount);
                    total_balance = formatter.format(end_bal);
                }

            } else {
                // With no products, the previous-balance line shows the bill total and the total
                // line stays an empty string.
                previous_balance = formatter.format(total_bill_anount);
            }

            // Zero delivery adds no line. A negative value is labelled as a discount and a
            // positive one as an additional charge. This version keeps the sign, so -20 prints as
            // "-20".
            double delivery = be.getCustomer_delivery();
            if (delivery != 0) {
                String customer_delivery = formatter.format(delivery);
                if (delivery < 0) {
                    billText += Utility.format(getString(R.string.discount) + ": ", customer_delivery) + "\n";
                } else {
                    billText += Utility.format(getString(R.string.additional_charge) + ": ", customer_delivery) + "\n";
                }
            }
            billText += Utility.format(getString(R.string.prev_balance) + ": ", previous_balance) + "\n";
            billText += Utility.format(getString(R.string.total_amount) + ": ", total_balance) + "\n";
            billText += "--------------------------\n";
            // The timestamp is taken when the text is built, not when the bill was created.
            billText += Utility.center(getString(R.string.generatedOn) + ": " + Utility.getCurrentDateTimeDDMMYYYY()) + "\n";
            String plan_end_date = SharedPreferencesManager.getSharedString(getActivity(), "plan_end_date");
            // The promotional footer appears only when no plan end date is stored, the same test
            // used in onCreateView.
            if (plan_end_date == null || plan_end_date.isEmpty()) {
                billText += Utility.center(getString(R.string.bill_generate));
            }
        } else {
            // No response has been stored yet, so the printer gets a fixed placeholder instead of
            // a partial receipt.
            return "Bill Not Available";
        }
        return billText;
    }

    /**
     * Same content and order as getBillUni, but laid out for a narrower ASCII printer. It uses
     * ASCII centering, a 31-character item table, unsigned delivery amounts and fixed-width
     * summary lines.
     */
    private String getBillAscii() {
        String billText;
        if (be != null) {
            String from_date = be.getFrom();
            String to_date = be.getTo();
            String from = "", to = "";
            try {
                from = Utility.format_date_ui_from_db(from_date);
                to = Utility.format_date_ui_from_db(to_date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // This version does not split long names at 36; the whole name goes to centerAscii.
            billText = Utility.centerAscii(dist_name) + "\n";
            billText += Utility.centerAscii(mobile) + "\n";
            String address = SharedPreferencesManager.getSharedString(getActivity(), "address");
            if (!TextUtils.isEmpty(address)) {
                billText += Utility.centerAscii(address) + "\n";
            }
            address = SharedPreferencesManager.getSharedString(getActivity(), "vendor_gst_no");
            if (!TextUtils.isEmpty(address)) {
                billText += getString(R.string.label_gstin) + ": " + address + "\n";
            }
            try {
                String bill_no_prefix = SharedPreferencesManager.getSharedString(getActivity(), "invoice_pre_fix", "");
                if (bill_no_prefix == null)
                    bill_no_prefix = "";
                billText += getString(R.string.bill_no) + ": " + bill_no_prefix + be.getBill_no() + " \n";
            } catch (Exception e) {
                e.printStackTrace();
            }
            List<BillGetResponse.Product_Total> products = be.getProducts();
            if (products.size() > 0) {
                try {
                    billText += getString(R.string.invoiceDate) + ": " + new DateGeneral().format_date_ui_from_dbNEW(products.get(0).getCreated_at()) + " \n";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            billText += getString(R.string.date_str) + ": " + getString(R.string.bill_date_range, from, to) + "\n";
            billText += getString(R.string.customer_name) + ": " + customer_name + " \n";
            if (!TextUtils.isEmpty(mobile1)) {
                billText += getString(R.string.mobile) + ": " + mobile1 + " \n";
            }
            if (!TextUtils.isEmpty(billingAddress)) {
                String text = getString(R.string.address) + ": " + billingAddress;
                if (text.length() > 32) {
                    text = text.substring(0, 32) + "\n" + text.substring(32);
                    billText += text + "\n";
                } else {
                    billText += getString(R.string.address) + ": " + billingAddress + "\n";
                }
            }
            if (!TextUtils.isEmpty(bdf_cust_code.getText().toString()))
                billText += Utility.centerAsciiRemoveSpace(bdf_cust_code.getText().toString()) + " \n";
            billText += "--------------------------\n";
            // The columns are 15, 4 and 10 characters, 31 with separators. Long product names are
            // not cut and shift the day and amount columns.
            billText += String.format("%1$-15s %2$4s %3$10s", getString(R.string.detail_text), getString(R.string.days_label), getString(R.string.amount));
            billText += "\n";
            billText += "--------------------------";
            for (int i = 0; i < billAdapter.getList().size(); i++) {
                BillGetResponse.Product_Total item = billAdapter.getList().get(i);
                billText += "\n" + String.format("%1$-15s %2$4s %3$10s", item.getProduct_name(), item.getNo_days(), formatter.format(item.getNet_amount()));
            }
            billText += "\n--------------------------";
            billText += "\n";
            total_bill_anount = be.getTotal();
            String previous_balance = "";
            String total_balance = "";
            if (products != null && !products.isEmpty()) {
                if (!sendSS) {
                    Double amt = billDisplayTransfer.getCurr_balance();
                    // Appending to an empty string here gives the same result as assigning it.
                    previous_balance += formatter.format(amt - total_bill_anount);
                    total_balance = formatter.format(amt);
                } else {
                    previous_balance += formatter.format(end_bal - total_bill_anount);
                    total_balance = formatter.format(end_bal);
                }

            } else {
                previous_balance = formatter.format(total_bill_anount);
            }
            double customer_delivery = be.getCustomer_delivery();
            if (customer_delivery != 0) {
                // The absolute value is printed and the label carries the meaning, so -20 prints
                // as a discount of "20".
                Double amt = Math.abs(customer_delivery);
                if (customer_delivery < 0) {
                    // The label is left-aligned in 17 characters and the value right-aligned in
                    // 14, 32 characters in all.
                    billText += String.format("%1$-17s %2$14s", getString(R.string.discount) + ": ", formatter.format(amt)) + "\n";
                } else {
                    billText += String.format("%1$-17s %2$14s", getString(R.string.additional_charge) + ": ", formatter.format(amt)) + "\n";
                }
            }
            billText += String.format("%1$-17s %2$14s", getString(R.string.prev_balance) + ": ", previous_balance) + "\n";
            billText += String.format("%1$-17s %2$14s", getString(R.string.total_amount) + ": ", total_balance) + "\n";
            billText += "--------------------------\n";
            // Padded on the right to 31 characters so the line fills the paper width.
            billText += String.format("%1$-31s", getString(R.string.generatedOn) + ": " + Utility.getCurrentDateTimeDDMMYYYY()) + "\n";
            String plan_end_date = SharedPreferencesManager.getSharedString(getActivity(), "plan_end_date");
            if (plan_end_date == null || plan_end_date.isEmpty()) {
                // Wrapped in five leading and six trailing spaces, and only when no plan end date
                // is stored.
                billText += "     " + getString(R.string.bill_generate) + "      ";
            }
        } else {
            return "Bill Not Available";
        }
        return billText;
    }

    /**
     * Retries share() once storage access is granted. On denial it checks whether the system would
     * still show a rationale. If not, further prompts will not appear, so the app's settings page
     * is opened instead. Otherwise a short toast is shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                share();
            } else {
                if (!shouldShowRequestPermissionRationale(permissions[0])) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    // The settings screen is opened as a separate task, kept out of history and
                    // recents, so returning lands back on this screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.permissionNotGranted), Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    /**
     * Shares a screenshot of the bill area through a chooser. customer_name is required because it
     * becomes part of the image name, and only a response sets it.
     */
    private void share() {
        if (customer_name == null || customer_name.isEmpty()) {
            return;
        }
        View v = rootview.findViewById(R.id.bill_screen);
        // The drawing cache is switched on before the screenshot is taken.
        v.setDrawingCacheEnabled(true);
        Bitmap bitmap = Utility.screenShot(v);
        Pattern pattern = Pattern.compile("[^a-zA-Z0-9]");
        Matcher matcher = pattern.matcher(customer_name);
        // Each character outside A–Z, a–z and 0–9 is removed from the field itself. "\Q" quotes
        // the rest of the pattern so symbols like "." match literally. "A. B&C" becomes "ABC". The
        // matcher keeps scanning the original string while the field is reassigned, and later
        // reads of customer_name see the stripped form.
        while (matcher.find()) {
            String symbol = "\\Q" + matcher.group();
            customer_name = customer_name.replaceAll(symbol, "");

        }

        // A locale-fixed timestamp in the pattern year.month.day.hour.minute.second keeps repeated
        // shares from reusing one name.
        String imagename = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss", Locale.US).format(new Date());
        Uri uri = Utility.getstoreUri(bitmap, customer_name + "_" + imagename, getActivity());
        // Utility.getstoreUri may return null, and image_uri then does nothing.
        image_uri(uri);
    }


    /**
     * Shares the bill as a single-page PDF. The screenshot is taken on the UI thread, the file is
     * written on a background thread, and the intent is started back on the UI thread through
     * runOnUiThread.
     */
    private void shareWhatsapp(final boolean isWhatsapp) {
        if (customer_name == null || customer_name.isEmpty()) {
            return;
        }
        View v = rootview.findViewById(R.id.bill_screen);
        v.setDrawingCacheEnabled(true);
        Bitmap bmOriginal = Utility.screenShot(v);
        Pattern pattern = Pattern.compile("[^a-zA-Z0-9]");
        Matcher matcher = pattern.matcher(customer_name);
        while (matcher.find()) {
            String symbol = "\\Q" + matcher.group();
            customer_name = customer_name.replaceAll(symbol, "");
        }
        // The progress dialog opens before the thread starts. The final block at the end of run()
        // closes it whether the PDF succeeded or one of the caught exceptions occurred.
        Utility.showProgressDialog(getActivity(), R.string.wait);
        new Thread(new Runnable() {
            @Override
            public void run() {
                File folder;
                // From API 30 the app's external cache directory is used; older versions use the
                // shared Pictures directory. The file is exposed through FileProvider either way.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    folder = getActivity().getExternalCacheDir();
                } else {
                    folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                }
                File directory = new File(folder.getAbsolutePath());
                if (!directory.exists()) {
                    try {
                        directory.mkdirs();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // A fixed name means each share overwrites the previous PDF. Any old file is
                // deleted and recreated empty before the writer opens it.
                File file = new File(directory, "share.pdf");
                if (file.exists()) {
                    try {
                        file.delete();
                        file.getCanonicalFile().delete();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                Document document = new Document();
                try {
                    // Screenshots taller than 14300 pixels are passed to Utility.resize with that
                    // bound for both sides. Shorter images are used as they are.
                    int maxLength = 14300;
                    Bitmap bitmap = bmOriginal;
                    if (bitmap.getHeight() > maxLength) {
                        bitmap = Utility.resize(bitmap, maxLength, maxLength);
                    }
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    byte[] bytes = stream.toByteArray();
                    // The page is 75 units larger than the image on each axis, leaving a margin. A
                    // 1080 by 3000 bitmap gives a 1155 by 3075 page.
                    Rectangle rectangle = new Rectangle(bitmap.getWidth() + 75, bitmap.getHeight() + 75);
                    // The writer is attached and the page size set before open(). Content can only
                    // be added between open and close, and close() flushes the file that
                    // FileProvider exposes next.
                    PdfWriter.getInstance(document, new FileOutputStream(file));
                    document.setPageSize(rectangle);
                    document.addCreationDate();
                    document.open();
                    Image image = Image.getInstance(bytes);
                    document.add(image);
                    document.close();
                    // The authority must match the FileProvider declared for the app, or
                    // getUriForFile throws.
                    Uri contentUri = FileProvider.getUriForFile(getActivity(), "com.paper.fileprovider", file);
                    getAvailableActivity(new IActivityEnabledListener() {
                        @Override
                        public void onActivityEnabled(FragmentActivity activity) {
                            // Starting an activity touches the UI, so it is posted to the main
                            // thread. Together with the final block, the hide runs twice on
                            // success.
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    Utility.hideProgressDialog();
                                    image_uri_Whatsapp(contentUri, isWhatsapp);
                                }
                            });
                        }
                    });

                } catch (DocumentException e) {
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                getAvailableActivity(new IActivityEnabledListener() {
                    @Override
                    public void onActivityEnabled(FragmentActivity activity) {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                Utility.hideProgressDialog();
                            }
                        });
                    }
                });
            }
        }).start();
    }

    /**
     * The arguments and the views from onCreateView are both available by now, so loading starts
     * here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadActivityData();
    }

    /**
     * Reads the arguments and preferences, starts the customer detail loader, and then requests
     * the bill in the mode chosen by display_by_id. Any failure while reading the arguments is
     * logged, and the method falls back to the plain bundle keys.
     */
    private void loadActivityData() {
        String parentRole = SharedPreferencesManager.getSharedString(getActivity(), "parent_role");
        // The print action is offered only when the user's role or the parent role is "3".
        if ((SharedPreferencesManager.getRole().equalsIgnoreCase("3")) || parentRole.equalsIgnoreCase("3")) {
            v_btn_img_print.setVisibility(View.VISIBLE);
        } else {
            v_btn_img_print.setVisibility(View.GONE);
        }
        try {
            Bundle extras = getArguments();
            billDisplayTransfer = (BillDisplayTransfer) extras.getSerializable(Utility.BILL_DISPLAY_TAG);
            btnRecordDisableEnabled = (BtnRecordDisableEnabled) extras.getParcelable(Utility.INTERFACE);
            // called_from is replaced only when the argument exists, so the GENERATE_BILL default
            // survives otherwise.
            if (getArguments().getSerializable("called_from") != null)
                called_from = (Utility.CALLED_FROM_ENUM) getArguments().getSerializable("called_from");
            if (billDisplayTransfer != null) {
                // bill_by_txn picks the mode. Both branches map the server customer id to a local
                // one, which the loader selection and the later reverse lookups need.
                display_by_id = billDisplayTransfer.isBill_by_txn();
                if (display_by_id) {
                    server_cid = billDisplayTransfer.getCid();
                    // A missing map key returns null, and unboxing it into int throws. The catch
                    // below logs that and leaves local_cid at 0, which triggers the bundle
                    // fallback.
                    local_cid = new CustomerLocalServer().IDServertoLocal(getActivity()).get(server_cid);
                    int txn_id = billDisplayTransfer.getTxn_id();
                    tv_bill_no.setVisibility(View.VISIBLE);
                    String bill_no_prefix = SharedPreferencesManager.getSharedString(getActivity(), "invoice_pre_fix", "");
                    if (bill_no_prefix == null)
                        bill_no_prefix = "";
                    // The transaction id is shown as the bill number right away. A later response
                    // with a non-empty bill number overwrites this text.
                    tv_bill_no.setText(getString(R.string.bill_no_display, bill_no_prefix + txn_id));
                } else {
                    server_cid = billDisplayTransfer.getCid();
                    local_cid = new CustomerLocalServer().IDServertoLocal(getActivity()).get(server_cid);
                    tv_bill_no.setVisibility(View.INVISIBLE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when no transfer object was given or its ids could not be mapped. The raw bundle
        // keys then supply the customer id and switch on the latest-bill mode.
        if (local_cid == 0) {
            try {
                Bundle bd = getArguments();
                sendSS = bd.getInt("send_ss", 0) == 1;
                end_bal = bd.getDouble("end_bal");
                local_cid = bd.getInt("local_cid");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        dist_name = SharedPreferencesManager.getSmsDisplayNameAsDistributor();
        sig_text = SharedPreferencesManager.getSharedString(getActivity(), "sig_text");
        if (TextUtils.isEmpty(sig_text))
            rootview.findViewById(R.id.card_sig_1).setVisibility(View.GONE);
        else
            rootview.findViewById(R.id.card_sig_1).setVisibility(View.VISIBLE);
        mobile = SharedPreferencesManager.getSmsDisplayNumber();
        // An empty display name is replaced by a placeholder so the header and the print text
        // never start blank.
        if (dist_name.equals(""))
            dist_name = getString(R.string.no_name);


        // A stored 0 is treated as 1, so Share_bill_id is twice the type with a minimum of 2. A
        // type of 3 gives 6.
        int reminder_type = SharedPreferencesManager.getSharedInt(getActivity(), "reminder_message_type");
        if (reminder_type == 0) reminder_type++;
        Share_bill_id = reminder_type * 2;

        // The loader starts before the request, but both run asynchronously. Whichever finishes
        // second decides whether the GST label and the customer phone are already known when the
        // other one reads them.
        if (getActivity() != null)
            getLoaderManager().initLoader(CUSTOMER_DETAIL_LOADER, null, this);
        if (display_by_id) {
            api_call();
        } else {
            getBillInDateRange();
        }
    }

    /**
     * Sends the bill request for the current mode and draws the response. With display_by_id and
     * no sendSS, it fetches by transaction id. With sendSS, it fetches the customer's latest bill.
     * Otherwise it fetches by customer and end date. Role "9" uses the v6 media type and an
     * explicit agent path; other roles use the v4 service's default endpoint.
     */
    private void api_call() {
        UserListInterface apiService = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v4+json");
        if (display_by_id) {
            if (!sendSS) {
                try {
                    // If the transfer object or its id is missing, a diagnostic event with the
                    // customer and vendor ids is logged and no request is sent, so the
                    // placeholders stay on screen.
                    txnRequest = new TxnRequest(billDisplayTransfer.getTxn_id());
                } catch (Exception e) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("CustomerId", server_cid);
                    bundle.putInt("vendorId", SharedPreferencesManager.getSharedInt(getActivity(), "did", 0));
                    MyApplication.sendLog("TXN ID NOT FOUND", bundle);
                    return;
                }
                Call<BillGetResponse> call;
                if (SharedPreferencesManager.getRole().equalsIgnoreCase("9")) {
                    UserListInterface apiService2 = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v6+json");
                    call = apiService2.BillDisplayServerbyID(txnRequest, "api/agent/customers/show-bill");
                } else {
                    call = apiService.BillDisplayServerbyID(txnRequest);
                }

                call.enqueue(new Callback<BillGetResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<BillGetResponse> call, @NonNull Response<BillGetResponse> response) {
                        // The progress dialog is hidden before the activity check, so it closes
                        // even when the fragment has detached. The repeated hides inside only run
                        // when an activity is present.
                        Utility.hideProgressDialog();
                        getAvailableActivity(new IActivityEnabledListener() {
                            @Override
                            public void onActivityEnabled(FragmentActivity activity) {
                                // The caller's record button, disabled before this screen opened,
                                // is re-enabled on every outcome.
                                if (btnRecordDisableEnabled != null) {
                                    btnRecordDisableEnabled.enable();
                                }
                                Utility.hideProgressDialog();
                                if (response.isSuccessful() && activity != null) {
                                    be = response.body();
                                    if (be != null) {
                                        // && binds tighter than ||, so the share layout shows in
                                        // transaction mode, or when the screen was opened after
                                        // adding a customer. showPremuim must follow because it
                                        // reads this visibility.
                                        v_share_layout.setVisibility((display_by_id || called_from != null && called_from == Utility.CALLED_FROM_ENUM.ADD_NEW_CUSTOMER) ? View.VISIBLE : View.GONE);
                                        showPremuim();
                                        rootview.setVisibility(View.VISIBLE);
                                        // The five shimmer placeholders cover the bill until real
                                        // data arrives, and they are hidden only on a non-null
                                        // body.
                                        s_3.setVisibility(View.GONE);
                                        s_2.setVisibility(View.GONE);
                                        s_1.setVisibility(View.GONE);
                                        s_4.setVisibility(View.GONE);
                                        s_5.setVisibility(View.GONE);

                                        List<BillGetResponse.Product_Total> products = be.getProducts();
                                        if (products.size() > 0) {
                                            try {
                                                bdf_invoiceDate.setText(getString(R.string.invoiceDate) + ": " + new DateGeneral().format_date_ui_from_dbNEW(products.get(0).getCreated_at()));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        if (be.getBill_no() != null && !be.getBill_no().isEmpty()) {
                                            String bill_no_prefix = SharedPreferencesManager.getSharedString(getActivity(), "invoice_pre_fix", "");
                                            if (bill_no_prefix == null)
                                                bill_no_prefix = "";
                                            tv_bill_no.setText(getString(R.string.bill_no) + ": " + bill_no_prefix + be.getBill_no());
                                            tv_bill_no.setVisibility(View.VISIBLE);
                                        }
                                        // Product rows come first and extra items are appended. If
                                        // there are only items, an empty product list is used so
                                        // the items still show.
                                        if (products != null && !products.isEmpty()) {
                                            billAdapter = new BillAdapter(activity, 0, products);
                                            lv_product_sub_totals.setAdapter(billAdapter);
                                            if (be.getItems() != null) {
                                                billAdapter.addEditBillItem(be.getItems());
                                            }
                                            Utility.setListViewHeightBasedOnChildren(lv_product_sub_totals);
                                        } else if (be.getItems() != null) {
                                            billAdapter = new BillAdapter(activity, 0, new ArrayList<>());
                                            lv_product_sub_totals.setAdapter(billAdapter);
                                            billAdapter.addEditBillItem(be.getItems());
                                            Utility.setListViewHeightBasedOnChildren(lv_product_sub_totals);
                                        }
                                        // The delivery row shows the absolute value via
                                        // String.valueOf, not the formatter, so -20 appears as
                                        // "20.0" next to a discount label.
                                        double delivery = be.getCustomer_delivery();
                                        if (delivery != 0) {
                                            v_customer_delivery.setVisibility(View.VISIBLE);
                                            String customer_delivery = String.valueOf(Math.abs(delivery));
                                            tvTotalDeliveryAmt.setText(customer_delivery);
                                            if (delivery < 0) {
                                                tvTotalDelivery.setText(activity.getString(R.string.discount));
                                            } else {
                                                tvTotalDelivery.setText(activity.getString(R.string.total_delivery_amt));
                                            }

                                            rootview.findViewById(R.id.horizontal_line_below_delivery).setVisibility(View.VISIBLE);
                                        } else {
                                            v_customer_delivery.setVisibility(View.GONE);
                                            rootview.findViewById(R.id.horizontal_line_below_delivery).setVisibility(View.GONE);
                                        }
                                        customer_name = be.getCustomer_name();
                                        tv_cust_name.setText(getString(R.string.customer_name) + ": " + customer_name);
                                        String from_date = be.getFrom();
                                        String to_date = be.getTo();
                                        String from = "", to = "";
                                        try {
                                            from = Utility.format_date_ui_from_db(from_date);
                                            to = Utility.format_date_ui_from_db(to_date);
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                        total_bill_anount = be.getTotal();
                                        tv_bill_date_range.setText(getString(R.string.bill_date_range, from, to));
                                        tv_total_amt_label.setText(R.string.total);
                                        tv_total_amt.setText(Utility.format_amount_in_cur(total_bill_anount));

                                        tv_final_balance_amt_label.setText(R.string.total_amount);
                                        // The final balance comes from the caller's current
                                        // balance, not from the response. The previous balance is
                                        // derived from it below, for example 500 minus a bill of
                                        // 120 gives 380.
                                        double total_balance = billDisplayTransfer.getCurr_balance();
                                        tv_final_balance_amt.setText(Utility.format_amount_in_cur(total_balance));

                                        tv_prev_balance_amt_label.setText(R.string.prev_balance);

                                        // Only the label depends on gstType. The amount is always
                                        // set, and onLoadFinished decides whether the row is
                                        // visible.
                                        double gst = be.getGst();
                                        if (gstType == 1) {
                                            gst_label.setText(R.string.label_cgst_sgst);
                                        } else if (gstType == 2) {
                                            gst_label.setText(R.string.label_igst);
                                        }
                                        gst_amt.setText(Utility.format_amount_in_cur(gst));

                                        // When the bill has products or extra items, the previous
                                        // balance is the current balance minus this bill. With
                                        // neither, it shows the bill total itself.
                                        if (products != null && !products.isEmpty()) {
                                            tv_prev_balance_amt.setText(Utility.format_amount_in_cur(total_balance - total_bill_anount));
                                        } else {
                                            if (be.getItems() != null && !be.getItems().isEmpty()) {
                                                tv_prev_balance_amt.setText(Utility.format_amount_in_cur(total_balance - total_bill_anount));
                                            } else {
                                                tv_prev_balance_amt.setText(Utility.format_amount_in_cur(total_bill_anount));
                                            }
                                        }
                                        ll_generate_edit.setVisibility(View.GONE);


                                        tv_dist_mob.setText(getString(R.string.mobile_display, mobile));
                                        tv_dist_name.setText(dist_name);
                                        tv_sig_text.setText(sig_text);
                                        // Builds "A - <symbol>120.0, B - <symbol>40.0" with a
                                        // comma only between entries. The amounts are raw doubles,
                                        // not formatter output.
                                        String serviceList = "";
                                        if (products != null && products.size() > 0) {
                                            int i = 1;
                                            for (BillGetResponse.Product_Total pd : products) {
                                                if (i > 1) {
                                                    serviceList += ", ";
                                                }
                                                serviceList += pd.getProduct_name() + " - " + Utility.getCurrencySymbol() + pd.getNet_amount();
                                                i++;
                                            }
                                        }

                                        // The send_bill string takes, in order, the customer, the
                                        // period start and end, the bill amount, the service list,
                                        // the final balance, the distributor name and the
                                        // signature.
                                        send_message = getString(R.string.send_bill, customer_name, from, to, Utility.format_amount_in_curRs(total_bill_anount), serviceList, Utility.format_amount_in_curRs(total_balance), dist_name, sig_text);
                                    } else {
                                        // A successful HTTP status with an empty body is treated
                                        // as a server problem, and the screen is closed.
                                        Toast.makeText(activity, R.string.server_issue, Toast.LENGTH_SHORT).show();
                                        activity.onBackPressed();
                                    }
                                    Utility.hideProgressDialog();
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(@NonNull Call<BillGetResponse> call, @NonNull Throwable t) {
                        getAvailableActivity(new IActivityEnabledListener() {
                            @Override
                            public void onActivityEnabled(FragmentActivity activity) {
                                // Network failures and malformed JSON both show the connectivity
                                // message. Other errors show their own message text.
                                if (t instanceof IOException || t instanceof JsonSyntaxException) {
                                    CheckConstraint.getbuilder(activity, activity.getString(R.string.please_connect_to_internet));
                                } else {
                                    CheckConstraint.getbuilder(activity, t.getMessage());
                                }
                                Utility.hideProgressDialog();
                                if (btnRecordDisableEnabled != null) {
                                    btnRecordDisableEnabled.enable();
                                }
                            }
                        });
                    }
                });
            } else {
                // The latest bill is requested by server customer id, which the request object
                // carries in its product_id field.
                server_cid = new CustomerLocalServer().IDLocaltoServer(getActivity()).get(local_cid);
                JustId request = new JustId();
                request.setProduct_id(server_cid);
                Call<BillGetResponse> call ;
                if (SharedPreferencesManager.getRole().equalsIgnoreCase("9")) {
                    UserListInterface apiService2 = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v6+json");
                  call =  apiService2.getScreenShotBill(request, "api/agent/customers/show-latest-bill");
                }else {
                    call = apiService.getScreenShotBill(request);
                }
                call.enqueue(new Callback<BillGetResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<BillGetResponse> call, @NonNull Response<BillGetResponse> response) {
                        Utility.hideProgressDialog();
                        getAvailableActivity(new IActivityEnabledListener() {
                            @Override
                            public void onActivityEnabled(FragmentActivity activity) {
                                if (btnRecordDisableEnabled != null) {
                                    btnRecordDisableEnabled.enable();
                                }
                                Utility.hideProgressDialog();
                                if (response.isSuccessful() && activity != null) {
                                    be = response.body();
                                    if (be != null) {
                                        v_share_layout.setVisibility((display_by_id || called_from != null && called_from == Utility.CALLED_FROM_ENUM.ADD_NEW_CUSTOMER) ? View.VISIBLE : View.GONE);
                                        showPremuim();
                                        rootview.setVisibility(View.VISIBLE);
                                        s_3.setVisibility(View.GONE);
                                        s_2.setVisibility(View.GONE);
                                        s_1.setVisibility(View.GONE);
                                        s_4.setVisibility(View.GONE);
                                        s_5.setVisibility(View.GONE);
                                        List<BillGetResponse.Product_Total> products = be.getProducts();
                                        if (products.size() > 0) {
                                            try {
                                                bdf_invoiceDate.setText(getString(R.string.invoiceDate) + ": " + new DateGeneral().format_date_ui_from_dbNEW(products.get(0).getCreated_at()));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        if (be.getBill_no() != null && !be.getBill_no().isEmpty()) {
                                            String bill_no_prefix = SharedPreferencesManager.getSharedString(getActivity(), "invoice_pre_fix", "");
                                            if (bill_no_prefix == null)
                                                bill_no_prefix = "";
                                            tv_bill_no.setText(getString(R.string.bill_no) + ": " + bill_no_prefix + be.getBill_no());
                                            tv_bill_no.setVisibility(View.VISIBLE);
                                        }
                                        if (products != null && !products.isEmpty()) {
                                            billAdapter = new BillAdapter(activity, 0, products);
                                            lv_product_sub_totals.setAdapter(billAdapter);
                                            if (be.getItems() != null) {
                                                billAdapter.addEditBillItem(be.getItems());
                                            }
                                            Utility.setListViewHeightBasedOnChildren(lv_product_sub_totals);
                                        } else if (be.getItems() != null) {
                                            billAdapter = new BillAdapter(activity, 0, new ArrayList<>());
                                            lv_product_sub_totals.setAdapter(billAdapter);
                                            billAdapter.addEditBillItem(be.getItems());
                                            Utility.setListViewHeightBasedOnChildren(lv_product_sub_totals);
                                        }
                                        if (be.getCustomer_delivery() != 0) {
                                            v_customer_delivery.setVisibility(View.VISIBLE);
                                            double delivery = be.getCustomer_delivery();
                                            String customer_delivery = String.valueOf(Math.abs(delivery));
                                            tvTotalDeliveryAmt.setText(customer_delivery);
                                            if (delivery < 0) {
                                                tvTotalDelivery.setText(activity.getString(R.string.discount));
                                            } else {
                                                tvTotalDelivery.setText(activity.getString(R.string.total_delivery_amt));
                                            }
                                            rootview.findViewById(R.id.horizontal_line_below_delivery).setVisibility(View.VISIBLE);
                                        } else {
                                            v_customer_delivery.setVisibility(View.GONE);
                                            rootview.findViewById(R.id.horizontal_line_below_delivery).setVisibility(View.GONE);
                                        }
                                        customer_name = be.getCustomer_name();
                                        tv_cust_name.setText(getString(R.string.customer_name) + ": " + customer_name);
                                        String from_date = be.getFrom();
                                        String to_date = be.getTo();
                                        String from = "", to = "";
                                        try {
                                            from = Utility.format_date_ui_from_db(from_date);
                                            to = Utility.format_date_ui_from_db(to_date);
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                        total_bill_anount = be.getTotal();
                                        tv_bill_date_range.setText(getString(R.string.bill_date_range, from, to));
                                        tv_total_amt_label.setText(R.string.total);
                                        tv_total_amt_label.setText(R.string.total);
                                        tv_total_amt.setText(Utility.format_amount_in_cur(total_bill_anount));
                                        double gst = be.getGst();
                                        if (gstType == 1) {
                                            gst_label.setText(R.string.label_cgst_sgst);
                                        } else if (gstType == 2) {
                                            gst_label.setText(R.string.label_igst);
                                        }
                                        gst_amt.setText(Utility.format_amount_in_cur(gst));
                                        tv_final_balance_amt_label.setText(R.string.total_amount);
                                        // In this mode the final balance is end_bal from the
                                        // arguments, and the previous balance below is end_bal
                                        // minus this bill.
                                        tv_final_balance_amt.setText(Utility.format_amount_in_cur(end_bal));

                                        tv_prev_balance_amt_label.setText(R.string.prev_balance);
                                        if (products != null && !products.isEmpty()) {
                                            tv_prev_balance_amt.setText(Utility.format_amount_in_cur(end_bal - total_bill_anount));
                                        } else {
                                            if (be.getItems() != null && !be.getItems().isEmpty()) {
                                                tv_prev_balance_amt.setText(Utility.format_amount_in_cur(end_bal - total_bill_anount));
                                            } else {
                                                tv_prev_balance_amt.setText(Utility.format_amount_in_cur(total_bill_anount));
                                            }
                                        }
                                        ll_generate_edit.setVisibility(View.GONE);
                                        // The response's message field is kept as a link.
                                        // image_uri and image_uri_Whatsapp add it on a new line
                                        // after send_message.
                                        if (response.body() != null)
                                            link = response.body().getMessage();


                                        tv_dist_mob.setText(getString(R.string.mobile_display, mobile));
                                        tv_dist_name.setText(dist_name);
                                        tv_sig_text.setText(sig_text);
                                        String serviceList = "";
                                        if (products != null && products.size() > 0) {
                                            int i = 1;
                                            for (BillGetResponse.Product_Total pd : products) {
                                                if (i > 1) {
                                                    serviceList += ", ";
                                                }
                                                serviceList += pd.getProduct_name() + " - " + Utility.getCurrencySymbol() + pd.getNet_amount();
                                                i++;
                                            }
                                        }

                                        send_message = getString(R.string.send_bill, customer_name, from, to, Utility.format_amount_in_curRs(total_bill_anount), serviceList, Utility.format_amount_in_curRs(end_bal), dist_name, sig_text);
                                    } else {
                                        Toast.makeText(activity, R.string.server_issue, Toast.LENGTH_SHORT).show();
                                        activity.onBackPressed();
                                    }
                                    Utility.hideProgressDialog();
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(@NonNull Call<BillGetResponse> call, @NonNull Throwable t) {
                        getAvailableActivity(new IActivityEnabledListener() {
                            @Override
                            public void onActivityEnabled(FragmentActivity activity) {
                                if (t instanceof IOException || t instanceof JsonSyntaxException) {
                                    CheckConstraint.getbuilder(activity, activity.getString(R.string.please_connect_to_internet));
                                } else {
                                    CheckConstraint.getbuilder(activity, t.getMessage());
                                }
                                Utility.hideProgressDialog();
                                if (btnRecordDisableEnabled != null) {
                                    btnRecordDisableEnabled.enable();
                                }
                            }
                        });
                    }
                });
            }
        } else {
            // Requests the bill up to the transfer's end date. A missing transfer is logged the
            // same way as a missing transaction id, and nothing is sent.
            try {
                billDisplayByDateRequest = new BillDisplayByDateRequest(billDisplayTransfer.getCid(), billDisplayTransfer.getTo_date());
            } catch (Exception e) {
                Bundle bundle = new Bundle();
                bundle.putInt("CustomerId", server_cid);
                bundle.putInt("vendorId", SharedPreferencesManager.getSharedInt(getActivity(), "did"));
                MyApplication.sendLog("TXN ID NOT FOUND", bundle);
                e.printStackTrace();
                return;
            }
            Call<BillGetResponse> call ;
            if (SharedPreferencesManager.getRole().equalsIgnoreCase("9")) {

               call = apiService.BillDisplayServerbyDate(billDisplayByDateRequest, "/api/agent/generate-bill");
            }else {
                 call =apiService.BillDisplayServerbyDate(billDisplayByDateRequest);
            }

            call.enqueue(new Callback<BillGetResponse>() {
                @Override
                public void onResponse(@NonNull Call<BillGetResponse> call, @NonNull Response<BillGetResponse> response) {
                    getAvailableActivity(new IActivityEnabledListener() {
                        @Override
                        public void onActivityEnabled(FragmentActivity activity) {

                            if (btnRecordDisableEnabled != null) {
                                btnRecordDisableEnabled.enable();
                            }
                            if (response.isSuccessful() && activity != null) {
                                // This local variable hides the field, so this path fills the
                                // screen without changing the be that the print builders read.
                                BillGetResponse be = response.body();
                                if (be != null) {
                                    v_share_layout.setVisibility((display_by_id || called_from != null && called_from == Utility.CALLED_FROM_ENUM.ADD_NEW_CUSTOMER) ? View.VISIBLE : View.GONE);
                                    showPremuim();
                                    rootview.setVisibility(View.VISIBLE);
                                    s_4.setVisibility(View.GONE);
                                    s_3.setVisibility(View.GONE);
                                    s_2.setVisibility(View.GONE);
                                    s_1.setVisibility(View.GONE);
                                    s_5.setVisibility(View.GONE);
                                    List<BillGetResponse.Product_Total> products = be.getProducts();

                                    if (products.size() > 0) {
                                        try {
                                            bdf_invoiceDate.setText(getString(R.string.invoiceDate) + ": " + new DateGeneral().format_date_ui_from_dbNEW(products.get(0).getCreated_at()));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    if (be.getBill_no() != null && !be.getBill_no().isEmpty()) {
                                        String bill_no_prefix = SharedPreferencesManager.getSharedString(getActivity(), "invoice_pre_fix", "");
                                        if (bill_no_prefix == null)
                                            bill_no_prefix = "";
                                        tv_bill_no.setText(getString(R.string.bill_no) + ": " + bill_no_prefix + be.getBill_no());
                                        tv_bill_no.setVisibility(View.VISIBLE);
                                    }
                                    if (products != null && !products.isEmpty()) {
                                        billAdapter = new BillAdapter(activity, 0, products);
                                        lv_product_sub_totals.setAdapter(billAdapter);
                                        Utility.setListViewHeightBasedOnChildren(lv_product_sub_totals);
                                    }
                                    if (be.getCustomer_delivery() != 0) {
                                        v_customer_delivery.setVisibility(View.VISIBLE);

                                        double delivery = be.getCustomer_delivery();
                                        String customer_delivery = String.valueOf(Math.abs(delivery));
                                        tvTotalDeliveryAmt.setText(customer_delivery);
                                        if (delivery < 0) {
                                            tvTotalDelivery.setText(activity.getString(R.string.discount));
                                        } else {
                                            tvTotalDelivery.setText(activity.getString(R.string.total_delivery_amt));
                                        }
                                        rootview.findViewById(R.id.horizontal_line_below_delivery).setVisibility(View.VISIBLE);
                                    } else {
                                        v_customer_delivery.setVisibility(View.GONE);
                                        rootview.findViewById(R.id.horizontal_line_below_delivery).setVisibility(View.GONE);
                                    }
                                    customer_name = be.getCustomer_name();
                                    tv_cust_name.setText(getString(R.string.customer_name) + ": " + customer_name);

                                    String from_date = be.getFrom();
                                    String to_date = be.getTo();
                                    String from = "", to = "";
                                    try {
                                        from = Utility.format_date_ui_from_db(from_date);
                                        to = Utility.format_date_ui_from_db(to_date);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }

                                    total_bill_anount = be.getTotal();
                                    tv_bill_date_range.setText(getString(R.string.bill_date_range, from, to));
                                    tv_total_amt_label.setText(R.string.total);
                                    tv_total_amt.setText(Utility.format_amount_in_cur(total_bill_anount));
                                    tv_final_balance_amt_label.setText(R.string.total_amount);
                                    // Here the final balance is derived from the response:
                                    // previous balance plus this bill. A previous balance of 380
                                    // and a bill of 120 show 500.
                                    double total_balance = be.getPrevious_balance() + total_bill_anount;
                                    // Generating or editing is offered only when the bill has a
                                    // non-zero total and the screen was not opened right after
                                    // adding a customer.
                                    if (called_from != Utility.CALLED_FROM_ENUM.ADD_NEW_CUSTOMER && total_bill_anount != 0.0) {
                                        ll_generate_edit.setVisibility(View.VISIBLE);
                                    } else {
                                        ll_generate_edit.setVisibility(View.GONE);
                                    }
                                    tv_final_balance_amt.setText(Utility.format_amount_in_cur(total_balance));
                                    tv_prev_balance_amt_label.setText(R.string.prev_balance);
                                    tv_prev_balance_amt.setText(Utility.format_amount_in_cur(total_balance - total_bill_anount));

                                    double gst = be.getGst();
                                    if (gstType == 1) {
                                        gst_label.setText(R.string.label_cgst_sgst);
                                    } else if (gstType == 2) {
                                        gst_label.setText(R.string.label_igst);
                                    }
                                    gst_amt.setText(Utility.format_amount_in_cur(gst));

                                    tv_dist_mob.setText(getString(R.string.mobile_display, mobile));
                                    tv_dist_name.setText(dist_name);
                                    tv_sig_text.setText(sig_text);

                                    String serviceList = "";
                                    if (products != null && products.size() > 0) {
                                        int i = 1;
                                        for (BillGetResponse.Product_Total pd : products) {
                                            if (i > 1) {
                                                serviceList += ", ";
                                            }
                                            serviceList += pd.getProduct_name() + " - " + Utility.getCurrencySymbol() + pd.getNet_amount();
                                            i++;
                                        }
                                    }

                                    send_message = getString(R.string.send_bill, customer_name, from, to, Utility.format_amount_in_curRs(total_bill_anount), serviceList, Utility.format_amount_in_curRs(total_balance), dist_name, sig_text);
                                } else {
                                    Toast.makeText(activity, R.string.server_issue, Toast.LENGTH_SHORT).show();
                                    activity.onBackPressed();
                                }
                                Utility.hideProgressDialog();
                            }
                        }
                    });
                }

                @Override
                public void onFailure(@NonNull Call<BillGetResponse> call, @NonNull Throwable t) {
                    getAvailableActivity(new IActivityEnabledListener() {
                        @Override
                        public void onActivityEnabled(FragmentActivity activity) {
                            if (btnRecordDisableEnabled != null) {
                                btnRecordDisableEnabled.enable();
                            }
                            if (t instanceof IOException || t instanceof JsonSyntaxException) {
                                CheckConstraint.getbuilder(activity, activity.getString(R.string.please_connect_to_internet));
                            } else {
                                CheckConstraint.getbuilder(activity, t.getMessage());

                            }
                            Utility.hideProgressDialog();
                        }
                    });
                }
            });
        }
    }

    /**
     * Queries the one customer row whose local id is local_cid. The id is concatenated as an
     * integer into the selection. Without an activity it returns null and no cursor is delivered.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (getActivity() != null)
            return new CursorLoader(getActivity(),
                    DbContract.customer_Entry.CONTENT_URI,
                    DETAIL_COLUMN,
                    "_id = " + local_cid,
                    null,
                    null);
        return null;
    }

    /**
     * Shows the premium prompt only while the share layout is visible and no plan end date is
     * stored. The responses call it after setting v_share_layout, so it sees the final visibility.
     */
    private void showPremuim() {
        if (v_share_layout.getVisibility() == View.VISIBLE) {
            String plan_end_date = SharedPreferencesManager.getSharedString(getActivity(), "plan_end_date");
            if (plan_end_date != null && !plan_end_date.isEmpty()) {
                layout_premuim.setVisibility(View.GONE);
            } else {
                layout_premuim.setVisibility(View.VISIBLE);
            }
        } else {
            layout_premuim.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the customer row into fields and views. An empty or missing cursor leaves the phone,
     * address and GST state untouched. It finishes with the customer code lookup, which depends on
     * server_cid already being set.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (getActivity() == null || data == null || data.getCount() == 0)
            return;
        data.moveToFirst();
        mobile1 = data.getString(COL_MOBILE1);
        billingAddress = data.getString(COL_BILLING_ADDRESS);

        if (billingAddress != null && !billingAddress.isEmpty()) {
            tv_cust_address.setText(getString(R.string.address) + ": " + billingAddress);
            tv_cust_address.setVisibility(View.VISIBLE);
        } else {
            tv_cust_address.setVisibility(View.GONE);
        }
        String cust_gst_no = data.getString(COL_GST_NO);
        // gstType set here controls the GST row visibility below and the GST label the responses
        // choose.
        gstType = data.getInt(COL_GST_APPLICABLE);
        if (!TextUtils.isEmpty(stbNo)) {
            stbNo = stbNo.replaceAll("]", "");
            stbNo = stbNo.replaceAll("\\[", "");
            stbNo = stbNo.replaceAll("\\\\", "");
            stbNo = stbNo.replaceAll("\"", "");
        }
        // The customer GSTIN line is only switched on. When there is no number it keeps whatever
        // visibility the layout gives it.
        if (cust_gst_no != null && cust_gst_no.length() > 0) {
            bdf_cust_gstin.setVisibility(View.VISIBLE);
            bdf_cust_gstin.setText(getString(R.string.label_gstin) + cust_gst_no);
        }
        // The same variable is reused for the distributor's GST number from preferences. An empty
        // default keeps length() from failing on a missing key.
        cust_gst_no = SharedPreferencesManager.getSharedString(getActivity(), "vendor_gst_no", "");
        if (cust_gst_no.length() > 0) {
            bdf_dist_gstin.setVisibility(View.VISIBLE);
            bdf_dist_gstin.setText(getString(R.string.label_gstin) + cust_gst_no);
        }
        // Zero means GST is not applicable, so the tax row is hidden. Any other value shows it.
        if (gstType == 0) {
            gstView.setVisibility(View.GONE);
        } else {
            gstView.setVisibility(View.VISIBLE);
        }
        getCustomerCode();

    }

    @Override
    public void onLoaderReset(Loader<Cursor> arg0) {
    }

    /**
     * Looks up the customer code by server id with a raw query and shows it with its label, or
     * hides the row. It returns "" when no row matches. The text set here is what the print
     * builders later center into the receipt.
     */
    private String getCustomerCode() {
        String customer_code;
        Cursor cursor = DbHelper.instance.getWritableDatabase()
                .rawQuery("SELECT customer_code FROM customer where server_cid = " + server_cid, null);
        customer_code = "";
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            int customer_code_index = cursor.getColumnIndexOrThrow("customer_code");
            customer_code = cursor.getString(customer_code_index);
        }
        // The cursor is closed before the view is updated, once only the copied string is needed.
        cursor.close();
        if (customer_code != null && !customer_code.isEmpty()) {
            bdf_cust_code.setVisibility(View.VISIBLE);
            bdf_cust_code.setText(getString(R.string.customer_code) + ": " + customer_code);
        } else {
            bdf_cust_code.setVisibility(View.GONE);
        }
        return customer_code;
    }

    /**
     * Builds a plain-text send intent carrying send_message. CLEAR_TOP is added to the launch
     * flags.
     */
    private Intent createShareBillIntent() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, send_message);
        return shareIntent;
    }

    /**
     * Saves the date-range bill on the server with the request stored by getBillInDateRange, so it
     * must run after that response. Role "9" posts to the agent save path.
     */
    private void BillGenerateCall() {
        Utility.showProgressDialog(getActivity(), R.string.updating);
        UserListInterface apiService = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v4+json");
        Call<UpdateGenralResponse> call;
        if (SharedPreferencesManager.getRole().equalsIgnoreCase("9")){
            call = apiService.BillSaveServer(billDisplayByDateRequest, "/api/agent/save-generated-bill");
        }else{
            call = apiService.BillSaveServer(billDisplayByDateRequest);
        }
        call.enqueue(new Callback<UpdateGenralResponse>() {
            @Override
            public void onResponse(@NonNull Call<UpdateGenralResponse> call, @NonNull Response<UpdateGenralResponse> response) {
                getAvailableActivity(new IActivityEnabledListener() {
                    @Override
                    public void onActivityEnabled(FragmentActivity activity) {
                        // Starts from a failure result with a generic message. A body with status
                        // 1 gets the localized success text, other statuses keep the server
                        // message, and an HTTP error uses the status message.
                        UpdateGenralResponse responseUI = new UpdateGenralResponse(0, getString(R.string.issue_received));
                        if (response.isSuccessful()) {
                            UpdateGenralResponse responseServer = response.body();
                            if (responseServer != null) {
                                responseUI = responseServer;
                                if (responseServer.getStatus_code() == 1) {
                                    responseUI.setStatus_code(1);
                                    responseUI.setMessage(getString(R.string.details_update_success));
                                } else {
                                    responseUI.setMessage(responseServer.getMessage());
                                }
                            } else {
                                responseUI.setMessage(getString(R.string.server_issue));
                            }
                        } else {
                            responseUI.setMessage(response.message());
                        }
                        Utility.hideProgressDialog();
                        if (responseUI.getStatus_code() == 1) {
                            // A confirmed save refreshes the customer index before the result is
                            // shown.
                            Utility.customerIndex(activity);
                        }
                        Utility.postExecuteResult(activity, activity, responseUI);
                    }
                });
            }

            @Override
            public void onFailure(@NonNull Call<UpdateGenralResponse> call, @NonNull Throwable t) {
                getAvailableActivity(new IActivityEnabledListener() {
                    @Override
                    public void onActivityEnabled(FragmentActivity activity) {

                        if (t instanceof IOException || t instanceof JsonSyntaxException) {
                            CheckConstraint.getbuilder(activity, activity.getString(R.string.please_connect_to_internet));
                        } else {
                            CheckConstraint.getbuilder(activity, t.getMessage());

                        }
                        Utility.hideProgressDialog();
                    }
                });
            }
        });

    }

    /**
     * Offers the saved image to any app through a chooser, with the bill message and any link as
     * text. The read/write grant flags let the receiving app open the content URI.
     */
    private void image_uri(final Uri uri) {
        if (uri != null) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            if (link != null && !link.isEmpty()) {
                shareIntent.putExtra(Intent.EXTRA_TEXT, send_message + "\n" + link);
            } else
                shareIntent.putExtra(Intent.EXTRA_TEXT, send_message);
            shareIntent.putExtra(Intent.EXTRA_EMAIL, "abc");
            //To Grant permission to access images on the receiving app
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivity(Intent.createChooser(shareIntent, "Share Via"));
        }
    }


    /**
     * Sends the PDF directly to one of two app packages: true picks the first, false the business
     * variant. Any failure to start, including a missing app, is caught and only logged.
     */
    private void image_uri_Whatsapp(final Uri  uri, boolean isWhatsapp) {
        if (uri != null) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            try {
                if (isWhatsapp) {
                    shareIntent.setPackage("com.whatsapp");
                } else {
                    shareIntent.setPackage("com.whatsapp.w4b");
                }
                shareIntent.setType("application/pdf");
                // The recipient id is the country code without "+" followed by mobile1 and the
                // suffix. The default "+91" becomes "91" plus the customer's number.
                String number = SharedPreferencesManager.getSharedString(getActivity(), "country_code", "+91");
                number = number.replaceAll("\\+", "");
                number = number + mobile1;
                number += "@s.whatsapp.net";
                shareIntent.putExtra("jid", number);
                if (link != null && !link.isEmpty()) {
                    shareIntent.putExtra(Intent.EXTRA_TEXT, send_message + "\n" + link);
                } else
                    shareIntent.putExtra(Intent.EXTRA_TEXT, send_message);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // The activity is started only while attached, because this runs from a posted
                // runnable.
                if (getActivity() != null) {
                    getActivity().startActivity(shareIntent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Requests the bill for the transfer's from/to dates and period. It stops without a request
     * when the local id does not map to a server id. The request is kept in
     * billDisplayByDateRequest because BillGenerateCall sends the same object later.
     */
    private void getBillInDateRange() {
        server_cid = new CustomerLocalServer().IDLocaltoServer(getActivity()).get(local_cid);
        if (server_cid == 0)
            return;
        BillDisplayByDateRequest request = billDisplayByDateRequest = new BillDisplayByDateRequest(server_cid, billDisplayTransfer.getTo_date(), billDisplayTransfer.getFrom_date(), billDisplayTransfer.getPeriod());
        Call<BillGetResponse> call;
         if (SharedPreferencesManager.getRole().equalsIgnoreCase("9")){
             UserListInterface apiService = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v6+json");
             call =apiService.BillDisplayServerbyFromDate(request, "/api/agent/generate-bill-from");
        }else {
             UserListInterface apiService = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v4+json");
             call = apiService.BillDisplayServerbyFromDate(request);
        }
        call.enqueue(new Callback<BillGetResponse>() {
            @Override
            public void onResponse(@NonNull Call<BillGetResponse> call, @NonNull Response<BillGetResponse> response) {
                getAvailableActivity(new IActivityEnabledListener() {
                    @Override
                    public void onActivityEnabled(FragmentActivity activity) {

                        // The record button and the progress dialog are released on both success
                        // and failure.
                        invokeCallback(null);
                        if (btnRecordDisableEnabled != null) {
                            btnRecordDisableEnabled.enable();
                        }
                        if (response.isSuccessful()) {
                            be = response.body();
                            if (be != null) {
                                v_share_layout.setVisibility((display_by_id || called_from != null && called_from == Utility.CALLED_FROM_ENUM.ADD_NEW_CUSTOMER) ? View.VISIBLE : View.GONE);
                                showPremuim();
                                rootview.setVisibility(View.VISIBLE);
                                s_4.setVisibility(View.GONE);
                                s_3.setVisibility(View.GONE);
                                s_2.setVisibility(View.GONE);
                                s_1.setVisibility(View.GONE);
                                s_5.setVisibility(View.GONE);
                                // The product rows are kept in products_splitup so the edit dialog
                                // can rebuild the list with extra items appended.
                                products_splitup = be.getProducts();

                                if (products_splitup.size() > 0) {
                                    try {
                                        bdf_invoiceDate.setText(getString(R.string.invoiceDate) + ": " + new DateGeneral().format_date_ui_from_dbNEW(products_splitup.get(0).getCreated_at()));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                if (be.getBill_no() != null && !be.getBill_no().isEmpty()) {
                                    String bill_no_prefix = SharedPreferencesManager.getSharedString(getActivity(), "invoice_pre_fix", "");
                                    if (bill_no_prefix == null)
                                        bill_no_prefix = "";
                                    tv_bill_no.setText(getString(R.string.bill_no) + ": " + bill_no_prefix + be.getBill_no());
                                    tv_bill_no.setVisibility(View.VISIBLE);
                                }
                                if (products_splitup != null && !products_splitup.isEmpty()) {
                                    billAdapter = new BillAdapter(activity, 0, products_splitup);
                                    lv_product_sub_totals.setAdapter(billAdapter);
                                    Utility.setListViewHeightBasedOnChildren(lv_product_sub_totals);
                                }
                                if (be.getCustomer_delivery() != 0) {
                                    v_customer_delivery.setVisibility(View.VISIBLE);

                                    double delivery = be.getCustomer_delivery();
                                    String customer_delivery = String.valueOf(Math.abs(delivery));
                                    tvTotalDeliveryAmt.setText(customer_delivery);
                                    if (delivery < 0) {
                                        tvTotalDelivery.setText(activity.getString(R.string.discount));
                                    } else {
                                        tvTotalDelivery.setText(activity.getString(R.string.total_delivery_amt));
                                    }
                                    rootview.findViewById(R.id.horizontal_line_below_delivery).setVisibility(View.VISIBLE);
                                } else {
                                    v_customer_delivery.setVisibility(View.GONE);
                                    rootview.findViewById(R.id.horizontal_line_below_delivery).setVisibility(View.GONE);
                                }
                                customer_name = be.getCustomer_name();
                                tv_cust_name.setText(getString(R.string.customer_name) + ": " + customer_name);

                                String from_date = be.getFrom();
                                String to_date = be.getTo();
                                String from = "", to = "";
                                try {
                                    from = Utility.format_date_ui_from_db(from_date);
                                    to = Utility.format_date_ui_from_db(to_date);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                total_bill_anount = be.getTotal();
                                tv_bill_date_range.setText(getString(R.string.bill_date_range, from, to));
                                tv_total_amt_label.setText(R.string.total);
                                tv_total_amt.setText(Utility.format_amount_in_cur(total_bill_anount));
                                tv_final_balance_amt_label.setText(R.string.total_amount);
                                double total_balance = be.getPrevious_balance() + total_bill_anount;
                                // In date-range mode, unless the screen was opened after adding a
                                // customer, the generate/edit row appears. Its generate button is
                                // hidden when the bill has neither products nor items.
                                if (!display_by_id && called_from != Utility.CALLED_FROM_ENUM.ADD_NEW_CUSTOMER) {
                                    ll_generate_edit.setVisibility(View.VISIBLE);
                                    if ((products_splitup == null || products_splitup.size() == 0) && (be.getItems() == null || be.getItems().size() == 0)) {
                                        btn_generate.setVisibility(View.GONE);
                                    } else {
                                        btn_generate.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    ll_generate_edit.setVisibility(View.GONE);
                                }
                                tv_final_balance_amt.setText(Utility.format_amount_in_cur(total_balance));
                                tv_prev_balance_amt_label.setText(R.string.prev_balance);
                                tv_prev_balance_amt.setText(Utility.format_amount_in_cur(total_balance - total_bill_anount));

                                // Stores the final balance for the edit dialog, which adds the
                                // extra items' total to it. A previous balance of 380 plus a bill
                                // of 120 gives 500, and 50 of extras then shows 550.
                                billTotal = total_balance;

                                double gst = be.getGst();
                                if (gstType == 1) {
                                    gst_label.setText(R.string.label_cgst_sgst);
                                } else if (gstType == 2) {
                                    gst_label.setText(R.string.label_igst);
                                }
                                gst_amt.setText(Utility.format_amount_in_cur(gst));

                                tv_dist_mob.setText(getString(R.string.mobile_display, mobile));
                                tv_dist_name.setText(dist_name);
                                tv_sig_text.setText(sig_text);

                                String serviceList = "";
                                if (products_splitup != null && products_splitup.size() > 0) {
                                    int i = 1;
                                    for (BillGetResponse.Product_Total pd : products_splitup) {
                                        if (i > 1) {
                                            serviceList += ", ";
                                        }
                                        serviceList += pd.getProduct_name() + " - " + Utility.getCurrencySymbol() + pd.getNet_amount();
                                        i++;
                                    }
                                }

                                final String message_normal = getString(R.string.send_bill, customer_name, from, to, Utility.format_amount_in_curRs(total_bill_anount), serviceList, Utility.format_amount_in_curRs(total_balance), dist_name, sig_text);
                                send_message = message_normal;
                            } else {
                                Toast.makeText(activity, R.string.server_issue, Toast.LENGTH_SHORT).show();
                                activity.onBackPressed();
                            }
                        }
                        Utility.hideProgressDialog();
                    }
                });
            }

            @Override
            public void onFailure(@NonNull Call<BillGetResponse> call, @NonNull Throwable t) {
                getAvailableActivity(new IActivityEnabledListener() {
                    @Override
                    public void onActivityEnabled(FragmentActivity activity) {
                        invokeCallback(null);
                        if (btnRecordDisableEnabled != null) {
                            btnRecordDisableEnabled.enable();
                        }
                        if (t instanceof IOException || t instanceof JsonSyntaxException) {
                            CheckConstraint.getbuilder(activity, activity.getString(R.string.please_connect_to_internet));
                        } else {
                            CheckConstraint.getbuilder(activity, t.getMessage());

                        }
                        Utility.hideProgressDialog();

                    }
                });
            }
        });
    }

    /**
     * Saves the generated bill with the extra items. On success it waits for the customer sync
     * event before it shows the result. On failure it shows the result at once.
     */
    private void saveGeneratedBill() {
        Utility.showProgressDialog(getActivity(), R.string.updating);
        server_cid = new CustomerLocalServer().IDLocaltoServer(getActivity()).get(local_cid);
        editBillItems.size();
        // Sends the extras total as the amount, the transfer's from and to dates, the mapped
        // server id, the extra item list and the period.
        SaveGeneratedBillRequest requests = new SaveGeneratedBillRequest(total, billDisplayTransfer.getFrom_date(), billDisplayTransfer.getTo_date(), server_cid, editBillItems, billDisplayTransfer.getPeriod());
        Call<UpdateGenralResponse> call;
        if (SharedPreferencesManager.getRole().equalsIgnoreCase("9")){
            UserListInterface apiService = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v6+json");
            call =apiService.saveGeneratedBillAgent(requests);
        }else {
            UserListInterface apiService = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v4+json");
            call = apiService.saveGeneratedBill(requests);
        }
        call.enqueue(new Callback<UpdateGenralResponse>() {
            @Override
            public void onResponse(@NonNull Call<UpdateGenralResponse> call, @NonNull Response<UpdateGenralResponse> response) {
                getAvailableActivity(new IActivityEnabledListener() {
                    @Override
                    public void onActivityEnabled(FragmentActivity activity) {
                        UpdateGenralResponse responseUI = new UpdateGenralResponse(0, getString(R.string.issue_received));
                        if (response.isSuccessful()) {
                            UpdateGenralResponse responseServer = response.body();
                            if (responseServer != null) {
                                responseUI = responseServer;
                                if (responseServer.getStatus_code() == 1) {
                                    responseUI.setStatus_code(1);
                                    SharedPreferencesManager.getSharedInt(activity, "did");
                                    responseUI.setMessage(getString(R.string.details_update_success));
                                } else {
                                    responseUI.setMessage(responseServer.getMessage());
                                }
                            } else {
                                responseUI.setMessage(getString(R.string.server_issue));
                            }
                        } else {
                            responseUI.setMessage(response.message());
                        }

                        if (responseUI.getStatus_code() == 1) {
                            Utility.customerIndex(activity);
                        }
                        // Both flags are set on every response, whether the save succeeded or not.
                        Utility.BILL_GENERATE = true;
                        Utility.BILL_SHAKE = true;
                        UpdateGenralResponse finalResponseUI = responseUI;
                        // A failed save shows its message and returns right away, without waiting
                        // for any sync.
                        if (responseUI.getStatus_code() != 1) {
                            Utility.hideProgressDialog();
                            Utility.postExecuteResult(activity, activity, finalResponseUI);
                            return;
                        }
                        // On success the result is shown only after "SYNC_CUSTOMER_COMPLETE"
                        // delivers true. The observer is tied to the activity lifecycle, and the
                        // event is removed after the first true value so a later save does not see
                        // it again.
                        LiveBus.Companion.getInstance().getSingleLiveEvent("SYNC_CUSTOMER_COMPLETE", Boolean.class).observe(getActivity(), aBoolean -> {
                            if (aBoolean) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Utility.postExecuteResult(getActivity(), activity, finalResponseUI);
                                    }
                                });
                                LiveBus.Companion.getInstance().removeEvent("SYNC_CUSTOMER_COMPLETE");
                            }
                        });

                    }
                });
            }

            @Override
            public void onFailure(@NonNull Call<UpdateGenralResponse> call, @NonNull Throwable t) {
                getAvailableActivity(new IActivityEnabledListener() {
                    @Override
                    public void onActivityEnabled(FragmentActivity activity1) {
                        if (t instanceof IOException || t instanceof JsonSyntaxException) {
                            CheckConstraint.getbuilder(activity1, activity1.getString(R.string.please_connect_to_internet));
                        } else {
                            CheckConstraint.getbuilder(activity1, t.getMessage());

                        }
                        Utility.hideProgressDialog();
                    }
                });
            }
        });
    }


}
