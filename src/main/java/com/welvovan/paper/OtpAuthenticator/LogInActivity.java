/*
 * Runs a phone-number sign-in screen: the user picks a dialling code and enters a number, the
 * server reports whether an account exists, and the screen switches to a password step or a
 * one-time-code step. Each step ends in a Retrofit call whose successful reply is packed into an
 * AccountManager-style result Intent for Utility.finishLogin; the code step first deletes the
 * local database through ResetDbTask. Fields carry state between the steps: currentView picks
 * back-button behaviour, isOnLogIn marks the password step, roleName feeds the password request,
 * and otpTaken holds the code returned by the send call. Install-referrer campaign data read at
 * creation travels with the existence check.
 */
package com.welvovan.paper.OtpAuthenticator;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatCallback;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.welvovan.paper.MyApplication;
import com.welvovan.paper.NewsPaper.CheckConstraint;
import com.welvovan.paper.NewsPaper.Forgot_Password;
import com.welvovan.paper.NewsPaper.LocaleHelper;
import com.welvovan.paper.NewsPaper.MarshMallowPermission;
import com.welvovan.paper.NewsPaper.SharedPreferencesManager;
import com.welvovan.paper.NewsPaper.TermsAndConditionActivity;
import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.R;
import com.welvovan.paper.data.DbHelper;
import com.welvovan.paper.service.UserListInterface;
import com.welvovan.paper.service.UserListService;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonSyntaxException;
import com.cyrovia.common.model.CountryInfomation;
import com.cyrovia.common.model.LoginRequestRent;
import com.cyrovia.common.model.LoginResponse;
import com.cyrovia.common.model.SendOTP;
import com.cyrovia.common.model.SignRequestNew;
import com.cyrovia.common.model.UpdateGenralResponse;
import com.cyrovia.common.model.VerifyUserExistResponse;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hosts an AppCompatDelegate on a FragmentActivity so a Toolbar can act as the action bar; every
 * title and up-button change in this class goes through mDelegate rather than the activity itself.
 */
public class LogInActivity extends FragmentActivity implements AppCompatCallback {

    /**
     * These public keys name extras: within this class ARG_AUTH_TYPE is read from the launching
     * Intent and PARAM_USER_PASS labels the secret put in the result bundle, which is the typed
     * password on the password path and the entered code on the code path.
     */
    public final static String ARG_ACCOUNT_NAME = "DISTRIBUTOR_NAME";
    public final static String KEY_ERROR_MESSAGE = "ERR_MSG";
    public final static String PARAM_USER_PASS = "USER_PASS";
    public static final String ARG_ACCOUNT_TYPE = "ACCOUNT_TYPE";
    public static final String ARG_AUTH_TYPE = "AUTH_TYPE";
    public static final String ARG_IS_ADDING_NEW_ACCOUNT = "IS_ADDING_ACCOUNT";
    /**
     * Compared against the request code in onActivityResult; only this request with RESULT_OK
     * finishes the login there.
     */
    private static final int COMPLETE_PROFILE_REQUEST = 1001;
    private static final int RC_HINT = 1003;
    /**
     * Static, so the last server id survives across instances of this activity; it is set from the
     * existence check or from the code-verification reply when the user has no name yet.
     */
    private static String userID = "";


    private final String TAG = this.getClass().getSimpleName();
    /**
     * Resend countdown, created in setUpUiForVerify, started through startTimer and cancelled
     * either by its own tick or by showMobileView on the password step.
     */
    private MyCount counter;
    private Context mContext;
    private Button btlogin;
    private ImageView app_icon;
    private EditText etmobileno;
    private EditText etpassword;
    private TextView tvloginotppassword;
    private TextView forgot_password;
    private TextView txt_generate_otp;
    private TextView txt_subheading;
    private TextView txt_resendTime;
    private TextView txt_send;
    private TextView txt_resendTime_value;
    private TextView tv_user;
    private TextView tv_user4;
    private LinearLayout llpassword;
    private LinearLayout llgenerateotp;
    private RelativeLayout layout_enter_mobile;
    private RelativeLayout layout_verify;
    private Toolbar toolbar;
    private String mAuthTokenType;
    private MarshMallowPermission marshMallowPermission;
    private String mobNo = "";
    private TextView tvthemestatement;
    private int did;
    /**
     * True while the password is shown as plain text; flipped only by the touch listener on the
     * field's right-hand drawable.
     */
    private boolean toggleState = false;
    /**
     * Set once the existence check routes to the password step; saved across recreation and read
     * by showMobileView and onBackPressed to decide which layout and which back behaviour apply.
     */
    private boolean isOnLogIn = false;
    /**
     * Written by formatTime and read immediately after by MyCount.onTick; holds the seconds left
     * within the current minute, 0 to 59.
     */
    private long seconds;
    /**
     * Role sent with the password login; starts at 3 and is replaced by the role from the
     * existence check before the password step is shown.
     */
    private int roleName = 3;
    /**
     * 1 is mobile entry, 2 is code verification, 3 is role selection; restored from saved state
     * before the views are built and then rewritten by each show method.
     */
    private int currentView = 1;
    /**
     * Messaging registration token filled asynchronously; verifyUserExist persists it when present
     * and falls back to the stored copy when it has not arrived yet.
     */
    private String token;
    private EditText et_pincode;
    private Button btgenerateotp;
    /**
     * Message of a successful send-code reply; the Send button verifies only when a 6-character
     * entry equals it, and it is emptied when sending fails.
     */
    private String otpTaken = "";
    private AppCompatDelegate mDelegate;
    private Button btnext;
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks;
    private FrameLayout fl_countryCode;
    private TextView txt_country_code;
    private FrameLayout fl_mobile_no;
    private boolean hintBool;

    private static final String ACTION_FINISHED_SYNC = "com.welvovan.paper.ShopManager.ACTION_FINISHED_SYNC";

    /**
     * Listens on the local broadcast action otp and is registered only between onResume and
     * onPause; it fills the code box from the message extra and calls verifyOtp one second later,
     * without the otpTaken comparison the Send button makes.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("otp")) {
                final String message =
                        intent.getStringExtra("message");
                et_pincode.setText(message);
                // Handler() binds to the main looper that delivers local broadcasts, so this::run,
                // which calls verifyOtp, also runs on the main thread.
                new Handler().postDelayed(this::run, 1000);
            }
        }

        private void run() {
            verifyOtp();
        }
    };
    /**
     * Dialling code sent with the existence check and stored on the password path; only the
     * country dialog changes it, and it starts at +91 to match the initial label.
     */
    private String countryCode = "+91";
    private String countryName = "India";
    private InstallReferrerClient referrerClient;
    /**
     * Campaign fields filled by setUrl and the referrer callback; they start empty, the instant
     * flag starts at "0", and they are sent as they stand if the referrer reply has not arrived
     * when Next is pressed.
     */
    private String ad_network = "";
    private String application_id = "com.welvovan.paper";
    private String campaign_source = "";
    private String campaign_medium = "";
    private String campaign_term = "";
    private String campaign_content = "";
    private String campaign_name = "";
    private String referrer_click_time = "";
    private String app_install_time = "";
    private String instant_experience_launched = "0";
    /**
     * Becomes true on the first edit of the password field and is never set back to false.
     */
    private boolean isSendPassword;
    /**
     * Last keyboard state seen by the layout listener, so the policy links are hidden or shown
     * only when the state changes, not on every layout pass.
     */
    private boolean isKeyboardShowing;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            currentView = savedInstanceState.getInt("state", 1);
            isOnLogIn = savedInstanceState.getBoolean("isOnLogIn", false);
            mobNo = savedInstanceState.getString("mobile", "");
        }
        // The delegate owns the content view and the support action bar, so findViewById works on
        // its layout and getSupportActionBar is asked of mDelegate.
        mDelegate = AppCompatDelegate.create(this, this);
        mDelegate.setContentView(R.layout.activity_log_in);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        mDelegate.setSupportActionBar(toolbar);
        mContext = this;
        txt_send = findViewById(R.id.txt_send);

        // Before requesting the permission, check if you
        // already have it or not
        if (Build.VERSION.SDK_INT >= 34) {
            // Notifications permission is asked for only on API level 34 and above and only when
            // not yet granted, with request code 100.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED)
                // If the permission is not granted yet
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.POST_NOTIFICATIONS}, 100);
        }
        // The referrer client answers asynchronously; until its OK result arrives the campaign
        // fields keep their defaults, and FEATURE_NOT_SUPPORTED or SERVICE_UNAVAILABLE leave them
        // untouched.
        referrerClient = InstallReferrerClient.newBuilder(this).build();
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        // Connection established
                        try {
                            // getInstallReferrer can throw RemoteException, caught below so a
                            // failed read leaves the fields as they were.
                            ReferrerDetails response = referrerClient.getInstallReferrer();
                            String install_source = response.getInstallReferrer();
                            // Referrer timestamps are in seconds and Date wants milliseconds, so
                            // 1,700,000,000 becomes 1,700,000,000,000; a zero means no time was
                            // reported and nothing is formatted or stored.
                            long referrer_click = response.getReferrerClickTimestampSeconds();
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                            if (referrer_click != 0) {
                                referrer_click_time = dateFormat.format(new Date(referrer_click * 1000));
                                SharedPreferencesManager.setSharedString(mContext, "referrer_click_time", referrer_click_time);
                            }
                            long app_install_time_stamp = response.getInstallBeginTimestampSeconds();
                            if (app_install_time_stamp != 0) {
                                app_install_time = dateFormat.format(new Date(app_install_time_stamp * 1000));
                                SharedPreferencesManager.setSharedString(mContext, "app_install_time", app_install_time);
                            }

                            // The instant flag moves to "1" only when the referrer says an instant
                            // experience was launched, but it is stored either way.
                            if (response.getGooglePlayInstantParam())
                                instant_experience_launched = "1";
                            SharedPreferencesManager.setSharedString(mContext, "instant_experience_launched", instant_experience_launched);

                            // Fall back to the stored branch link when the install referrer carries no source
                            String link_source = setUrl(install_source);
                            // setUrl returns the campaign_source field, so a source found by an
                            // earlier call also counts as present and blocks the branch-link
                            // fallback.
                            if(link_source == null || link_source.isEmpty()){
                                String branch_link = SharedPreferencesManager.getSharedString(LogInActivity.this,"branch_link","");
                                if(branch_link != null && !branch_link.isEmpty())
                                    setUrl(branch_link);
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        // API not available on the current Play Store app.
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        // Connection couldn't be established.
                        break;
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
            }
        });

        // These two policy links are hidden while the soft keyboard is open, by the global layout
        // listener below.
        tv_user = findViewById(R.id.tv_user);
        tv_user4 = findViewById(R.id.tv_user4);
        tv_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent download_link = new Intent(LogInActivity.this, TermsAndConditionActivity.class);
                    download_link.putExtra(Utility.SEND_TnC_URL, getString(R.string.link_privacy));
                    startActivity(download_link);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        tv_user.setPaintFlags(tv_user.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        txt_generate_otp = (TextView) findViewById(R.id.txt_generate_otp);
        LinearLayout rl_main = (LinearLayout) findViewById(R.id.rl_main);
        // Runs on every layout pass; the keyboard counts as open when the hidden part of the
        // window exceeds 15% of the root height, e.g. root 2000 px with visible bottom 1200 px
        // gives 800 px, above the 300 px threshold.
        rl_main.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rl_main.getWindowVisibleDisplayFrame(r);
                int screenHeight = rl_main.getRootView().getHeight();

                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - r.bottom;

                if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
                    // keyboard is opened
                    if (!isKeyboardShowing) {
                        isKeyboardShowing = true;
                        tv_user.setVisibility(View.GONE);
                        tv_user4.setVisibility(View.GONE);
                    }
                } else {
                    // keyboard is closed
                    if (isKeyboardShowing) {
                        isKeyboardShowing = false;
                        // Showing the links again is posted 100 ms later on the main looper, while
                        // hiding happens at once.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tv_user.setVisibility(View.VISIBLE);
                                tv_user4.setVisibility(View.VISIBLE);
                            }
                        }, 100L);
                    }
                }
            }
        });

        // The currency lookup only logs the reply's data on success; a failure is ignored and
        // nothing on the screen depends on it.
        Call<CountryInfomation> call = UserListService.createService(UserListInterface.class).getcurrency();
        call.enqueue(new Callback<CountryInfomation>() {
            @Override
            public void onResponse(Call<CountryInfomation> call, Response<CountryInfomation> response) {
                if (response.isSuccessful()) {
                    Log.d("dta", "" + response.body().getData());
                }
            }

            @Override
            public void onFailure(Call<CountryInfomation> call, Throwable t) {

            }
        });
        marshMallowPermission = new MarshMallowPermission(this);
        mAuthTokenType = getIntent().getStringExtra(ARG_AUTH_TYPE);
        // The auth token type falls back to Bearer when the launching Intent carries no
        // ARG_AUTH_TYPE extra.
        if (mAuthTokenType == null) {
            mAuthTokenType = "Bearer";
        }
        fl_countryCode = findViewById(R.id.fl_country_code);
        txt_country_code = findViewById(R.id.txt_country_code);
        // The label starts at +91 to match countryCode; the entries of countryCodeArray must stay
        // in the order that showDialogCountry maps by index.
        txt_country_code.setText("🇮🇳 " + countryCode);
        String[] countryCodeArray = {"🇮🇳 India(+91)", "🇳🇵 Nepal(+977)", "🇧🇩 Bangladesh(+880)"};
        ArrayAdapter arrayAdapter = new ArrayAdapter(this, R.layout.spinner_layout1, countryCodeArray);
        txt_country_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogCountry(arrayAdapter);
            }
        });

        setUpUiForEnterMobile();

        setUpUiForVerify();


        // Restores the step saved by onSaveInstanceState; a value other than 1, 2 or 3 shows no
        // step.
        if (currentView == 1)
            showMobileView();
        else if (currentView == 2)
            showVerifyView();
        else if (currentView == 3)
            showSelectRoleView();

        // These run after the restored step, so the Next button and number rows are shown and the
        // password row hidden whatever step was restored.
        btnext.setVisibility(View.VISIBLE);
        llpassword.setVisibility(View.GONE);
        forgot_password.setVisibility(View.GONE);
        fl_mobile_no.setVisibility(View.VISIBLE);
        fl_countryCode.setVisibility(View.VISIBLE);
    }

    // Reads the campaign parameters of an install referrer or link and stores them
    private String setUrl(String install_source) {

        // A referrer usually arrives as a bare query string such as utm_source=a&utm_medium=b, so
        // when the decoded text holds no http: or https: the raw source is put behind a fixed
        // https URL and decoded once, letting Uri.parse expose the parameters.
        try {
            String url = URLDecoder.decode(install_source, "UTF-8");
            if(!url.contains("http:") && !url.contains("https:"))
            {
                url = URLDecoder.decode("https://www.app.example/page.html?"+install_source, "UTF-8");
            }
            Uri uri = Uri.parse(url);

            // Names are matched by substring in this order, so the first matching branch wins:
            // utm_source fills campaign_source, utm_campaign reaches the campaign branch, and a
            // name holding none of the words is ignored. Each match is also written to shared
            // preferences under a link_ key.
            Set<String> paramNames = uri.getQueryParameterNames();

            if (paramNames != null) {
                Iterator<String> iterator = paramNames.iterator();
                while (iterator.hasNext()) {
                    String paramName = iterator.next();
                    if (paramName.contains("source")) {
                        campaign_source = uri.getQueryParameter(paramName);
                        SharedPreferencesManager.setSharedString(mContext, "link_source", campaign_source);
                    } else if (paramName.contains("medium")) {
                        campaign_medium = uri.getQueryParameter(paramName);
                        SharedPreferencesManager.setSharedString(mContext, "link_medium", campaign_medium);
                    } else if (paramName.contains("term")) {
                        campaign_term = uri.getQueryParameter(paramName);
                        SharedPreferencesManager.setSharedString(mContext, "link_term", campaign_term);

                    } else if (paramName.contains("campaign")) {
                        campaign_name = uri.getQueryParameter(paramName);
                        SharedPreferencesManager.setSharedString(mContext, "link_name", campaign_name);
                    } else if (paramName.contains("content")) {
                        campaign_content = uri.getQueryParameter(paramName);
                        SharedPreferencesManager.setSharedString(mContext, "link_content", campaign_content);
                    } else if (paramName.contains("anid")) {
                        ad_network = uri.getQueryParameter(paramName);
                        SharedPreferencesManager.setSharedString(mContext, "link_network", ad_network);

                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Returns the field, not a local, so it reports a source from this or any earlier call and
        // is empty only if none was ever found.
        return campaign_source;
    }

    /**
     * Shows the dialling-code list in a reveal-animated dialog; a tap sets countryCode and the
     * flagged label, and both a tap and Cancel close the dialog through Utility.revealShow with
     * the reverse animation.
     */
    private void showDialogCountry(ArrayAdapter arrayAdapter) {
        final View dialogView = LayoutInflater.from(LogInActivity.this).inflate(R.layout.dialog_role, null, false);
        ListView rolesList = dialogView.findViewById(R.id.lv_roles);
        rolesList.setAdapter(arrayAdapter);
        AlertDialog.Builder builder = new AlertDialog.Builder(LogInActivity.this);
        builder.setView(dialogView).setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Utility.revealShow(dialogView, true, null);
            }
        });
        dialogView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.revealShow(dialogView, false, dialog);
            }
        });
        rolesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // The label defaults to +91; index 0 sets +91 and indexes 1 and 2 set their own
                // codes, so the positions must match countryCodeArray in onCreate.
                String countryCodeV = "🇮🇳 +91";
                if (i == 0) {
                    countryCode = "+91";
                } else if (i == 1) {
                    countryCode = "+977";
                    countryCodeV = "🇳🇵 +977";
                } else if (i == 2) {
                    countryCode = "+880";
                    countryCodeV = "🇧🇩 +880";
                }
                txt_country_code.setText(countryCodeV);
                Utility.revealShow(dialogView, false, dialog);
            }
        });
        // A transparent window background leaves only the inflated dialog view visible; showing is
        // wrapped so a failure is printed instead of thrown.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected final void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("state", currentView);
        outState.putBoolean("isOnLogIn", isOnLogIn);
        if (!TextUtils.isEmpty(etmobileno.getText()))
            outState.putString("mobile", etmobileno.getText().toString());
    }

    /**
     * Logs the number in with role 3 after a code was accepted on the device; the request holds
     * only the number and role as Long values, so the field text must parse as a number. A known
     * user gets a result Intent finished through ResetDbTask, and a user with no name goes to
     * CompleteProfileActivity.
     */
    private void verifyOtp() {
        Utility.showProgressDialog(this, R.string.login_progress_label);
        Map<String, Long> map = new HashMap<>();
        map.put("mobile", Long.valueOf(etmobileno.getText().toString()));
        map.put("role_name", 3L);
        try {
            UserListInterface apiService =
                    UserListService.createService(UserListInterface.class, "application/x.cyrovia.v8+json");

            Call<LoginResponse> call = apiService.verifyOtp(map);
            call.enqueue(new Callback<LoginResponse>() {
                             @Override
                             public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                                 Utility.hideProgressDialog();
                                 if (response.isSuccessful()) {
                                     LoginResponse loginResponse = response.body();
                                     final Bundle res = new Bundle();
                                     // A status_code of 0 is a refusal whose message is shown; any
                                     // other value is treated as success.
                                     if (loginResponse.getStatus_code() == 0) {
                                         CheckConstraint.getbuilder(LogInActivity.this, loginResponse.getMessage());
                                     } else {
                                         // A reply without a name marks an incomplete profile: the
                                         // server id goes into userID and did, and
                                         // CompleteProfileActivity receives role 3, that id and
                                         // the typed number.
                                         if (loginResponse.getName() == null || loginResponse.getName().isEmpty()) {
                                             userID = loginResponse.getDid() + "";
                                             did = loginResponse.getDid();
                                             Intent intent = new Intent(LogInActivity.this, CompleteProfileActivity.class);
                                             intent.putExtra("role_name", "3");
                                             intent.putExtra(Utility.CUSTOMER_ID, userID);
                                             intent.putExtra(Utility.MOBILENO, etmobileno.getText().toString());
                                             startActivity(intent);
                                         } else {
                                             // The result follows AccountManager key names with a
                                             // fixed account type; the auth token comes from the
                                             // reply and the profile fields go into a nested
                                             // bundle under KEY_USERDATA.
                                             res.putString(AccountManager.KEY_ACCOUNT_NAME, etmobileno.getText().toString());
                                             res.putString(AccountManager.KEY_ACCOUNT_TYPE, "com.cyrovia");
                                             res.putString(AccountManager.KEY_AUTHTOKEN, loginResponse.getToken());

                                             Bundle bundle = new Bundle();
                                             bundle.putInt("did", loginResponse.getDid());
                                             bundle.putString("mobile", loginResponse.getMobileNo());
                                             bundle.putString("name", loginResponse.getName());
                                             bundle.putString("signature_text", loginResponse.getSignature_text());
                                             bundle.putString("paytm", loginResponse.getPaytm());
                                             bundle.putString("vpa", loginResponse.getVpa());
                                             bundle.putString("earnings", loginResponse.getEarnings());
                                             bundle.putString("role_name", loginResponse.getRole_name());
                                             bundle.putString("parent_role", loginResponse.getParent_role());
                                             bundle.putString("address", loginResponse.getAddress());
                                             bundle.putString("KEY_MOBILE_PARENT", loginResponse.getParentMobile());
                                             bundle.putString("referral_code", loginResponse.getReferral_code());
                                             bundle.putString("country_code", loginResponse.getCountry_code());
                                             bundle.putInt(SharedPreferencesManager.KEY_AUTOMATIC_BILLING, loginResponse.getBilling_type_flag());
                                             bundle.putString("currency_name", loginResponse.getCurrency_name());
                                             bundle.putString("currency_symbol", loginResponse.getCurrency_symbol());
                                             bundle.putString("currency_position", loginResponse.getCurrency_position());
                                             bundle.putString("message_name", loginResponse.getMessage_name());
                                             bundle.putString("message_number", loginResponse.getMessage_number());
                                             bundle.putString("plan_end_date", loginResponse.getPlan_end_date());
                                             bundle.putInt("grace_period", loginResponse.getGrace_period());
                                             // Bank fields are copied only when an account name is
                                             // present, and the cred flag is set to 1 in shared
                                             // preferences at the same time; otherwise those keys
                                             // are absent from the bundle.
                                             if(loginResponse.getBank_acc_name() != null && !loginResponse.getBank_acc_name().isEmpty()) {
                                                 bundle.putString("bank_acc_name", loginResponse.getBank_acc_name());
                                                 bundle.putString("bank_acc_no", loginResponse.getBank_acc_no());
                                                 bundle.putString("ifsc", loginResponse.getBank_ifsc());
                                                 SharedPreferencesManager.setSharedInt(LogInActivity.this,"cred",1);
                                             }
                                             res.putBundle(AccountManager.KEY_USERDATA, bundle);
                                             res.putString(LogInActivity.PARAM_USER_PASS, et_pincode.getText().toString());

                                             final Intent intent = new Intent();
                                             intent.putExtras(res);
                                             // ResetDbTask runs on a new pool with 60 core
                                             // threads, 80 maximum and an 80-slot queue; shutdown
                                             // right after submitting still lets the submitted
                                             // task run to the end, after which the pool's threads
                                             // stop.
                                             final LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>(80);
                                             ThreadPoolExecutor executor = new ThreadPoolExecutor(60, 80, 10, TimeUnit.SECONDS, queue);
                                             new ResetDbTask(intent).executeOnExecutor(executor);
                                             executor.shutdown();
                                         }
                                     }
                                 } else {
                                     CheckConstraint.getbuilder(LogInActivity.this, response.message());
                                 }
                             }

                             @Override
                             public void onFailure(Call<LoginResponse> call, Throwable t) {
                                 btlogin.setEnabled(true);
                                 // IOException, such as no connection, and JsonSyntaxException, an
                                 // unparseable body, both show the connect-to-internet text; any
                                 // other throwable shows its own message.
                                 if (t instanceof IOException || t instanceof JsonSyntaxException) {
                                     CheckConstraint.getbuilder(LogInActivity.this, getString(R.string.please_connect_to_internet));
                                 } else {
                                     CheckConstraint.getbuilder(LogInActivity.this, t.getMessage());
                                 }
                                 Utility.hideProgressDialog();
                             }
                         }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the verification views and wires Send and Resend; Resend starts grey, unclickable and
     * disabled until MyCount enables it. It reads etmobileno, so setUpUiForEnterMobile must have
     * run first.
     */
    private void setUpUiForVerify() {
        layout_verify = (RelativeLayout) findViewById(R.id.layout_verify);
        txt_resendTime = (TextView) findViewById(R.id.txt_resendTime);
        txt_resendTime.setTextColor(Color.LTGRAY);
        txt_resendTime.setClickable(false);
        txt_resendTime.setEnabled(false);
        txt_resendTime_value = (TextView) findViewById(R.id.txt_resendTime_value);
        et_pincode = findViewById(R.id.pinview1);

        // The timer runs for one hour ticking each second, but formatTime keeps seconds modulo 60
        // and onTick cancels at 1, so the visible wait is about one minute: 3,599,000 ms left
        // shows 59, and at 3,541,000 ms 3541 % 60 = 1 ends it.
        counter = new MyCount(60 * 60 * 1000, 1000);

        String otpSub = getString(R.string.enterOtpSubTitle);
        // At this point the field holds at most a restored number, so showVerifyView rebuilds the
        // same subtitle once the number has been entered.
        otpSub = otpSub.replaceAll("#mobile#", etmobileno.getText().toString());
        txt_subheading = (TextView) findViewById(R.id.txt_subheading);
        txt_subheading.setText(otpSub);

        txt_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The code must be exactly 6 characters after trimming; with 6 characters and an
                // empty otpTaken, meaning no successful send, the tap does nothing, and with a
                // different otpTaken it shows invalid_otp.
                String otp = et_pincode.getText().toString().trim();
                if (otp.length() == 6) {
                    if (!otpTaken.isEmpty()) {
                        if (otpTaken.equals(otp)) {
                            verifyOtp();
                        } else {
                            Toast.makeText(LogInActivity.this, getString(R.string.invalid_otp), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(LogInActivity.this, getString(R.string.invalid_otp), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Resend can be tapped only after the countdown enables it; a successful send locks it
        // again and restarts the timer.
        txt_resendTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                get_otp_api_call();
            }
        });
    }

    @Override
    protected void onResume() {
        // The receiver is registered on resume and removed on pause, so auto-filled codes are
        // handled only while this screen is in front, and each registration is paired with one
        // removal.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(receiver, new IntentFilter("otp"));
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    /**
     * Requests a login code for the typed number with otp_type login-otp and the v4 media type,
     * behind a progress dialog that is dismissed on every outcome.
     */
    private void get_otp_api_call() {
        final ProgressDialog pd = new ProgressDialog(LogInActivity.this);
        pd.setMessage(getString(R.string.updating));
        pd.show();
        Map<String, Long> map = new HashMap<>();
        map.put("mobile", Long.parseLong(etmobileno.getText().toString()));

        String mediaType = "application/x.cyrovia.v4+json";
        SendOTP sendOTP = new SendOTP(etmobileno.getText().toString());
        sendOTP.setOtp_type("login-otp");

        final UserListInterface apiService =
                UserListService.createService(UserListInterface.class, mediaType);

        Call<UpdateGenralResponse> call = apiService.GetOTP(sendOTP);
        call.enqueue(new Callback<UpdateGenralResponse>() {
            @Override
            public void onResponse(Call<UpdateGenralResponse> call, Response<UpdateGenralResponse> response) {
                // generalResponse starts as a failure; only a successful HTTP reply whose body has
                // status_code 1 turns it into success, and every other case just sets the message:
                // server_issue for a null body, the HTTP status text for an error reply.
                UpdateGenralResponse generalResponse = new UpdateGenralResponse(0, getString(R.string.issue_received));
                if (response.isSuccessful()) {
                    UpdateGenralResponse responseG = response.body();
                    if (responseG != null) {
                        if (responseG.getStatus_code() == 1) {
                            generalResponse.setStatus_code(1);
                            generalResponse.setMessage(responseG.getMessage());
                        } else {
                            generalResponse.setMessage(responseG.getMessage());
                        }
                    } else {
                        generalResponse.setMessage(getString(R.string.server_issue));
                    }
                } else {
                    generalResponse.setMessage(response.message());
                }
                Utility.dismissProgressDialog(LogInActivity.this, pd);
                // On success the reply's message becomes otpTaken for the Send check, the resend
                // link is locked and the countdown restarted; on status 0 otpTaken is cleared and
                // the result goes to Utility.postExecuteResult.
                if (generalResponse.getStatus_code() == 1) {
                    otpTaken = generalResponse.getMessage();
                    txt_resendTime.setTextColor(Color.LTGRAY);
                    txt_resendTime_value.setText("01:00");
                    txt_resendTime.setClickable(false);
                    txt_resendTime.setEnabled(false);
                    startTimer();
                } else if (generalResponse.getStatus_code() == 0) {
                    otpTaken = "";
                    Utility.postExecuteResult(LogInActivity.this, LogInActivity.this, generalResponse);
                }
            }

            @Override
            public void onFailure(Call<UpdateGenralResponse> call, Throwable t) {
                if (t instanceof IOException || t instanceof JsonSyntaxException) {
                    CheckConstraint.getbuilder(LogInActivity.this, getString(R.string.please_connect_to_internet));
                } else {
                    CheckConstraint.getbuilder(LogInActivity.this, t.getMessage());
                }
                Utility.dismissProgressDialog(LogInActivity.this, pd);
            }
        });
    }

    /**
     * Sets step 1 and shows the mobile layout; when isOnLogIn is true it turns that layout into
     * the password step with a disabled number field and stops any running countdown.
     */
    private void showMobileView() {
        currentView = 1;
        if (mDelegate.getSupportActionBar() != null) {
            mDelegate.getSupportActionBar().setTitle(R.string.enter_mobile);
            mDelegate.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        layout_enter_mobile.setVisibility(View.VISIBLE);
        layout_verify.setVisibility(View.GONE);
        if (isOnLogIn) {
            etmobileno.setEnabled(false);
            // The watcher only warns with mobile_length_check once the text passes 10 characters;
            // it does not shorten the text.
            etmobileno.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (etmobileno.getText().toString().length() > 10) {
                        Toast.makeText(LogInActivity.this, getString(R.string.mobile_length_check), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            llgenerateotp.setVisibility(View.GONE);
            llpassword.setVisibility(View.VISIBLE);
            forgot_password.setVisibility(View.GONE);
            tvloginotppassword.setVisibility(View.GONE);
            mDelegate.getSupportActionBar().setTitle(R.string.login_label);
            mDelegate.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            tvthemestatement.setVisibility(View.VISIBLE);
            app_icon.setVisibility(View.VISIBLE);
            if (counter != null)
                counter.cancel();
        }
    }

    /**
     * Switches to step 2, rebuilds the subtitle with the current number and starts the resend
     * countdown one second later through startTimer.
     */
    private void showVerifyView() {
        currentView = 2;
        mDelegate.getSupportActionBar().setTitle(R.string.verification);
        mDelegate.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        layout_enter_mobile.setVisibility(View.GONE);
        layout_verify.setVisibility(View.VISIBLE);
        String otpSub = getString(R.string.enterOtpSubTitle);
        otpSub = otpSub.replaceAll("#mobile#", etmobileno.getText().toString());
        txt_subheading = (TextView) findViewById(R.id.txt_subheading);
        txt_subheading.setText(otpSub);
        startTimer();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == COMPLETE_PROFILE_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                Utility.finishLogin(this, intent);
                SharedPreferencesManager.setSharedString(mContext, "mobile", etmobileno.getText().toString().trim());
            }
        }
        showMobileView();
        mDelegate.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        mDelegate.getSupportActionBar().setTitle(R.string.enter_mobile);
        llpassword.setVisibility(View.GONE);
        forgot_password.setVisibility(View.GONE);
        llgenerateotp.setVisibility(View.GONE);
        etmobileno.setEnabled(true);

    }

    /**
     * Step 3 hides both the mobile and verification layouts; back from it returns to the mobile
     * step.
     */
    private void showSelectRoleView() {
        currentView = 3;
        mDelegate.getSupportActionBar().setTitle(R.string.select_business);
        mDelegate.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        layout_enter_mobile.setVisibility(View.GONE);
        layout_verify.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_login_signup, menu);
        return true;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // LocaleHelper.onAttach wraps the base context before anything is inflated, so resources
        // resolve in the chosen language.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            this.onBackPressed();
        } else if (id == R.id.action_language) {

            Utility.chooseLanguage(this, null, null, null, null, null);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Finds the mobile-step views, restores a saved number, starts fetching the messaging token
     * and wires the keyboard actions and buttons: Next runs verifyUserExist, Login runs
     * logInWithPassword, and the generate-code link jumps to verification and sends a code.
     */
    private void setUpUiForEnterMobile() {

        layout_enter_mobile = (RelativeLayout) findViewById(R.id.layout_enter_mobile);
        tvthemestatement = (TextView) findViewById(R.id.tv_theme_statement);
        tvloginotppassword = (TextView) findViewById(R.id.tv_login_otp_password);
        forgot_password = (TextView) findViewById(R.id.forgot_password);

        btgenerateotp = (Button) findViewById(R.id.bt_generate_otp);
        llpassword = (LinearLayout) findViewById(R.id.ll_password);
        llgenerateotp = (LinearLayout) findViewById(R.id.ll_generate_otp);

        btlogin = (Button) findViewById(R.id.bt_login);
        btnext = (Button) findViewById(R.id.bt_next);
        etpassword = (EditText) findViewById(R.id.et_password);
        etmobileno = (EditText) findViewById(R.id.et_mobile_no);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        fl_mobile_no = (FrameLayout) findViewById(R.id.fl_mobile_no);
        app_icon = (ImageView) findViewById(R.id.app_icon);
        if (!TextUtils.isEmpty(mobNo))
            etmobileno.setText(mobNo);

        // The token arrives later through the task listener; a failed task leaves token null, so
        // verifyUserExist reads the stored copy instead.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                if (!task.isSuccessful()) {
                    return;
                }

                // Get new FCM registration token
                token = task.getResult();
            }
        });
        // The GO key presses Next, and returning false leaves the editor's own handling of the key
        // in place; the password field does the same for Login.
        etmobileno.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    btnext.performClick();
                }
                return false;
            }
        });
        etpassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!isSendPassword) {
                    isSendPassword = true;
                }
            }
        });
        etpassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    btlogin.performClick();
                }
                return false;
            }
        });

        // Tapping the right-hand drawable toggles password visibility
        etpassword.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Index 2 of getCompoundDrawables is the right-hand drawable, so the touch counts
                // only when its x reaches into that drawable's width from the field's right edge;
                // this needs a right drawable set, and on an empty field the touch falls through
                // to normal handling.
                if (event.getRawX() >= etpassword.getRight() - etpassword.getCompoundDrawables()[2].getBounds().width()) {
                    if (!etpassword.getText().toString().isEmpty()) {
                        if (!toggleState) {
                            // A null transformation shows plain text and swaps in the open-eye
                            // icon, while a new PasswordTransformationMethod masks it again;
                            // returning true consumes the touch.
                            etpassword.setTransformationMethod(null);
                            toggleState = true;
                            etpassword.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.password_rt, 0, R.mipmap.eye_show, 0);
                        } else {
                            etpassword.setTransformationMethod(new PasswordTransformationMethod());
                            toggleState = false;
                            etpassword.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.password_rt, 0, R.mipmap.eye_hide, 0);
                        }
                        return true;
                    }
                }
            }
            return false;
        });

        btnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyUserExist(etmobileno.getText().toString());
            }
        });

        forgot_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getBaseContext(), Forgot_Password.class);
                startActivity(i);
            }
        });

        btgenerateotp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        txt_generate_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows step 2 first, then sends the code; the countdown started by showVerifyView
                // and the one restarted on a successful send both go through startTimer.
                showVerifyView();
                get_otp_api_call();
            }
        });

        btlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logInWithPassword();
            }
        });
    }

    /**
     * Both fields must pass CheckConstraint.checkEmpty, the number first, and the && stops at the
     * first failure; only then is Login disabled and the request sent, and api_call's callbacks
     * enable it again.
     */
    private void logInWithPassword() {

        String mobile = etmobileno.getText().toString();
        String password = etpassword.getText().toString();

        if (CheckConstraint.checkEmpty(this, mobile, getString(R.string.username)) && CheckConstraint.checkEmpty(this, password, getString(R.string.password))) {
            btlogin.setEnabled(false);
            api_call();
        }
    }

    /**
     * Sends number, password and roleName, which is 3 unless the existence check set another, with
     * the v8 media type; the number field must parse as a long.
     */
    private void api_call() {
        Utility.showProgressDialog(this, R.string.login_progress_label);
        String mediaType = "application/x.cyrovia.v8+json";

        UserListInterface apiService =
                UserListService.createService(UserListInterface.class, mediaType);

        Call<LoginResponse> call;
        call = apiService.AuthResponseReceived(new LoginRequestRent(Long.parseLong(etmobileno.getText().toString()), etpassword.getText().toString(), roleName));
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                btlogin.setEnabled(true);
                Utility.hideProgressDialog();
                if (response.isSuccessful()) {
                    LoginResponse loginResponse = response.body();
                    final Bundle res = new Bundle();
                    // A status_code of 0 means refused: its message is shown and Login has already
                    // been re-enabled for another try.
                    if (loginResponse.getStatus_code() == 0) {
                        Utility.hideProgressDialog();
                        CheckConstraint.getbuilder(LogInActivity.this, loginResponse.getMessage());
                    } else {

                        // On success this builds the same result as verifyOtp plus parent_id and
                        // passes it straight to Utility.finishLogin without clearing the database,
                        // then stores the trimmed number.
                        res.putString(AccountManager.KEY_ACCOUNT_NAME, etmobileno.getText().toString());
                        res.putString(AccountManager.KEY_ACCOUNT_TYPE, "com.cyrovia");
                        res.putString(AccountManager.KEY_AUTHTOKEN, loginResponse.getToken());

                        Bundle bundle = new Bundle();
                        bundle.putInt("did", loginResponse.getDid());
                        bundle.putString("mobile", loginResponse.getMobileNo());
                        bundle.putString("name", loginResponse.getName());
                        bundle.putString("signature_text", loginResponse.getSignature_text());
                        bundle.putString("paytm", loginResponse.getPaytm());
                        bundle.putString("vpa", loginResponse.getVpa());
                        bundle.putString("earnings", loginResponse.getEarnings());
                        bundle.putString("role_name", loginResponse.getRole_name());
                        bundle.putString("parent_role", loginResponse.getParent_role());
                        bundle.putString("parent_id", loginResponse.getParent_id());
                        bundle.putString("address", loginResponse.getAddress());
                        bundle.putString("KEY_MOBILE_PARENT", loginResponse.getParentMobile());
                        bundle.putString("country_code", loginResponse.getCountry_code());
                        bundle.putString("currency_name", loginResponse.getCurrency_name());
                        bundle.putString("currency_symbol", loginResponse.getCurrency_symbol());
                        bundle.putString("currency_position", loginResponse.getCurrency_position());
                        bundle.putString("referral_code", loginResponse.getReferral_code());
                        if(loginResponse.getBank_acc_name() != null && !loginResponse.getBank_acc_name().isEmpty()) {
                            bundle.putString("bank_acc_name", loginResponse.getBank_acc_name());
                            bundle.putString("bank_acc_no", loginResponse.getBank_acc_no());
                            bundle.putString("ifsc", loginResponse.getBank_ifsc());
                            SharedPreferencesManager.setSharedInt(LogInActivity.this,"cred",1);
                        }
                        bundle.putInt(SharedPreferencesManager.KEY_AUTOMATIC_BILLING, loginResponse.getBilling_type_flag());
                        bundle.putString("message_name", loginResponse.getMessage_name());
                        bundle.putString("message_number", loginResponse.getMessage_number());
                        bundle.putString("plan_end_date", loginResponse.getPlan_end_date());
                        bundle.putInt("grace_period", loginResponse.getGrace_period());

                        res.putBundle(AccountManager.KEY_USERDATA, bundle);
                        // On this path PARAM_USER_PASS carries the typed password.
                        res.putString(LogInActivity.PARAM_USER_PASS, etpassword.getText().toString());

                        final Intent intent = new Intent();
                        intent.putExtras(res);
                        Utility.finishLogin(LogInActivity.this, intent);
                        SharedPreferencesManager.setSharedString(mContext, "mobile", etmobileno.getText().toString().trim());
                        Utility.hideProgressDialog();
                    }
                } else {
                    Utility.hideProgressDialog();
                    CheckConstraint.getbuilder(LogInActivity.this, response.message());
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                btlogin.setEnabled(true);

                if (t instanceof IOException || t instanceof JsonSyntaxException) {
                    CheckConstraint.getbuilder(LogInActivity.this, getString(R.string.please_connect_to_internet));
                } else {
                    CheckConstraint.getbuilder(LogInActivity.this, t.getMessage());
                }
                Utility.hideProgressDialog();
            }
        });
    }

    /**
     * Checks the number with Utility.isValidPhoneNumber and a 10-character cap, then posts it with
     * the country code, messaging token, device ANDROID_ID, fixed app labels and the campaign
     * fields to the v9 existence endpoint; the reply picks the next step.
     */
    private void verifyUserExist(String mobile) {

        if (Utility.isValidPhoneNumber(mobile) && etmobileno.getText().toString().length() <= 10) {
            Utility.showProgressDialog(this, R.string.login_progress_label);
            String mediaType = "application/x.cyrovia.v9+json";

            UserListInterface apiService =
                    UserListService.createService(UserListInterface.class, mediaType);

            Call<VerifyUserExistResponse> call;
            // A fresh token is saved under firebase_token; without one, the previously stored
            // value is read into token and sent.
            if (token != null && !token.isEmpty())
                SharedPreferencesManager.setSharedString(mContext, "firebase_token", token);
            else
                token = SharedPreferencesManager.getSharedString(mContext, "firebase_token");
            String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

            // Arguments follow the SignRequestNew constructor order: role 3 and the fixed labels
            // sit between the device id and the campaign fields.
            SignRequestNew signRequestNew = new SignRequestNew(countryCode, Long.parseLong(mobile), token, 3, android_id, "NEWPAPER", "6.6", ad_network, application_id, campaign_source, campaign_medium, campaign_term, campaign_content, campaign_name, referrer_click_time, app_install_time, instant_experience_launched);
            call = apiService.verifyUserExist(signRequestNew);
            call.enqueue(new Callback<VerifyUserExistResponse>() {
                @Override
                public void onResponse(Call<VerifyUserExistResponse> call, Response<VerifyUserExistResponse> response) {
                    Utility.hideProgressDialog();
                    // Only HTTP success with statusCode 1 leads anywhere; any other reply just
                    // hides the progress dialog. Role 0 or a missing name means a new user and
                    // starts the code flow, role 2 is refused with a toast, and any other role
                    // opens the password step.
                    if (response.isSuccessful() && response.body().getStatusCode() == 1) {
                        if (response.body().getMessage().getRoleName() == 0 || response.body().getMessage().getName() == null || response.body().getMessage().getName().isEmpty()) {
                            // New users get the analytics user property Role set to "0" before
                            // their id is kept and the code is sent.
                            FirebaseAnalytics.getInstance(MyApplication.getApp()).setUserProperty("Role", "0");
                            userID = response.body().getMessage().getId() + "";
                            did = response.body().getMessage().getId();
                            showVerifyView();
                            get_otp_api_call();
                        } else if (response.body().getMessage().getRoleName() == 2) {
                            Toast.makeText(mContext, "You are not authorised to login.", Toast.LENGTH_LONG).show();
                        } else {
                            isOnLogIn = true;
                            etmobileno.setEnabled(false);
                            // The chosen country code is stored only on the password path, and the
                            // role is kept in roleName for api_call.
                            SharedPreferencesManager.setSharedString(LogInActivity.this, "country_code", countryCode);
                            tvthemestatement.setVisibility(View.VISIBLE);
                            btnext.setVisibility(View.GONE);
                            fl_mobile_no.setVisibility(View.GONE);
                            fl_countryCode.setVisibility(View.GONE);
                            app_icon.setVisibility(View.VISIBLE);
                            llgenerateotp.setVisibility(View.GONE);
                            llpassword.setVisibility(View.VISIBLE);
                            forgot_password.setVisibility(View.GONE);
                            roleName = response.body().getMessage().getRoleName();
                            tvloginotppassword.setVisibility(View.GONE);
                            mDelegate.getSupportActionBar().setTitle(R.string.login_label);
                            mDelegate.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

                        }
                    }
                }

                @Override
                public void onFailure(Call<VerifyUserExistResponse> call, Throwable t) {
                    Utility.hideProgressDialog();
                    if (t instanceof IOException || t instanceof JsonSyntaxException) {
                        CheckConstraint.getbuilder(LogInActivity.this, getString(R.string.please_connect_to_internet));
                    } else {
                        CheckConstraint.getbuilder(LogInActivity.this, t.getMessage());
                    }
                }
            });
        } else {
            // An invalid or over-long number puts an error on the field and focuses it; no request
            // is sent.
            etmobileno.setError(getString(R.string.mobile_length_check));
            etmobileno.requestFocus();
        }
    }


    @Override
    public void onSupportActionModeStarted(ActionMode mode) {

    }

    @Override
    public void onSupportActionModeFinished(ActionMode mode) {

    }

    /**
     * Returning null lets the delegate create its own action mode; the two callbacks above take no
     * action.
     */
    @Nullable
    @Override
    public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback) {
        return null;
    }

    @Override
    public void onBackPressed() {
        // On step 1 a hidden Next button means the password step is showing: the mobile entry is
        // restored and, only if isOnLogIn was false, the activity also goes back, after which
        // isOnLogIn is cleared. With Next visible back works as usual; steps 2 and 3 return to the
        // mobile step.
        switch (currentView) {
            case 1:
                if (btnext.getVisibility() == View.GONE) {
                    tvthemestatement.setVisibility(View.VISIBLE);
                    app_icon.setVisibility(View.VISIBLE);
                    btnext.setVisibility(View.VISIBLE);
                    fl_mobile_no.setVisibility(View.VISIBLE);
                    fl_countryCode.setVisibility(View.VISIBLE);
                    mDelegate.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    mDelegate.getSupportActionBar().setTitle(R.string.enter_mobile);
                    llpassword.setVisibility(View.GONE);
                    llgenerateotp.setVisibility(View.GONE);
                    tvloginotppassword.setVisibility(View.GONE);
                    forgot_password.setVisibility(View.GONE);
                    etmobileno.setEnabled(true);
                    if (!isOnLogIn)
                        super.onBackPressed();
                    isOnLogIn = false;
                } else {
                    super.onBackPressed();
                }
                break;
            case 2:
                showMobileView();
                break;
            case 3:
                showMobileView();
                break;
        }

    }

    /**
     * Countdown behind the resend link; each tick appends the seconds left in the current minute
     * to 00:, so 59 shows 00:59, and at 1 it cancels itself, shows 00:00 and makes Resend white,
     * clickable and enabled.
     */
    private class MyCount extends CountDownTimer {
        private MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            formatTime(millisUntilFinished);
            txt_resendTime_value.setText("00:" + seconds);

            if (seconds == 1) {
                txt_resendTime.setTextColor(Color.parseColor("#ffffff"));
                // counter is this same MyCount instance, so cancel stops further ticks; startTimer
                // can start it again after the next send.
                counter.cancel();
                txt_resendTime_value.setText("00:00");
                txt_resendTime.setClickable(true);
                txt_resendTime.setEnabled(true);
            }
        }

        @Override
        public void onFinish() {
        }
    }

    /**
     * Turns remaining milliseconds into whole seconds and keeps the remainder within a minute:
     * 125,400 ms gives 125, and 125 % 60 gives 5.
     */
    private void formatTime(long millisUntilFinished) {
        seconds = (millisUntilFinished / 1000);
        seconds %= 60;
    }

    /**
     * Starts the countdown one second later on the main looper and resets the label to 01:00,
     * making it visible; counter must already exist, so setUpUiForVerify has to have run.
     */
    private void startTimer() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                counter.start();
                txt_resendTime_value.setText("01:00");
                txt_resendTime_value.setVisibility(View.VISIBLE);
            }
        }, 1000);
    }

    /**
     * Deletes the local database off the main thread, then on the main thread finishes login with
     * the prepared Intent and stores the trimmed number; a deletion error is only printed and does
     * not stop the login.
     */
    public class ResetDbTask extends AsyncTask<Void, Void, Void> {
        Intent res;

        ResetDbTask(Intent res) {
            this.res = res;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                DbHelper.deleteDatabase(LogInActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Utility.finishLogin(LogInActivity.this, res);
            SharedPreferencesManager.setSharedString(mContext, "mobile", etmobileno.getText().toString().trim());
        }
    }
}
