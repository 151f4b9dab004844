/*
 * Records a fixed monthly amount for a customer, either directly in the local content provider or
 * through a server call, depending on the isDefault extra read from the hosting activity's intent.
 * When a last bill date was passed in, the continue button refuses to go on unless the start date
 * is after it. Otherwise it routes default-mode taps to addFixedAmount and the rest to
 * addFixAmountSubscription. addFixedAmount reuses or creates a product for the amount, gives a new
 * product twelve rate rows, adds a subscription row and opens the bill preview.
 * addFixAmountSubscription sends the request built by getFixAmountRequest; on a nonzero status it
 * copies that request's products into local subscription rows, queues the unique SYNC work and
 * finishes the activity.
 */
package com.welvovan.paper.NewUI;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.work.ExistingWorkPolicy;
import androidx.work.WorkManager;

import com.welvovan.paper.MyApplication;
import com.welvovan.paper.NewsPaper.CheckConstraint;
import com.welvovan.paper.NewsPaper.NumberInputFilter;
import com.welvovan.paper.NewsPaper.SharedPreferencesManager;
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
import com.cyrovia.common.model.UpdateGenralResponse;
import com.cyrovia.common.model.UpdateSubscriptionRequest;
import com.cyrovia.common.widget.BaseFragment;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DailyFixAmountFragment extends BaseFragment {

    private View view;
    private Button bt_continue;
    /**
     * Local customer id from the intent; getFixAmountRequest maps it to the server id before
     * sending, while local subscription rows use it as is.
     */
    private int Customer_ID;
    private String customerName, date, startDate, endDate;
    /**
     * isDefault selects local insertion versus the server call; isRangeMode, read from the
     * EXTRA_SUBSCRIPTION_DATA extra, makes getFixAmountRequest send set_as_default 0 instead of 1.
     */
    private boolean isDefault, isRangeMode;
    /**
     * Created afresh on each button press and closed by the refusal, validation and server-reply
     * paths.
     */
    private ProgressDialog pd;
    private EditText etAmount;
    /**
     * Database-format date of the customer's last bill, absent or empty when there is none; a
     * non-empty value must be earlier than startDate for an addition to proceed.
     */
    private String lastBillDate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_fix_amount, null, false);
        TextView txt = view.findViewById(R.id.txt_rs);
        txt.setText(Utility.getCurrencySymbol());

        etAmount = view.findViewById(R.id.et_amount);
        // Typed input is limited by NumberInputFilter(18, 2), whose rules live in that class; the
        // parsing below still guards against empty text and a lone dot.
        etAmount.setFilters(new InputFilter[]{new NumberInputFilter(18, 2)});
        etAmount.setHint(getString(R.string.enter_amount_per_month, Utility.getCurrencySymbol()));
        bt_continue = view.findViewById(R.id.bt_continue);

        // Every extra is read from the hosting activity's intent, so the fragment expects to be
        // shown in an activity started with these extras.
        Customer_ID = getActivity().getIntent().getExtras().getInt(Utility.CUSTOMER_ID);
        customerName = getActivity().getIntent().getExtras().getString("customer_name");
        date = getActivity().getIntent().getExtras().getString("EXTRA_DATE_SEND_TAG");
        startDate = getActivity().getIntent().getExtras().getString("START_DATE_SEND_TAG");
        isDefault = getActivity().getIntent().getExtras().getBoolean("isDefault", false);
        isRangeMode = getActivity().getIntent().getExtras().getBoolean("EXTRA_SUBSCRIPTION_DATA", false);

        endDate = getActivity().getIntent().getExtras().getString("END_DATE_SEND_TAG");
        lastBillDate = getActivity().getIntent().getExtras().getString("LastBillDate");

        // Both modes run the same last-bill-date guard on each tap; only the method called once
        // the guard passes differs.
        bt_continue.setOnClickListener(v -> {
            pd = new ProgressDialog(getActivity());
            pd.setMessage(getString(R.string.loadingdot));
            pd.setCancelable(false);
            pd.show();

            // Agents in default mode get no action: the dialog closes and nothing is written.
            if (isDefault) {
                if (SharedPreferencesManager.isRoleAgent()) {
                    Utility.dismissProgressDialog(getActivity(), pd);
                    return;
                }
                // With no last bill date there is nothing to compare against, so the amount is
                // added straight away.
                if (TextUtils.isEmpty(lastBillDate)) {
                    addFixedAmount();
                } else {
                    DateGeneral dateGeneral = DateGeneral.getDateFromDbDateTime(lastBillDate);
                    DateGeneral dateStartDate = DateGeneral.getDateFromDbDateTime(startDate);

                    // Adding proceeds only when the parsed start date is after the last bill date;
                    // otherwise a warning naming that date is shown instead.
                    if (dateStartDate.after(dateGeneral)) {
                        addFixedAmount();
                    } else {
                        Utility.dismissProgressDialog(getActivity(), pd);
                        String msg = getString(R.string.subscriptionAddWarning);
                        DateGeneral lastBillDt = DateGeneral.getDateFromDbDateTime(lastBillDate);
                        // The warning template holds a #lastBillDate# placeholder, filled with the
                        // UI-formatted date, or with the raw stored string if formatting throws.
                        try {
                            msg = msg.replaceAll("#lastBillDate#", lastBillDt.format_date_ui());
                        } catch (Exception e) {
                            e.printStackTrace();
                            msg = msg.replaceAll("#lastBillDate#", lastBillDate);
                        }
                        CheckConstraint.getbuilder(getActivity(), msg);
                    }
                }
            } else {
                // Non-default mode applies the identical guard but sends the amount to the server
                // instead of writing it locally.
                if (TextUtils.isEmpty(lastBillDate)) {
                    addFixAmountSubscription();
                } else {
                    DateGeneral dateGeneral = DateGeneral.getDateFromDbDateTime(lastBillDate);
                    DateGeneral dateStartDate = DateGeneral.getDateFromDbDateTime(startDate);

                    if (dateStartDate.after(dateGeneral)) {
                        addFixAmountSubscription();
                    } else {
                        Utility.dismissProgressDialog(getActivity(), pd);
                        String msg = getString(R.string.subscriptionAddWarning);
                        DateGeneral lastBillDt = DateGeneral.getDateFromDbDateTime(lastBillDate);
                        try {
                            msg = msg.replaceAll("#lastBillDate#", lastBillDt.format_date_ui());
                        } catch (Exception e) {
                            e.printStackTrace();
                            msg = msg.replaceAll("#lastBillDate#", lastBillDate);
                        }
                        CheckConstraint.getbuilder(getActivity(), msg);
                    }
                }
            }
        });
        return view;
    }

    //add and insert fix amount subscription
    private void addFixedAmount() {
        // The checks short-circuit left to right: empty text and a lone dot are rejected before
        // parseDouble, which would throw on either, and text that parses to zero, such as 0.00, is
        // rejected as well.
        if (TextUtils.isEmpty(etAmount.getText()) || etAmount.getText().toString().equals(".") || Double.parseDouble(etAmount.getText().toString()) == 0) {
            Utility.dismissProgressDialog(getActivity(), pd);
            Toast.makeText(getActivity(), getString(R.string.enterCorrectAmount), Toast.LENGTH_LONG).show();
            etAmount.requestFocus();
            return;
        }
        double amount = Double.parseDouble(etAmount.getText().toString());
        // A non-zero id means a product already exists for this amount and is reused; zero leads
        // to creating a new product below.
        int Product_ID = Utility.getProductIdByAmount(amount);
        // Default mode writes straight to the local provider; any other mode hands over to the
        // server path.
        if (isDefault) {
            if (Product_ID != 0) {
                // Existing product: one subscription row with quantity 1, open-ended through
                // HIGH_DATE and marked as a local addition.
                ContentValues cv = new ContentValues();
                cv.put("customer_id", Customer_ID);
                cv.put("start_date", startDate);
                cv.put("product_id", Product_ID);
                cv.put("qty", 1.0f);
                cv.put("end_date", Utility.HIGH_DATE);
                cv.put("create_timestamp", Utility.getCurrentDateTime());
                cv.put("upd_timestamp", Utility.getCurrentDateTime());
                cv.put("addition_source", Utility.LOCAL);
                if (getActivity() != null) {
                    getActivity().getContentResolver().insert(DbContract.subscription_Entry.CONTENT_URI, cv);
                }
            } else {
                // New product: a product row priced at the amount, with the remaining descriptive
                // and tax columns set to empty strings or zero.
                ContentValues cv = new ContentValues();
                cv.put("product_name", Utility.getProductNameForAmount(amount));
                cv.put("product_desc", "");
                cv.put("create_timestamp", Utility.getCurrentDateTime());
                cv.put("upd_timestamp", Utility.getCurrentDateTime());
                cv.put("addition_source", Utility.LOCAL);
                cv.put("delivery_charge_in_cur", 0);
                cv.put("active_yn", 1);
                cv.put("status_date", Utility.LOW_DATE);
                cv.put("gst", 0);
                cv.put("child_ids", "");
                cv.put("genre", "");
                cv.put("hd_sd", "");
                cv.put("pay_fta", "");
                cv.put("is_bouquet", 0);
                cv.put("channel_price", amount);
                cv.put("product_code", "");
                if (getActivity() != null) {
                    // The provider returns the new row's URI, from which the product id is taken;
                    // the rate rows and the subscription below need this id, so the product insert
                    // has to come first.
                    Uri uri = getActivity().getContentResolver().insert(DbContract.product_Entry.CONTENT_URI, cv);
                    Product_ID = DbContract.product_Entry.getProductIDFromUri(uri);
                }
                List<ContentValues> rateContentList = new ArrayList<>();
                // Twelve rate rows, one per frequency id from 39 (i = 0) to 50 (i = 11), each with
                // bill type 3, the full LOW_DATE to HIGH_DATE range and the amount as rate.
                for (int i = 0; i < 12; i++) {
                    ContentValues rateContentValues = new ContentValues();
                    rateContentValues.put("product_id", Product_ID);
                    rateContentValues.put("start_date", Utility.LOW_DATE);
                    rateContentValues.put("end_date", Utility.HIGH_DATE);
                    rateContentValues.put("create_timestamp", Utility.getCurrentDateTime());
                    rateContentValues.put("upd_timestamp", Utility.getCurrentDateTime());
                    rateContentValues.put("addition_source", Utility.LOCAL);
                    rateContentValues.put("frequency_id", i + 39);
                    rateContentValues.put("product_bill_type_id", 3);
                    rateContentValues.put("rate_amount", amount);
                    rateContentList.add(rateContentValues);
                }
                // Collected into an array so all twelve rows go through a single bulkInsert call.
                ContentValues[] rateContentValuesList = rateContentList.toArray(new ContentValues[rateContentList.size()]);
                if (getActivity() != null)
                    getActivity().getContentResolver().bulkInsert(DbContract.product_rate_Entry.CONTENT_URI, rateContentValuesList);


                // The same subscription row as in the reuse case, now pointing at the newly
                // created product.
                cv = new ContentValues();
                cv.put("customer_id", Customer_ID);
                cv.put("start_date", startDate);
                cv.put("product_id", Product_ID);
                cv.put("qty", 1.0f);
                cv.put("end_date", Utility.HIGH_DATE);
                cv.put("create_timestamp", Utility.getCurrentDateTime());
                cv.put("upd_timestamp", Utility.getCurrentDateTime());
                cv.put("addition_source", Utility.LOCAL);
                if (getActivity() != null) {
                    getActivity().getContentResolver().insert(DbContract.subscription_Entry.CONTENT_URI, cv);
                }
            }
            // productIndex runs once the inserts are done, then the bill preview opens for this
            // customer.
            Utility.productIndex(getActivity());

            Utility.goToBillPreview(getActivity(), Customer_ID, true);
        } else {
            addFixAmountSubscription();
        }


    }

    /**
     * Sends the fixed-amount request to the server and, on success, applies its effects locally
     * and ends the activity.
     */
    private void addFixAmountSubscription() {
        UpdateSubscriptionRequest addFixRequest = getFixAmountRequest();
        // A null request means the amount failed validation; getFixAmountRequest has already shown
        // the toast, so only pd needs closing.
        if (addFixRequest == null) {
            Utility.dismissProgressDialog(getActivity(), pd);
            return;
        }

        // A second, shared progress dialog covers the network call; both callbacks hide it first.
        Utility.showProgressDialog(getActivity(), R.string.wait);
        UserListInterface userListService = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v8+json");
        Call<UpdateGenralResponse> call = userListService.storeFixAmountSubscription(addFixRequest);
        // enqueue runs the call asynchronously, so the callbacks below run later, after the click
        // handler has returned.
        call.enqueue(new Callback<UpdateGenralResponse>() {
            @Override
            public void onResponse(Call<UpdateGenralResponse> call, Response<UpdateGenralResponse> response) {
                Utility.hideProgressDialog();
                // An HTTP success can still carry a refusal: status_code 0 shows the body's
                // message, and any other code is treated as applied.
                if (response.isSuccessful()) {
                    Utility.dismissProgressDialog(getActivity(), pd);
                    if (response.body().getStatus_code() == 0) {
                        CheckConstraint.getbuilder(getActivity(), response.body().getMessage());
                    } else {
                        if (isDefault) {
                            // ExistingWorkPolicy.KEEP leaves an already pending SYNC job in place
                            // instead of replacing it, so repeated saves do not stack syncs.
                            WorkManager.getInstance().enqueueUniqueWork("SYNC", ExistingWorkPolicy.KEEP, MyApplication.getWorkManagerRequest());

                            // In default mode the customer detail screen opens with the id and
                            // name, and this activity closes.
                            Intent intent = new Intent(getActivity(), CustomerDetailNewActivity.class);
                            intent.putExtra(Utility.CUSTOMER_EXTRA_TAG, Customer_ID);
                            intent.putExtra("customer_name", customerName);
                            startActivity(intent);

                            getActivity().finish();
                        } else {
                            // The request is rebuilt from the current field and change list
                            // instead of reusing the one sent, so it reflects the screen state
                            // when the response arrives.
                            UpdateSubscriptionRequest model = getFixAmountRequest();
                            // Local rows are touched only when set_as_default is 1, that is when
                            // isRangeMode was false.
                            if (model.getSet_as_default() == 1) {
                                List<UpdateSubscriptionRequest.products> listProduct = model.getProducts();
                                for (int i = 0; i < listProduct.size(); i++) {
                                    Cursor cursor = null;
                                    UpdateSubscriptionRequest.products productServer = listProduct.get(i);
                                    // Server product ids are translated to local ids;
                                    // SparseIntArray.get returns 0 for an id with no mapping.
                                    SparseIntArray map = new ProductLocalServer().IDServertoLocal(getActivity());
                                    int Product_ID = map.get(productServer.getProduct_id());
                                    // The selection picks this customer's subscription to the
                                    // mapped product and is reused for the updates below.
                                    String selection = "customer_id = " + Customer_ID + " and product_id = " + Product_ID;

                                    if (getActivity() != null) {
                                        cursor = getActivity().getContentResolver().query(DbContract.subscription_Entry.CONTENT_URI,
                                                null,
                                                selection,
                                                null,
                                                null);

                                        DateGeneral date_StartDate = DateGeneral.getDateFromDbDateTime(startDate);

                                        // No existing row: insert one from the request values,
                                        // open-ended and marked as a server addition.
                                        if (cursor.getCount() == 0) {
                                            ContentValues cv = new ContentValues();
                                            cv.put("customer_id", Customer_ID);
                                            cv.put("start_date", startDate);
                                            cv.put("product_id", Product_ID);
                                            cv.put("qty", productServer.getQty());
                                            cv.put("end_date", Utility.HIGH_DATE);
                                            cv.put("create_timestamp", Utility.getCurrentDateTime());
                                            cv.put("upd_timestamp", Utility.getCurrentDateTime());
                                            cv.put("addition_source", Utility.SERVER);
                                            if (getActivity() != null) {
                                                getActivity().getContentResolver().insert(DbContract.subscription_Entry.CONTENT_URI, cv);
                                            }
                                        } else {
                                            // An inactive product ends the existing row on the day
                                            // before the new start date; if the date cannot be
                                            // formatted, no update is made.
                                            if (productServer.getActive_yn() == 0) {
                                                ContentValues cv = new ContentValues();
                                                try {
                                                    cv.put("end_date", date_StartDate.prevDay().format_date_db());
                                                    if (getActivity() != null) {
                                                        getActivity().getContentResolver().update(DbContract.subscription_Entry.CONTENT_URI, cv, selection, null);
                                                    }
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                // An active product reopens the row with the new
                                                // quantity and start date through HIGH_DATE; a
                                                // formatting failure drops start_date from the
                                                // update but the other columns are still written.
                                                ContentValues cv = new ContentValues();
                                                cv.put("qty", productServer.getQty());
                                                try {
                                                    cv.put("start_date", date_StartDate.format_date_db());
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }
                                                cv.put("end_date", Utility.HIGH_DATE);
                                                cv.put("addition_source", Utility.SERVER);
                                                if (getActivity() != null) {
                                                    getActivity().getContentResolver().update(DbContract.subscription_Entry.CONTENT_URI, cv, selection, null);
                                                }
                                            }
                                        }
                                        // The cursor is closed once per product; it is only opened
                                        // when an activity is attached.
                                        if (cursor != null)
                                            cursor.close();
                                    }
                                }
                            }
                            new CustomerLocalServer().IDLocaltoServer(getActivity()).get(Customer_ID);
                            SharedPreferencesManager.getSharedInt(getActivity(), "did");
                            // After the local changes a sync is queued and the activity finishes
                            // with RESULT_OK for its caller.
                            WorkManager.getInstance().enqueueUniqueWork("SYNC", ExistingWorkPolicy.KEEP, MyApplication.getWorkManagerRequest());
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        }
                    }
                } else {
                    // Non-2xx replies show the HTTP status message from the response.
                    Utility.dismissProgressDialog(getActivity(), pd);
                    CheckConstraint.getbuilder(getActivity(), response.message());
                }
            }

            @Override
            public void onFailure(Call<UpdateGenralResponse> call, Throwable t) {
                Utility.hideProgressDialog();
                // Network errors and malformed JSON both surface as the connect-to-internet
                // message; other throwables show their own message.
                if (t instanceof IOException || t instanceof JsonSyntaxException) {
                    CheckConstraint.getbuilder(getActivity(), getActivity().getString(R.string.please_connect_to_internet));
                } else {
                    CheckConstraint.getbuilder(getActivity(), t.getMessage());
                }
                Utility.dismissProgressDialog(getActivity(), pd);
            }
        });
    }

    /**
     * Builds the server request from the change list of DailyPlanAmountFragment's static instance
     * and the typed amount; returns null, after a toast, when the amount is empty, a lone dot or
     * zero.
     */
    private UpdateSubscriptionRequest getFixAmountRequest() {
        UpdateSubscriptionRequest updateSubscriptionRequest = new UpdateSubscriptionRequest();
        // Range mode sends 0, otherwise 1; the success callback reads this value back to decide
        // whether to update local rows.
        updateSubscriptionRequest.setSet_as_default(isRangeMode ? 0 : 1);

        List<UpdateSubscriptionRequest.products> products = new ArrayList<>();
        List<Subscriptions> changeList = new ArrayList<>();
        // With no live DailyPlanAmountFragment the change list stays empty, so the request carries
        // no products entries.
        if (DailyPlanAmountFragment.dailyPlanAmountFragment != null)
            changeList = DailyPlanAmountFragment.dailyPlanAmountFragment.checkChanges(DailyPlanAmountFragment.dailyPlanAmountFragment.adapter.getChangedList());
        SparseIntArray map = new CustomerLocalServer().IDLocaltoServer(getActivity());
        // A customer without a server mapping yields 0 from the SparseIntArray.
        int CustomerServerID = map.get(Customer_ID);
        // Each changed item is sent with active flag 0 and quantity 0; default mode passes the
        // item's getId() where other modes pass its server id.
        for (int i = 0; i < changeList.size(); i++) {
            int isActive = 0;
            float qty = 0.0f;
            if (isDefault) {
                products.add(new UpdateSubscriptionRequest.products(isActive, qty, changeList.get(i).getId(), CustomerServerID, changeList.get(i).getIsBouquet(), changeList.get(i).getServer_id()));
            } else {
                products.add(new UpdateSubscriptionRequest.products(isActive, qty, changeList.get(i).getServer_id(), CustomerServerID, changeList.get(i).getIsBouquet(), changeList.get(i).getServer_id()));
            }
        }

        updateSubscriptionRequest.setProducts(products);
        updateSubscriptionRequest.setStart_date(startDate);
        updateSubscriptionRequest.setEnd_date(endDate);

        // Validation comes after the products list is built, so a rejected amount discards that
        // list; the checks and their order match addFixedAmount.
        if (TextUtils.isEmpty(etAmount.getText()) || etAmount.getText().toString().equals(".") || Double.parseDouble(etAmount.getText().toString()) == 0) {
            Toast.makeText(getActivity(), getString(R.string.enterCorrectAmount), Toast.LENGTH_LONG).show();
            etAmount.requestFocus();
            return null;
        }

        double amount = Double.parseDouble(etAmount.getText().toString());
        Double Amount = amount;
        // The amount's local product id is converted to a server id, and the product name and rate
        // come from the same amount.
        int Product_ID = Utility.getProductIdByAmount(Amount);
        String productName = Utility.getProductNameForAmount(Amount);

        updateSubscriptionRequest.setCustomer_id(CustomerServerID);
        updateSubscriptionRequest.setProduct_id(Utility.getProductServerIdFromLocalId(Product_ID));
        updateSubscriptionRequest.setProduct_name(productName);
        updateSubscriptionRequest.setProduct_rate(amount);
        return updateSubscriptionRequest;
    }
}
