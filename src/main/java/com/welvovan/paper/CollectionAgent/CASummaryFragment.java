/*
 * Shows a collection agent's summary dashboard: it fetches stats from a remote endpoint, filters
 * them, and lays them out in a two-column grid where unnamed items span the full width. The sync
 * button and pull-to-refresh both enqueue a unique WorkManager "SYNC" job and refetch the stats. A
 * LiveBus "SYNC_COMPLETE" event restores the sync button, recounts pending payments and may start
 * a role switch, which logs out and signs in again under the new role. On every resume, a
 * CursorLoader reads the newest sync timestamp from the sync log table, and the count field holds
 * the number of payment rows still waiting to sync.
 */
package com.welvovan.paper.CollectionAgent;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.welvovan.paper.Adapter.SummaryNewAdapter;
import com.welvovan.paper.MyApplication;
import com.welvovan.paper.NewUI.ShopNotificationActivity;
import com.welvovan.paper.NewsPaper.CheckConstraint;
import com.welvovan.paper.NewsPaper.DesktopActivity;
import com.welvovan.paper.NewsPaper.SharedPreferencesManager;
import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.R;
import com.welvovan.paper.data.DbContract;
import com.welvovan.paper.data.DbHelper;
import com.welvovan.paper.service.UserListInterface;
import com.welvovan.paper.service.UserListService;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonSyntaxException;
import com.cyrovia.common.livebuspackage.LiveBus;
import com.cyrovia.common.model.DateGeneral;
import com.cyrovia.common.model.LoginResponse;
import com.cyrovia.common.model.SummaryStats.DataItem;
import com.cyrovia.common.model.SummaryStats.SummaryNewResponse;
import com.cyrovia.common.widget.BaseFragment;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own swipe-refresh listener through onRefresh and as the loader callback for the
 * sync-status cursor.
 */
public class CASummaryFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Loader id passed to restartLoader in onResume; it only has to be unique within this
     * fragment's LoaderManager.
     */
    private static final int SYNC_STATUS_LOADER = 0;

    private RecyclerView recycler_summary;
    /**
     * A failed stats request shows an error dialog only when this equals 2.
     */
    private int curPos = 0;
    private ProgressDialog pd;
    /**
     * Null until the first successful stats response; the span lookup checks for null before
     * reading its data.
     */
    private SummaryNewAdapter adapter;
    private CardView card_summary;
    private SwipeRefreshLayout swipe;
    private View view;
    private TextView tv;
    private Button iv_sync;
    private TextView ssf_tv_payment_tablecount;
    private ProgressBar progressBar;
    /**
     * A full turn around the view's own centre; duration and infinite repeat are set in
     * onCreateView.
     */
    private RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, .5f, Animation.
            RELATIVE_TO_SELF, .5f);
    /**
     * Row count of the payment table from the last successful countMethod query; a null cursor or
     * an exception leaves the previous value.
     */
    int count = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_summary, container, false);
        recycler_summary = view.findViewById(R.id.recycler_summary);
        swipe = view.findViewById(R.id.swipe);
        card_summary = view.findViewById(R.id.card_summary);
        swipe.setOnRefreshListener(this);
        // Two columns; the span lookup below decides whether an item takes one column or the whole
        // row.
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(getActivity(), 2);
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                // An item with a null or empty name spans both columns, so it sits alone on its
                // row; any other item takes one column. The position indexes adapter.getData(), so
                // that list must be the one the adapter displays.
                if (adapter != null && TextUtils.isEmpty(adapter.getData().get(position).getName()))
                    return 2;
                else
                    return 1;
            }
        });
        recycler_summary.setLayoutManager(mGridLayoutManager);
        recycler_summary.setNestedScrollingEnabled(false);
        // On first creation this is usually null; getStats installs a new adapter once data
        // arrives.
        recycler_summary.setAdapter(adapter);
        recycler_summary.setFocusable(false);

        if (getActivity() != null) {
            String OpenFreshChat = getActivity().getIntent().getStringExtra("OPEN_FRESH_CHAT");
            // The activity intent can ask for the support chat to open; the extra must equal
            // "OPEN_FRESH_CHAT", compared ignoring case.
            if (OpenFreshChat != null && !OpenFreshChat.isEmpty() && OpenFreshChat.equalsIgnoreCase("OPEN_FRESH_CHAT")) {
                // The extra is removed before acting, so a recreated view does not open the chat
                // again.
                getActivity().getIntent().removeExtra("OPEN_FRESH_CHAT");
                MyApplication.sendFreshChatData("Action_Open_Chat", "" + SharedPreferencesManager.getSharedInt(getActivity(), "did"));
                Utility.openWhatsappBixAppNo(getActivity());
            }
        }

        // A short tap opens the support WhatsApp contact; the activity is checked because the
        // click can arrive after detach.
        view.findViewById(R.id.ll_call_for_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null)
                    Utility.openWhatsappBixAppNo(getActivity());
            }
        });
        view.findViewById(R.id.ll_call_for_help).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Long press exports the database. On SDK 32 or lower, the permission popup shows
                // when either storage permission is missing, so both are needed to export. From
                // SDK 33 the export runs directly.
                if (Build.VERSION.SDK_INT <= 32 && (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                    Utility.showdialogWritePermissionPopup(getActivity(), false);
                } else
                    Utility.exportDB(getActivity());
                return true;
            }
        });
        tv = (TextView) view.findViewById(R.id.ssf_tv_sync_status);
        ssf_tv_payment_tablecount = (TextView) view.findViewById(R.id.ssf_tv_payment_tablecount);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        rotate.setDuration(800);
        rotate.setRepeatCount(RotateAnimation.INFINITE);
        progressBar.setVisibility(View.GONE);
        // Runs after the count label is found, because countMethod only updates the label when it
        // is non-null.
        countMethod(getActivity());

        iv_sync = (Button) view.findViewById(R.id.iv_sync);
        iv_sync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Work tagged "SYNC_REQUEST" is cancelled before the manual sync, so the
                    // manual request is the one that runs.
                    if (Utility.isWorkScheduled("SYNC_REQUEST")) {
                        WorkManager.getInstance().cancelAllWorkByTag("SYNC_REQUEST");
                    }
                    // The spinner replaces the button until a SYNC_COMPLETE event arrives.
                    progressBar.setVisibility(View.VISIBLE);
                    iv_sync.setVisibility(View.GONE);
                    OneTimeWorkRequest mWorkRequest = MyApplication.getWorkManagerRequest();
                    // With KEEP, a pending or running "SYNC" job stays and this new request is
                    // dropped, so repeated taps cannot stack syncs.
                    WorkManager
                            .getInstance()
                            .enqueueUniqueWork("SYNC", ExistingWorkPolicy.KEEP, mWorkRequest);
                    // Stats are refetched at once, so they show server data as it stands before
                    // this sync finishes; the SYNC_COMPLETE handler fetches them again later.
                    getStats();
            }
        });
        // The fragment's view is the lifecycle owner, so the observer lasts as long as this
        // view rather than the activity.
        LiveBus.Companion.getInstance().getSingleLiveEvent( "SYNC_COMPLETE", Boolean.class).observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isCompleted) {
                // A completed sync is the point where a pending role change is checked.
                if (isCompleted) {
                    switchMethod();
                }
                // The argument is negated: a completed sync (true) arrives as false, which is the
                // branch that hides the spinner and shows the button again; an incomplete event
                // only recounts and leaves the spinner up.
                startStopAnimation(!isCompleted);
                getStats();
            }
        });
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu would not be called for this fragment.
        setHasOptionsMenu(true);
    }

    /**
     * Counts every row of the payment table with a full-table query and shows it as "N " plus the
     * pending-sync text, e.g. 3 rows gives "3 " followed by that string; with 0 rows the label is
     * hidden. A null activity does nothing, and exceptions are printed and swallowed.
     */
    public void countMethod(FragmentActivity mActivity) {
        if (mActivity != null) {
            try {
                Cursor cursor = mActivity.getContentResolver().query(DbContract.payment_Entry.CONTENT_URI, null, null, null, null);
                if (cursor != null) {
                    count = cursor.getCount();
                }
                if (cursor != null) {
                    // The cursor is closed as soon as its count is read; only the integer is kept.
                    cursor.close();
                }
                if (ssf_tv_payment_tablecount != null) {
                    if (count != 0) {
                        ssf_tv_payment_tablecount.setText(count + " " + mActivity.getString(R.string.paymentRemainingForSync));
                        ssf_tv_payment_tablecount.setVisibility(View.VISIBLE);
                    } else {
                        ssf_tv_payment_tablecount.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A non-zero Utility.roleIdTemp marks a requested role. The stored role string is parsed, with
     * null or empty counting as 0, and a switch happens only when the two differ. Unsynced
     * payments block it: with roleIdTemp 9, a stored role of "4" and 2 unsynced payments, a dialog
     * shows "2 " plus the pending text and no switch starts.
     */
    private void switchMethod() {
        try {
            if (Utility.roleIdTemp != 0) {
                int roleId = 0;
                if (SharedPreferencesManager.getRole() != null && !SharedPreferencesManager.getRole().isEmpty()) {
                    roleId = Integer.parseInt(SharedPreferencesManager.getRole());
                }
                if (Utility.roleIdTemp != roleId) {
                    int unsyncedPaymentCount = Utility.getPaymentCount(getActivity());
                    if (unsyncedPaymentCount != 0) {
                        Utility.getSyncbuilder(getActivity(), unsyncedPaymentCount + " " + getString(R.string.paymentRemainingForSync));
                        // Returning here keeps the local payments, because a successful switch
                        // deletes the database.
                        return;
                    }
                    switchAccount(Utility.roleIdTemp);
                }
            }
        } catch (ArrayIndexOutOfBoundsException ex) {
            ex.printStackTrace();
        }
    }

    private void switchAccount(int userType) {
        // Cancels every queued and running call on the service dispatcher, so no older request
        // completes after the logout below.
        UserListService.getDispatcher().cancelAll();
        Utility.logout(getActivity());
        Utility.isDataBaseClear = false;

        // Relies on Utility.pd, the shared progress dialog; both response callbacks dismiss it.
        Utility.pd.setMessage(getString(R.string.loadingdot));
        // Posts the requested role id as "role_name" using the v4 media type.
        UserListInterface uli = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v4+json");
        Map<String, Object> param = new HashMap<>();
        param.put("role_name", userType);
        uli.switchRoleLogIn(param).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                Utility.dismissProgressDialog(getActivity(), Utility.pd);
                if (response.isSuccessful()) {
                    // A successful HTTP response can still be refused; only status_code 1 counts
                    // as a granted switch, and any other value shows the server's message.
                    if (response.body().getStatus_code() == 1) {
                        // Local data of the previous role is deleted before the new login is
                        // finished.
                        DbHelper.deleteDatabase(getActivity());
                        // Clearing the requested role stops the next SYNC_COMPLETE event from
                        // starting another switch.
                        Utility.roleIdTemp = 0;
                        LoginResponse loginResponse = response.body();
                        Bundle resultBundle = new Bundle();
                        // The result bundle holds the account type and token at the top level,
                        // with the profile fields nested under "userdata" below.
                        resultBundle.putString(AccountManager.KEY_ACCOUNT_TYPE, "com.cyrovia");
                        resultBundle.putString(AccountManager.KEY_AUTHTOKEN, loginResponse.getToken());
                        Bundle b = new Bundle();
                        b.putInt("did", loginResponse.getDid());
                        b.putString("mobile", loginResponse.getMobileNo());
                        b.putString("name", loginResponse.getName());
                        b.putString("signature_text", loginResponse.getSignature_text());
                        b.putString("paytm", loginResponse.getPaytm());
                        b.putString("vpa", loginResponse.getVpa());
                        b.putString("earnings", loginResponse.getEarnings());
                        b.putString("role_name", loginResponse.getRole_name());
                        b.putString("parent_role", loginResponse.getParent_role());
                        b.putString("country_code", loginResponse.getCountry_code());
                        b.putString("currency_name", loginResponse.getCurrency_name());
                        b.putString("currency_symbol", loginResponse.getCurrency_symbol());
                        b.putString("currency_position", loginResponse.getCurrency_position());
                        b.putString("state", loginResponse.getState());
                        b.putInt(SharedPreferencesManager.KEY_AUTOMATIC_BILLING, loginResponse.getBilling_type_flag());
                        b.putString("message_name", loginResponse.getMessage_name());
                        b.putString("message_number", loginResponse.getMessage_number());
                        b.putString("plan_end_date", loginResponse.getPlan_end_date());
                        b.putInt("grace_period", loginResponse.getGrace_period());
                        // Bank details are copied, and the "cred" flag set to 1, only when the
                        // response has a non-empty account name.
                        if (loginResponse.getBank_acc_name() != null && !loginResponse.getBank_acc_name().isEmpty()) {
                            b.putString("bank_acc_name", loginResponse.getBank_acc_name());
                            b.putString("bank_acc_no", loginResponse.getBank_acc_no());
                            b.putString("ifsc", loginResponse.getBank_ifsc());
                            SharedPreferencesManager.setSharedInt(getActivity(), "cred", 1);
                        }
                        b.putString("referral_code", loginResponse.getReferral_code());
                        resultBundle.putBundle("userdata", b);

                        final Intent res = new Intent();
                        res.putExtras(resultBundle);
                        // Hands the assembled intent to Utility.finishLogin to complete sign-in
                        // under the new role.
                        Utility.finishLogin(getActivity(), res);
                    } else {
                        CheckConstraint.getbuilder(getActivity(), response.body().getMessage());
                    }
                } else {
                    // A non-2xx response shows the HTTP reason message, because there is no parsed
                    // body to read.
                    CheckConstraint.getbuilder(getActivity(), response.message());
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                Utility.dismissProgressDialog(getActivity(), Utility.pd);
                // Network errors (IOException) and unparseable bodies (JsonSyntaxException) both
                // show the connect-to-internet message; any other error shows its own message.
                if (t instanceof IOException || t instanceof JsonSyntaxException) {
                    CheckConstraint.getbuilder(getActivity(), getActivity().getString(R.string.please_connect_to_internet));
                } else
                    CheckConstraint.getbuilder(getActivity(), t.getMessage());
            }
        });
    }

    /**
     * Always recounts pending payments; the spinner is swapped back for the button only when the
     * argument is false.
     */
    private void startStopAnimation(boolean isSyncCompleted) {
        countMethod(getActivity());
        if (!isSyncCompleted) {
            progressBar.setVisibility(View.GONE);
            iv_sync.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // restartLoader, rather than initLoader, runs the query again on every resume, so the
        // timestamp reflects syncs done while the fragment was hidden.
        getLoaderManager().restartLoader(SYNC_STATUS_LOADER, null, this);
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        // The SQL aggregate returns exactly one row with one column, holding NULL when the sync
        // log is empty; onLoadFinished handles that case as a null string.
        String[] projection = new String[]{"MAX( last_sync_timestamp)"};
        return new CursorLoader(getActivity(),
                DbContract.sync_log_entry.CONTENT_URI,
                projection,
                null, null, null);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        try {
            // A null cursor, no rows, or a null or empty timestamp hides the label.
            if (cursor != null && cursor.getCount() != 0) {
                cursor.moveToFirst();
                String timestamp = cursor.getString(0);
                String last_sync_time_stamp = "";
                if (timestamp != null && !timestamp.equals("")) {
                    try {
                        // The database date-time string is reformatted for display; on a
                        // ParseException the text stays empty and the label shows only its prefix.
                        DateGeneral timestampDate = DateGeneral.getDateFromDbDateTime(timestamp);
                        last_sync_time_stamp = timestampDate.format_date_time_ui_am_pm();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    tv.setText(getString(R.string.last_sync_timestamp) + last_sync_time_stamp);
                    tv.setVisibility(View.VISIBLE);
                } else {
                    tv.setVisibility(View.GONE);
                }
            } else {
                tv.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The cursor is only read in onLoadFinished and never kept, so there is nothing to release
     * here.
     */
    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The request runs inside BaseFragment's getAvailableActivity callback. It recounts pending
     * payments, then calls the summary endpoint with the v6 media type. Each successful response
     * builds a new filtered list and a new adapter, so the span lookup always reads the current
     * data.
     */
    public void getStats() {
        getAvailableActivity(new BaseFragment.IActivityEnabledListener() {
            @Override
            public void onActivityEnabled(FragmentActivity activeActivity) {
                countMethod(getActivity());
                try {
                    UserListInterface uli = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v6+json");
                    uli.getDashboardStats("api/agent/summary/show").enqueue(new Callback<SummaryNewResponse>() {
                        @Override
                        public void onResponse(Call<SummaryNewResponse> call, Response<SummaryNewResponse> response) {
                            // Both callbacks end a pull-to-refresh gesture, whether the request
                            // succeeds or fails.
                            if (swipe.isRefreshing()) {
                                swipe.setRefreshing(false);
                            }
                            if (response.isSuccessful()) {
                                List<DataItem> dataItems = response.body().getData();
                                List<DataItem> allData = new ArrayList<>();
                                // Items keep their server order. Id 5 is kept only when the
                                // monthly-collection permission is set, ids 1 and 15 are always
                                // dropped, and the rest are kept. For ids [1, 2, 5, 15, 7] with
                                // the permission off, the result is [2, 7].
                                for (int i = 0; i < dataItems.size(); i++) {
                                    DataItem dataItem = dataItems.get(i);
                                    if (dataItem.getId() == 5) {
                                        if (SharedPreferencesManager.getSharedBooleanPermission(SharedPreferencesManager.KEY_SHOW_MONTHLY_COLLECTION)) {
                                            allData.add(dataItem);
                                        }
                                    } else if (dataItem.getId() == 1 || dataItem.getId() == 15) {
                                        // items 1 and 15 are not shown
                                    } else
                                        allData.add(dataItem);
                                }
                                adapter = new SummaryNewAdapter(getActivity(), allData);
                                recycler_summary.setAdapter(adapter);
                                // The summary card becomes visible only after the first successful
                                // response.
                                card_summary.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onFailure(Call<SummaryNewResponse> call, Throwable t) {
                            if (swipe.isRefreshing()) {
                                swipe.setRefreshing(false);
                            }
                            if (curPos == 2) {
                                if (t instanceof IOException || t instanceof JsonSyntaxException) {
                                    CheckConstraint.getbuilder(getActivity(), getActivity().getString(R.string.please_connect_to_internet));
                                } else
                                    CheckConstraint.getbuilder(getActivity(), t.getMessage());
                            }
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflator) {
        // Inflates the agent summary menu and wires each item's click listener.
        inflator.inflate(R.menu.menu_agent_summary, menu);
        MenuItem mLogout = menu.findItem(R.id.action_logout);
        MenuItem mNotification = menu.findItem(R.id.action_notification);
        MenuItem mComplaints = menu.findItem(R.id.action_complaints);
        MenuItem deskTop = menu.findItem(R.id.action_desktop);
        // Role "9" hides the desktop item; the comparison is written literal-first, so a null role
        // simply fails the match.
        if ("9".equalsIgnoreCase(SharedPreferencesManager.getRole())) {
            deskTop.setVisible(false);
        }
        mLogout.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                Bundle bundle = new Bundle();
                bundle.putString("Logout_Button_Pressed", "yes");
                if (getActivity() != null) {
                    // Logs a Logout analytics event, then defers to Utility's token-expiry dialog
                    // with mode 0 to carry out the logout.
                    FirebaseAnalytics.getInstance(getActivity()).logEvent("Logout", bundle);
                    Utility.showTokenExpirynDialog(getActivity(), getContext(), 0);
                }
                return true;
            }
        });
        deskTop.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                startActivity(new Intent(getActivity(), DesktopActivity.class));
                // Returning false lets the menu's normal handling continue after the activity
                // starts, while logout and notifications return true and consume the click.
                return false;
            }
        });
        mComplaints.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                startActivity(new Intent(getActivity(), CACompliantActivity.class));
                return false;
            }
        });
        mNotification.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                startActivity(new Intent(getActivity(), ShopNotificationActivity.class));
                return true;
            }
        });
    }

    @Override
    public void onRefresh() {
        // Uses the same unique "SYNC" job with KEEP as the sync button, but does not cancel
        // "SYNC_REQUEST" work or show the spinner; the refresh indicator clears when the stats
        // response arrives.
        OneTimeWorkRequest mWorkRequest = MyApplication.getWorkManagerRequest();
        WorkManager
                .getInstance()
                .enqueueUniqueWork("SYNC", ExistingWorkPolicy.KEEP, mWorkRequest);
        getStats();
    }
}
