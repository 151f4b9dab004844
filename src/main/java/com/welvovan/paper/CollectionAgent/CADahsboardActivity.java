/*
 * Runs the collection agent's home screen: a bottom bar swaps three fragments in one container,
 * and a side drawer lists entries whose screens open only after the drawer finishes closing. On
 * create and again on every resume it sends the installed version and the device id to the server.
 * On every resume it also reloads agent permissions, rebuilds the drawer and calls
 * Utility.apiCallForRenewalPayment. Server replies are written to shared preferences (latest
 * version, update type, block flag, permissions, profile and banner images, chat restore id), and
 * the version failure path and the drawer header read some of them back. A content observer on the
 * customer table is registered in onResume and unregistered in onPause, so it listens only while
 * the screen is in the foreground. Freshchat identity and a Firebase in-app messaging click
 * listener are set up in onCreate, and onDestroy removes the listener.
 */
package com.welvovan.paper.CollectionAgent;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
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
import com.welvovan.paper.NewUI.CustomerQueriesActivity;
import com.welvovan.paper.NewUI.ProfileNewActivity;
import com.welvovan.paper.NewsPaper.CheckConstraint;
import com.welvovan.paper.NewsPaper.DownloadsActivity;
import com.welvovan.paper.NewsPaper.ExportContacts;
import com.welvovan.paper.NewsPaper.Forgot_Password;
import com.welvovan.paper.NewsPaper.LocaleHelper;
import com.welvovan.paper.NewsPaper.LogoutTask;
import com.welvovan.paper.NewsPaper.ReferralActivity;
import com.welvovan.paper.NewsPaper.SharedPreferencesManager;
import com.welvovan.paper.NewsPaper.TableObserver;
import com.welvovan.paper.NewsPaper.TermsAndConditionActivity;
import com.welvovan.paper.NewsPaper.TransactionsActivity;
import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.NewsPaper.YouTubePlayActivity;
import com.welvovan.paper.R;
import com.welvovan.paper.WorkManager.ForceUpdateChecker;
import com.welvovan.paper.data.DbContract;
import com.welvovan.paper.fcm.MyClickListenerInAppMessage;
import com.welvovan.paper.service.UserListInterface;
import com.welvovan.paper.service.UserListService;
import com.welvovan.paper.sister_company.CompanyListActivity;
import com.freshchat.consumer.sdk.Freshchat;
import com.freshchat.consumer.sdk.FreshchatUser;
import com.freshchat.consumer.sdk.exception.MethodNotAllowedException;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.inappmessaging.FirebaseInAppMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.cyrovia.common.model.AgentPermissions.DataItem;
import com.cyrovia.common.model.AgentPermissions.GetAllResponse;
import com.cyrovia.common.model.GetRequest;
import com.cyrovia.common.model.ProfileModelNew.ProfileModelNew;
import com.cyrovia.common.model.UpdateGenralResponse;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Also acts as the ForceUpdateChecker listener, receiving onUpdateNeeded and onNormalUpdateNeeded
 * for the check that onResume registers.
 */
public class CADahsboardActivity extends AppCompatActivity implements ForceUpdateChecker.OnUpdateNeededListener {
    private static final String TAG = "ShopDahsboardActivity";

    private BottomNavigationView navigation;
    /**
     * Both fields point at this instance. Field initializers run during construction, so these are
     * usable from the first lifecycle callback on, including inside anonymous callbacks where a
     * bare this would mean the callback.
     */
    private Context mContext = this;
    private Activity mActivity = this;

    private DrawerLayout drawer;
    /**
     * Holds the close listener created by the most recent drawer item click; each click overwrites
     * it with a new one.
     */
    private DrawerLayout.DrawerListener drawerListener;
    private ImageView iv_dist;
    private LinearLayout ll_role;

    private AlertDialog.Builder alertDialogBuilder;
    private AlertDialog alertDialog;
    private Toolbar toolbar;

    /**
     * When true, the next drawer close selects the customer tab and resets the flag to false, so
     * the reset happens once each time it is set.
     */
    private boolean isProfile;
    /**
     * Rebuilt in each onResume and unregistered in onPause, so at most one instance is registered
     * while the screen is visible.
     */
    private TableObserver tableObserver;
    private MyClickListenerInAppMessage myClickListener;
    /**
     * Remembers the toggle added by the last setDrawer call. setDrawer runs on every resume, and
     * the next call removes this toggle before adding its replacement.
     */
    private ActionBarDrawerToggle drawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ca_dahsboard);
        // Resets process-wide static state shared with other screens. The attendance and edit
        // flags go off, the selection map is emptied and the progress bar counter returns to zero,
        // so nothing left by another screen carries into the dashboard.
        Utility.ATTENDANCE = false;
        Utility.EDIT = false;
        Utility.selectedMap.clear();
        SharedPreferencesManager.progressBarCount = 0;

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.agent_list));
        setSupportActionBar(toolbar);
        Utility.deleteTwoMonthDataPaymentBackupTable(this);
        myClickListener = new MyClickListenerInAppMessage(this);
        // Registered on the process-wide singleton. onDestroy removes it again; otherwise the
        // singleton would keep a reference to this activity after it is destroyed.
        FirebaseInAppMessaging.getInstance().addClickListener(myClickListener);
        setFreshChatIds();
        SharedPreferencesManager.setSharedString(mContext,"first_time_language_choose","set");
        // onResume calls forceUpdate as well, so a fresh launch sends the version and logout
        // requests once from here and once from the first resume.
        forceUpdate();

        // Hands the stored push token to Freshchat. This is skipped when no token has been stored
        // or the stored one is empty.
        String token = SharedPreferencesManager.getSharedString(this, "firebase_token");
        if (token != null && !token.isEmpty()) {
            Freshchat.getInstance(this).setPushRegistrationToken(token);
        }
        navigation = (BottomNavigationView) findViewById(R.id.navigation);
        navigation.setLabelVisibilityMode(BottomNavigationView.LABEL_VISIBILITY_LABELED);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // The extra is matched case-insensitively against either of two literal values. A match
        // opens the summary tab; anything else, including a missing extra, opens the customer
        // list.
        String status = getIntent().getStringExtra("OPEN_FRESH_CHAT");
        if (status != null && (status.equalsIgnoreCase("OPEN_FRESH_CHAT") || status.equalsIgnoreCase("OPEN_FRESH_CHAT_POLICY"))) {
            navigation.setSelectedItemId(R.id.menu_summary);
            // commitAllowingStateLoss lets the transaction go through even after state has been
            // saved, at the cost of losing it if the activity is then recreated.
            fm.beginTransaction().replace(R.id.frame_container, caSummaryFragment, "2").commitAllowingStateLoss();
        } else {
            // The customer fragment is committed at once, while the customer tab is selected 200
            // ms later through a handler on the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    navigation.setSelectedItemId(R.id.menu_customer);
                }
            }, 200);
            fm.beginTransaction().replace(R.id.frame_container, caCustomerListFragment, "1").commitAllowingStateLoss();
        }
    }

    /**
     * Each known tab replaces the container's fragment under its own tag ("1" customers, "2"
     * summary, "3" actions) and records it in active. Returning true shows the item as selected;
     * an unknown id returns false and leaves the selection unchanged.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.menu_customer:
                    fm.beginTransaction().replace(R.id.frame_container, caCustomerListFragment, "1").commitAllowingStateLoss();
                    active = caCustomerListFragment;
                    return true;

                case R.id.menu_summary:
                    fm.beginTransaction().replace(R.id.frame_container, caSummaryFragment, "2").commitAllowingStateLoss();
                    active = caSummaryFragment;
                    // Refreshes the summary figures every time the tab is chosen, not only on
                    // first display.
                    caSummaryFragment.getStats();
                    // Any row at all in the payment table enqueues the unique "SYNC" work. Under
                    // KEEP, a pending or running request with that name is kept and the new one is
                    // dropped, so repeated taps never queue duplicates. The cursor is closed
                    // whether or not work was enqueued.
                    Cursor cursor = getContentResolver().query(DbContract.payment_Entry.CONTENT_URI, null, null, null, null);
                    if (cursor != null && cursor.getCount() > 0) {
                        WorkManager mWorkManager = WorkManager.getInstance();
                        mWorkManager.enqueueUniqueWork("SYNC", ExistingWorkPolicy.KEEP, MyApplication.getWorkManagerRequest());
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    return true;

                case R.id.menu_action:
                    fm.beginTransaction().replace(R.id.frame_container, actionFragment, "3").commitAllowingStateLoss();
                    active = actionFragment;
                    return true;

            }

            return false;
        }
    };

    /**
     * Field initializers run in declaration order during construction. The listener above reads fm
     * and the fragments only when an item is clicked, and by then these are set. The three
     * fragments are created once per activity instance and reused on every tab switch.
     */
    private final FragmentManager fm = getSupportFragmentManager();
    private final CACustomerListFragment caCustomerListFragment = new CACustomerListFragment();
    private final CASummaryFragment caSummaryFragment = new CASummaryFragment();
    private final ActionFragment actionFragment = new ActionFragment();
    /**
     * Starts as the customer fragment and afterwards tracks the fragment of the last tab chosen.
     */
    private Fragment active = caCustomerListFragment;


    /**
     * Back finishes the dashboard outright. Tab switches are not added to the back stack, so there
     * is nothing to pop between tabs.
     */
    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * Reads the installed versionCode and passes it on. If the package lookup fails, packageInfo
     * stays null and no request is sent.
     */
    private void forceUpdate() {
        PackageManager packageManager = this.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (
                PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo != null) {
            api_call(packageInfo.versionCode);
        }
    }

    /**
     * Sends two independent requests. The version reply stores the latest version, update type and
     * message, clears the block flag, then acts on the status code. Code 1 forces an update and
     * code 2 offers one, each only when the server's latest version exceeds the installed one.
     * Code 3 shows the message, code 4 sets the block flag and shows a blocking dialog, code 5
     * logs out, and code 6 asks unless askAgain is stored true. Example: installed 65, code 1 with
     * latest 66 shows the forced dialog, while latest 65 shows nothing. The logout reply logs out
     * when its status is 7.
     */
    private void api_call(final int versionCode) {
        UserListInterface userListInterface = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v4+json");
        userListInterface.SendVersionToServer().enqueue(new Callback<UpdateGenralResponse>() {
            @Override
            public void onResponse(Call<UpdateGenralResponse> call, Response<UpdateGenralResponse> response) {

                if (response.isSuccessful()) {

                    SharedPreferencesManager.setSharedInt(CADahsboardActivity.this, SharedPreferencesManager.KEY_LATEST_VERSION, response.body().getLatest_version());
                    SharedPreferencesManager.setSharedInt(CADahsboardActivity.this, SharedPreferencesManager.KEY_UPDATE_TYPE, response.body().getStatus_code());
                    SharedPreferencesManager.setSharedString(CADahsboardActivity.this, SharedPreferencesManager.KEY_UPDATE_MESSAGE, response.body().getMessage());
                    // Cleared on every successful reply and set back only for code 4. The failure
                    // path below reads this flag to decide whether to show the blocked popup.
                    SharedPreferencesManager.setSharedBoolean(CADahsboardActivity.this, "key_block", false);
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
                        SharedPreferencesManager.setSharedBoolean(CADahsboardActivity.this, "key_block", true);
                        CheckConstraint.getbuilderHang(mContext, response.body().getMessage());
                    } else if (response.body().getStatus_code() == 5) {
                        // The logout task runs in the background.
                        new LogoutTask(mContext, false, 0).execute();
                        return;
                    } else if (response.body().getStatus_code() == 6) {
                        // A stored true under askAgain suppresses this prompt on every later reply
                        // with code 6.
                        if (!SharedPreferencesManager.getSharedBoolean(CADahsboardActivity.this, "askAgain")) {
                            CheckConstraint.getbuilderAsk(mContext, response.body().getMessage());
                        }
                    }
                }
            }

            // With no reply, falls back to the values cached by the last successful one. A cached
            // latest version above the installed one, together with cached update type 1, still
            // forces the update dialog, and a cached block flag shows the blocked popup. Example:
            // cached latest 70, installed 65 and type 2 shows no dialog; with type 1 the forced
            // dialog appears.
            @Override
            public void onFailure(Call<UpdateGenralResponse> call, Throwable t) {

                {
                    if (SharedPreferencesManager.getSharedInt(CADahsboardActivity.this, SharedPreferencesManager.KEY_LATEST_VERSION) > versionCode) {
                        int latestVersion = SharedPreferencesManager.getSharedInt(CADahsboardActivity.this, SharedPreferencesManager.KEY_LATEST_VERSION);
                        int updateType = SharedPreferencesManager.getSharedInt(CADahsboardActivity.this, SharedPreferencesManager.KEY_UPDATE_TYPE);
                        SharedPreferencesManager.getSharedString(CADahsboardActivity.this, SharedPreferencesManager.KEY_UPDATE_MESSAGE);
                        if (updateType == 1) {
                            if (latestVersion > versionCode) {
                                showForceUpdateDialog();
                            }
                        }
                    }
                    if (SharedPreferencesManager.getSharedBoolean(CADahsboardActivity.this, "key_block")) {
                        Utility.showBlockedPopup(CADahsboardActivity.this, 0);

                    }
                }
            }
        });

        // The logout check uses its own service with a different media type. If creating it
        // throws, the method returns and only the version request, already enqueued above, goes
        // out.
        UserListInterface userListInterface1;
        try {
            userListInterface1 = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v9+json");
        } catch (Exception e) {
            return;
        }

        Map<String, String> jsonParams = new HashMap<>();

        // The request body has a single entry: the device's ANDROID_ID under device_id.
        String android_id = Settings.Secure.getString(mContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        jsonParams.put("device_id", android_id);

        userListInterface1.getLogoutStatus(jsonParams)
                .enqueue(new Callback<UpdateGenralResponse>() {
                    @Override
                    public void onResponse(Call<UpdateGenralResponse> call, Response<UpdateGenralResponse> response) {
                        if (response.isSuccessful()) {
                            if (response.body().getData() != null) {
                                // Only logout status 7 starts the logout task. Any other status, a
                                // missing data object, an unsuccessful reply or a failure leaves
                                // the session alone.
                                if (response.body().getData().getLogout_status() == 7) {
                                    new LogoutTask(mContext, false, 0).execute();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<UpdateGenralResponse> call, Throwable t) {

                    }
                });
    }

    /**
     * Not cancellable: the only button opens the store listing. The web listing
     * is the fallback when no activity can handle the market link.
     */
    private void showForceUpdateDialog() {
        alertDialogBuilder = new AlertDialog.Builder(mContext);
        alertDialogBuilder.setTitle(mContext.getString(R.string.youAreNotUpdatedTitle));
        alertDialogBuilder.setMessage(mContext.getString(R.string.youAreNotUpdatedMessage) + " " + mContext.getString(R.string.youAreNotUpdatedMessage1));
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setNegativeButton(R.string.label_update, (dialogInterface, i) -> {
            try {
                mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.welvovan.paper")));
            } catch (android.content.ActivityNotFoundException anfe) {
                mContext.startActivity(
                        new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + mContext.getPackageName())));
            }
            dialogInterface.cancel();
        });
        // The builder and dialog fields are shared with showChooseAlertUpdate, so they hold
        // whichever of the two dialogs was built last.
        alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Offers an optional update with two buttons. Update opens a chooser for the store link, and
     * Cancel stores "cancel" under force_update. The dialog is shown only while that preference is
     * empty, so after one cancel it stays hidden on later replies until the preference is cleared.
     * The builder is set up even when the dialog ends up not shown.
     */
    private void showChooseAlertUpdate() {
        alertDialogBuilder = new AlertDialog.Builder(mContext);
        alertDialogBuilder.setTitle(mContext.getString(R.string.youAreNotUpdatedTitle));
        alertDialogBuilder.setMessage(mContext.getString(R.string.youAreNotUpdatedMessage) + " " + mContext.getString(R.string.youAreNotUpdatedMessage1));
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setNegativeButton(R.string.label_update, (dialogInterface, i) -> {
            // Wrapping the store intent in a chooser lets the user pick which app opens the link;
            // the chooser title is left empty.
            mContext.startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.welvovan.paper")), ""));
            dialogInterface.cancel();

        });
        alertDialogBuilder.setPositiveButton(R.string.cancel, (dialogInterface, i) -> {
            SharedPreferencesManager.setSharedString(mContext, "force_update", "cancel");
            dialogInterface.cancel();
        });
        if (SharedPreferencesManager.getSharedString(mContext, "force_update").isEmpty()) {
            alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration from onCreate so the messaging singleton no longer holds this
        // activity. The null check covers a destroy that happens before that registration ran.
        if (myClickListener != null) {
            FirebaseInAppMessaging.getInstance().removeClickListener(myClickListener);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so customer-table changes are not observed
        // while the screen is paused.
        if (tableObserver != null)
            getContentResolver().unregisterContentObserver(tableObserver);
    }

    /**
     * Runs on every return to the foreground, in this order: update check, version and logout
     * requests, drawer rebuild, permission fetch, observer registration and the renewal payment
     * call. All steps share one try block, so an exception in one step skips every step after it.
     * For example, if setDrawer throws, permissions are not fetched and no observer is registered.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Registers this activity as the checker's listener, so its results arrive through
            // onUpdateNeeded and onNormalUpdateNeeded below.
            ForceUpdateChecker.with(this).onUpdateNeeded(this).check();
            forceUpdate();
            setDrawer();
            getPermissions();
            tableObserver = new TableObserver(new Handler());
            // The observer gets the activity and context through its public fields before
            // registration, so both are set by the time a change can reach it.
            tableObserver.mActivity = mActivity;
            tableObserver.mContext = mContext;
            // With notifyForDescendants false, only notifications for this exact URI reach the
            // observer, not those for URIs beneath it.
            getContentResolver().registerContentObserver(DbContract.customer_Entry.CONTENT_URI,
                    false, tableObserver);
            Utility.apiCallForRenewalPayment(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the stored permission set wholesale: everything is removed first, then each id in
     * the reply is stored as true, so a permission missing from the reply ends up unset. The
     * customer list is notified once per returned item, inside the loop, and the summary stats are
     * refreshed once afterwards. Example: ids 3 and 5 store two permissions and trigger two
     * onPermissionChange calls. An empty list clears everything, triggers none and still refreshes
     * the stats.
     */
    private void getPermissions() {
        UserListInterface apiService = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v6+json");
        apiService.getAgentPermssions().enqueue(new Callback<GetAllResponse>() {
            @Override
            public void onResponse(Call<GetAllResponse> call, Response<GetAllResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    SharedPreferencesManager.removeAllPermision();
                    List<DataItem> dataItemList = response.body().getData();
                    for (DataItem d : dataItemList) {
                        SharedPreferencesManager.setSharedBooleanPermision(d.getId(), true);
                        if (caCustomerListFragment != null) {
                            caCustomerListFragment.onPermissionChange();
                        }
                    }
                    if (caSummaryFragment != null) {
                        caSummaryFragment.getStats();
                    }
                }
            }

            @Override
            public void onFailure(Call<GetAllResponse> call, Throwable t) {
                // Network errors (IOException) and unparseable bodies (JsonSyntaxException) fail
                // silently; any other failure shows its message in a dialog.
                if (!(t instanceof IOException || t instanceof JsonSyntaxException)) {
                    CheckConstraint.getbuilder(CADahsboardActivity.this, t.getMessage());
                }
            }
        });
    }

    /**
     * Runs on every resume and rebuilds the drawer from scratch: toggle, header texts and image,
     * help button, menu adapter and item click handling.
     */
    private void setDrawer() {
        ListView lvDrawer = (ListView) findViewById(R.id.lv_drawer);
        ConstraintLayout cl_profile = findViewById(R.id.cl_profile);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ll_role = findViewById(R.id.ll_role);
        // When isProfile is set, closing the drawer resets the bottom bar to the customer tab; the
        // opened override only calls through.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                if (navigation != null && isProfile) {
                    navigation.setSelectedItemId(R.id.menu_customer);
                    isProfile = false;
                }

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        // Without removing the previous toggle, each resume would stack another toggle listener on
        // the same drawer.
        if (drawerToggle != null) {
            drawer.removeDrawerListener(drawerToggle);
        }
        drawer.addDrawerListener(toggle);
        drawerToggle = toggle;
        // Matches the toolbar's drawer indicator to the drawer's current open or closed state.
        toggle.syncState();
        SharedPreferencesManager.getSharedString(mContext, "parent_id", "0");
        String agent_name = SharedPreferencesManager.getAgentName();
        String mobile = SharedPreferencesManager.getSharedString(mContext, "mobile");

        TextView tv_version = findViewById(R.id.tv_version);
        tv_version.setText(getString(R.string.appVersion) + ": 6.6");
        TextView tv_account_name = findViewById(R.id.ma_tv_name);
        TextView tv_mobile = findViewById(R.id.ma_tv_mobile);
        iv_dist = findViewById(R.id.cv_userImage);
        // iv_dist must be assigned before this call, because loadImages, and the profile fetch it
        // may start, load into that view.
        loadImages();
        TextView tv_select_role = findViewById(R.id.tv_select_role);
        try {
            tv_select_role.setText(getString(R.string.newspaper));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        tv_account_name.setText(agent_name);
        tv_mobile.setText(mobile);
        // Opens the profile screen with a shared-element transition for five header views. If
        // building the transition throws, the same intent is started without animation. The
        // drawer's profile entry below repeats this path.
        cl_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(CADahsboardActivity.this, ProfileNewActivity.class);
                try {
                    Pair<View, String> p1 = Pair.create((View) iv_dist, ViewCompat.getTransitionName(iv_dist));
                    Pair<View, String> p2 = Pair.create((View) tv_mobile, ViewCompat.getTransitionName(tv_mobile));
                    Pair<View, String> p3 = Pair.create((View) tv_account_name, ViewCompat.getTransitionName(tv_account_name));
                    Pair<View, String> p4 = Pair.create((View) ll_role, ViewCompat.getTransitionName(ll_role));
                    Pair<View, String> p5 = Pair.create(findViewById(R.id.ll_profile), ViewCompat.getTransitionName(findViewById(R.id.ll_profile)));
                    ActivityOptionsCompat activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(CADahsboardActivity.this, p1, p2, p3, p4, p5);
                    startActivity(i, activityOptions.toBundle());
                } catch (Exception e) {
                    e.printStackTrace();
                    startActivity(i);
                }
            }
        });

        findViewById(R.id.ll_call_for_helpWhat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.openWhatsappBixAppNo(CADahsboardActivity.this);
            }
        });

        // Six entries in this order. Their labels come from string resources, and the click
        // handling below compares against these labels case-insensitively.
        final DrawerListAdapter adapter = new DrawerListAdapter(mActivity);
        adapter.addMenu(getString(R.string.your_plan), R.mipmap.premium, "userPlan");
        adapter.addMenu(getString(R.string.profile), R.mipmap.profile, "");
        adapter.addMenu(getString(R.string.label_complaint), R.drawable.drawable_product_customer, "");
        adapter.addMenu(getString(R.string.choose_language), R.mipmap.change_language, "");
        adapter.addMenu(getString(R.string.privacy_policy), R.mipmap.policy, "");
        adapter.addMenu(getString(R.string.logout), R.mipmap.logout, "");

        lvDrawer.setAdapter(adapter);

        // Every click does two things. First, entries other than profile close the drawer, while
        // profile opens the profile screen straight away and leaves the drawer open. Second, a
        // fresh close listener is added that runs the clicked entry's action once the drawer
        // closes.
        lvDrawer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                final DrawerListAdapter adapterMenu = (DrawerListAdapter) parent.getAdapter();
                if (!getString(R.string.profile).equalsIgnoreCase(adapterMenu.getMenu(position))) {
                    if (drawer.isDrawerOpen(Gravity.START))
                        drawer.closeDrawer(Gravity.START);

                } else if (getString(R.string.profile).equalsIgnoreCase(adapterMenu.getMenu(position))) {
                    Intent i = new Intent(CADahsboardActivity.this, ProfileNewActivity.class);
                    try {
                        Pair<View, String> p1 = Pair.create((View) iv_dist, ViewCompat.getTransitionName(iv_dist));
                        Pair<View, String> p2 = Pair.create((View) tv_mobile, ViewCompat.getTransitionName(tv_mobile));
                        Pair<View, String> p3 = Pair.create((View) tv_account_name, ViewCompat.getTransitionName(tv_account_name));
                        Pair<View, String> p4 = Pair.create((View) ll_role, ViewCompat.getTransitionName(ll_role));
                        Pair<View, String> p5 = Pair.create(findViewById(R.id.ll_profile), ViewCompat.getTransitionName(findViewById(R.id.ll_profile)));
                        ActivityOptionsCompat activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(CADahsboardActivity.this, p1, p2, p3, p4, p5);
                        startActivity(i, activityOptions.toBundle());
                    } catch (Exception e) {
                        e.printStackTrace();
                        startActivity(i);
                    }
                }


                // the chosen menu action runs once the drawer has finished closing
                drawerListener = new DrawerLayout.DrawerListener() {

                    @Override
                    public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

                    }

                    @Override
                    public void onDrawerOpened(@NonNull View drawerView) {

                    }

                    // Picks the action by comparing the clicked entry's label with each string
                    // resource in turn, and the first match wins. None of the branches compares
                    // against the profile label, so after a profile click this listener only
                    // removes itself at the next close.
                    @Override
                    public void onDrawerClosed(@NonNull View drawerView) {
                        if (getString(R.string.reports).equalsIgnoreCase(adapterMenu.getMenu(position))) {
                            Intent intent = new Intent(mActivity, DownloadsActivity.class);
                            startActivity(intent);
                        } else if (getString(R.string.online_trans).equalsIgnoreCase(adapterMenu.getMenu(position))) {
                            Intent intent = new Intent(mActivity, TransactionsActivity.class);
                            startActivity(intent);
                        } else if (getString(R.string.referal_label).equalsIgnoreCase(adapterMenu.getMenu(position))) {
                            Intent intent = new Intent(mActivity, ReferralActivity.class);
                            startActivity(intent);
                        } else if (getString(R.string.choose_language).equalsIgnoreCase(adapterMenu.getMenu(position))) {
                            // Hands the fragment manager and all three tab fragments to the
                            // language chooser, which receives them together with this activity.
                            Utility.chooseLanguage(CADahsboardActivity.this, fm, null, caSummaryFragment, caCustomerListFragment, actionFragment);
                        } else if (getString(R.string.export_contact).equalsIgnoreCase(adapterMenu.getMenu(position))) {
                            Intent intent = new Intent(mActivity, ExportContacts.class);
                            mContext.startActivity(intent);
                        } else if (getString(R.string.how_to_use).equalsIgnoreCase(adapterMenu.getMenu(position))) {
                            Intent intent = new Intent(mActivity, YouTubePlayActivity.class);
                            startActivity(intent);
                        } else if (getString(R.string.rate_us_in_google_play).equalsIgnoreCase(adapterMenu.getMenu(position))) {
                            // The market link opens the store app. When no activity handles it,
                            // ActivityNotFoundException falls back to the store's web page.
                            // FLAG_ACTIVITY_CLEAR_TOP is set on the market intent only.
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
                            try {
                                PackageManager pm = mContext.getPackageManager();
                                // getPackageInfo throws NameNotFoundException when the app is not
                                // installed, and the catch below swallows it, so nothing opens in
                                // that case. When the app is installed, its link is used if
                                // something resolves it; otherwise the web page opens.
                                pm.getPackageInfo("com.facebook.katana", 0); //Checks if FB is even installed.
                                Intent fbintent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("fb://page/100000000000000"));
                                if (fbintent.resolveActivity(getPackageManager()) != null) {
                                    startActivity(fbintent);
                                } else {
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("https://www.facebook.com/examplepage/"));
                                    startActivity(browserIntent);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (getString(R.string.privacy_policy).equalsIgnoreCase(adapterMenu.getMenu(position))) {
                            Intent intent = new Intent(mActivity, TermsAndConditionActivity.class);
                            // The privacy link string is passed to the terms screen under the
                            // Utility.SEND_TnC_URL key.
                            intent.putExtra(Utility.SEND_TnC_URL, getString(R.string.link_privacy));
                            startActivity(intent);
                        } else if (getString(R.string.logout).equalsIgnoreCase(adapterMenu.getMenu(position))) {
                            // Logs an analytics "Logout" event with one parameter before showing
                            // the choice dialog. The event is recorded whether or not the user
                            // goes on to log out.
                            Bundle logout = new Bundle();
                            logout.putString("Logout_Button_Pressed", "yes");
                            FirebaseAnalytics.getInstance(mContext).logEvent("Logout", logout);
                            showDialogLogoutOption(CADahsboardActivity.this);

                        } else if (getString(R.string.agent_list).equalsIgnoreCase(adapterMenu.getMenu(position))) {
                            Intent intent = new Intent(mActivity, AgentListActivity.class);
                            startActivity(intent);
                        } else if (getString(R.string.your_plan).equalsIgnoreCase(adapterMenu.getMenu(position))) {


                        } else if (getString(R.string.label_complaint).equalsIgnoreCase(adapterMenu.getMenu(position))) {
                            Intent intent1 = new Intent(mActivity, CustomerQueriesActivity.class);
                            startActivity(intent1);

                        } else if (getString(R.string.forgot_password).equalsIgnoreCase(adapterMenu.getMenu(position))) {
                            Intent intent = new Intent(mActivity, Forgot_Password.class);
                            startActivity(intent);
                        } else if (getString(R.string.label_another_company).equalsIgnoreCase(adapterMenu.getMenu(position))) {
                            Intent intent1 = new Intent(mActivity, CompanyListActivity.class);
                            startActivity(intent1);
                        } else if (getString(R.string.reset).equalsIgnoreCase(adapterMenu.getMenu(position))) {
                        }
                        // Removes this listener object rather than the one in the field. The
                        // listener added for an earlier click therefore still removes itself even
                        // when the field already points at a newer one.
                        if (drawerListener != null) {
                            drawer.removeDrawerListener(this);
                        }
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
     * Lets the user pick one of two logout options; OK passes 0 for the first option or 1 for the
     * second to Utility.showTokenExpirynDialog. The choice is held in a one-element array because
     * anonymous listeners can capture only effectively final locals, while an array element can
     * still change. Cancel, registered with a null listener, just closes the dialog.
     */
    private void showDialogLogoutOption(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Choose an option");

        // Starts at 0 to match the preselected first option, so pressing OK without touching the
        // list takes the first option.
        final int[] selectedOption = {0};

        builder.setSingleChoiceItems(
                new String[]{getString(R.string.logoutFromThisDevice), getString(R.string.logoutFromAllDevice)}, // The options array
                0, // The index of the default selected option
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedOption[0] = which; // Update the selected option based on user's choice
                    }
                });

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Perform some action based on the selected option
                dialog.dismiss(); // Dismiss the dialog
                if (selectedOption[0] == 0) {
                    Utility.showTokenExpirynDialog(CADahsboardActivity.this, CADahsboardActivity.this, 0);

                } else {
                    Utility.showTokenExpirynDialog(CADahsboardActivity.this, CADahsboardActivity.this, 1);

                }
            }
        });

        builder.setNegativeButton("Cancel", null);

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Identifies the chat user by the stored did, as a string, plus a restore id: the SDK's
     * current one if present, otherwise the one saved from the profile reply. It then sets name,
     * phone (with a default country code when none is stored) and a role_id property. It runs in
     * onCreate and again after each profile fetch, so a restore id that arrives only with the
     * profile is applied on the second call. MethodNotAllowedException from the SDK is only
     * printed.
     */
    private void setFreshChatIds() {
        int did = SharedPreferencesManager.getSharedInt(this, "did");
        try {
            String restoreId = Freshchat.getInstance(getApplicationContext()).getUser().getRestoreId();
            if (restoreId == null || restoreId.isEmpty()) {
                restoreId = SharedPreferencesManager.getSharedString(this, Utility.FRESH_CHAT_RESTORE_ID);
            }
            Freshchat.getInstance(getApplicationContext()).identifyUser("" + did, restoreId);
            FreshchatUser user = Freshchat.getInstance(getApplicationContext()).getUser();
            String name = SharedPreferencesManager.getSharedString(this, "distributor_name");
            String mobile = SharedPreferencesManager.getSharedString(this, "mobile");
            user.setFirstName(name);
            user.setPhone(SharedPreferencesManager.getSharedString(this, "country_code", "+91"), mobile);
            Freshchat.getInstance(getApplicationContext()).setUser(user);
            Map<String, String> freshProps = new HashMap<>();
            freshProps.put("role_id", SharedPreferencesManager.getRole());
            Freshchat.getInstance(getApplicationContext()).setUserProperties(freshProps);
        } catch (MethodNotAllowedException e) {
            e.printStackTrace();
        }
    }

    /**
     * If either stored image URL is empty, starts an asynchronous profile fetch. Independently, a
     * non-empty stored profile URL is loaded at once, first from Picasso's cache only
     * (NetworkPolicy.OFFLINE) and, on a cache miss, again with network allowed.
     */
    private void loadImages() {
        String imageurl = SharedPreferencesManager.getSharedString(mContext, Utility.PROFILE_IMAGE);
        String imageurl_banner = SharedPreferencesManager.getSharedString(mContext, Utility.BANNER_IMAGE);
        if (imageurl.isEmpty() || imageurl_banner.isEmpty()) {
            getProfileDetails();
        }
        // The fetch above has not returned yet, so this reads the same stored value as imageurl. A
        // URL that arrives with the fetch is loaded in its callback instead.
        if (SharedPreferencesManager.getSharedString(mContext, Utility.PROFILE_IMAGE).length() > 0) {
            Picasso.get().load(imageurl).networkPolicy(NetworkPolicy.OFFLINE).into(iv_dist, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(Exception e) {
                    Picasso.get().load(imageurl).into(iv_dist);
                }
            });

        }
    }

    /**
     * Calls the agent endpoint when the stored role is agent, otherwise the general one. A
     * successful reply with data stores the agent status (agents only), image URLs, chat restore
     * id and office timing. It then re-identifies the chat user and loads the profile image, or
     * the placeholder when there is no URL.
     */
    private void getProfileDetails() {
        GetRequest getRequest = new GetRequest(0);
        UserListInterface userListInterface = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v6+json");
        Call<ProfileModelNew> fetchProfileCall = SharedPreferencesManager.isRoleAgent() ?
                userListInterface.FetchProfileAgent(getRequest) : userListInterface.FetchProfile(getRequest);
        fetchProfileCall.enqueue(new Callback<ProfileModelNew>() {
            @Override
            public void onResponse(Call<ProfileModelNew> call, Response<ProfileModelNew> response) {
                if (response.isSuccessful() && response.body().getData() != null) {
                    if (SharedPreferencesManager.isRoleAgent()) {
                        SharedPreferencesManager.setSharedInt(mContext, Utility.AGENT_ACTIVE, response.body().getData().getAgent_status());
                    }
                    // Reads with a default of 1, so a user with no stored status, such as a
                    // non-agent who never stored one, counts as active. Only a stored 0 shows the
                    // deactivation dialog.
                    if (SharedPreferencesManager.getSharedInt(CADahsboardActivity.this, Utility.AGENT_ACTIVE, 1) == 0) {
                        CheckConstraint.HangAgentApp(CADahsboardActivity.this, getString(R.string.adminhasdeactivatedyouContactAdmintoactivate));
                    }
                    SharedPreferencesManager.setSharedString(mContext, Utility.PROFILE_IMAGE, response.body().getData().getProfileImg());
                    SharedPreferencesManager.setSharedString(mContext, Utility.BANNER_IMAGE, response.body().getData().getBannerImg());
                    SharedPreferencesManager.setSharedString(mContext, Utility.FRESH_CHAT_RESTORE_ID, response.body().getData().getFreshChatRestoreId());
                    setFreshChatIds();
                    Gson gson = new Gson();
                    // Office timing is stored as a Gson JSON string, so readers have to parse it
                    // back into the same type.
                    String myJson = gson.toJson(response.body().getData().getOfficeTiming());
                    SharedPreferencesManager.setSharedString(mContext, Utility.OFFICE_TIMING, myJson);

                    // TextUtils.isEmpty treats null and a zero-length URL alike, and either one
                    // gives the placeholder image.
                    if (!TextUtils.isEmpty(response.body().getData().getProfileImg())) {
                        Picasso.get().load(response.body().getData().getProfileImg()).networkPolicy(NetworkPolicy.OFFLINE).into(iv_dist, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError(Exception e) {
                                Picasso.get().load(response.body().getData().getProfileImg()).into(iv_dist);
                            }
                        });
                    } else {
                        iv_dist.setImageResource(R.drawable.ic_profile);
                    }
                }

            }

            @Override
            public void onFailure(Call<ProfileModelNew> call, Throwable t) {
                // Same silent handling of network and parse errors as the permissions call; any
                // other failure shows its message.
                if (!(t instanceof IOException || t instanceof JsonSyntaxException)) {
                    CheckConstraint.getbuilder(mContext, t.getMessage());
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Applies only to request code 101. When the first permission is denied and its rationale
        // flag is false, app settings opens. NEW_TASK, NO_HISTORY and EXCLUDE_FROM_RECENTS keep the
        // settings screen out of this task and out of recents.
        if (requestCode == 101 && permissions.length > 0) {
            // The grantResults length check guards the index, because the platform can return
            // empty result arrays when a permission request is interrupted.
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED
                    && !shouldShowRequestPermissionRationale(permissions[0])) {
                // user denied flagging NEVER ASK AGAIN, so open the app settings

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

    @Override
    public void onUpdateNeeded(final String updateUrl) {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.newVersionAvailable))
                .setCancelable(false)
                .setMessage(getString(R.string.updateMsg))
                .setPositiveButton(getString(R.string.label_update),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                dialog.dismiss();
                            }
                        })
                .create();
        dialog.show();
    }

    /**
     * Shows the optional update prompt only when the NORMAL_UPDATE flag is true, and clears the
     * flag before showing it. The prompt therefore appears once and stays off until the flag is
     * set true again. This dialog is cancellable, and No thanks just dismisses it.
     */
    @Override
    public void onNormalUpdateNeeded(final String updateUrl) {
        if (SharedPreferencesManager.getSharedBoolean(this, SharedPreferencesManager.NORMAL_UPDATE)) {
            SharedPreferencesManager.setSharedBoolean(this, SharedPreferencesManager.NORMAL_UPDATE, false);
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.newVersionAvailable))
                    .setMessage(getString(R.string.updateMsg))
                    .setPositiveButton(getString(R.string.label_update),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    dialog.dismiss();
                                }
                            })
                    .setNegativeButton(getString(R.string.nothanks),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                    .create();
            dialog.show();
        }
    }
}
