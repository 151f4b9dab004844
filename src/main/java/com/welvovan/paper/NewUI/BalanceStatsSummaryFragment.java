/*
 * Shows a summary of customer balances in four groups: outstanding (positive), credit (negative),
 * zero and total, each with an amount and a count. One CursorLoader runs a single aggregate query
 * over the customer content URI, and onLoadFinished writes the resulting row into four sub-layouts
 * that share one structure. An area-wise balance fragment is placed in a hidden frame. The frame
 * is shown when the button is pressed, unless the host activity's area extra is exactly two
 * characters long, in which case a snackbar appears instead.
 */
package com.welvovan.paper.NewUI;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.welvovan.paper.NewsPaper.BalanceStats_AreaWise_Fragment;
import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.R;
import com.welvovan.paper.data.DbContract;
import com.google.android.material.snackbar.Snackbar;
import com.cyrovia.common.widget.BaseFragment;

public class BalanceStatsSummaryFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final int BALANCE_STATS_LOADER = 0;
    private TextView tv_total_value, tv_total_count, tv_outstanding_value;
    private TextView tv_outstanding_count, tv_credit_value, tv_credit_count;
    private TextView tv_zero_value, tv_zero_count;
    private View view;
    /**
     * Holds getActivity() at construction. It is reassigned in onActivityCreated before the
     * loader, which uses it as its context, is started.
     */
    private Activity mActivity = getActivity();

    /**
     * SQL aggregate expressions used as the projection, so the provider returns one row whose
     * columns are read by index in onLoadFinished. The order here must match those indexes: sum
     * then count for all, positive, negative and zero balances. For balances 50, -20 and 0, the
     * row is 30, 3, 50, 1, -20, 1, 0, 1. count(balance_amount) counts only non-null values, and
     * the zero sum is 0 by construction.
     */
    private static final String[] BALANCE_STATS_COLUMNS = {
            "sum( balance_amount ) ",
            "count( balance_amount ) ",
            " sum( case when balance_amount > 0 then balance_amount else 0 end) ",
            " sum( case when balance_amount > 0 then 1 else 0 end) ",
            " sum( case when balance_amount < 0 then balance_amount else 0 end) ",
            " sum( case when balance_amount < 0 then 1 else 0 end) ",
            " sum( case when balance_amount = 0 then balance_amount else 0 end) ",
            " sum( case when balance_amount = 0 then 1 else 0 end) ",

    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate( R.layout.fragment_summary_balance_stats, null, false );

        // The four blocks contain the same child ids, so every lookup is scoped to its own block
        // view. The label text sets what each block represents.
        View view_outstanding = view.findViewById( R.id.view_outstanding );
        TextView pbs_label = (TextView) view_outstanding.findViewById( R.id.pbs_label );
        tv_outstanding_count = (TextView) view_outstanding.findViewById( R.id.pbs_count_value );
        tv_outstanding_value = (TextView) view_outstanding.findViewById( R.id.pbs_amount_value );
        pbs_label.setText( R.string.outstanding );

        View view_credit = view.findViewById( R.id.view_credit );
        TextView pbs_label2 = (TextView) view_credit.findViewById( R.id.pbs_label );
        tv_credit_count = (TextView) view_credit.findViewById( R.id.pbs_count_value );
        tv_credit_value = (TextView) view_credit.findViewById( R.id.pbs_amount_value );
        pbs_label2.setText( R.string.credit );


        View view_zero = view.findViewById( R.id.view_zero );
        TextView pbs_label3 = (TextView) view_zero.findViewById( R.id.pbs_label );
        tv_zero_count = (TextView) view_zero.findViewById( R.id.pbs_count_value );
        tv_zero_value = (TextView) view_zero.findViewById( R.id.pbs_amount_value );
        pbs_label3.setText( R.string.zero );

        View view_total = view.findViewById( R.id.view_total );
        TextView pbs_label4 = (TextView) view_total.findViewById( R.id.pbs_label );
        tv_total_count = (TextView) view_total.findViewById( R.id.pbs_count_value );
        tv_total_value = (TextView) view_total.findViewById( R.id.pbs_amount_value );
        pbs_label4.setText( R.string.total );

        Button btn_get_area_balance = (Button) view.findViewById( R.id.btn_get_area_balance );

        try {
            // The area-wise fragment is created reflectively and placed in the frame.
            // commitAllowingStateLoss lets the commit proceed even after state has been saved. Any
            // instantiation failure is only printed, leaving the frame empty.
            Fragment f1 = BalanceStats_AreaWise_Fragment.class.newInstance();
            getChildFragmentManager().beginTransaction().replace( R.id.frame, f1 ).commitAllowingStateLoss();
        } catch (Fragment.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        }
        // The frame stays hidden until the button is pressed.
        view.findViewById( R.id.frame ).setVisibility( View.GONE );
        btn_get_area_balance.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
                // With a non-empty area extra, the frame is shown unless the value is exactly two
                // characters long, in which case an indefinite snackbar appears. Its OK action has
                // an empty handler, so tapping it only dismisses the snackbar. With no extras or
                // an empty area, the frame is shown.
                if (getActivity().getIntent().getExtras() != null &&
                        !TextUtils.isEmpty( getActivity().getIntent().getExtras().getString( "area" ) ))
                    if (getActivity().getIntent().getExtras().getString( "area" ).length() != 2)
                        view.findViewById( R.id.frame ).setVisibility( View.VISIBLE );
                    else
                        Snackbar.make( tv_total_count, R.string.no_area_for, Snackbar.LENGTH_INDEFINITE )
                                .setAction( R.string.ok, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                    }
                                } ).show();
                else
                    view.findViewById( R.id.frame ).setVisibility( View.VISIBLE );

            }
        } );

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        mActivity = getActivity();
        // restartLoader, unlike initLoader, discards any earlier loader with this id, so the query
        // runs again each time the activity is created.
        getLoaderManager().restartLoader( BALANCE_STATS_LOADER, null, this );
        super.onActivityCreated( savedInstanceState );
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        // There is no selection, no arguments and no sort order, so the aggregates cover every row
        // the customer URI returns.
        Uri CONTENT_URI = DbContract.customer_Entry.CONTENT_URI;
        return new CursorLoader( mActivity,
                CONTENT_URI,
                BALANCE_STATS_COLUMNS,
                null,
                null,
                null );
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        // An empty cursor leaves the views with their layout text. Otherwise only the first row is
        // read, since the aggregate query yields one.
        if (cursor != null && cursor.getCount() != 0) {
            cursor.moveToFirst();
            double totalAmount = cursor.getDouble( 0 );
            int totalCount = cursor.getInt( 1 );
            tv_total_count.setText( String.valueOf( totalCount ) );
            // Each amount is currency-formatted by Utility and given a text colour that Utility
            // chooses from the amount.
            tv_total_value.setText( Utility.format_amount_in_cur( totalAmount ) );

            tv_total_value.setTextColor( Utility.get_color_for_tv( totalAmount, mActivity ) );


            double outStandingAmount = cursor.getDouble( 2 );
            int outStandingCount = cursor.getInt( 3 );
            tv_outstanding_count.setText( String.valueOf( outStandingCount ) );
            tv_outstanding_value.setText( Utility.format_amount_in_cur( outStandingAmount ) );
            tv_outstanding_value.setTextColor( Utility.get_color_for_tv( outStandingAmount, mActivity ) );

            double creditAmount = cursor.getDouble( 4 );
            int creditCount = cursor.getInt( 5 );
            tv_credit_count.setText( String.valueOf( creditCount ) );
            tv_credit_value.setText( Utility.format_amount_in_cur( creditAmount ) );
            tv_credit_value.setTextColor( Utility.get_color_for_tv( creditAmount, mActivity ) );

            // Boxed here and unboxed below, so the value used equals the primitive from getDouble.
            Double zeroAmount = cursor.getDouble( 6 );
            int zeroCount = cursor.getInt( 7 );
            tv_zero_count.setText( String.valueOf( zeroCount ) );
            tv_zero_value.setText( Utility.format_amount_in_cur( zeroAmount.doubleValue() ) );
            tv_zero_value.setTextColor( Utility.get_color_for_tv( zeroAmount.doubleValue(), mActivity ) );

        }
    }

    /**
     * The cursor is not kept after onLoadFinished, so there is nothing to release.
     */
    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {

    }

    /**
     * Adds no menu items and returns true.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
