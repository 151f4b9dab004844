/*
 * Hosts one fragment in R.id.frame that shows a transaction picked from the balance history. The
 * fragment is chosen by txn_type_id on a TransactionTransfer extra. If the extra is missing, a
 * receipt-only payment fragment is shown. Type 3 shows an adjust-balance or add-on fragment, type
 * 2 a payment receipt with balances, and type 1 a bill display. While resumed, the activity
 * listens for the local "internet_check_two" broadcast and rebuilds the fragment for types 1 and
 * 2. A denied permission request with code 101 can send the user to the app's system settings
 * page.
 */
package com.welvovan.paper.NewsPaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welvovan.paper.R;
import com.cyrovia.common.model.AdjustBalanceTransfer;
import com.cyrovia.common.model.BillDisplayTransfer;
import com.cyrovia.common.model.TransactionTransfer;
import com.cyrovia.common.model.TxnRequest;

public class TransactionDisplay extends AppCompatActivity implements LifecycleOwner {

    /**
     * Read once in onCreate and again by the broadcast receiver. Null means receipt-only mode,
     * which the receiver ignores.
     */
    private TransactionTransfer transactionTransfer;
    private Context mContext = this;
    /**
     * Shared by onCreate and the receiver. Each rebuild overwrites it, and the final commit in
     * each path uses whatever it holds.
     */
    private Fragment fragment = null;
    private Class fragmentClass = null;
    /**
     * Read from the CUSTOMER_ID extra, defaulting to 0.
     */
    private int c_localId = 0;
    /**
     * Only affects the title for type 3: the add-on bill title when true, the adjust-balance title
     * otherwise.
     */
    private boolean addOn;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 101 is the only one handled. When the first permission is denied and the
        // system says no rationale should be shown for it, the app's settings page is opened.
        if (requestCode == 101) {
            // The length checks matter because the result arrays can be empty when the permission
            // request is interrupted.
            if (permissions.length > 0 && grantResults.length > 0
                    && grantResults[0] != PackageManager.PERMISSION_GRANTED
                    && !shouldShowRequestPermissionRationale(permissions[0])) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings page out of the back stack
                // and the recents list once the user leaves it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(intent);
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_display);
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.balance_history);
        }
        // Hides any progress dialog that Utility still has open from the screen that launched this
        // one.
        Utility.hideProgressDialog();

        getIntent().getIntExtra("upper", 0);
        // Used only when building the type-3 AdjustBalanceTransfer.
        String adjustDate = getIntent().getStringExtra("adjustDate");
        c_localId = getIntent().getIntExtra(Utility.CUSTOMER_ID, 0);
        addOn = getIntent().getBooleanExtra("addOn", false);
        // Needs a non-null extras bundle; the value is cast from the Serializable stored under
        // TRANSACTION_EXTRA_TAG.
        transactionTransfer = (TransactionTransfer) (getIntent().getExtras().getSerializable(Utility.TRANSACTION_EXTRA_TAG));
        // Receipt-only mode commits its fragment here and returns, so the shared commit at the end
        // of onCreate is never reached.
        if (transactionTransfer == null) {
            try {
                getSupportActionBar().setTitle(R.string.payment_receipt);
                fragmentClass = PaymentDisplayNewFragment.class;
                fragment = (Fragment) fragmentClass.newInstance();
                Bundle bundle = new Bundle();
                bundle.putBoolean("receipt", true);
                fragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commitAllowingStateLoss();
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }

        // This branch commits its own fragment. The shared commit at the end of onCreate then runs
        // too and replaces the frame with the same instance.
        if (transactionTransfer.getTxn_type_id() == 3) {
            if (addOn)
                getSupportActionBar().setTitle(R.string.addonbill);
            else
                getSupportActionBar().setTitle(R.string.adjust_balance);
            fragmentClass = AdjustBalanceDisplayFragment.class;
            try {
                fragment = (Fragment) fragmentClass.newInstance();
                Bundle bundle = new Bundle();
                // Carries the previous and final balance, the transaction name, the cid and the
                // adjustDate extra into the fragment.
                AdjustBalanceTransfer adjustBalanceTransfer = new AdjustBalanceTransfer(transactionTransfer.getPrev_balance(), transactionTransfer.getFinal_balance(), transactionTransfer.getTxn_name(), transactionTransfer.getCid(), adjustDate);
                bundle.putSerializable(Utility.ADJUSTMENT_SEND_TAG, adjustBalanceTransfer);
                fragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (transactionTransfer.getTxn_type_id() == 2) {
            getSupportActionBar().setTitle(R.string.payment_receipt);
            fragmentClass = PaymentDisplayNewFragment.class;
            try {
                fragment = (Fragment) fragmentClass.newInstance();
                Bundle bundle = new Bundle();
                TxnRequest txnRequest = new TxnRequest(transactionTransfer.getTxn_id());
                bundle.putSerializable(Utility.PAYMENT_TRANSFER_EXTRA_TAG, txnRequest);
                // The balance strings and customer id are copied from the launching intent's
                // extras. A missing CUSTOMER_ID reads as 0.
                bundle.putString(Utility.PreviousBalance, getIntent().getExtras().getString(Utility.PreviousBalance));
                bundle.putString(Utility.RemainingBalance, getIntent().getExtras().getString(Utility.RemainingBalance));
                bundle.putInt(Utility.CUSTOMER_ID, getIntent().getExtras().getInt(Utility.CUSTOMER_ID));
                bundle.putBoolean("receipt", true);
                fragment.setArguments(bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (transactionTransfer.getTxn_type_id() == 1) {
            // No title is set here, so the balance-history title set above stays. Only the
            // receiver switches type 1 to the bill-detail title.
            fragmentClass = BillDisplayFragment.class;
            try {
                fragment = (Fragment) fragmentClass.newInstance();
                Bundle bundle = new Bundle();
                // Carries the same previous and final balance pair as type 3. The other arguments
                // are passed as literal values: null, true and 0.0.
                BillDisplayTransfer billDisplayTransfer = new BillDisplayTransfer(transactionTransfer.getTxn_id(), null, transactionTransfer.getCid(), true, transactionTransfer.getPrev_balance(), transactionTransfer.getFinal_balance(), 0.0);
                bundle.putSerializable(Utility.BILL_DISPLAY_TAG, billDisplayTransfer);
                bundle.putSerializable("called_from", Utility.CALLED_FROM_ENUM.BALANCE_SHEET);
                fragment.setArguments(bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Any exception from committing is printed, and the frame keeps whatever it showed before.
        // commitAllowingStateLoss does not throw when state has already been saved, but then the
        // change may be lost on restore.
        try {
            getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any items, so the toolbar shows no menu entries.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow closes this activity.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPause() {
        // Pairs with onResume, so the receiver is registered only while the activity is in the
        // foreground.
        unregisterInternetChecker();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerInternetChecker();
    }

    private void registerInternetChecker() {
        // Registered with LocalBroadcastManager, so it receives only in-process broadcasts sent
        // with the "internet_check_two" action.
        LocalBroadcastManager.getInstance(TransactionDisplay.this).registerReceiver(broadcastReceiver, new IntentFilter("internet_check_two"));
    }

    private void unregisterInternetChecker() {
        LocalBroadcastManager.getInstance(TransactionDisplay.this).unregisterReceiver(broadcastReceiver);
    }

    // Rebuilds the shown fragment when the connectivity check broadcast arrives
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Receipt-only mode is never rebuilt.
            if (transactionTransfer == null) {
                return;
            }
            // Only types 2 and 1 build a new fragment. For type 3, the fragment created in
            // onCreate is committed again unchanged.
            if (transactionTransfer.getTxn_type_id() == 2) {
                getSupportActionBar().setTitle(R.string.payment_receipt);
                fragmentClass = PaymentDisplayNewFragment.class;
                try {
                    fragment = (Fragment) fragmentClass.newInstance();
                    Bundle bundle = new Bundle();
                    TxnRequest txnRequest = new TxnRequest(transactionTransfer.getTxn_id());
                    bundle.putSerializable(Utility.PAYMENT_TRANSFER_EXTRA_TAG, txnRequest);
                    bundle.putString(Utility.PreviousBalance, getIntent().getExtras().getString(Utility.PreviousBalance));
                    bundle.putString(Utility.RemainingBalance, getIntent().getExtras().getString(Utility.RemainingBalance));
                    bundle.putInt(Utility.CUSTOMER_ID, getIntent().getExtras().getInt(Utility.CUSTOMER_ID));
                    bundle.putBoolean("receipt", true);
                    fragment.setArguments(bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (transactionTransfer.getTxn_type_id() == 1) {
                // This sets the bill-detail title, unlike the type-1 path in onCreate, which keeps
                // the balance-history title.
                getSupportActionBar().setTitle(R.string.bill_detail);
                fragmentClass = BillDisplayFragment.class;
                try {
                    fragment = (Fragment) fragmentClass.newInstance();
                    Bundle bundle = new Bundle();
                    BillDisplayTransfer billDisplayTransfer = new BillDisplayTransfer(transactionTransfer.getTxn_id(), null, transactionTransfer.getCid(), true, transactionTransfer.getPrev_balance(), transactionTransfer.getFinal_balance(), 0.0);
                    bundle.putSerializable(Utility.BILL_DISPLAY_TAG, billDisplayTransfer);
                    bundle.putSerializable("called_from", Utility.CALLED_FROM_ENUM.BALANCE_SHEET);
                    fragment.setArguments(bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Replaces the frame with the rebuilt fragment, which also drops any state held by the
            // previous fragment. Any exception is printed and ignored.
            try {
                getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commitAllowingStateLoss();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
