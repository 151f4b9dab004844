/*
 * Home screen of the app. It is a bottom-navigation shell that swaps four reused fragments into
 * one container, plus a side drawer whose entries open other screens, plus a set of startup
 * checks. On each resume it asks the server for version and account status, rebuilds the drawer
 * and refreshes the profile. The profile data feeds cached preferences, the chat SDK identity and
 * a profile-completeness count. Server status codes choose between update prompts, blocking
 * dialogs and logout. An optional device-credential lock runs at the end of creation, and a failed
 * check finishes the activity.
 */
package com.welvovan.paper.NewsPaper;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.work.ExistingWorkPolicy;
import androidx.work.WorkManager;

import com.welvovan.paper.Adapter.DrawerListAdapter;
import com.welvovan.paper.ManageAgent.AgentListActivity;
import com.welvovan.paper.MyApplication;
import com.welvovan.paper.NewUI.ActionFragment;
import com.welvovan.paper.NewUI.ActionView;
import com.welvovan.paper.NewUI.BuyPremiumActivity;
import com.welvovan.paper.NewUI.CustomerQueriesActivity;
import com.welvovan.paper.NewUI.ExpenseActivity;
import com.welvovan.paper.NewUI.ProfileNewActivity;
import com.welvovan.paper.NewUI.SummaryFragment;
import com.welvovan.paper.R;
import com.welvovan.paper.WorkManager.ForceUpdateChecker;
import com.welvovan.paper.data.DbContract;
import com.welvovan.paper.data.DbHelper;
import com.welvovan.paper.fcm.MyClickListenerInAppMessage;
import com.welvovan.paper.service.UserListInterface;
import com.welvovan.paper.service.UserListService;
import com.freshchat.consumer.sdk.Freshchat;
import com.freshchat.consumer.sdk.FreshchatUser;
import com.freshchat.consumer.sdk.exception.MethodNotAllowedException;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomnavigation.LabelVisibilityMode;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.inappmessaging.FirebaseInAppMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.cyrovia.common.model.GetRequest;
import com.cyrovia.common.model.LoginResponse;
import com.cyrovia.common.model.ProfileModelNew.Data;
import com.cyrovia.common.model.ProfileModelNew.ProfileModelNew;
import com.cyrovia.common.model.UpdateGenralResponse;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the update-checker callbacks found at the end of the class. onResume passes this
 * activity to that checker as its listener on every resume.
 */
public class HomePageActivity extends AppCompatActivity implements ForceUpdateChecker.OnUpdateNeededListener {

    private static final String TAG = HomePageActivity.class.getSimpleName();
    /**
     * Request codes for the credential-confirmation screen and for the security settings screen.
     * onActivityResult tells the two results apart by these values, so they must stay distinct.
     */
    private static final int LOCK_REQUEST_CODE = 721;
    private static final int SECURITY_SETTING_REQUEST_CODE = 733;
    private Toolbar toolbar;
    private ProgressDialog pd;
    /**
     * Read and cleared in the drawer's close handler, where a true value switches the bottom bar
     * back to the customer tab.
     */
    private boolean isProfile;
    /**
     * Both alias the activity itself and are set at construction, so anonymous callbacks can use
     * them without qualifying this.
     */
    private Activity mActivity = this;
    private Context mContext = this;
    /**
     * Holds the most recent update dialog, so onResume can cancel it before a fresh version check
     * may show another one.
     */
    private AlertDialog alertDialog;
    private AlertDialog.Builder alertDialogBuilder;
    private BottomNavigationView navigation;
    /**
     * Starts true and is cleared in onResume the first time a stored distributor name other than
     * the fallback text is found.
     */
    private boolean name_not_set = true;
    private CircularImageView iv_dist;
    private LinearLayout ll_role;
    private View rl_roles;
    private View rl_frag_lv;
    private ProgressBar roles_progressbar;
    /**
     * Registered with the in-app messaging instance in onCreate and removed from it in onDestroy.
     */
    private MyClickListenerInAppMessage myClickListenerInAppMessage;

    /**
     * The four tab fragments are built once with the activity and replaced into
     * R.id.frame_container on each switch, so state they keep in fields survives tab changes. Tags
     * "1" to "4" stand for product, customer, summary and action.
     */
    private final CustomerListFragment customerListFragment = new CustomerListFragment();
    private final SummaryFragment summaryFragment = new SummaryFragment();
    private final ProductListFragment productListFragment = new ProductListFragment();
    private final ActionFragment actionFragment = new ActionFragment();
    /**
     * Never placed in the container here; getProfileDetails only calls updateUi on it after a
     * profile load.
     */
    private final ActionView actionView = new ActionView();
    private final FragmentManager fm = getSupportFragmentManager();
    /**
     * Records the fragment last put in the container. It starts as the customer list to match the
     * default tab.
     */
    private Fragment active = customerListFragment;


    /**
     * Order matters here. The toolbar becomes the support action bar before setDrawer, run from
     * onResume, binds its drawer toggle to it. The navigation view is found before the intent
     * extras pick the first tab.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page);

        toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(R.string.newspaper);

        Utility.deleteTwoMonthDataPaymentBackupTable(this);

        // Kept in a field so onDestroy can remove the very instance added here.
        myClickListenerInAppMessage = new MyClickListenerInAppMessage(HomePageActivity.this);
        FirebaseInAppMessaging.getInstance().addClickListener(myClickListenerInAppMessage);

        // Resets static flags and the shared selection map in Utility and ProductListAdapter. This
        // stops attendance or edit mode and selected items from an earlier visit carrying over
        // into the freshly shown fragments.
        Utility.ATTENDANCE = false;
        Utility.EDIT = false;
        Utility.selectedMap.clear();
        ProductListAdapter.isCheckBillMonth = false;
        // Stores a marker under first_time_language_choose each time the home screen is created.
        SharedPreferencesManager.setSharedString(mContext, "first_time_language_choose", "set");

        // Identifies the chat user from cached preferences first; getProfileDetails calls this
        // again once fresh profile data arrives.
        setFreshChatIds();

        String firebase_token = SharedPreferencesManager.getSharedString(this, "firebase_token");
        // The push token goes to the chat SDK only when one has been stored; a null or empty value
        // skips registration.
        if (firebase_token != null && !firebase_token.isEmpty()){
            Freshchat.getInstance(this).setPushRegistrationToken(firebase_token);
        }

        navigation = findViewById(R.id.navigation);

        // The listener is set before any setSelectedItemId call below. setSelectedItemId behaves
        // like a tap and runs this listener, which does the fragment swap for that tab.
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        navigation.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);

        String state_name = SharedPreferencesManager.getSharedString(this, "role_name");
        // Both chat values open the summary tab. OPEN_GENERAL_PROFILE opens the profile screen
        // above the customer tab. Any other value, or no extra at all, leads to the customer tab.
        // Case is ignored in every comparison.
        String from = getIntent().getStringExtra("OPEN_FRESH_CHAT");
        if (from != null && (from.equalsIgnoreCase("OPEN_FRESH_CHAT") || from.equalsIgnoreCase("OPEN_FRESH_CHAT_POLICY"))) {
            // Selecting the item runs the listener, which already replaces the container with
            // summaryFragment and refreshes its stats; the explicit replace that follows commits
            // the same fragment again under tag "3".
            navigation.setSelectedItemId(R.id.menu_summary);
            fm.beginTransaction().replace(R.id.frame_container, summaryFragment, "3").commitAllowingStateLoss();
        } else {
            if (from != null && from.equalsIgnoreCase("OPEN_GENERAL_PROFILE")) {
                // The profile screen starts on top of this activity, so the customer tab set up
                // below is what shows when the user comes back.
                Intent intent = new Intent(this, ProfileNewActivity.class);
                intent.putExtra("OPEN_GENERAL_PROFILE", from);
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    startActivity(intent);
                }
            }
            // Select the customer tab once the BottomNavigationView is laid out
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    navigation.setSelectedItemId(R.id.menu_customer);
                }
            }, 200);
            // The customer fragment is committed right away, so the list shows during the 200 ms
            // before the delayed selection runs the listener and replaces it once more.
            // commitAllowingStateLoss lets the commit proceed even after state has been saved, at
            // the cost of losing it if the activity is restored from that state.
            fm.beginTransaction().replace(R.id.frame_container, customerListFragment, "2").commitAllowingStateLoss();
        }


        // When the stored role_name equals "3", the product tab gets another title and icon.
        // compareTo returning 0 means an exact, case-sensitive match.
        if (state_name.compareTo("3") == 0) {
            MenuItem menuItem = (navigation.getMenu()).findItem(R.id.menu_product);
            menuItem.setTitle(getString(R.string.product));
            menuItem.setIcon(R.mipmap.copy_report);
        }

        // Runs after a first tab has been committed, so a "flag" extra commits the tab it names on
        // top of that choice.
        checkForNotification();

        // Init Crashlytics
        MyApplication.initCrashlytics();

        // The credential check comes last, after the UI is built, so the home screen sits behind
        // the system confirmation screen. A failed check finishes the activity in
        // onActivityResult.
        if (SharedPreferencesManager.getSharedBoolean(mContext, SharedPreferencesManager.KEY_IS_LOCK_ENABLE)) {
            authenticateApp();
        }
    }

    /**
     * Only the action_youtube item is handled here, and returning true marks it consumed; every
     * other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_youtube) {
            Utility.onYoutubeClick(this);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Maps the "flag" extra to a tab: "1" is product, "2" is customer and "3" is summary. Any
     * other value, or no extras, leaves the current tab. Each branch replaces the container,
     * records the fragment in active and selects the matching item, which runs the navigation
     * listener for that tab as well.
     */
    private void checkForNotification() {
        if (getIntent().getExtras() != null && getIntent().getExtras().getString("flag") != null) {
            if (getIntent().getExtras().getString("flag").equals("1")) {

                fm.beginTransaction().replace(R.id.frame_container, productListFragment, "1").commitAllowingStateLoss();
                active = productListFragment;
                navigation.setSelectedItemId(R.id.menu_product);
            } else if (getIntent().getExtras().getString("flag").equals("2")) {

                fm.beginTransaction().replace(R.id.frame_container, customerListFragment, "2").commitAllowingStateLoss();
                active = customerListFragment;
                navigation.setSelectedItemId(R.id.menu_customer);
            } else if (getIntent().getExtras().getString("flag").equals("3")) {
                fm.beginTransaction().replace(R.id.frame_container, summaryFragment, "3").commitAllowingStateLoss();
                active = summaryFragment;
                navigation.setSelectedItemId(R.id.menu_summary);
            }
        }

    }

    /**
     * Each case swaps the shared container to one reused fragment and returns true, so the bar
     * shows the item as selected. An unknown item returns false and the bar keeps its old
     * selection. Leaving for any tab but customers first calls stopVideo on the customer fragment.
     */
    private final BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.menu_product:
                    if (customerListFragment != null)
                        customerListFragment.stopVideo();
                    fm.beginTransaction().replace(R.id.frame_container, productListFragment, "1").commitAllowingStateLoss();
                    active = productListFragment;
                    return true;
                case R.id.menu_customer:
                    fm.beginTransaction().replace(R.id.frame_container, customerListFragment, "2").commitAllowingStateLoss();
                    active = customerListFragment;
                    // Only the customer and action tabs reset the action bar background to the
                    // primary color.
                    getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.Primary)));
                    return true;
                case R.id.menu_summary:
                    if (customerListFragment != null)
                        customerListFragment.stopVideo();
                    fm.beginTransaction().replace(R.id.frame_container, summaryFragment, "3").commitAllowingStateLoss();
                    active = summaryFragment;
                    // Asks the summary fragment to refresh its figures each time its tab is
                    // chosen.
                    summaryFragment.getStats();
                    // The payment table is queried only to count rows. With at least one stored
                    // payment, unique work named "SYNC" is enqueued, and KEEP leaves an already
                    // queued or running SYNC job in place instead of adding a second one. With
                    // zero rows or a null cursor, nothing is scheduled.
                    Cursor cursor = getContentResolver().query(DbContract.payment_Entry.CONTENT_URI, null, null, null, null);
                    if (cursor != null && cursor.getCount() > 0) {
                        WorkManager.getInstance().enqueueUniqueWork(
                                "SYNC", ExistingWorkPolicy.KEEP,
                                MyApplication.getWorkManagerRequest()
                        );
                    }
                    // The cursor is closed whether or not work was enqueued.
                    if (cursor != null)
                        cursor.close();
                    return true;
                case R.id.menu_action:
                    if (customerListFragment != null)
                        customerListFragment.stopVideo();
                    fm.beginTransaction().replace(R.id.frame_container, actionFragment, "4").commitAllowingStateLoss();
                    active = actionFragment;
                    getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.Primary)));
                    return true;
            }
            return false;
        }
    };

    /**
     * Runs on every return to the screen, so the version check, logout-status check, drawer
     * rebuild and profile refresh repeat each time, not just at launch.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Starts the update checker with this activity as listener; its results arrive in
        // onUpdateNeeded or onNormalUpdateNeeded.
        ForceUpdateChecker.with(this).onUpdateNeeded(this).check();
        // "No name" is the fallback returned when no distributor name is stored; only a real
        // stored name clears name_not_set, and only the first time.
        String distributor_name = SharedPreferencesManager.getSharedString(mContext, "distributor_name", "No name");
        if (distributor_name.equals("No name")) {
            Log.d("NO_NAME", "NO_NAME");
        } else if (name_not_set) {
            name_not_set = false;

        }

        // Cancelling the dialog left from an earlier resume keeps update prompts from stacking
        // when forceUpdate shows a new one.
        if (alertDialog != null)
            alertDialog.cancel();

        forceUpdate();
        setDrawer();


        // The renewal payment request is made on every resume, after the drawer has been rebuilt.
        Utility.apiCallForRenewalPayment(this);
    }


    /**
     * Reads the installed versionCode from the package manager and passes it to api_call. If this
     * package cannot be found, the exception is logged and no server check runs.
     */
    private void forceUpdate() {
        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo != null) {
            api_call(packageInfo.versionCode, this);
        }
    }

    /**
     * Fires two independent asynchronous requests: the version-status call and a logout-status
     * call keyed by this device's ANDROID_ID. Retrofit delivers both callbacks later on the main
     * thread, and they can arrive in either order.
     */
    private void api_call(int versionCode, HomePageActivity requestActivity) {
        UserListInterface uli = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v4+json");
        Call<UpdateGenralResponse> call = uli.SendVersionToServer();
        call.enqueue(new Callback<UpdateGenralResponse>() {
            @Override
            public void onResponse(@NonNull Call<UpdateGenralResponse> call, @NonNull Response<UpdateGenralResponse> response) {
                if (response.isSuccessful()) {
                    // The server's latest version, status code and message are cached on every
                    // successful response, so onFailure can repeat the same decision offline.
                    // key_block is reset to false here and set again only for status 4.
                    SharedPreferencesManager.setSharedInt(requestActivity, SharedPreferencesManager.KEY_LATEST_VERSION, response.body().getLatest_version());
                    SharedPreferencesManager.setSharedInt(requestActivity, SharedPreferencesManager.KEY_UPDATE_TYPE, response.body().getStatus_code());
                    SharedPreferencesManager.setSharedString(requestActivity, SharedPreferencesManager.KEY_UPDATE_MESSAGE, response.body().getMessage());
                    SharedPreferencesManager.setSharedBoolean(requestActivity, "key_block", false);
                    // Status 1 shows the non-cancellable update dialog and status 2 the
                    // dismissible one, each only when the server version is newer. Status 3 shows
                    // the message, 4 blocks, 5 logs out, and 6 shows its message unless askAgain
                    // is stored as true. Example: latest 45 with installed 43 and status 1 shows
                    // the forced dialog; with installed 45, nothing is shown.
                    if (response.body().getStatus_code() == 1) {
                        if (response.body().getLatest_version() > versionCode) {
                            showForceUpdateDialog();
                        }
                    } else if (response.body().getStatus_code() == 2) {

                        if (response.body().getLatest_version() > versionCode) {
                            showChooseAlertUpdate();
                        }
                    } else if (response.body().getStatus_code() == 3) {
                        CheckConstraint.getbuilder(mContext, response.body().getMessage());
                    } else if (response.body().getStatus_code() == 4) {
                        SharedPreferencesManager.setSharedBoolean(mContext, "key_block", true);
                        CheckConstraint.getbuilderHang(mContext, response.body().getMessage());
                    } else if (response.body().getStatus_code() == 5) {
                        // The logout task runs in the background; this callback returns at once.
                        new LogoutTask(mContext, false, 0).execute();
                    } else if (response.body().getStatus_code() == 6 && !SharedPreferencesManager.getSharedBoolean(HomePageActivity.this, "askAgain")) {
                        CheckConstraint.getbuilderAsk(mContext, response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<UpdateGenralResponse> call, @NonNull Throwable t) {
                // Offline fallback from the cached values. With cached latest 45, cached type 1
                // and installed 43, the forced dialog still shows; any other cached type shows
                // nothing. A block cached by an earlier status 4 shows the blocked popup on every
                // failed check.
                int newVersion = SharedPreferencesManager.getSharedInt(requestActivity, SharedPreferencesManager.KEY_LATEST_VERSION);
                if (newVersion > versionCode) {
                    newVersion = SharedPreferencesManager.getSharedInt(requestActivity, SharedPreferencesManager.KEY_LATEST_VERSION);
                    int updateType = SharedPreferencesManager.getSharedInt(requestActivity, SharedPreferencesManager.KEY_UPDATE_TYPE);
                    if (updateType == 1 && newVersion > versionCode)
                        showForceUpdateDialog();
                }
                if (SharedPreferencesManager.getSharedBoolean(requestActivity, "key_block"))
                    Utility.showBlockedPopup(requestActivity, 0);
            }
        });


        // If building the v9 service throws, only the logout-status check is skipped for this
        // resume; the version call above is already queued and goes on.
        UserListInterface service;
        try {
            service = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v9+json");
        } catch (Exception e) {
            return;
        }
        Map<String, String> queries = new HashMap<>();
        // ANDROID_ID identifies this device to the server, which answers with a logout status for
        // it.
        String deviceId = Settings
                .Secure.getString(getContentResolver(),
                        Settings.Secure.ANDROID_ID);

        queries.put("device_id", deviceId);
        Call<UpdateGenralResponse> calls = service.getLogoutStatus(queries);
        calls.enqueue(new Callback<UpdateGenralResponse>() {
            @Override
            public void onResponse(Call<UpdateGenralResponse> call, Response<UpdateGenralResponse> response) {
                if (response.isSuccessful() && response.body().getData() != null) {
                    // Only status 7 acts, starting the same background logout as version status 5.
                    // A failed request or a null data object is ignored.
                    if (response.body().getData().getLogout_status() == 7) {
                        new LogoutTask(mContext, false, 0).execute();
                    }
                }
            }

            @Override
            public void onFailure(Call<UpdateGenralResponse> call, Throwable t) {
            }
        });


    }

    /**
     * Optional update prompt on a platform dialog theme. The update choice sits on the negative
     * button and opens the store listing through a chooser. Cancel stores "cancel" under
     * force_update, and the dialog is shown only while that stored string is empty, so one cancel
     * silences it on later checks.
     */
    private void showChooseAlertUpdate() {
        alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(mContext, android.R.style.Theme_Dialog));
        alertDialogBuilder.setTitle(mContext.getString(R.string.youAreNotUpdatedTitle));
        alertDialogBuilder.setMessage(mContext.getString(R.string.youAreNotUpdatedMessage) + " " + mContext.getString(R.string.youAreNotUpdatedMessage1));
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setNegativeButton(R.string.label_update,
                (arg0, arg1) -> {

                    // The chooser lets the user pick which app handles the market link; its title
                    // is an empty string.
                    mContext.startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.welvovan.paper")), ""));

                    arg0.cancel();
                });

        alertDialogBuilder.setPositiveButton(R.string.cancel,
                (arg0, arg1) -> {
                    SharedPreferencesManager.setSharedString(mContext, "force_update", "cancel");
                    arg0.cancel();
                });
        if (SharedPreferencesManager.getSharedString(mContext, "force_update").isEmpty()) {
            alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
    }

    /**
     * Non-cancellable, with a single update button, so back and outside taps cannot close it. The
     * market link is tried first and falls back to the web listing for this package when no app
     * handles market links. The dialog is not shown while the activity is finishing.
     */
    private void showForceUpdateDialog() {
        alertDialogBuilder = new AlertDialog.Builder(mContext);
        alertDialogBuilder.setTitle(mContext.getString(R.string.youAreNotUpdatedTitle));
        alertDialogBuilder.setMessage(mContext.getString(R.string.youAreNotUpdatedMessage) + " " + mContext.getString(R.string.youAreNotUpdatedMessage1));

        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setNegativeButton(R.string.label_update,
                (arg0, arg1) -> {
                    try {
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.welvovan.paper")));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id="
                                        + mContext.getPackageName())));
                    }
                    arg0.dismiss();
                });
        alertDialog = alertDialogBuilder.create();
        if (!isFinishing())
            alertDialog.show();
    }

    /**
     * Wraps the base context through LocaleHelper before the activity uses it, so resources
     * resolve with the locale it applies.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }


    /**
     * Removes the same listener instance added in onCreate, since getInstance returns a shared
     * object that outlives this activity.
     */
    @Override
    protected void onDestroy() {
        if (myClickListenerInAppMessage != null) {
            FirebaseInAppMessaging.getInstance().removeClickListener(myClickListenerInAppMessage);
        }
        super.onDestroy();
    }

    /**
     * Back from any tab other than customers returns to the customer tab instead of leaving. Only
     * from the customer tab does back finish the activity.
     */
    @Override
    public void onBackPressed() {

        if (navigation.getSelectedItemId() != R.id.menu_customer) {
            fm.beginTransaction().replace(R.id.frame_container, customerListFragment, "2").commitAllowingStateLoss();
            active = customerListFragment;
            navigation.setSelectedItemId(R.id.menu_customer);
        } else {
            finish();
            super.onBackPressed();
        }
    }


    /**
     * Switches the signed-in role. It cancels every pending request on the shared dispatcher,
     * clears the local login, then posts role_name under a blocking progress dialog. On status 1
     * the local database is deleted and the returned token and profile go into account bundles for
     * Utility.finishLogin. Any other status or HTTP error shows the server message.
     */
    private void switchAccount(int role_name) {
        UserListService.getDispatcher().cancelAll();
        Utility.logout(this);
        pd = new ProgressDialog(this);
        pd.setMessage(getString(R.string.loadingdot));
        pd.setCancelable(false);
        pd.show();
        UserListInterface service = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v4+json");
        Map<String, Object> queries = new HashMap<>();
        queries.put("role_name", role_name);

        Call<LoginResponse> call = service.switchRoleLogIn(queries);

        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(@NonNull Call<LoginResponse> call, @NonNull Response<LoginResponse> response) {
                Utility.dismissProgressDialog(HomePageActivity.this, pd);
                if (response.isSuccessful()) {
                    if (response.body().getStatus_code() == 1) {
                        DbHelper.deleteDatabase(mContext);
                        LoginResponse loginResponse = response.body();
                        Bundle data = new Bundle();
                        // KEY_ACCOUNT_TYPE and KEY_AUTHTOKEN plus a KEY_USERDATA bundle form the
                        // AccountManager login-result shape; finishLogin receives it as intent
                        // extras.
                        data.putString(AccountManager.KEY_ACCOUNT_TYPE, "com.cyrovia");
                        data.putString(AccountManager.KEY_AUTHTOKEN, loginResponse.getToken());
                        Bundle userdata = new Bundle();
                        userdata.putInt("did", loginResponse.getDid());
                        userdata.putString("mobile", loginResponse.getMobileNo());
                        userdata.putString("name", loginResponse.getName());
                        userdata.putString("signature_text", loginResponse.getSignature_text());
                        userdata.putString("paytm", loginResponse.getPaytm());
                        userdata.putString("vpa", loginResponse.getVpa());
                        userdata.putString("earnings", loginResponse.getEarnings());
                        userdata.putString("role_name", loginResponse.getRole_name());
                        userdata.putString("parent_role", loginResponse.getParent_role());
                        userdata.putString("state", loginResponse.getState());
                        userdata.putString("referral_code", loginResponse.getReferral_code());
                        userdata.putInt(SharedPreferencesManager.KEY_AUTOMATIC_BILLING, loginResponse.getBilling_type_flag());
                        userdata.putString("country_code", loginResponse.getCountry_code());
                        userdata.putString("currency_name", loginResponse.getCurrency_name());
                        userdata.putString("currency_symbol", loginResponse.getCurrency_symbol());
                        userdata.putString("currency_position", loginResponse.getCurrency_position());
                        userdata.putInt(SharedPreferencesManager.KEY_AUTOMATIC_BILLING, loginResponse.getBilling_type_flag());
                        // Bank fields are copied only when an account name is present, and only
                        // then is cred set to 1 in preferences.
                        if (loginResponse.getBank_acc_name() != null && !loginResponse.getBank_acc_name().isEmpty()) {
                            userdata.putString("bank_acc_name", loginResponse.getBank_acc_name());
                            userdata.putString("bank_acc_no", loginResponse.getBank_acc_no());
                            userdata.putString("ifsc", loginResponse.getBank_ifsc());
                            SharedPreferencesManager.setSharedInt(HomePageActivity.this, "cred", 1);
                        }
                        userdata.putString("message_name", loginResponse.getMessage_name());
                        userdata.putString("message_number", loginResponse.getMessage_number());
                        userdata.putString("plan_end_date", loginResponse.getPlan_end_date());
                        userdata.putInt("grace_period", loginResponse.getGrace_period());
                        userdata.putString("referral_code", loginResponse.getReferral_code());

                        data.putBundle(AccountManager.KEY_USERDATA, userdata);

                        Intent res = new Intent();
                        res.putExtras(data);
                        Utility.finishLogin(HomePageActivity.this, res);
                    } else {
                        CheckConstraint.getbuilder(HomePageActivity.this, response.body().getMessage());
                    }
                } else {
                    CheckConstraint.getbuilder(HomePageActivity.this, response.message());
                }

            }

            @Override
            public void onFailure(@NonNull Call<LoginResponse> call, @NonNull Throwable t) {
                Utility.dismissProgressDialog(HomePageActivity.this, pd);
                // IOException covers network failures and JsonSyntaxException an unparsable body;
                // both show the connect-to-internet message, while other errors show their own
                // message.
                if (t instanceof IOException || t instanceof JsonSyntaxException) {
                    CheckConstraint.getbuilder(HomePageActivity.this, getString(R.string.please_connect_to_internet));
                } else {
                    CheckConstraint.getbuilder(HomePageActivity.this, t.getMessage());
                }
            }
        });
    }

    /**
     * setting up drawer for menu in left
     */
    private DrawerLayout drawer;
    /**
     * Rebuilt in every setDrawer call; getProfileDetails notifies it after updating the
     * completeness count.
     */
    private DrawerListAdapter drawerListAdapter;
    /**
     * Holds the one-shot close listener created by the latest drawer item click.
     */
    private DrawerLayout.DrawerListener drawerListener;
    /**
     * The toggle currently attached to the drawer, kept so the next setDrawer call can detach it
     * before attaching a new one.
     */
    private ActionBarDrawerToggle homeDrawerToggle;

    /**
     * Rebuilds the drawer on every onResume: header text and image, profile and help clicks, and
     * the menu list. loadImages, called from here, also starts the profile request.
     */
    private void setDrawer() {
        ListView drawerListView = (ListView) findViewById(R.id.lv_drawer);
        ConstraintLayout constraintLayout = (ConstraintLayout) findViewById(R.id.cl_profile);
        drawer = findViewById(R.id.drawer_layout);
        ll_role = findViewById(R.id.ll_role);
        rl_roles = findViewById(R.id.rl_roles);
        rl_frag_lv = findViewById(R.id.rl_frag_lv);
        roles_progressbar = findViewById(R.id.roles_progressbar);
        ll_role.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Detaching the previous toggle stops repeated resumes from stacking one more listener on
        // the drawer each time.
        if (homeDrawerToggle != null)
            drawer.removeDrawerListener(homeDrawerToggle);
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(
                this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            /**
             * Called when a drawer has settled in a completely closed state.
             */
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                // On close, the roles panel is hidden and the fragment list shown again, so the
                // drawer reopens on its menu.
                if (rl_roles != null) {
                    rl_roles.setVisibility(View.GONE);
                    rl_frag_lv.setVisibility(View.VISIBLE);
                }


                if (navigation != null && isProfile) {
                    navigation.setSelectedItemId(R.id.menu_customer);
                    isProfile = false;
                }
            }

            /**
             * Called when a drawer has settled in a completely open state.
             */
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };

        drawer.addDrawerListener(drawerToggle);
        homeDrawerToggle = drawerToggle;
        // syncState draws the toolbar indicator to match the drawer's current open or closed
        // state.
        drawerToggle.syncState();

        // The header shows the cached name and mobile from preferences; getProfileDetails does not
        // write either key.
        String distributor_name = SharedPreferencesManager.getSharedString(mContext, "distributor_name");
        String mobile = SharedPreferencesManager.getSharedString(mContext, "mobile");
        TextView tv_account_name = findViewById(R.id.ma_tv_name);

        TextView tv_mobile = findViewById(R.id.ma_tv_mobile);

        iv_dist = findViewById(R.id.cv_userImage);
        loadImages();
        TextView tv_agent_name = findViewById(R.id.tv_select_role);
        try {

            tv_agent_name.setText(getString(R.string.newspaper));
        } catch (Exception e) {
            e.printStackTrace();
        }
        tv_account_name.setText(distributor_name);
        tv_mobile.setText(mobile);
        // Tapping the header opens the profile with a shared-element transition over five views,
        // each paired with its own transition name. If building the animation throws, the profile
        // opens without it.
        constraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent inte = new android.content.Intent(HomePageActivity.this, ProfileNewActivity.class);
                try {
                    Pair<View, String> android_robot = Pair.create((View) iv_dist, ViewCompat.getTransitionName(iv_dist));
                    Pair<View, String> refer_code = Pair.create((View) tv_mobile, ViewCompat.getTransitionName(tv_mobile));
                    Pair<View, String> header = Pair.create((View) tv_account_name, ViewCompat.getTransitionName(tv_account_name));
                    Pair<View, String> arrow = Pair.create((View) ll_role, ViewCompat.getTransitionName(ll_role));
                    Pair<View, String> profile_back = Pair.create(findViewById(R.id.ll_profile), ViewCompat.getTransitionName(findViewById(R.id.ll_profile)));
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(HomePageActivity.this, android_robot, refer_code, header, arrow, profile_back);
                    startActivity(inte, options.toBundle());
                } catch (Exception e) {
                    e.printStackTrace();
                    startActivity(inte);
                }
            }
        });
        findViewById(R.id.ll_call_for_helpWHat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.openWhatsappBixAppNo(HomePageActivity.this);
            }
        });


        // Entries are identified later by label text, not by position. The click handler compares
        // each label against the same string resources used here, so a new entry needs a matching
        // branch in the close listener below.
        drawerListAdapter = new DrawerListAdapter(mActivity);
        drawerListAdapter.addMenu(getString(R.string.your_plan), R.mipmap.premium, "");
        drawerListAdapter.addMenu(getString(R.string.profile), R.mipmap.profile, "");
        drawerListAdapter.addMenu(getString(R.string.reports), R.mipmap.report_icon, "");
        drawerListAdapter.addMenu(getString(R.string.agent_list), R.mipmap.ic_agent, "");
        drawerListAdapter.addMenu(getString(R.string.label_complaint), R.drawable.drawable_product_customer, "");
        drawerListAdapter.addMenu(getString(R.string.shareBix42), R.mipmap.invite_earn, "");
        drawerListAdapter.addMenu(getString(R.string.rateUs5Star), R.mipmap.rate_on_google, "");
        drawerListAdapter.addMenu(getString(R.string.choose_language), R.mipmap.change_language, "");
        drawerListAdapter.addMenu(getString(R.string.privacy_policy), R.mipmap.policy, "");
        drawerListAdapter.addMenu(getString(R.string.logout), R.mipmap.logout, "");
        drawerListView.setAdapter(drawerListAdapter);
        drawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // getMenu(position) returns the label stored by addMenu, and comparisons ignore
                // case. Profile opens at once with the header's transition and the drawer stays
                // open; every other item closes the drawer, and its action runs in the close
                // listener below.
                DrawerListAdapter adapterMenu = (DrawerListAdapter) parent.getAdapter();
                // Check if view text is of Profile


                if (getString(R.string.profile).equalsIgnoreCase(adapterMenu.getMenu(position))) {
                    Intent inte = new android.content.Intent(HomePageActivity.this, ProfileNewActivity.class);
                    try {
                        Pair<View, String> android_robot = Pair.create((View) iv_dist, ViewCompat.getTransitionName(iv_dist));
                        Pair<View, String> refer_code = Pair.create((View) tv_mobile, ViewCompat.getTransitionName(tv_mobile));
                        Pair<View, String> header = Pair.create((View) tv_account_name, ViewCompat.getTransitionName(tv_account_name));
                        Pair<View, String> arrow = Pair.create((View) ll_role, ViewCompat.getTransitionName(ll_role));
                        Pair<View, String> profile_back = Pair.create(findViewById(R.id.ll_profile), ViewCompat.getTransitionName(findViewById(R.id.ll_profile)));
                        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(HomePageActivity.this, android_robot, refer_code, header, arrow, profile_back);
                        startActivity(inte, options.toBundle());
                    } catch (Exception e) {
                        e.printStackTrace();
                        startActivity(inte);
                    }
                } else if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                }


                // A fresh listener is added per click. Its onDrawerClosed reads the clicked
                // position, runs the matching action once the drawer has fully closed, and then
                // removes itself.
                drawerListener = new DrawerLayout.DrawerListener() {

                    @Override
                    public void onDrawerSlide(View drawerView, float slideOffset) {

                    }

                    @Override
                    public void onDrawerOpened(View drawerView) {
                    }

                    // Branches are tested in order and at most one runs. A label with no branch,
                    // such as profile, falls through and only removes the listener.
                    @Override
                    public void onDrawerClosed(View drawerView) {
                        // Check if the view is of Reports
                        if (getString(R.string.reports).equalsIgnoreCase(adapterMenu.getMenu(position))) {
                            Intent intent = new Intent(mActivity, DownloadsActivity.class);
                            startActivity(intent);
                        }
                        // Checks if the view is of Your Plan
                        else if (getString(R.string.your_plan).equalsIgnoreCase(adapterMenu.getMenu(position))) {
                            Intent intent = new Intent(mActivity, BuyPremiumActivity.class);
                            startActivity(intent);
                        }
                        // Check if the view is of Online Transactions
                        else if (getString(R.string.online_trans).equalsIgnoreCase(adapterMenu.getMenu(position))) {
                            Intent intent = new Intent(mActivity, TransactionsActivity.class);
                            startActivity(intent);
                        }
                        // Check if the view is of
                        // SHARE & EARN
                        else if (getString(R.string.shareBix42).equalsIgnoreCase(adapterMenu.getMenu(position))) {
                            startActivity(new Intent(mActivity, ReferralActivity.class));
                        }
                        // Check if the view is of
                        // Choose Language
                        else if (getString(R.string.choose_language).equalsIgnoreCase(adapterMenu.getMenu(position))) {
                            // chooseLanguage is given the fragment manager and all four tab
                            // fragments.
                            Utility.chooseLanguage(HomePageActivity.this, fm, actionFragment, summaryFragment, customerListFragment, productListFragment);
                            // Check if the view is of
                            // Export Contacts
                        } else if (getString(R.string.export_contact).equalsIgnoreCase(adapterMenu.getMenu(position))) {
                            Intent intent = new Intent(mActivity, ExportContacts.class);
                            mContext.startActivity(intent);
                            // Check if the view is of
                            // How-to-use
                        } else if (getString(R.string.how_to_use).equalsIgnoreCase(adapterMenu.getMenu(position))) {
                            Intent intent = new Intent(mActivity, YouTubePlayActivity.class);
                            startActivity(intent);
                        } else if (getString(R.string.expense).equalsIgnoreCase(adapterMenu.getMenu(position))) {
                            Intent intent = new Intent(HomePageActivity.this, ExpenseActivity.class);
                            startActivity(intent);
                        }
                        // Check if the view is of
                        // Rate Google Play
                        else if (getString(R.string.rate_us_in_google_play).equalsIgnoreCase(adapterMenu.getMenu(position))) {
                            // Tries the market link first and falls back to the web listing on
                            // ActivityNotFoundException; CLEAR_TOP is added to the market intent.
                            Uri uri = Uri.parse("market://details?id=" + mContext.getPackageName());
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            goToMarket.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            try {
                                startActivity(goToMarket);
                            } catch (ActivityNotFoundException e) {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("http://play.google.com/store/apps/details?id=" + mContext.getPackageName())));
                            }

                        } else if (getString(R.string.like_us_on_facebook).equalsIgnoreCase(adapterMenu.getMenu(position))) {
                            Intent faceIntent;
                            try {
                                // The installed-package check chooses between an app link and a
                                // web page. resolveActivity then confirms something can open the
                                // chosen link, falling back to the web page otherwise, and any
                                // remaining failure is only logged.
                                mContext.getPackageManager().getPackageInfo("com.facebook.katana", 0); //Checks if FB is even installed.
                                faceIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/100000000000001")); //Trys to make intent with FB's URI
                            } catch (Exception e) {
                                faceIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplepage/")); //catches and opens a url to the desired page
                            }
                            try {
                                if (faceIntent.resolveActivity(getPackageManager()) != null) {
                                    startActivity(faceIntent);
                                } else {
                                    faceIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplepage/"));
                                    startActivity(faceIntent);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (getString(R.string.privacy_policy).equalsIgnoreCase(adapterMenu.getMenu(position))) {
                            Intent intent = new Intent(mActivity, TermsAndConditionActivity.class);
                            // The privacy screen receives its page address from a string resource
                            // under Utility.SEND_TnC_URL.
                            intent.putExtra(Utility.SEND_TnC_URL, getString(R.string.link_privacy));
                            startActivity(intent);
                        } else if (getString(R.string.logout).equalsIgnoreCase(adapterMenu.getMenu(position))) {
                            // The analytics event is logged before the option dialog, so it
                            // records the button press even if the user then cancels.
                            Bundle bundle = new Bundle();
                            bundle.putString("Logout_Button_Pressed", "yes");
                            FirebaseAnalytics.getInstance(mContext).logEvent("Logout", bundle);
                            showDialogLogoutOption(HomePageActivity.this);

                        } else if (getString(R.string.agent_list).equalsIgnoreCase(adapterMenu.getMenu(position))) {
                            Intent intent = new Intent(mActivity, AgentListActivity.class);
                            startActivity(intent);
                        } else if (getString(R.string.label_complaint).equalsIgnoreCase(adapterMenu.getMenu(position))){
                            Intent intent = new Intent(mActivity, CustomerQueriesActivity.class);
                            startActivity(intent);
                        }  else if (getString(R.string.forgot_password).equalsIgnoreCase(adapterMenu.getMenu(position))) {
                            Intent intent = new Intent(mActivity, Forgot_Password.class);
                            startActivity(intent);
                        }
                        else if (getString(R.string.rateUs5Star).equalsIgnoreCase(adapterMenu.getMenu(position))) {
                            Uri uri = Uri.parse("market://details?id=" + getPackageName());
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            goToMarket.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            try {
                                startActivity(goToMarket);
                            } catch (ActivityNotFoundException e) {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                            }
                        }


                        // this is the anonymous listener, so only this click's listener is
                        // detached and the toggle stays attached.
                        drawer.removeDrawerListener(this);

                    }

                    @Override
                    public void onDrawerStateChanged(int newState) {

                    }
                };


                drawer.addDrawerListener(drawerListener);
            }
        });
    }

    /**
     * Two-choice logout dialog. selectedOption is a one-element array because the anonymous
     * listeners can only capture effectively final locals. It starts at 0 to match the preselected
     * first item, and OK passes 0 for this device or 1 for all devices to showTokenExpirynDialog.
     */
    private void showDialogLogoutOption(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Choose an option");

        // Create the single-choice list of options
        final String[] options = {getString(R.string.logoutFromThisDevice), getString(R.string.logoutFromAllDevice)};
        final int[] selectedOption = {0}; // Default to the first option

        builder.setSingleChoiceItems(options, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedOption[0] = which;
            }
        });

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (selectedOption[0] == 0) {
                    Utility.showTokenExpirynDialog(HomePageActivity.this, HomePageActivity.this, 0);
                } else {
                    Utility.showTokenExpirynDialog(HomePageActivity.this, HomePageActivity.this, 1);
                }
            }
        });

        // Cancel has no listener, so it only closes the dialog.
        builder.setNegativeButton("Cancel", null);

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    /**
     * Shows the cached profile image. Picasso reads it from cache only, and on a cache miss the
     * error callback loads the same URL again with network allowed. Nothing is drawn when no image
     * URL is cached.
     */
    private void loadImages() {
        final String profileImage = SharedPreferencesManager.getSharedString(mContext, Utility.PROFILE_IMAGE);
        SharedPreferencesManager.getSharedString(mContext, Utility.BANNER_IMAGE);
        // The request is asynchronous, so the cached image below shows first and is replaced when
        // the response arrives.
        getProfileDetails();

        if (SharedPreferencesManager.getSharedString(mContext, Utility.PROFILE_IMAGE).length() > 0) {
            Picasso.get()
                    .load(profileImage)
                    .networkPolicy(NetworkPolicy.OFFLINE)
                    .into(iv_dist, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError(Exception e) {
                            Picasso.get()
                                    .load(profileImage)
                                    .into(iv_dist);
                        }
                    });
        }
    }

    /**
     * Agents use FetchProfileAgent and everyone else FetchProfile, with the same request. A
     * successful response with data refreshes the cached images, chat restore id and office
     * timing, re-identifies the chat user and recomputes the profile-completeness count.
     */
    private void getProfileDetails() {
        final GetRequest request = new GetRequest(0);
        UserListInterface service = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v6+json");
        Call<ProfileModelNew> call = SharedPreferencesManager.isRoleAgent() ? service.FetchProfileAgent(request) : service.FetchProfile(request);

        call.enqueue(new Callback<ProfileModelNew>() {
            @Override
            public void onResponse(@NonNull Call<ProfileModelNew> call, @NonNull Response<ProfileModelNew> response) {
                if (response.isSuccessful() && response.body() .getData() != null) {
                    // The count is reset, then built from seven fields, each non-empty one adding
                    // 20, and capped at 100. Example: name, address and city filled gives 60; six
                    // filled would give 120, stored as 100.
                    SharedPreferencesManager.progressBarCount = 0;
                    SharedPreferencesManager.setSharedString(mContext, Utility.PROFILE_IMAGE, response.body() .getData().getProfileImg());
                    SharedPreferencesManager.setSharedString(mContext, Utility.BANNER_IMAGE, response.body() .getData().getBannerImg());

                    SharedPreferencesManager.setSharedString(mContext, Utility.FRESH_CHAT_RESTORE_ID, response.body() .getData().getFreshChatRestoreId());

                    // Fetch office time and set it to shared prefs so that it can be used later
                    Gson gson = new Gson();
                    // Office timing is stored as JSON text, so a later reader can turn it back
                    // into the same type with Gson.
                    String officeTime = gson.toJson(response.body() .getData().getOfficeTiming());
                    SharedPreferencesManager.setSharedString(mContext, Utility.OFFICE_TIMING, officeTime);

                    // Runs after the restore id is saved, so setFreshChatIds can fall back to the
                    // fresh value when the SDK has none.
                    setFreshChatIds();


                    Data data = response.body() .getData();

                    String address = data.getAddress();
                    String city = data.getCity();
                    String country = data.getCountry();
                    String name = data.getName();
                    String gst_no = data.getVendorGstNo();
                    String state = data.getState();
                    String mso = data.getMso();

                    if (name != null && !name.isEmpty())
                        SharedPreferencesManager.progressBarCount = SharedPreferencesManager.progressBarCount + 20;
                    if (address != null && !address.isEmpty())
                        SharedPreferencesManager.progressBarCount = SharedPreferencesManager.progressBarCount + 20;
                    if (country != null && !country.isEmpty())
                        SharedPreferencesManager.progressBarCount = SharedPreferencesManager.progressBarCount + 20;
                    if (state != null && !state.isEmpty())
                        SharedPreferencesManager.progressBarCount = SharedPreferencesManager.progressBarCount + 20;
                    if (city != null && !city.isEmpty())
                        SharedPreferencesManager.progressBarCount = SharedPreferencesManager.progressBarCount + 20;
                    if (gst_no != null && !gst_no.isEmpty())
                        SharedPreferencesManager.progressBarCount = SharedPreferencesManager.progressBarCount + 20;
                    if (mso != null && !mso.isEmpty())
                        SharedPreferencesManager.progressBarCount = SharedPreferencesManager.progressBarCount + 20;

                    if (SharedPreferencesManager.progressBarCount >= 100)
                        SharedPreferencesManager.progressBarCount = 100;
                    // The drawer adapter and the action view are refreshed so they redraw with the
                    // new count.
                    if (drawerListAdapter != null)
                        drawerListAdapter.notifyDataSetChanged();
                    if (actionView != null)
                        actionView.updateUi();
                    // Same cache-first, then network, load as loadImages, using the fresh URL; an
                    // empty URL shows the default profile drawable.
                    if (!TextUtils.isEmpty(response.body() .getData().getProfileImg())) {

                        Picasso.get()
                                .load(response.body() .getData().getProfileImg())
                                .networkPolicy(NetworkPolicy.OFFLINE)
                                .into(iv_dist, new com.squareup.picasso.Callback() {
                                    @Override
                                    public void onSuccess() {

                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        Picasso.get()
                                                .load(response.body() .getData().getProfileImg())
                                                .into(iv_dist);
                                    }
                                });
                    } else
                        iv_dist.setImageResource(R.drawable.ic_profile);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ProfileModelNew> call, @NonNull Throwable t) {
                // Network and parse failures are only logged; other errors are shown in a dialog.
                if (t instanceof IOException || t instanceof JsonSyntaxException) {
                    Log.d("Exception", "Exception");
                } else {
                    CheckConstraint.getbuilder(mContext, t.getMessage());
                }
            }
        });
    }


    /**
     * Identifies the chat user by the stored did as a string, reusing the SDK's restore id when it
     * has one and the cached one otherwise. It then sets the name, the phone with the stored
     * country code or a default, and a role_id property. A MethodNotAllowedException from the SDK
     * is logged and skips the remaining steps.
     */
    private void setFreshChatIds() {
        // Fresh chat--------------------------
        int did = SharedPreferencesManager.getSharedInt(this, "did");

        String freshChatRestoreId;
        try {
            freshChatRestoreId = Freshchat.getInstance(getApplicationContext()).getUser().getRestoreId();
            if (freshChatRestoreId == null || freshChatRestoreId.isEmpty())
                freshChatRestoreId = SharedPreferencesManager.getSharedString(this, Utility.FRESH_CHAT_RESTORE_ID);

            Freshchat.getInstance(getApplicationContext())
                    .identifyUser(did + "", freshChatRestoreId);
            FreshchatUser user = Freshchat.getInstance(getApplicationContext()).getUser();
            String distributor_name = SharedPreferencesManager.getSharedString(this, "distributor_name");
            String distributor_mo = SharedPreferencesManager.getSharedString(this, "mobile");
            user.setFirstName(distributor_name);

            user.setPhone(SharedPreferencesManager.getSharedString(this, "country_code", "+91"), distributor_mo);
            Freshchat.getInstance(getApplicationContext()).setUser(user);

            Map<String, String> customProps = new HashMap<String, String>();
            customProps.put("role_id", SharedPreferencesManager.getRole());
            Freshchat.getInstance(getApplicationContext()).setUserProperties(customProps);

        } catch (MethodNotAllowedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the system for its confirm-credential screen. With no keyguard service, or when
     * createConfirmDeviceCredentialIntent returns null because no secure lock is set, starting the
     * null intent throws and the user is sent to security settings instead.
     */
    private void authenticateApp() {
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);

        Intent iDevice = null;
        if (keyguardManager != null) {
            iDevice = keyguardManager.createConfirmDeviceCredentialIntent(getString(R.string.patternPINFingerPrintMsg),
                    getString(R.string.unlockBIX42));
        }
        try {
            startActivityForResult(iDevice, LOCK_REQUEST_CODE);
        } catch (Exception e) {
            final Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
            try {
                startActivityForResult(intent, SECURITY_SETTING_REQUEST_CODE);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK, including the user backing out, finishes the activity.
        if (requestCode == LOCK_REQUEST_CODE) {
            // Close the app when the device credential check fails
            if (resultCode != RESULT_OK) {
                finish();
            }
        } else if (requestCode == SECURITY_SETTING_REQUEST_CODE) {
            // Back from security settings, the credential check is retried only if a secure lock
            // now exists; otherwise the app stays open without it.
            if (isDeviceSecure()) {
                authenticateApp();
            }
        }
    }

    /**
     * Returns false when the keyguard service is unavailable.
     */
    private boolean isDeviceSecure() {
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager != null) {
            return keyguardManager.isKeyguardSecure();
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // For request 101, when the first permission is denied and the system will not show a
        // rationale for it, the app's details settings screen is opened instead.
        if (requestCode == 101) {
            if (permissions.length > 0 && grantResults.length > 0
                    && grantResults[0] != PackageManager.PERMISSION_GRANTED
                    && !shouldShowRequestPermissionRationale(permissions[0])) {
                // NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings screen out of the back
                // stack and the recents list once the user leaves it.
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(intent);
            }
        }
    }

    /**
     * Mandatory update dialog from the update checker. It cannot be cancelled, and its one button
     * opens updateUrl in a new task.
     */
    @Override
    public void onUpdateNeeded(final String updateUrl) {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.newVersionAvailable))
                .setCancelable(false)
                .setMessage(getString(R.string.updateMsg))
                .setPositiveButton(getString(R.string.label_update),
                        (dialog, which) -> {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            dialog.dismiss();
                        }).create().show();
    }

    @Override
    public void onNormalUpdateNeeded(final String updateUrl) {
        // NORMAL_UPDATE is cleared before the dialog shows, so the optional prompt appears once
        // each time the flag is set to true. With the flag false, the call does nothing.
        if (SharedPreferencesManager.getSharedBoolean(this, SharedPreferencesManager.NORMAL_UPDATE)) {
            SharedPreferencesManager.setSharedBoolean(this, SharedPreferencesManager.NORMAL_UPDATE, false);
            new androidx.appcompat.app.AlertDialog.Builder(this)
                    .setTitle(getString(R.string.newVersionAvailable))
                    .setMessage(getString(R.string.updateMsg))
                    .setPositiveButton(getString(R.string.label_update),
                            (dialog, which) -> {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                dialog.dismiss();
                            }).setNegativeButton(getString(R.string.nothanks),
                    (dialog, which) -> {
                        dialog.dismiss();
                    }).create().show();
        }
    }
}
