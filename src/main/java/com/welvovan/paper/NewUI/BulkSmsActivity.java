/*
 * Sends a personalised SMS reminder to every recipient held in numberset, using one of four
 * templates and a SIM the user picks. A CursorLoader fills the customer list, and the template
 * carousel stores the chosen card index in selectedMsgTheme. The send button then checks
 * permissions, resolves which SIM to use and hands the work to one of two AsyncTasks. Templates 1
 * and 3 are filled in locally and sent by SendSmsService through sendIt. Templates 0 and 2 go
 * through SendSmsWithPaymentLinkService, which first asks the server for a payment link for each
 * customer. Both tasks share progressBar and the SIM fields, and after the last message they
 * finish and relaunch this activity.
 */
package com.welvovan.paper.NewUI;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.welvovan.paper.Adapter.SmsCustomerAdapter;
import com.welvovan.paper.Adapter.TemplateAdapter;
import com.welvovan.paper.NewsPaper.CheckConstraint;
import com.welvovan.paper.NewsPaper.CredentialsActivity;
import com.welvovan.paper.NewsPaper.LocaleHelper;
import com.welvovan.paper.NewsPaper.SharedPreferencesManager;
import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.R;
import com.welvovan.paper.data.DbContract;
import com.welvovan.paper.service.UserListInterface;
import com.welvovan.paper.service.UserListService;
import com.welvovan.paper.sync.CustomerLocalServer;
import com.cyrovia.common.model.CursorData;
import com.cyrovia.common.model.PaymentLink;
import com.cyrovia.common.model.TemplateData;
import com.cyrovia.common.model.UpdateGenralResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

/**
 * Implements LoaderCallbacks so that the loader started in onCreate with id CUSTOMER_LIST_LOADER
 * delivers its customer cursor back to this activity.
 */
public class BulkSmsActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Projection for the customer query; the COL_ constants below are positions in this array, so
     * reordering it requires changing them too.
     */
    private static final String[] CUSTOMER_BILL_COLUMNS = {
            "_id",
            "full_name",
            "mobile1",
            "last_bill_date",
            "balance_amount",
            "bill_type",
    };
    /**
     * Column indexes into a cursor built from CUSTOMER_BILL_COLUMNS, for example
     * COL_BALANCE_AMOUNT is 4 because "balance_amount" is the fifth entry.
     */
    public static final int COL_CUSTOMER_ID = 0;
    public static final int COL_FULL_NAME = 1;
    public static final int COLUMN_MOBILE1 = 2;
    public static final int COL_BILL_DATE = 3;
    public static final int COL_BALANCE_AMOUNT = 4;
    public static final int COL_BILL_TYPE = 5;
    /**
     * Recipients to send to, keyed by the phone number that the send code passes as the SMS
     * destination address, with the customer data used to fill the template. It is public static,
     * so it outlives an activity instance until onCreate clears it.
     */
    public static HashMap<String, CursorData> numberset = new HashMap<>();
    /**
     * Holds the index of the chosen template card (0 to 3), or -1 when none is chosen. onCreate
     * resets it, so a value from an earlier instance does not survive the restart that follows a
     * completed send.
     */
    public static int selectedMsgTheme = -1;
    /**
     * Loader id, matched in onCreateLoader and onLoadFinished to tell this query apart.
     */
    private static final int CUSTOMER_LIST_LOADER = 0;
    /**
     * Role read from preferences during a payment-link send; role "9" hides the button that opens
     * CredentialsActivity in the error dialogs.
     */
    private String roleNumber;
    /**
     * Relative endpoint passed to getPaymentLink for template 0; template 2 uses
     * getAdvancePaymentLink instead.
     */
    private String API_URL_LINK = "api/customers/payment-link";

    /**
     * Shared by both send tasks: each onPreExecute replaces it with a new horizontal dialog whose
     * maximum is the number of messages, and the background loop advances it by one per sent
     * message.
     */
    ProgressDialog progressBar;

    private SmsCustomerAdapter smsCustomerAdapter;
    private ListView mUserListView;
    private RecyclerView templateListView;
    private ImageView cross;
    private RelativeLayout rl_sim;
    private TextView txtSim1, txtSim2;
    private LinearLayout linearSim1, linearSim2;
    /**
     * Number of times the permission request has been denied, persisted under "PermissionCount" so
     * it accumulates across launches.
     */
    private int countPermission = 0;
    private int noOfSim = 0;
    private int subscriptionId1;
    /**
     * Subscription ids of the first and second active SIM, filled in when the send button reads
     * the subscription list.
     */
    private int subscriptionId2 = -1;
    /**
     * 1 or 2 for the SIM to send from, or -1 while none is chosen. With two SIMs it stays -1 until
     * the user taps a SIM row, which blocks sending.
     */
    private int whichSimSelected = -1;
    private AppCompatButton btn_sendSms;

    /**
     * Destination number to finished message text for templates 1 and 3, rebuilt on every press of
     * the send button.
     */
    private HashMap<String, String> finalSendSmsData = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bulk_sms);
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.sms));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // numberset is static, so it is cleared here; otherwise recipients from the instance that
        // finished after a send would carry into the relaunched screen.
        numberset.clear();
        selectedMsgTheme = -1;
        mUserListView = (ListView) findViewById(R.id.lv_user);
        cross = (ImageView) findViewById(R.id.cross);
        rl_sim = (RelativeLayout) findViewById(R.id.rl_sim);
        linearSim1 = (LinearLayout) findViewById(R.id.linearSim1);
        linearSim2 = (LinearLayout) findViewById(R.id.linearSim2);
        txtSim1 = (TextView) findViewById(R.id.txtSim1);
        txtSim2 = (TextView) findViewById(R.id.txtSim2);
        // Restores the stored denial count so the settings prompt in onRequestPermissionsResult
        // takes earlier launches into account.
        countPermission = SharedPreferencesManager.getSharedInt(this,"PermissionCount");
        // Starts with no cursor; onLoadFinished swaps in the query result once the loader delivers
        // it.
        smsCustomerAdapter = new SmsCustomerAdapter(BulkSmsActivity.this, null);
        mUserListView.setAdapter(smsCustomerAdapter);
        templateListView= (RecyclerView) findViewById(R.id.filter);
        btn_sendSms = (AppCompatButton) findViewById(R.id.btn_sendSms);

        // The templates form a horizontal carousel: PagerSnapHelper snaps to one card at a time
        // and the indicator shows which card is in view.
        templateListView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(BulkSmsActivity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        templateListView.setLayoutManager(linearLayoutManager);
        List<TemplateData> templateData = new ArrayList<>();
        // The four cards, in this order, define the index values the send button checks: 0 and 2
        // include a payment link, 1 and 3 do not, and 2 and 3 are expiry reminders.
        templateData.add(new TemplateData("Due Amount with payment link Remainder","Dear <Ankit Verma> - Your due amount Rs <300> ! <Business Name> - <900000XXXX> Please pay - <Payment Link>",false));
        templateData.add(new TemplateData("Due Amount without payment link Remainder","Dear <Ankit Verma> - Your due amount Rs <300> ! <Business Name> - <900000XXXX>",false));
        templateData.add(new TemplateData("Expiry Remainder with payment link (Prepaid Student)","Dear <Ankit Verma> your Rent Recharge will expire on <Date>. Call to recharge <Business Name> M : <900000XXXX> Please pay - <Payment Link>",false));
        templateData.add(new TemplateData("Expiry Remainder without payment link","Dear <Ankit Verma> your Rent Recharge will expire on <Date>. Call to recharge <Business Name> M : <900000XXXX>",false));

        TemplateAdapter templateAdapter = new TemplateAdapter(templateData);
        templateListView.setAdapter(templateAdapter);
        ScrollingPagerIndicator scrollingPagerIndicator = (ScrollingPagerIndicator) findViewById(R.id.indicator);
        scrollingPagerIndicator.attachToRecyclerView(templateListView);
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(templateListView);

        // Set click button in template
        templateAdapter.SetOnItemClickListener(new TemplateAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Clears every card's flag before setting the tapped one, so only one card is ever
                // shown as selected.
                for (int i = 0; i < templateData.size(); i++) {
                    templateData.get(i).setIsflag(false);
                }
                templateData.get(position).setIsflag(true);
                selectedMsgTheme = position;
                templateAdapter.notifyDataSetChanged();
            }
        });

        // Handle button on Click here
        btn_sendSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Emptied first so messages built on an earlier press are not sent again.
                finalSendSmsData.clear();

                // Passing false only checks SEND_SMS and READ_PHONE_STATE; the request itself is
                // made from the explanatory popup's done button.
                if(!checkAndRequestPermissions(false)){
                    showdialogSmsPermissionPopup(BulkSmsActivity.this);
                    return;
                }


                SubscriptionManager subscriptionmanager = (SubscriptionManager) getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);

                // getActiveSubscriptionInfoList needs READ_PHONE_STATE, so the list is read only
                // when that permission is held; otherwise sending falls back to SIM 1.
                if (ActivityCompat.checkSelfPermission(BulkSmsActivity.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    List<SubscriptionInfo> subsInfoList = subscriptionmanager.getActiveSubscriptionInfoList();
                    // With two SIMs the chooser row is shown but whichSimSelected is left as it
                    // is. On a first press it stays -1, the "select sim" toast appears, and the
                    // user must tap a SIM and press send again.
                    if (subsInfoList != null && subsInfoList.size() == 2) {
                        SubscriptionInfo sInfo1 = subsInfoList.get(0);
                        SubscriptionInfo sInfo2 = subsInfoList.get(1);
                        txtSim1.setText(sInfo1.getCarrierName());
                        txtSim2.setText(sInfo2.getCarrierName());
                        subscriptionId1 = sInfo1.getSubscriptionId();
                        subscriptionId2 = sInfo2.getSubscriptionId();
                        rl_sim.setVisibility(View.VISIBLE);
                    } else if (subsInfoList != null && subsInfoList.size() == 1) {
                        SubscriptionInfo sInfo1 = subsInfoList.get(0);
                        txtSim1.setText(sInfo1.getCarrierName());
                        subscriptionId1 = sInfo1.getSubscriptionId();
                        whichSimSelected = 1;
                    } else {
                        whichSimSelected = 1;
                    }
                } else {
                    whichSimSelected = 1;
                }

                // The checks run in order: a SIM must be chosen, then at least one recipient, then
                // a template. Only then is the chosen index dispatched.
                if (whichSimSelected != -1) {
                    if (numberset.isEmpty()) {
                        Toast.makeText(BulkSmsActivity.this, "Please select student first", Toast.LENGTH_SHORT).show();
                    } else if (selectedMsgTheme == -1) {
                        Toast.makeText(BulkSmsActivity.this, "Please select Sms Theme first", Toast.LENGTH_SHORT).show();
                    } else if (selectedMsgTheme == 0) {
                        // Templates 0 and 2 cannot be built here because each message needs a link
                        // fetched from the server, so the whole loop runs in the background task.
                        new SendSmsWithPaymentLinkService(view,selectedMsgTheme).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else if (selectedMsgTheme == 1) {
                        // The business name falls back to "No name" when none is stored.
                        String distributorName = SharedPreferencesManager.getSharedString(BulkSmsActivity.this, "distributor_name", "No name");
                        String distributorNumber = SharedPreferencesManager.getSharedString(BulkSmsActivity.this, "mobile");
                        for (Map.Entry<String, CursorData> item : numberset.entrySet()){
                            CursorData cursorData = item.getValue();
                            // Each placeholder is replaced in turn. For example, name Asha and
                            // amount 300.0 give "Dear Asha - Your due amount Rs 300.0 ! ..."
                            // because concatenating the double keeps its ".0".
                            String sendSmsData = "Dear #CUSTOMERNAME# - Your due amount Rs #DUEAMOUNT# ! #BUSINESSNAME# - #BUSINESSNUMBER#".replaceAll("#CUSTOMERNAME#",cursorData.getFullName()).replaceAll("#DUEAMOUNT#",""+cursorData.getAmount()).replaceAll("#BUSINESSNAME#",distributorName).replaceAll("#BUSINESSNUMBER#",distributorNumber);
                            finalSendSmsData.put(item.getKey(),sendSmsData);
                        }
                        new SendSmsService(finalSendSmsData,view).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    } else if (selectedMsgTheme == 2) {
                        new SendSmsWithPaymentLinkService(view,selectedMsgTheme).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                    else if (selectedMsgTheme == 3) {
                        String distributorName = SharedPreferencesManager.getSharedString(BulkSmsActivity.this, "distributor_name", "No name");
                        String distributorNumber = SharedPreferencesManager.getSharedString(BulkSmsActivity.this, "mobile");
                        for (Map.Entry<String, CursorData> item : numberset.entrySet()){
                            CursorData cursorData = item.getValue();
                            // The expiry template fills #DUEDATE# with the customer's bill date
                            // instead of an amount.
                            String sendSmsData = "Dear #CUSTOMERNAME# your Rent Recharge will expire on #DUEDATE#. Call to recharge #BUSINESSNAME#  M : #BUSINESSNUMBER#".replaceAll("#CUSTOMERNAME#",cursorData.getFullName()).replaceAll("#DUEDATE#",cursorData.getBillDate()).replaceAll("#BUSINESSNAME#",distributorName).replaceAll("#BUSINESSNUMBER#",distributorNumber);
                            finalSendSmsData.put(item.getKey(),sendSmsData);
                        }
                        new SendSmsService(finalSendSmsData,view).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                } else {
                    Toast.makeText(BulkSmsActivity.this, "Please select sim first", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // restartLoader discards any earlier loader with this id, so the customer list is queried
        // afresh for this instance.
        LoaderManager.getInstance(this).restartLoader(CUSTOMER_LIST_LOADER, null, this);


        // Set OnClickListener on SIM2 Linear Layout
        linearSim2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Choosing SIM 2 also clears the highlight on SIM 1, so the backgrounds always
                // show the current whichSimSelected.
                whichSimSelected = 2;
                linearSim2.setBackgroundResource(R.drawable.background_select);
                linearSim1.setBackgroundResource(R.drawable.background_white);
            }
        });


        // Set OnClickListener on SIM1 Linear Layout
        linearSim1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                whichSimSelected = 1;
                linearSim1.setBackgroundResource(R.drawable.background_select);
                linearSim2.setBackgroundResource(R.drawable.background_white);
            }
        });


        // Set Cross button listener and back to normal screen
        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the chooser resets the choice to -1, so the next press of send shows the
                // SIM choice again when two SIMs are present.
                whichSimSelected = -1;
                linearSim1.setBackgroundResource(R.drawable.background_white);
                linearSim2.setBackgroundResource(R.drawable.background_white);
                rl_sim.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Returns true only when both permissions are granted. When either is missing it returns false
     * and, only if askPermission is true, requests the missing ones together under request code
     * 100.
     */
    private boolean checkAndRequestPermissions(boolean askPermission) {
        int smsPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS);

        int readPhonePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);

        List<String> listPermissionsNeeded = new ArrayList<>();

        // READ_PHONE_STATE is added first, so it is grantResults[0] whenever both are requested.
        if (readPhonePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (smsPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.SEND_SMS);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            if (askPermission)
                ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 100);
            return false;
        } else {
            return true;
        }

    }

    /**
     * Checks only the first result. When both permissions were asked for, that is
     * READ_PHONE_STATE, so a SEND_SMS denial alone is not counted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Check for SMS Permission
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d("GRANTED","GRANTED");
            } else {
                // Each denial is persisted. For example, with a stored count of 2 the next denial
                // makes it 3, which is above 2, so the settings dialog is shown.
                countPermission++;
                SharedPreferencesManager.setSharedInt(this, "PermissionCount", countPermission);
                if (countPermission > 2)
                    showdialogSetting(BulkSmsActivity.this);
            }
        }
    }

    /**
     * Runs on the AsyncTask's worker thread and sends each entry of the map in turn, advancing the
     * progress dialog after each one. After the last entry it shows a toast, finishes and restarts
     * this activity on the UI thread. Any exception ends the loop and dismisses the dialog, so the
     * entries that follow are not sent.
     */
    void sendIt(HashMap<String, String> list) {

        try {
            int i = 0;
            for (Map.Entry<String,String> item : list.entrySet()) {  // Iterating HashMap through for loop

                SmsManager smsManager = null;
                // A SmsManager is chosen for the selected SIM's subscription, and the default
                // manager is used only when whichSimSelected is neither 1 nor 2.
                if (whichSimSelected == 2) {
                    smsManager = SmsManager.getSmsManagerForSubscriptionId(subscriptionId2);
                } else if (whichSimSelected == 1) {
                    smsManager = SmsManager.getSmsManagerForSubscriptionId(subscriptionId1);
                } else {
                    smsManager = SmsManager.getDefault();
                }

                // Text longer than one SMS is split by divideMessage and sent as a multipart
                // message, so the recipient receives it as a single message.
                ArrayList<String> parts = smsManager.divideMessage(item.getValue());
                if (parts.size() > 1)
                    smsManager.sendMultipartTextMessage(item.getKey(), null, parts, null, null);
                else
                    smsManager.sendTextMessage(item.getKey(), null, item.getValue(), null, null);
                // Waits five seconds between messages. For 10 recipients the loop takes about 50
                // seconds plus the final one-second pause.
                Thread.sleep(5000);
                i++;
                progressBar.setProgress(i);
                // Completion is detected by count: the relaunch happens only once the counter
                // reaches the map size, which is also the dialog's maximum.
                if (i == list.size()) {
                    Thread.sleep(1000);
                    progressBar.dismiss();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(BulkSmsActivity.this, "All Message Sent to Selected Student", Toast.LENGTH_SHORT).show();
                            finish();
                            Intent intent = new Intent(BulkSmsActivity.this, BulkSmsActivity.class);
                            startActivity(intent);
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            progressBar.dismiss();
        }

    }







    /**
     * Sends templates 0 and 2. For each recipient it asks the server for a payment link, puts it
     * into the message and sends it, stopping at the first failure. The theme is copied in at
     * construction, so it is the value from the moment the button was pressed.
     */
    class SendSmsWithPaymentLinkService extends AsyncTask<String, String, String> {
        View view;
        /**
         * A one-element array so the flag can be changed from inside the loop and its branches;
         * once set, the loop breaks at the start of the next recipient.
         */
        final boolean[] isflagStop = {false};
        int selectedMsgTheme;

        public SendSmsWithPaymentLinkService(View view,int selectedMsgTheme) {
            this.view = view;
            this.selectedMsgTheme = selectedMsgTheme;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            progressBar = new ProgressDialog(view.getContext());
            progressBar.setCancelable(false);
            progressBar.setMessage("SMS Sending...");
            progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // The maximum is the recipient count, matching the completion test against
            // numberset.size() in doInBackground.
            progressBar.setMax(numberset.size());
            progressBar.show();
        }

        @Override
        protected String doInBackground(String... params) {

                String distributorName = SharedPreferencesManager.getSharedString(BulkSmsActivity.this, "distributor_name", "No name");
                String distributorNumber = SharedPreferencesManager.getSharedString(BulkSmsActivity.this, "mobile");


                int[] i = {0};
                for (Map.Entry<String, CursorData> item : numberset.entrySet()) {

                    CursorData cursorData = item.getValue();
                    double amount = cursorData.getAmount();
                    String sendSmsData = "";
                    // Checked before anything else for the next recipient, so after a failure no
                    // further server call or SMS is made.
                    if (isflagStop[0])
                    {
                        progressBar.dismiss();
                        break;
                    }
                    // The message keeps the #PAYMENTLINK# placeholder here; it is filled only
                    // after the server returns a link.
                    if(selectedMsgTheme == 2)
                        sendSmsData = "Dear #CUSTOMERNAME# your Rent Recharge will expire on #DUEDATE#. Call to recharge #BUSINESSNAME#  M : #BUSINESSNUMBER# Please pay - #PAYMENTLINK#".replaceAll("#CUSTOMERNAME#", cursorData.getFullName()).replaceAll("#DUEDATE#",cursorData.getBillDate()).replaceAll("#BUSINESSNAME#", distributorName).replaceAll("#BUSINESSNUMBER#", distributorNumber);
                    else
                        sendSmsData = "Dear #CUSTOMERNAME# - Your due amount Rs #DUEAMOUNT# ! #BUSINESSNAME# - #BUSINESSNUMBER#  Please pay - #PAYMENTLINK#".replaceAll("#CUSTOMERNAME#", cursorData.getFullName()).replaceAll("#DUEAMOUNT#", "" + cursorData.getAmount()).replaceAll("#BUSINESSNAME#", distributorName).replaceAll("#BUSINESSNUMBER#", distributorNumber);


                    // Each recipient gets a fresh service and a blocking call, which is allowed
                    // because this runs on the worker thread.
                    UserListInterface userListInterface = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v4+json");
                    // The payment-link request needs the server's customer id, so the local id is
                    // looked up in the map returned by IDLocaltoServer and unboxed to an int.
                    int ID = new CustomerLocalServer().IDLocaltoServer(BulkSmsActivity.this).get(cursorData.getId());
                    roleNumber = SharedPreferencesManager.getRole();
                    PaymentLink paymentLink = new PaymentLink();
                    paymentLink.setCustomer_id(ID);

                    Call<UpdateGenralResponse> sendwhatsapp;
                    // Expiry reminders (theme 2) call the advance-payment endpoint; due reminders
                    // (theme 0) call getPaymentLink with API_URL_LINK.
                    if(selectedMsgTheme == 2)
                        sendwhatsapp = userListInterface.getAdvancePaymentLink(paymentLink);
                    else
                        sendwhatsapp = userListInterface.getPaymentLink(paymentLink, API_URL_LINK);

                    try {
                        Response<UpdateGenralResponse> sendwhatsappresponse = sendwhatsapp.execute();
                        if (sendwhatsappresponse.isSuccessful() && sendwhatsappresponse.body()!=null) {
                            int status_code = sendwhatsappresponse.body().getStatus_code();
                            // Status 1 means the response message is the link. Status 2 and status
                            // 0 stop the loop and show a dialog, as do an unsuccessful response,
                            // an empty body or an IOException.
                            if (status_code == 1) {
                                // For example, if the message is a link L, the sent text ends with
                                // "Please pay - L".
                                String totalSendSmsData = sendSmsData.replaceAll("#PAYMENTLINK#",sendwhatsappresponse.body().getMessage());
                                try {
                                    SmsManager smsManager = null;
                                    if (whichSimSelected == 2) {
                                        smsManager = SmsManager.getSmsManagerForSubscriptionId(subscriptionId2);
                                    } else if (whichSimSelected == 1) {
                                        smsManager = SmsManager.getSmsManagerForSubscriptionId(subscriptionId1);
                                    } else {
                                        smsManager = SmsManager.getDefault();
                                    }
                                    ArrayList<String> parts = smsManager.divideMessage(totalSendSmsData);
                                    if (parts.size() > 1)
                                        smsManager.sendMultipartTextMessage(item.getKey(), null, parts, null, null);
                                    else
                                        smsManager.sendTextMessage(item.getKey(), null, totalSendSmsData, null, null);
                                    Thread.sleep(5000);
                                    // Only successful sends advance the counter, so the
                                    // finish-and-relaunch step runs only when every recipient got
                                    // a link and the SMS call did not throw.
                                    i[0]++;
                                    progressBar.setProgress(i[0]);
                                    if(i[0] == numberset.size()){
                                        Thread.sleep(1000);
                                        progressBar.dismiss();
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(BulkSmsActivity.this, "All Message Sent to Selected Student", Toast.LENGTH_SHORT).show();
                                                finish();
                                                Intent intent = new Intent(BulkSmsActivity.this, BulkSmsActivity.class);
                                                startActivity(intent);
                                            }
                                        });
                                    }
                                }catch (Exception ex){
                                    isflagStop[0] = true;
                                    progressBar.dismiss();
                                }

                            } else if (status_code == 2) {
                                isflagStop[0] = true;
                                progressBar.dismiss();
                                if (amount > 0) {
                                    AlertDialog.Builder a_builder = CheckConstraint.justBuilder(BulkSmsActivity.this, sendwhatsappresponse.body().getMessage());
                                    if (a_builder != null) {
                                        if (!(roleNumber.equalsIgnoreCase("9"))) {
                                            a_builder.setPositiveButton(getString(R.string.editAccountDetails), (dialog, which) -> {
                                                Intent intent = new Intent(BulkSmsActivity.this, CredentialsActivity.class);
                                                intent.putExtra("details", 1);
                                                startActivity(intent);
                                            });
                                        }
                                        a_builder.setNegativeButton(getString(R.string.ok), (dialog, which) -> {
                                            dialog.cancel();
                                        });
                                        // Dialogs have to be created on the main thread
                                        runOnUiThread(() -> {
                                            AlertDialog alert = a_builder.create();
                                            alert.show();
                                        });
                                    }
                                } else {
                                    CheckConstraint.getbuilder(BulkSmsActivity.this, sendwhatsappresponse.body().getMessage());
                                }
                            } else if (status_code == 0) {
                                progressBar.dismiss();
                                isflagStop[0] = true;
                                AlertDialog.Builder a_builder = CheckConstraint.justBuilder(BulkSmsActivity.this, getString(R.string.fill_credentials));
                                if (a_builder != null) {
                                    if (!(roleNumber.equalsIgnoreCase("9"))) {
                                        a_builder.setPositiveButton(getString(R.string.enter_credentials), (dialog, which) -> {
                                            Intent intent = new Intent(BulkSmsActivity.this, CredentialsActivity.class);
                                            intent.putExtra("details", 1);
                                            startActivity(intent);
                                        });
                                    }
                                    a_builder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
                                        dialog.cancel();
                                    });

                                    // Dialogs have to be created on the main thread
                                    runOnUiThread(() -> {
                                        AlertDialog alert = a_builder.create();
                                        alert.show();
                                    });
                                }
                            }
                        } else {
                            isflagStop[0] = true;
                            progressBar.dismiss();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        isflagStop[0] = true;
                        progressBar.dismiss();
                    }


                }
            return null;
        }

        /**
         * Not an AsyncTask callback; it is called from onPostExecute(String) below to hide the
         * progress dialog handled by Utility.
         */
        protected void onPostExecute() {
            Utility.hideProgressDialog();
        }

        @Override
        protected void onPostExecute(String s) {
            onPostExecute();
            progressBar.dismiss();
        }
    }


    /**
     * Sends messages that are already complete, taken from the map built by the send button for
     * templates 1 and 3, by passing them to sendIt on the worker thread.
     */
    class SendSmsService extends AsyncTask<String, String, String> {
        HashMap<String,String> finalSendSmsData;
        View v;

        public SendSmsService(HashMap<String,String> finalSendSmsData,View v) {
            this.finalSendSmsData = finalSendSmsData;
            this.v = v;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            progressBar = new ProgressDialog(v.getContext());
            progressBar.setCancelable(false);
            progressBar.setMessage("SMS Sending...");
            progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // The maximum equals the map size, which is also the count at which sendIt treats the
            // run as complete.
            progressBar.setMax(finalSendSmsData.size());
            progressBar.show();
        }

        @Override
        protected String doInBackground(String... params) {

            sendIt(finalSendSmsData);
            return null;
        }

        protected void onPostExecute() {
            Utility.hideProgressDialog();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is passed through LocaleHelper.onAttach before the activity is
        // attached, so resources such as the strings used here come from that context.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow simply closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        // Only CUSTOMER_LIST_LOADER gets a sort order: names in ascending order ignoring case. Any
        // other id leaves the order null.
        String sortOrder = null;
        switch (id) {
            case CUSTOMER_LIST_LOADER:
                sortOrder = "LOWER(full_name) ASC";
                break;
        }


        // Queries the customer provider for the projected columns, keeping only rows whose mobile1
        // is not 0, so every listed customer has a number to send to.
        return new CursorLoader(
                this,
                DbContract.customer_Entry.CONTENT_URI,
                CUSTOMER_BILL_COLUMNS,
                "mobile1 != 0",
                null,
                sortOrder
        );
    }


    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {

        // The adapter receives the cursor only for the known loader id; a null cursor leaves the
        // list unchanged.
        if (null != cursor) {
            switch (loader.getId()) {
                case CUSTOMER_LIST_LOADER:
                    smsCustomerAdapter.swapCursor(cursor);
                    mUserListView.setFastScrollEnabled(true);
                    break;
            }
        }

    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {

    }
    /**
     * Explains why SMS permission is needed before asking for it. The dialog cannot be dismissed
     * by tapping outside, so the user must choose done, which makes the real request, or cancel.
     */
    public void showdialogSmsPermissionPopup(final Activity context) {

                final Dialog nameDialog = new Dialog(context);
                LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View promptsView = li.inflate(R.layout.popup_sms_permission, null);
                nameDialog.setContentView(promptsView);
                nameDialog.setCancelable(false);

                TextView txt_cancel = (TextView) nameDialog.findViewById(R.id.tv_cancel);
                TextView txt_done = (TextView) nameDialog.findViewById(R.id.tv_done);

                txt_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nameDialog.dismiss();
                // Calling with true makes the system request for whichever permissions are still
                // missing, and the answer arrives in onRequestPermissionsResult with code 100.
                checkAndRequestPermissions(true);
            }
        });

                txt_cancel.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            nameDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                nameDialog.show();
    }
    /**
     * Shown after more than two denials. Its done button opens this app's details page in system
     * settings, where the permissions can be granted by hand.
     */
    public void showdialogSetting(final Activity context) {

                final Dialog nameDialog = new Dialog(context);
                LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View promptsView = li.inflate(R.layout.popup_setting, null);
                nameDialog.setContentView(promptsView);
                nameDialog.setCancelable(false);

                TextView txt_cancel = (TextView) nameDialog.findViewById(R.id.tv_cancel);
                TextView txt_done = (TextView) nameDialog.findViewById(R.id.tv_done);

                txt_done.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        nameDialog.dismiss();
                        Intent i = new Intent(
                                android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The "package:" URI tells the settings screen which app's details to
                        // open.
                        i.setData(Uri.parse("package:" + getPackageName()));
                        startActivity(i);
                    }
                });

                txt_cancel.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            nameDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                nameDialog.show();
    }
}
