/*
 * Shows customer balance statistics: totals for all customers, plus outstanding (positive), credit
 * (negative) and zero balances, each as a count and a sum. A CursorLoader queries the customer
 * content URI with aggregate expressions as its projection. It is restarted on every resume, so
 * the figures refresh when the user comes back. onLoadFinished reads the single aggregated row by
 * column index into four panels that share one included layout. The area-wise fragment is attached
 * at creation inside a hidden frame, and a button shows it unless the "area" extra is two
 * characters long.
 */
package com.welvovan.paper.NewsPaper;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.welvovan.paper.R;
import com.welvovan.paper.data.DbContract;
import com.google.android.material.snackbar.Snackbar;

public class BalanceStatsActivity extends AppCompatActivity implements
        LoaderManager.LoaderCallbacks<Cursor> {
    private Activity mActivity = this;
    private Context mContext = this;
    /**
     * Pairs of (sum, count) over all rows, then rows with balance > 0, < 0 and = 0. onLoadFinished
     * reads them by index 0-7, so their order is fixed. Balances 100, -40 and 0 give 60, 3, 100,
     * 1, -40, 1, 0, 1. The "= 0" sum is always 0 by construction, so only its count carries
     * information.
     */
    private static final String[] BALANCE_STATS_COLUMNS = {
            "sum( balance_amount ) ",
            "count( balance_amount ) ",

            " sum( case when balance_amount > 0 then balance_amount else 0 end) ",
            " sum( case when balance_amount > 0 then 1 else 0 end) ",

            " sum( case when balance_amount < 0 then balance_amount else 0 end) ",
            " sum( case when balance_amount < 0 then 1 else 0 end) ",

            " sum( case when balance_amount = 0 then balance_amount else 0 end) ",
            " sum( case when balance_amount = 0 then 1 else 0 end) "
    };

    /**
     * The only loader this activity uses.
     */
    private static final int BALANCE_STATS_LOADER = 0;

    private TextView tv_total_count, tv_outstanding_count, tv_credit_count, tv_zero_count;
    private TextView tv_total_value, tv_outstanding_value, tv_credit_value, tv_zero_value;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_balance_stats);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(R.string.balance_stats);


        // Each panel is the same included layout with pbs_label, pbs_count_value and
        // pbs_amount_value. tv_label_balance is reused to set the label of each panel in turn.
        View view_outstanding = findViewById(R.id.view_outstanding);
        TextView tv_label_balance = (TextView) view_outstanding.findViewById(R.id.pbs_label);
        tv_outstanding_count = (TextView) view_outstanding.findViewById(R.id.pbs_count_value);
        tv_outstanding_value = (TextView) view_outstanding.findViewById(R.id.pbs_amount_value);
        tv_label_balance.setText(getString(R.string.outstanding));

        View view_credit = findViewById(R.id.view_credit);
        tv_label_balance = (TextView) view_credit.findViewById(R.id.pbs_label);
        tv_credit_count = (TextView) view_credit.findViewById(R.id.pbs_count_value);
        tv_credit_value = (TextView) view_credit.findViewById(R.id.pbs_amount_value);
        tv_label_balance.setText(getString(R.string.credit));

        View view_zero = findViewById(R.id.view_zero);
        tv_label_balance = (TextView) view_zero.findViewById(R.id.pbs_label);
        tv_zero_count = (TextView) view_zero.findViewById(R.id.pbs_count_value);
        tv_zero_value = (TextView) view_zero.findViewById(R.id.pbs_amount_value);
        tv_label_balance.setText(getString(R.string.zero));

        View view_total = findViewById(R.id.view_total);
        tv_label_balance = (TextView) view_total.findViewById(R.id.pbs_label);
        tv_total_count = (TextView) view_total.findViewById(R.id.pbs_count_value);
        tv_total_value = (TextView) view_total.findViewById(R.id.pbs_amount_value);
        tv_label_balance.setText(getString(R.string.total));

        Button btn = (Button) findViewById(R.id.btn_get_area_balance);
        try {
            // The fragment is added now, so its own loader starts in the background. The frame is
            // hidden right after and shown only by the button.
            Class fragmentClass = BalanceStats_AreaWise_Fragment.class;
            Fragment fragment = (Fragment) fragmentClass.newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commitAllowingStateLoss();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        findViewById(R.id.frame).setVisibility(View.GONE);

        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // With no "area" extra, the frame is shown for all localities. A two-character
                // value shows an indefinite snackbar instead, whose OK action only dismisses it.
                if (getIntent().getStringExtra("area") != null) {

                    if (getIntent().getExtras().getString("area").length() == 2) {
                        Snackbar.make(tv_total_count, R.string.no_area_for, Snackbar.LENGTH_INDEFINITE)
                                .setAction(R.string.ok, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                    }
                                })
                                .show();
                    } else {
                        findViewById(R.id.frame).setVisibility(View.VISIBLE);
                    }

                } else {
                    findViewById(R.id.frame).setVisibility(View.VISIBLE);
                }

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // No menu is inflated; returning true still lets the toolbar host an options menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // restartLoader discards the previous result and queries again, unlike initLoader, which
        // would reuse cached data.
        LoaderManager.getInstance(this).restartLoader(BALANCE_STATS_LOADER, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        Uri customerUri = DbContract.customer_Entry.CONTENT_URI;
        // No selection or sort, so the aggregates cover the whole customer table and yield one
        // row.
        return new CursorLoader(mActivity,
                customerUri,
                BALANCE_STATS_COLUMNS,
                null,
                null,
                null
        );
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Assign count and value to all fields

        if (cursor == null || cursor.getCount() == 0) {
            return;
        }

        // Only the first row is read, because an aggregate query without GROUP BY returns exactly
        // one row.
        cursor.moveToFirst();

        Double d_total = cursor.getDouble(0);
        int total = cursor.getInt(1);

        tv_total_count.setText(String.valueOf(total));
        tv_total_value.setText(Utility.format_amount_in_cur(d_total));
        // Colour is chosen from the sign of the amount by Utility.get_color_for_tv. The same
        // pattern repeats for each panel.
        tv_total_value.setTextColor(Utility.get_color_for_tv(d_total, mContext));

        Double d_outstanding = cursor.getDouble(2);
        int outstanding = cursor.getInt(3);
        tv_outstanding_count.setText(String.valueOf(outstanding));
        tv_outstanding_value.setText(Utility.format_amount_in_cur(d_outstanding));
        tv_outstanding_value.setTextColor(Utility.get_color_for_tv(d_outstanding, mContext));

        Double d_credit = cursor.getDouble(4);
        int credit = cursor.getInt(5);
        tv_credit_count.setText(String.valueOf(credit));
        tv_credit_value.setText(Utility.format_amount_in_cur(d_credit));
        tv_credit_value.setTextColor(Utility.get_color_for_tv(d_credit, mContext));

        Double d_zero = cursor.getDouble(6);
        int zero = cursor.getInt(7);
        tv_zero_count.setText(String.valueOf(zero));
        tv_zero_value.setText(Utility.format_amount_in_cur(d_zero));
        tv_zero_value.setTextColor(Utility.get_color_for_tv(d_zero, mContext));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context goes through LocaleHelper.onAttach before the activity uses it for
        // resources.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * The activity keeps no reference to the cursor, so there is nothing to release here.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

}
