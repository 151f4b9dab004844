/*
 * Shows a user's nominee details and saves changes to them. On creation it binds the inputs, fills
 * the relation spinner from a string array resource and starts an asynchronous profile fetch. A
 * successful fetch copies the rest of the profile into the shared updateProfile object and
 * pre-fills the nominee inputs. Save copies the typed nominee values and the spinner choice into
 * that same object and sends it whole, so the update carries whatever profile fields the fetch has
 * already copied in. The relation field is kept current by the spinner listener and checked
 * against the placeholder entry before anything is sent.
 */
package com.welvovan.paper.NewUI;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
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
import com.cyrovia.common.model.GetRequest;
import com.cyrovia.common.model.ProfileModelNew.Data;
import com.cyrovia.common.model.ProfileModelNew.ProfileModelNew;
import com.cyrovia.common.model.UpdateGenralResponse;
import com.cyrovia.common.model.UpdateProfile.UpdateProfile;
import com.cyrovia.common.util.RippleView;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NomineeActivity extends AppCompatActivity {

    private EditText  et_nominee_name, et_number, et_address;

    private Spinner sp_relation;
    /**
     * Holds the trimmed text of the current spinner selection; only the spinner listener writes
     * it, and the save handler reads it.
     */
    private String relation = "";
    private RippleView btn_save;
    /**
     * The activity itself serves as the Context for toasts, preferences and dialogs in the
     * callbacks.
     */
    private Context context = this;
    private ArrayAdapter adapter;
    /**
     * One response object is reused for every save; each callback fills in its message before
     * handing it to Utility.postExecuteResult.
     */
    private UpdateGenralResponse  responseUI = new UpdateGenralResponse();
    /**
     * Request body shared by the fetch callback, which fills the general profile fields, and the
     * save handler, which fills the nominee fields.
     */
    private UpdateProfile         updateProfile = new UpdateProfile();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nominee);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.nominee_details);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        et_nominee_name = (EditText) findViewById(R.id.et_nominee_name);
        et_number = (EditText) findViewById(R.id.et_number);
        et_address = (EditText) findViewById(R.id.et_address);
        sp_relation = (Spinner) findViewById(R.id.sp_relation);
        btn_save = (RippleView) findViewById(R.id.btn_save);

        // Create an ArrayAdapter using the string array and a default spinner layout
        adapter = ArrayAdapter.createFromResource(this,
                R.array.relation, android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        sp_relation.setAdapter(adapter);

        // Asynchronous: the nominee inputs and spinner are filled only when the response arrives,
        // after the listeners below are attached.
        getProfileDetails();

        sp_relation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                relation = sp_relation.getSelectedItem().toString().trim();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String nomineeName = et_nominee_name.getText().toString().trim();
                String nomineeMobile = et_number.getText().toString().trim();
                String nomineeAddress = et_address.getText().toString().trim();

                // Only the placeholder relation is rejected, compared ignoring case; name, mobile
                // and address are sent as typed, even when empty.
                if (relation.equalsIgnoreCase("Select relation")){
                    Toast.makeText(context, getString(R.string.pleaseSelectRelationshipWithNominee), Toast.LENGTH_LONG).show();
                } else {
                    updateProfile.setNomineeName(nomineeName);
                    updateProfile.setNomineeMobile(nomineeMobile);
                    updateProfile.setNomineeAddress(nomineeAddress);
                    updateProfile.setNomineeRelation(relation);
                    // Sends updateProfile with the nominee values set just above.
                    UpdateNomineeDetails();
                }
            }
        });

    }

    /**
     * Fetches the profile behind a blocking progress dialog. On success it copies the general
     * fields into updateProfile so a later save sends them back, and it shows the stored nominee
     * values. Failures are reported in a dialog.
     */
    private void getProfileDetails() {
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage(getString(R.string.loadingdot));
        // Not cancelable, so the screen cannot be used until a callback dismisses it.
        pd.setCancelable(false);
        pd.show();

        String auth_token = SharedPreferencesManager.getSharedString(this, "auth_token");
        GetRequest GetRequest = new GetRequest(0);
        // The second argument is the versioned media type string handed to the service factory.
        UserListInterface SA = UserListService.createService(UserListInterface.class,
                "application/x.newsapp.v6+json");

        Call<ProfileModelNew> call = SA.FetchProfile(GetRequest);
        call.enqueue(new Callback<ProfileModelNew>() {
            @Override
            public void onResponse(Call<ProfileModelNew> call, Response<ProfileModelNew> response) {
                // The dialog is dismissed first, in both callbacks, before the result is
                // inspected.
                Utility.dismissProgressDialog(NomineeActivity.this, pd);
                // isSuccessful is tested first, so the body is read only for a successful
                // response. When data is missing, nothing is filled in and the inputs stay blank.
                if (response.isSuccessful() && response.body().getData() != null) {
                    // Saves the chat restore id from the profile into shared preferences under
                    // Utility.FRESH_CHAT_RESTORE_ID.
                    SharedPreferencesManager.setSharedString(NomineeActivity.this, Utility.FRESH_CHAT_RESTORE_ID, response.body().getData().getFreshChatRestoreId());

                    Data data = response.body().getData();
                    updateProfile.setAddress(data.getAddress());
                    updateProfile.setBillFrequency(data.getBillFrequency());
                    updateProfile.setBillType(data.getBillType());
                    updateProfile.setDistributorName(data.getDistributorName());
                    updateProfile.setGenerateBill(data.getGenerateBill());
                    updateProfile.setGstType(data.getGstType());
                    updateProfile.setName(data.getName());
                    updateProfile.setPaytm(String.valueOf(data.getPaytm()));
                    updateProfile.setSendMsg(data.getSendMsg());
                    updateProfile.setSignatureText(data.getSignatureText());
                    updateProfile.setSendMsg(data.getSendMsg());
                    updateProfile.setVendorGstNo(data.getVendorGstNo());
                    updateProfile.setVpa(data.getVpa());
                    updateProfile.setOfficeContactNo(data.getOfficeContactNo());
                    updateProfile.setLatLng(data.getLatLng());
                    updateProfile.setState(data.getState());
                    updateProfile.setPincode(data.getPincode());
                    updateProfile.setOfficeTiming(data.getOfficeTiming());

                    final String nominee_name = response.body().getData().getNomineeName();
                    final String nominee_mobile = response.body().getData().getNomineeMobile();
                    final String nominee_address = response.body().getData().getNomineeAddress();
                    final String nominee_relation = response.body().getData().getNomineeRelation();

                    et_nominee_name.setText(nominee_name);
                    et_number.setText(nominee_mobile);
                    et_address.setText(nominee_address);
                    // ArrayAdapter.getPosition returns -1 when the stored relation is null or is
                    // not one of the array entries.
                    sp_relation.setSelection(adapter.getPosition(nominee_relation));
                }
            }

            @Override
            public void onFailure(Call<ProfileModelNew> call, Throwable t) {
                Utility.dismissProgressDialog(NomineeActivity.this, pd);
                // Both a network IOException and an unparsable body (JsonSyntaxException) produce
                // the same connect-to-internet message; any other error shows its own message.
                if (t instanceof IOException || t instanceof JsonSyntaxException) {
                    CheckConstraint.getbuilder(NomineeActivity.this, getString(R.string.please_connect_to_internet));
                } else {
                    CheckConstraint.getbuilder(NomineeActivity.this, t.getMessage());
                }
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow closes this screen.
            case android.R.id.home:
                NomineeActivity.this.finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped by LocaleHelper before super sees it, so resources load in
        // the locale it selects.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * Sends updateProfile behind a progress dialog. If no auth token is stored, it skips the
     * request and shows the token-expiry dialog instead. Otherwise the server result is turned
     * into a message on responseUI and shown through Utility.postExecuteResult.
     */
    private void UpdateNomineeDetails() {
        final ProgressDialog pd = new ProgressDialog(NomineeActivity.this);
        pd.setMessage(getString(R.string.updating));
        pd.show();

        UserListInterface UA = UserListService.createService(UserListInterface.class, "application/x.newsapp.v6+json");
        // The token defaults to "" when none is stored, so the check below covers a missing token.
        String auth_token = SharedPreferencesManager.getSharedString(context, "auth_token", "");

        if (auth_token.equals("")) {
            Utility.dismissProgressDialog(NomineeActivity.this, pd);
            Utility.showTokenExpirynDialog(NomineeActivity.this, context, 0);
        } else {
            Call<UpdateGenralResponse> call = UA.UpdateAccountDetailNew(updateProfile);
            call.enqueue(new Callback<UpdateGenralResponse>() {
                @Override
                public void onResponse(Call<UpdateGenralResponse> call, Response<UpdateGenralResponse> response) {
                    if (response.isSuccessful()) {
                        // A status_code of 1 counts as success and shows the localized success
                        // text; any other code shows the server's own message.
                        if (response.body().getStatus_code() == 1) {
                            responseUI.setMessage(getString(R.string.details_update_success));
                            responseUI.setStatus_code(1);
                        } else {
                            responseUI.setMessage(response.body().getMessage());
                        }
                    } else {
                        // For an HTTP error, the status message from the response is shown.
                        responseUI.setMessage(response.message());
                    }

                    Utility.dismissProgressDialog(NomineeActivity.this, pd);
                    Utility.postExecuteResult(context, NomineeActivity.this, responseUI);
                }

                @Override
                public void onFailure(Call<UpdateGenralResponse> call, Throwable t) {
                    if (t instanceof IOException || t instanceof JsonSyntaxException) {
                        CheckConstraint.getbuilder(context, context.getString(R.string.please_connect_to_internet));
                    } else {
                        CheckConstraint.getbuilder(context, t.getMessage());
                    }

                    // On failure, the dialog is dismissed only after the error dialog has been
                    // requested.
                    Utility.dismissProgressDialog(NomineeActivity.this, pd);
                }
            });
        }
    }

}
