/*
 * Lets the user change one customer's stored charge amount. A positive value is an additional
 * charge and a negative value is a discount. The embedded fragment loads the current local value
 * and hands it to onExtraRateLoadFinished, which fills the amount field and radio buttons and
 * keeps the object as the baseline for comparison. Save maps the local customer id to its server
 * id and builds a request from the signed amount and the first day of the chosen month. api_call
 * sends the request with Retrofit, and only a server status of 1 leads to the local customer row
 * being updated through the content resolver.
 */
package com.welvovan.paper.NewsPaper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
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
import com.welvovan.paper.sync.CustomerExtraInsertRequest;
import com.welvovan.paper.sync.CustomerExtrasAtServer;
import com.welvovan.paper.sync.CustomerLocalServer;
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

public class CustomerExtraRateEdit extends AppCompatActivity implements CustomerExtraRateFragment.FragmentExtraRateListenerCustomer {

    private Context mContext = this;
    private Activity mActivity = this;
    /**
     * Starts as a new DateGeneral only to preselect the current month and year, and is replaced on
     * each save by the first day of the chosen month.
     */
    private DateGeneral upd_date;
    private EditText et_del_Charge_month;
    private RadioButton rbadditional, rbdiscount;
    private Spinner sp_year, sp_month;
    private View viewlastdate;
    private TextView tvLastDateLabel, tvLastDateValue;
    private Button btn_Save;
    /**
     * Local row id of the customer from the intent extras; it drives the server-id lookup, the
     * comparison with the loaded values and the where clause of the local update.
     */
    private int local_pid;

    /**
     * Replaced by the object the fragment passes in after each load; Save compares the request
     * against it to detect that nothing changed.
     */
    private CustomerExtrasAtServer existingExtraRates = new CustomerExtrasAtServer();
    /**
     * One request object is reused across saves, and its customer id is switched between the local
     * id (for comparison and after success) and the server id (for sending).
     */
    private CustomerExtraInsertRequest ExtraRatesUpdateRequest = new CustomerExtraInsertRequest();
    /**
     * Carries the message and status code handed to Utility.postExecuteResult once a response
     * arrives.
     */
    private UpdateGenralResponse responseUI = new UpdateGenralResponse();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_extra_rate_edit);
        rbadditional = (RadioButton) findViewById(R.id.rb_additional);
        rbdiscount = (RadioButton) findViewById(R.id.rb_discount);
        TextView tv=(TextView)findViewById(R.id.iv_ruppee);
        tv.setText(Utility.getCurrencySymbol());

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(R.string.title_activity_product_extra_rate);
        Bundle extras = getIntent().getExtras();
        // The activity needs the local customer id under CUSTOMER_EXTRA_TAG in its intent extras;
        // the fragment reads the same key.
        this.local_pid = extras.getInt(Utility.CUSTOMER_EXTRA_TAG);

        rbadditional.setText(R.string.delivery_charges);


        et_del_Charge_month = (EditText) findViewById(R.id.per_et_del_chrg_mnth);
        et_del_Charge_month.setFilters(new InputFilter[]{new NumberInputFilter(18, 2)});

        // year and month spinner start
        sp_month = (Spinner) findViewById(R.id.aepr_sp_month_view);
        sp_year = (Spinner) findViewById(R.id.aepr_sp_year_view);

        List<String> years = new ArrayList<String>();
        // 31 years, 2010 to 2040, so a year's spinner position is year minus 2010, which the
        // preselection below relies on.
        for (int i = 2010; i <= 2040; i++) {
            years.add(String.valueOf(i));
        }

        List<String> months = new ArrayList<String>();
        for (int i = 1; i <= 12; i++) {
            String[] entries = this.getResources().getStringArray(R.array.frequency_array);
            // Months come from frequency_array positions 39 to 50 (i + 38 for i = 1..12), so
            // spinner position 0..11 stands for months 1..12.
            months.add(entries[i+38]);
        }

        ArrayAdapter<String> month_dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, months);
        month_dataAdapter
                .setDropDownViewResource(android.R.layout.simple_list_item_1);
        sp_month.setAdapter(month_dataAdapter);

        ArrayAdapter<String> year_dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, years);
        year_dataAdapter
                .setDropDownViewResource(android.R.layout.simple_list_item_1);
        sp_year.setAdapter(year_dataAdapter);

        viewlastdate = findViewById(R.id.aeper_view_last_date);
        tvLastDateLabel = (TextView) findViewById(R.id.aeper_last_date_label);
        tvLastDateValue = (TextView) findViewById(R.id.aeper_last_date_value);
        btn_Save=findViewById(R.id.btn_save);
        btn_Save.setText(R.string.label_update);

        this.upd_date=new DateGeneral();
        int presentMonth=this.upd_date.getMonth();
        // The month value is turned into a 0-based position, e.g. a month value of 3 selects
        // position 2, the third name.
        sp_month.setSelection(presentMonth - 1);
        int presentYear=this.upd_date.getYear();
        // A year outside 2010..2040 is not selected, so the spinner stays at its default first
        // entry, 2010.
        if(presentYear >= 2010 && presentYear <= 2040) {
            sp_year.setSelection(presentYear - 2010);
        }
// update listener here - on button event
        btn_Save.setOnClickListener(view -> {

            // The local id is set first so the request carries the same id as the loaded baseline
            // when the two are compared.
            ExtraRatesUpdateRequest.setCustomer_id(local_pid);
            CustomerLocalServer localServer= new CustomerLocalServer();
            /** this is to get ID at server for the local row */
            int customer_id_at_server = localServer.IDLocaltoServer(mContext).get(local_pid);

            // A server id is checked with the sync-not-done message, and the save goes on only
            // when checkNotzero returns true.
            if(   CheckConstraint.checkNotzero(mContext, customer_id_at_server, getString(R.string.sync_not_done))) {
                double chrg_amt = Utility.getDoublefromEditText(et_del_Charge_month);
                // The sign encodes the choice: entering 50 with the discount button checked stores
                // -50, which onExtraRateLoadFinished later reads back as a discount.
                if (!rbadditional.isChecked()) {
                    chrg_amt = -chrg_amt;
                }
                ExtraRatesUpdateRequest.setDelivery_charge_in_cur(chrg_amt);
                // Unchanged values stop here with a message and no network call.
                if (ExtraRatesUpdateRequest.isequal(existingExtraRates)) {
                    CheckConstraint.getbuilder(mContext, getString(R.string.nothing_to_update));
                } else {
                    // The server expects its own customer id, so the local id is swapped out only
                    // after the comparison.
                    ExtraRatesUpdateRequest.setCustomer_id(customer_id_at_server);
                    try {
                        int selected_year = Integer.valueOf(sp_year.getSelectedItem().toString());
                        int selected_month = sp_month.getSelectedItemPosition();
                        // The date is always day 1 of the chosen month, e.g. month position 4
                        // gives month 5, day 1.
                        upd_date = new DateGeneral(selected_year, selected_month + 1, 1);
                        ExtraRatesUpdateRequest.setDate(upd_date.format_date_db());

                        // The button stays disabled until a callback re-enables it, so a second
                        // tap cannot send a duplicate request; an exception in the year parse or
                        // date formatting happens before this line, so the button stays usable
                        // then.
                        btn_Save.setEnabled(false);
                        api_call();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Shows a progress dialog, sends ExtraRatesUpdateRequest asynchronously and turns the result
     * into a local update plus a message; both callbacks re-enable Save and dismiss the dialog.
     */
    private void api_call() {
        final ProgressDialog pd = new ProgressDialog(mContext);
        pd.setMessage(getString(R.string.updating));
        pd.show();

        final UserListInterface apiService = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v8+json");
        Call<UpdateGenralResponse> call = apiService.CustomerExtrasUpdateServer(this.ExtraRatesUpdateRequest);
        call.enqueue(new Callback<UpdateGenralResponse>() {
            @Override
            public void onResponse(Call<UpdateGenralResponse> call, Response<UpdateGenralResponse> response) {
                // Re-enabled first so every response path, success or not, frees the button.
                btn_Save.setEnabled(true);
                if (response.isSuccessful()) {
//success logic
                    UpdateGenralResponse serverresponse = response.body();
                    if (serverresponse != null) {

                        int response_status_code = serverresponse.getStatus_code();
                        // Only status code 1 counts as success; any other code shows the server's
                        // own message and leaves local data untouched.
                        if (response_status_code == 1) {

                            // The local id is restored so the next save compares against the local
                            // baseline again.
                            ExtraRatesUpdateRequest.setCustomer_id(local_pid);
                            ContentValues values = new ContentValues();
                            // Only the signed amount is written locally; the chosen date goes to
                            // the server alone.
                            values.put("customer_delivery_charge_in_cur", ExtraRatesUpdateRequest.getDelivery_charge_in_cur());

                            Uri rowuri = DbContract.customer_Entry.CONTENT_URI;
                            String where = "_id=" + local_pid;
                            int row_updated = getContentResolver().update(rowuri,values,where,null);
                            // The where clause matches a single _id, so exactly one updated row is
                            // the expected outcome; any other count reports a local storage issue.
                            if(row_updated==1) {
                                responseUI.setMessage(getString(R.string.details_update_success));
                                responseUI.setStatus_code(1);
                            }else{
                                responseUI.setMessage(getString(R.string.local_storage_issuecon));
                            }

                        } else {
                            responseUI.setMessage(serverresponse.getMessage());
                        }
                    } else {
                        responseUI.setMessage(getString(R.string.server_issue));
                    }
                } else {
//not success logic
                    responseUI.setMessage(response.message());
                }
                Utility.dismissProgressDialog(mActivity, pd); //dismiss the dialog no matter success or failure
                Utility.postExecuteResult(mContext, mActivity, responseUI);
            }

            @Override
            public void onFailure(Call<UpdateGenralResponse> call, Throwable t) {
//failure logic
                btn_Save.setEnabled(true);
                // Network and JSON parse failures both show the connect-to-internet message; other
                // throwables show their own message, and responseUI is not used on this path.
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
        // No menu is inflated; returning true only lets the options menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The toolbar's up arrow just closes this screen.
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onExtraRateLoadFinished(CustomerExtrasAtServer tpriceratesobj) {
        // Called after every fragment load, so the baseline always reflects the latest local row.
        this.existingExtraRates = tpriceratesobj;
        // The field is filled only for a nonzero amount and shows the absolute value, while the
        // sign picks the radio button, e.g. -20 shows the Utility.fmt text of 20 with discount
        // checked.
        if(Math.abs(tpriceratesobj.getDelivery_charge_in_cur())!=0) {
            et_del_Charge_month.setText(Utility.fmt(Math.abs(tpriceratesobj.getDelivery_charge_in_cur())));
        }
       if(tpriceratesobj.getDelivery_charge_in_cur()<0){
           rbdiscount.setChecked(true);
        }else{
            rbadditional.setChecked(true);
        }
        // An empty start date hides the date row; the fragment in this package resets the start
        // date to an empty string on each load.
        if(tpriceratesobj.getStart_date().equals("")){
            viewlastdate.setVisibility(View.GONE);
        }else{
            // An end date equal to Utility.HIGH_DATE means the rate is open-ended, so the start
            // date is shown; otherwise the last end date is shown.
            if(tpriceratesobj.getEnd_date().equals(Utility.HIGH_DATE)){ //No end date yet
                viewlastdate.setVisibility(View.VISIBLE);
                tvLastDateLabel.setText(R.string.label_start_date);
                // If the stored date cannot be parsed, the value text keeps whatever it showed
                // before.
                try {
                    String formated_date=Utility.format_date_ui_from_db(tpriceratesobj.getStart_date());
                    tvLastDateValue.setText(formated_date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            else{
                viewlastdate.setVisibility(View.VISIBLE);
                tvLastDateLabel.setText(R.string.label_last_end_date);
                try {
                    String formated_date=Utility.format_date_ui_from_db(tpriceratesobj.getEnd_date());
                    tvLastDateValue.setText(formated_date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is passed through LocaleHelper.onAttach, so resources and strings come
        // from the context it returns.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
