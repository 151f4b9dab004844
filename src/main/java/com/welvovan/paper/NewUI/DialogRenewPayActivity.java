/*
 * Shows a title-less screen that displays one customer's bill over a date range, and can send the
 * user to this app's system settings page after a permission is denied. onCreate reads the local
 * customer id and the two dates from the launching intent and passes them to showFragment.
 * showFragment maps the local id to the server id and builds a BillDisplayTransfer from it. The
 * BillDisplayFragment goes into the frame only when CheckConstraint.checkNotzero accepts that
 * server id.
 */
package com.welvovan.paper.NewUI;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.welvovan.paper.NewsPaper.BillDisplayFragment;
import com.welvovan.paper.NewsPaper.CheckConstraint;
import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.R;
import com.welvovan.paper.sync.CustomerLocalServer;
import com.cyrovia.common.model.BillDisplayTransfer;
import com.cyrovia.common.model.DateGeneral;

import java.text.ParseException;

public class DialogRenewPayActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before any content is added, so this call comes
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dialog_renew_pay);

        // A missing customerId extra gives 0, and a missing date extra gives null after the cast.
        int customerId = getIntent().getIntExtra("customerId", 0);
        DateGeneral toDate = (DateGeneral) getIntent().getSerializableExtra("toDate");
        DateGeneral fromDate = (DateGeneral) getIntent().getSerializableExtra("fromDate");
        showFragment(customerId, toDate, fromDate);
    }

    private void showFragment(int customerId, DateGeneral toDate, DateGeneral fromDate) {
        CustomerLocalServer customerLocalServer = new CustomerLocalServer();
        // IDLocaltoServer returns a map, and the local customer id is the key used to get the
        // server-side id.
        int customerServerId = customerLocalServer.IDLocaltoServer(this).get(customerId);
        // The sync_not_done message is handed to checkNotzero together with the server id, and the
        // bill fragment is added only when the check passes.
        if (CheckConstraint.checkNotzero(this, customerServerId, getString(R.string.sync_not_done))) {
            BillDisplayTransfer transferData = new BillDisplayTransfer();
            try {
                // The dates go in to-date first, then from-date, each converted by format_date_db,
                // which is why ParseException is caught. The remaining arguments are fixed at 0,
                // false, three 0.0 amounts and an empty string.
                transferData = new BillDisplayTransfer(0, toDate.format_date_db(),
                        fromDate.format_date_db(), customerServerId,
                        false, 0.0, 0.0, 0.0,
                        "");
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Class<? extends Fragment> clazz;
            Fragment fragment;
            clazz = BillDisplayFragment.class;
            try {
                // The fragment is built reflectively from its class object, which is why
                // InstantiationException and IllegalAccessException are caught below.
                fragment = clazz.newInstance();
                Bundle args = new Bundle();
                // The fragment's arguments hold the transfer object under
                // Utility.BILL_DISPLAY_TAG, a GENERATE_BILL origin under "called_from", and the
                // string "true" under "isGeneratePay".
                String text = Utility.BILL_DISPLAY_TAG;
                args.putSerializable(text, transferData);
                args.putSerializable("called_from", Utility.CALLED_FROM_ENUM.GENERATE_BILL);
                args.putString("isGeneratePay", "true");
                FragmentManager fm = getSupportFragmentManager();
                fragment.setArguments(args);
                // commitAllowingStateLoss commits even after the activity has saved its state,
                // where commit would throw, at the cost of losing this change if that state is
                // restored.
                fm.beginTransaction().replace(R.id.frame_renew_activity, fragment).commitAllowingStateLoss();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 101 is handled, and only its first permission is checked. When no
        // rationale would be shown for a denied permission, the app's system settings page opens instead.
        if (requestCode == 101) {
            // grantResults is length-checked because it can be empty when the permission request
            // is interrupted.
            if(grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED
                    && !shouldShowRequestPermissionRationale(permissions[0])){
                // The intent opens the app-details settings page for this package. NEW_TASK,
                // NO_HISTORY and EXCLUDE_FROM_RECENTS keep that page out of this activity's back
                // stack and out of the recents list.
                Intent i = new Intent();
                i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                i.addCategory(Intent.CATEGORY_DEFAULT);
                i.setData(Uri.parse("package:" + getPackageName()));
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(i);
            }
        }
    }
}
