package com.welvovan.paper.NewUI;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.ExistingWorkPolicy;
import androidx.work.WorkManager;

import com.welvovan.paper.Adapter.ChangeSubscriptionAdapter;
import com.welvovan.paper.Adapter.ChangeSubscriptionWithSectionListAdapter;
import com.welvovan.paper.MyApplication;
import com.welvovan.paper.NewsPaper.CheckConstraint;
import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.R;
import com.welvovan.paper.data.DbContract;
import com.welvovan.paper.service.UserListInterface;
import com.welvovan.paper.service.UserListService;
import com.welvovan.paper.sync.CustomerLocalServer;
import com.welvovan.paper.sync.ProductLocalServer;
import com.welvovan.paper.sync.Subscriptions;
import com.google.gson.JsonSyntaxException;
import com.cyrovia.common.model.DateGeneral;
import com.cyrovia.common.model.GetAllSubscriptionResponse;
import com.cyrovia.common.model.UpdateGenralResponse;
import com.cyrovia.common.model.UpdateSubscriptionRequest;
import com.cyrovia.common.model.productData;
import com.cyrovia.common.widget.BaseFragment;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DailyPlanAmountFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Set in onCreateView and cleared in onDestroyView, so code outside this class can reach the
     * live fragment, for example to call recallLoad or setpositionMethod.
     */
    public static DailyPlanAmountFragment dailyPlanAmountFragment;
    private View view;
    /**
     * Loader ids: onCreateLoader builds the product query for 0 and the customer-name query for 1.
     */
    private static int PRODUCT_LOADER = 0;
    private static int CUSTOMER_NAME_LOADER = 1;
    public RecyclerView rc_products;
    /**
     * Filled by onCreateLoader when a search name is given, and reset to null after each loader
     * start.
     */
    private String selection = null;
    public Button bt_continue;
    private int Customer_ID;
    /**
     * onCreateLoader adds the name filter only when this is true and the loader was given args.
     */
    private boolean isSearch = false;
    /**
     * Catalogue rows, one per product from the cursor, backing the adapter. Cleared at the start
     * of every onCreateLoader call so each load begins from an empty list.
     */
    private List<Subscriptions> addedSubscriptions = new ArrayList<>();
    /**
     * pd covers the server update in change mode; pdStart covers the first catalogue load.
     */
    private ProgressDialog pd, pdStart;
    public ChangeSubscriptionAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Guards onLoadFinished so a cursor is read into addedSubscriptions only once per load. A
     * loader can deliver again when content changes, and because the list is cleared only in
     * onCreateLoader, a second read would append every product twice. recallLoad sets it back to
     * true.
     */
    private boolean isLoad = true;
    public List<Subscriptions> subscribedSubscriptions = new ArrayList<>();//all subscripton of customer
    /**
     * Baseline for checkChanges: a list produced by Utility.duplicateList when the server fetch
     * arrives, so the edits shown in the adapter can be compared against what the customer had
     * before.
     */
    private List<Subscriptions> subscribedSubscriptionsForCompare = new ArrayList<>();
    public ChangeSubscriptionWithSectionListAdapter adapterSub;
    /**
     * Server id of the customer, looked up again on each getRequest call.
     */
    private int server_cid;
    /**
     * True selects the add flow (local inserts, then bill preview); false selects the change flow
     * (server update, then local mirror).
     */
    private boolean isDefault;
    /**
     * Date strings from the intent, parsed with DateGeneral.getDateFromDbDateTime and sent as the
     * request's range.
     */
    private String startDate, endDate;
    private String customerName;
    /**
     * When present and non-empty, updateSubscripton accepts a save only if the start date is after
     * this date.
     */
    private String lastBillDate;
    /**
     * Read from the EXTRA_SUBSCRIPTION_DATA extra; getRequest sends set_as_default 0 when this is
     * true and 1 otherwise.
     */
    private boolean isRangeMode;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the fragment manager attaches the returned view itself.
        view = inflater.inflate(R.layout.fragment_daily_fix_amount, null, false);
        rc_products = view.findViewById(R.id.rc_products);
        bt_continue = view.findViewById(R.id.bt_continue);
        dailyPlanAmountFragment = this;

        // The intent must carry extras; every read below calls getExtras() with no null check.
        Customer_ID = getActivity().getIntent().getExtras().getInt(Utility.CUSTOMER_ID);
        customerName = getActivity().getIntent().getExtras().getString("customer_name");
        isDefault = getActivity().getIntent().getExtras().getBoolean("isDefault");
        startDate = getActivity().getIntent().getExtras().getString("START_DATE_SEND_TAG");
        endDate = getActivity().getIntent().getExtras().getString("END_DATE_SEND_TAG");
        isRangeMode = getActivity().getIntent().getExtras().getBoolean("EXTRA_SUBSCRIPTION_DATA", false);
        rc_products.setLayoutManager(new LinearLayoutManager(getActivity()));
        lastBillDate = getActivity().getIntent().getExtras().getString("LastBillDate");
        // An adapter over the still-empty list, so the RecyclerView has one before the load
        // finishes; getList replaces it once quantities are merged.
        adapter = new ChangeSubscriptionAdapter(getActivity(), addedSubscriptions, Customer_ID, 1.0f, true);
        rc_products.setAdapter(adapter);

        pdStart = new ProgressDialog(getActivity());
        pdStart.setMessage(getString(R.string.loadingdot));
        pdStart.setCancelable(false);
        // Not cancelable; dismissed in onLoadFinished or in getList.
        pdStart.show();

        final EditText et_search = view.findViewById(R.id.et_searchSection);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter field is replaced in getList, so the current instance is fetched on
                // each keystroke and its filter narrows the list.
                if(adapter != null){
                    adapter.getFilter().filter(s);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Emptied before the first load. In add mode nothing refills it, so getList sets every
        // catalogue quantity to zero.
        subscribedSubscriptions.clear();
        // Uses the activity's LoaderManager; if a loader with this id already exists there, it is
        // reused rather than recreated.
        getActivity().getSupportLoaderManager().initLoader(PRODUCT_LOADER, null, this);
        selection = null;

        layoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return true;
            }
        };

        // Enable auto measure
        layoutManager.setAutoMeasureEnabled(true);


        bt_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Add mode. Both branches build a flat list of product ids, report ids that occur
                // more than once, and otherwise continue to updateSubscripton.
                if (isDefault) {

                    // getRequest builds a fresh request on each call, so every call in this loop
                    // reruns checkChanges and the customer id lookup.
                    if(getRequest().getProducts().size() > 0) {
                        List<String> productCount = new ArrayList<>();
                        productCount.clear();
                        // Bouquet children are added whatever the bouquet's quantity, while a
                        // single product counts only with a quantity above zero. Example: a
                        // bouquet with children "12, 15" plus product 15 at quantity 2 gives [12,
                        // 15, 15], so 15 is reported.
                        for (int i = 0; i < getRequest().getProducts().size(); i++) {
                            String[] astockArray = null;
                            String result = "";
                            if (getRequest().getProducts().get(i).getIsBouquet() == 1) {
                                try {
                                    // Whitespace is stripped before splitting on commas. If the
                                    // lookup throws, result stays empty and split yields one empty
                                    // string, which findDuplicates never reports.
                                    result = Utility.getChildIds(getRequest().getProducts().get(i).getProduct_id()).replaceAll("\\s", "");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                astockArray = result.split(",");
                                productCount.addAll(Arrays.asList(astockArray));
                            }else{
                                if(getRequest().getProducts().get(i).getQty() > 0) {
                                    productCount.add(String.valueOf(getRequest().getProducts().get(i).getServerId()));
                                }
                            }
                        }
                        Set<String> duplicate_names = findDuplicates(productCount);
                        if (duplicate_names.size() > 0) {
                            List<String> names = new ArrayList<>();

                            Iterator iterator = duplicate_names.iterator();
                            while (iterator.hasNext()) {
                                // Each reported id must be numeric text; a non-numeric entry would
                                // throw here.
                                int s = Integer.parseInt(iterator.next().toString());
                                names.add(Utility.getProductNameFromServer(s));
                            }
                            // Lets the user cancel or save anyway.
                            DuplicateProductDialog(names);
                        }
                        else{
                            updateSubscripton();
                        }
                    }
                    else{
                        // The request holds no products when checkChanges found no differences;
                        // "no" also leaves the screen through onBackPressed.
                        String msg = getString(R.string.product_not_added);
                        SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(getString(R.string.no_subscription))
                                .setContentText(msg)
                                .setConfirmText(getString(R.string.yes))
                                .setCancelText(getString(R.string.no))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismiss();
                                    }
                                })
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismiss();
                                        getActivity().onBackPressed();
                                    }
                                });
                        dialog.show();
                    }
                }
                else {

                    if(getRequest().getProducts().size() > 0) {
                        List<String> productCount = new ArrayList<>();
                        for (int i = 0; i < getRequest().getProducts().size(); i++) {
                            String[] astockArray = null;
                            String result = "";
                            if (getRequest().getProducts().get(i).getIsBouquet() == 1) {
                                // Change mode resolves bouquet children through the server-side
                                // lookup; a null result adds nothing.
                                result = Utility.getChildIdsFromServer(getRequest().getProducts().get(i).getProduct_id());
                                if(result != null){
                                    astockArray = result.replaceAll("\\s", "").split(",");
                                    productCount.addAll(Arrays.asList(astockArray));
                                }
                            }else{
                                if(getRequest().getProducts().get(i).getQty() > 0) {
                                    productCount.add(String.valueOf(getRequest().getProducts().get(i).getServerId()));
                                }
                            }
                        }
                        Set<String> duplicate_names = findDuplicates(productCount);
                        if (duplicate_names.size() > 0) {
                            List<String> names = new ArrayList<>();

                            Iterator iterator = duplicate_names.iterator();
                            while (iterator.hasNext()) {
                                int s = Integer.parseInt(iterator.next().toString());
                                names.add(Utility.getProductNameFromServer(s));
                            }
                            DuplicateProductDialog(names);
                        } else {
                            updateSubscripton();
                        }
                    }
                    else{
                        String msg = getString(R.string.product_not_added);
                        SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(getString(R.string.no_subscription))
                                .setContentText(msg)
                                .setConfirmText(getString(R.string.yes))
                                .setCancelText(getString(R.string.no))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismiss();
                                    }
                                })
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismiss();
                                        getActivity().onBackPressed();
                                    }
                                });
                        dialog.show();
                    }


                }
            }
        });


        // Only change mode needs the customer's existing subscriptions, so only it starts the
        // server fetch.
        if (isDefault) {
            MyApplication.sendLogScreen("Add Subscription Screen");
        } else {
            MyApplication.sendLogScreen("Change Subscription Screen");
            getProducts();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Compared to this instance so that a newer fragment's reference is not wiped by an older
        // one being destroyed.
        if (dailyPlanAmountFragment == this) {
            dailyPlanAmountFragment = null;
        }
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        String sortOrder;
        String name;
        String[] selectionArgs = null;
        selection = null;
        // Filters by a partial name match, passing the name as an argument so it is bound rather
        // than pasted into the SQL.
        if (isSearch && args != null) {
            String searchName = args.getString("searchName");
            name = searchName;
            selection = "product_name LIKE ?";
            selectionArgs = new String[]{"%" + name + "%"};
        }

        Uri contentUri = DbContract.product_Entry.CONTENT_URI;
        String[] PROJECTION_CUSTOMER_NAME;

        Uri contentUriCustomer = DbContract.customer_Entry.CONTENT_URI;
        PROJECTION_CUSTOMER_NAME = new String[]{
                "full_name"
        };

        String _id = "_id";
        // The customer id is an int, so it is concatenated into the selection with no arguments.
        String selectionCustomer = _id + " = " + Customer_ID;

        String[] PROJECTION = {
                "product_name",
                "_id",
                "is_bouquet",
                "channel_price"
        };

        // Starting every load from an empty list is what lets the isLoad guard fill it exactly
        // once.
        addedSubscriptions.clear();

        if (id == PRODUCT_LOADER) {

            // Bouquets first, then products by name without regard to case.
            sortOrder = "is_bouquet DESC, " +
                    "LOWER(product_name)" + " ASC ";


            return new CursorLoader(getActivity(),
                    contentUri,
                    PROJECTION,
                    selection,
                    selectionArgs,
                    sortOrder);
        }

        if (id == CUSTOMER_NAME_LOADER) {
            return new CursorLoader(getActivity(),
                    contentUriCustomer,
                    PROJECTION_CUSTOMER_NAME,
                    selectionCustomer,
                    null,
                    null);
        }

        // Any other id gets no loader.
        return null;
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor Data) {

        if (loader.getId() == PRODUCT_LOADER) {
            // A null cursor or a repeat delivery is skipped, but the progress dialog below is
            // still dismissed.
            if (Data != null && isLoad) {
                isLoad = false;
                while (Data.moveToNext()) {
                    String product_name = Data.getString(0);
                    int id = Data.getInt(1);
                    int is_bouquet = Data.getInt(2);
                    // Read with getDouble, so any fractional part of the price is kept.
                    double product_price = Data.getDouble(3);

                    productData productObject = new productData(id, product_name, is_bouquet, product_price);
                    // Each row becomes a Subscriptions entry; quantities are set afterwards by
                    // getList.
                    addedSubscriptions.add(new Subscriptions(productObject));
                }

                // Merges current subscription quantities into the freshly loaded catalogue.
                getList();
            }
        }

        if (pdStart != null) {
            pdStart.dismiss();
        }
    }

    /**
     * Walks the catalogue backwards, resets each quantity to zero, then copies the quantity of any
     * subscribed entry with the same local id; if two match, the later one wins. Example:
     * catalogue ids 7 and 8 with subscribed id 7 at 2.5 give 7 → 2.5 and 8 → 0. It then updates
     * the cart count and rebuilds the adapter so the new quantities show.
     */
    private void getList(){
        try {
            for (int i = addedSubscriptions.size(); i > 0; i--) {
                addedSubscriptions.get(i - 1).setQuantity(0.0f);
                for (Subscriptions subscriptions : this.subscribedSubscriptions) {
                    if (addedSubscriptions.get(i - 1).getId() == subscriptions.getId()) {
                        addedSubscriptions.get(i - 1).setQuantity(subscriptions.getQuantity());
                    }
                }
            }

            // The activity reference is static and may be null when the fragment is hosted
            // elsewhere, so the cart is updated only when it exists.
            if(DailyPlanChangeActivity.dailyPlanChangeActivity != null){
                DailyPlanChangeActivity.dailyPlanChangeActivity.count = subscribedSubscriptions.size();
                DailyPlanChangeActivity.dailyPlanChangeActivity.addAllItemToCart(subscribedSubscriptions.size());
            }

            // A new adapter instance is created; the search TextWatcher reads the field, so
            // filtering follows the replacement.
            adapter = new ChangeSubscriptionAdapter(getActivity(), addedSubscriptions, Customer_ID, 1.0f, true);
            rc_products.setAdapter(adapter);
            pdStart.dismiss();
        }catch (IndexOutOfBoundsException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {

    }

    /**
     * Reloads the catalogue from scratch: the guard is reset, and with the subscribed list
     * cleared, getList will set every quantity to zero. Runs only while attached to an activity.
     */
    public void recallLoad() {
        if (getActivity() != null) {
            isLoad = true;
            subscribedSubscriptions.clear();
            // Restarting, unlike initLoader, always discards the old loader and runs
            // onCreateLoader again, which clears addedSubscriptions.
            getLoaderManager().restartLoader(PRODUCT_LOADER, null, this);
            selection = null;
        }
    }

    /**
     * Diffs the adapter's edited entries against the baseline by local id. Kept: an edited entry
     * whose quantity differs from the baseline, an edited entry absent from the baseline, and a
     * baseline entry absent from the edits with its quantity forced to zero. Example: baseline
     * {A:2, B:1} and edits {A:3, C:1} give [A:3, C:1, B:0].
     */
    public List<Subscriptions> checkChanges(List<Subscriptions> changedList) {
        List<Subscriptions> finalList = new ArrayList<>();
        for (int j = 0; j < changedList.size(); j++) {
            boolean isPresent = false;
            for (int i = 0; i < subscribedSubscriptionsForCompare.size(); i++) {
                if (changedList.get(j).getId() == subscribedSubscriptionsForCompare.get(i).getId()) {
                    // Exact float comparison; an entry whose quantity matches its baseline value
                    // is left out.
                    if (changedList.get(j).getQuantity() != subscribedSubscriptionsForCompare.get(i).getQuantity()) {
                        finalList.add(changedList.get(j));
                    }
                    isPresent = true;
                }
            }
            if (!isPresent) {
                finalList.add(changedList.get(j));
            }

        }

        for (int j = 0; j < subscribedSubscriptionsForCompare.size(); j++) {
            boolean isPresent = false;
            for (int i = 0; i < changedList.size(); i++) {
                if (subscribedSubscriptionsForCompare.get(j).getId() == changedList.get(i).getId()) {
                    isPresent = true;
                }
            }

            Subscriptions subscriptions = subscribedSubscriptionsForCompare.get(j);
            if (!isPresent) {
                // Zeroes the baseline object itself, which getRequest later turns into an inactive
                // product.
                subscriptions.setQuantity(0.0f);
                finalList.add(subscriptions);
            }
        }
        return finalList;
    }

    private UpdateSubscriptionRequest getRequest() {
        UpdateSubscriptionRequest request = new UpdateSubscriptionRequest();
        // Range mode sends 0; the plain change flow sends 1, which update later uses to decide
        // whether to mirror the result locally.
        request.setSet_as_default(isRangeMode ? 0 : 1);
        List<UpdateSubscriptionRequest.products> products = new ArrayList<>();
        List<Subscriptions> changedList;
        changedList = checkChanges(adapter.getChangedList());
        // The map lookup is unboxed into an int, so the customer must have a server id mapping or
        // this throws.
        server_cid = new CustomerLocalServer().IDLocaltoServer(getActivity()).get(Customer_ID);


        for (int i = 0; i < changedList.size(); i++) {
            if (isDefault) {
                // The first argument is the active flag: 0 when the quantity is zero, 1 otherwise.
                // The id slot takes the local id in add mode and the server id in change mode;
                // addSubscription stores getProduct_id directly as a local product id, while
                // update maps it from server id to local id.
                products.add(new UpdateSubscriptionRequest.products(changedList.get(i).getQuantity() == 0 ? 0 : 1, changedList.get(i).getQuantity(), changedList.get(i).getId(), server_cid, changedList.get(i).getIsBouquet(), changedList.get(i).getServer_id()));
            } else {
                products.add(new UpdateSubscriptionRequest.products(changedList.get(i).getQuantity() == 0 ? 0 : 1, changedList.get(i).getQuantity(), changedList.get(i).getServer_id(), server_cid, changedList.get(i).getIsBouquet(), changedList.get(i).getServer_id()));
            }
        }

        request.setProducts(products);
        // Both dates come unchanged from the intent extras.
        request.setStart_date(startDate);
        request.setEnd_date(endDate);
        return request;
    }

    /**
     * HashSet.add returns false for a value already seen, so a value lands in the result on its
     * second and later occurrences, once only; empty strings are never reported. Example: ["3",
     * "5", "3", "", ""] gives {"3"}.
     */
    private static Set<String> findDuplicates(List<String> listContainingDuplicates) {
        final Set<String> setToReturn = new HashSet<>();
        final Set<String> set1 = new HashSet<>();
        for (String yourInt : listContainingDuplicates) {
            if (!set1.add(yourInt)) {
                if(!TextUtils.isEmpty(yourInt))
                    setToReturn.add(yourInt);
            }
        }
        return setToReturn;
    }

    /**
     * Lists the product names that occur more than once. Cancel only closes the dialog, "add
     * anyway" saves through updateSubscripton, and tapping a name does nothing.
     */
    private void DuplicateProductDialog(List<String> products) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setIcon(R.mipmap.ic_launcher);
        alertDialog.setTitle(getString(R.string.already_in_bouquet));
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        for (int i = 0; i < products.size(); i++) {
            arrayAdapter.add(products.get(i));
        }
        alertDialog.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        alertDialog.setPositiveButton(getString(R.string.add_anyway), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                updateSubscripton();
            }
        });

        alertDialog.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alertDialog.show();
    }

    private void updateSubscripton() {
        // With no last bill date the save goes straight to update.
        if (lastBillDate != null && !lastBillDate.isEmpty()) {
            DateGeneral lastBill = DateGeneral.getDateFromDbDateTime(lastBillDate);
            DateGeneral startDateGeneral = DateGeneral.getDateFromDbDateTime(startDate);
            if(startDateGeneral.after(lastBill)) {
                update();
            } else {
                // Closes any progress dialog left from an earlier update attempt before showing
                // the warning.
                Utility.dismissProgressDialog(getActivity(), pd);
                String currentDate = getString(R.string.subscriptionAddWarning);
                DateGeneral last = DateGeneral.getDateFromDbDateTime(lastBillDate);

                try {
                    // Puts the last bill date into the message's placeholder, formatted for
                    // display; if formatting throws, the raw stored string is used.
                    currentDate = currentDate.replaceAll("#lastBillDate#", last.format_date_ui());
                } catch (Exception e) {
                    e.printStackTrace();
                    currentDate = currentDate.replaceAll("#lastBillDate#", lastBillDate);
                }

                CheckConstraint.getbuilder(getActivity(), currentDate);
            }
        } else {
            update();
        }
    }

    /**
     * Add mode saves locally without a network call; change mode sends the diff to the server and
     * shows pd until the callback runs.
     */
    private void update() {

        if (isDefault) {
            //when isDefault = true
            addSubscription();
        } else {

            pd = new ProgressDialog(getActivity());
            pd.setMessage(getString(R.string.loadingdot));
            pd.setCancelable(false);
            pd.show();

            // Builds the service with the given media type and queues the call, so the callback
            // runs later on the main thread.
            UserListService.createService(UserListInterface.class, "application/x.cyrovia.v8+json")
                    .updateSubscriptions(getRequest())
                    .enqueue(new Callback<UpdateGenralResponse>() {
                        @Override
                        public void onResponse(Call<UpdateGenralResponse> call, Response<UpdateGenralResponse> response) {

                            Utility.dismissProgressDialog(getActivity(), pd);

                            if (response.isSuccessful()) {
                                Utility.dismissProgressDialog(getActivity(), pd);
                                // A status code of 0 is treated as a rejection, and the server's
                                // message is shown.
                                if (response.body().getStatus_code() != 0) {
                                    if (isDefault) {

                                        if (getActivity() != null) {
                                            //Sync
                                            WorkManager.getInstance().enqueueUniqueWork(
                                                    "SYNC",
                                                    ExistingWorkPolicy.KEEP,
                                                    MyApplication.getWorkManagerRequest());

                                            Intent intent = new Intent(getActivity(), CustomerDetailNewActivity.class);
                                            intent.putExtra(Utility.CUSTOMER_EXTRA_TAG, Customer_ID);
                                            intent.putExtra("customer_name", customerName);
                                            startActivity(intent);

                                            getActivity().finish();
                                        }


                                    } else {
                                        // getRequest is rebuilt from the current adapter state.
                                        // With set_as_default 1, each sent product is mirrored
                                        // into the local subscription table.
                                        if (getRequest().getSet_as_default() == 1) {
                                            List<UpdateSubscriptionRequest.products> products = getRequest().getProducts();
                                            for (int i = 0; i < products.size(); i++) {
                                                UpdateSubscriptionRequest.products product = products.get(i);
                                                int serverId = product.getProduct_id();
                                                // Maps the server product id to its local id; the
                                                // lookup is unboxed into an int, so a missing
                                                // mapping throws here.
                                                int product_id = new ProductLocalServer().IDServertoLocal(getActivity()).get(serverId);
                                                // Local rows are matched on customer and product.
                                                String selection = "customer_id = " + Customer_ID + " and product_id = " + product_id;
                                                //insert into local db
                                                if (getActivity() != null) {
                                                    Cursor cursor = getActivity().getContentResolver().query(DbContract.subscription_Entry.CONTENT_URI,
                                                            null,
                                                            selection,
                                                            null,
                                                            null);
                                                    DateGeneral startDateGeneral = DateGeneral.getDateFromDbDateTime(startDate);
                                                    // No local row yet: insert an open-ended row
                                                    // starting at the chosen start date.
                                                    if (cursor != null && cursor.getCount() == 0) {
                                                        ContentValues values = new ContentValues();
                                                        values.put("customer_id", Customer_ID);
                                                        values.put("start_date", startDate);
                                                        values.put("product_id", product_id);
                                                        values.put("qty", product.getQty());
                                                        values.put("end_date", Utility.HIGH_DATE);
                                                        values.put("create_timestamp", Utility.getCurrentDateTime());
                                                        values.put("upd_timestamp", Utility.getCurrentDateTime());
                                                        values.put("addition_source", Utility.SERVER);
                                                        getActivity().getContentResolver().insert(
                                                                DbContract.subscription_Entry.CONTENT_URI, values);
                                                    } else if (product.getActive_yn() == 0) {
                                                        ContentValues values = new ContentValues();
                                                        try {
                                                            values.put("end_date", startDateGeneral.prevDay().format_date_db());
                                                            getActivity().getContentResolver().update(DbContract.subscription_Entry.CONTENT_URI,
                                                                    values, selection, null);
                                                        } catch (ParseException e) {
                                                            e.printStackTrace();
                                                        }
                                                    } else {
                                                        ContentValues values = new ContentValues();
                                                        values.put("qty", product.getQty());
                                                        try {
                                                            values.put("start_date", startDateGeneral.format_date_db());
                                                        } catch (ParseException e) {
                                                            e.printStackTrace();
                                                        }
                                                        values.put("end_date", Utility.HIGH_DATE);
                                                        values.put("addition_source", Utility.SERVER);
                                                        getActivity().getContentResolver().update(DbContract.subscription_Entry.CONTENT_URI,
                                                                values, selection, null);
                                                    }
                                                    if (cursor != null) {
                                                        cursor.close();
                                                    }
                                                }
                                            }
                                        }

                                        // Reindexes products and returns RESULT_OK to the caller
                                        // before closing.
                                        if (getActivity() != null) {
                                            Utility.productIndex(getActivity());
                                            getActivity().setResult(Activity.RESULT_OK);
                                            getActivity().finish();
                                        }
                                    }

                                } else {
                                    CheckConstraint.getbuilder(getActivity(), response.body().getMessage());
                                }

                            } else {
                                // HTTP-level failure: the response's status message is shown.
                                CheckConstraint.getbuilder(getActivity(), response.message());
                            }
                        }

                        @Override
                        public void onFailure(Call<UpdateGenralResponse> call, Throwable t) {
                            // Network and JSON parse failures get the connectivity message;
                            // anything else shows the throwable's own message.
                            if (t instanceof IOException || t instanceof JsonSyntaxException) {
                                CheckConstraint.getbuilder(getActivity(), getActivity().getString(R.string.please_connect_to_internet));
                            } else {
                                CheckConstraint.getbuilder(getActivity(), t.getMessage());
                            }
                            Utility.dismissProgressDialog(getActivity(), pd);
                        }
                    });
        }
    }

    /**
     * One local row per product in the request, marked as a local addition. The end date is the
     * open-ended high date unless range mode sent set_as_default 0, in which case the intent's end
     * date is used. Then reindexes products and opens the bill preview.
     */
    private void addSubscription() {

        for (int i = 0; i < getRequest().getProducts().size(); i++) {
            //INSERT SUBSCRIPTION INTO SQLiteDB
            ContentValues values = new ContentValues();
            values.put("customer_id", Customer_ID);
            values.put("start_date", getRequest().getStart_date());
            if (getRequest().getSet_as_default() == 1) {
                values.put("end_date", Utility.HIGH_DATE);
            } else {
                values.put("end_date", getRequest().getEnd_date());
            }
            values.put("product_id", getRequest().getProducts().get(i).getProduct_id());
            values.put("qty", getRequest().getProducts().get(i).getQty());
            values.put("create_timestamp", Utility.getCurrentDateTime());
            values.put("upd_timestamp", Utility.getCurrentDateTime());
            values.put("addition_source", Utility.LOCAL);
            // The insert is skipped once the fragment is detached.
            if (getActivity() != null)
                getActivity().getContentResolver().insert(
                        DbContract.subscription_Entry.CONTENT_URI, values);
        }

        Utility.productIndex(getActivity());
        if (getActivity() != null) {
            Utility.goToBillPreview(getActivity(), Customer_ID, false);
        }
    }

    /**
     * Fetches the customer's subscriptions for the start–end range. Uses its own local progress
     * dialog, separate from the pd field. A null or empty body leaves the subscribed list empty,
     * so every catalogue quantity stays at zero.
     */
    private void getProducts() {
        final ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setMessage(getString(R.string.loadingdot));
        pd.setCancelable(false);
        pd.show();


        Map<String, Object> jsonParams = new HashMap<>();
        // The server expects the server-side customer id, not the local one.
        jsonParams.put("customer_id", Utility.getServerIdCus(Customer_ID));
        jsonParams.put("start_date", startDate);
        jsonParams.put("end_date", endDate);

        UserListService.createService(UserListInterface.class, "application/x.cyrovia.v8+json")
                .getAllSubscriptionOfRange(jsonParams)
                .enqueue(new Callback<List<GetAllSubscriptionResponse>>() {
                    @Override
                    public void onResponse(Call<List<GetAllSubscriptionResponse>> call, Response<List<GetAllSubscriptionResponse>> response) {

                        Utility.dismissProgressDialog(getActivity(), pd);
                        if (response.isSuccessful()) {
                            if (response.body() != null && response.body().size() > 0) {
                                setSubscriptions(response.body());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<List<GetAllSubscriptionResponse>> call, Throwable t) {
                        Utility.dismissProgressDialog(getActivity(), pd);
                        if (t instanceof IOException || t instanceof JsonSyntaxException) {
                            // Network and parse failures show the connectivity message followed by
                            // the exception text.
                            CheckConstraint.getbuilder(getActivity(), getActivity().getString(R.string.please_connect_to_internet) + " " + t.getMessage());
                        } else {
                            CheckConstraint.getbuilder(getActivity(), t.getMessage());
                        }
                    }
                });
    }

    /**
     * Converts server entries into Subscriptions keyed by local product id, so getList can match
     * them against catalogue rows.
     */
    private void setSubscriptions(List<GetAllSubscriptionResponse> subscriptions) {
        // Replaces the list object instead of clearing it, so anything still holding the old
        // public list keeps the old entries.
        subscribedSubscriptions = new ArrayList<>();
        for (GetAllSubscriptionResponse response : subscriptions) {
            Subscriptions mSubscriptions = new Subscriptions();
            // The local id is looked up from the server product id; getList and checkChanges match
            // entries by this local id.
            mSubscriptions.setId(Utility.getProductLocalIdFromServerId(response.getProductId()));
            mSubscriptions.setProductName(response.getName());
            mSubscriptions.setQuantity(response.getQty());
            mSubscriptions.setProductPrice(response.getChannelPrice());
            mSubscriptions.setServerId(response.getProductId());
            mSubscriptions.setServer_id(response.getProductId());
            subscribedSubscriptions.add(mSubscriptions);
        }
        // The baseline is copied before getList runs, so later edits in the adapter are compared
        // against the fetched quantities.
        subscribedSubscriptionsForCompare = Utility.duplicateList(subscribedSubscriptions);
        getList();

        // Updates the cart count again after getList; only getList also sets the activity's count
        // field.
        if(DailyPlanChangeActivity.dailyPlanChangeActivity != null){
            DailyPlanChangeActivity.dailyPlanChangeActivity.addAllItemToCart(subscribedSubscriptions.size());
        }
    }

    public void setpositionMethod(Context context, final int position) {
        // Posted so the scroll starts after the RecyclerView's next layout pass, when the target
        // position can be found.
        rc_products.post(() -> {
            try {
                RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(context) {
                    @Override
                    protected int getVerticalSnapPreference() {
                        // Snaps the target item to the top edge instead of scrolling only until it
                        // becomes visible.
                        return SNAP_TO_START;
                    }
                };
                smoothScroller.setTargetPosition(position);
                // The scroll is skipped if the view or its layout manager is gone by the time the
                // posted task runs.
                if (rc_products != null &&
                        rc_products.getLayoutManager() != null)
                    rc_products.getLayoutManager().startSmoothScroll(smoothScroller);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

}
