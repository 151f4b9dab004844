/*
 * Lets the user set a new password for one agent, which arrives as a serializable extra on the
 * launching intent. onCreate binds the two password fields and the reset button and reads the
 * agent; a tap on the button runs resetPassword. resetPassword checks the fields locally, then
 * sends the agent id and new password in one asynchronous request while a non-cancelable progress
 * dialog blocks the screen. A successful response with status code 1 returns RESULT_OK to the
 * caller and closes the activity; a failed call shows a connectivity message or the throwable's
 * own message.
 */
package com.welvovan.paper.ManageAgent;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welvovan.paper.NewsPaper.CheckConstraint;
import com.welvovan.paper.NewsPaper.LocaleHelper;
import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.R;
import com.welvovan.paper.service.UserListInterface;
import com.welvovan.paper.service.UserListService;
import com.google.gson.JsonSyntaxException;
import com.cyrovia.common.model.AgentModel;
import com.cyrovia.common.model.UpdateGenralResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResetPasswordActivity extends AppCompatActivity {

    /**
     * Read once in onCreate; only its id goes into the request.
     */
    private AgentModel agent;
    private Button btreset;
    private EditText tvcpassword, tvpassword;
    /**
     * Created anew on each valid submit and dismissed in both callback paths.
     */
    private ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);

        btreset = findViewById(R.id.bt_reset);
        tvcpassword = findViewById(R.id.tv_cpassword);
        tvpassword = findViewById(R.id.tv_password);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(R.string.agent_list);

        // getExtras() is not null-checked, so the activity has to be started with an AgentModel
        // extra under Utility.CUSTOMER_EXTRA_TAG.
        agent = (AgentModel) getIntent().getExtras().getSerializable(Utility.CUSTOMER_EXTRA_TAG);

        btreset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                resetPassword();

            }
        });
    }

    /**
     * Checks run in order and stop at the first failure: fewer than 6 characters, e.g. 5, shows
     * password_check; otherwise a confirmation that differs even by case shows password_match. The
     * request is sent only when both checks pass.
     */
    private void resetPassword() {

        if (TextUtils.isEmpty(tvpassword.getText()) || tvpassword.getText().length() < 6) {
            tvpassword.setError(getString(R.string.password_check));
            tvpassword.requestFocus();
        } else {
            if (!tvpassword.getText().toString().equals(tvcpassword.getText().toString())) {

                tvcpassword.setError(getString(R.string.password_match));
                tvpassword.requestFocus();
            } else {

                pd = new ProgressDialog(this);
                pd.setMessage(getString(R.string.loadingdot));
                pd.setCancelable(false);
                pd.show();

                // The second argument is a media type string handed to the service factory along
                // with the interface.
                UserListInterface uli = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v4+json");

                // The body is a two-entry map holding the agent's id and the new password text as
                // typed.
                Map<String, Object> bodyMap = new HashMap<>();
                bodyMap.put("id", agent.getId());
                bodyMap.put("password", tvpassword.getText().toString());


                uli.resetAgentPassword(bodyMap).enqueue(new Callback<UpdateGenralResponse>() {
                    @Override
                    public void onResponse(Call<UpdateGenralResponse> call, Response<UpdateGenralResponse> response) {
                        // Dismissed before the status check, so the dialog closes whatever the
                        // response says.
                        Utility.dismissProgressDialog(ResetPasswordActivity.this, pd);

                        // Success needs both an HTTP 2xx response and a body status_code of 1; any
                        // other response only closes the dialog and leaves the screen open for
                        // another try.
                        if (response.isSuccessful() && response.body().getStatus_code() == 1) {
                            setResult(RESULT_OK);
                            finish();
                        }

                    }

                    @Override
                    public void onFailure(Call<UpdateGenralResponse> call, Throwable t) {

                        Utility.dismissProgressDialog(ResetPasswordActivity.this, pd);
                        // IOException covers connection problems and JsonSyntaxException a body
                        // that could not be parsed; both get the same please-connect message.
                        if (t instanceof IOException || t instanceof JsonSyntaxException) {
                            CheckConstraint.getbuilder(ResetPasswordActivity.this, getString(R.string.please_connect_to_internet));
                        } else {
                            CheckConstraint.getbuilder(ResetPasswordActivity.this, t.getMessage());
                        }
                    }
                });

            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow acts like the back button.
        if (id == android.R.id.home) {
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context so this activity's resources resolve in the locale that
        // LocaleHelper returns.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }
}
