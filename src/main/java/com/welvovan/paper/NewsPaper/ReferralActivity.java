/*
 * Shows the referral screen. Earnings and the referral code come from shared preferences, invite
 * counts come from the server, and buttons share an invitation through WhatsApp or WhatsApp
 * Business. onCreate fills in placeholder values and starts api_call. That request's callback then
 * starts getStats on both success and failure, so the two requests run one after the other. The
 * terms URL and the share tagline come from the first response and are stored in fields. The terms
 * link and the WhatsApp Business button read those fields when tapped, so until the response
 * arrives they see null and an empty string. A failure of either request shows a message through
 * CheckConstraint.
 */
package com.welvovan.paper.NewsPaper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welvovan.paper.R;
import com.welvovan.paper.service.UserListInterface;
import com.welvovan.paper.service.UserListService;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonSyntaxException;
import com.cyrovia.common.model.InviteStatResponse;
import com.cyrovia.common.model.ReferalResponse;

import java.io.IOException;
import java.net.URLEncoder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReferralActivity extends AppCompatActivity {

    private String referralCode;
    private String mobile_no;
    private Toolbar toolbar;
    private TextView tv_mobile_referal;
    private TextView tv_earnings;
    private TextView tv_view_tc;
    private String url_TnC;
    private TextView tv_refer_code;
    /**
     * Replaced by the server tagline in api_call. The WhatsApp Business button sends whatever
     * value this holds at the moment it is tapped.
     */
    private String send_message = "";
    private Button iv_whatsap, iv_whatsapBusiness;
    private ScrollView scrollView;
    /**
     * Both fields refer to this activity. The anonymous listeners and callbacks use them because
     * inside those classes "this" would mean the inner class.
     */
    private Activity mActivity = this;
    private Context mContext = this;
    private TextView totalpremium, totalsignup;
    private TextView tv_update_paytm;

    @SuppressLint({"SetTextI18n", "CutPasteId"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral);

        toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle(R.string.shareBix42);
        }

        totalpremium = findViewById(R.id.total_premium);
        totalsignup = findViewById(R.id.total_signup);
        scrollView = findViewById(R.id.parent_layout);
        scrollView.smoothScrollTo(0, 0);
        tv_mobile_referal = findViewById(R.id.tv_intro_label);
        tv_refer_code = findViewById(R.id.tv_refer_code);
        tv_earnings = findViewById(R.id.tv_earning);
        tv_view_tc = findViewById(R.id.tv_view_t_and_c);
        tv_update_paytm = findViewById(R.id.tv_view_details);
        iv_whatsap = findViewById(R.id.iv_whatsap);
        iv_whatsapBusiness = findViewById(R.id.iv_whatsapBusiness);


        // The mobile number is also the fallback shown as the referral code when no code is
        // stored.
        mobile_no = SharedPreferencesManager.getSharedString(mContext, "mobile");
        referralCode = SharedPreferencesManager.getSharedString(mContext, "KEY_REFERRAL_CODE");
        String earning = SharedPreferencesManager.getSharedString(mContext, "key_earnings");
        // A stored value that is not a number makes parseDouble throw NumberFormatException; a
        // null or empty value shows 0 instead.
        if (earning != null && !earning.isEmpty()) {
            double earn_val = Double.parseDouble(earning);
            tv_earnings.setText(getString(R.string.earning) + " " + Utility.format_amount_in_cur(earn_val));
        } else {
            tv_earnings.setText(getString(R.string.earning) + " 0");
        }

        if (referralCode != null && !referralCode.isEmpty()) {
            tv_refer_code.setText(getString(R.string.referal_code_label) + referralCode);
        } else {
            tv_refer_code.setText(getString(R.string.referal_code_label) + mobile_no);
        }
        // Placeholders shown until getStats receives counts with status code 1; otherwise they
        // stay at 0.
        totalsignup.setText(getString(R.string.invited_friends_signup, "0"));
        totalpremium.setText(getString(R.string.invited_friends_premium, "0"));
        // The request is asynchronous, so its callbacks run after onCreate has finished setting up
        // the listeners below.
        api_call();

        // A button is made visible only if its package is installed; otherwise it keeps the
        // visibility the layout gives it.
        if (Utility.isPackageExisted(this, Utility.WHATSAPP_PACKAGE)) {
            iv_whatsap.setVisibility(View.VISIBLE);
        }
        if (Utility.isPackageExisted(this, Utility.WHATSAPP_BUSINESS_PACKAGE)) {
            iv_whatsapBusiness.setVisibility(View.VISIBLE);
        }

        // This button sends a fixed message, not the server tagline. It logs the analytics event
        // before showing the chooser. setPackage limits the chooser to the WhatsApp package.
        iv_whatsap.setOnClickListener(view -> {
            String message = "I have a good news for your business ! \uD83D\uDCBC You can generate Automatic Bills\uD83E\uDDFE, Send Reminder SMS\uD83D\uDCF2, Collect Payment Online\uD83D\uDCB3 and manage your customers on \uD83D\uDCF1\uD83D\uDDA5\uFE0F. Install Bix-Paper Billing App now! - https://app.example/I_am_using_this-BestBillingApp";

            Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
            whatsappIntent.setType("text/plain");

            Bundle bundle = new Bundle();
            bundle.putString("Referred_BY_WHATSAPP", "yes");
            FirebaseAnalytics.getInstance(mContext).logEvent("Referral", bundle);

            whatsappIntent.setPackage(Utility.WHATSAPP_PACKAGE);
            whatsappIntent.putExtra(Intent.EXTRA_TEXT, message);
            startActivity(Intent.createChooser(whatsappIntent, "Share with"));
        });

        // Unlike the WhatsApp button, this one sends send_message, which is still empty if
        // api_call has not yet returned successfully.
        iv_whatsapBusiness.setOnClickListener(view -> {
            getPackageManager();
            Intent whatsappBusinessIntent = new Intent(Intent.ACTION_SEND);
            whatsappBusinessIntent.setType("text/plain");

            Bundle bundle = new Bundle();
            bundle.putString("Referred_BY_WHATSAPP_BUSINESS", "yes");
            FirebaseAnalytics.getInstance(mContext).logEvent("Referral", bundle);

            whatsappBusinessIntent.setPackage(Utility.WHATSAPP_BUSINESS_PACKAGE);
            whatsappBusinessIntent.putExtra(Intent.EXTRA_TEXT, send_message);
            startActivity(Intent.createChooser(whatsappBusinessIntent, "Share with"));
        });
        // url_TnC is null if the user taps before the first response has set it.
        tv_view_tc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, TermsAndConditionActivity.class);
                intent.putExtra(Utility.SEND_TnC_URL, url_TnC);
                startActivity(intent);
            }
        });
        // Opens a dialog offering the two WhatsApp apps, using a formatted message and a send URL
        // instead of a share intent.
        TextView referralTV = findViewById(R.id.referralTV);
        referralTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showdialogWhatsapps();
            }
        });
        tv_update_paytm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, MyReferralActivity.class));
            }
        });

        // Logged on every onCreate, which includes each time the activity is recreated.
        Bundle bundle = new Bundle();
        bundle.putString("Referral_SCREEN_OPEN", "yes");
        FirebaseAnalytics.getInstance(mContext).logEvent("Referral", bundle);
    }

    /**
     * Each option dismisses the dialog, then opens an api.whatsapp.com send URL with the message
     * URL-encoded, pinned to one package. Any exception is caught and printed, including
     * ActivityNotFoundException when that app is absent and the encoding exception.
     */
    private void showdialogWhatsapps() {
        Dialog bottomSheetDialog = new Dialog(this);

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // A null root is used because the dialog receives the view through setContentView rather
        // than through a parent.
        @SuppressLint("InflateParams") View dialog = layoutInflater.inflate(R.layout.bottomsheet_whatsapp_share, null, false);
        bottomSheetDialog.setContentView(dialog);
        bottomSheetDialog.setCancelable(true);
        // getWindow can return null, so the transparent background is applied only when a window
        // exists.
        if (bottomSheetDialog.getWindow() != null)
            bottomSheetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LinearLayout ll_whatsapp_business = dialog.findViewById(R.id.ll_whatsapp_business);
        LinearLayout ll_whatsapp = dialog.findViewById(R.id.ll_whatsapp);

        ll_whatsapp_business.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                // toNumber is empty, so the URL carries the phone parameter with no value.
                String toNumber = "";
                String message = "I have a good news for your business ! \uD83D\uDCBC" + "\n\n You can generate *Automatic Bills*\uD83E\uDDFE, *Send Reminder SMS*\uD83D\uDCF2, *Collect Payment Online*\uD83D\uDCB3 ```and manage your customers on``` \uD83D\uDCF1\uD83D\uDDA5\uFE0F." + "\n\n Install Bix-Paper Billing App now! - https://app.example/I_am_using_this-BestBillingApp";
                Intent sendIntent = new Intent("android.intent.action.VIEW");
                try {
                    // URLEncoder turns spaces into "+" and emoji into percent-encoded UTF-8 bytes;
                    // for example, "good news" becomes "good+news".
                    String url = "https://api.whatsapp.com/send?phone=" + toNumber + "&text=" + URLEncoder.encode(message, "UTF-8");
                    sendIntent.setPackage("com.whatsapp.w4b");
                    sendIntent.setData(Uri.parse(url));
                    startActivity(sendIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        ll_whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                String toNumber = "";
                String message = "I have a good news for your business ! \uD83D\uDCBC" + "\n\n You can generate *Automatic Bills*\uD83E\uDDFE, *Send Reminder SMS*\uD83D\uDCF2, *Collect Payment Online*\uD83D\uDCB3 ```and manage your customers on``` \uD83D\uDCF1\uD83D\uDDA5\uFE0F." + "\n\n Install Bix-Paper Billing App now! - https://app.example/I_am_using_this-BestBillingApp";
                Intent sendIntent = new Intent("android.intent.action.VIEW");
                try {
                    String url = "https://api.whatsapp.com/send?phone=" + toNumber + "&text=" + URLEncoder.encode(message, "UTF-8");
                    sendIntent.setPackage(Utility.WHATSAPP_PACKAGE);
                    sendIntent.setData(Uri.parse(url));
                    startActivity(sendIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        bottomSheetDialog.show();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button, enabled in onCreate, closes the screen.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void api_call() {
        // Each request passes its own media type string: this one the v4 type, getStats the v6
        // type.
        UserListService.createService(UserListInterface.class, "application/x.cyrovia.v4+json").ref_earnings().enqueue(new Callback<ReferalResponse>() {
            @Override
            public void onResponse(Call<ReferalResponse> call, Response<ReferalResponse> response) {
                // getStats runs first on every response, successful or not. The scroll view is
                // made visible here but not in onFailure.
                getStats();
                scrollView.setVisibility(View.VISIBLE);
                if (response.isSuccessful()) {
                    ReferalResponse referalResponse = response.body();
                    // A successful response with no body is treated like an unsuccessful one and
                    // shows no_referal_available.
                    if (referalResponse != null) {
                        url_TnC = referalResponse.getUrl();
                        send_message = referalResponse.getTagline();
                    } else {
                        tv_mobile_referal.setText(R.string.no_referal_available);
                    }
                } else {
                    tv_mobile_referal.setText(R.string.no_referal_available);
                }
            }

            @Override
            public void onFailure(Call<ReferalResponse> call, Throwable t) {
                getStats();
                // Network errors (IOException) and malformed bodies (JsonSyntaxException) both
                // show the connect-to-internet message; any other throwable shows its own message.
                if (t instanceof IOException || t instanceof JsonSyntaxException) {
                    CheckConstraint.getbuilder(mContext, mContext.getString(R.string.please_connect_to_internet));
                } else {
                    CheckConstraint.getbuilder(mContext, t.getMessage());
                }
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Passes the base context through LocaleHelper.onAttach before the activity uses it, so
        // resources are resolved from the context that call returns.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    private void getStats() {
        UserListService.createService(UserListInterface.class, "application/x.cyrovia.v6+json").getInviteStat().enqueue(new Callback<InviteStatResponse>() {
            @Override
            public void onResponse(Call<InviteStatResponse> call, Response<InviteStatResponse> response) {
                // The checks short-circuit in order: a successful call, then a body that is
                // present, then status code 1. Only when all three hold are the two placeholders
                // replaced.
                if (response.isSuccessful() && response.body() != null && response.body().getStatusCode().intValue() == 1) {
                    totalsignup.setText(getString(R.string.invited_friends_signup, response.body().getData().getReferrerUserCount().toString()));
                    totalpremium.setText(getString(R.string.invited_friends_premium, response.body().getData().getPaidUserCount().toString()));
                }
            }

            @Override
            public void onFailure(Call<InviteStatResponse> call, Throwable t) {
                // Errors are mapped to messages the same way as in api_call.
                if (t instanceof IOException || t instanceof JsonSyntaxException) {
                    CheckConstraint.getbuilder(mContext, mContext.getString(R.string.please_connect_to_internet));
                } else {
                    CheckConstraint.getbuilder(mContext, t.getMessage());
                }
            }
        });
    }

}
