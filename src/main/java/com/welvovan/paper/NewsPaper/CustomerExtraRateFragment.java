/*
 * Reads the customer's stored charge from the local customer table with a CursorLoader, shows its
 * absolute amount (with a discount label when negative) and passes the values to the host
 * activity. The host must implement FragmentExtraRateListenerCustomer, or onAttach throws.
 * onActivityCreated takes the customer id from the activity's intent, and onResume restarts the
 * loader each time. Each finished load resets one shared transfer object, fills it and calls
 * onExtraRateLoadFinished.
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
import com.welvovan.paper.sync.CustomerExtrasAtServer;
import com.cyrovia.common.widget.BaseFragment;

public class CustomerExtraRateFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>{

    private static final int CUSTOMER_EXTRA_LOADER=1;
    private Context mContext;
    private FragmentExtraRateListenerCustomer mFragmentExtraRateListener;
    /**
     * The same instance is reused for every load and handed to the activity, which keeps it as its
     * baseline.
     */
    private CustomerExtrasAtServer dataTransferObject= new CustomerExtrasAtServer();
    /**
     * Column order matters: index 1 is the charge column read with getDouble(1).
     */
    private static final String[] EXTRA_COLUMN={
            "_id",
            "customer_delivery_charge_in_cur",
    };
    private TextView tv_product_delivery_month, pdf_tv_customer_delivery_desc;
    private CharSequence mDeliveryDescDefault;

    public interface FragmentExtraRateListenerCustomer{
    public void onExtraRateLoadFinished(CustomerExtrasAtServer tpriceratesobj);
}

    public CustomerExtraRateFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView= inflater.inflate(R.layout.fragment_customer_extra_rate, container, false);
        tv_product_delivery_month=(TextView)rootView.findViewById(R.id.pdf_tv_customer_delivery_month);
        pdf_tv_customer_delivery_desc = rootView.findViewById(R.id.pdf_tv_customer_delivery_desc);
        // The layout's default description is kept so it can be restored when the charge is not
        // negative.
        mDeliveryDescDefault = pdf_tv_customer_delivery_desc.getText();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        this.mContext=getActivity();
        // Reads the same intent key as the activity; the id is set here, before onResume first
        // starts the loader that builds its selection from it.
        int customerId=getActivity().getIntent().getExtras().getInt(Utility.CUSTOMER_EXTRA_TAG);
        dataTransferObject.setCustomer_id(customerId);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Selects the single customer row by its local _id.
        String selection="_id = " + dataTransferObject.getCustomer_id() ;
        return new CursorLoader(mContext, DbContract.customer_Entry.CONTENT_URI,EXTRA_COLUMN,selection,null,null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Every field is zeroed or blanked first, so values from a previous load never remain; the
        // dates always end up empty.
        dataTransferObject.setDelivery_charge_in_cur((double)0);
        dataTransferObject.setDelivery_charge_in_perc((double)0);
        dataTransferObject.setDiscount_in_cur((double)0);
        dataTransferObject.setDiscount_in_perc((double)0);
        dataTransferObject.setStart_date("");
        dataTransferObject.setEnd_date("");
        pdf_tv_customer_delivery_desc.setText(mDeliveryDescDefault);
        if(data!=null && data.getCount()!=0) {
            // Only the first row is read.
            data.moveToFirst();
            if(data.getDouble(1)!=0){
                dataTransferObject.setDelivery_charge_in_cur(data.getDouble(1));
                tv_product_delivery_month.setText(Utility.format_amount_in_cur(Math.abs(data.getDouble(1))));
                dataTransferObject.setDelivery_charge_in_cur(data.getDouble(1));
                // A negative amount is a discount, e.g. -20 shows the formatted 20 with the
                // discount label.
                if(data.getDouble(1)<0){
                    pdf_tv_customer_delivery_desc.setText(R.string.discount);
                }
            }else{
                tv_product_delivery_month.setText(Utility.format_amount_in_cur(0));
            }
        }else{
            tv_product_delivery_month.setText(Utility.format_amount_in_cur(0));
            dataTransferObject.setDelivery_charge_in_cur((double)0);
        }
        // Called even when no row was found, in which case the activity receives all zeros.
        mFragmentExtraRateListener.onExtraRateLoadFinished(dataTransferObject);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        if (activity instanceof FragmentExtraRateListenerCustomer) {
            mFragmentExtraRateListener = (FragmentExtraRateListenerCustomer) activity;
        } else {
            // Attaching to a host that lacks the listener fails at once with a RuntimeException.
            throw new RuntimeException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no reference to a detached activity.
        mFragmentExtraRateListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarting rather than only initialising reloads the row on every resume, so values
        // changed while the screen was away are read again.
        getLoaderManager().restartLoader(CUSTOMER_EXTRA_LOADER,null,this);
    }
}
