/*
 * Lets the user edit reminder-message settings (display name, number, signature text, balance or
 * payment reminder), tax type, bill type and frequency, and which date drives date-range listings,
 * then saves them to the server and to local preferences. onCreate loads stored values from
 * SharedPreferencesManager into the int fields and widgets, wires listeners that keep gstType,
 * billType, billDays and isGenerate in step with the UI, and starts a profile fetch. The save
 * button calls api_call, which builds a request from those fields and widgets and, only when the
 * server answers with status code 1, writes the same values back to preferences. Edits to the
 * signature field re-render two preview messages built from sample strings.
 */
package com.welvovan.paper.NewsPaper;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.welvovan.paper.R;
import com.welvovan.paper.service.UserListInterface;
import com.welvovan.paper.service.UserListService;
import com.google.gson.JsonSyntaxException;
import com.cyrovia.common.model.BhimPaytmModel;
import com.cyrovia.common.model.GetRequest;
import com.cyrovia.common.model.ProfileModelNew.Data;
import com.cyrovia.common.model.ProfileModelNew.ProfileModelNew;
import com.cyrovia.common.model.UpdateGenralResponse;
import com.cyrovia.common.model.UpdateProfile.UpdateProfile;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserSettingActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private EditText et_sig_text, et_pref_mobile, et_pref_name;
    private TextView tv_balance_msg, tv_payment_msg;
    private AppCompatButton btn_save;
    private FrameLayout fl_billingFreq, fl_gstType;
    private ScrollView scrollView;
    private SwitchCompat aSwitch;
    /**
     * One result object reused across saves; each update response sets its message and it is then
     * handed to Utility.postExecuteResult.
     */
    private UpdateGenralResponse responseUI = new UpdateGenralResponse();
    private String s_cust_name, s_last_bill_date, s_last_payment_amt, s_last_payment_date, s_outstanding_amt,
            prev_sig_text;
    /**
     * Re-renders both the balance and the payment previews with the whole current signature after
     * every edit; it is attached only after the stored signature has been put into the field.
     */
    private TextWatcher onSignatureTextChanged = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            setBalanceText(s.toString());
            setPaymentText(s.toString());
        }
    };
    /**
     * Tax choice as sent to the server: 1 for the CSGST button, 2 for the IGST button, 0 for no
     * tax, matching the mapping in setupGSTType.
     */
    private int gstType = 0;

    private RadioButton rb_createDate, rb_recordDate;

    /**
     * billDays packs the frequency into one int: a positive value is a custom number of days, a
     * negative value is a number of months (-3 means every 3 months) and 0 means monthly. billType
     * is 1 for prepaid and 0 for postpaid; isGenerate is 1 or 0 and is forced to 0 for postpaid.
     */
    private int billDays, billType, isGenerate, automaticBilling = 0;

    public MarshMallowPermission marshMallowPermission;
    /**
     * Filled from the fetched profile in getProfileDetails.
     */
    private UpdateProfile updateProfile = new UpdateProfile();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_setting);


        toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);

            getSupportActionBar().setTitle(R.string.user_setting);
        }


        // Three scroll calls so the form opens at its top.
        scrollView = findViewById(R.id.scrollView);
        scrollView.scrollTo(0, 0);
        scrollView.pageScroll(View.FOCUS_UP);
        scrollView.smoothScrollTo(0, 0);

        btn_save = findViewById(R.id.btn_save);
        btn_save.setText(getString(R.string.label_update));
        fl_billingFreq = findViewById(R.id.fl_billingFreq);
        fl_gstType = findViewById(R.id.fl_gstType);
        et_sig_text = findViewById(R.id.et_sig_text);
        et_pref_mobile = findViewById(R.id.et_pref_mobile);
        et_pref_name = findViewById(R.id.et_pref_name);
        tv_balance_msg = findViewById(R.id.tv_balance_msg_display);
        tv_payment_msg = findViewById(R.id.tv_payment_msg_display);
        aSwitch = findViewById(R.id.aswitch);


        // Shows a non-cancelable loading dialog and fetches the profile while the rest of onCreate
        // keeps setting up the form.
        getProfileDetails();


        // Checked shows only the balance preview, unchecked only the payment preview. The listener
        // is attached before setToggleButton, so the stored value updates visibility too, though
        // only if setChecked actually changes the state.
        aSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                tv_payment_msg.setVisibility(View.GONE);
                tv_balance_msg.setVisibility(View.VISIBLE);
            } else {
                tv_balance_msg.setVisibility(View.GONE);
                tv_payment_msg.setVisibility(View.VISIBLE);
            }
        });


        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled until a callback of the update request re-enables it, so repeated taps
                // cannot send overlapping updates; false means no full billing update flag is
                // sent.
                btn_save.setEnabled(false);
                api_call(false);
            }
        });

        // These stored values must be read before the three setup calls below, since each of them
        // picks its initially checked button from these fields.
        billType = SharedPreferencesManager.getSharedInt(this, "bill_type", 0);
        billDays = SharedPreferencesManager.getSharedInt(this, "bill_frequency", 0);
        gstType = SharedPreferencesManager.getSharedInt(this, "gst_type", 0);
        isGenerate = SharedPreferencesManager.getSharedInt(this, "generate_bill", 0);
        setupGSTType();
        setUpUiForBillType();
        setUpUiForBillFrequency();

        // Hides the tax and billing-frequency sections after they are set up; their values are
        // still read and sent by api_call.
        SetupRole();


        // Display name and number come from SharedPreferencesManager getters, the signature from
        // the raw preference, empty when never saved.
        String auto_msg_message = SharedPreferencesManager.getSmsDisplayName(), auto_dis_no = SharedPreferencesManager.getSmsDisplayNumber();
        prev_sig_text = SharedPreferencesManager.getSharedPreferences(this).getString("sig_text", "");

        // Balance message is the default when no reminder type has been stored.
        setToggleButton(SharedPreferencesManager.getSharedInt(this, "reminder_message_type", SharedPreferencesManager.VALUE_BALANCE_MESSAGE));

        et_pref_name.setText(auto_msg_message);
        et_pref_mobile.setText(auto_dis_no);
        et_sig_text.setText(prev_sig_text);
        // Added after setText so filling the stored signature does not fire it before the sample
        // strings below are assigned.
        et_sig_text.addTextChangedListener(onSignatureTextChanged);
        s_cust_name = getString(R.string.Sample_bill_name);
        s_last_bill_date = getString(R.string.sample_last_bill_date);
        // The sample payment date is wrapped in the payment_date format before being used as a
        // preview argument.
        s_last_payment_date = getString(R.string.payment_date, getString(R.string.sample_last_payment_date));
        s_last_payment_amt = getString(R.string.sample_last_payment_amt);
        s_outstanding_amt = getString(R.string.sample_outstanding_amt);
        // Initial previews are drawn once here, since the watcher has not yet seen any change.
        setBalanceText(prev_sig_text);
        setPaymentText(prev_sig_text);

        rb_recordDate = findViewById(R.id.rb_recordDate);
        rb_createDate = findViewById(R.id.rb_createDate);

        // Stored 0 selects creation date and any other value selects record date.
        if(SharedPreferencesManager.getSharedInt(this,"data_show_on_date_range",0) == 0){
            rb_createDate.setChecked(true);
            rb_recordDate.setChecked(false);
        }else {
            rb_createDate.setChecked(false);
            rb_recordDate.setChecked(true);
        }

        // These two buttons are kept mutually exclusive by hand: checking one unchecks the other.
        rb_recordDate.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                rb_createDate.setChecked(false);
            }
        });

        rb_createDate.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked){
                rb_recordDate.setChecked(false);
            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar home arrow goes through onBackPressed so both ways back end the same way.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Finishes the activity, running an exit transition if one is set.
        supportFinishAfterTransition();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every getString in this activity resolves through the context returned by
        // LocaleHelper.onAttach.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * Fetches the profile using the v6 media type. A successful response with data stores its
     * restore id under Utility.FRESH_CHAT_RESTORE_ID and copies the profile fields into
     * updateProfile; an unsuccessful response only dismisses the dialog.
     */
    private void getProfileDetails() {
        ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage(getString(R.string.loadingdot));
        pd.setCancelable(false);
        pd.show();

        GetRequest request = new GetRequest(0);

        UserListInterface client = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v6+json");

        client.FetchProfile(request).enqueue(new Callback<ProfileModelNew>() {
            @Override
            public void onResponse(Call<ProfileModelNew> call, Response<ProfileModelNew> response) {
                Utility.dismissProgressDialog(UserSettingActivity.this, pd);
                if (response.isSuccessful() && response.body().getData() != null) {
                    SharedPreferencesManager.setSharedString(UserSettingActivity.this, Utility.FRESH_CHAT_RESTORE_ID, response.body().getData().getFreshChatRestoreId());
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
                    updateProfile.setData_show_on_date_range(data.getData_show_on_date_range());


                }
            }

            @Override
            public void onFailure(Call<ProfileModelNew> call, Throwable t) {
                Utility.dismissProgressDialog(UserSettingActivity.this, pd);
                // Network errors and unparsable JSON both get the connect-to-internet message; any
                // other throwable shows its own message.
                if (t instanceof IOException || t instanceof JsonSyntaxException) {
                    CheckConstraint.getbuilder(UserSettingActivity.this, UserSettingActivity.this.getString(R.string.please_connect_to_internet));
                } else {
                    CheckConstraint.getbuilder(UserSettingActivity.this, t.getMessage());
                }
            }
        });
    }

    private void SetupRole() {
        fl_gstType.setVisibility(View.GONE);
        fl_billingFreq.setVisibility(View.GONE);
    }

    /**
     * Fills the send_message template with seven arguments in this order: sample name, last bill
     * date, currency plus outstanding amount, currency plus last payment amount, payment date, SMS
     * display name and the given signature. The display name is read from
     * SharedPreferencesManager, not from et_pref_name, and the name field has no watcher, so
     * typing a new name does not change the preview.
     */
    private void setBalanceText(String sig_text) {
        tv_balance_msg.setText(getString(R.string.send_message, s_cust_name,
                s_last_bill_date,
                Utility.getCurrencySymbol() + s_outstanding_amt,
                Utility.getCurrencySymbol() + s_last_payment_amt,
                s_last_payment_date, SharedPreferencesManager.getSmsDisplayName(),
                sig_text));
    }

    /**
     * Same idea as setBalanceText with five arguments: name, currency plus last payment amount,
     * payment date, SMS display name and signature.
     */
    private void setPaymentText(String sig_text) {
        tv_payment_msg.setText(getString(R.string.send_payment_message, s_cust_name, Utility.getCurrencySymbol() +
                s_last_payment_amt, s_last_payment_date, SharedPreferencesManager.getSmsDisplayName(), sig_text));
    }

    /**
     * Sends the edited settings using the v4 media type and, on status code 1, mirrors them into
     * preferences. The distributor name is not edited here: it is read from preferences, sent, and
     * written back unchanged. When isFullUpdate is false the full-billing flag is never set on the
     * request.
     */
    private void api_call(boolean isFullUpdate) {
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage(getString(R.string.updating));
        pd.show();
        final String prev_dist_name = SharedPreferencesManager.getSharedString(this, "distributor_name", "");

        // Text values are captured once here, so edits made while the request is in flight are
        // neither sent nor saved.
        final String sig_text, prefName, prefMobile;
        prefName = et_pref_name.getText().toString();
        prefMobile = et_pref_mobile.getText().toString();
        sig_text = et_sig_text.getText().toString();

        // Re-read on every save rather than tracked by a listener, so the latest stored value is
        // sent.
        automaticBilling = SharedPreferencesManager.getSharedInt(this, SharedPreferencesManager.KEY_AUTOMATIC_BILLING, 0);

        BhimPaytmModel request = new BhimPaytmModel();
        request.setName(prev_dist_name);
        // Auto message and SMS shoot days are always sent as 0 and "0" from this screen.
        request.setAuto_message(0);
        request.setSignature_text(sig_text);
        request.setGst_type(gstType);
        request.setBill_type(billType);
        request.setBill_frequency(billDays);
        request.setGenerate_bill(isGenerate);
        request.setBilling_type_flag(automaticBilling);
        request.setSms_shoot_days("0");
        if (isFullUpdate) {
            request.setUpdate_all_billing_detail(1);
        }

        request.setMessage_mobile(prefMobile);
        request.setMessage_name(prefName);

        // If neither date button is checked the field is left unset on the request.
        if(rb_createDate.isChecked()){
            request.setData_show_on_date_range(0);
        }else if(rb_recordDate.isChecked()){
            request.setData_show_on_date_range(1);
        }


        UserListInterface client = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v4+json");

        client.UpdateAccountDetail(request).enqueue(new Callback<UpdateGenralResponse>() {
            @Override
            public void onResponse(Call<UpdateGenralResponse> call, Response<UpdateGenralResponse> response) {
                btn_save.setEnabled(true);
                if (response.isSuccessful()) {
                    // Status code 1 is the only success case; any other code shows the server's
                    // message and leaves preferences untouched.
                    if (response.body().getStatus_code() == 1) {
                        SharedPreferencesManager.setSharedString(UserSettingActivity.this, "distributor_name", prev_dist_name);
                        SharedPreferencesManager.setSharedString(UserSettingActivity.this, "sig_text", sig_text);

                        // Unlike the captured text values, these int fields are read when the
                        // response arrives, so changes made during the request are stored locally.
                        SharedPreferencesManager.setSharedInt(UserSettingActivity.this, "bill_type", billType);
                        SharedPreferencesManager.setSharedInt(UserSettingActivity.this, "bill_frequency", billDays);
                        SharedPreferencesManager.setSharedInt(UserSettingActivity.this, "gst_type", gstType);
                        SharedPreferencesManager.setSharedInt(UserSettingActivity.this, "generate_bill", isGenerate);
                        SharedPreferencesManager.setSharedString(UserSettingActivity.this, "sms_shoot_days", "0");

                        SharedPreferencesManager.setSharedString(UserSettingActivity.this, "message_name", prefName);
                        SharedPreferencesManager.setSharedString(UserSettingActivity.this, "message_number", prefMobile);

                        if(rb_createDate.isChecked()){
                            SharedPreferencesManager.setSharedInt(UserSettingActivity.this,"data_show_on_date_range",0);
                        }else if(rb_recordDate.isChecked()){
                            SharedPreferencesManager.setSharedInt(UserSettingActivity.this,"data_show_on_date_range",1);
                        }

                        // The reminder type is not part of the request; it is only stored locally,
                        // from the switch state at response time.
                        int reminderType = aSwitch.isChecked() ? SharedPreferencesManager.VALUE_BALANCE_MESSAGE
                                : SharedPreferencesManager.VALUE_PAYMENT_MESSAGE;
                        SharedPreferencesManager.setSharedInt(UserSettingActivity.this, "reminder_message_type", reminderType);

                        responseUI.setMessage(getString(R.string.details_update_success));
                        responseUI.setStatus_code(1);
                        Utility.profileIndex(UserSettingActivity.this);
                    } else {
                        btn_save.setEnabled(true);
                        responseUI.setMessage(response.body().getMessage());
                    }
                } else {
                    // For a non-2xx reply the HTTP status message is shown instead of a body
                    // message.
                    responseUI.setMessage(response.message());
                }
                btn_save.setEnabled(true);
                Utility.dismissProgressDialog(UserSettingActivity.this, pd);
                // Runs after every response branch, so the dialog is closed and the result handed
                // on whatever the status.
                Utility.postExecuteResult(UserSettingActivity.this, UserSettingActivity.this, responseUI);

            }

            @Override
            public void onFailure(Call<UpdateGenralResponse> call, Throwable t) {
                // The button is re-enabled first so the user can retry after a failed call.
                btn_save.setEnabled(true);
                if (t instanceof IOException || t instanceof JsonSyntaxException) {
                    CheckConstraint.getbuilder(UserSettingActivity.this, UserSettingActivity.this.getString(R.string.please_connect_to_internet));
                } else {
                    CheckConstraint.getbuilder(UserSettingActivity.this, t.getMessage());
                }
                Utility.dismissProgressDialog(UserSettingActivity.this, pd);
            }
        });
    }

    /**
     * Only VALUE_BALANCE_MESSAGE turns the switch on; the payment value or any unknown stored
     * value leaves it off.
     */
    private void setToggleButton(int autoMessage) {
        if (autoMessage == SharedPreferencesManager.VALUE_BALANCE_MESSAGE) {
            aSwitch.setChecked(true);
        } else {
            aSwitch.setChecked(false);
        }
    }


    /**
     * Outside country code +91 the buttons are relabelled as no tax and taxable, and the CSGST
     * button is hidden. The group listener is attached before the initial check, so checking the
     * stored button also runs it; an unknown stored value such as 5 falls to the no-tax button and
     * the listener then sets gstType back to 0.
     */
    private void setupGSTType() {
        final RadioButton rb_CSGST = findViewById(R.id.rb_CSGST);
        final RadioButton rb_IGST = findViewById(R.id.rb_IGST);
        RadioButton rb_noGST = findViewById(R.id.rb_noGST);
        RadioGroup rg_gstType = findViewById(R.id.rg_gstType);
        final TextView tv_des = findViewById(R.id.tv_gst_des);
        if (!Utility.getCountryCode().equalsIgnoreCase("+91")) {
            rb_noGST.setText(getString(R.string.noTax));
            rb_IGST.setText(getString(R.string.taxable));
            rb_CSGST.setVisibility(View.GONE);
        }

        rg_gstType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == rb_CSGST.getId()) {
                    gstType = 1;
                    tv_des.setText(getString(R.string.des_csgst));
                } else if (checkedId == rb_IGST.getId()) {
                    gstType = 2;
                    tv_des.setText(getString(R.string.des_igst));
                } else {
                    gstType = 0;
                    tv_des.setText(getString(R.string.des_no_gst));
                }
            }
        });


        if (gstType == 1) {
            rb_CSGST.setChecked(true);
            tv_des.setText(getString(R.string.des_csgst));
        } else if (gstType == 2) {
            rb_IGST.setChecked(true);
            tv_des.setText(getString(R.string.des_igst));
        } else {
            rb_noGST.setChecked(true);
            tv_des.setText(getString(R.string.des_no_gst));
        }


    }


    /**
     * Choosing prepaid shows the generate-bill checkbox and reads isGenerate from it; choosing
     * postpaid hides it and forces isGenerate to 0. The group listener is attached before the
     * stored choice is checked.
     */
    private void setUpUiForBillType() {
        final RadioButton rb_post = findViewById(R.id.rb_post);
        final RadioButton rb_pre = findViewById(R.id.rb_pre);

        RadioGroup rg_type = findViewById(R.id.rg_type);

        final CheckBox chk_generate = findViewById(R.id.chk_generate);

        TextView tv_des = findViewById(R.id.tv_bill_des);

        rg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == rb_pre.getId()) {
                    rb_pre.setChecked(true);
                    chk_generate.setVisibility(View.VISIBLE);
                    isGenerate = chk_generate.isChecked() ? 1 : 0;
                    tv_des.setText(getString(R.string.des_prepaid));
                    billType = 1;
                } else if (checkedId == rb_post.getId()) {
                    isGenerate = 0;
                    chk_generate.setVisibility(View.GONE);
                    rb_pre.setChecked(false);
                    tv_des.setText(getString(R.string.des_postpaid));
                    billType = 0;
                }
            }
        });

        if (billType == 1) {
            rb_pre.setChecked(true);
            tv_des.setText(getString(R.string.des_prepaid));
            // Skips the check animation so both buttons show their final state at once.
            rb_pre.jumpDrawablesToCurrentState();
            rb_post.jumpDrawablesToCurrentState();
        } else {
            rb_post.setChecked(true);
            tv_des.setText(getString(R.string.des_postpaid));
            // The prepaid branch relies on the layout's checkbox visibility or on the group
            // listener; postpaid hides it here explicitly.
            chk_generate.setVisibility(View.GONE);
            rb_post.jumpDrawablesToCurrentState();
            rb_pre.jumpDrawablesToCurrentState();
        }

        if (isGenerate == 1) {
            chk_generate.setChecked(true);
        } else {
            chk_generate.setChecked(false);
        }

        // Attached after the initial setChecked, so restoring the stored value does not pass
        // through this listener.
        chk_generate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isGenerate = 1;
                } else {
                    isGenerate = 0;
                }
            }
        });
    }

    /**
     * Decodes billDays into one of three buttons: 15 checks custom with "15" in the days field, -3
     * checks month-to-month with "3" in the months field, and 0 checks monthly with 30 and 1 shown
     * in disabled fields. Watchers and listeners are attached only after this, so the initial text
     * does not trigger them and tv_des keeps its layout text until an edit or a button change.
     */
    private void setUpUiForBillFrequency() {
        final RadioButton rb_monthly = findViewById(R.id.rb_monthly);
        final RadioButton rb_custom = findViewById(R.id.rb_custom);
        final EditText et_days = findViewById(R.id.et_days);
        final TextView tv_des = findViewById(R.id.tv_des);
        final RadioButton rb_mmth_to_mnth = findViewById(R.id.rb_mmth_to_mnth);
        final EditText et_months = findViewById(R.id.et_months);
        LinearLayout ll_mnth_to_mnth = findViewById(R.id.ll_mnth_to_mnth);

        ll_mnth_to_mnth.setVisibility(View.VISIBLE);

        if (billDays > 0) {
            rb_custom.setChecked(true);
            rb_monthly.setChecked(false);
            rb_mmth_to_mnth.setChecked(false);
            et_days.setText("" + billDays);
            et_days.setEnabled(true);
            et_months.setEnabled(false);

        } else if (billDays < 0) {
            rb_mmth_to_mnth.setChecked(true);
            rb_custom.setChecked(false);
            rb_monthly.setChecked(false);
            et_months.setText("" + Math.abs(billDays));
            et_days.setEnabled(false);
            et_months.setEnabled(true);
        } else {
            rb_mmth_to_mnth.setChecked(false);
            rb_custom.setChecked(false);
            rb_monthly.setChecked(true);
            et_days.setText("30");
            et_days.setEnabled(false);
            et_months.setText("1");
            et_months.setEnabled(false);
        }

        et_days.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // A value below 1, such as "0", or an empty field shows the invalid message
                    // and resets billDays to 0, which the rest of the class treats as monthly.
                    if (!TextUtils.isEmpty(s) && Integer.parseInt(s.toString()) >= 1) {
                        tv_des.setText(getColoredString(R.string.des_custom_bill, et_days.getText().toString()));
                        billDays = Integer.parseInt(s.toString());
                    } else {
                        tv_des.setText(R.string.invalid_days);
                        billDays = 0;
                        Toast.makeText(UserSettingActivity.this, R.string.invalid_days, Toast.LENGTH_LONG).show();
                    }
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_months.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Only 1 to 12 months are accepted; "4" stores billDays as -4, while "13"
                    // shows the invalid message and resets billDays to 0.
                    if (!TextUtils.isEmpty(s) && Integer.parseInt(s.toString()) >= 1 && Integer.parseInt(s.toString()) <= 12) {
                        tv_des.setText(getColoredString(R.string.des_mnth_bill, et_months.getText().toString()));
                        billDays = Integer.parseInt(s.toString()) * -1;
                    } else {
                        tv_des.setText(R.string.invalid_months);
                        billDays = 0;
                        Toast.makeText(UserSettingActivity.this, R.string.invalid_months, Toast.LENGTH_LONG).show();
                    }
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // The three frequency buttons are kept exclusive by hand: checking one unchecks the other
        // two and enables only its own input field.
        rb_monthly.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rb_custom.setChecked(false);
                    rb_mmth_to_mnth.setChecked(false);
                    // Collapsing the selection to the start clears any highlight left from a
                    // previous choice before the field is disabled.
                    et_days.setSelection(0, 0);
                    et_days.setEnabled(false);
                    et_months.setSelection(0, 0);
                    et_months.setEnabled(false);
                    tv_des.setText(R.string.des_monthly_bill);
                    // Monthly is stored as 0, regardless of what the two input fields contain.
                    billDays = 0;
                }
            }
        });
        rb_custom.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rb_monthly.setChecked(false);
                    rb_mmth_to_mnth.setChecked(false);
                    et_months.setSelection(0, 0);
                    et_months.setEnabled(false);
                    et_days.setEnabled(true);
                    et_days.requestFocus();
                    // Selecting all of the current days text lets typing replace it in one step.
                    et_days.setSelection(0, et_days.getText().toString().length());
                    tv_des.setText(getColoredString(R.string.des_custom_bill, et_days.getText().toString()));
                    try {
                        // The days field may hold text that does not parse, for example when it
                        // was cleared, in which case billDays falls back to 0.
                        billDays = Integer.parseInt(et_days.getText().toString());
                    } catch (NumberFormatException nfe) {
                        billDays = 0;
                    }
                }
            }
        });

        rb_mmth_to_mnth.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rb_monthly.setChecked(false);
                    rb_custom.setChecked(false);
                    et_days.setSelection(0, 0);
                    et_days.setEnabled(false);
                    et_months.setEnabled(true);
                    et_months.requestFocus();
                    et_months.setSelection(0, et_months.getText().toString().length());
                    tv_des.setText(getColoredString(R.string.des_mnth_bill, et_months.getText().toString()));
                    try {
                        // Months are stored negated, so "2" in the field becomes -2, and
                        // unparsable text falls back to 0.
                        billDays = Integer.parseInt(et_months.getText().toString()) * -1;
                    } catch (NumberFormatException nfe) {
                        billDays = 0;
                    }

                }
            }
        });
    }

    // Highlights each argument inside the formatted string
    private SpannableString getColoredString(int des_mnth_bill, String... args) {
        // Formats the resource with the arguments, then styles the first match of each argument in
        // black at 1.2 times the size. With argument "15" and text "Bill every 15 days", word is "
        // 15 ", found at index 10, so both spans cover 10 to 14. An argument that matches only at
        // the very end or next to punctuation is left unstyled.
        SpannableString sb = new SpannableString(getString(des_mnth_bill, (Object[]) args));
        String word;
        for (int i = 0; i < args.length; i++) {
            // An argument at position 0 has no leading space, so only a trailing space is
            // required; the spaces included in the match are styled as well.
            if (sb.toString().indexOf(args[i]) == 0) {
                word = args[i] + " ";
            } else {
                word = " " + args[i] + " ";
            }

            if (sb.toString().contains(word)) {
                sb.setSpan(new ForegroundColorSpan(Color.BLACK), sb.toString().indexOf(word), sb.toString().indexOf(word) + word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new RelativeSizeSpan(1.2f), sb.toString().indexOf(word), sb.toString().indexOf(word) + word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return sb;
    }
}
