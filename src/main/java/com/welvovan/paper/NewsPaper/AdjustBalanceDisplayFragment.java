/*
 * Shows one balance adjustment as a bill-style screen and lets the user share it as text, as an
 * image, through WhatsApp, or send it to a print screen. The adjustment arrives as a serialized
 * AdjustBalanceTransfer in the fragment arguments. loadActivityData fills the amounts and the
 * reason from it, then starts a cursor loader that reads the customer's row by local id.
 * onLoadFinished fills the customer fields and builds send_message, which the text, image and
 * WhatsApp shares attach; the image shares screenshot the bill view. The print handler builds two
 * plain-text layouts from the same fields, so views bound in onCreateView must exist before
 * onActivityCreated writes data into them.
 */
package com.welvovan.paper.NewsPaper;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.welvovan.paper.MyApplication;
import com.welvovan.paper.NewUI.PrintActivity;
import com.welvovan.paper.R;
import com.welvovan.paper.data.DbContract;
import com.welvovan.paper.data.DbHelper;
import com.welvovan.paper.sync.CustomerLocalServer;
import com.cyrovia.common.model.AdjustBalanceTransfer;
import com.cyrovia.common.widget.BaseFragment;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fragment state is written in two stages: loadActivityData sets the adjustment fields, and
 * onLoadFinished sets the customer fields. The share and print click handlers read whatever those
 * stages have stored by the time they run, so a click before the loader delivers sees null
 * customer data.
 */
public class AdjustBalanceDisplayFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, LifecycleOwner {


    private static final int REQUEST_CONNECT_DEVICE = 1;
    /**
     * Request code that onRequestPermissionsResult compares against before it retries the image
     * share; any other code is ignored there.
     */
    private static final int REQUEST_PERMISSION = 101;

    /**
     * Set from the fragment arguments in loadActivityData. Its new balance minus its old balance
     * is the adjustment amount shown and printed everywhere in this fragment.
     */
    private AdjustBalanceTransfer adjustBalance;

    private static final int CUSTOMER_DETAIL_LOADER = 0;


    /**
     * local_cid is the customer row id used in the loader selection, while server_cid is used in
     * the customer_code query. Both stay 0 if reading the arguments fails.
     */
    private int local_cid = 0, server_cid = 0;

    private String mobile1, customer_name, dist_name, mobile, sig_text, billingAddress;

    private static final String TAG = "TAG";

    private TextView tv_cust_name, tv_cust_address, tv_dist_mob, tv_stb_no, tv_final_balance_amt_label, tv_bill_date_range, tv_total_amt, bdf_cust_code, tv_prev_balance_amt_label;

    private TextView  tv_sig_text, bdf_cust_gstin, bdf_dist_gstin;

    private ListView lv_product_sub_totals;

    private TextView tv_dist_name, tv_final_balance_amt, tv_total_amt_label, tv_prev_balance_amt, tv_generate, tv_time_bottom;

    private View finalBalanceView, v_btn_msg_share, v_btn_img_share, v_btn_img_print, btn_msg_whatsApp, v_customer_delivery;

    /**
     * Used only for the printed text. It gets a maximum of two fraction digits in onCreateView and
     * keeps US grouping, so 1250.456 prints as "1,250.46" and 1250.5 as "1,250.5".
     */
    private NumberFormat formatter = NumberFormat.getInstance(Locale.US);

      /**
       * Built only in onLoadFinished and attached to the text, image and WhatsApp shares, so it
       * stays null until the customer load finishes.
       */
      private String send_message;

    /**
     * Projection for the customer loader; the position of each name here must match the COL_ index
     * constants below, or onLoadFinished reads the wrong column.
     */
    private static final String[] DETAIL_COLUMN = {
            "_id",
            "mobile1",
            "mobile2",
            "gst_no",
            "igst_applicable",
            "billing_address",
            "full_name",
    };

    /**
     * Indexes into DETAIL_COLUMN, e.g. position 1 is "mobile1"; COL_MOBILE2 and COL_GST_APPLICABLE
     * point at columns that are loaded but not read here.
     */
    private static final int COL_MOBILE1 = 1;
    private static final int COL_MOBILE2 = 2;

    private static final int COL_GST_NO = 3;

    private static final int COL_GST_APPLICABLE = 4;

    private static final int COL_BILLING_ADDRESS = 5;

    private static final int COL_FULL_NAME = 6;

    private View rootview;

    private String reason;
    private  String from_date_in_ui;

    private String stbNo = null;
    private TextView detail_text_value, amount_text_value;
    private RelativeLayout layout_premuim;

    /**
     * Derived in loadActivityData as twice the stored reminder message type, with a type of 0
     * treated as 1.
     */
    private int Share_bill_id;



    public AdjustBalanceDisplayFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Inflate the layout for this fragment
        rootview = inflater.inflate(R.layout.fragment_adjust_balance_display, container, false);
        // Every view reference below is kept in a field because loadActivityData, onLoadFinished
        // and the bill builders fill or read them after this method returns.
        tv_cust_name = rootview.findViewById(R.id.bdf_cust_name);

        tv_cust_address = rootview.findViewById(R.id.bdf_cust_address);
        bdf_cust_code = rootview.findViewById(R.id.bdf_cust_code);

        tv_generate = rootview.findViewById(R.id.generate);
        detail_text_value = rootview.findViewById(R.id.detail_text_value);

        amount_text_value = rootview.findViewById(R.id.amount_text_value);

        tv_time_bottom = rootview.findViewById(R.id.tv_time);

        tv_bill_date_range = rootview.findViewById(R.id.tv_bill_date_range);


        tv_sig_text = rootview.findViewById(R.id.bdf_sig_text);

        tv_dist_name = rootview.findViewById(R.id.bdf_dist_name);

        LinearLayout rlBix = rootview.findViewById(R.id.rl_bix);
        layout_premuim = rootview.findViewById(R.id.layout_premuim);


        // A non-empty plan end date hides the branding row, the generate label and the premium
        // banner. The same check later decides whether the printed bills end with the
        // bill_generate footer.
        String plan_end_date = SharedPreferencesManager.getSharedString(getActivity(), "plan_end_date");
        if (plan_end_date != null && !plan_end_date.isEmpty()) {
            // Handle the case where plan_end_date is not null or empty

            rlBix.setVisibility(View.GONE);
            tv_generate.setVisibility(View.GONE);
            layout_premuim.setVisibility(View.GONE);

        } else {
            // Handle the case where plan_end_date is null or empty
            rlBix.setVisibility(View.VISIBLE);
            tv_generate.setVisibility(View.VISIBLE);
            layout_premuim.setVisibility(View.VISIBLE);

        }

        Typeface type2 = Typeface.createFromAsset(getActivity().getAssets(), "Anton-Regular.ttf");


        tv_dist_name.setTypeface(type2);
        tv_generate.setTypeface(type2);

        // Tapping the premium banner, which is visible only when no plan end date is stored, opens
        // the premium feature screen.
        layout_premuim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.showPremiumFeature(getActivity(), false);
            }
        });


        bdf_cust_gstin = rootview.findViewById(R.id.bdf_cust_gstin);

        bdf_dist_gstin = rootview.findViewById(R.id.bdf_dist_gstin);
        tv_dist_mob = rootview.findViewById(R.id.bdf_dist_mob);

        tv_stb_no = rootview.findViewById(R.id.bdf_stb_no);

        // The main total row and the previous balance row below include the same item layout, so
        // the label and amount views are looked up inside each included root to get the right
        // pair.
        View actv = rootview.findViewById(R.id.main_sub_total);
        tv_total_amt_label = actv.findViewById(R.id.bdf_li_main_total_name);
        tv_total_amt = actv.findViewById(R.id.bdf_li_main_total_amount);

        View pbiv = rootview.findViewById(R.id.bdf_remaining_amt);
        tv_prev_balance_amt_label = pbiv.findViewById(R.id.bdf_li_total_name);
        tv_prev_balance_amt = pbiv.findViewById(R.id.bdf_li_total_amount);

        v_customer_delivery = rootview.findViewById(R.id.bdf_customer_delivery);


        v_btn_msg_share = rootview.findViewById(R.id.btn_msg_share);
        v_btn_img_share = rootview.findViewById(R.id.btn_image_share);
        v_btn_img_print = rootview.findViewById(R.id.btn_msg_print);
        btn_msg_whatsApp = rootview.findViewById(R.id.btn_msg_whatsApp);
        // Each share button is an included layout holding a pi_text label and a pi_image icon,
        // filled in here with the button's own text and image.
        TextView v_ti_msg_share = v_btn_msg_share.findViewById(R.id.pi_text);
        ImageView v_ii_msg_share = v_btn_msg_share.findViewById(R.id.pi_image);
        v_ti_msg_share.setText(R.string.text);
        v_ii_msg_share.setImageResource(R.drawable.sms);

        TextView v_ti_img_share = v_btn_img_share.findViewById(R.id.pi_text);
        ImageView v_ii_img_share = v_btn_img_share.findViewById(R.id.pi_image);
        v_ti_img_share.setText(R.string.image);
        v_ii_img_share.setImageResource(R.drawable.share);

        TextView v_ti_img_print = v_btn_img_print.findViewById(R.id.pi_text);
        ImageView v_ii_img_print = v_btn_img_print.findViewById(R.id.pi_image);
        v_ti_img_print.setText(R.string.print);
        v_ii_img_print.setImageResource(R.mipmap.receipt_printer);

        TextView v_ti_mgs_whatsApp =  btn_msg_whatsApp.findViewById(R.id.pi_text);
        ImageView v_ii_mgs_whatsApp = btn_msg_whatsApp.findViewById(R.id.pi_image);
        v_ti_mgs_whatsApp.setText(R.string.whatsApp);
        v_ii_mgs_whatsApp.setImageResource(R.mipmap.whatsapp);




        // Must run before any bill text is built, because getBillUni and getBillAscii format
        // amounts with this formatter.
        formatter.setMaximumFractionDigits(2);

        String d = Utility.getCurrentDate();

        // The "sent on" footer shows the time the view was created, not the time of the later
        // share.
        tv_time_bottom.setText(getString(R.string.sent_on, d));


        // Sends only send_message through the system chooser; no image is attached on this path.
        v_btn_msg_share.setOnClickListener(v ->
                getAvailableActivity(new BaseFragment.IActivityEnabledListener() {
                    @Override
                    public void onActivityEnabled(FragmentActivity activity) {

                        MyApplication.sendLog("Message Button In Bill Share");
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, send_message);
                        AdjustBalanceDisplayFragment.this.startActivity(Intent.createChooser(intent, "Choose App "));

                    }
                })
        );

        v_btn_img_share.setOnClickListener(v ->
                getAvailableActivity(new BaseFragment.IActivityEnabledListener() {
                    @Override
                    public void onActivityEnabled(FragmentActivity activity) {

                        MyApplication.sendLog("Image Button In Bill Share");

                        // On API 32 and below, storage permission is checked first. The permission
                        // popup appears only when both write and read are denied, and otherwise
                        // the image is shared. Newer versions skip the check and share at once.
                        if ((Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2)) {
                            if ((ContextCompat.checkSelfPermission(getActivity(), WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) && (ContextCompat.checkSelfPermission(getActivity(), READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED)) {
                                Utility.showdialogWritePermissionPopup(getActivity(), false);

                            } else {
                                share();
                            }
                        } else {
                            share();
                        }
                    }
                })

        );

        v_btn_img_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAvailableActivity(new BaseFragment.IActivityEnabledListener() {
                    @Override
                    public void onActivityEnabled(FragmentActivity activity) {

                        MyApplication.sendLog("Print Button In Bill Share");

                        // PrintActivity receives both renderings of the bill: the centered layout
                        // under "print" and the fixed-width String.format layout under
                        // "printAscii".
                        startActivity(new Intent(activity, PrintActivity.class)
                                .putExtra("print", getBillUni())
                                .putExtra("printAscii", getBillAscii())
                        );
                    }
                });

            }
        });

        btn_msg_whatsApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAvailableActivity(new BaseFragment.IActivityEnabledListener() {
                    @Override
                    public void onActivityEnabled(FragmentActivity activity) {

                        MyApplication.sendLog("Whatsapp Button In Bill Share");


                        // Same storage check as the image share. Past it, when
                        // whatsappBusinessInstalledOrNot returns false the regular WhatsApp
                        // package is used directly; otherwise the user chooses between the two
                        // apps in a dialog.
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
                            if ((ContextCompat.checkSelfPermission(getActivity(), WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) && (ContextCompat.checkSelfPermission(getActivity(), READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED)) {
                                Utility.showdialogWritePermissionPopup(getActivity(), false);


                            } else {


                                if(!Utility.whatsappBusinessInstalledOrNot(getActivity())) {

                                    shareWhatsapp(true);
                                }else {
                                    showdialogWhatsapps();

                                }
                            }
                        } else {


                            if(!Utility.whatsappBusinessInstalledOrNot(getActivity())) {

                                shareWhatsapp(true);
                            }else {
                                showdialogWhatsapps();

                            }
                        }
                    }

                });
            }
        });


        finalBalanceView = rootview.findViewById(R.id.bdf_final_balance_amt);
        tv_final_balance_amt_label = finalBalanceView.findViewById(R.id.bdf_li_total_name);
        tv_final_balance_amt = finalBalanceView.findViewById(R.id.bdf_li_total_amount);

        lv_product_sub_totals = rootview.findViewById(R.id.lv_sub_product);
        View emptyview = rootview.findViewById(R.id.bdf_tv_empty_list);
        // The list shows the empty view as long as no adapter rows exist.
        lv_product_sub_totals.setEmptyView(emptyview);




        rootview.setVisibility(View.VISIBLE);


        return rootview;
    }



    /**
     * Dialog that lets the user pick an app: the business row calls shareWhatsapp(false), which
     * targets com.whatsapp.w4b, and the regular row calls shareWhatsapp(true), which targets
     * com.whatsapp. Each row dismisses the dialog before sharing. A transparent window background
     * lets the layout's own shape show.
     */
    private void showdialogWhatsapps() {
        Dialog bottomSheetDialog = new Dialog(getActivity());
        LayoutInflater factory = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialog = factory.inflate(R.layout.bottomsheet_whatsapp_share, null, false);
        bottomSheetDialog.setContentView(dialog);

        bottomSheetDialog.setCancelable(true);

        if (bottomSheetDialog.getWindow() != null) {
            bottomSheetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        LinearLayout ll_whatsapp_business = dialog.findViewById(R.id.ll_whatsapp_business);
        LinearLayout ll_whatsapp = dialog.findViewById(R.id.ll_whatsapp);

        ll_whatsapp_business.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                shareWhatsapp(false);
            }
        });

        ll_whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                shareWhatsapp(true);
            }
        });

        bottomSheetDialog.show();
    }

    /**
     * On a grant for REQUEST_PERMISSION the image share runs again. On a denial where Android no
     * longer shows a rationale, which follows a "don't ask again" choice, the app's system
     * settings page opens; otherwise a short toast reports the denial.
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
     * Does nothing until onLoadFinished has set customer_name. It screenshots the bill_screen
     * view, stores the bitmap through Utility.getstoreUri and hands the returned Uri to image_uri.
     */
    private void share() {
        Bitmap bitmap;
        if (customer_name != null && !customer_name.isEmpty()) {
            View v = rootview.findViewById(R.id.bill_screen);
            v.setDrawingCacheEnabled(true);
            bitmap = Utility.screenShot(v);

            // Every character that is not an ASCII letter or digit is removed from customer_name.
            // "\Q" makes each matched character a literal in replaceAll, so "R.K. Shah" becomes
            // "RKShah" instead of "." matching everything. The field itself is overwritten, so
            // later bill text uses the stripped name.
            Pattern ps = Pattern.compile("[^a-zA-Z0-9]");

            Matcher ms = ps.matcher(customer_name);

            while (ms.find()) {
                String matchText = ms.group();

                matchText = "\\Q" + matchText;
                customer_name = customer_name.replaceAll(matchText, "");
            }


            // The image file name is the stripped name plus a local timestamp in
            // yyyy.MM.dd.HH.mm.ss, so repeated shares of the same customer get distinct names.
            Uri uri = Utility.getstoreUri(
                    bitmap, customer_name + "_" + new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss", Locale.US).format(new Date()), getActivity());
            image_uri(uri);
        }
    }

    /**
     * Builds the same screenshot and file name as share(), then passes show_popup on as the choice
     * between the regular app (true) and the business app (false).
     */
    private void shareWhatsapp(boolean show_popup) {
        Bitmap bitmap;
        if (customer_name != null && !customer_name.isEmpty()) {
            View v = rootview.findViewById(R.id.bill_screen);
            v.setDrawingCacheEnabled(true);
            bitmap = Utility.screenShot(v);

            Pattern ps = Pattern.compile("[^a-zA-Z0-9]");

            Matcher ms = ps.matcher(customer_name);
            while (ms.find()) {
                String matchText = ms.group();

                matchText = "\\Q" + matchText;
                customer_name = customer_name.replaceAll(matchText, "");
            }
            Uri uri = Utility.getstoreUri(bitmap,
                    customer_name + "_" + new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss", Locale.US).format(new Date()), getActivity());
            image_uri_Whatsapp(uri, show_popup);
        }
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // Runs after onCreateView, so every view field used by loadActivityData is already bound.
        loadActivityData();
    }

    /**
     * Fills the parts of the bill that do not need the database, then starts the customer loader,
     * whose callback fills the rest.
     */
    private void loadActivityData() {
        String parent_role = SharedPreferencesManager.getSharedString(getActivity(), "parent_role");
        // The print button is shown only when the user's role or the parent role is "3".
        if (SharedPreferencesManager.getRole().equalsIgnoreCase("3")
                || parent_role.equalsIgnoreCase("3")) {
            v_btn_img_print.setVisibility(View.VISIBLE);
        }else{
            v_btn_img_print.setVisibility(View.GONE);

        }


        // Any exception in this block is logged and the rest of the block is skipped, which leaves
        // the amounts unset and local_cid at 0 for the loader.
        try {

            adjustBalance = (AdjustBalanceTransfer) getArguments().getSerializable(Utility.ADJUSTMENT_SEND_TAG);
            reason = adjustBalance.getComment();
            // Only the text between the first and the last "~" is kept, e.g. "x~Late fee~y"
            // becomes "Late fee"; a comment with fewer than two "~" is shown whole.
            if (reason.contains("~")) {
                int startIndex = reason.indexOf("~");
                int lastIndex = reason.lastIndexOf("~");


                if (lastIndex > startIndex)
                    reason = reason.substring(startIndex + 1, lastIndex);
            }
            detail_text_value.setText(reason);
            // The adjustment amount is new minus old balance: old 500 and new 650 show 150, while
            // old 650 and new 500 show -150.
            amount_text_value.setText(Utility.format_amount_in_cur(adjustBalance.getNew_balance() - adjustBalance.getOld_balance()));
            from_date_in_ui = adjustBalance.getAdjustDate();

            // The adjust date is shown through the database-to-UI date format; from_date_in_ui
            // keeps the raw stored value for send_message.
            tv_bill_date_range.setText(Utility.format_date_ui_from_db(adjustBalance.getAdjustDate()));
            tv_total_amt_label.setText(R.string.total);
            tv_total_amt.setText(Utility.format_amount_in_cur(adjustBalance.getNew_balance()-adjustBalance.getOld_balance()));
            tv_final_balance_amt_label.setText(R.string.total_amount);
            tv_final_balance_amt.setText(Utility.format_amount_in_cur(adjustBalance.getNew_balance()));
            tv_prev_balance_amt_label.setText(R.string.prev_balance);
            tv_prev_balance_amt.setText(Utility.format_amount_in_cur(adjustBalance.getOld_balance()));

            if (adjustBalance != null) {
                server_cid = adjustBalance.getCid();
                // Converts the server customer id into the local row id through the map returned
                // by CustomerLocalServer, because the loader selects by local _id.
                local_cid = new CustomerLocalServer().IDServertoLocal(getActivity()).get(server_cid);
            }

        } catch (Exception e) {
            Log.d(TAG, "onActivityCreated: Received in BillDisplay" + e.getMessage());
        }


        dist_name = SharedPreferencesManager.getSmsDisplayNameAsDistributor();
        mobile = SharedPreferencesManager.getSmsDisplayNumber();
        sig_text = SharedPreferencesManager.getSharedString(getActivity(), "sig_text");
        if (!TextUtils.isEmpty(sig_text)) {
            rootview.findViewById(R.id.card_sig_1).setVisibility(View.VISIBLE);
        } else {
            rootview.findViewById(R.id.card_sig_1).setVisibility(View.GONE);
        }
        // An empty display name is replaced by the no_name string, so the header and printed bills
        // never start with a blank name.
        if (dist_name.equals("")) {
            dist_name = getString(R.string.no_name);
        }

        tv_dist_mob.setText(getString(R.string.mobile_display, mobile));
        tv_dist_name.setText(dist_name);

        tv_sig_text.setText(sig_text);


        int rType = SharedPreferencesManager.getSharedInt(getActivity(), "reminder_message_type");
        // A stored type of 0 counts as 1, so type 0 gives 2 and type 3 gives 6.
        rType = rType == 0 ? rType + 1 : rType;
        Share_bill_id = rType * 2;


        // Loader id CUSTOMER_DETAIL_LOADER routes the callbacks below; the selection uses
        // local_cid, which must be set before this call.
        if (getActivity() != null)
            getLoaderManager().initLoader(CUSTOMER_DETAIL_LOADER, null, this);


    }





    /**
     * Only CUSTOMER_DETAIL_LOADER is handled. Any other id, or a fragment without an activity,
     * returns null.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        switch (i) {
            case CUSTOMER_DETAIL_LOADER: {
                if (getActivity() != null) {
                    // local_cid is an int, so concatenation yields e.g. "_id = 42", and at most
                    // that one customer row matches.
                    String selectionDetail = "_id = " + local_cid;

                    return new CursorLoader(getActivity(),
                            DbContract.customer_Entry.CONTENT_URI,
                            DETAIL_COLUMN,
                            selectionDetail,
                            null,
                            null);
                }
            }

        }
        return null;
    }

    /**
     * Fills the customer part of the bill from the first cursor row and builds send_message, which
     * the share buttons depend on.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (getActivity() != null) {

            switch (loader.getId()) {
                case CUSTOMER_DETAIL_LOADER: {
                    // With no matching row, the customer fields stay null but send_message is
                    // still built below, with a null customer name.
                    if (data == null || data.getCount() == 0) {
                    } else {
                        data.moveToFirst();
                        mobile1 = data.getString(COL_MOBILE1);
                        customer_name = data.getString(COL_FULL_NAME);
                        billingAddress = data.getString(COL_BILLING_ADDRESS);
                        if (billingAddress != null && !billingAddress.isEmpty()) {
                            // The address line appears only when a billing address exists;
                            // otherwise the view is hidden so it takes no space.
                            tv_cust_address.setText(getString(R.string.address) + " :- " + billingAddress);
                            tv_cust_address.setVisibility(View.VISIBLE);
                        } else {
                            tv_cust_address.setVisibility(View.GONE);
                        }
                        tv_cust_name.setText(customer_name);


                        String gstin = data.getString(COL_GST_NO);
                        if (!TextUtils.isEmpty(stbNo)) {
                            // Removes square brackets, backslashes and double quotes, so a stored
                            // value like ["AB12"] shows as AB12.
                            stbNo = stbNo.replaceAll("]", "").replaceAll("\\[", "").replaceAll("\\\\", "").replaceAll("\"", "");
                        }
                        if (!TextUtils.isEmpty(stbNo)) {
                            tv_stb_no.setVisibility(View.VISIBLE);
                        }


                        if (gstin != null && gstin.length() > 0) {
                            bdf_cust_gstin.setVisibility(View.VISIBLE);
                            bdf_cust_gstin.setText(getString(R.string.label_gstin) + gstin);
                        }

                        // The vendor GSTIN comes from preferences with "" as default, so an unset
                        // value keeps the row hidden.
                        String dis_gstin = SharedPreferencesManager.getSharedString(getActivity(), "vendor_gst_no", "");
                        if (dis_gstin.length() > 0) {
                            bdf_dist_gstin.setVisibility(View.VISIBLE);
                            bdf_dist_gstin.setText(getString(R.string.label_gstin) + dis_gstin);
                        }


                        // Sets and shows the customer code label. The bill builders later copy
                        // that label's text, so the code reaches printed bills only after this
                        // call.
                        getCustomerCode();

                    }

                 // Arguments fill the adjustMessage placeholders in order: name, raw adjust date,
                 // adjustment amount, reason, new balance, distributor name and signature.
                 send_message = getString(R.string.adjustMessage, customer_name, from_date_in_ui,
                         Utility.format_amount_in_curRs(adjustBalance.getNew_balance()-adjustBalance.getOld_balance()), reason,
                            Utility.format_amount_in_curRs(adjustBalance.getNew_balance()),
                            dist_name, sig_text);


                    break;
                }

            }
        }
    }



    /**
     * Reads customer_code by server_cid from the customer table and shows "<label>: <code>" in
     * bdf_cust_code, or hides the view when the code is empty. The cursor is read from its first
     * row only.
     */
    private String getCustomerCode() {
        String customerCode = "";
        String query1 = "SELECT customer_code FROM customer where server_cid = " + server_cid;
        Cursor cursorCode = DbHelper.instance.getWritableDatabase()
                .rawQuery(query1, null);
        if (cursorCode != null && cursorCode.getCount() > 0) {
            cursorCode.moveToFirst();
            customerCode = cursorCode.getString(cursorCode.getColumnIndexOrThrow("customer_code"));
        }
        cursorCode.close();
        if (customerCode != null && !customerCode.isEmpty()) {
            bdf_cust_code.setVisibility(View.VISIBLE);
            bdf_cust_code.setText(getString(R.string.customer_code) + ": " + customerCode);
        } else {
            bdf_cust_code.setVisibility(View.GONE);
        }


        return customerCode;
    }


    /**
     * Sends the stored image together with send_message through a chooser. The read and write
     * grant flags let the receiving app open the Uri. A null Uri means nothing is sent, and any
     * failure only prints a stack trace.
     */
    private void image_uri(Uri uri) {
        if (uri != null) {
            try {
                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                share.putExtra(Intent.EXTRA_TEXT, send_message);
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                share.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivity(Intent.createChooser(share, "Share Via"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Targets one WhatsApp package directly instead of a chooser. Regular true means com.whatsapp
     * and false means com.whatsapp.w4b. A null Uri sends nothing, and errors such as the app being
     * absent only print a stack trace.
     */
    private void image_uri_Whatsapp(Uri uri, boolean Regular) {
        if (uri != null) {


            Intent watsappIntent = new Intent(Intent.ACTION_SEND);

            try {

                if(Regular) {
                    watsappIntent.setPackage("com.whatsapp");

                }else {
                    watsappIntent.setPackage("com.whatsapp.w4b");

                }

                watsappIntent.setType("image/*");


                watsappIntent.putExtra("jid",
                        SharedPreferencesManager.getSharedString(getActivity(), "country_code", "+91").replaceAll("\\+", "")+mobile1 + "@s.whatsapp.net");
// Here put message to be sent
                watsappIntent.putExtra(Intent.EXTRA_TEXT, send_message);
                watsappIntent.putExtra(Intent.EXTRA_STREAM, uri);
                watsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // The intent is started from the activity only while the fragment is attached.
                if (getActivity() != null) {
                    getActivity().startActivity(watsappIntent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }



    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    /**
     * Builds the print text with Utility.center and Utility.format, top to bottom. The order is
     * shop header, date, customer block, a dashed table holding the adjustment row, then the
     * previous and new balances and a footer. Without an adjustment it returns a fixed message.
     */
    private String getBillUni() {

        if (adjustBalance != null) {


            String dateStr = adjustBalance.getAdjustDate();
            String date = "";
            // A date that fails to parse leaves the date line with an empty value instead of
            // stopping the bill.
            try {
                date = Utility.format_date_ui_from_db(dateStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            StringBuilder billText = new StringBuilder();

            String namePrint = "";
            // Names longer than 36 characters are split into two centered lines. A 40-character
            // name prints as 36 characters and then 4, and everything past 36 always goes on the
            // second line.
            int cha = 36;
            if (dist_name.length() > cha) {
                namePrint = Utility.center(dist_name.substring(0, cha)) +
                        "\n" + Utility.center(dist_name.substring(cha, dist_name.length()) + "\n");
                billText.append(namePrint);
            } else {
                namePrint = Utility.center(dist_name + "\n");
                billText.append(namePrint);
            }


            String mobilePrint = Utility.center(mobile) + "\n";


            billText.append(mobilePrint);


            String addressSource = SharedPreferencesManager.getSharedString(getActivity(), "address");
            addressSource = TextUtils.isEmpty(addressSource) ? "" : Utility.center(addressSource) + "\n";
            billText.append(addressSource);

            String vgst_no = SharedPreferencesManager.getSharedString(getActivity(), "vendor_gst_no");
            vgst_no = TextUtils.isEmpty(vgst_no) ? "" : getString(R.string.label_gstin) + ": " + vgst_no + "\n";
            billText.append(vgst_no);

            String date_str = getString(R.string.date_str) + ": " + date + "\n";
            billText.append(date_str);

            String cust_name_print = getString(R.string.customer_name) + ": " + customer_name + " \n";
            billText.append(cust_name_print);

            // The mobile line is added only when the customer row had mobile1.
            String cust_mob_print = mobile1;

            if (!TextUtils.isEmpty(cust_mob_print)) {
                cust_mob_print = getString(R.string.mobile) + ": " + mobile1 + " \n";
                billText.append(cust_mob_print);
            }

            String customer_adr = "";
            if (!TextUtils.isEmpty(billingAddress)) {
                customer_adr = getString(R.string.address) + ": " + billingAddress;
                // Address lines longer than 32 characters are split once at 32. With a 9-character
                // "Address: " prefix and a 30-character address, the 39 characters print as 32 and
                // then 7.
                if (customer_adr.length() > 32) {
                    billText
                            .append(customer_adr.substring(0, 32) + "\n")
                            .append(customer_adr.substring(32) + "\n");
                } else {
                    billText.append(getString(R.string.address) + ": " + billingAddress + "\n");
                }
            }

            // The customer code line comes from the on-screen label text, which getCustomerCode
            // fills after the loader finishes.
            if (!TextUtils.isEmpty(bdf_cust_code.getText().toString())) {

                customer_adr = Utility.centerAsciiRemoveSpace(bdf_cust_code.getText().toString()) + " \n";
                billText.append(customer_adr);
            }

            if (!TextUtils.isEmpty(stbNo)) {

                customer_adr = Utility.center(getString(R.string.setup_box_number) + " :- " + stbNo) + " \n";
                billText.append(customer_adr);
                tv_stb_no.setVisibility(View.VISIBLE);
            }

            // The same 26-dash separator frames the heading, the adjustment row and the balance
            // block.
            String line = "--------------------------\n";
            billText.append(line);


            String headings = Utility.format(getString(R.string.detail_text), getString(R.string.amount)) + "\n";


            billText.append(headings);

            billText.append(line);

            // The single table row pairs the parsed reason with the unrounded difference formatted
            // to two decimals, e.g. 650 - 500 prints as "150".
            String reasontxt = Utility.format(reason, formatter.format(adjustBalance.getNew_balance() - adjustBalance.getOld_balance())) + "\n";

            billText.append(reasontxt);

            billText.append(line);




            String prev_balance_amt = getString(R.string.prev_balance) + ":";
            String prev_balance_amt_value = formatter.format(adjustBalance.getOld_balance());
            String prevBlAmt = Utility.format(prev_balance_amt, prev_balance_amt_value) + "\n";
            billText.append(prevBlAmt);

            String final_balance_amt = getString(R.string.total_amount) + ":";
            String final_balance_amt_value = formatter.format(adjustBalance.getNew_balance());
            String finalBlAmt = Utility.format(final_balance_amt, final_balance_amt_value) + "\n";
            billText.append(finalBlAmt);

            billText.append(line);

            String generatedon = Utility.center(getString(R.string.generatedOn) + ":" + Utility.getCurrentDateTimeDDMMYYYY()) + "\n";
            billText.append(generatedon);


            // The bill_generate footer is appended only without a stored plan end date, matching
            // the branding row hidden in onCreateView.
            String plan_end_date = SharedPreferencesManager.getSharedString(getActivity(), "plan_end_date");
            if (plan_end_date == null || plan_end_date.isEmpty()) {
                String billing_efficiently = Utility.center(getString(R.string.bill_generate));
                billText.append(billing_efficiently);
            }

            return billText.toString();


        }
        return "Bill Not Available";

    }


    /**
     * Builds the same bill as getBillUni with fixed String.format widths instead of Utility
     * centering and formatting. The name is centered on one line, the set-top box line is omitted,
     * and it returns the same fixed message without an adjustment.
     */
    private String getBillAscii() {
        if (adjustBalance != null) {


            String dateStr = adjustBalance.getAdjustDate();
            String date = "";
            try {
                date = Utility.format_date_ui_from_db(dateStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            StringBuilder bill_text = new StringBuilder();

            String name_print = Utility.centerAscii(dist_name) + "\n";
            bill_text.append(name_print);

            String mobilePrint = Utility.centerAscii(mobile) + "\n";
            bill_text.append(mobilePrint);

            String addressSource = SharedPreferencesManager.getSharedString(getActivity(), "address");
            addressSource = TextUtils.isEmpty(addressSource) ? "" : Utility.centerAscii(addressSource) + "\n";
            bill_text.append(addressSource);

            String vgst_no = SharedPreferencesManager.getSharedString(getActivity(), "vendor_gst_no");
            vgst_no = TextUtils.isEmpty(vgst_no) ? "" : getString(R.string.label_gstin) + ": " + vgst_no + "\n";
            bill_text.append(vgst_no);

            String date_str = getString(R.string.date_str) + ": " + date + "\n";
            bill_text.append(date_str);

            String cust_name_print = getString(R.string.customer_name) + ": " + customer_name + " \n";
            bill_text.append(cust_name_print);

            String cust_mob_print = mobile1;

            if (!TextUtils.isEmpty(cust_mob_print)) {
                cust_mob_print = getString(R.string.mobile) + " : " + mobile1 + " \n";
                bill_text.append(cust_mob_print);
            }

            String customer_adr = "";

            if (!TextUtils.isEmpty(billingAddress)) {
                customer_adr = getString(R.string.address) + ": " + billingAddress;
                if (customer_adr.length() > 32) {
                    bill_text.append(customer_adr.substring(0, 32) + "\n").append(customer_adr.substring(32) + "\n");
                } else {
                    bill_text.append(getString(R.string.address) + ": " + billingAddress + "\n");
                }
            }

            if (!TextUtils.isEmpty(bdf_cust_code.getText().toString())) {
                customer_adr = Utility.centerAsciiRemoveSpace(bdf_cust_code.getText().toString()) + " \n";
                bill_text.append(customer_adr);
            }

            if (!TextUtils.isEmpty(stbNo)) {
                tv_stb_no.setVisibility(View.VISIBLE);
            }






            String line = "--------------------------\n";
            bill_text.append(line);


            // "%1$-15s %2$4s" left-pads the heading to 15 characters and right-aligns the amount
            // heading in at least 4, e.g. "Detail" becomes "Detail" plus 9 spaces, then one space,
            // then the amount label.
            String headings = String.format("%1$-15s %2$4s", getString(R.string.detail_text), getString(R.string.amount)) + "\n";


            bill_text.append(headings);

            bill_text.append(line);

            // The reason is padded to 21 characters but not cut, so a longer reason pushes the
            // amount to the right.
            String reasontxt = String.format("%1$-21s %2$4s", reason, formatter.format(adjustBalance.getNew_balance() - adjustBalance.getOld_balance())) + "\n";

            bill_text.append(reasontxt);

            bill_text.append(line);


            String prev_balance_amt = getString(R.string.prev_balance) + ":";
            String prev_balance_amt_value = formatter.format(adjustBalance.getOld_balance());
            // Label padded to 17, one space, amount right-aligned in 14, giving 32 characters per
            // line. "Prev Balance:" (13 characters) gets 4 spaces, and "1,250.5" gets 7 leading
            // spaces.
            String prevBlAmt = String.format("%1$-17s %2$14s", prev_balance_amt, prev_balance_amt_value) + "\n";
            bill_text.append(prevBlAmt);

            String final_balance_amt = getString(R.string.total_amount) + ":";
            String final_balance_amt_value = formatter.format(adjustBalance.getNew_balance());
            String finalBlAmt = String.format("%1$-17s %2$14s", final_balance_amt, final_balance_amt_value) + "\n";
            bill_text.append(finalBlAmt);

            bill_text.append(line);

            // Pads the generated-on line to at least 31 characters without centering it.
            String generatedon = String.format("%1$-31s", getString(R.string.generatedOn) + ":" + Utility.getCurrentDateTimeDDMMYYYY()) + "\n";
            bill_text.append(generatedon);

            String plan_end_date_or = SharedPreferencesManager.getSharedString(getActivity(), "plan_end_date");
            if (plan_end_date_or == null || plan_end_date_or.isEmpty()) {
                // Fixed spacing of three spaces before and eight after stands in for centering the
                // footer in this layout.
                String billing_efficiently = "   " + getString(R.string.bill_generate) + "        ";
                bill_text.append(billing_efficiently);
            }
            return bill_text.toString();

        }
        return "Bill Not Available";
    }


}
