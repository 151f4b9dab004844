/*
 * Shows one customer's record in a two-tab pager and offers delete, edit, complaint, balance-sheet
 * and follow-up actions for it. The local customer id comes in as an intent extra. A cursor loader
 * reads that row from the content provider, and onLoadFinished copies the name, bill name, mobile,
 * balance, follow-up values and mapped server id into fields. The menu handlers, the delete
 * confirmation, the bottom navigation and the follow-up popup all read those fields, so they see
 * real values only after a load has finished. Deleting and saving a follow-up go to the server
 * through Retrofit calls; the stored role decides the service media type and the delete path.
 */
package com.welvovan.paper.NewUI;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import com.welvovan.paper.MyApplication;
import com.welvovan.paper.NewsPaper.CheckConstraint;
import com.welvovan.paper.NewsPaper.CustomerBalanceDisplay;
import com.welvovan.paper.NewsPaper.LocaleHelper;
import com.welvovan.paper.NewsPaper.SharedPreferencesManager;
import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.R;
import com.welvovan.paper.data.DbContract;
import com.welvovan.paper.service.UserListInterface;
import com.welvovan.paper.service.UserListService;
import com.welvovan.paper.sync.CustomerAtServer;
import com.welvovan.paper.sync.CustomerLocalServer;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomnavigation.LabelVisibilityMode;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonSyntaxException;
import com.cyrovia.common.model.CustomerIDRequest;
import com.cyrovia.common.model.DateGeneral;
import com.cyrovia.common.model.SubscriptionModel;
import com.cyrovia.common.model.UpdateGenralResponse;
import com.cyrovia.common.util.RippleView;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own loader callback, so each initLoader or restartLoader call passes this,
 * and the loader id alone decides which query onCreateLoader builds.
 */
public class CustomerDetailNewActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final int REQUEST_CODE_CALENDAR = 10001;
    /**
     * Loader ids that onCreateLoader matches on; any id other than these two gets the subscription
     * query.
     */
    private static final int CUSTOMER_DETAIL_LOADER = 0;
    private static final int CUSTOMER_HARDWARE_DETAIL_LOADER = 4;

    /**
     * Projection for the hardware query, which selects rows by c_id and sorts them by _id
     * ascending.
     */
    private static final String[] HARDWARE_DETAIL_COLUMN = {
            "stb_no", "card_no", "stb_name", "membership_no",
            "server_id"
    };

    /**
     * Projection for the subscription join; the table prefix on _id says which table's id column
     * the joined result returns.
     */
    private static final String[] SUBSCRIPTION_COLUMN = {"subscription._id", "customer_id",
            "product_id", "qty", "start_date",
            "end_date", "product_name", "server_pid"};
    /**
     * Intent extra key used to read the incoming customer id and to pass the same id on to the
     * edit and balance screens.
     */
    private static String extra_tag = "EXTRA_CUSTOMER_ID";
    /**
     * Local row id of the customer. It stays 0 when the activity starts without extras, and every
     * query and intent built here uses it as given.
     */
    private int Customer_ID;
    //ui component

    private Intent balanceDisplayIntent;
    /**
     * Balance rounded by Utility.round2 at load time; its sign chooses the message in the delete
     * confirmation.
     */
    private double balance_amt;
    private BottomNavigationView navigation;
    /**
     * Set only when the detail cursor returns at least one row, so it keeps its earlier value (or
     * null) if the row is gone.
     */
    private CustomerAtServer customerAtServer;

    private Toolbar toolbar;
    private List<SubscriptionModel> subList = new ArrayList<>();
    private ViewPager viewpager;
    private TabLayout tablayout;
    private ViewPagerAdapter viewPagerAdapter;
    private CustomerMainFragment customerMainFragment;
    private CustomerDetailFragment customerDetailFragment;
    /**
     * s_cust_name starts from the intent extra and is replaced by the loaded name; s_bill_name and
     * mobile1 are filled only by the load.
     */
    private String s_cust_name, s_bill_name, mobile1, roleNumber;
    /**
     * Server id mapped from the local id. SparseIntArray.get returns 0 for a missing key, and the
     * delete path treats 0 as a customer with no server copy. Follow-up requests also send this
     * value as customer_id.
     */
    private int server_cid;

    private RippleView rp_renew_collect_pay;
    private RippleView rp_generate_bill;
    /**
     * Default delete path; setUpAccordingToRole replaces it for role "9" before any delete can
     * run.
     */
    private String API_URL_DELETE = "/api/customers/delete";
    private ProgressDialog pd;
    /**
     * Both refer to this activity and are set when the instance is constructed, so they are usable
     * in onCreate and in the callbacks.
     */
    private Context mContext = this;
    private FragmentActivity mActivity = this;
    /**
     * Follow-up values taken from the loaded row and overwritten after a successful save; the
     * popup pre-fills from them.
     */
    private String followUpComment;
    private String followUpDate;
    /**
     * Created in onCreate and changed in place by every date pick, so each pick reuses this one
     * object.
     */
    private DateGeneral recordTimeDateGeneral;
    /**
     * Date string sent with a follow-up save. It is empty when none is stored, holds the stored
     * string until a new pick, and holds the picker's DB-formatted date after one.
     */
    private String followSelectedDate;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_customer_detail_new);
        Utility.Subscription_Api_Hit = true;
        toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        viewpager = (ViewPager) findViewById(R.id.view_pager);
        tablayout = (TabLayout) findViewById(R.id.tab_layout);
        // The fragments are added in order, so position 0 is the "Main" tab and position 1 the
        // detail tab; tab titles come from the pair's first element.
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        customerMainFragment = new CustomerMainFragment();
        customerDetailFragment = new CustomerDetailFragment();
        //Adding the tabs through the view pager adapter
        Pair<String, Fragment> pair = new Pair<>("Main", customerMainFragment);
        Pair<String, Fragment> detailPair = new Pair<>(getResources().getString(R.string.detail_text), customerDetailFragment);
        viewPagerAdapter.add(pair);
        viewPagerAdapter.add(detailPair);
        viewpager.setAdapter(viewPagerAdapter);
        // With only two pages, a limit of 2 keeps both fragments attached while the user switches
        // tabs.
        viewpager.setOffscreenPageLimit(2);
        tablayout.setupWithViewPager(viewpager);
        // Current date and time seed the object that the date picker later changes.
        recordTimeDateGeneral = DateGeneral.getDateTimeFromCal(Calendar.getInstance(Locale.US));
        // The follow-up icon is part of the toolbar layout, so it is looked up through the
        // toolbar.
        AppCompatImageView followUp = toolbar.findViewById(R.id.followUp);
        followUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFollowUpPopup();
            }
        });
        /*
        return the Intent using getIntent method and get customer id.
         */
        if (Objects.nonNull(mActivity) && mActivity.getIntent().getExtras() != null) {
            Customer_ID = mActivity.getIntent().getExtras().getInt(extra_tag);
            Bundle bundle1 = new Bundle();

            //Sending log for the screen visit.
            bundle1.putString("screen_visible", "yes");
            // The log records the server id for this local id, not the local id.
            bundle1.putString("customer_id", String.valueOf(Utility.getServerIdCus(Customer_ID)));
            MyApplication.sendLog("Customer Detail Screen", bundle1);
            // This name is shown until the loader finishes and replaces it with the stored name.
            s_cust_name = mActivity.getIntent().getStringExtra("customer_name");
        }
        /*
         Loader will automatically start after initLoader and
         call onCreateLoader
         0 is the loader id
        */
        getSupportLoaderManager().initLoader(CUSTOMER_DETAIL_LOADER, null, this);
        // Read here because onCreateOptionsMenu tests it; the options menu is built after
        // onCreate, so the value is already set.
        roleNumber = SharedPreferencesManager.getRole();
        // bottom navigation bar
        navigation = (BottomNavigationView) findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        navigation.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        // Must run before the user can delete, because it picks the delete path for the role.
        setUpAccordingToRole();
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        // Each selection is built by joining the int id into the string, e.g. Customer_ID 42 gives
        // "_id = 42", with no selection args. A null projection returns every column of the
        // customer row.
        if (id == CUSTOMER_DETAIL_LOADER)
            return new CursorLoader(
                    mActivity, // context
                    DbContract.customer_Entry.CONTENT_URI,
                    null,
                    "_id = " + Customer_ID,
                    null,
                    null);

        else if (id == CUSTOMER_HARDWARE_DETAIL_LOADER) {
            return new CursorLoader(this,  // Parent activity context
                    DbContract.hardwareDetail_Entry.CONTENT_URI,  // Provider content URI to query
                    HARDWARE_DETAIL_COLUMN,               // Columns to include in the resulting Cursor
                    "c_id = " + Customer_ID,
                    null, "_id ASC");
        } else {
            // The newest end date comes first, and rows with the same end date are ordered by
            // product name.
            String selection = ("customer_id = " + Customer_ID);
            String sortOrder = "end_date desc , product_name ASC";
            return new CursorLoader(mActivity,
                    DbContract.join_Entry.CONTENT_URI_SUBSCRIPTION_WITH_NAME,
                    SUBSCRIPTION_COLUMN,
                    selection,
                    null,
                    sortOrder);
        }


    }

    /**
     * Called when a previously created loader has finished its load.
     *
     * @param loader The Loader that has finished.
     * @param data   The data generated by the Loader.
     */
    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        // Only the customer-detail loader is handled; results for other ids fall through the
        // switch and change nothing.
        switch (loader.getId()) {
            // When customer detail is loaded

            case CUSTOMER_DETAIL_LOADER:
                // A null or empty cursor, for example after the row was removed, leaves every
                // field as it was.
                if (data != null && data.getCount() > 0) {
                    // Only the first row is read, since the selection targets one _id.
                    data.moveToFirst();
                    customerAtServer = CustomerAtServer.fromCursor(data);
                    followUpDate = customerAtServer.getFollow_up_date();
                    followUpComment = customerAtServer.getFollow_up_comments();
                    balance_amt = Utility.round2(customerAtServer.getBalance_amount());
                    mobile1 = customerAtServer.getMobile1();
                    // The action bar gets the generic detail string, and the toolbar gets the
                    // customer's name.
                    String bill_name = customerAtServer.getBill_name();
                    if (getSupportActionBar() != null) {
                        getSupportActionBar().setTitle(getString(R.string.detail_text));
                    }
                    s_bill_name = bill_name;
                    s_cust_name = customerAtServer.getName();
                    toolbar.setTitle(s_cust_name);
                    CustomerLocalServer customerLocalServer = new CustomerLocalServer();
                    // The whole local-to-server map is built on each load and one entry is read; a
                    // customer with no mapping gets server_cid 0.
                    SparseIntArray stringIntegerHashMap = customerLocalServer.IDLocaltoServer(mContext);
                    server_cid = stringIntegerHashMap.get(Customer_ID);
                }
                break;
        }
    }

    /**
     * Called when a previously created loader is being reset, and thus
     * making its data unavailable.  The application should at this point
     * remove any references it has to the Loader's data.
     *
     * @param loader The Loader that is being reset.
     */
    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
    }


    @Override
    public void onResume() {
        super.onResume();
        // Restarting forces a fresh query each time the screen comes to the front, so changes made
        // in AddCustomerNewActivity show on return. The first resume also restarts the loader that
        // onCreate just started.
        getSupportLoaderManager().restartLoader(CUSTOMER_DETAIL_LOADER, null, CustomerDetailNewActivity.this);

    }

    /**
     * Handles clicks on the toolbar and menu items.
     *
     * @param item Item Id
     * @return onOptionsItemSelected
     */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home breaks out of the switch and reaches super, while delete, edit and complaints
        // return true to consume the click.
        switch (item.getItemId()) {
            // Back button of the toolbar
            case android.R.id.home:
                onBackPressed();
                break;
            // Respond to a click on the "Delete" menu option
            case R.id.action_delete:
                // Pop up confirmation dialog for deletion
                showConfirmationDialog();

                return true;
            case R.id.action_editDetail:
                // The edit screen gets the local id under the same extra key this activity reads.
                Intent intentCust = new Intent(mActivity, AddCustomerNewActivity.class);

                intentCust.putExtra(extra_tag, Customer_ID);
                startActivity(intentCust);
                return true;
            case R.id.action_complaints:
                // If the load has not finished, the name passed here may still be the one from the
                // intent extra.
                startActivity(new Intent(this, RaiseComplaintActivity.class)
                        .putExtra("customerId", Customer_ID)
                        .putExtra("roleName", SharedPreferencesManager.getRole())
                        .putExtra("customerName", s_cust_name));

                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The activity closes after the default back handling.
        super.onBackPressed();
        finish();
    }

    private void showConfirmationDialog() {
        // Create an AlertDialog.Builder and set the message, and click listeners
        // for the Delete and Cancel buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        // The message depends on the sign of the balance: e.g. 150.0 gives the outstanding query,
        // -20.0 gives the credit query, and exactly 0 gives the zero-balance query.
        String message = null;
        if (balance_amt > 0)
            message = getString(R.string.delete_outstanding_query);
        else if (balance_amt < 0)
            message = getString(R.string.delete_credit_query);
        else
            message = getString(R.string.delete_zero_query);
        builder.setTitle(R.string.title_customer_delete);
        builder.setMessage(message);
        // The server mapping is read again at click time, so server_cid reflects any mapping added
        // after the load.
        builder.setPositiveButton(R.string.btn_delete, (dialog, id) -> {
            CustomerLocalServer customerLocalServer = new CustomerLocalServer();
            SparseIntArray stringIntegerHashMap = customerLocalServer.IDLocaltoServer(mContext);
            server_cid = stringIntegerHashMap.get(Customer_ID);
            // With no server id the customer is removed only locally and the screen closes;
            // otherwise the server delete runs, and local removal waits for its success.
            if (server_cid == 0) {
                Utility.removeCustomer(mContext, Customer_ID);
                mActivity.onBackPressed();
            } else
                api_call();
        });
        // Cancel has no action; the dialog simply closes.
        builder.setNegativeButton(R.string.btn_cancel, (dialog, id) -> {
        });
        // Create and show the AlertDialog
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

    private void api_call() {
        // A non-cancelable progress dialog blocks the screen until one of the callbacks dismisses
        // it.
        ProgressDialog pd = new ProgressDialog(mActivity);
        pd.setMessage(getString(R.string.deleting));
        pd.setCancelable(false);
        pd.show();

        // The result starts as a failure with status 0 and the issue message. Only a server
        // status_code of 1 switches it to success, and postExecuteResult then reports whichever
        // state is left.
        UpdateGenralResponse responseUI = new UpdateGenralResponse(0, getString(R.string.issue_received));
        CustomerIDRequest customerIDRequest = new CustomerIDRequest(server_cid);
        // Role "9" uses the v6 media type and any other role uses v5, paired with the delete path
        // chosen in setUpAccordingToRole.
        UserListInterface userListInterface = SharedPreferencesManager.getRole().equalsIgnoreCase("9") ? UserListService.createService(UserListInterface.class, "application/x.cyrovia.v6+json")
                : UserListService.createService(UserListInterface.class, "application/x.cyrovia.v5+json");
        // The request runs asynchronously; Retrofit on Android delivers these callbacks on the
        // main thread, so they can touch views and dialogs.
        userListInterface.DeleteCustomer(customerIDRequest, API_URL_DELETE).enqueue(new Callback<UpdateGenralResponse>() {
            @Override
            public void onResponse(Call<UpdateGenralResponse> call, Response<UpdateGenralResponse> response) {
                // The local row is removed only on an HTTP success whose body has status_code 1. A
                // null body reports a server issue, and an HTTP error reports the response's
                // status message.
                if (response.isSuccessful()) {
                    UpdateGenralResponse updateGenralResponse = response.body();
                    if (updateGenralResponse != null) {
                        if (updateGenralResponse.getStatus_code() == 1) {
                            Utility.removeCustomer(mContext, Customer_ID);
                            responseUI.setStatus_code(1);
                            responseUI.setMessage(getString(R.string.details_update_success));
                        } else {
                            responseUI.setMessage(updateGenralResponse.getMessage());
                        }
                    } else {
                        responseUI.setMessage(getString(R.string.server_issue));
                    }
                } else {
                    responseUI.setMessage(response.message());
                }
                Utility.dismissProgressDialog(mActivity, pd);
                Utility.postExecuteResult(mContext, mActivity, responseUI);
            }

            @Override
            public void onFailure(Call<UpdateGenralResponse> call, Throwable t) {
                if (mContext != null) {
                    // Network I/O errors and malformed JSON both produce the connect-to-internet
                    // message; any other throwable shows its own message.
                    if (t instanceof IOException || t instanceof JsonSyntaxException)
                        CheckConstraint.getbuilder(mContext, mContext.getString(R.string.please_connect_to_internet));
                    else
                        CheckConstraint.getbuilder(mContext, t.getMessage());
                }
                Utility.dismissProgressDialog(mActivity, pd);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.customer_detail_menu, menu);
        MenuItem action_delete = menu.findItem(R.id.action_delete);
        MenuItem action_mobile_sms = menu.findItem(R.id.action_complaints);
        MenuItem action_editDetail = menu.findItem(R.id.action_editDetail);
        // For role "9", the delete item follows the stored delete permission and the edit item is
        // hidden without the edit permission. Other roles always see delete, edit keeps its menu
        // default, and complaints is always shown.
        if (roleNumber.equalsIgnoreCase("9")) {
            action_delete.setVisible(SharedPreferencesManager.getSharedBooleanPermission(SharedPreferencesManager.KEY_CAN_DELETE_CUSTOMER));
        } else
            action_delete.setVisible(true);
        action_mobile_sms.setVisible(true);
        if (roleNumber.equalsIgnoreCase("9")) {
            if (!SharedPreferencesManager.getSharedBooleanPermission(SharedPreferencesManager.KEY_CAN_EDIT_CUSTOMER)) {
                action_editDetail.setVisible(false);
            }
        }
        return true;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped by LocaleHelper before the activity loads resources, so the
        // strings here use the locale it sets.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    void onSyncComplete() {
    }

    /**
     * Builds a non-cancelable follow-up dialog that pre-fills the stored date and comment. The
     * date field opens the picker, Save sends the typed text with followSelectedDate, and Clear
     * sends empty values. Both buttons close the dialog before sending, and the stored fields
     * change only after the server reports success.
     */
    public void showFollowUpPopup() {
        final Dialog nameDialog = new Dialog(this);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        nameDialog.setContentView(layoutInflater.inflate(R.layout.popup_follow_up, null, false));
        nameDialog.setCancelable(false);
        // A transparent window background leaves only the inflated layout's own drawing visible.
        if (nameDialog.getWindow() != null)
            nameDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView cross = nameDialog.findViewById(R.id.cross);
        TextView tv_date = nameDialog.findViewById(R.id.tv_date);
        TextView tv_save_now = nameDialog.findViewById(R.id.tv_save_now);
        EditText et_followup = nameDialog.findViewById(R.id.et_followup);
        TextView tv_clear = nameDialog.findViewById(R.id.tv_clear);
        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameDialog.cancel();
            }
        });
        try {
            // The stored date is parsed from its DB form for display, while followSelectedDate
            // keeps the raw stored string, so saving without a new pick sends the same date back.
            // If parsing throws, neither the comment nor followSelectedDate is set in this call,
            // and followSelectedDate keeps its previous value.
            if (Objects.nonNull(this.followUpDate) && !this.followUpDate.isEmpty()) {
                tv_date.setText(DateGeneral.getDateFromDbDateTime(this.followUpDate).format_date_ui());
                followSelectedDate = this.followUpDate;
            } else {
                followSelectedDate = "";
            }
            if (Objects.nonNull(this.followUpComment) && !this.followUpComment.isEmpty()) {
                et_followup.setText(this.followUpComment);
            } else {
                et_followup.setText("");
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        tv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker writes the chosen date into tv_date and followSelectedDate.
                showDateTimePicker(CustomerDetailNewActivity.this, tv_date);
            }
        });
        tv_save_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read before the dialog is cancelled, while the view still holds it.
                String followUp = et_followup.getText().toString();
                nameDialog.cancel();
                // Sends the server id from the last load; before any load it is 0.
                AddFollowUp(server_cid, followUp, followSelectedDate);
            }
        });
        tv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameDialog.cancel();
                // Clear sends an empty comment and date, and on success the stored follow-up
                // values become empty too.
                AddFollowUp(server_cid, "", "");

            }
        });
        // Failures to show the dialog are only printed.
        try {
            nameDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Keeps title/fragment pairs in insertion order; the pager position is used directly as the
     * list index.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        List<Pair<String, Fragment>> list = new ArrayList<>();

        ViewPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        void add(Pair<String, Fragment> pair) {
            list.add(pair);
            // Notifying lets the adapter report the new count after each add.
            notifyDataSetChanged();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return list.get(position).first;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return list.get(position).second;
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }

    private void setUpAccordingToRole() {
        roleNumber = SharedPreferencesManager.getRole();
        // Role "9" uses the agent delete path, which has no leading slash; other roles keep the
        // default path, which has one.
        if (roleNumber.equalsIgnoreCase("9")) {
            API_URL_DELETE = "api/agent/delete-customers";
        }
    }

    /**
     * Posts the server id, date and comment as a map body with the v8 media type for every role.
     * The date is either the stored string or the picker's DB-formatted value, and empty strings
     * clear both fields.
     */
    private void AddFollowUp(int customerId, String message, String time) {
        Map<String, Object> map = new HashMap<>();
        map.put("customer_id", customerId);
        map.put("follow_up_date", time);
        map.put("follow_up_comments", message);
        UserListInterface userListService = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v8+json");
        userListService.AddFollowUp(map).enqueue(new Callback<UpdateGenralResponse>() {
            @Override
            public void onResponse(@NonNull Call<UpdateGenralResponse> call, @NonNull Response<UpdateGenralResponse> response) {
                // A missing body, as on an HTTP error, gives a generic toast. Status 1 stores the
                // sent values so a reopened popup shows them, shows the server message and calls
                // Utility.customerIndex. Any other status only shows the server's message as a
                // toast.
                if (Objects.nonNull(response.body())) {
                    if (response.body().getStatus_code() == 1) {
                        followUpDate = time;
                        followUpComment = message;
                        CheckConstraint.getbuilder(mActivity, response.body().getMessage());
                        Utility.customerIndex(mContext);
                    } else
                        Toast.makeText(mActivity, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(mActivity, getString(R.string.somethingWentWrong), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(@NonNull Call<UpdateGenralResponse> call, @NonNull Throwable t) {
                // Network I/O errors and malformed JSON both show the connect-to-internet message;
                // any other throwable shows its own text.
                if (Objects.nonNull(mActivity)) {
                    if (t instanceof IOException || t instanceof JsonSyntaxException) {
                        CheckConstraint.getbuilder(mActivity, getString(R.string.please_connect_to_internet));
                    } else {
                        CheckConstraint.getbuilder(mActivity, t.getMessage());
                    }
                }
            }
        });
    }

    /**
     * All three items open CustomerBalanceDisplay with the same local id, mobile and bill name.
     * Returning false keeps the tapped item from being shown as selected in the bar.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.balnaceSheet:
                    balanceDisplayIntent = new Intent(mActivity, CustomerBalanceDisplay.class);
                    balanceDisplayIntent.putExtra(extra_tag, Customer_ID);
                    balanceDisplayIntent.putExtra("Mobile", mobile1);
                    balanceDisplayIntent.putExtra("customerName", s_bill_name);
                    startActivity(balanceDisplayIntent);
                    return false;
                case R.id.balnaceSheet1:
                    balanceDisplayIntent = new Intent(mActivity, CustomerBalanceDisplay.class);
                    balanceDisplayIntent.putExtra(extra_tag, Customer_ID);
                    balanceDisplayIntent.putExtra("Mobile", mobile1);
                    balanceDisplayIntent.putExtra("customerName", s_bill_name);
                    startActivity(balanceDisplayIntent);
                    return false;
                case R.id.balnaceSheet2:
                    balanceDisplayIntent = new Intent(mActivity, CustomerBalanceDisplay.class);
                    balanceDisplayIntent.putExtra(extra_tag, Customer_ID);
                    balanceDisplayIntent.putExtra("Mobile", mobile1);
                    balanceDisplayIntent.putExtra("customerName", s_bill_name);
                    startActivity(balanceDisplayIntent);
                    return false;
            }
            return false;
        }
    };

    private void showDateTimePicker(Context mContext, final TextView textView) {
        // The picker opens on today's date.
        Calendar mCurrentDate = Calendar.getInstance(Locale.US);

        // The picker month is zero-based, so it is shifted by one: picking March gives monthOfYear
        // 2, which is stored as month 3.
        DatePickerDialog picker = new DatePickerDialog(mContext, (view, year1, monthOfYear, dayOfMonth) -> {

            recordTimeDateGeneral.setDay(dayOfMonth);
            recordTimeDateGeneral.setMonth(monthOfYear + 1);
            recordTimeDateGeneral.setYear(year1);
            try {
                textView.setText(recordTimeDateGeneral.format_date_ui());
                // If formatting throws, the text and the selected date may stay at their earlier
                // values.
                followSelectedDate = recordTimeDateGeneral.format_date_time_dbYYYYMMDD();
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }, mCurrentDate.get(Calendar.YEAR), mCurrentDate.get(Calendar.MONTH), mCurrentDate.get(Calendar.DAY_OF_MONTH));
        // Setting the minimum to one second before now keeps today selectable and blocks every
        // earlier day.
        picker.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        picker.show();
    }

    // Keeps only digits and at most the last 10 of them
    private String getCorrectFormat(String phone) {
        // Example: "001234567890" has 12 digits, so substring(2) gives "1234567890". "555-0100"
        // becomes "5550100" and is left at 7 digits, and input with no digits gives an empty
        // string.
        String phoneNumber = phone.replaceAll("[^0-9]", "");
        if (phoneNumber.length() > 10)
            phoneNumber = phoneNumber.substring(phoneNumber.length() - 10);
        return phoneNumber;
    }
}
