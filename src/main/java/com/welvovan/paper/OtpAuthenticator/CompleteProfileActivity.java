/*
 * Walks a user whose mobile number is already known through a six-panel profile form and sends the
 * answers to the server to finish signing in. onCreate reads the customer id and mobile number
 * from the launching intent, and setUpUi wires the views: country and state fields, two number
 * pickers, billing radio buttons, a password field with a show/hide eye, and the Next button. The
 * int field counter is the shared step index from 0 to 5. The Next listener moves it forward and
 * swaps the visible panel, finishBack moves it back, and pressing Next on step 5 calls submit.
 * submit posts a flat string map and, on a non-zero status code, packs the login response into a
 * result intent for Utility.finishLogin.
 */
package com.welvovan.paper.OtpAuthenticator;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welvovan.paper.NewsPaper.CheckConstraint;
import com.welvovan.paper.NewsPaper.LocaleHelper;
import com.welvovan.paper.NewsPaper.SharedPreferencesManager;
import com.welvovan.paper.NewsPaper.TermsAndConditionActivity;
import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.R;
import com.welvovan.paper.service.UserListInterface;
import com.welvovan.paper.service.UserListService;
import com.google.gson.JsonSyntaxException;
import com.cyrovia.common.model.CountryInfomation;
import com.cyrovia.common.model.LoginResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CompleteProfileActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private RelativeLayout fl_next;
    /**
     * tv_agency_name holds the business name, which is checked on step 0 and sent as both
     * distributor_name and name; the three pf_ fields hold the region values read by submit.
     */
    private EditText tv_agency_name, etpassword,pf_tv_country_name, pf_tv_state_name, pf_tv_city_name;
    /**
     * These six containers are the step panels. Each step makes exactly one of them visible and
     * hides the rest, so adding a panel means updating every branch in both the Next listener and
     * finishBack.
     */
    private LinearLayout ll_agent, ll_no_of_customers, ll_profile, rl_password, ll_region, ll_billing_pref;
    /**
     * userId and mobNo come from the launching intent and are sent unchanged by submit. roleName
     * is also read from the intent but is overwritten in setUpUi before use.
     */
    private String roleName, mobNo, userId;
    private Animation slide_in_right, slide_in_left;
    private ImageView arrow;
    /**
     * Tracks whether the password is shown as plain text. It starts false to match the masked
     * field and flips on each tap of the eye icon.
     */
    private boolean toggleState = false;
    /**
     * Both fields refer to this activity. The response callbacks use mContext for dialogs, and
     * openUrl uses mActivity to build its intent.
     */
    private Context mContext = this;
    private Activity mActivity = this;
    private TextView tv_save, txt_loginMsg;
    private String TAG = getClass().getSimpleName();
    /**
     * isSend and isSendPassword are set to true on the first edit of the business name and
     * password fields. Nothing in this class clears them again, and isSendReferral is never
     * assigned here.
     */
    private boolean isSend, isSendPassword, isSendReferral;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_complete_profile);

        ll_region = findViewById(R.id.ll_region);
        ll_no_of_customers = findViewById(R.id.ll_no_of_customers);
        pf_tv_state_name = findViewById(R.id.pf_tv_state_name);
        ll_billing_pref = findViewById(R.id.ll_billing_pref);
        pf_tv_city_name = findViewById(R.id.pf_tv_city_name);
        ll_profile = findViewById(R.id.ll_profile);
        ll_agent = findViewById(R.id.ll_agent);
        pf_tv_country_name = findViewById(R.id.pf_tv_country_name);
        arrow = findViewById(R.id.arrow);
        userId = getIntent().getStringExtra(Utility.CUSTOMER_ID);
        roleName = getIntent().getStringExtra("role_name");
        mobNo = getIntent().getStringExtra(Utility.MOBILENO);
        txt_loginMsg = findViewById(R.id.txt_phone);
        // The greeting joins a localized string with the raw mobile number from the intent. If the
        // extra is absent, the number shows as "null".
        txt_loginMsg.setText(getString(R.string.hello) + " " + mobNo);
        rl_password = findViewById(R.id.rl_password);
        tv_save = findViewById(R.id.tv_save);

        // Both animations are loaded once and reused. slide_in_right plays on forward steps and
        // slide_in_left on backward steps.
        slide_in_right = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_in_right);
        slide_in_left = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_left);
        setUpUi();
    }

    private void setUpUi() {
        toolbar = findViewById(R.id.toolbar);
        fl_next = findViewById(R.id.fl_next);
        tv_agency_name = findViewById(R.id.tv_agency_name);
        etpassword = findViewById(R.id.et_password);
        // The role is always submitted as "3"
        roleName = "3";
        // roleName is fixed to "3" just above, so this switch picks the role3 hint. The other
        // cases map further role ids to their own hint strings.
        switch (roleName) {
            case "3":
                tv_agency_name.setHint(getString(R.string.role3));
                break;
            case "4":
                tv_agency_name.setHint(getString(R.string.role4));
                break;
            case "5":
                tv_agency_name.setHint(getString(R.string.role5));
                break;
            case "6":
                tv_agency_name.setHint(getString(R.string.role6));
                break;
            case "7":
                tv_agency_name.setHint(getString(R.string.role7));
                break;
            case "8":
                tv_agency_name.setHint(getString(R.string.role8));
                break;
            case "11":
                tv_agency_name.setHint(getString(R.string.role11));
                break;
            case "13":
                tv_agency_name.setHint(getString(R.string.role13));
                break;
            case "14":
                tv_agency_name.setHint(getString(R.string.role14));
                break;
            case "15":
                tv_agency_name.setHint(getString(R.string.role15));
                break;
            case "16":
                tv_agency_name.setHint(getString(R.string.role16));
                break;
            default:
                break;
        }

        // The country code is read from shared preferences, with "+91" when none is stored. It is
        // compared by exact string match to the three literals below. Any other value leaves the
        // country field as the layout defines it.
        String selctedCOuntryCode = SharedPreferencesManager.getSharedString(this, "country_code", "+91");
        if (selctedCOuntryCode.equals("+91")) {
            pf_tv_country_name.setText("India");
            // For the default code, the state is looked up remotely by the mobile number. The call
            // is asynchronous, so the user can move through the steps before pf_tv_state_name is
            // filled.
            UserListService.createService(UserListInterface.class).getState("https://digitalapiproxy.paytm.com/v1/mobile/getopcirclebyrange?number=" + mobNo).enqueue(new Callback<CountryInfomation.CountryState>() {
                @Override
                public void onResponse(Call<CountryInfomation.CountryState> call, Response<CountryInfomation.CountryState> response) {
                    // Only a successful response with a body writes the returned circle into the
                    // state field. onFailure is empty, so on error the field keeps whatever it
                    // already held.
                    if (response.isSuccessful() && response.body() != null) {
                        pf_tv_state_name.setText(response.body().getCircle());
                    }
                }

                @Override
                public void onFailure(Call<CountryInfomation.CountryState> call, Throwable t) {

                }
            });
        } else if (selctedCOuntryCode.equals("977")) {
            pf_tv_country_name.setText("Nepal");
        } else if (selctedCOuntryCode.equals("880")) {
            pf_tv_country_name.setText("Bangladesh");
        }
        final NumberPicker numberpicker_picker = this.findViewById(R.id.numberpicker_main_picker);
        // There are ten labels, so the picker range is 0..9 and each index selects the matching
        // label. For example, scrolling to value 3 stores "500-700" in no_of_customers.
        final String[] numberpickerA = {"0-100", "100-300", "300-500", "500-700", "700- 1000", "1000-1500", "1500-2000", "2000-2500", "2500-3000", " 3000 +"};
        numberpicker_picker.setMaxValue(9);
        numberpicker_picker.setMinValue(0);
        numberpicker_picker.setDisplayedValues(numberpickerA);
        numberpicker_picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The value is read back from the picker rather than from newVal, and it is used
                // as an index into the same array that supplied the displayed labels.
                int pickerValue = numberpicker_picker.getValue();
                no_of_customers = numberpickerA[pickerValue];
                Log.d("picker value", numberpickerA[pickerValue]);
            }
        });
        final NumberPicker numberpicker_agent = this.findViewById(R.id.numberpicker_agent);
        // Eleven labels give the range 0..10. Index 10 maps to "10+", which is sent as the agent
        // count.
        final String[] numberpicker_agentA = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10+"};
        numberpicker_agent.setMaxValue(10);
        numberpicker_agent.setMinValue(0);
        numberpicker_agent.setDisplayedValues(numberpicker_agentA);
        numberpicker_agent.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                int pickerValueAG = numberpicker_agent.getValue();
                no_of_agents = numberpicker_agentA[pickerValueAG];
            }
        });
        tv_agency_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // agent_name is read but not used further. The only effect of this watcher is
                // raising isSend on the first change.
                String agent_name = tv_agency_name.getText().toString();

                if (!isSend) {
                    isSend = true;
                }
            }
        });
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Focus starts on the business-name field because step 0 is the panel that is visible at
        // launch.
        tv_agency_name.requestFocus();
        etpassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {


                if (!isSendPassword) {

                    isSendPassword = true;
                }
            }
        });

        etpassword.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Index 2 of the compound drawables is the right-hand icon, which is the eye
                // toggle. Without one there is nothing to tap, so the touch is not consumed.
                Drawable dr = etpassword.getCompoundDrawables()[2];
                //check if drawable has been assigned
                if (dr == null) {
                    return false;
                }

                //check if the bounds of that drawable are valid (for empty drawable bounds might not be set)
                Rect bounds = dr.getBounds();
                if (bounds == null) {
                    return false;
                }

                //check if click is inside of bounds
                if (event.getRawX() >= (etpassword.getRight() - bounds.width())) {
                    //check if not empty
                    if (!etpassword.getText().toString().isEmpty()) {
                        if (!toggleState) {
                            etpassword
                                    .setTransformationMethod(null);

                            toggleState = true;
                            etpassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.eye_show, 0);
                        } else {
                            etpassword
                                    .setTransformationMethod(new PasswordTransformationMethod());
                            toggleState = false;
                            etpassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.eye_hide, 0);
                        }
                        // Returning true consumes the tap, so the toggle tap is not also handled
                        // by the field's default touch processing.
                        return true;
                    }
                }

            }
            return false;
        });

        /**
         * Moves forward one step, submitting after the last one
         **/
        fl_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The counter is incremented before any check, so each branch below handles the
                // step being entered. A failed check resets it to the previous step.
                ++counter;
                // Pressing Next on step 5 takes counter to 6. It is clamped back to 5 so that
                // finishBack still steps back from the region panel, and then the profile is
                // submitted.
                if (counter > 5) {
                    counter = 5;
                    arrow.setBackgroundResource(R.drawable.tick);
                    arrow.setRotation(0);
                    submit();


                } else if (counter == 1) {

                    // Leaving step 0 needs a business name that is not blank after trimming.
                    // Otherwise counter returns to 0 and a toast asks for it.
                    if (TextUtils.isEmpty(tv_agency_name.getText().toString().trim())) {
                        counter = 0;
                        Toast.makeText(CompleteProfileActivity.this, getString(R.string.enter_business_name), Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        rl_password.startAnimation(slide_in_right);
                        rl_password.setVisibility(View.VISIBLE);
                        ll_profile.setVisibility(View.GONE);
                        ll_billing_pref.setVisibility(View.GONE);
                        ll_region.setVisibility(View.GONE);
                        ll_no_of_customers.setVisibility(View.GONE);
                        ll_agent.setVisibility(View.GONE);
                        etpassword.requestFocus();
                    }
                } else if (counter == 2) {
                    // Leaving the password step needs at least 6 characters after trimming. For
                    // example, "  abc12 " trims to 5 characters, so counter goes back to 1. Note
                    // that submit sends the untrimmed text.
                    if (TextUtils.isEmpty(etpassword.getText().toString().trim())) {
                        counter = 1;
                        Toast.makeText(CompleteProfileActivity.this, getString(R.string.enter_password), Toast.LENGTH_SHORT).show();
                        return;
                    } else if (etpassword.getText().toString().trim().length() < 6) {
                        counter = 1;
                        Toast.makeText(CompleteProfileActivity.this, getString(R.string.password_check), Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        ll_billing_pref.startAnimation(slide_in_right);
                        rl_password.setVisibility(View.GONE);
                        ll_profile.setVisibility(View.GONE);
                        ll_billing_pref.setVisibility(View.VISIBLE);
                        ll_region.setVisibility(View.GONE);
                        ll_no_of_customers.setVisibility(View.GONE);
                        ll_agent.setVisibility(View.GONE);
                    }
                } else if (counter == 3) {
                    // Steps 3 and 4 have no checks, because the pickers always have a value and
                    // their fields start at the first label.
                    ll_no_of_customers.startAnimation(slide_in_right);
                    rl_password.setVisibility(View.GONE);
                    ll_profile.setVisibility(View.GONE);
                    ll_billing_pref.setVisibility(View.GONE);
                    ll_region.setVisibility(View.GONE);
                    ll_no_of_customers.setVisibility(View.VISIBLE);
                    ll_agent.setVisibility(View.GONE);
                } else if (counter == 4) {
                    ll_agent.startAnimation(slide_in_right);
                    rl_password.setVisibility(View.GONE);
                    ll_profile.setVisibility(View.GONE);
                    ll_billing_pref.setVisibility(View.GONE);
                    ll_region.setVisibility(View.GONE);
                    ll_no_of_customers.setVisibility(View.GONE);
                    ll_agent.setVisibility(View.VISIBLE);
                } else if (counter == 5) {
                    ll_region.startAnimation(slide_in_right);
                    rl_password.setVisibility(View.GONE);
                    ll_profile.setVisibility(View.GONE);
                    ll_billing_pref.setVisibility(View.GONE);
                    ll_region.setVisibility(View.VISIBLE);
                    ll_no_of_customers.setVisibility(View.GONE);
                    ll_agent.setVisibility(View.GONE);
                    // On the last panel, the button label changes to Save and the arrow is hidden.
                    // finishBack restores both when stepping back to step 4.
                    tv_save.setText(getString(R.string.save));
                    arrow.setBackgroundResource(R.drawable.tick);
                    arrow.setRotation(0);
                    arrow.setVisibility(View.GONE);

                }


            }
        });


    }

    /**
     * Go back one step, finishing the activity before the first one
     **/
    private void finishBack() {
        // The counter is decremented first. From step 0 this gives -1, which finishes the
        // activity; none of the branches below match -1.
        --counter;
        if (counter <= -1) {
            finish();
        }
        if (counter == 0) {
            ll_profile.startAnimation(slide_in_left);
            ll_profile.setVisibility(View.VISIBLE);
            ll_billing_pref.setVisibility(View.GONE);
            ll_region.setVisibility(View.GONE);
            rl_password.setVisibility(View.GONE);
            ll_no_of_customers.setVisibility(View.GONE);
            ll_agent.setVisibility(View.GONE);
            tv_agency_name.requestFocus();
        } else if (counter == 1) {
            rl_password.startAnimation(slide_in_left);
            ll_profile.setVisibility(View.GONE);
            ll_billing_pref.setVisibility(View.GONE);
            ll_region.setVisibility(View.GONE);
            rl_password.setVisibility(View.VISIBLE);
            ll_no_of_customers.setVisibility(View.GONE);
            ll_agent.setVisibility(View.GONE);
            etpassword.requestFocus();

        } else if (counter == 2) {
            // Entering the billing panel from step 3 hides the customer-count and agent panels,
            // which are the ones that can be showing at that point.
            ll_billing_pref.startAnimation(slide_in_left);
            ll_profile.setVisibility(View.GONE);
            ll_billing_pref.setVisibility(View.VISIBLE);
            ll_region.setVisibility(View.GONE);
            ll_no_of_customers.setVisibility(View.GONE);
            ll_agent.setVisibility(View.GONE);


        } else if (counter == 3) {
            ll_profile.setVisibility(View.GONE);
            ll_billing_pref.setVisibility(View.GONE);
            ll_region.setVisibility(View.GONE);
            rl_password.setVisibility(View.GONE);
            ll_no_of_customers.startAnimation(slide_in_left);
            ll_no_of_customers.setVisibility(View.VISIBLE);
            ll_agent.setVisibility(View.GONE);
        } else if (counter == 4) {
            ll_agent.startAnimation(slide_in_left);
            ll_profile.setVisibility(View.GONE);
            rl_password.setVisibility(View.GONE);
            ll_billing_pref.setVisibility(View.GONE);
            ll_region.setVisibility(View.GONE);
            ll_no_of_customers.setVisibility(View.GONE);
            ll_agent.setVisibility(View.VISIBLE);
            // Only the step 4 branch resets the arrow, because only the last panel replaces it
            // with the Save label and hides it.
            arrow.setBackgroundResource(R.drawable.white_arrow);
            arrow.setVisibility(View.VISIBLE);
            arrow.setRotation(270);
            tv_save.setText(getString(R.string.next_step));

        }
    }

    @Override
    public void onBackPressed() {
        // The system back button follows the same one-step-back path as the toolbar's Up button,
        // so back moves through the panels instead of closing the screen at once.
        finishBack();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_login_signup, menu);
        return true;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is wrapped by LocaleHelper before the activity uses it, so every
        // getString call in this class resolves against that context's locale.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up steps back one panel, and the language item opens the language chooser. Both cases
        // still fall through to the superclass handler.
        if (item.getItemId() == android.R.id.home) {
            finishBack();
        } else if (item.getItemId() == R.id.action_language) {
            Utility.chooseLanguage(this, null, null, null, null, null);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The defaults match index 0 of each picker, so an untouched picker still sends its first
     * label.
     */
    private String no_of_customers = "0-100";
    private String no_of_agents = "0";

    public void onRadioButtonClicked(View view) {
        // The view is cast to RadioButton, so this handler only accepts radio buttons. It keeps
        // the text of the option that is now checked.
        boolean checked = ((RadioButton) view).isChecked();
        int id = view.getId();

        switch (id) {
            case R.id.rb_noAutomatic:
                if (checked) {
                    // The value stored is the full English sentence, which is sent as
                    // form_pref_billing_type. It does not go through the localized string
                    // resources.
                    billingPrefrence = "I want to renew my customers manually";
                }
                break;
            case R.id.rb_monthend:
                if (checked) {
                    billingPrefrence = "I want to renew my customers on month end";
                }
                break;
            case R.id.rb_daily:
                if (checked) {
                    billingPrefrence = "I want to renew my customers daily, as per their expiry date";
                }
                break;

        }
    }

    /**
     * billingPrefrence is empty until a radio button is checked. Because the billing step has no
     * check, submit can send an empty billing type.
     */
    private String billingPrefrence = "";
    /**
     * This is the step index shared by the Next listener, finishBack and submit's caller. It stays
     * between 0 and 5 except for the brief -1 just before finish.
     */
    int counter = 0;

    /**
     * Send the completed profile to the server and finish the login
     **/
    private void submit() {
        Map<String, String> map = new HashMap<>();
        // All values are strings. Fields that have no input on this screen (area, pincode,
        // lat_lng, referral) are sent as empty strings, and the business name fills both
        // distributor_name and name.
        map.put("user_id", userId);
        map.put("role_name", roleName);
        map.put("distributor_name", tv_agency_name.getText().toString().trim());
        map.put("name", tv_agency_name.getText().toString().trim());
        map.put("area", "");
        map.put("city", pf_tv_city_name.getText().toString().trim());
        map.put("country", pf_tv_country_name.getText().toString().trim());
        map.put("state", pf_tv_state_name.getText().toString().trim());
        map.put("pincode", "");
        map.put("lat_lng", "");
        map.put("mobile", mobNo);
        map.put("password", etpassword.getText().toString());
        map.put("referral", "");
        map.put("form_pref_no_of_customer", no_of_customers);
        map.put("form_pref_no_of_agent", no_of_agents);
        map.put("form_pref_billing_type", billingPrefrence);
        // The progress dialog is shown before the request and hidden as the first step of both
        // callbacks, so it closes on every outcome.
        Utility.showProgressDialog(this, getString(R.string.login_progress_label));
        // This overload of createService takes an extra media-type string, which differs from the
        // one-argument call used for the state lookup.
        UserListService.createService(UserListInterface.class, "application/x.cyrovia.v8+json").completeProfile(map).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {

                Utility.hideProgressDialog();
                if (response.isSuccessful()) {
                    LoginResponse loginResponse = response.body();
                    Bundle result = new Bundle();
                    // A status code of 0 marks a rejected profile, and the server message is
                    // passed to CheckConstraint.getbuilder. Any other code is treated as a
                    // successful login.
                    if (loginResponse.getStatus_code() == 0) {
                        CheckConstraint.getbuilder(mContext, loginResponse.getMessage());
                    } else {
                        // The outer bundle uses AccountManager's standard keys for the account
                        // name, type and auth token. The server's user fields go into a nested
                        // "userdata" bundle.
                        result.putString(AccountManager.KEY_ACCOUNT_NAME, mobNo);
                        result.putString(AccountManager.KEY_ACCOUNT_TYPE, "com.cyrovia");
                        result.putString(AccountManager.KEY_AUTHTOKEN, loginResponse.getToken());
                        Bundle userData = new Bundle();
                        userData.putInt("did", loginResponse.getDid());
                        userData.putString("mobile", loginResponse.getMobileNo());
                        userData.putString("name", loginResponse.getName());
                        userData.putString("signature_text", loginResponse.getSignature_text());
                        userData.putString("paytm", loginResponse.getPaytm());
                        userData.putString("vpa", loginResponse.getVpa());
                        userData.putString("earnings", loginResponse.getEarnings());
                        userData.putString("message_name", loginResponse.getMessage_name());
                        userData.putString("message_number", loginResponse.getMessage_number());
                        userData.putString("plan_end_date", loginResponse.getPlan_end_date());
                        userData.putInt("grace_period", loginResponse.getGrace_period());
                        userData.putString("role_name", loginResponse.getRole_name());
                        userData.putString("parent_role", loginResponse.getParent_role());
                        userData.putString("address", loginResponse.getAddress());
                        userData.putString("country_code", loginResponse.getCountry_code());
                        // This writes "mobile" again with the same value as above, so the bundle
                        // ends up with a single entry.
                        userData.putString("mobile", loginResponse.getMobileNo());
                        userData.putString("currency_name", loginResponse.getCurrency_name());
                        userData.putString("currency_symbol", loginResponse.getCurrency_symbol());
                        userData.putString("currency_position", loginResponse.getCurrency_position());
                        userData.putString("referral_code", loginResponse.getReferral_code());
                        userData.putInt(SharedPreferencesManager.KEY_AUTOMATIC_BILLING, loginResponse.getBilling_type_flag());
                        result.putBundle("userdata", userData);
                        // The password is added in plain form, so Utility.finishLogin receives
                        // everything through this one result intent.
                        result.putString("USER_PASS", etpassword.getText().toString());
                        Intent res = new Intent();
                        res.putExtras(result);
                        // The result is set before Utility.finishLogin runs, so RESULT_OK and the
                        // data are in place when that method acts on the activity.
                        setResult(RESULT_OK, res);
                        Utility.finishLogin(CompleteProfileActivity.this, res);
                    }
                } else {
                    // An HTTP error status shows the response's status message, not a parsed body.
                    CheckConstraint.getbuilder(mContext, response.message());
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                Utility.hideProgressDialog();
                // Network IO errors and malformed JSON both show the same "connect to internet"
                // text. Any other throwable shows its own message.
                if (t instanceof IOException || t instanceof JsonSyntaxException) {
                    CheckConstraint.getbuilder(mContext, mContext.getString(R.string.please_connect_to_internet));
                } else {
                    CheckConstraint.getbuilder(mContext, t.getMessage());
                }
            }
        });


    }


    /**
     * Runs the same checks as steps 0 and 1, but without trimming, and shows the first failing
     * message as a toast. It returns true only when all three checks pass.
     */
    private boolean isAllValid() {
        if (TextUtils.isEmpty(tv_agency_name.getText())) {
            Toast.makeText(this, getString(R.string.enter_business_name), Toast.LENGTH_SHORT).show();
            return false;
        }
        else if (TextUtils.isEmpty(etpassword.getText())) {
            Toast.makeText(this, getString(R.string.enter_password), Toast.LENGTH_SHORT).show();
            return false;
        } else if (etpassword.getText().toString().length() < 6) {
            Toast.makeText(this, getString(R.string.password_check), Toast.LENGTH_SHORT).show();
            return false;

        } else {
            return true;
        }
    }

    /**
     * show Error
     **/
    private void setError(EditText editText, String message) {
        //show error
        if (editText != null) {
            try {
                editText.setError(message);
                editText.requestFocus();
            } catch (Exception ex) {
                ex.printStackTrace();
            }


        }

    }

    /**
     * Opens the terms screen with the privacy link passed under Utility.SEND_TnC_URL. The View
     * argument is not used.
     */
    public void openUrl(View view) {
        Intent mIntent = new Intent(mActivity, TermsAndConditionActivity.class);
        mIntent.putExtra(Utility.SEND_TnC_URL, getString(R.string.link_privacy));
        startActivity(mIntent);
    }
}
