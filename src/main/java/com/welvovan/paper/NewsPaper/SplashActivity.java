/*
 * Routes the app's entry screen. It reads notification and deep-link extras into routing fields,
 * clears stale state, and after a short delay sends the user to language choice, login, a
 * notification target, or a role-based home screen. onCreate parses the launch bundle into type,
 * openEverything, action and openFreshChat, and Init's delayed runnable later reads these fields
 * to pick the next activity. Branch session callbacks run from onStart and onNewIntent and store a
 * referral link in shared preferences, which onCreate first resets to empty. A background task
 * clears cached files, and a permission result runs Init again.
 */
package com.welvovan.paper.NewsPaper;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.work.ExistingWorkPolicy;
import androidx.work.WorkManager;

import com.welvovan.paper.CollectionAgent.CADahsboardActivity;
import com.welvovan.paper.MyApplication;
import com.welvovan.paper.NewUI.BuyPremiumActivity;
import com.welvovan.paper.OtpAuthenticator.LogInActivity;
import com.welvovan.paper.R;
import com.welvovan.paper.fcm.MyClickListenerInAppMessage;
import com.welvovan.paper.service.GetAllContact;
import com.google.firebase.inappmessaging.FirebaseInAppMessaging;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {
    private MarshMallowPermission mallowPermission;
    /**
     * Zero means no specific screen. Init maps 1003 to 1006 to fixed screens and 1002 to extras on
     * the action intent. Zero, which type 1001 also leaves in place, gives the bare action intent.
     */
    private int type = 0;
    /**
     * Holds the marker OPEN_EVERYTHING or OPEN_FRESH_CHAT_POLICY taken from the extras, and stays
     * null when neither appears.
     */
    private String openEverything;
    /**
     * Intent action string that Init uses to build the OPEN_EVERYTHING intent, read from the
     * action or click_action extra.
     */
    private String action;
    /**
     * Value of the click_action extra, which the home screens receive as OPEN_FRESH_CHAT. The
     * policy marker resets it to empty.
     */
    private String openFreshChat;
    private static int localeRecreated;
    /**
     * Kept in a field so onDestroy can remove the same listener instance it added.
     */
    private MyClickListenerInAppMessage myClickListenerInAppMessage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        Utility.Profile_Api_Hit = true;
        myClickListenerInAppMessage = new MyClickListenerInAppMessage(this);
        FirebaseInAppMessaging.getInstance().addClickListener(
                myClickListenerInAppMessage
        );

        // Each extra becomes a string only when it is a String or an Integer. An Integer 1004
        // under type therefore compares as "1004", just like a string extra. Any other type leaves
        // value empty, and it matches nothing below.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                String value = "";
                final Object obj = bundle.get(key);
                if (obj != null) {
                    try {
                        if (obj instanceof String) {
                            value = (String) obj;
                        }
                        if (obj instanceof Integer) {
                            value = obj + "";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (key != null && !key.isEmpty() && key.equalsIgnoreCase("click_action")) {
                    openFreshChat = value;
                }
                // Here action is read from the action extra, whereas the type branches below read
                // it from click_action.
                if (value != null && !value.isEmpty() && value.equals("OPEN_EVERYTHING")) {
                    openEverything = value;
                    action = (String) bundle.get("action");
                }
                if(value != null && !value.isEmpty() && value.equals("OPEN_FRESH_CHAT_POLICY")) {
                    openEverything = value;
                    openFreshChat = "";
                }
                // Example: extras type=1004 and click_action=X set type to 1004 and openEverything
                // to OPEN_EVERYTHING, so Init opens BuyPremiumActivity rather than an intent for
                // X. Type 1001 sets the marker but keeps type 0, so X becomes the intent action.
                if (key != null && !key.isEmpty() && key.equalsIgnoreCase("type")) {
                    if (value != null && !value.isEmpty()) {
                        if (value.equals("1001")) {
                            openEverything = "OPEN_EVERYTHING";
                            action = (String) bundle.get("click_action");
                        } else if (value.equals("1002")) {
                            type = 1002;
                            openEverything = "OPEN_EVERYTHING";
                            action = (String) bundle.get("click_action");
                        } else if (value.equals("1003")) {
                            type = 1003;
                            openEverything = "OPEN_EVERYTHING";
                            action = (String) bundle.get("click_action");
                        } else if (value.equals("1004")) {
                            type = 1004;
                            openEverything = "OPEN_EVERYTHING";
                            action = (String) bundle.get("click_action");
                        }  else if (value.equals("1005")) {
                         type = 1005;
                         openEverything = "OPEN_EVERYTHING";
                         action = (String) bundle.get("click_action");
                        }
                        else if (value.equals("1006")) {
                            type = 1006;
                            openEverything = "OPEN_EVERYTHING";
                            action = (String) bundle.get("click_action");
                        }
                    }
                }
            }
        }
        // Reset before Branch initialises in onStart, so only a link delivered in this session is
        // stored.
        SharedPreferencesManager.setSharedString(SplashActivity.this, "branch_link", "");
        // With nothing persisted, the default en keeps the current configuration and skips both
        // the locale change and the recreation.
        String lang = LocaleHelper.getPersistedData(SplashActivity.this, "en");
        if (!lang.equals("en")) {
            LocaleHelper.setLocale(SplashActivity.this, lang);
            // The counter is static, so recreate() runs at most once per process. Without it, each
            // recreated activity would see the same non-English locale and recreate again. The
            // recreated activity does the rest, so this one routes nowhere.
            if (localeRecreated == 0) {
                localeRecreated = 1;
                recreate();
                return;
            }
        }
        // Pending SYNC_REQUEST work is cancelled here. Init enqueues separate SYNC work, and only
        // for logged-in users.
        if (Utility.isWorkScheduled("SYNC_REQUEST"))
            WorkManager.getInstance().cancelAllWorkByTag("SYNC_REQUEST");
        MyApplication.demoList.add("Add");
        mallowPermission = new MarshMallowPermission(this);
        SharedPreferencesManager.setSharedBoolean(this,"splashCall",true);
        SharedPreferencesManager.setSharedBoolean(this, SharedPreferencesManager.NORMAL_UPDATE, true);
        // Init schedules routing 500 ms later. The cache clearing below runs alongside it and does
        // not delay it.
        Init();
        int maxSize = 80;
        LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(maxSize);
        // The pool is built for this one task. Calling shutdown right after submitting still lets
        // the queued task run, and the pool's threads end once it finishes.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(60,maxSize,10,TimeUnit.SECONDS,workQueue);
        new ClearTask().executeOnExecutor(threadPoolExecutor);
        threadPoolExecutor.shutdown();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only an intent carrying branch_force_new_session set to true restarts the Branch
        // session; other new intents do nothing here.
        if (intent != null &&
                intent.hasExtra("branch_force_new_session") &&
                intent.getBooleanExtra("branch_force_new_session", false)) {
            Branch.sessionBuilder(this).withCallback(branchReferralInitListener).reInit();
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Passes the launch intent's data URI, or null, so Branch can resolve a deep link that
        // opened this activity. Results arrive in branchReferralInitListener.
        Branch.sessionBuilder(this).withCallback(branchReferralInitListener).withData(this.getIntent() != null ? this.getIntent().getData() : null).init();
    }
    private Branch.BranchReferralInitListener branchReferralInitListener = new Branch.BranchReferralInitListener() {
        @Override
        public void onInitFinished(JSONObject referringParams, BranchError error) {
            // Only $desktop_url is kept, with every "referrer=" removed; for example
            // "referrer=ABC" is stored as "ABC". A null params object or a missing key leaves
            // branch_link as the empty string set in onCreate.
            if (referringParams != null && !referringParams.isNull("$desktop_url")) {
                try {
                    String link = referringParams.getString("$desktop_url");
                    link = link.replace("referrer=","");
                    try {
                        SharedPreferencesManager.setSharedString(SplashActivity.this, "branch_link", link);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Clears the app cache and deletes the share.pdf that the share screens leave in the public
     * Pictures directory before Android 11, off the main thread. Any failure is only logged.
     */
    class ClearTask extends AsyncTask<Void,Void,Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Both steps share one try block, so a failure while clearing the cache also skips
                // deleting share.pdf.
                Utility.clearAllCache(SplashActivity.this);
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                Utility.deleteDir(new File(dir, "share.pdf"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

        }
    }
    /**
     * Starts the contact service only when the contact check passes. From Android 8 a service
     * started this way must use startForegroundService and then move itself to the foreground.
     */
    private void checkPermissions() {
        if (mallowPermission.checkPermissionForREAD_CONTACTS()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                startForegroundService(new Intent(this, GetAllContact.class));
            else
                startService(new Intent(this, GetAllContact.class));
        }
    }

    /**
     * Whatever was granted, the first-run flag is cleared and routing is scheduled again through
     * Init.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SharedPreferencesManager.setFirstRunFalse();
        Init();
    }

    /**
     * Routing waits 500 ms on the main thread and reads the fields filled in onCreate. The checks
     * run in this order: language choice, then login, then notification target, then role.
     */
    private void Init() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkPermissions();

                // A new_download value of 1 counts as the language already chosen, so those users
                // skip LanguageActivity.
                if (SharedPreferencesManager.getSharedInt(SplashActivity.this, "new_download") == 1) {
                    SharedPreferencesManager.setSharedString(SplashActivity.this, "first_time_language_choose", "set");
                }
                if (SharedPreferencesManager.getSharedString(SplashActivity.this, "first_time_language_choose").isEmpty()) {
                    finish();
                    Intent language_activity = new Intent(SplashActivity.this, LanguageActivity.class);
                    startActivity(language_activity);
                } else if (SharedPreferencesManager.getSharedBoolean(SplashActivity.this, "is_login")) {
                    // This branch returns early, even when starting the target throws. So neither
                    // the role screens nor the SYNC enqueue below run for a notification target.
                    if (openEverything != null && !openEverything.isEmpty() && openEverything.equals("OPEN_EVERYTHING")) {
                        try {
                            finish();
                            Intent intent = new Intent(action);
                            // Types 1003 to 1006 replace the action intent with a fixed screen.
                            // Type 1002 keeps the action and adds profile-edit extras, and type 0
                            // uses the action alone.
                            if (type == 1003) {
                                intent = new Intent(SplashActivity.this, ReferralActivity.class);
                            } else if (type == 1004) {
                                intent = new Intent(SplashActivity.this, BuyPremiumActivity.class);
                            }else if (type == 1005) {
                                intent = new Intent(SplashActivity.this, DesktopActivity.class);
                            }else if (type == 1006) {
                                intent = new Intent(SplashActivity.this, LoanActivity.class);
                            } else if (type == 1002) {
                                intent.putExtra("comeFrom", "GD");
                                intent.putExtra("called_from", NewProfile.CalledFor.CHANGE_GENERAL_DETAIL);
                            }
                            // If the target already runs in the task, the activities above it are
                            // closed and it receives the intent in onNewIntent instead of being
                            // created again.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    } else if (SharedPreferencesManager.getRole().equalsIgnoreCase("9")) {
                        finish();
                        Intent intent_ca_dashboard = new Intent(SplashActivity.this, CADahsboardActivity.class);
                        if (openFreshChat != null && !openFreshChat.isEmpty()) {
                            Bundle bundle = new Bundle();
                            if (openFreshChat != null && openFreshChat.equalsIgnoreCase("OPEN_FRESH_CHAT"))
                                bundle.putString("OPEN_FRESH_CHAT", openFreshChat);
                            intent_ca_dashboard.putExtras(bundle);
                        } else if (openEverything != null && !openEverything.isEmpty() && openEverything.equalsIgnoreCase("OPEN_FRESH_CHAT_POLICY")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("OPEN_FRESH_CHAT", openEverything);
                            bundle.putString("chat_policy","chat_policy");
                            intent_ca_dashboard.putExtras(bundle);
                        }
                        // NEW_TASK with CLEAR_TASK drops the existing task, including this
                        // activity, so Back from the dashboard does not return to the splash.
                        intent_ca_dashboard.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent_ca_dashboard);
                    } else if (SharedPreferencesManager.getRole().equalsIgnoreCase("3")) {
                        finish();
                        Intent homescreen = new Intent(SplashActivity.this, HomePageActivity.class);
                        if (openFreshChat != null && !openFreshChat.isEmpty()) {
                            Bundle bundle = new Bundle();
                            bundle.putString("OPEN_FRESH_CHAT", openFreshChat);
                            homescreen.putExtras(bundle);
                        } else if (openEverything != null && !openEverything.isEmpty() && openEverything.equalsIgnoreCase("OPEN_FRESH_CHAT_POLICY")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("OPEN_FRESH_CHAT", openEverything);
                            bundle.putString("chat_policy","chat_policy");
                            homescreen.putExtras(bundle);
                        }
                        homescreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(homescreen);
                    }
                    // KEEP leaves an already enqueued SYNC job in place, so repeated launches do
                    // not stack sync runs.
                    WorkManager.getInstance().enqueueUniqueWork("SYNC", ExistingWorkPolicy.KEEP, MyApplication.getWorkManagerRequest());
                } else {
                    // There is no finish() here, because CLEAR_TASK removes this activity along
                    // with the rest of the task.
                    Intent intent = new Intent(SplashActivity.this, LogInActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            }
        }, 500);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so resources load in the persisted locale before any view is
        // inflated.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onDestroy() {
        // Removes the listener registered in onCreate, so the in-app messaging instance stops
        // holding this destroyed activity.
        if (myClickListenerInAppMessage != null) {
            FirebaseInAppMessaging.getInstance().removeClickListener(myClickListenerInAppMessage);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
