/*
 * Lists balance statistics per locality. A CursorLoader on the customer URI uses an aggregate
 * projection and a selection string that also carries a GROUP BY on trimmed, lowercased locality,
 * with rows sorted by the same key. When the host activity's "area" extra holds a JSON array, only
 * those localities are queried. Finished cursors are swapped into BalanceStatsAreaWiseAdapter,
 * which reads columns through the COL_ constants, and the ListView is then resized to fit every
 * row. onCreateView must create the adapter before onActivityCreated starts the loader.
 */
package com.welvovan.paper.NewsPaper;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.welvovan.paper.R;
import com.welvovan.paper.data.DbContract;
import com.cyrovia.common.widget.BaseFragment;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class BalanceStats_AreaWise_Fragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    private Activity mActivity;
    private View rootview;
    private ListView mBalanceListView;
    private BalanceStatsAreaWiseAdapter mBalanceStatsAreaWiseAdapter;
    /**
     * Positions in AREA_STATS_COLUMNS; the adapter reads cursor columns by these indices, so both
     * must change together.
     */
    static final int COL_ID = 0;
    static final int COL_LOCALITY = 1;
    static final int COL_TOTAL_BALANCE_AMOUNT = 2;
    static final int COL_TOTAL_BALANCE_COUNT = 3;
    static final int COL_TOTAL_OUTSTANDING_AMOUNT = 4;
    static final int COL_TOTAL_OUTSTANDING_COUNT = 5;
    static final int COL_TOTAL_CREDIT_AMOUNT = 6;
    static final int COL_TOTAL_CREDIT_COUNT = 7;
    static final int COL_TOTAL_ZERO_AMOUNT = 8;
    static final int COL_TOTAL_ZERO_COUNT = 9;
    /**
     * CursorAdapter needs an "_id" column, so a constant 1 is supplied. The remaining columns are
     * the locality, then (sum, count) pairs for all rows, positive, negative and zero balances.
     */
    private static final String[] AREA_STATS_COLUMNS = {
            "1 AS _id ",
            "locality",
            "sum( balance_amount ) ",
            "count( balance_amount ) ",

            " sum( case when balance_amount > 0 then balance_amount else 0 end) ",
            " sum( case when balance_amount > 0 then 1 else 0 end) ",

            " sum( case when balance_amount < 0 then balance_amount else 0 end) ",
            " sum( case when balance_amount < 0 then 1 else 0 end) ",

            " sum( case when balance_amount = 0 then balance_amount else 0 end) ",
            " sum( case when balance_amount = 0 then 1 else 0 end) "
    };
    private static final int AREA_STATS_LOADER = 0;

    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // A view kept from an earlier call is detached from its old parent before a new one is
        // inflated.
        if (rootview != null) {
            ViewGroup parent = (ViewGroup) rootview.getParent();

            if (parent != null)
                parent.removeView(rootview);
        }
        try {
            rootview = inflater.inflate(R.layout.fragment_balance_stats_area_wise, container, false);
        } catch (InflateException e) {
        }
        //Initialize the cursor adapter
        mBalanceStatsAreaWiseAdapter = new BalanceStatsAreaWiseAdapter(getActivity(), null);

        //Get a listview  that will be populated with cursor data, set the adapter
        mBalanceListView = (ListView) rootview.findViewById(R.id.lv_balance_area_list);
        // The adapter starts with a null cursor, so the list stays empty until onLoadFinished
        // swaps one in.
        mBalanceListView.setAdapter(mBalanceStatsAreaWiseAdapter);

        return rootview;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        // mActivity must be set before restartLoader, because onCreateLoader passes it to the
        // CursorLoader.
        mActivity = getActivity();
        LoaderManager.getInstance(this).restartLoader(AREA_STATS_LOADER, null, this);
        super.onActivityCreated(savedInstanceState);
    }


    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri locationUri = DbContract.customer_Entry.CONTENT_URI;

        //Query parameters
        if (getActivity().getIntent().getExtras() != null) {
            String f_area = getActivity().getIntent().getExtras().getString("area") != null ? getActivity().getIntent().getExtras().getString("area") : null;
            if (!TextUtils.isEmpty(f_area)) {
                // Builds one "?" per area, so two areas give "IN (?,?)", with the areas bound as
                // selection arguments. The GROUP BY rides inside the selection because
                // CursorLoader has no grouping parameter; "1 = 1" keeps a valid condition in
                // front. Since column 1 is the constant, grouping is effectively by trimmed,
                // lowercased locality. The IN match itself compares locality exactly.
                List<String> areaArgs = parseAreaList(f_area);
                StringBuilder placeholders = new StringBuilder();
                for (int i = 0; i < areaArgs.size(); i++) {
                    if (i > 0) {
                        placeholders.append(",");
                    }
                    placeholders.append("?");
                }
                String whereClause = "1 = 1 and locality IN (" + placeholders + ") GROUP BY 1 , trim(lower(locality))";
                return new CursorLoader(mActivity,
                        locationUri,
                        AREA_STATS_COLUMNS,
                        whereClause,
                        areaArgs.toArray(new String[0]),
                        "trim(lower(locality)) ASC "
                );
            } else {
                // Extras are present but "area" is empty or missing, so every locality is grouped.
                return new CursorLoader(mActivity,
                        locationUri,
                        AREA_STATS_COLUMNS,
                        "1 = 1  GROUP BY 1 , trim(lower(locality))",
                        null,
                        "trim(lower(locality)) ASC "
                );
            }
        } else {
            // Without any extras, the same unfiltered grouping is used.
            return new CursorLoader(mActivity,
                    locationUri,
                    AREA_STATS_COLUMNS,
                    "1 = 1  GROUP BY 1 , trim(lower(locality))",
                    null,
                    "trim(lower(locality)) ASC "
            );
        }


    }

    /**
     * Converts each array element to a string with optString. Text that is not a valid JSON array
     * leaves the list empty, or holding only elements read before the error.
     */
    private static List<String> parseAreaList(String area) {
        List<String> values = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(area);
            for (int i = 0; i < array.length(); i++) {
                values.add(array.optString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return values;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // swapCursor returns the old cursor without closing it, leaving the loader to manage its
        // own cursors.
        if (cursor != null) {
            mBalanceStatsAreaWiseAdapter.swapCursor(cursor);
            // Sets the list height from its children so every row is laid out at once rather than
            // scrolled inside the list.
            Utility.setListViewHeightBasedOnChildren(mBalanceListView);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference before the loader closes the old cursor.
        mBalanceStatsAreaWiseAdapter.swapCursor(null);
    }

}
