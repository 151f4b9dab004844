/*
 * Lets the user set a monthly delivery charge or discount for one product, sends it to the server
 * and, once the server accepts it, writes the new amount into the local product row.
 * ProductExtraRateFragment loads the current row and hands it back through
 * onExtraRateLoadFinished, which fills the amount field and radio buttons and keeps the data in
 * existingExtraRates. The Save listener builds ExtraRatesUpdateRequest from the field, the radio
 * choice and the month and year spinners. api_call then posts the request asynchronously and
 * reports the outcome through Utility.postExecuteResult. The amount is kept as one signed value:
 * positive for an additional charge, negative for a discount.
 */
package com.welvovan.paper.NewsPaper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welvovan.paper.R;
import com.welvovan.paper.data.DbContract;
import com.welvovan.paper.service.UserListInterface;
import com.welvovan.paper.service.UserListService;
import com.welvovan.paper.sync.ProductExtraInsertRequest;
import com.welvovan.paper.sync.ProductExtrasAtServer;
import com.welvovan.paper.sync.ProductLocalServer;
import com.google.gson.JsonSyntaxException;
import com.cyrovia.common.model.DateGeneral;
import com.cyrovia.common.model.UpdateGenralResponse;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProductExtraRateEdit extends AppCompatActivity implements ProductExtraRateFragment.FragmentExtraRateListener {

    private Context mContext = this;
    private Activity mActivity = this;

    private Spinner sp_month, sp_year;
    private RadioButton rbadditional, rbdiscount;
    private EditText et_del_Charge_month;

    private View viewlastdate;
    private TextView tvLastDateLabel, tvLastDateValue;

    /**
     * Baseline from the fragment, empty until the loader reports; Save compares the new request
     * against it to detect that nothing changed.
     */
    private ProductExtrasAtServer existingExtraRates = new ProductExtrasAtServer();
    /**
     * One request object reused by every save; its product id switches between the local id and
     * the server id during a save and is switched back after a local update.
     */
    private ProductExtraInsertRequest ExtraRatesUpdateRequest = new ProductExtraInsertRequest();
    /**
     * Holds the message and status that the network callback passes to postExecuteResult.
     */
    private UpdateGenralResponse responseUI = new UpdateGenralResponse();
    private DateGeneral upd_date;
    /**
     * Local database _id of the product, read from the launching intent; used for the server-id
     * lookup and for the local row update.
     */
    private int local_pid;
    private Button btn_Save, btn_cancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_extra_rate_edit);

        sp_year = (Spinner) findViewById(R.id.aepr_sp_year_view);
        Toolbar my_toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(my_toolbar);
        if (getSupportActionBar() != null) {

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);

            getSupportActionBar().setTitle(R.string.title_activity_product_extra_rate);

        }

        TextView tv2 = findViewById(R.id.iv_ruppee);
        tv2.setText(Utility.getCurrencySymbol());

        sp_year = (Spinner) findViewById(R.id.aepr_sp_year_view);
        // The launching intent must carry extras with PRODUCT_EXTRA_TAG, because getExtras()
        // returns null when there are none.
        local_pid = getIntent().getExtras().getInt(Utility.PRODUCT_EXTRA_TAG);
        rbadditional = (RadioButton) findViewById(R.id.UCrs);
        rbdiscount = (RadioButton) findViewById(R.id.rb_discount);
        et_del_Charge_month = (EditText) findViewById(R.id.per_et_del_chrg_mnth);
        et_del_Charge_month.setFilters(new InputFilter[]{new NumberInputFilter(18, 2)});
        sp_month = (Spinner) findViewById(R.id.aepr_sp_month_view);
        List<String> list_year = new ArrayList<String>();
        // 31 years, 2010 to 2040 inclusive, so a spinner position equals year minus 2010, which
        // the preselection below relies on.
        int max_year = 2040, min_year = 2010;
        for (int i = min_year; i <= max_year; i++) {
            list_year.add(String.valueOf(i));
        }

        List<String> list = new ArrayList<String>();
        Resources res = getResources();
        String[] frequency = res.getStringArray(R.array.frequency_array);

        int count = 1;
        for (int i = count; i <= 12; i++) {
            // Takes twelve consecutive entries of the frequency array: i = 1 reads position 39 and
            // i = 12 reads position 50, giving spinner positions 0 to 11.
            list.add(frequency[i + 38]);
        }

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, list);

        // Drop down layout style
        dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);

        // attaching data adapter to spinner
        sp_month.setAdapter(dataAdapter);

        ArrayAdapter<String> dataAdapter_year = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, list_year);

        // Drop down layout style
        dataAdapter_year.setDropDownViewResource(android.R.layout.simple_list_item_1);

        // attaching data adapter to spinner
        sp_year.setAdapter(dataAdapter_year);


        viewlastdate = findViewById(R.id.aeper_view_last_date);
        tvLastDateLabel = findViewById(R.id.aeper_last_date_label);
        tvLastDateValue = findViewById(R.id.aeper_last_date_value);
        btn_Save = (Button) findViewById(R.id.btn_save);
        btn_Save.setText(R.string.label_update);
        btn_cancel = findViewById(R.id.btn_cancel);
        DateGeneral calendar = new DateGeneral();
        upd_date = calendar;
        int month = calendar.getMonth();

        // The month is treated as 1-based, so month 3 selects position 2.
        sp_month.setSelection(month - 1);
        int year = calendar.getYear();
        // A year outside the list leaves the spinner on its first position; inside it, 2012
        // selects index 2.
        if (year >= 2010 && year <= 2040) {
            int yearindex = calendar.getYear() - 2010;
            sp_year.setSelection(yearindex);
        }

        btn_Save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Set to the local id first so the no-change comparison below matches
                // existingExtraRates, whose id the fragment also took from the intent.
                ExtraRatesUpdateRequest.setProduct_id(local_pid);
                ProductLocalServer pls = new ProductLocalServer();

                // Maps the local id to the server id; zero means the product has no server id yet,
                // and checkNotzero then stops the save with the not-synced message.
                int pro_server_id = pls.IDLocaltoServer(mContext).get(local_pid);

                String errorMesage = mContext.getString(R.string.sync_not_done);

                if (!CheckConstraint.checkNotzero(mContext, pro_server_id, errorMesage)) {
                    return;
                }
                double del_chrg_month = Utility.getDoublefromEditText(et_del_Charge_month);
                double delivery_fix = 0, delivery_perc = 0, discount_fix = 0, discount_perc = 0;

                // A discount is stored negated: 25 typed with Discount checked becomes -25, which
                // is how onExtraRateLoadFinished reads the sign back.
                if (rbadditional.isChecked()) {
                    delivery_fix = del_chrg_month;
                } else {
                    delivery_fix = del_chrg_month * -1;
                }

                // Only the fixed delivery charge carries a value; the other three parts are sent
                // as 0.
                ExtraRatesUpdateRequest.setDelivery_charge_in_cur(delivery_fix);
                ExtraRatesUpdateRequest.setDelivery_charge_in_perc(delivery_perc);
                ExtraRatesUpdateRequest.setProduct_discount_in_cur(discount_fix);
                ExtraRatesUpdateRequest.setProduct_discount_in_perc(discount_perc);


                // Unchanged values end the save with a notice and send no request.
                if (ExtraRatesUpdateRequest.isequal(existingExtraRates)) {
                    CheckConstraint.getbuilder(mContext, mContext.getString(R.string.nothing_to_update));
                    return;
                }
                // The request carries the server id only after the comparison; onResponse resets
                // it to the local id after a successful save.
                ExtraRatesUpdateRequest.setProduct_id(pro_server_id);

                try {

                    int getyr = Integer.valueOf(sp_year.getSelectedItem().toString());
                    int getm = sp_month.getSelectedItemPosition();
                    // The date is the first day of the chosen month; spinner positions are
                    // 0-based, so position 4 gives month 5.
                    upd_date = new DateGeneral(getyr, getm + 1, 1);
                    ExtraRatesUpdateRequest.setDate(upd_date.format_date_db());
                    // Disabled before the request so repeated taps cannot enqueue duplicates; both
                    // callbacks enable it again.
                    btn_Save.setEnabled(false);
                    api_call();

                } catch (Exception e) {
                    // Any exception here, such as a year that fails to parse, is only printed and
                    // the save is abandoned.
                    e.printStackTrace();
                }
            }
        });
        btn_cancel.setOnClickListener(view -> {
            onBackPressed();
        });
    }

    /**
     * Shows a progress dialog, then enqueues the update with Retrofit, so the result arrives later
     * in one of the two callbacks, and each of them dismisses the dialog.
     */
    private void api_call() {

        final ProgressDialog pd = new ProgressDialog(mContext);
        pd.setMessage(getString(R.string.updating));
        pd.show();


        UserListInterface apiService = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v8+json");
        Call<UpdateGenralResponse> call = apiService.ProductExtrasUpdateServer(ExtraRatesUpdateRequest);
        call.enqueue(new Callback<UpdateGenralResponse>() {
            @Override
            public void onResponse(Call<UpdateGenralResponse> call, Response<UpdateGenralResponse> response) {
                btn_Save.setEnabled(true);
                if (response.isSuccessful()) {
                    UpdateGenralResponse res = response.body();
                    if (res != null) {
                        // Status code 1 is the only value treated as accepted; for any other value
                        // the server's own message is shown.
                        if (res.getStatus_code() == 1) {


                            // connecting to local database.
                            ExtraRatesUpdateRequest.setProduct_id(local_pid);
                            // Only delivery_charge_in_cur is written locally, in the row whose _id
                            // is local_pid; resetting the product id just above lets a later Save
                            // compare against local data again.
                            ContentValues cv = new ContentValues();
                            Uri BASE_URI = DbContract.product_Entry.CONTENT_URI;
                            cv.put("delivery_charge_in_cur", ExtraRatesUpdateRequest.getDelivery_charge_in_cur());
                            String from_cond = "_id=" + local_pid;
                            int rowsupdated = getContentResolver().update(BASE_URI, cv, from_cond, null);

                            // Exactly one row must change; zero or several is reported as a local
                            // storage problem, even though the server has already accepted the
                            // change.
                            if (rowsupdated == 1) {
                                responseUI.setMessage(getString(R.string.details_update_success));
                                responseUI.setStatus_code(1);
                            } else {
                                responseUI.setMessage(getString(R.string.local_storage_issuecon));
                            }

                        } else {
                            responseUI.setMessage(res.getMessage());
                        }
                    } else {
                        responseUI.setMessage(getString(R.string.server_issue));
                    }
                } else {
                    // A non-2xx HTTP response shows the HTTP status message.
                    responseUI.setMessage(response.message());
                }

                // The dialog is closed before the result is shown; every path through onResponse
                // ends in postExecuteResult with responseUI.
                Utility.dismissProgressDialog(mActivity, pd);
                Utility.postExecuteResult(mContext, mActivity, responseUI);

            }

            @Override
            public void onFailure(Call<UpdateGenralResponse> call, Throwable t) {
                btn_Save.setEnabled(true);
                // Network I/O errors and unparsable bodies both get the connect-to-internet
                // prompt, and other throwables show their own message; no result is posted and
                // local data is left as it was.
                if (t instanceof IOException || t instanceof JsonSyntaxException) {
                    CheckConstraint.getbuilder(mContext, mContext.getString(R.string.please_connect_to_internet));
                } else {
                    CheckConstraint.getbuilder(mContext, t.getMessage());
                }
                Utility.dismissProgressDialog(mActivity, pd);

            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The toolbar's up arrow just finishes the activity.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onExtraRateLoadFinished(ProductExtrasAtServer data) {
        // Kept as the baseline for Save's no-change test.
        existingExtraRates = data;
        double del_chrg = 0;

        // The field shows only the magnitude, so -40 appears as 40 with Discount checked; a zero
        // charge leaves the field as it was.
        if (Math.abs(existingExtraRates.getDelivery_charge_in_cur()) != 0) {
            del_chrg = Math.abs(existingExtraRates.getDelivery_charge_in_cur());
            et_del_Charge_month.setText(Utility.fmt(del_chrg));
        }

        // Zero and positive charges check Additional.
        if (existingExtraRates.getDelivery_charge_in_cur() < 0) {
            if (rbdiscount != null)
                rbdiscount.setChecked(true);
        } else {
            if (rbadditional != null)
                rbadditional.setChecked(true);
        }

        if ((existingExtraRates.getStart_date()).equals("")) {
            // no extra rate period yet, hide the last date view
            viewlastdate.setVisibility(View.GONE);
        } else {
            // open-ended period shows its start date, otherwise its end date
            if ((existingExtraRates.getEnd_date()).equals(Utility.HIGH_DATE)) {
                viewlastdate.setVisibility(View.VISIBLE);

                tvLastDateLabel.setText(R.string.label_start_date);
                // A start or end date that fails to parse leaves the value text unchanged,
                // although the label has already been switched.
                try {
                    tvLastDateValue.setText(Utility.format_date_ui_from_db(existingExtraRates.getStart_date()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                viewlastdate.setVisibility(View.VISIBLE);
                tvLastDateLabel.setText(R.string.label_last_end_date);
                try {
                    tvLastDateValue.setText(Utility.format_date_ui_from_db(existingExtraRates.getEnd_date()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context through LocaleHelper.onAttach before any resources are loaded.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
