/*
 * Shows a customer's name, last bill date, last bill amount and current balance from a
 * CalculateBalanceTransfer passed in the intent, then queries the customer row for its last bill
 * date and billing frequency to propose a billing range. onLoadFinished sets fromDate to the day
 * after the last bill and derives toDate from the frequency, fills a twelve-entry period spinner
 * and wires the two date views so user edits update fromDate and toDate. Pressing the record
 * button disables it, reveals the frame and lets showFragment place a BillDisplayFragment for that
 * range, passing the button toggle so the fragment can switch it back. For a new customer the date
 * controls are hidden and the button is clicked automatically once the customer has a server id,
 * waiting on a SYNC_COMPLETE event when needed. Back presses first pop that fragment, and only
 * then leave the screen.
 */
package com.welvovan.paper.NewsPaper;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.welvovan.paper.Adapter.SpinnerAdapter;
import com.welvovan.paper.MyApplication;
import com.welvovan.paper.NewUI.CustomerDetailNewActivity;
import com.welvovan.paper.R;
import com.welvovan.paper.data.DbContract;
import com.welvovan.paper.sync.CustomerLocalServer;
import com.cyrovia.common.Interfaces.BtnRecordDisableEnabled;
import com.cyrovia.common.livebuspackage.LiveBus;
import com.cyrovia.common.model.BillDisplayTransfer;
import com.cyrovia.common.model.CalculateBalanceTransfer;
import com.cyrovia.common.model.DateGeneral;
import com.cyrovia.common.widget.DateView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own date-set listener and as the loader callback for the customer query started at
 * the end of onCreate.
 */
public class BalanceCalculateActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener, LoaderManager.LoaderCallbacks<Cursor> {

    private Context mContext = this;

    private CalculateBalanceTransfer calculateBalanceTransfer;
    /**
     * Starts from get_last_date_of_month_DateGeneral, is raised to min_date in onCreate when that
     * is later, and is replaced whenever onDateSet fires.
     */
    private DateGeneral upd_date;
    /**
     * Set from the transfer's last bill date through set_next_date_from_dbformat; if parsing fails
     * it keeps the default value it was created with.
     */
    private DateGeneral min_date;
    private Button btn_get_record;
    private FrameLayout frame;
    private FragmentManager fragmentManager;

    /**
     * All three stay null until onLoadFinished reads a row, and showFragment calls format_date_db
     * on fromDate and toDate, so the record button relies on the loader having delivered a row
     * first.
     */
    private DateGeneral lastBillDate, fromDate, toDate;
    /**
     * Copied from the customer row and read again by the spinner listener each time the period
     * changes.
     */
    private int billFrequency = 0;
    private DateView dv_from_date, dv_to_date;
    /**
     * CursorLoader delivers a fresh cursor whenever the observed content changes; this flag makes
     * the setup in onLoadFinished (dates, adapter, listeners, automatic click) run only for the
     * first non-empty result.
     */
    private boolean isLoad = true;
    private Spinner spn_period;
    private LinearLayout llSetDate;

    /**
     * Handed to BillDisplayFragment through putParcelable, which is why it carries the Parcelable
     * methods; it writes nothing to the parcel, and enable and disable act directly on
     * btn_get_record.
     */
    private final BtnRecordDisableEnabled btnRecordDisableEnabled = new BtnRecordDisableEnabled() {
        @Override
        public void enable() {
            btn_get_record.setEnabled(true);
        }

        @Override
        public void disable() {
            btn_get_record.setEnabled(false);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {

        }
    };
    /**
     * One-based count of billing units picked in the spinner; spinner position i becomes period i
     * + 1.
     */
    private int period = 1;
    private boolean isNewCustomer = false;
    /**
     * Local customer id used for the loader's _id selection, the server-id lookup and the extra
     * sent to CustomerDetailNewActivity.
     */
    private int local_cid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_balance_calculate);

        Toolbar toolbar = findViewById(R.id.my_toolbar);

        spn_period = findViewById(R.id.spn_period);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        getSupportActionBar().setHomeButtonEnabled(true);

        // Created before the try so upd_date still holds a DateGeneral if the last-day-of-month
        // lookup throws.
        upd_date = new DateGeneral();
        try {
            upd_date = DateGeneral.get_last_date_of_month_DateGeneral();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        min_date = new DateGeneral();

        // getExtras is dereferenced directly, so this activity expects to be started with the
        // transfer under CALCULATE_BALANCE_TAG and an optional is_new_customer flag.
        calculateBalanceTransfer = (CalculateBalanceTransfer) getIntent().getExtras().getSerializable(Utility.CALCULATE_BALANCE_TAG);
        isNewCustomer = getIntent().getExtras().getBoolean("is_new_customer", false);

        if (isNewCustomer)
            getSupportActionBar().setTitle(getString(R.string.billPreview));
        else
            getSupportActionBar().setTitle(R.string.calculate_balance);

        if (calculateBalanceTransfer != null)
            local_cid = calculateBalanceTransfer.getCid();

        View bca_customer_name = findViewById(R.id.bca_customer_name);
        View bca_last_bill_date = findViewById(R.id.bca_last_bill_date);
        View bca_last_bill_amount = findViewById(R.id.bca_last_bill_amount);
        View bca_current_balance = findViewById(R.id.bca_current_balance);
        dv_from_date = findViewById(R.id.dv_from_date);
        dv_to_date = findViewById(R.id.dv_to_date);
        llSetDate = findViewById(R.id.ll_set_date);
        RelativeLayout rlVideo = findViewById(R.id.rl_video);
        rlVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.onYouTubeWithLanguage(BalanceCalculateActivity.this, "--_2zTQ6U0s", "OzCz8i_Z1B4");
            }
        });

        // Agents whose KEY_CHANGE_BILLING_DATES preference is set get read-only from and to dates
        // and period spinner.
        if (SharedPreferencesManager.isRoleAgent() && SharedPreferencesManager.getSharedBoolean(this, SharedPreferencesManager.KEY_CHANGE_BILLING_DATES)) {
            dv_from_date.setEnable(false);
            dv_to_date.setEnable(false);

            spn_period.setEnabled(false);
            spn_period.setClickable(false);
        }

        TextView txt_label = (TextView) bca_customer_name.findViewById(R.id.item_label);
        TextView txt_value = (TextView) bca_customer_name.findViewById(R.id.item_value);
        txt_label.setText(R.string.customer_name);
        txt_value.setText(calculateBalanceTransfer.getCust_name());

        TextView txt_last_bill_date = (TextView) bca_last_bill_date.findViewById(R.id.item_label);
        TextView txt_lastdate_bill = (TextView) bca_last_bill_date.findViewById(R.id.item_value);
        txt_last_bill_date.setText(R.string.last_bill_date);
        String last_Bill_date_db = calculateBalanceTransfer.getLast_bill_date();
        try {
            min_date.set_next_date_from_dbformat(last_Bill_date_db);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            txt_lastdate_bill.setText(Utility.format_date_ui_from_db(calculateBalanceTransfer.getLast_bill_date()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView txt_last_bill_amt = (TextView) bca_last_bill_amount.findViewById(R.id.item_label);
        TextView txt_lastamt = (TextView) bca_last_bill_amount.findViewById(R.id.item_value);
        txt_last_bill_amt.setText(R.string.last_bill_amount);
        txt_lastamt.setText(Utility.format_amount_in_cur(calculateBalanceTransfer.getLast_bill_amount()));

        TextView txt_current_bal = (TextView) bca_current_balance.findViewById(R.id.item_label);
        TextView txt_currentbal = (TextView) bca_current_balance.findViewById(R.id.item_value);
        txt_current_bal.setText(R.string.current_balance);
        txt_currentbal.setText(Utility.format_amount_in_cur(calculateBalanceTransfer.getCurrent_balnce()));
        // Keeps upd_date from being earlier than the date derived from the last bill.
        if (min_date.greater(upd_date)) {
            upd_date = min_date;
        }

        frame = (FrameLayout) findViewById(R.id.frame);
        btn_get_record = findViewById(R.id.fcd_bt_record_payment);

        // The button disables itself before the fragment is shown so repeated taps do not stack
        // transactions; showFragment turns it back on after the commit or after an instantiation
        // failure.
        btn_get_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnRecordDisableEnabled.disable();
                frame.setVisibility(View.VISIBLE);
                showFragment();
            }
        });

        // The spinner is hidden here but is still filled and listened to in onLoadFinished; loader
        // id 0 then starts the customer query built in onCreateLoader.
        spn_period.setVisibility(View.GONE);
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    private void showFragment() {

        // Maps the local customer id to its server id; zero means the customer has not reached the
        // server, and checkNotzero receives sync_not_done as the message for that case.
        int serverId = new CustomerLocalServer().IDLocaltoServer(mContext).get(local_cid);
        String sync_not_done = mContext.getString(R.string.sync_not_done);

        // New customers skip the zero check because onLoadFinished only clicks the button after a
        // nonzero server id is found or SYNC_COMPLETE arrives; this branch also tags the fragment
        // as called from ADD_NEW_CUSTOMER instead of GENERATE_BILL.
        if (isNewCustomer) {
            BillDisplayTransfer billDisplayTransfer = new BillDisplayTransfer();
            try {
                String to_date_db = toDate.format_date_db();
                String from_date_db = fromDate.format_date_db();
                // The to date is passed before the from date, with zeros, false and an empty
                // string for the remaining values; if formatting throws, the empty transfer
                // created above is sent instead.
                billDisplayTransfer = new BillDisplayTransfer(0, to_date_db, from_date_db, serverId, false, 0.0, 0.0, 0.0, "");

            } catch (ParseException e) {
                e.printStackTrace();
            }

            try {

                Fragment fragment = BillDisplayFragment.class.newInstance();

                Bundle args1 = new Bundle();
                args1.putSerializable(Utility.BILL_DISPLAY_TAG, billDisplayTransfer);
                args1.putSerializable("called_from", Utility.CALLED_FROM_ENUM.ADD_NEW_CUSTOMER);
                args1.putParcelable(Utility.INTERFACE, btnRecordDisableEnabled);

                // Kept in the field so onBackPressed can find the back stack entry and pop it.
                fragmentManager = getSupportFragmentManager();
                fragment.setArguments(args1);
                // Replacing inside R.id.frame with back stack name "Tag" lets the first back press
                // remove only the fragment; commitAllowingStateLoss lets the commit proceed even
                // when the click comes from the sync observer after state may have been saved.
                fragmentManager
                        .beginTransaction()
                        .addToBackStack("Tag")
                        .replace(R.id.frame, fragment, "2")
                        .commitAllowingStateLoss();

                if (btnRecordDisableEnabled != null)
                    btnRecordDisableEnabled.enable();

            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
                if (btnRecordDisableEnabled != null)
                    btnRecordDisableEnabled.enable();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                if (btnRecordDisableEnabled != null)
                    btnRecordDisableEnabled.enable();
            }
        } else if (CheckConstraint.checkNotzero(mContext, serverId, sync_not_done)) {
            BillDisplayTransfer billDisplayTransfer = new BillDisplayTransfer();
            try {
                String to_date_db = toDate.format_date_db();
                String from_date_db = fromDate.format_date_db();
                billDisplayTransfer = new BillDisplayTransfer(0, to_date_db, from_date_db, serverId, false, 0.0, 0.0, 0.0, "");

            } catch (ParseException e) {
                e.printStackTrace();
            }

            try {

                Fragment fragment = BillDisplayFragment.class.newInstance();

                Bundle args1 = new Bundle();
                args1.putSerializable(Utility.BILL_DISPLAY_TAG, billDisplayTransfer);
                args1.putSerializable("called_from", Utility.CALLED_FROM_ENUM.GENERATE_BILL);
                args1.putParcelable(Utility.INTERFACE, btnRecordDisableEnabled);

                FragmentManager fragmentManager = getSupportFragmentManager();
                fragment.setArguments(args1);
                fragmentManager
                        .beginTransaction()
                        .addToBackStack("Tag")
                        .replace(R.id.frame, fragment, "2")
                        .commitAllowingStateLoss();

                if (btnRecordDisableEnabled != null)
                    btnRecordDisableEnabled.enable();

            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
                if (btnRecordDisableEnabled != null)
                    btnRecordDisableEnabled.enable();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                if (btnRecordDisableEnabled != null)
                    btnRecordDisableEnabled.enable();
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context before anything else uses it, so this activity's resources come
        // from the context LocaleHelper returns.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the action bar shows no menu items beyond
        // Up.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up is routed through onBackPressed so it gets the same fragment-popping and exit
                // logic as the back key.
                MyApplication.sendLog("Back Button In Generate Bill");
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        // While a bill fragment is on the back stack, back hides the frame and pops it
        // immediately, staying on this screen.
        if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 0) {
            invalidateOptionsMenu();
            frame.setVisibility(View.GONE);
            fragmentManager.popBackStackImmediate();

        } else {
            frame.setVisibility(View.GONE);
            // A new customer leaves to the customer detail screen for the same local id and this
            // activity finishes, instead of returning to whatever started it.
            if (isNewCustomer) {
                Intent intent = new Intent(this, CustomerDetailNewActivity.class);
                intent.putExtra(Utility.CUSTOMER_EXTRA_TAG, local_cid);
                startActivity(intent);
                finish();
            } else {
                // Utility.BILL_GENERATE is a static flag: when set, the activity finishes;
                // otherwise the default back handling runs.
                if (Utility.BILL_GENERATE)
                    finish();
                else
                    super.onBackPressed();
            }
        }
        // Cleared after every back press so the flag does not carry over to a later visit.
        Utility.BILL_GENERATE = false;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // DatePicker months are zero-based, so month 11 with the +1 becomes 12 for DateGeneral.
        upd_date = new DateGeneral(year, month + 1, dayOfMonth);
    }

    public void showDatePickerDialog(View v) {

    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // The projection order matters: onLoadFinished reads last_bill_date as column 0 and
        // bill_frequency as column 1; the selection is built from the int local_cid, so only one
        // customer row matches.
        return new CursorLoader(this, DbContract.customer_Entry.CONTENT_URI,
                new String[]{"last_bill_date",
                        "bill_frequency"}, "_id = " + local_cid, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // An empty or null cursor leaves fromDate and toDate null and the date views unset.
        if (cursor != null && cursor.getCount() > 0 && isLoad) {
            isLoad = false;
            cursor.moveToFirst();
            lastBillDate = DateGeneral.getDateFromDbDateTime(cursor.getString(0));
            billFrequency = cursor.getInt(1);

            // The day after the last bill also becomes the earliest date the to-date view accepts.
            fromDate = lastBillDate.nextDay();
            dv_to_date.setMinDate(fromDate);
            // billFrequency: 0 = calendar month, > 0 = number of days, < 0 = number of months
            List<String> periodList = new ArrayList<>();
            if (billFrequency == 0) {
                toDate = fromDate.setLastDayOfMonth();
                for (int i = 1; i < 13; i++) {
                    periodList.add(i + " " + getString(R.string.month));
                }
            } else if (billFrequency > 0) {
                // Example: a frequency of 7 gives toDate = fromDate.addDays(6), a seven-day range
                // counting both ends, and spinner labels 7, 14 and so on up to 84 days.
                toDate = fromDate.addDays(billFrequency - 1);
                for (int i = 1; i < 13; i++) {
                    periodList.add((billFrequency * i) + " " + getString(R.string.days_label));
                }
            } else {
                // Example: a frequency of -3 calls addMonths(3, true) and labels the spinner 3, 6
                // and so on up to 36 months.
                toDate = fromDate.addMonths(Math.abs(billFrequency), true);
                for (int i = 1; i < 13; i++) {
                    periodList.add((Math.abs(billFrequency) * i) + " " + getString(R.string.month));
                }
            }
            dv_from_date.setDate(fromDate);
            dv_to_date.setDate(toDate);

            SpinnerAdapter adapter = new SpinnerAdapter(this, R.layout.spinner_layout, periodList);
            spn_period.setAdapter(adapter);

            // A Spinner reports its initial selection once it is laid out, so this listener also
            // runs for position 0 and recomputes toDate for a single period.
            spn_period.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    MyApplication.sendLog("Period Change In Bill Generate");
                    // Example: frequency 7 at position 2 gives period 3 and toDate =
                    // fromDate.addDays(20); frequency 0 at position 2 adds three months and then
                    // calls setLastDayOfLastMonth on the result.
                    period = i + 1;
                    if (billFrequency > 0)
                        toDate = fromDate.addDays((billFrequency * period) - 1);
                    else if (billFrequency == 0)
                        toDate = fromDate.addMonths(period).setLastDayOfLastMonth();
                    else
                        toDate = fromDate.addMonths(Math.abs(billFrequency * period), true);

                    dv_to_date.setDate(toDate);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            // A new from date only moves the to-date view's minimum; toDate keeps its current
            // value until the user or the spinner changes it.
            dv_from_date.setCallback(new DateView.OnDateSetListener() {
                @Override
                public void onDateSet(DateGeneral date) {
                    fromDate = date;
                    dv_to_date.setMinDate(fromDate);
                }
            });
            dv_to_date.setCallback(new DateView.OnDateSetListener() {
                @Override
                public void onDateSet(DateGeneral date) {
                    toDate = date;
                }
            });

            // New customers cannot edit the range, so the date row is hidden and the bill is
            // opened without a tap.
            if (isNewCustomer) {
                llSetDate.setVisibility(View.GONE);
                if (Utility.getServerIdCus(local_cid) != 0) {
                    btn_get_record.performClick();
                } else {
                    // wait for the customer to reach the server before showing the bill
                    Utility.showProgressDialog(this, R.string.getting_it_from_server);
                    // The observer is tied to this activity's lifecycle; on a true value it clicks
                    // the button on the UI thread and removes the event so a later emission cannot
                    // open the bill again.
                    LiveBus.Companion.getInstance().getSingleLiveEvent("SYNC_COMPLETE", Boolean.class).observe(this, aBoolean -> {
                        if (aBoolean) {
                            runOnUiThread(() -> btn_get_record.performClick());
                            LiveBus.Companion.getInstance().removeEvent("SYNC_COMPLETE");
                        }
                    });
                }
            } else
                llSetDate.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Request 101: when the first permission is denied and no rationale should be shown, which
        // covers "don't ask again", the app's system settings page is opened so the permission can
        // be granted there.
        if (requestCode == 101) {
            // grantResults can be empty when the request is interrupted, hence the length check
            // before index 0 is read.
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED
                    && !shouldShowRequestPermissionRationale(permissions[0])) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + getPackageName()));
                // These flags start settings as a separate task that is kept out of history and
                // out of the recents list.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(intent);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


}
