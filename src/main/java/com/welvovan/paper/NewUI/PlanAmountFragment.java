/*
 * Shows a customer's product catalogue as an editable subscription list and saves the chosen
 * products as new subscription rows. onCreateView reads the customer id and default start date
 * from the arguments and starts the product loader. onLoadFinished routes product rows to retrieve
 * and subscription rows to retrieveSubscribed, and both rebuild the list through getStartDateList,
 * which merges the two shared lists. The continue button writes each changed entry through the
 * content resolver, queues the unique SYNC work, and opens the bill preview once the SYNC_COMPLETE
 * event reports true.
 */
package com.welvovan.paper.NewUI;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.ExistingWorkPolicy;
import androidx.work.WorkManager;

import com.welvovan.paper.Adapter.AddSubscriptionAdapter;
import com.welvovan.paper.Adapter.ChangeSubscriptionAdapter;
import com.welvovan.paper.Adapter.ChangeSubscriptionWithSectionListAdapter;
import com.welvovan.paper.MyApplication;
import com.welvovan.paper.NewsPaper.SharedPreferencesManager;
import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.R;
import com.welvovan.paper.data.DbContract;
import com.welvovan.paper.sync.Subscriptions;
import com.cyrovia.common.livebuspackage.LiveBus;
import com.cyrovia.common.model.DateGeneral;
import com.cyrovia.common.model.productData;
import com.cyrovia.common.widget.BaseFragment;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class PlanAmountFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Loader ids; onLoadFinished tells product and subscription cursors apart by comparing getId()
     * with these two values.
     */
    private static int PRODUCT_LOADER = 0;
    private static final int SUBSCRIPTION_LOADER = 2;

    /**
     * Rebuilt from the product cursor in retrieve, one entry per product row, in the same order as
     * allSubscriptionList.
     */
    public List<AddSubscriptionAdapter.AddedSubscription> addedSubscriptions = new ArrayList<>();
    /**
     * Subscriptions the customer already holds, filled from the subscription cursor and by onAdd
     * and onRemove, and matched by product id in getStartDateList.
     */
    public List<Subscriptions> subscribedList = new ArrayList<>();
    /**
     * One entry per product row, shown through adapterList; each entry's quantity and start date
     * are reset and then overlaid from subscribedList.
     */
    private List<Subscriptions> allSubscriptionList = new ArrayList<>();

    /**
     * Projection for the subscription-with-name join; _id is qualified with the subscription
     * table, since a bare _id could be ambiguous in a join.
     */
    private static final String[] SUBSCRIPTION_COLUMN = {
            "subscription._id",
            "customer_id",
            "product_id",
            "qty",
            "start_date",
            "end_date",
            "product_name",
            "is_bouquet",
            "channel_price"
    };

    private RecyclerView rc_products;
    private Button bt_continue;
    private AddSubscriptionAdapter adapter;
    private ChangeSubscriptionAdapter adapterList;
    private ChangeSubscriptionWithSectionListAdapter adapterListSub;
    private int Customer_ID;
    /**
     * Gate for retrieve: while true, the next product cursor rebuilds the lists. retrieve clears
     * it, so later deliveries from the same loader are ignored until refresh sets it again.
     */
    private boolean isLoad = true;
    private String selection = null;
    private boolean isSearch = false;
    private String start_date;
    private View view;

    public PlanAmountFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_plan_amount, null, false);
        // The fragment must be created with an arguments bundle, or this call throws; a missing
        // Customer_ID key reads as 0.
        Customer_ID = getArguments().getInt("Customer_ID");
        rc_products = view.findViewById(R.id.rc_products);
        bt_continue = (Button) view.findViewById(R.id.bt_continue);
        rc_products.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new AddSubscriptionAdapter(getActivity(), addedSubscriptions, Customer_ID);
        // Kept as the database-format date string and parsed again for every product in
        // getStartDateList.
        start_date = getArguments().getString("start_date");

        EditText et_searchSection = view.findViewById(R.id.et_searchSection);
        et_searchSection.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (adapterList != null) {
                    // Filters the adapter's own list only, with no new query; typing before the
                    // products load does nothing because adapterList is still null.
                    adapterList.getFilter().filter(s);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        bt_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An agent may continue with nothing changed, which leads to the warning dialog in
                // addSubscription; other users need at least one changed entry. With no adapter
                // yet, addSubscription does nothing.
                if ((adapterList != null && adapterList.getChangedList() != null && adapterList.getChangedList().size() > 0) || SharedPreferencesManager.isRoleAgent()) {
                    addSubscription();
                }
            }
        });

        // Only the product loader is started here; its cursor reaches retrieve through
        // onLoadFinished.
        getActivity().getSupportLoaderManager().initLoader(PRODUCT_LOADER, null, this);

        selection = null;

        return view;
    }

    public void refresh() {
        if (getActivity() != null) {
            isLoad = true;
            // restartLoader discards the old query so the products are read again, and the isLoad
            // flag set above lets retrieve accept the new cursor.
            getActivity().getSupportLoaderManager().restartLoader(PRODUCT_LOADER, null, this);
            selection = null;
        }
    }

    private void addSubscription() {
        if (adapterList != null) {

            List<Subscriptions> checkedSet = adapterList.getChangedList();

            if (checkedSet.size() > 0) {
                for (int i = 0; i < checkedSet.size(); i++) {
                    ContentValues subscriptionValue = new ContentValues();
                    subscriptionValue.put("customer_id", Customer_ID);
                    try {
                        // If the start date cannot be formatted, the exception is printed and the
                        // row is inserted without a start_date value.
                        subscriptionValue.put("start_date", checkedSet.get(i).getStartDate().format_date_db());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    subscriptionValue.put("product_id", checkedSet.get(i).getId());
                    subscriptionValue.put("qty", checkedSet.get(i).getQuantity());
                    // New rows are open-ended: end_date is the high date constant, not a real end
                    // date.
                    subscriptionValue.put("end_date", Utility.HIGH_DATE);
                    subscriptionValue.put("create_timestamp", Utility.getCurrentDateTime());
                    subscriptionValue.put("upd_timestamp", Utility.getCurrentDateTime());
                    subscriptionValue.put("addition_source", Utility.LOCAL);
                    // One insert per changed entry, so three changed products give three
                    // subscription rows for this customer.
                    getActivity().getContentResolver().insert(DbContract.subscription_Entry.CONTENT_URI, subscriptionValue);
                }

                // KEEP leaves a SYNC job that is already queued or running alone and drops this
                // request, so repeated taps do not stack syncs.
                WorkManager.getInstance().enqueueUniqueWork("SYNC", ExistingWorkPolicy.KEEP, MyApplication.getWorkManagerRequest());
                Utility.showProgressDialog(getActivity(), R.string.wait);

                // Observed with the activity as lifecycle owner. Only a true value navigates to
                // the bill preview, and the event is then removed from the bus.
                LiveBus.Companion.getInstance().getSingleLiveEvent("SYNC_COMPLETE", Boolean.class)
                        .observe(getActivity(), isSynced -> {
                            if (isSynced) {
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        try {
                                            Utility.goToBillPreview(getActivity(), Customer_ID, false);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                LiveBus.Companion.getInstance().removeEvent("SYNC_COMPLETE");
                            }
                        });
            } else {

                // Reached with an empty change list, which the continue button allows only for
                // agents. Confirm just closes the dialog and keeps the user here; cancel starts a
                // sync and leaves for the customer detail screen.
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.no_subscription))
                        .setContentText(getString(R.string.product_not_added))
                        .setConfirmText(getString(R.string.yes))
                        .setCancelText(getString(R.string.no))
                        .setConfirmClickListener(SweetAlertDialog::cancel)
                        .setCancelClickListener(sDialog -> {
                            sDialog.cancel();
                            WorkManager.getInstance().enqueueUniqueWork("SYNC", ExistingWorkPolicy.KEEP, MyApplication.getWorkManagerRequest());

                            // Go to the customer detail screen
                            Intent intent = new Intent(getActivity(), CustomerDetailNewActivity.class);
                            intent.putExtra(Utility.CUSTOMER_EXTRA_TAG, Customer_ID);
                            startActivity(intent);

                        })
                        .show();
            }
        }
    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader sLoader = null;
        selection = null;
        String[] selectionArgs = null;
        // A name filter applies only when isSearch is set and args carry searchName; the term is
        // bound as a LIKE argument wrapped in %, so it matches anywhere in the name.
        if (isSearch) {
            if (args != null) {
                String searchName = args.getString("searchName");
                selection = "product_name LIKE ?";
                selectionArgs = new String[]{"%" + searchName + "%"};
            }
        }

        Uri baseUri = DbContract.product_Entry.CONTENT_URI;
        String[] columns;
        // The column order matters: retrieve reads these columns by index, 0 to 4.
        columns = new String[]{"product_name", "_id", "is_bouquet", "channel_price", "server_pid"};

        if (id == PRODUCT_LOADER) {
            // Bouquets (is_bouquet 1) sort before single products, and names are then ordered
            // without regard to case.
            String sort = "is_bouquet DESC, LOWER(product_name) ASC";
            return new CursorLoader(getActivity(), baseUri, columns, selection, selectionArgs, sort);

        } else if (id == (SUBSCRIPTION_LOADER)) {

            // Customer_ID is an int, so it is concatenated into the selection and not bound as an
            // argument.
            String mSelection = "customer_id = " + Customer_ID;
            String mSortOrder = "end_date desc , product_name ASC";

            sLoader = new CursorLoader(getActivity(), DbContract.join_Entry.CONTENT_URI_SUBSCRIPTION_WITH_NAME,
                    SUBSCRIPTION_COLUMN,
                    mSelection,
                    null,
                    mSortOrder);
        }
        // Any id other than the two known loaders returns null.
        return sLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (loader.getId() == PRODUCT_LOADER) {
            if (cursor != null)
                retrieve(cursor);

        } else if (loader.getId() == SUBSCRIPTION_LOADER) {
            retrieveSubscribed(cursor);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }


    private void retrieve(Cursor data) {

        if (data != null) {

            if (isLoad) {
                isLoad = false;
                allSubscriptionList.clear();
                addedSubscriptions.clear();
                while (data.moveToNext()) {

                    String name = data.getString(0);
                    int id = data.getInt(1);
                    int isBouquet = data.getInt(2);
                    double price = data.getDouble(3);
                    int serverPid = data.getInt(4);

                    productData item = new productData(id, name, isBouquet, price, serverPid, 0d);
                    AddSubscriptionAdapter.AddedSubscription adminAddedSubscription = new AddSubscriptionAdapter.AddedSubscription(item);
                    addedSubscriptions.add(adminAddedSubscription);

                    Subscriptions subscriptions = new Subscriptions(item);
                    allSubscriptionList.add(subscriptions);
                }
                // This cursor is owned by the loader and is left open, as is the subscription
                // cursor in retrieveSubscribed.

                getStartDateList();

                // Adapters are rebuilt only when at least one product was read; with an empty
                // catalogue, any earlier adapter stays on screen.
                if (allSubscriptionList.size() >= 1) {

                    adapter = new AddSubscriptionAdapter(getActivity(), addedSubscriptions, Customer_ID);
                    adapterList = new ChangeSubscriptionAdapter(getActivity(), allSubscriptionList, Customer_ID, (float) 1.0, false);
                    rc_products.setAdapter(adapterList);
                }
            }
        }
    }

    /**
     * Walks the products from last to first. Each is reset to the fragment's start date and zero
     * quantity, then takes its quantity, start date and already-subscribed flag from any
     * subscribedList entry with the same product id. If several entries match, the last one wins.
     * Example: product 7 subscribed with qty 2 ends with qty 2 and is marked subscribed, while
     * product 8 with no match keeps qty 0.
     */
    private void getStartDateList() {

        try {
            for (int i = allSubscriptionList.size(); i > 0; i--) {

                // A new DateGeneral is made for each product, so the entries never share one date
                // object.
                DateGeneral dateGeneral = new DateGeneral();
                dateGeneral.setFromDbDate(start_date);
                allSubscriptionList.get(i - 1).setStartDate(dateGeneral);
                allSubscriptionList.get(i - 1).setQuantity((float) 0);

                for (Subscriptions subscriptions : subscribedList) {

                    if (allSubscriptionList.get(i - 1).getId() == subscriptions.getId()) {
                        allSubscriptionList.get(i - 1).setQuantity(subscriptions.getQuantity());
                        allSubscriptionList.get(i - 1).setStartDate(subscriptions.getStartDate());
                        allSubscriptionList.get(i - 1).setAlereadySubscribed(true);
                    }
                }
            }
        } catch (IndexOutOfBoundsException IE) {
            IE.printStackTrace();
        }
    }

    /**
     * Appends to subscribedList without clearing it first, then merges again and rebuilds the
     * adapter from the current product list.
     */
    private void retrieveSubscribed(Cursor cursor) {
        if (cursor != null) {
            while (cursor.moveToNext()) {
                subscribedList.add(new Subscriptions(cursor));
            }
        }

        getStartDateList();
        if (allSubscriptionList.size() >= 1) {

            adapter = new AddSubscriptionAdapter(getActivity(), addedSubscriptions, Customer_ID);
            adapterList = new ChangeSubscriptionAdapter(getActivity(), allSubscriptionList, Customer_ID, (float) 1.0, false);
            rc_products.setAdapter(adapterList);
        }
    }

    public List<Subscriptions> getSubscribedList() {
        return subscribedList;
    }

    /**
     * Appends without a duplicate check, so adding the same product twice leaves two entries, and
     * both are matched in getStartDateList.
     */
    public void onAdd(View v, Subscriptions subscriptions) {
        //add product to subscribed list
        subscribedList.add(subscriptions);
    }

    public void onRemove(Subscriptions subscriptions) {
        // Removes the first entry equal to the given one by Subscriptions' equals; if none
        // matches, the list is unchanged.
        subscribedList.remove(subscriptions);
    }

    public void clickMethod(final int position, String toString, Context context) {
        // adapterList must already be set, or this throws before anything is posted; the row is
        // found by the product name string.
        int pos1 = adapterList.getPositionOfProduct(toString);
        final int finalPos = pos1;
        // Posted to the RecyclerView so the scroll starts after any pending layout pass.
        rc_products.post(new Runnable() {
            @Override
            public void run() {
                try {
                    RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(context) {
                        @Override
                        protected int getVerticalSnapPreference() {
                            // SNAP_TO_START aligns the target row with the top edge, instead of
                            // scrolling only until the row is visible.
                            return LinearSmoothScroller.SNAP_TO_START;
                        }
                    };
                    smoothScroller.setTargetPosition(finalPos);
                    rc_products.getLayoutManager().startSmoothScroll(smoothScroller);
                } catch (Exception E) {
                    E.printStackTrace();
                }
            }
        });
    }
}
