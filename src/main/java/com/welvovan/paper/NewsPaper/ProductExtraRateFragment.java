/*
 * Reads one product row's delivery_charge_in_cur with a CursorLoader, shows it as a rounded amount
 * labelled delivery or discount by its sign, and passes the values to the host through
 * FragmentExtraRateListener. The product id comes from the host's launching intent in
 * onActivityCreated, and onCreateLoader filters on it. onResume restarts the loader, so the id is
 * in place before any load runs. The host must implement the listener, or attaching fails.
 */
package com.welvovan.paper.NewsPaper;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.welvovan.paper.R;
import com.welvovan.paper.data.DbContract;
import com.welvovan.paper.sync.ProductExtrasAtServer;
import com.cyrovia.common.widget.BaseFragment;

public class ProductExtraRateFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final int PRODUCT_EXTRA_LOADER = 1;

    private ProductExtrasAtServer dataTransferObject = new ProductExtrasAtServer();
    private FragmentExtraRateListener mFragmentExtraRateListener;
    private Context mContext;

    /**
     * Column order matters: onLoadFinished reads index 1 as the delivery charge.
     */
    private static final String[] EXTRA_COLUMN = {
            "_id",
            "delivery_charge_in_cur"

    };
    private TextView tv_product_delivery_month, label_delivery;

    public ProductExtraRateFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_product_extra_rate, container, false);

        label_delivery = (TextView) rootView.findViewById(R.id.label_delivery);
        tv_product_delivery_month = (TextView) rootView.findViewById(R.id.pdf_tv_product_delivery_month);

        return rootView;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        mContext = getActivity();
        // Must run before onResume restarts the loader, because onCreateLoader builds its
        // selection from this id.
        int pid = getActivity().getIntent().getExtras().getInt(Utility.PRODUCT_EXTRA_TAG);
        dataTransferObject.setProduct_id(pid);

        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Selects the single row whose _id is the product id.
        String selection = "_id = " + dataTransferObject.getProduct_id();
        return new CursorLoader(mContext,
                DbContract.product_Entry.CONTENT_URI,
                EXTRA_COLUMN,
                selection,
                null,
                null
        );
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Every field except the delivery charge is reset on each load, so the listener receives
        // zero percentages and discounts and an empty start date, and the activity then hides its
        // last-date row.
        dataTransferObject.setDelivery_charge_in_perc(0);
        dataTransferObject.setProduct_discount_in_cur(0);
        dataTransferObject.setProduct_discount_in_perc(0);
        dataTransferObject.setStart_date("");
        dataTransferObject.setEnd_date("");

        if (cursor == null || cursor.getCount() == 0) {
            // With no row the charge is reported as zero, and the label keeps whatever it last
            // showed.
            tv_product_delivery_month.setText(Utility.format_amount_in_cur(0.0));
            dataTransferObject.setDelivery_charge_in_cur(0);
        } else {
            cursor.moveToFirst();
            // The display is rounded to a whole amount, so 12.6 shows as 13, while the exact 12.6
            // goes to the listener.
            tv_product_delivery_month.setText(Utility.format_amount_in_cur(Math.round(cursor.getDouble(1))));
            dataTransferObject.setDelivery_charge_in_cur((cursor.getDouble(1)));
            if (cursor.getDouble(1) < 0) {
                label_delivery.setText(R.string.discount);
            } else {
                label_delivery.setText(R.string.delivery);
            }
        }
        mFragmentExtraRateListener.onExtraRateLoadFinished(dataTransferObject);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that does not implement the listener throws as soon as the fragment attaches.
        if (context instanceof FragmentExtraRateListener) {
            mFragmentExtraRateListener = (FragmentExtraRateListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mFragmentExtraRateListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarting rather than initialising reloads the row each time the fragment resumes, so
        // the activity's baseline is refreshed on every return to the screen.
        getLoaderManager().restartLoader(PRODUCT_EXTRA_LOADER, null, this);
    }

    public interface FragmentExtraRateListener {
        void onExtraRateLoadFinished(ProductExtrasAtServer r_extraRate);
    }
}
