/*
 * Loads five text fields from preferences. Save checks that the account number is filled, shows a
 * progress dialog and posts all five fields to the server. Only a reply with status_code 1 copies
 * the fields back into preferences and closes the screen. Any other result shows a dialog and
 * keeps the form open so it can be corrected.
 */
package com.welvovan.paper.NewsPaper;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cyrovia.common.model.Credentials;
import com.cyrovia.common.model.UpdateGenralResponse;
import com.welvovan.paper.R;
import com.welvovan.paper.service.UserListInterface;
import com.welvovan.paper.service.UserListService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Edits the bank account and UPI details that customer payment links pay into. The saved values
 * go to the server and, once it accepts them, to the preferences with "cred" set to 1.
 */
public class CredentialsActivity extends AppCompatActivity {
    /**
     * Index order is the contract: entry i pairs with ids[i] in onCreate and with argument i of
     * the Credentials constructor; index 1 is the account number.
     */
    private static final String[] PREF_KEYS = {SharedPreferencesManager.KEY_BANK_ACC_NAME, SharedPreferencesManager.KEY_BANK_ACC_NO,
            SharedPreferencesManager.KEY_BANK_IFSC, SharedPreferencesManager.KEY_PAYTM, SharedPreferencesManager.KEY_VPA};
    /**
     * Empty until onCreate fills it, so text(i) must not be called earlier.
     */
    private final EditText[] fields = new EditText[PREF_KEYS.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credentials);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.bank_account_detail);
        // Must keep the same length and order as PREF_KEYS, or fields get loaded from and saved to
        // the wrong keys.
        int[] ids = {R.id.et_acc_name, R.id.et_acc_no, R.id.et_ifsc, R.id.et_paytm, R.id.et_vpa};
        for (int i = 0; i < ids.length; i++) {
            fields[i] = findViewById(ids[i]);
            fields[i].setText(SharedPreferencesManager.getSharedString(this, PREF_KEYS[i]));
        }
        findViewById(R.id.btn_save).setOnClickListener(v -> save());
    }

    /**
     * Trimmed at both ends, so a field holding only spaces counts as empty.
     */
    private String text(int i) {
        return fields[i].getText().toString().trim();
    }

    private void save() {
        // The account number is the only field checked. When checkEmpty returns false, nothing is
        // sent and no dialog appears.
        if (!CheckConstraint.checkEmpty(this, text(1), getString(R.string.account_number)))
            return;
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage(getString(R.string.updating));
        pd.show();
        // Arguments follow PREF_KEYS order, fields 0 to 4.
        Credentials credentials = new Credentials(text(0), text(1), text(2), text(3), text(4));
        UserListService.createService(UserListInterface.class, "application/x.cyrovia.v4+json").UpdateCredentialsNew(credentials)
                .enqueue(new Callback<UpdateGenralResponse>() {
                    @Override
                    public void onResponse(Call<UpdateGenralResponse> call, Response<UpdateGenralResponse> response) {
                        // Dismissed first on every reply path, so the error dialog does not open
                        // under it.
                        Utility.dismissProgressDialog(CredentialsActivity.this, pd);
                        // Success needs an HTTP success code, a body and status_code 1. An HTTP
                        // error without a body falls through to the generic message.
                        if (response.isSuccessful() && response.body() != null && response.body().getStatus_code() == 1) {
                            // The fields are read again when the reply arrives, so edits made
                            // while the request was running are what get stored.
                            for (int i = 0; i < PREF_KEYS.length; i++)
                                SharedPreferencesManager.setSharedString(CredentialsActivity.this, PREF_KEYS[i], text(i));
                            // Set only after all five values are written.
                            SharedPreferencesManager.setSharedInt(CredentialsActivity.this, SharedPreferencesManager.KEY_CREDENTIAL, 1);
                            Toast.makeText(CredentialsActivity.this, R.string.details_update_success, Toast.LENGTH_SHORT).show();
                            // Closes only on success; every error path leaves the form open.
                            finish();
                        } else {
                            // Shows the server's own message when there is a body, otherwise a
                            // generic one.
                            CheckConstraint.getbuilder(CredentialsActivity.this, response.body() != null
                                    ? response.body().getMessage() : getString(R.string.somethingWentWrong));
                        }
                    }

                    @Override
                    public void onFailure(Call<UpdateGenralResponse> call, Throwable t) {
                        // Reached when no response arrives at all; it always shows the connection
                        // message.
                        Utility.dismissProgressDialog(CredentialsActivity.this, pd);
                        CheckConstraint.getbuilder(CredentialsActivity.this, getString(R.string.please_connect_to_internet));
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the form without saving.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Applies the stored language to this form's resources.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
