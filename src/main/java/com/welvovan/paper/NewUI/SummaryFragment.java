/*
 * Shows a dashboard for the signed-in account: server-provided summary figures in a two-column
 * grid, the time of the last local sync, and how many payment rows still wait to be synced. The
 * sync button and swipe-to-refresh both enqueue the unique "SYNC" work request and re-fetch the
 * stats. A "SYNC_COMPLETE" bus event restores the sync button, reloads the stats and, when
 * Utility.roleIdTemp names a different role, re-logs in under that role through switchAccount. The
 * last-sync label is filled by a CursorLoader that is restarted on every resume. The adapter field
 * is shared: the grid's span lookup reads it, and each successful stats response replaces it.
 */
package com.welvovan.paper.NewUI;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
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
import android.widget.RelativeLayout;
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
import androidx.work.WorkManager;

import com.welvovan.paper.Adapter.SummaryNewAdapter;
import com.welvovan.paper.MyApplication;
import com.welvovan.paper.NewsPaper.CheckConstraint;
import com.welvovan.paper.NewsPaper.DesktopActivity;
import com.welvovan.paper.NewsPaper.SharedPreferencesManager;
import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.R;
import com.welvovan.paper.data.DbContract;
import com.welvovan.paper.data.DbHelper;
import com.welvovan.paper.service.UserListInterface;
import com.welvovan.paper.service.UserListService;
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

public class SummaryFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, LoaderManager.LoaderCallbacks<Cursor> {
  /**
   * Id under which the last-sync CursorLoader is registered with the LoaderManager; onResume
   * restarts it by this id.
   */
  private static final int SYNC_STATUS_LOADER = 0;
  private View view;
  private RecyclerView recycler_summary;
  /**
   * Failed stats calls show an error dialog only when this equals 2; with any other value they
   * just stop the refresh spinner.
   */
  private int curPos = 0;
  /**
   * Stays null until the first successful stats response, and is replaced by a new instance on
   * each later one; the span lookup falls back to a single column while it is null.
   */
  private SummaryNewAdapter adapter;
  private TextView tv;
  private Button iv_sync;
  private ProgressDialog pd;
  /**
   * A full 0 to 360 degree turn pivoting on the view's own centre (0.5 of its width and height);
   * onCreateView sets its 800 ms duration and endless repeat.
   */
  private RotateAnimation rotate = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
  private ProgressBar progressBar;
  private TextView ssf_tv_payment_tablecount;
  private CardView card_summary;
  private SwipeRefreshLayout swipe;
  /**
   * Row count of the pending payment table from the last countMethod query; it keeps its previous
   * value when the query yields no cursor or throws.
   */
  int count = 0;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Needed so the framework calls this fragment's onCreateOptionsMenu, onPrepareOptionsMenu and
    // onOptionsItemSelected.
    setHasOptionsMenu(true);
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    view = inflater.inflate(R.layout.fragment_summary, container, false);
    view.setBackgroundColor(Color.WHITE);
    ((CardView) view.findViewById(R.id.cv_userDetail)).setVisibility(View.GONE);
    recycler_summary = view.findViewById(R.id.recycler_summary);
    swipe = view.findViewById(R.id.swipe);
    swipe.setOnRefreshListener(this);
    // Each row has two spans, and getSpanSize returns 1 (half row) or 2 (full row); with items
    // named A, B and an unnamed C, A and B share a row and C fills the next.
    GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      @Override
      public int getSpanSize(int position) {
        if (adapter == null) {
          return 1;
        }
        // Items without a name take the full row
        String name = adapter.getData().get(position).getName();
        if (TextUtils.isEmpty(name)) {
          return 2;
        }
        return 1;
      }
    });
    recycler_summary.setLayoutManager(layoutManager);
    recycler_summary.setNestedScrollingEnabled(false);
    // The adapter can still be null here; a filled adapter is attached only when getStats gets a
    // successful response.
    recycler_summary.setAdapter(adapter);
    recycler_summary.setFocusable(false);
    card_summary = view.findViewById(R.id.card_summary);
    if (getActivity() != null) {
      String data = getActivity().getIntent().getStringExtra("OPEN_FRESH_CHAT");
      // The extra is read from the host activity's launch intent and removed once chat opens.
      // The match ignores case.
      if (data != null && !data.isEmpty() && (data.equalsIgnoreCase("OPEN_FRESH_CHAT") || data.equalsIgnoreCase("OPEN_FRESH_CHAT_POLICY"))) {
        getActivity().getIntent().removeExtra("OPEN_FRESH_CHAT");
        // The int stored under "did" is turned into a string by concatenating it with an empty
        // string before it is sent with the event.
        MyApplication.sendFreshChatData("Action_Open_Chat", "" + SharedPreferencesManager.getSharedInt(getActivity(), "did"));
        Utility.openWhatsappBixAppNo(getActivity());
      }
    }

    RelativeLayout call_for_help = view.findViewById(R.id.ll_call_for_help);
    call_for_help.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (getActivity()!= null){
          Utility.openWhatsappBixAppNo(getActivity());
        }

      }
    });
    call_for_help.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View view) {
        // On API 32 and below, the permission prompt appears when either storage permission is
        // missing. On API 33 and above the check is skipped and the export always runs.
        if (Build.VERSION.SDK_INT <= 32 && (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
          Utility.showdialogWritePermissionPopup(getActivity(), false);
        } else {
          Utility.exportDB(getActivity());
        }

        return true;
      }
    });
    tv = view.findViewById(R.id.ssf_tv_sync_status);
    ssf_tv_payment_tablecount = view.findViewById(R.id.ssf_tv_payment_tablecount);
    progressBar = view.findViewById(R.id.progressBar);
    rotate.setDuration(800);
    rotate.setRepeatCount(Animation.INFINITE);

    progressBar.setVisibility(View.GONE);
    // Fills the pending-payment label from the local database straight away, before any sync or
    // stats call returns.
    countMethod(getActivity());

    iv_sync = view.findViewById(R.id.iv_sync);
    iv_sync.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        // Any tagged sync request is cancelled first; because the unique work uses
        // ExistingWorkPolicy.KEEP, a "SYNC" job that is already pending or running is kept and the
        // new request is dropped.
        if (Utility.isWorkScheduled("SYNC_REQUEST")) {
          WorkManager.getInstance().cancelAllWorkByTag("SYNC_REQUEST");
        }
        // The progress bar replaces the button until SYNC_COMPLETE arrives with true and
        // startStopAnimation swaps them back.
        progressBar.setVisibility(View.VISIBLE);

        iv_sync.setVisibility(View.GONE);
        WorkManager.getInstance().enqueueUniqueWork("SYNC", ExistingWorkPolicy.KEEP, MyApplication.getWorkManagerRequest());
        getStats();
      }
    });

    // SYNC_COMPLETE with true may start a pending role switch, then restores the sync button and
    // reloads the stats. With false the progress bar stays up and only the stats and pending count
    // refresh. The observer is tied to the fragment view's lifecycle.
    LiveBus.Companion.getInstance().getSingleLiveEvent("SYNC_COMPLETE", Boolean.class).observe(getViewLifecycleOwner(), new Observer<Boolean>() {
      @Override
      public void onChanged(Boolean completed) {
        if (completed) {
          switchMethod();
        }
        startStopAnimation(!completed);
        getStats();
      }
    });

    return view;
  }



  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

  }

  /**
   * Queries every row of the payment table through the content resolver, counts them, and closes
   * the cursor. It then shows "N " plus the remaining-for-sync text, for example "3 " plus that
   * text for three rows, or hides the label when the count is zero. A null activity does nothing,
   * and any exception is printed and swallowed, so the label keeps its earlier state.
   */
  public void countMethod(FragmentActivity activity) {
    if (activity != null) {
      try {
        Cursor cursor = activity.getContentResolver().query(DbContract.payment_Entry.CONTENT_URI, null, null, null, null);
        if (cursor != null) {
          count = cursor.getCount();
        }
        if (cursor != null) {
          cursor.close();
        }
        if (ssf_tv_payment_tablecount != null) {
          if (count != 0) {
            ssf_tv_payment_tablecount.setText(count + " " + activity.getString(R.string.paymentRemainingForSync));
            ssf_tv_payment_tablecount.setVisibility(View.VISIBLE);
          } else {
            ssf_tv_payment_tablecount.setVisibility(View.GONE);
          }
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  /**
   * Runs after a completed sync. A non-zero Utility.roleIdTemp marks the role to switch to, and
   * the stored role string is parsed to an int, or taken as 0 when it is null or empty. Example:
   * roleIdTemp 5, stored role "3", no pending payments gives switchAccount(5); with pending
   * payments a dialog shows the count and no switch happens; with stored role "5" nothing happens.
   */
  private void switchMethod() {
    try {
      if (Utility.roleIdTemp != 0) {
        int roleId = 0;
        if (SharedPreferencesManager.getRole() != null && !SharedPreferencesManager.getRole().isEmpty()) {
          roleId = Integer.parseInt(SharedPreferencesManager.getRole());
        }
        if (Utility.roleIdTemp != roleId) {

          // This pending count comes from Utility rather than from the count field kept by
          // countMethod.
          int count = Utility.getPaymentCount(getActivity());
          if (count != 0) {
            Utility.getSyncbuilder(getActivity(), (count) + " " + getString(R.string.paymentRemainingForSync));
          } else {
            int accountToSwitch = Utility.roleIdTemp;
            switchAccount(accountToSwitch);
          }
        }
      }
    } catch (ArrayIndexOutOfBoundsException ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Cancels every call queued on the UserListService dispatcher and logs the current user out
   * before sending the switch-role login with the v4 media type. A status_code of 1 deletes the
   * local database, resets roleIdTemp to 0 so later sync completions will not switch again, and
   * hands an AccountManager-style result intent to Utility.finishLogin. Every other outcome shows
   * a message dialog.
   */
  private void switchAccount(int accountId) {
    UserListService.getDispatcher().cancelAll();
    Utility.logout(getActivity());

    Utility.isDataBaseClear = false;

    // Uses the shared Utility.pd dialog, which both callbacks below dismiss before doing anything
    // else.
    Utility.pd.setMessage(getString(R.string.loadingdot));
    UserListInterface userListInterface = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v4+json");
    Map<String, Object> userAccountLogin1 = new HashMap<>();
    // Under the "role_name" key the request carries the numeric role id, not a name.
    userAccountLogin1.put("role_name", accountId);
    Call<LoginResponse> call = userListInterface.switchRoleLogIn(userAccountLogin1);

    call.enqueue(new Callback<LoginResponse>() {
      @Override
      public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
        Utility.dismissProgressDialog(getActivity(), Utility.pd);

        if (response.isSuccessful()) {
          LoginResponse loginResponse = response.body();
          if (loginResponse.getStatus_code() == 1) {

            // The local database is deleted before finishLogin so the new role starts without the
            // old role's rows.
            DbHelper.deleteDatabase(getActivity());
            Utility.roleIdTemp = 0;

            final Bundle authData = new Bundle();
            // The keys mirror the AccountManager result bundle: account type, auth token, and a
            // nested user-data bundle.
            authData.putString(AccountManager.KEY_ACCOUNT_TYPE, "com.cyrovia");
            authData.putString(AccountManager.KEY_AUTHTOKEN, loginResponse.getToken());

            Bundle userData = new Bundle();
            userData.putInt("did", loginResponse.getDid());
            userData.putString("mobile", loginResponse.getMobileNo());
            userData.putString("name", loginResponse.getName());
            userData.putString("signature_text", loginResponse.getSignature_text());
            userData.putString("paytm", loginResponse.getPaytm());
            userData.putString("vpa", loginResponse.getVpa());
            userData.putString("earnings", loginResponse.getEarnings());
            userData.putString("role_name", loginResponse.getRole_name());
            userData.putString("parent_role", loginResponse.getParent_role());
            userData.putString("country_code", loginResponse.getCountry_code());
            userData.putString("currency_name", loginResponse.getCurrency_name());
            userData.putString("currency_symbol", loginResponse.getCurrency_symbol());
            userData.putString("currency_position", loginResponse.getCurrency_position());
            userData.putString("state", loginResponse.getState());
            int automaticBillingType = loginResponse.getBilling_type_flag();
            userData.putInt(SharedPreferencesManager.KEY_AUTOMATIC_BILLING, automaticBillingType);
            userData.putString("message_name", loginResponse.getMessage_name());
            userData.putString("message_number", loginResponse.getMessage_number());

            userData.putString("plan_end_date", loginResponse.getPlan_end_date());
            userData.putInt("grace_period", loginResponse.getGrace_period());

            // The three bank fields and the "cred" flag of 1 are stored only when a non-empty bank
            // account name is returned; otherwise none of them are set.
            if (loginResponse.getBank_acc_name() != null && !loginResponse.getBank_acc_name().isEmpty()) {
              userData.putString("bank_acc_name", loginResponse.getBank_acc_name());
              userData.putString("bank_acc_no", loginResponse.getBank_acc_no());
              userData.putString("ifsc", loginResponse.getBank_ifsc());
              SharedPreferencesManager.setSharedInt(getActivity(), "cred", 1);
            }
            userData.putString("referral_code", loginResponse.getReferral_code());

            authData.putBundle(AccountManager.KEY_USERDATA, userData);

            final Intent res = new Intent();
            res.putExtras(authData);

            Utility.finishLogin(getActivity(), res);

          } else {
            CheckConstraint.getbuilder(getActivity(), response.body().getMessage());
          }
        } else {
          CheckConstraint.getbuilder(getActivity(), response.message());
        }
      }

      @Override
      public void onFailure(Call<LoginResponse> call, Throwable t) {
        Utility.dismissProgressDialog(getActivity(), Utility.pd);
        // Network failures (IOException) and unreadable bodies (JsonSyntaxException) both show the
        // connect-to-internet message; any other throwable shows its own message.
        if (t instanceof IOException || t instanceof JsonSyntaxException) {
          CheckConstraint.getbuilder(getActivity(), getActivity().getString(R.string.please_connect_to_internet));
        } else {
          CheckConstraint.getbuilder(getActivity(), t.getMessage());
        }
      }
    });
  }

  /**
   * A true argument means the sync is still running, so only the pending count is refreshed; false
   * also hides the progress bar and brings back the sync button. The SYNC_COMPLETE observer passes
   * the inverse of the completed flag.
   */
  private void startStopAnimation(boolean b) {
    countMethod(getActivity());
    if (!b) {
      progressBar.setVisibility(View.GONE);
      iv_sync.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Restarting rather than initialising the loader makes each resume run a fresh query for the
    // latest timestamp instead of reusing the previous result.
    getLoaderManager().restartLoader(SYNC_STATUS_LOADER, null, this);

  }

  @NonNull
  @Override
  public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
    // The MAX aggregate yields one row holding the newest last_sync_timestamp in the sync log; on
    // an empty table that value is null, and onLoadFinished then hides the label.
    String[] projection = {
            "MAX( last_sync_timestamp)"
    };
    return new CursorLoader(getActivity(),
            DbContract.sync_log_entry.CONTENT_URI,
            projection,
            null,
            null,
            null);
  }

  /**
   * Reads column 0 of the single aggregate row and converts the database date-time into the UI
   * format with am/pm. If parsing fails, the label is still shown, with the prefix and an empty
   * time.
   */
  @Override
  public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
    String last_sync = "";
    String Last_sync_timestamp = "";

    try {
      if (cursor != null && cursor.getCount() != 0) {
        cursor.moveToFirst();
        Last_sync_timestamp = cursor.getString(0);
        if (Last_sync_timestamp != null && !Last_sync_timestamp.equals("")) {
          try {
            DateGeneral dateGeneral = DateGeneral.getDateFromDbDateTime(Last_sync_timestamp);
            last_sync = dateGeneral.format_date_time_ui_am_pm();
          } catch (ParseException e) {
            e.printStackTrace();
          }
          // The prefix string and the formatted time are joined with no separator added here.
          tv.setText(getString(R.string.last_sync_timestamp) + last_sync);
          tv.setVisibility(View.VISIBLE);

        } else {
          tv.setVisibility(View.GONE);
        }
      } else {
        tv.setVisibility(View.GONE);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  @Override
  public void onLoaderReset(@NonNull Loader<Cursor> loader) {

  }


  /**
   * Does its work with the activity that getAvailableActivity passes to the listener. It refreshes
   * the pending count and requests the dashboard stats with the v5 media type. Both callbacks stop
   * the swipe spinner. On success the summary card is shown, and a new adapter is built over the
   * returned items and attached, replacing the one the span lookup reads.
   */
  public void getStats() {
    getAvailableActivity(new IActivityEnabledListener() {
      @Override
      public void onActivityEnabled(final FragmentActivity activity) {
        countMethod(activity);
        UserListInterface userListServiceObj = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v5+json");
        Call<SummaryNewResponse> call = userListServiceObj.getDashboardStats();
        call.enqueue(new Callback<SummaryNewResponse>() {
          @Override
          public void onResponse(Call<SummaryNewResponse> call, Response<SummaryNewResponse> response) {
            if (swipe.isRefreshing())
              swipe.setRefreshing(false);
            if (response.isSuccessful()) {
              card_summary.setVisibility(View.VISIBLE);
              List<DataItem> data = response.body().getData();
              List<DataItem> list_summary = new ArrayList<>();
              // Every item is copied in server order; id 17 and all other ids take the same path.
              for (int i = 0; i < data.size(); i++) {
                DataItem dataItem = data.get(i);
                int item = dataItem.getId();
                switch (item) {
                  case 17:

                    list_summary.add(dataItem);
                    break;

                  default:
                    list_summary.add(dataItem);
                    break;
                }
              }
              adapter = new SummaryNewAdapter(activity, list_summary);
              recycler_summary.setAdapter(adapter);
            }
          }

          @Override
          public void onFailure(Call<SummaryNewResponse> call, Throwable t) {
            if (swipe.isRefreshing())
              swipe.setRefreshing(false);
            // Outside position 2, failures stay silent apart from the spinner being stopped above.
            if (curPos == 2) {

              if (t instanceof IOException || t instanceof JsonSyntaxException) {
                CheckConstraint.getbuilder(activity, activity.getString(R.string.please_connect_to_internet));
              } else {
                CheckConstraint.getbuilder(activity, t.getMessage());
              }
            }
          }
        });
      }
    });
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    // Clearing first removes items added by the host activity or other fragments, so only this
    // fragment's menu is shown.
    menu.clear();

    inflater.inflate(R.menu.cablehomepage, menu);
    // The stored notification count is turned into a string for the bell badge that
    // Utility.setCount draws.
    String count = "" + SharedPreferencesManager.getNotificationCount();
    Utility.setCount(getActivity(), count, menu);
    super.onCreateOptionsMenu(menu, inflater);
  }


  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    MenuItem menuItem = menu.findItem(R.id.action_youtube);

    if (menuItem != null) {
      // The YouTube item is shown only for the newspaper role; the null check covers menus that
      // lack that item, since findItem returns null then.
      if (SharedPreferencesManager.isRoleNewspaper()) {
        menuItem.setVisible(true);
      } else {
        menuItem.setVisible(false);
      }
    }
    super.onPrepareOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Handle item selection
    switch (item.getItemId()) {
      case R.id.action_youtube:
        Utility.onYoutubeClick(getActivity());
        break;
      case R.id.action_desktop:
        startActivity(new Intent(getActivity(), DesktopActivity.class));
        return true;
      case R.id.action_notificationBell: {
        Intent notificationIntent = new Intent(getActivity(), ShopNotificationActivity.class);
        startActivity(notificationIntent);
      }
      break;
      default:
        return super.onOptionsItemSelected(item);
    }
    return true;

  }

  @Override
  public void onRefresh() {
    // Follows the sync button's sequence but leaves the button and progress bar alone; the swipe
    // spinner is stopped in the getStats callbacks.
    if (Utility.isWorkScheduled("SYNC_REQUEST")) {
      WorkManager.getInstance().cancelAllWorkByTag("SYNC_REQUEST");
    }
    WorkManager.getInstance().enqueueUniqueWork("SYNC", ExistingWorkPolicy.KEEP, MyApplication.getWorkManagerRequest());
    getStats();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    setTargetFragment(null, -1);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

}
