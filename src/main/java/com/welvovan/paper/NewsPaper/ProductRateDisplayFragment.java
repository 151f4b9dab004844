/*
 * Loads the rate rows of one product from the content provider, shows them in a list and reports
 * them to the host activity as ProductRateInsertRequest objects. The product id is read from the
 * activity's intent extras before the loader runs. onResume restarts the loader each time.
 * onLoadFinished both swaps the cursor into ProductRateDisplayAdapter and builds the request list
 * handed to FragmentRateListener. The adapter reads its columns through COL_FREQUENCY_ID and
 * COL_RATE_AMOUNT, so the projection order must stay aligned with those indexes.
 */
package com.welvovan.paper.NewsPaper;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.welvovan.paper.R;
import com.welvovan.paper.data.DbContract;
import com.welvovan.paper.sync.ProductRateInsertRequest;
import com.cyrovia.common.widget.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class ProductRateDisplayFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * The column order here fixes the COL_ indexes below, so reordering it breaks both this
     * fragment and the adapter.
     */
    private static final String[] RATE_COLUMN = {"_id", "product_id",
            "frequency_id", "rate_amount",
            "start_date", "end_date",
            "product_bill_type_id"};

    static final int COL_FREQUENCY_ID = 2;
    static final int COL_RATE_AMOUNT = 3;
    private static final int COL_START_DATE = 4;
    private static final int COL_END_DATE = 5;
    private static final int COL_PRODUCT_ID = 1;

    private FragmentRateListener mFragmenRateListener;

    // Informs the host activity of the loaded rate requests
    public interface FragmentRateListener{
        void onRateLoadFinished(List<ProductRateInsertRequest> dataToSend);
    }

    private static final int PRODUCT_RATE_LOADER = 1;
    private ProductRateDisplayAdapter mProductRateDisplayAdapter;
    private ListView lv_product_rate;

    private List<ProductRateInsertRequest> dataToSend=new ArrayList<>();
    private int Product_id;
    private String extra_tag=Utility.PRODUCT_EXTRA_TAG;
    public ProductRateDisplayFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView =inflater.inflate(R.layout.fragment_product_rate_display, container, false);

        mProductRateDisplayAdapter=new ProductRateDisplayAdapter(getActivity(),null,0);

        View empty_view =rootView.findViewById(R.id.pdf_tv_product_no_rate);
         lv_product_rate=(ListView)rootView.findViewById(R.id.pdf_lv_product_rate);
        lv_product_rate.setEmptyView(empty_view);
        lv_product_rate.setAdapter(mProductRateDisplayAdapter);

        return rootView;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // This is read here because onCreateLoader builds its selection from this id. A missing
        // key makes getInt return 0.
        Product_id = getActivity().getIntent().getExtras().getInt(extra_tag);
        super.onActivityCreated(savedInstanceState);
    }

    // Container Activity must implement this interface
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Activity activity = null;
        // A context that is not an Activity leaves activity null, and the cast then yields a null
        // listener.
        if (context instanceof Activity){
            activity=(Activity) context;
        }

        try {
            mFragmenRateListener=(FragmentRateListener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The selection keeps only this product's rows. The sort puts the latest end date first,
        // then orders rows by frequency within the same end date.
        String selection_product="product_id = " + Product_id;
        return new CursorLoader(getActivity(), DbContract.product_rate_Entry.CONTENT_URI, RATE_COLUMN, selection_product,
                null, "end_date desc , frequency_id ASC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        dataToSend = new ArrayList<>();
        if (cursor !=null && cursor.getCount()!=0) {
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                // Any row whose end date is not Utility.HIGH_DATE stops the scan. The list keeps
                // the rows added so far plus one request with frequency 0, amount 0.0 and that end
                // date. The list view is emptied and the listener receives the list at once.
                if(!cursor.getString(COL_END_DATE).equals(Utility.HIGH_DATE)) {
                    ProductRateInsertRequest product_datum = new ProductRateInsertRequest(Product_id, 0,0.0, cursor.getString(COL_END_DATE), 0);
                    dataToSend.add(product_datum);
                    mProductRateDisplayAdapter.swapCursor(null);
                    mFragmenRateListener.onRateLoadFinished(dataToSend);
                    return;
                }
                int rate_freq_id=cursor.getInt(COL_FREQUENCY_ID);
                double rate_value=cursor.getDouble(COL_RATE_AMOUNT);
                // Each row ending at HIGH_DATE becomes a request with its own product id,
                // frequency, amount and start date.
                ProductRateInsertRequest product_datum = new ProductRateInsertRequest(cursor.getInt(COL_PRODUCT_ID),
                        rate_freq_id, rate_value, cursor.getString(COL_START_DATE), 0);
                dataToSend.add(product_datum);
            }
            // The cursor is shown only when every row ends at HIGH_DATE, and the list height is
            // then recomputed from the new child rows.
            mProductRateDisplayAdapter.swapCursor(cursor);
            Utility.setListViewHeightBasedOnChildren(lv_product_rate);
            mFragmenRateListener.onRateLoadFinished(dataToSend);
        }
        else{
            // With no rows, the listener still receives one request: this product id, frequency 0,
            // amount 0.0 and an empty date.
            ProductRateInsertRequest product_datum = new ProductRateInsertRequest(Product_id,0,0.0,"",0);
            dataToSend.add(product_datum);
            mProductRateDisplayAdapter.swapCursor(null);
            mFragmenRateListener.onRateLoadFinished(dataToSend);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        mProductRateDisplayAdapter.swapCursor(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarting instead of initializing reruns the query on every resume, so both the list
        // and the listener's data are rebuilt from the current table.
        getLoaderManager().restartLoader(PRODUCT_RATE_LOADER, null, this);
    }
}
