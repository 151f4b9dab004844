/*
 * Walks the user through a password reset in three steps, tracked in screen_number: enter a mobile
 * number and request a code, type the code, then enter a new password twice. setView shows the
 * field group for the current step. The single submit listener reads the same step to decide which
 * input to validate and which call to make. get_otp_api_call stores the code the server returns in
 * server_otp and moves to the code step, and the typed code is compared locally before the
 * password step opens. set_password_api_call sends the mobile number, code and new password
 * together, and starts LogoutTask on a success status.
 */
package com.welvovan.paper.NewsPaper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welvovan.paper.R;
import com.welvovan.paper.service.UserListInterface;
import com.welvovan.paper.service.UserListService;
import com.google.gson.JsonSyntaxException;
import com.cyrovia.common.model.PasswordReset;
import com.cyrovia.common.model.SendOTP;
import com.cyrovia.common.model.UpdateGenralResponse;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Forgot_Password extends AppCompatActivity {

    private Context mContext = this;
    private Activity mActivity = this;
    /**
     * Step values for screen_number; setView and clickListner branch on exactly these three.
     */
    private static int OTP_REQUEST = 0;
    private static int OTP_SENT = 1;
    private static int OTP_VERIFIED = 2;
    private EditText et_mobile, et_otp, et_password, et_repasssword;
    private View v_mobile, v_otp, v_password, v_repasssword;
    /**
     * Input captured at each step. user_mobile and user_otp are kept so the final reset call can
     * send them again.
     */
    private String user_mobile, user_otp, user_password, user_repassword, server_otp;
    private int screen_number;
    private Button btn_submit;
    /**
     * Resend counter; it starts at 0 and only the resend link increments it.
     */
    private int TRY_NUMBER;
    private TextView tv_resend_otp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(R.string.forgot_password);
        et_mobile = findViewById(R.id.mobile_no);
        et_otp = findViewById(R.id.et_otp);
        et_password = findViewById(R.id.et_password);
        et_repasssword = findViewById(R.id.et_re_password);
        v_mobile = findViewById(R.id.view_mobile);
        v_otp = findViewById(R.id.view_otp);
        v_password = findViewById(R.id.view_password);
        v_repasssword = findViewById(R.id.view_repassword);
        btn_submit = findViewById(R.id.btn_submit);
        tv_resend_otp = findViewById(R.id.resend_otp);
        screen_number = OTP_REQUEST;

        setView();

        btn_submit.setOnClickListener(clickListner);
        // Resends while TRY_NUMBER is 0 or 1, so two resends are allowed (0→1 and 1→2); a third
        // tap only shows the toast. The request reuses user_mobile from the first step.
        tv_resend_otp.setOnClickListener(v -> {
            if (TRY_NUMBER <= 1) {
                TRY_NUMBER++;
                get_otp_api_call();
            } else {
                Toast.makeText(mContext, getString(R.string.someSendingOtp), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Exactly one field group is visible per step, and the submit label changes with it; the
     * resend link appears only on the code step.
     */
    private void setView() {
        if (screen_number == OTP_REQUEST) {
            v_mobile.setVisibility(View.VISIBLE);
            btn_submit.setText(R.string.get_otp);
            v_otp.setVisibility(View.GONE);
            v_password.setVisibility(View.GONE);
            v_repasssword.setVisibility(View.GONE);
            tv_resend_otp.setVisibility(View.GONE);
        } else if (screen_number == OTP_SENT) {
            v_mobile.setVisibility(View.GONE);
            btn_submit.setText(R.string.verify);
            v_otp.setVisibility(View.VISIBLE);
            v_password.setVisibility(View.GONE);
            v_repasssword.setVisibility(View.GONE);
            tv_resend_otp.setVisibility(View.VISIBLE);
        } else if (screen_number == OTP_VERIFIED) {
            v_mobile.setVisibility(View.GONE);
            btn_submit.setText(R.string.Reset);
            v_otp.setVisibility(View.GONE);
            v_password.setVisibility(View.VISIBLE);
            v_repasssword.setVisibility(View.VISIBLE);
            tv_resend_otp.setVisibility(View.GONE);
        }
    }

    /**
     * The progress dialog is local and captured by the callbacks, so each call dismisses its own
     * dialog.
     */
    private void get_otp_api_call() {
        final ProgressDialog pd = new ProgressDialog(mContext);
        pd.setMessage(getString(R.string.updating));
        pd.show();
        SendOTP otp = new SendOTP(user_mobile);

        UserListInterface userListInterface = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v4+json");
        Call<UpdateGenralResponse> otpCall = userListInterface.GetOTP(otp);
        otpCall.enqueue(new Callback<UpdateGenralResponse>() {
            @Override
            public void onResponse(Call<UpdateGenralResponse> call, Response<UpdateGenralResponse> response) {
                // Starts from a failure result (status 0, generic message) and overwrites only
                // what the reply supplies. The object therefore ends with status 0 or 1, and
                // exactly one branch below runs. For example, a 200 reply whose body has status 3
                // keeps status 0 but carries the server's message.
                UpdateGenralResponse updateGenralResponse = new UpdateGenralResponse(0, getString(R.string.issue_received));
                if (response.isSuccessful()) {
                    UpdateGenralResponse result = response.body();
                    if (result != null) {
                        if (result.getStatus_code() == 1) {
                            updateGenralResponse.setStatus_code(1);
                            updateGenralResponse.setMessage(result.getMessage());
                        } else {
                            updateGenralResponse.setMessage(result.getMessage());
                        }
                    } else {
                        // The HTTP status was successful but no body was parsed.
                        updateGenralResponse.setMessage(getString(R.string.server_issue));
                    }
                } else {
                    // For a non-2xx reply, the HTTP reason phrase becomes the message.
                    updateGenralResponse.setMessage(response.message());
                }
                Utility.dismissProgressDialog(mActivity, pd);
                if (updateGenralResponse.getStatus_code() == 1) {
                    // On success the server returns the OTP in the message
                    screen_number = OTP_SENT;
                    setView();
                    server_otp = updateGenralResponse.getMessage();
                } else if (updateGenralResponse.getStatus_code() == 0) {
                    // A failed request, including a resend, replaces any stored code with an empty
                    // string.
                    server_otp = "";
                    Utility.postExecuteResult(mContext, mActivity, updateGenralResponse);
                }
            }

            @Override
            public void onFailure(Call<UpdateGenralResponse> call, Throwable t) {
                // Network and malformed-JSON errors show the connect-to-internet text; any other
                // error shows the throwable's message.
                if (t instanceof IOException || t instanceof JsonSyntaxException) {
                    CheckConstraint.getbuilder(mContext, mContext.getString(R.string.please_connect_to_internet));
                } else {
                    CheckConstraint.getbuilder(mContext,t.getMessage());
                }
                Utility.dismissProgressDialog(mActivity, pd);
            }
        });

    }

    /**
     * Sends the mobile number and typed code from the earlier steps together with the new
     * password.
     */
    private void set_password_api_call() {
        final ProgressDialog pd = new ProgressDialog(mContext);
        pd.setMessage(getString(R.string.updating));
        pd.show();
        PasswordReset passwordReset = new PasswordReset(user_mobile, user_otp, user_password);
        UserListInterface userListInterface = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v4+json");
        Call<UpdateGenralResponse> resetPasswordCall = userListInterface.ResetPwd(passwordReset);
        resetPasswordCall.enqueue(new Callback<UpdateGenralResponse>() {
            @Override
            public void onResponse(Call<UpdateGenralResponse> call, Response<UpdateGenralResponse> response) {
                // Folds the reply into status 0 or 1 the same way get_otp_api_call does.
                UpdateGenralResponse updateGenralResponse = new UpdateGenralResponse(0, getString(R.string.issue_received));
                if (response.isSuccessful()) {
                    UpdateGenralResponse result = response.body();
                    if (result != null) {
                        if (result.getStatus_code() == 1) {
                            updateGenralResponse.setStatus_code(1);
                            updateGenralResponse.setMessage(result.getMessage());
                        } else {
                            updateGenralResponse.setMessage(result.getMessage());
                        }
                    } else {
                        updateGenralResponse.setMessage(getString(R.string.server_issue));
                    }
                } else {
                    updateGenralResponse.setMessage(response.message());
                }
                Utility.dismissProgressDialog(mActivity, pd);
                // The server's message is shown for both outcomes, before any logout starts below.
                Utility.postExecuteResult(mContext, mActivity, updateGenralResponse);
                // Only a changed password signs the user out; a refusal leaves the session and its message.
                if (updateGenralResponse.getStatus_code() == 1) {
                    try {
                        // A new executor is built for each reset: 60 core threads, at most 80,
                        // idle extra threads dropped after 10 seconds, and a queue of up to 80
                        // tasks.
                        LinkedBlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>(80);
                        ThreadPoolExecutor executor = new ThreadPoolExecutor(60, 80, 10,
                                TimeUnit.SECONDS, taskQueue);
                        new LogoutTask(mContext, false, 1).executeOnExecutor(executor);
                        // shutdown() refuses further tasks but lets the already submitted logout
                        // run to completion.
                        executor.shutdown();
                    } catch (Exception e) {
                        // Any exception from creating or submitting the task is printed and
                        // otherwise ignored; the result message has already been shown.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<UpdateGenralResponse> call, Throwable t) {
                if (t instanceof IOException || t instanceof JsonSyntaxException) {
                    CheckConstraint.getbuilder(mContext, mContext.getString(R.string.please_connect_to_internet));
                } else {
                    CheckConstraint.getbuilder(mContext,t.getMessage());
                }
                Utility.dismissProgressDialog(mActivity, pd);
            }
        });
    }

    /**
     * One listener serves every step; the branch on screen_number decides what a tap means.
     */
    private View.OnClickListener clickListner = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (screen_number == OTP_REQUEST) {
                user_mobile = et_mobile.getText().toString();
                // The request goes out only when CheckConstraint.checkUserName accepts the number;
                // user_mobile is updated either way.
                if (CheckConstraint.checkUserName(mContext, user_mobile)) {
                    get_otp_api_call();
                }
            } else if (screen_number == OTP_SENT) {
                user_otp = et_otp.getText().toString();
                // Compared as exact strings with no trimming, so a stray space fails the match and
                // the step stays unchanged.
                if (server_otp.equals(user_otp)) {
                    screen_number = OTP_VERIFIED;
                    setView();
                } else {
                    Toast.makeText(mContext, getString(R.string.otpDidNotMatch), Toast.LENGTH_SHORT).show();
                }

            } else if (screen_number == OTP_VERIFIED) {
                user_password = et_password.getText().toString();
                user_repassword = et_repasssword.getText().toString();
                // The match check runs first, so a mismatch is reported before anything else, and
                // checkPassword runs only on identical entries.
                if (CheckConstraint.checkEqualString(mContext, user_password, user_repassword, getString(R.string.password_match))) {
                    if (CheckConstraint.checkPassword(mContext, user_password)) {
                        set_password_api_call();
                    }
                }
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu items are inflated; returning true only lets the empty menu be displayed.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow ends the flow at any step, and nothing entered is kept.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Replaces the base context with the one LocaleHelper.onAttach returns, before the
        // activity uses it for resources.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
