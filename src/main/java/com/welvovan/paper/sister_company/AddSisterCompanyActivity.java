/*
 * Collects a new sister company's details from a form, validates them and posts them to the server
 * as a CompanyModel. The add button's listener reads and trims each field and stops at the first
 * required field that fails. Otherwise it hands the filled model to AddCompany. AddCompany shows a
 * non-cancellable progress dialog and queues the request asynchronously. It closes the screen with
 * RESULT_OK when the server reports status code 1, and otherwise shows the server's message or a
 * connectivity message.
 */
package com.welvovan.paper.sister_company;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welvovan.paper.NewsPaper.CheckConstraint;
import com.welvovan.paper.NewsPaper.LocaleHelper;
import com.welvovan.paper.NewsPaper.SharedPreferencesManager;
import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.R;
import com.welvovan.paper.service.UserListInterface;
import com.welvovan.paper.service.UserListService;
import com.google.gson.JsonSyntaxException;
import com.cyrovia.common.model.CompanyModel;
import com.cyrovia.common.model.UpdateGenralResponse;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddSisterCompanyActivity extends AppCompatActivity {

    private TextView tvadd;
    /**
     * Form fields read by the add button. Distributor name, city and state are sent as entered,
     * even when empty, because only company name, mobile, password and address are checked.
     */
    private EditText etpasswordsis,etstatesis,etcitysis,etaddresssis,etmobilesis,etdistributernamesis,etcompanynamesis;
    private LinearLayout ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_sister_company);
        tvadd=findViewById(R.id.tv_add);
        ll=findViewById(R.id.ll);
        etpasswordsis=findViewById(R.id.et_password_sis);
        etstatesis=findViewById(R.id.et_state_sis);
        etcitysis=findViewById(R.id.et_city_sis);
        etaddresssis=findViewById(R.id.et_address_sis);
        etmobilesis=findViewById(R.id.et_mobile_sis);
        etdistributernamesis=findViewById(R.id.et_distributer_name_sis);
        etcompanynamesis=findViewById(R.id.et_company_name_sis);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar()!=null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle(R.string.title_add_company);
        }
        tvadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are trimmed before validation, so a field holding only spaces counts as
                // empty and surrounding spaces never reach the server.
                String companyname=etcompanynamesis.getText().toString().trim();
                String distributername=etdistributernamesis.getText().toString().trim();
                String mobilenumber=etmobilesis.getText().toString().trim();
                String address=etaddresssis.getText().toString().trim();
                String city=etcitysis.getText().toString().trim();
                String state=etstatesis.getText().toString().trim();
                String password=etpasswordsis.getText().toString().trim();


                // The checks run in a fixed order and each returns early, so only the first
                // failing field gets an error message and focus.
                if (companyname.isEmpty()) {
                    etcompanynamesis.setError(getString(R.string.label_enter_name));
                    etcompanynamesis.requestFocus();
                    return;
                }

                if (mobilenumber.isEmpty())
                {
                    etmobilesis.setError(getString(R.string.label_enter_mobile));
                    etmobilesis.requestFocus();
                    return;
                }
                // Length is measured after trimming: "12345" is rejected, "123456" passes, and "
                // 12345 " is rejected because it trims to five characters.
                if (password.length()<6)
                {
                    etpasswordsis.setError(getString(R.string.password_check));
                    etpasswordsis.requestFocus();
                    return;
                }
                if (address.isEmpty())
                {
                    etaddresssis.setError(getString(R.string.label_enter_address));
                    etaddresssis.requestFocus();
                    return;
                }
                CompanyModel cm=new CompanyModel();
                cm.setName(companyname);
                cm.setDistributor_name(distributername);
                cm.setMobile(mobilenumber);
                cm.setAddress(address);
                cm.setCity(city);
                cm.setState(state);
                cm.setPassword(password);
                // Area joins city and state with a comma, so "Pune" and "Maharashtra" give "Pune,
                // Maharashtra". With both left empty it becomes ", ".
                cm.setArea(city+", "+state);

                AddCompany(cm);
            }
        });

    }


    private void AddCompany(CompanyModel cm) {
        // Back presses and outside taps cannot dismiss this dialog, so the form stays blocked
        // until one of the two callbacks dismisses it.
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage(getString(R.string.loadingdot));
        pd.setCancelable(false);
        pd.show();
        SharedPreferencesManager.getSharedString(this, "auth_token");
        UserListInterface createCompanyService = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v4+json");
        Call<UpdateGenralResponse> call = createCompanyService.addCompany(cm);
        // Retrofit's enqueue runs the request off the main thread and delivers onResponse or
        // onFailure back on it, so the callbacks can touch views and finish the activity directly.
        call.enqueue(new Callback<UpdateGenralResponse>() {
            @Override
            public void onResponse(Call<UpdateGenralResponse> call, Response<UpdateGenralResponse> response) {
                Utility.dismissProgressDialog(AddSisterCompanyActivity.this, pd);
                if (response.isSuccessful()) {
                    // Status code 1 is the only success value. Any other code leaves the form open
                    // and shows the message the server put in the body.
                    if (response.body().getStatus_code() == 1) {
                        // RESULT_OK tells a caller that launched this screen for a result that a
                        // company was added. The company list screen also reloads in its own
                        // onResume when it returns to the foreground.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        CheckConstraint.getbuilder(AddSisterCompanyActivity.this, response.body().getMessage());
                    }

                }
            }

            @Override
            public void onFailure(Call<UpdateGenralResponse> call, Throwable t) {
                Utility.dismissProgressDialog(AddSisterCompanyActivity.this, pd);
                // Both network I/O errors and unparsable JSON are reported as a connectivity
                // problem. Any other throwable shows its own message.
                if (t instanceof IOException || t instanceof JsonSyntaxException) {
                    CheckConstraint.getbuilder(AddSisterCompanyActivity.this, getString(R.string.please_connect_to_internet));
                } else {
                    CheckConstraint.getbuilder(AddSisterCompanyActivity.this, t.getMessage());
                }
            }
        });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // The toolbar up arrow enabled in onCreate arrives as android.R.id.home and just closes
        // the form without sending anything.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }
}
