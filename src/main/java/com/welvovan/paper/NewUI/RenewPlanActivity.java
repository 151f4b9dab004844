/*
 * Shows a screen that renews one customer's subscription plan and sends the renewal to a server.
 * Intent extras give the customer, last bill date, billing frequency and balance, from which the
 * renewal and expiry dates are derived. Two cursor loaders load the customer's latest subscription
 * and the product list, and either one ends in getPlanPrice, which sets the GST and total. Text
 * watchers, the spinner and the date picker keep shared fields such as product_id, bill_frequancy,
 * upd_date, discount and total current. Both renew buttons build a RenewModel from those fields,
 * and the payment button also records a local cash payment once the server reports success.
 */
package com.welvovan.paper.NewUI;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.welvovan.paper.NewsPaper.CheckConstraint;
import com.welvovan.paper.NewsPaper.DatePickerFragment;
import com.welvovan.paper.NewsPaper.LocaleHelper;
import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.R;
import com.welvovan.paper.data.DbContract;
import com.welvovan.paper.data.DbHelper;
import com.welvovan.paper.service.UserListInterface;
import com.welvovan.paper.service.UserListService;
import com.welvovan.paper.sync.CustomerLocalServer;
import com.welvovan.paper.sync.ProductLocalServer;
import com.google.gson.JsonSyntaxException;
import com.cyrovia.common.model.DateGeneral;
import com.cyrovia.common.model.RenewModel;
import com.cyrovia.common.model.RenewResponse;
import com.cyrovia.common.model.UpdateGenralResponse;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the loader callback for both cursors and as the date-set listener for the renewal date
 * picker.
 */
public class RenewPlanActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor>,
        DatePickerDialog.OnDateSetListener {
    private static final String TAG = "RenewPlanActivity";
    private int customer_ID;
    private String cust_name;
    private TextView tvcustomerName;
    private String bill_date;
    /**
     * Plan validity in days once onCreate has normalized it; the days field's watcher overwrites
     * it and it is sent as the plan validity.
     */
    private int bill_frequancy;
    /**
     * Previous balance passed in by the caller; it is added to every total and taken back out for
     * the subtotal.
     */
    private double balance_amt;
    private TextView tvcurrentPlan;
    private TextView tvlastduedate;
    /**
     * Whole-number GST percentage, taken from the subscription row and then from the product row
     * in getPlanPrice.
     */
    private int gstPrc;
    /**
     * GST amount, planPriceDouble * gstPrc / 100.
     */
    private double gst;
    private double planPriceDouble;
    /**
     * Amount due, always gst + planPriceDouble + balance_amt - discount; recomputed by
     * getPlanPrice and the discount watcher.
     */
    private double total;
    private Spinner spplans;
    private TextView tvplanprice;
    private TextView tvtotalbal;
    private TextView tvperviousbal;
    private TextView tvgstlabel;
    private TextView tvgstvalue;
    private EditText etdiscount;
    private TextView tvrenewaldate;
    private TextView tvexpiredate;
    private EditText etnumberOfDays;
    private TextView btnrenewWithoutPayment;
    private TextView btnrenewWithPayment;
    private Context mContext = this;
    private Activity mActivity = this;
    private int discount = 0;
    /**
     * True only while the payment button's synchronous performClick runs; api_call copies it
     * before it is reset.
     */
    private boolean withPayment;
    /**
     * One response holder reused by every renewal call and passed to Utility.postExecuteResult.
     */
    private UpdateGenralResponse responseUI = new UpdateGenralResponse();
    /**
     * Helper used only to compute the expiry date; due_date_db holds that expiry in database
     * format and is sent as the due date.
     */
    private DateGeneral due_date = new DateGeneral();
    private String due_date_db = "";
    /**
     * Renewal date that is sent and from which expiry is counted; the picker replaces it.
     */
    private DateGeneral upd_date;
    /**
     * Earliest date the picker offers, fixed at the default renewal date from onCreate.
     */
    private DateGeneral min_date;
    /**
     * onLoadFinished reads index 0 as the id and index 1 as the name.
     */
    private static final String[] PRODUCTLIST_COLUMNS = {
            "_id",
            "product_name",
            "product_desc",
    };
    /**
     * The _id column is qualified with its table because the URI joins tables; onLoadFinished
     * reads index 2 as product id, 6 as name and 7 as GST.
     */
    private static final String[] SUBSCRIPTION_COLUMN = {
            "subscription._id",
            "customer_id",
            "product_id",
            "qty",
            "start_date",
            "end_date",
            "product_name",
            "gst",
    };
    private static final int PRODUCTLIST_LOADER = 0;
    private static final int SUBSCRIPTION_LOADER = 2;
    /**
     * Parallel lists: a spinner position indexes both the name and the local product id.
     */
    private List<String> productList = new ArrayList<>();
    private List<String> productIDList = new ArrayList<>();
    /**
     * Local id of the plan to renew; it stays null until the subscription row or the spinner
     * supplies one, and the renew button refuses to run while it is null.
     */
    private String product_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_renew_plan);
        btnrenewWithPayment = findViewById(R.id.btn_renewWithPayment);
        btnrenewWithoutPayment = findViewById(R.id.btn_renewWithoutPayment);
        tvtotalbal = findViewById(R.id.tv_total_bal);
        tvperviousbal = findViewById(R.id.tv_pervious_bal);
        tvgstvalue = findViewById(R.id.tv_gst_value);
        tvgstlabel = findViewById(R.id.tv_gst_label);
        etdiscount = findViewById(R.id.et_discount);
        tvrenewaldate = findViewById(R.id.tv_renewal_date);
        tvplanprice = findViewById(R.id.tv_plan_price);
        tvexpiredate = findViewById(R.id.tv_expire_date);
        etnumberOfDays = findViewById(R.id.et_numberOfDays);
        spplans = findViewById(R.id.sp_plans);
        tvlastduedate = findViewById(R.id.tv_last_due_date);
        tvcurrentPlan = findViewById(R.id.tv_currentPlan);
        tvcustomerName = findViewById(R.id.tv_customerName);
        Toolbar bar = findViewById(R.id.toolbar);
        setSupportActionBar(bar);
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Renew Plan");
        }
        upd_date = new DateGeneral();
        min_date = new DateGeneral();


        // Without extras, the customer fields keep their defaults and no dates are filled in.
        if(mActivity != null && mActivity.getIntent().getExtras() != null){
            customer_ID = mActivity.getIntent().getExtras().getInt(Utility.CUSTOMER_EXTRA_TAG);
            cust_name = mActivity.getIntent().getStringExtra("customer_name");
            bill_date = mActivity.getIntent().getStringExtra(Utility.BILL_DATE_EXTRA_TAG);
            bill_frequancy = mActivity.getIntent().getExtras().getInt(Utility.BILL_FREQUENCY);
            balance_amt = mActivity.getIntent().getExtras().getDouble(Utility.BAL_AMOUNT);
            tvcustomerName.setText(getString(R.string.customer_name) + ": " + cust_name);
            // A negative frequency counts months; like a frequency of 0 below, each is taken as 30
            // days.
            if (bill_frequancy < 0)
                bill_frequancy = -30 * bill_frequancy;
            if (bill_frequancy != 0) {
                etnumberOfDays.setText(bill_frequancy + "");
            } else {
                bill_frequancy = 30;
                etnumberOfDays.setText("30");
            }
            try {
                // The expiry is bill_frequancy days after the renewal date derived from bill_date.
                due_date_db = due_date.set_noOfDays_date_from_dbformat(
                        Utility.get_next_date_from_dbformat(bill_date), bill_frequancy);
                tvrenewaldate.setText(Utility.format_date_ui_from_db(Utility.get_next_date_from_dbformat(bill_date)));
                tvlastduedate.setText(getString(R.string.last_bill_date) + ": " + Utility.format_date_ui_from_db(bill_date));
                tvexpiredate.setText(Utility.format_date_ui_from_db(due_date_db));
                // The derived renewal date seeds both the picker's lower bound and the date that
                // is sent, so renewing without picking a date uses it.
                String rewaldateDB =Utility.get_next_date_from_dbformat(bill_date) ;
                min_date.setFromDbDate(rewaldateDB);
                upd_date.setFromDbDate(rewaldateDB);

                tvperviousbal.setText(Utility.format_amount_in_cur(balance_amt));

            } catch (ParseException e) {
                e.printStackTrace();
            }


        }

        // Added after the initial setText above, so filling in the default days does not trigger
        // this watcher.
        etnumberOfDays.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.toString().length() > 0) {
                    try {
                        // This updates the displayed and stored due date and the plan validity
                        // that is sent, counting from the renewal date.
                        bill_frequancy = Integer.parseInt(charSequence.toString());
                        due_date_db = due_date.set_noOfDays_date_from_dbformat(
                                upd_date.format_date_db(), bill_frequancy);
                        tvexpiredate.setText(Utility.format_date_ui_from_db(due_date_db));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }else{
                    // On an empty field bill_frequancy keeps its last value, so the expiry shown
                    // stays as it was.
                    Toast.makeText(mContext,getString(R.string.pleaseentervalidnumberofdays),Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Recomputes the total from the stored gst and plan price without querying again; for
        // example plan 100, gst 5, balance 20 and discount 10 give 115.
        etdiscount.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(charSequence.toString().length() > 0){
                    discount = Integer.parseInt(charSequence.toString());
                    total = gst + planPriceDouble + balance_amt - discount;
                    tvtotalbal.setText(Utility.format_amount_in_cur(total));
                }else{
                    // Clearing the field removes the discount from the displayed total and from
                    // the request.
                    discount = 0;
                    total = gst + planPriceDouble + balance_amt;
                    tvtotalbal.setText(Utility.format_amount_in_cur(total));
                }


            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        tvrenewaldate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RenewPlanActivity.this.showDatePickerDialog();

            }
        });

        // Also fires when the loaders call setSelection, so the price follows any programmatic
        // change of plan.
        spplans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The spinner position indexes productIDList, which holds the same order as the
                // adapter's names.
                product_id = productIDList.get(adapterView.getSelectedItemPosition());
                getPlanPrice(product_id);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The loaders may finish in either order; each one tries to select product_id in the
        // spinner, so the plan ends up selected whichever finishes last.
        getSupportLoaderManager().initLoader(SUBSCRIPTION_LOADER, null, this);
        getSupportLoaderManager().initLoader(PRODUCTLIST_LOADER, null, this);

        btnrenewWithPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same renewal as the button without payment; the cash is recorded once the
                // server has renewed.
                withPayment = true;
                // performClick runs the other listener synchronously, so api_call sees withPayment
                // as true and captures it before the next line resets it.
                btnrenewWithoutPayment.performClick();
                withPayment = false;
            }
        });

        btnrenewWithoutPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RenewModel model = new RenewModel();
                CustomerLocalServer customerLocalServer = new CustomerLocalServer();
                ProductLocalServer productLocalServer = new ProductLocalServer();
                if (product_id == null) {
                    Toast.makeText(mContext, R.string.pleaseSelectAtleastOne, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Local customer and product ids are translated to server ids through the maps
                // these helpers return, because the request carries server ids.
                int ii = customerLocalServer.IDLocaltoServer(mContext).get(customer_ID);
                int iii = productLocalServer.IDLocaltoServer(mContext).get(Integer.parseInt(product_id));

                model.setCustomerId(ii);
                model.setDiscount(discount);
                model.setGst(gst);
                model.setPlanPrice(planPriceDouble);
                model.setDueDate(due_date_db);
                model.setPlanValidity(bill_frequancy);
                model.setProductId(String.valueOf(iii));
                try {
                    // If the user never picked a date, upd_date holds the displayed default
                    // renewal date set in onCreate.
                    model.setRenewalDate(upd_date.format_date_db());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                model.setTotal(total);
                // Subtotal leaves out the previous balance: plan 100, gst 5, discount 10 and
                // balance 20 give a total of 115 and a subtotal of 95.
                model.setSubTotal(total-balance_amt);

                api_call(model);


            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarting both loaders makes onLoadFinished run again after returning to the screen, so
        // the plan list and current plan are refreshed.
        getSupportLoaderManager().restartLoader(SUBSCRIPTION_LOADER, null, this);
        getSupportLoaderManager().restartLoader(PRODUCTLIST_LOADER, null, this);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int i, @Nullable Bundle bundle) {
        // Rows are sorted by end_date descending, so the first row is the subscription that ends
        // last.
        if (i == SUBSCRIPTION_LOADER) {
            String sortOrder = "end_date desc , product_name ASC";
            String selection = "customer_id = " + customer_ID;
            return new CursorLoader(mActivity,
                    DbContract.join_Entry.CONTENT_URI_SUBSCRIPTION_WITH_NAME,
                    SUBSCRIPTION_COLUMN,
                    selection,
                    null,
                    sortOrder);
        } else {
            String selection = null;
            String[] args = null;
            // A "searchName" bundle filters products by a substring match; this class always
            // passes null, so every product is listed.
            if (bundle != null) {
                String searchUserName;
                searchUserName = bundle.getString("searchName");
                selection = "product_name LIKE ?";
                args = new String[]{"%" + searchUserName + "%"};
            }
            String sortOrder = "LOWER(product_name) ASC";
            return new CursorLoader(mActivity,
                    DbContract.product_Entry.CONTENT_URI,
                    PRODUCTLIST_COLUMNS,
                    selection,
                    args,
                    sortOrder);
        }


    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        // An empty cursor changes nothing, and getPlanPrice is not called for that loader.
        if (cursor != null && cursor.getCount() > 0) {
            if (loader.getId() == SUBSCRIPTION_LOADER) {
                cursor.moveToFirst();
                // The latest subscription's product becomes the default plan to renew.
                product_id = cursor.getString(2);

                tvcurrentPlan.setText(getString(R.string.currentPlan) + ": " + cursor.getString(6));
                // A provisional GST rate; getPlanPrice replaces it when the product row has a gst
                // value.
                gstPrc = cursor.getInt(7);
                tvgstlabel.setText(getString(R.string.gst) + "(" + cursor.getString(7) + "%)");
                if (productIDList.contains(product_id)) {
                    spplans.setSelection(productIDList.indexOf(product_id));
                }

            } else {
                // Both lists are cleared first because restarted loaders deliver the full list
                // again.
                productIDList.clear();
                productList.clear();
                if (cursor.moveToFirst()) {
                    do {
                        String id = cursor.getString(0);
                        productIDList.add(id);

                        String productname = cursor.getString(1);
                        productList.add(productname);


                    } while (cursor.moveToNext());
                }
                ArrayAdapter adapter = new ArrayAdapter<>(this,R.layout.spinner_layout,productList);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spplans.setAdapter(adapter);
                // If the subscription loader has not set product_id yet, indexOf gives -1 and the
                // subscription loader selects the plan later.
                int position = productIDList.indexOf(product_id);
                spplans.setSelection(position);
            }
            // Both loaders end here. The price is recomputed for product_id.
            getPlanPrice(product_id);
        }

    }



    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {

    }


    /**
     * Looks up the product's rate and GST rate, derives the GST, and resets the total with the
     * discount entered.
     */
    private void getPlanPrice(String prduct_id){
        // If the product row is missing, gstPrc keeps its previous value.
        Cursor gstCursor = DbHelper.instance.getReadableDatabase().rawQuery("SELECT gst FROM product WHERE _id = ?", new String[]{String.valueOf(prduct_id)});
        if (gstCursor.moveToFirst()) {
            gstPrc = gstCursor.getInt(0);
            tvgstlabel.setText(getString(R.string.gst) + "(" + gstCursor.getString(0) + "%)");
        }
        gstCursor.close();
        // Only the first rate row is used; without any row the plan price and GST are zero.
        Cursor cursor = DbHelper.instance.getWritableDatabase()
                .rawQuery("SELECT rate_amount FROM product_rate where product_id = " + prduct_id, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            String planPrice = cursor.getString(cursor.getColumnIndexOrThrow("rate_amount"));
            planPriceDouble = Double.parseDouble(planPrice);
            // For example a rate of 250 at 12% gives a GST of 30.
            gst = planPriceDouble * gstPrc / 100.0;
            tvgstvalue.setText(Utility.format_amount_in_cur(gst));
            tvplanprice.setText(Utility.format_amount_in_cur(planPriceDouble));
            total = gst + planPriceDouble + balance_amt - discount;
            tvtotalbal.setText(Utility.format_amount_in_cur(total));
        } else {
            tvplanprice.setText(Utility.format_amount_in_cur(0.0));
            tvgstvalue.setText(Utility.format_amount_in_cur(0.0));
            planPriceDouble = 0.0;
            gst = 0.0;
            // With no rate the total is just the balance minus the discount.
            total = gst + planPriceDouble + balance_amt - discount;
            tvtotalbal.setText(Utility.format_amount_in_cur(total));
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Passes min_date in database format under MIN_DATE_ARG so the picker can limit the earliest
     * date; the chosen date arrives in onDateSet, which this activity implements.
     */
    private void showDatePickerDialog() {
        DialogFragment newFragment = new DatePickerFragment();
        Bundle args = new Bundle();
        try {
            args.putString(Utility.MIN_DATE_ARG,min_date.format_date_db());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        newFragment.setArguments(args);
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }

    @Override
    public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
        // DatePicker months start at zero, hence the +1 before building the date.
        upd_date = new DateGeneral(i, i1+1, i2);
        try {
            tvrenewaldate.setText(upd_date.format_date_ui());
            // As in onCreate, expiry counts bill_frequancy days from the chosen renewal date.
            due_date_db = due_date.set_noOfDays_date_from_dbformat(
                    upd_date.format_date_db(), bill_frequancy);
            tvexpiredate.setText(Utility.format_date_ui_from_db(due_date_db));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Records a cash payment of the full total locally and clears the customer's balance, after
     * the server has renewed the plan.
     */
    private void RecordPayment(){
        ContentValues payment_value = new ContentValues();
        payment_value.put("customer_id",customer_ID);
        // The full total, balance included, is recorded as both the paid amount and the payment
        // amount, which is why the balance is then set to zero.
        payment_value.put("paid_amount",total);
        payment_value.put("discount",discount);
        payment_value.put("payment_amount",total);
        payment_value.put("mode","CASH");
        payment_value.put("source_name","You");
        payment_value.put("addition_source", Utility.LOCAL);
        payment_value.put("record_timestamp",Utility.getCurrentDateTime());
        payment_value.put("signature",(byte[]) null);

        // The insert returns null when no payment row was created.
        Uri payment_uri = mActivity.getContentResolver().insert(DbContract.payment_Entry.CONTENT_URI, payment_value);

        ContentValues customer_value = new ContentValues();
        customer_value.put("last_payment_amount", total);
        // The balance is cleared because the recorded payment covered it in full.
        customer_value.put("balance_amount", 0);
        customer_value.put("last_payment_timestamp",Utility.getCurrentDateTime());
        customer_value.put("last_payment_mode","CASH");
        customer_value.put("upd_timestamp",Utility.getCurrentDateTime());


        String selection = "_id = " +customer_ID;
        int updatecount = mActivity.getContentResolver().update(DbContract.customer_Entry.CONTENT_URI, customer_value, selection, null);
        // Success is reported only when exactly one customer row changed and the payment insert
        // returned a URI.
        if (updatecount == 1 && payment_uri != null) {
            Toast.makeText(mActivity,R.string.payment_record_success,Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with LocaleHelper.onAttach before the activity uses it, so
        // resources are resolved through the returned context.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    private void api_call(RenewModel model){
        // The dialog stays up until the callback dismisses it on either response or failure.
        final ProgressDialog pd = new ProgressDialog(mContext);
        pd.setMessage(getString(R.string.updating));
        pd.show();
        // The callback runs after withPayment has already been reset, so the flag's value at call
        // time is kept here.
        final boolean recordPayment = withPayment;

        UserListInterface api = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v4+json");
        // Both buttons send to this same endpoint; the payment button differs only in the local
        // payment recorded afterwards.
        Call<RenewResponse> call = api.RenewBill(model,"/api/balance/bill-with-out-payment");
        call.enqueue(new Callback<RenewResponse>() {
            @Override
            public void onResponse(Call<RenewResponse> call, Response<RenewResponse> response) {
                // A non-2xx reply is posted below with its HTTP message and status 0.
                if(response.isSuccessful()){

                    RenewResponse renewResponse = response.body();
                    // A server status code of 1 means the renewal succeeded, and only then is the
                    // cash payment recorded.
                    if(renewResponse.getResponse().getStatusCode() == 1){
                        if (recordPayment)
                            RecordPayment();
                        responseUI.setMessage(renewResponse.getResponse().getMessage());
                        responseUI.setStatus_code(1);
                    }else {
                        responseUI.setMessage(renewResponse.getResponse().getMessage());
                        responseUI.setStatus_code(0);
                    }

                } else {
                    responseUI.setMessage(response.message());
                    responseUI.setStatus_code(0);
                }

                Utility.dismissProgressDialog(mActivity,pd);
                // Every response, successful or not, is passed on through responseUI.
                Utility.postExecuteResult(mContext, mActivity, responseUI);

            }

            @Override
            public void onFailure(Call<RenewResponse> call, Throwable t) {
                // Network I/O errors and unparseable JSON both show the connect-to-internet
                // message; other failures show the throwable's own message, and responseUI is not
                // posted.
                if(t instanceof IOException || t instanceof JsonSyntaxException){
                    CheckConstraint.getbuilder(mContext, mContext.getString(R.string.please_connect_to_internet));
                }else{

                    CheckConstraint.getbuilder(mContext,t.getMessage());
                }
                Utility.dismissProgressDialog(mActivity,pd);

            }
        });

    }
}
