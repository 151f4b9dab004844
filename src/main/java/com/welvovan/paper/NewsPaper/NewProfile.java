/*
 * Shows one of three profile sections (general details, billing preferences or reminder settings),
 * picked by the CalledFor value in the host activity's intent, and sends edits to the server.
 * onCreateView reads stored values from SharedPreferencesManager into fields such as gstType,
 * billType, billDays, isGenerate and automaticBilling, and the radio groups, check boxes and text
 * watchers keep those fields current as the user edits. api_call packs the fields and edit texts
 * into a BhimPaytmModel for UpdateAccountDetail, and on a success status writes the same values
 * back to preferences before loadData recomputes the profile completion bar. For the general
 * section, getProfileDetails also fetches the profile, stores it in preferences and refreshes
 * through loadData. mActivity is only set in onActivityCreated, so the cancel button and the
 * update callbacks rely on that having run first.
 */
package com.welvovan.paper.NewsPaper;

import android.app.Activity;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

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

/**
 * Fragment state is split between widgets and plain fields: the billing fields are the values
 * actually sent, and the widgets only feed them through their listeners.
 */
public class NewProfile extends Fragment {
    private EditText pf_tv_mso_name;
    private EditText pf_et_reminderNoOfDays;
    private TextView pf_tv_reminderNoOfDays;
    private TextView tv_mobile_no, tv_profileStatement, tv_profileStatementCount, tv_payment_msg, tv_balance_msg;
    private EditText pf_tv_address_name, pf_tv_city_name, pf_tv_country_name, et_gst_number, et_agency_name, et_sig_text, pf_tv_state_name,
            et_pref_mobile, et_pref_name;
    private FrameLayout fl_mso_Name, fl_gst_Name;
    private LinearLayout llGeneral, llBillingPref, llReminder;
    private View save_cancel;
    private Button btn_save, btn_cancel;
    private Switch aSwitch, switch_auto_reminder;
    /**
     * Assigned in onCreateView and again in onActivityCreated; watchers, previews and error
     * dialogs use it.
     */
    private Context mContext;
    private View rootview, mView;
    /**
     * Comes from the intent extra "called_from"; when the extra is missing this is null, which
     * matches neither of the first two checks in onCreateView, so the reminder section is shown.
     */
    private CalledFor calledFor;
    private ProgressBar pbProcessing;
    /**
     * Replaced with a new instance on every update response, so a message from an earlier call
     * never carries over.
     */
    private UpdateGenralResponse responseUI = new UpdateGenralResponse();
    private Button btn_update;
    private Activity mActivity;
    /**
     * Completion percentage built up by loadData, capped at 100 and shared through
     * SharedPreferencesManager.progressBarCount.
     */
    private int progressBarCount = 0;
    /**
     * loadData sets this to 20 before using it, so the initial 15 is never added to the count.
     */
    private int progressRatio = 15;
    /**
     * Re-renders both reminder previews from the signature after every edit, so the balance and
     * payment samples always end with the current signature text.
     */
    private TextWatcher onSignatureTextChanged = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence s, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            setBalanceText(s.toString());
            setPaymentText(s.toString());
        }
    };
    /**
     * Signature read from the "sig_text" preference by loadData; onActivityCreated uses it to seed
     * the signature field and the first previews.
     */
    private String prev_sig_text;
    /**
     * 1 means CGST plus SGST, 2 means IGST, 0 means no GST, as set by the GST radio group.
     */
    private int gstType = 0;
    /**
     * 1 means prepaid and 0 postpaid, as set by the bill type radio group.
     */
    private int billType;
    /**
     * 0 means no automatic billing, 1 daily and 4 month end; 4 is also the default when nothing is
     * stored.
     */
    private int automaticBilling = 4;
    /**
     * 1 only when prepaid is chosen and the generate box is checked; choosing postpaid forces it
     * to 0.
     */
    private int isGenerate = 0;
    private String gstNumber;
    /**
     * Positive is a day count, negative is a month count (for example -3 for every three months),
     * and 0 means monthly.
     */
    private int billDays = 0;
    /**
     * Sample values that fill the reminder previews, loaded from string resources in
     * onActivityCreated.
     */
    private String s_cust_name, s_last_bill_date, s_last_payment_date, s_last_payment_amt, s_outstanding_amt;
    /**
     * Filled field by field from the fetched profile data in getProfileDetails.
     */
    private UpdateProfile updateProfile = new UpdateProfile();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        // The layout is inflated without attaching to container, as a fragment must return its
        // root view rather than add it itself.
        rootview = inflater.inflate(R.layout.fragment_new_profile, container, false);

        // The cast accepts null, so a missing extra does not throw here.
        calledFor = (CalledFor) getActivity().getIntent().getSerializableExtra("called_from");
        fl_gst_Name = rootview.findViewById(R.id.fl_gst_Name);
        pf_tv_mso_name = rootview.findViewById(R.id.pf_tv_mso_name);
        fl_mso_Name = rootview.findViewById(R.id.fl_mso_Name);
        pf_tv_city_name = rootview.findViewById(R.id.pf_tv_city_name);
        pf_tv_state_name = rootview.findViewById(R.id.pf_tv_state_name);
        pf_tv_country_name = rootview.findViewById(R.id.pf_tv_country_name);
        pf_tv_address_name = rootview.findViewById(R.id.pf_tv_address_name);
        tv_profileStatementCount = rootview.findViewById(R.id.tv_profileStatementCount);
        tv_profileStatement = rootview.findViewById(R.id.tv_profileStatement);
        pbProcessing = rootview.findViewById(R.id.pbProcessing);
        mView = rootview.findViewById(R.id.ll_profile);
        llGeneral = rootview.findViewById(R.id.ll_general);
        llBillingPref = rootview.findViewById(R.id.ll_billing_pref);
        llReminder = rootview.findViewById(R.id.ll_reminder);
        pf_et_reminderNoOfDays = rootview.findViewById(R.id.pf_et_reminderNoOfDays);
        pf_tv_reminderNoOfDays = rootview.findViewById(R.id.pf_tv_reminderNoOfDays);
        switch_auto_reminder = rootview.findViewById(R.id.switch_auto_reminder);
        // The update button and its label are looked up from the root; it gets its own listener
        // below.
        btn_update = rootview.findViewById(R.id.btn_save);
        btn_update.setText(R.string.label_update);
        btn_cancel = rootview.findViewById(R.id.btn_cancel);

        tv_mobile_no = rootview.findViewById(R.id.pf_tv_mobile_no);
        et_gst_number = rootview.findViewById(R.id.pf_tv_gst_name);
        et_agency_name = rootview.findViewById(R.id.pf_tv_agency_name);
        et_sig_text = rootview.findViewById(R.id.et_sig_text);
        et_pref_mobile = rootview.findViewById(R.id.et_pref_mobile);
        et_pref_name = rootview.findViewById(R.id.et_pref_name);
        tv_balance_msg = rootview.findViewById(R.id.tv_balance_msg_display);
        tv_payment_msg = rootview.findViewById(R.id.tv_payment_msg_display);
        aSwitch = rootview.findViewById(R.id.aswitch);
        save_cancel = rootview.findViewById(R.id.epd_lo_product_save);
        // The save button inside the save/cancel container; its label becomes the contact text in
        // the billing preference section.
        btn_save = (Button) save_cancel.findViewById(R.id.btn_save);
        btn_save.setText(getString(R.string.label_update));

        // Only one of the three sections is visible; the general section also starts a server
        // fetch so its fields show the latest profile.
        if(calledFor == CalledFor.CHANGE_GENERAL_DETAIL){
            llGeneral.setVisibility(View.VISIBLE);
            llBillingPref.setVisibility(View.GONE);
            llReminder.setVisibility(View.GONE);
            getProfileDetails();
        } else if (calledFor == CalledFor.CHANGE_BILLING_PREFERENCE) {
            llGeneral.setVisibility(View.GONE);
            llBillingPref.setVisibility(View.VISIBLE);
            llReminder.setVisibility(View.GONE);
            btn_save.setText(getString(R.string.contactWithUs));
        } else {
            llGeneral.setVisibility(View.GONE);
            llBillingPref.setVisibility(View.GONE);
            llReminder.setVisibility(View.VISIBLE);
        }

        // Checked shows the balance reminder preview and unchecked the payment reminder preview;
        // setToggleButton drives it from the stored message type.
        aSwitch.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                tv_payment_msg.setVisibility(View.GONE);
                tv_balance_msg.setVisibility(View.VISIBLE);
            } else {
                tv_balance_msg.setVisibility(View.GONE);
                tv_payment_msg.setVisibility(View.VISIBLE);
            }
        });

        // A stored day count such as "7" turns the auto reminder on and fills the days field; an
        // empty value or "0" leaves the layout defaults, which matches the "0" that api_call
        // stores when the switch is off.
        String daySMSNotification = SharedPreferencesManager.getSharedString(getActivity(), "sms_shoot_days", "");
        if (daySMSNotification.length() > 0 && !daySMSNotification.equalsIgnoreCase("0")) {
            switch_auto_reminder.setChecked(true);
            pf_tv_reminderNoOfDays.setVisibility(View.VISIBLE);
            pf_et_reminderNoOfDays.setText(daySMSNotification);
        }

        // Runs after the string check, so a positive value under KEY_SHOOT_SMS_DAYS overrides the
        // days text filled above.
        int day = SharedPreferencesManager.getSharedInt(getActivity(), SharedPreferencesManager.KEY_SHOOT_SMS_DAYS);
        if (day > 0) {
            switch_auto_reminder.setChecked(true);
            pf_et_reminderNoOfDays.setText(String.valueOf(day));
        }

        // Re-points btn_cancel at the cancel button inside the save/cancel container, the one the
        // listener below is set on.
        btn_cancel = (Button) save_cancel.findViewById(R.id.btn_cancel);


        // Saving sends the full update with status false, so update_all_billing_detail is not set.
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                api_call(false);
            }
        });


        // In the billing preference section this opens a WhatsApp contact through Utility instead
        // of saving; otherwise the button stays disabled until the update callback enables it
        // again.
        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (calledFor == CalledFor.CHANGE_BILLING_PREFERENCE) {
                    Utility.openWhatsappBixAppNo(getActivity());
                } else {
                    btn_update.setEnabled(false);
                    api_call(false);
                }
            }
        });

        btn_cancel.setOnClickListener(view -> {
            // Relies on mActivity, which is only set in onActivityCreated.
            mActivity.onBackPressed();
        });


        // The stored billing values must be loaded before the setup calls below, because each
        // setup method reads these fields to choose which radio button starts checked.
        billType = SharedPreferencesManager.getSharedInt(mContext, "bill_type", 0);
        billDays = SharedPreferencesManager.getSharedInt(getActivity(), "bill_frequency", 0);
        gstType = SharedPreferencesManager.getSharedInt(mContext, "gst_type", 0);
        isGenerate = SharedPreferencesManager.getSharedInt(getActivity(), "generate_bill", 0);
        gstNumber = SharedPreferencesManager.getSharedString(getActivity(), "vendor_gst_no", "");

        // Each setup method registers its group listener before checking the stored option, so the
        // initial check also runs the listener and sets the matching description text.
        setupGSTType(mView);
        setUpUiForBillType(mView);
        setUpUiForBillFrequency(mView);
        setupAutomaticBilling(mView);


        // Hides the MSO and GST frames, so loadData never counts those two fields toward
        // completion.
        SetupRole();

        // Outside the +91 country code the GST frame is hidden again, in line with setupGSTType
        // relabelling the tax options for other countries.
        if (!Utility.getCountryCode().equalsIgnoreCase("+91")) {
            fl_gst_Name.setVisibility(View.GONE);
        }
        return rootview;
    }

    /**
     * Binds the automatic billing radio group to automaticBilling and selects the stored choice.
     */
    private void setupAutomaticBilling(View view) {
        // Falls back to 4, month end, when no value is stored.
        automaticBilling = SharedPreferencesManager.getSharedInt(getActivity(), SharedPreferencesManager.KEY_AUTOMATIC_BILLING, 4);
        RadioButton rb_noAutomatic = view.findViewById(R.id.rb_noAutomatic),
                rb_daily = view.findViewById(R.id.rb_daily),
                rb_months = view.findViewById(R.id.rb_monthend);

        RadioGroup rg = view.findViewById(R.id.rg_no_automatic);
        // 0: no automatic billing, 1: daily, 4: month end
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == rb_noAutomatic.getId()) {
                    automaticBilling = 0;
                } else if (checkedId == rb_daily.getId()) {
                    automaticBilling = 1;
                } else
                    automaticBilling = 4;
            }
        });
        // Any stored value other than 0 or 1 selects month end; because the listener is already
        // set, that check also writes automaticBilling, for example turning a stored 7 into 4.
        if (automaticBilling == 0)
            rb_noAutomatic.setChecked(true);
        else if (automaticBilling == 1) {
            rb_daily.setChecked(true);
        } else {
            rb_months.setChecked(true);
        }
    }

    /**
     * Fetches the profile while a modal, non-cancelable progress dialog is shown, copies the
     * result into updateProfile and preferences, then refreshes the screen through loadData.
     */
    private void getProfileDetails() {
        ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setMessage(getString(R.string.loadingdot));
        pd.setCancelable(false);
        pd.show();
        // The request model is built with 0.
        GetRequest model = new GetRequest(0);
        // The service is created with the v6 media type, while api_call uses v4 for its update.
        UserListInterface service = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v6+json");
        Call<ProfileModelNew> myCall = service.FetchProfile(model);
        myCall.enqueue(new Callback<ProfileModelNew>() {
            @Override
            public void onResponse(Call<ProfileModelNew> call, Response<ProfileModelNew> response) {
                // Skips all UI work when the fragment is no longer attached, since getString and
                // the views need a live activity.
                if (getActivity() != null) {
                    Utility.dismissProgressDialog(getActivity(), pd);

                    if (response.isSuccessful()) {
                        // Only a successful response with a non-null data object updates anything;
                        // other cases just close the dialog.
                        if (response.body().getData() != null) {
                            SharedPreferencesManager.setSharedString(getActivity(), Utility.FRESH_CHAT_RESTORE_ID, response.body().getData().getFreshChatRestoreId());
                            Data data = response.body().getData();
                            updateProfile.setAddress(data.getAddress());
                            updateProfile.setCity(data.getCity());
                            updateProfile.setCountry(data.getCountry());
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
                            updateProfile.setMso(data.getMso());
                            // Stored first because loadData, called at the end, reads these keys
                            // back to fill the fields and count completion.
                            SharedPreferencesManager.setSharedString(getActivity(), "address", data.getAddress());
                            SharedPreferencesManager.setSharedString(getActivity(), "distributor_name", data.getDistributorName());
                            SharedPreferencesManager.setSharedString(getActivity(), "city", data.getCity());
                            SharedPreferencesManager.setSharedString(getActivity(), "state", data.getState());
                            SharedPreferencesManager.setSharedString(getActivity(), "country", data.getCountry());
                            SharedPreferencesManager.setSharedString(getActivity(), "mso", data.getMso());
                            // Each field is set only when the server value is non-empty, so an
                            // empty value keeps the text already shown.
                            if (data.getMso() != null && !data.getMso().isEmpty())
                                pf_tv_mso_name.setText(data.getMso());
                            if (data.getCity() != null && !data.getCity().isEmpty())
                                pf_tv_city_name.setText(data.getCity());
                            if (data.getState() != null && !data.getState().isEmpty())
                                pf_tv_state_name.setText(data.getState());
                            if (data.getCountry() != null && !data.getCountry().isEmpty()) {
                                pf_tv_country_name.setText(data.getCountry());
                            }
                            if (data.getMso() != null && !data.getMso().isEmpty())
                                pf_tv_mso_name.setText(data.getMso());

                            // Recomputes the completion bar and refills the fields from the
                            // preferences written just above.
                            loadData();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ProfileModelNew> call, Throwable t) {
                if (getActivity() != null) {
                    Utility.dismissProgressDialog(getActivity(), pd);
                    // Network failures and malformed JSON both show the connect-to-internet
                    // message; any other error shows its own message.
                    if (t instanceof IOException || t instanceof JsonSyntaxException) {
                        CheckConstraint.getbuilder(getActivity(), getString(R.string.please_connect_to_internet));
                    } else {
                        CheckConstraint.getbuilder(getActivity(), t.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Applied on every open, whatever section is shown.
     */
    private void SetupRole() {
        fl_mso_Name.setVisibility(View.GONE);
        fl_gst_Name.setVisibility(View.GONE);
    }


    /**
     * Runs after onCreateView, so every view looked up there exists here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
        // Set only here; the cancel listener and the update callbacks use it.
        mActivity = getActivity();
        // Runs for every section, so the general section is first filled from stored values and
        // filled again when the fetch returns.
        loadData();
        String profile_message_name = SharedPreferencesManager.getSmsDisplayName();
        String profile_message_number = SharedPreferencesManager.getSmsDisplayNumber();
        et_pref_name.setText(profile_message_name);
        et_pref_mobile.setText(profile_message_number);
        // The signature is set before the watcher is added, so this initial text does not trigger
        // a preview update before the sample strings below exist.
        et_sig_text.setText(prev_sig_text);
        et_sig_text.addTextChangedListener(onSignatureTextChanged);

        s_cust_name = mContext.getString(R.string.Sample_bill_name);
        s_last_bill_date = mContext.getString(R.string.sample_last_bill_date);
        // The sample payment date is inserted into the payment_date template before use.
        s_last_payment_date = mContext.getString(R.string.payment_date, mContext.getString(R.string.sample_last_payment_date));
        s_last_payment_amt = mContext.getString(R.string.sample_last_payment_amt);
        s_outstanding_amt = mContext.getString(R.string.sample_outstanding_amt);
        // The first previews are drawn here, after all sample strings are loaded, using the stored
        // signature.
        setBalanceText(prev_sig_text);
        setPaymentText(prev_sig_text);
    }

    /**
     * Fills the general fields from preferences and adds 20 percent for each non-empty one among
     * agency name, address, country, state and city, plus GST number and MSO only when their
     * frames are visible. With all five base fields filled the count reaches 100 and the profile
     * reads complete; with three filled it is 60 and reads incomplete.
     */
    private void loadData() {
        progressBarCount = 0;
        String mobile = SharedPreferencesManager.getSharedString(mContext, "mobile", "");
        String distributorName = SharedPreferencesManager.getSharedString(mContext, "distributor_name", "");

        String address = SharedPreferencesManager.getSharedString(getActivity(), "address");
        String city = SharedPreferencesManager.getSharedString(getActivity(), "city");
        String state = SharedPreferencesManager.getSharedString(getActivity(), "state");
        String country = SharedPreferencesManager.getSharedString(getActivity(), "country");
        String mso = SharedPreferencesManager.getSharedString(getActivity(), "mso");
        // Read straight from the shared preferences with an empty default, so a missing signature
        // gives an empty string.
        prev_sig_text = SharedPreferencesManager.getSharedPreferences(mContext).getString("sig_text", "");

        // Defaults to the balance message type when nothing is stored, which turns the preview
        // switch on.
        int msg_type = SharedPreferencesManager.getSharedInt(mContext, "reminder_message_type", SharedPreferencesManager.VALUE_BALANCE_MESSAGE);
        setToggleButton(msg_type);
        pf_tv_mso_name.setText(mso);
        pf_tv_city_name.setText(city);
        pf_tv_state_name.setText(state);
        pf_tv_country_name.setText(country);
        pf_tv_address_name.setText(address);
        tv_mobile_no.setText(mobile);
        et_agency_name.setText(distributorName);
        et_gst_number.setText(gstNumber);

        progressRatio = 20;
        if (!et_agency_name.getText().toString().isEmpty())
            progressBarCount = progressBarCount + progressRatio;
        if (!pf_tv_address_name.getText().toString().isEmpty())
            progressBarCount = progressBarCount + progressRatio;
        if (!pf_tv_country_name.getText().toString().isEmpty())
            progressBarCount = progressBarCount + progressRatio;
        if (!pf_tv_state_name.getText().toString().isEmpty())
            progressBarCount = progressBarCount + progressRatio;
        if (!pf_tv_city_name.getText().toString().isEmpty())
            progressBarCount = progressBarCount + progressRatio;
        if (fl_gst_Name.getVisibility() == View.VISIBLE) {
            if (!et_gst_number.getText().toString().isEmpty())
                progressBarCount = progressBarCount + progressRatio;
        }
        if (fl_mso_Name.getVisibility() == View.VISIBLE) {
            if (!pf_tv_mso_name.getText().toString().isEmpty())
                progressBarCount = progressBarCount + progressRatio;
        }

        String yourProfileMsg = getString(R.string.yourProfileMsg);

        // Counts above 100 can only come from the GST and MSO fields being visible; they are
        // capped to 100 here.
        if (progressBarCount >= 100) {
            tv_profileStatement.setText(getString(R.string.yourProfileisComplete));
            progressBarCount = 100;
            tv_profileStatementCount.setText(yourProfileMsg);
        } else
            tv_profileStatement.setText(getString(R.string.yourprofileisincomplete));
        // Inserts the count into the template, for example "#percent#" becomes "60".
        String msgCompleted = yourProfileMsg.replaceAll("#percent#", "" + progressBarCount);
        SharedPreferencesManager.progressBarCount = progressBarCount;
        tv_profileStatementCount.setText(msgCompleted);
        // The progress bar takes the same capped percentage.
        pbProcessing.setProgress(progressBarCount);
    }

    /**
     * Fills the balance reminder template with the sample name, bill date, outstanding and last
     * payment amounts prefixed by the currency symbol, payment date, SMS display name and the
     * given signature.
     */
    private void setBalanceText(String s) {
        tv_balance_msg.setText(mContext.getString(R.string.send_message, s_cust_name, s_last_bill_date, Utility.getCurrencySymbol() + s_outstanding_amt, Utility.getCurrencySymbol() + s_last_payment_amt, s_last_payment_date, SharedPreferencesManager.getSmsDisplayName(), s));
    }

    /**
     * Same as the balance preview but with the payment template, which only takes the last payment
     * amount and date.
     */
    private void setPaymentText(String s) {
        tv_payment_msg.setText(mContext.getString(R.string.send_payment_message, s_cust_name, Utility.getCurrencySymbol() + s_last_payment_amt, s_last_payment_date, SharedPreferencesManager.getSmsDisplayName(), s));
    }

    /**
     * Sends every value on the screen in one update; status true also sets
     * update_all_billing_detail to 1. The edit text values are captured in final locals so the
     * callback stores exactly what was sent.
     */
    private void api_call(boolean status) {
        final ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setMessage(getString(R.string.updating));
        pd.show();
        String distributorName = et_agency_name.getText().toString();
        final String address = pf_tv_address_name.getText().toString();
        final String city = pf_tv_city_name.getText().toString();
        final String mso = pf_tv_mso_name.getText().toString();

        final String state = pf_tv_state_name.getText().toString();
        final String country = pf_tv_country_name.getText().toString();
        // Trimmed before sending, and this trimmed value is what gets stored on success.
        gstNumber = et_gst_number.getText().toString().trim();
        SharedPreferencesManager.getSharedString(getActivity(), "message_name");
        SharedPreferencesManager.getSharedString(getActivity(), "message_number");
        BhimPaytmModel model = new BhimPaytmModel();
        model.setName(distributorName);
        // Automatic messaging is always sent as 0.
        model.setAuto_message(0);
        model.setAddress(address);
        model.setCountry(country);
        model.setState(state);
        model.setCity(city);
        model.setGst_type(gstType);
        model.setBill_type(billType);
        model.setBill_frequency(billDays);
        model.setGenerate_bill(isGenerate);
        model.setGstNumber(gstNumber);
        model.setBilling_type_flag(automaticBilling);
        model.setMso(mso);
        // The reminder section's signature, reminder days and SMS sender go with its update.
        if (llReminder.getVisibility() == View.VISIBLE) {
            model.setSignature_text(et_sig_text.getText().toString());
            // With the switch off, "0" is sent, and onCreateView treats a stored "0" as reminders
            // off.
            model.setSms_shoot_days(switch_auto_reminder.isChecked() ? pf_et_reminderNoOfDays.getText().toString() : "0");
            model.setMessage_name(et_pref_name.getText().toString());
            model.setMessage_mobile(et_pref_mobile.getText().toString());
        }
        if (status)
            model.setUpdate_all_billing_detail(1);

        // Uses the v4 media type for the update call.
        UserListService.createService(UserListInterface.class, "application/x.cyrovia.v4+json")
                .UpdateAccountDetail(model)
                .enqueue(new Callback<UpdateGenralResponse>() {
                    @Override
                    public void onResponse(Call<UpdateGenralResponse> call, Response<UpdateGenralResponse> response) {
                        // The update button is enabled again whatever the outcome, undoing the
                        // disable in its click handler.
                        btn_update.setEnabled(true);
                        responseUI = new UpdateGenralResponse();
                        if (response.isSuccessful()) {
                            // Only status code 1 counts as success; only then are the sent values
                            // written to preferences.
                            if (response.body() != null && response.body().getStatus_code() == 1) {
                                if (getActivity() != null) {
                                    SharedPreferencesManager.setSharedString(getActivity(), "distributor_name", distributorName);
                                    SharedPreferencesManager.setSharedString(getActivity(), "address", address);
                                    SharedPreferencesManager.setSharedString(getActivity(), "mso", mso);
                                    SharedPreferencesManager.setSharedString(getActivity(), "city", city);
                                    SharedPreferencesManager.setSharedString(getActivity(), "state", state);
                                    SharedPreferencesManager.setSharedString(getActivity(), "country", country);
                                    SharedPreferencesManager.setSharedInt(getActivity(), "bill_type", billType);
                                    SharedPreferencesManager.setSharedInt(getActivity(), "bill_frequency", billDays);
                                    SharedPreferencesManager.setSharedInt(getActivity(), "gst_type", gstType);
                                    SharedPreferencesManager.setSharedInt(getActivity(), "generate_bill", isGenerate);
                                    SharedPreferencesManager.setSharedString(getActivity(), "vendor_gst_no", gstNumber);
                                    SharedPreferencesManager.setSharedInt(getActivity(), SharedPreferencesManager.KEY_AUTOMATIC_BILLING, automaticBilling);
                                    // Reminder preferences are written only when that section was
                                    // visible, matching what api_call included in the model.
                                    if (llReminder.getVisibility() == View.VISIBLE) {
                                        SharedPreferencesManager.setSharedString(getActivity(), "sig_text", model.getSignature_text());
                                        SharedPreferencesManager.setSharedString(getActivity(), "sms_shoot_days", model.getSms_shoot_days());
                                        SharedPreferencesManager.setSharedString(getActivity(), "message_name", model.getMessage_name());
                                        SharedPreferencesManager.setSharedString(getActivity(), "message_number", model.getMessage_mobile());
                                    }

                                    int pos;
                                    if (aSwitch.isChecked()) {
                                        pos = SharedPreferencesManager.VALUE_BALANCE_MESSAGE;
                                    } else {
                                        pos = SharedPreferencesManager.VALUE_PAYMENT_MESSAGE;
                                    }
                                    // pos is read from the switch and written to preferences
                                    // before loadData runs, because loadData calls
                                    // setToggleButton with the stored reminder_message_type and
                                    // would otherwise reset aSwitch to the old choice.
                                    SharedPreferencesManager.setSharedInt(getActivity(), "reminder_message_type", pos);
                                    loadData();

                                    // Marks the UI response as successful so postExecuteResult
                                    // shows the success message.
                                    responseUI.setMessage(getString(R.string.details_update_success));
                                    responseUI.setStatus_code(1);
                                    Utility.profileIndex(getActivity());
                                }
                            } else {
                                // A body with another status code passes its server message on; a
                                // failed HTTP response uses the HTTP message.
                                if (response.body() != null)
                                    responseUI.setMessage(response.body().getMessage());
                            }
                        } else {
                            responseUI.setMessage(response.message());
                        }
                        // The dialog is dismissed and the result shown only while the fragment is
                        // attached.
                        if (getActivity() != null) {
                            Utility.dismissProgressDialog(mActivity, pd);
                            Utility.postExecuteResult(mContext, mActivity, responseUI);
                        }
                    }

                    @Override
                    public void onFailure(Call<UpdateGenralResponse> call, Throwable t) {
                        // On a failed call the update button is re-enabled and the dialog
                        // dismissed only while attached; the connectivity message is chosen the
                        // same way as in getProfileDetails.
                        if (getActivity() != null) {
                            btn_update.setEnabled(true);
                            if (t instanceof IOException || t instanceof JsonSyntaxException) {
                                CheckConstraint.getbuilder(mContext, mContext.getString(R.string.please_connect_to_internet));
                            } else {
                                CheckConstraint.getbuilder(mContext, t.getMessage());
                            }
                            Utility.dismissProgressDialog(mActivity, pd);
                        }
                    }


                });
    }

    /**
     * Only VALUE_BALANCE_MESSAGE checks the switch; every other value shows the payment preview.
     */
    private void setToggleButton(int msg_type) {
        if (msg_type == SharedPreferencesManager.VALUE_BALANCE_MESSAGE) {
            aSwitch.setChecked(true);
        } else {
            aSwitch.setChecked(false);
        }
    }

    /**
     * Binds the GST radio group to gstType and its description text. Outside the +91 country code
     * the options are renamed to no tax and taxable and the CGST plus SGST option is hidden,
     * leaving two choices.
     */
    private void setupGSTType(View v) {
        RadioButton rb_CSGST = v.findViewById(R.id.rb_CSGST),
                rb_IGST = v.findViewById(R.id.rb_IGST),
                rb_noGST = v.findViewById(R.id.rb_noGST);
        RadioGroup rg = v.findViewById(R.id.rg_gstType);
        TextView tv_des = v.findViewById(R.id.tv_gst_des);

        if (!Utility.getCountryCode().equalsIgnoreCase("+91")) {
            rb_noGST.setText(getString(R.string.noTax));
            rb_IGST.setText(getString(R.string.taxable));
            rb_CSGST.setVisibility(View.GONE);

        }

        // 1: CGST + SGST, 2: IGST, 0: no GST
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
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
        // Any stored value other than 1 or 2 selects no GST.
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
     * Binds the prepaid and postpaid choice to billType and the generate check box to isGenerate,
     * showing the check box only for prepaid.
     */
    private void setUpUiForBillType(View view) {
        RadioButton postPaid = view.findViewById(R.id.rb_post);
        RadioButton prepaid = view.findViewById(R.id.rb_pre);
        RadioGroup rg = view.findViewById(R.id.rg_type);
        CheckBox chk_generate = view.findViewById(R.id.chk_generate);
        TextView tv_des = view.findViewById(R.id.tv_bill_des);

        // 1: prepaid, 0: postpaid
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Choosing prepaid shows the generate box, and isGenerate becomes 1 only if the
                // box is already checked.
                if (checkedId == prepaid.getId()) {
                    chk_generate.setVisibility(View.VISIBLE);
                    if (chk_generate.isChecked()) isGenerate = 1;
                    prepaid.setChecked(true);
                    tv_des.setText(getString(R.string.des_prepaid));
                    billType = 1;
                } else if (checkedId == postPaid.getId()) {

                    // Choosing postpaid hides the generate box and forces isGenerate to 0.
                    isGenerate = 0;
                    chk_generate.setVisibility(View.GONE);
                    prepaid.setChecked(false);
                    tv_des.setText(getString(R.string.des_postpaid));
                    billType = 0;
                }
            }
        });
        // jumpDrawablesToCurrentState makes the radio buttons show their initial state without the
        // check animation.
        if (billType == 1) {
            prepaid.setChecked(true);
            tv_des.setText(getString(R.string.des_prepaid));
            prepaid.jumpDrawablesToCurrentState();
            postPaid.jumpDrawablesToCurrentState();
        } else {
            postPaid.setChecked(true);
            tv_des.setText(getString(R.string.des_postpaid));
            chk_generate.setVisibility(View.GONE);
            postPaid.jumpDrawablesToCurrentState();
            prepaid.jumpDrawablesToCurrentState();
        }
        // The box mirrors the stored isGenerate; its listener is added after this, so setting it
        // here does not change isGenerate.
        if (isGenerate == 1) {
            chk_generate.setChecked(true);
        } else {
            chk_generate.setChecked(false);
        }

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

    // billDays > 0: custom number of days, < 0: number of months, 0: monthly
    private void setUpUiForBillFrequency(View view) {
        // Binds the monthly, custom days and month-to-month options plus their two inputs to
        // billDays, using the sign encoding above.
        RadioButton monthely = view.findViewById(R.id.rb_monthly);
        RadioButton custom = view.findViewById(R.id.rb_custom);
        final EditText et_days = view.findViewById(R.id.et_days);
        final TextView tv_des = view.findViewById(R.id.tv_des);
        final RadioButton rb_mmth_to_mnth = view.findViewById(R.id.rb_mmth_to_mnth);
        final EditText et_months = view.findViewById(R.id.et_months);
        LinearLayout ll_mnth_to_mnth = view.findViewById(R.id.ll_mnth_to_mnth);

        // The month-to-month row is always shown.
        ll_mnth_to_mnth.setVisibility(View.VISIBLE);
        // For example 10 selects custom with "10" in the days field, -3 selects month to month
        // with "3", and 0 selects monthly with the default texts 30 and 1. These setText calls run
        // before the watchers are added, so they do not change billDays.
        if (billDays > 0) {
            custom.setChecked(true);
            monthely.setChecked(false);
            rb_mmth_to_mnth.setChecked(false);
            et_days.setText("" + billDays);
            et_days.setEnabled(true);
            et_months.setEnabled(false);
        } else if (billDays < 0) {
            rb_mmth_to_mnth.setChecked(true);
            custom.setChecked(false);
            monthely.setChecked(false);
            et_months.setText("" + Math.abs(billDays));
            et_days.setEnabled(false);
            et_months.setEnabled(true);
        } else {
            rb_mmth_to_mnth.setChecked(false);
            custom.setChecked(false);
            monthely.setChecked(true);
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
                    // An empty value or one below 1 resets billDays to 0 and warns; otherwise, for
                    // example "15", billDays becomes 15. Text that does not parse as an int leaves
                    // billDays unchanged.
                    if (TextUtils.isEmpty(s) || Integer.parseInt(s.toString()) < 1) {
                        tv_des.setText(R.string.invalid_days);
                        billDays = 0;
                        Toast.makeText(mContext, R.string.invalid_days, Toast.LENGTH_LONG).show();
                    } else {
                        tv_des.setText(getColoredString(R.string.des_custom_bill, et_days.getText().toString()));
                        billDays = Integer.parseInt(s.toString());
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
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
                    // Only 1 to 12 is accepted; "3" gives billDays -3, while "13" or an empty
                    // field resets it to 0 and warns.
                    if (TextUtils.isEmpty(s) || Integer.parseInt(s.toString()) < 1 || Integer.parseInt(s.toString()) > 12) {
                        tv_des.setText(R.string.invalid_months);
                        billDays = 0;
                        Toast.makeText(mContext, R.string.invalid_months, Toast.LENGTH_LONG).show();
                    } else {
                        tv_des.setText(getColoredString(R.string.des_mnth_bill, et_months.getText().toString()));
                        billDays = Integer.parseInt(s.toString()) * -1;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        final RadioButton final_custom = custom;
        final EditText final_et_months = et_months;
        // Monthly disables both inputs, clears their selection and sets billDays to 0; the other
        // options are unchecked by hand because these buttons do not share one radio group.
        monthely.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    final_custom.setChecked(false);
                    rb_mmth_to_mnth.setChecked(false);
                    et_days.setSelection(0, 0);

                    et_days.setEnabled(false);
                    final_et_months.setSelection(0, 0);
                    final_et_months.setEnabled(false);
                    tv_des.setText(R.string.des_monthly_bill);
                    billDays = 0;
                }
            }
        });
        final RadioButton final_monthly = monthely;
        // Custom enables the days field, selects its whole text for replacement and takes billDays
        // from it, with 0 when it does not parse.
        custom.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    final_monthly.setChecked(false);
                    rb_mmth_to_mnth.setChecked(false);
                    final_et_months.setSelection(0, 0);
                    final_et_months.setEnabled(false);

                    et_days.setEnabled(true);
                    et_days.requestFocus();
                    et_days.setSelection(0, et_days.getText().toString().length());
                    tv_des.setText(getColoredString(R.string.des_custom_bill, et_days.getText().toString()));
                    try {
                        billDays = Integer.parseInt(et_days.getText().toString());
                    } catch (NumberFormatException e) {
                        billDays = 0;
                    }
                }
            }
        });

        // Month to month enables the months field and negates its value, for example "2" gives -2;
        // unparsable text gives 0.
        rb_mmth_to_mnth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    monthely.setChecked(false);
                    final_custom.setChecked(false);
                    et_days.setSelection(0, 0);
                    et_days.setEnabled(false);
                    final_et_months.setEnabled(true);
                    final_et_months.requestFocus();
                    final_et_months.setSelection(0, final_et_months.getText().toString().length());
                    tv_des.setText(getColoredString(R.string.des_mnth_bill, final_et_months.getText().toString()));
                    try {
                        billDays = Integer.parseInt(final_et_months.getText().toString()) * -1;
                    } catch (NumberFormatException e) {
                        billDays = 0;
                    }


                }
            }
        });

    }


    /**
     * Passed in the intent extra "called_from" to choose which section onCreateView shows.
     */
    public enum CalledFor {
        CHANGE_GENERAL_DETAIL,
        CHANGE_BILLING_PREFERENCE,
        CHANGE_REMINDER
    }

    /**
     * Formats the string resource with the given values and styles each value, padded with spaces,
     * in black at 1.2 times size. For example, if the formatted text were "Bill every 15 days",
     * the pattern " 15 " would be found and styled.
     */
    private SpannableString getColoredString(int id, String... str) {
        String base_string = getString(id, (Object[]) str);
        SpannableString ss = new SpannableString(base_string);

        for (int i = 0; i < str.length; i++) {
            String value = str[i];
            String pat;
            // A value at the very start has no leading space, so only a trailing space is added to
            // the pattern.
            if (ss.toString().indexOf(value) == 0) {
                pat = value + " ";
            } else {
                pat = " " + value + " ";
            }

            // A value with no space after it, such as one at the end of the text, is not found and
            // stays unstyled; only the first match is styled.
            if (ss.toString().contains(pat)) {
                ss.setSpan(new ForegroundColorSpan(Color.BLACK), ss.toString().indexOf(pat), ss.toString().indexOf(pat) + pat.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new RelativeSizeSpan(1.2f), ss.toString().indexOf(pat), ss.toString().indexOf(pat) + pat.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return ss;
    }

}
