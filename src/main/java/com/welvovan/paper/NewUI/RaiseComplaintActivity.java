/*
 * Lets the user raise a complaint for one customer, whose local id and name arrive as intent
 * extras. onCreate starts two independent requests: one for a list of preset complaint texts shown
 * in the ListView, and one for the agent list kept in agentList. Tapping a preset asks for
 * confirmation and sends it with no agent. The final row opens a dialog for a typed message and an
 * agent picked from a spinner. Both paths turn the local customer id into the server id through
 * CustomerLocalServer and send it with AddCompliant, which reports the server's reply.
 */
package com.welvovan.paper.NewUI;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welvovan.paper.NewsPaper.CheckConstraint;
import com.welvovan.paper.NewsPaper.LocaleHelper;
import com.welvovan.paper.NewsPaper.SharedPreferencesManager;
import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.R;
import com.welvovan.paper.service.UserListInterface;
import com.welvovan.paper.service.UserListService;
import com.welvovan.paper.sync.CustomerLocalServer;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.JsonSyntaxException;
import com.cyrovia.common.model.AgentModel;
import com.cyrovia.common.model.GetAgentResponse;
import com.cyrovia.common.model.UpdateGenralResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RaiseComplaintActivity extends AppCompatActivity{
private AppBarLayout appbar;
    private Toolbar toolbar;
    private Activity mActivity = this;
    private Context mContext = this;
    private ListView lvcomplaint;
    /**
     * Read from the intent extras and 0 when absent. customerId is the local id, mapped to the
     * server id only when a complaint is sent.
     */
    private int roleName, customerId;
    /**
     * Starts empty and is replaced only by a non-empty agent response; the complaint dialog reads
     * it when it opens.
     */
    private List<AgentModel> agentList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_raise_complaint);
        lvcomplaint = findViewById(R.id.lv_complaint);
        appbar = findViewById(R.id.app_bar);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null){
           getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        roleName = getIntent().getIntExtra("roleName", 0);
        customerId = getIntent().getIntExtra("customerId", 0);
        String customerName = getIntent().getStringExtra("customerName");
        // The toolbar title is the customer name passed by the caller.
        getSupportActionBar().setTitle(customerName);
        // Both requests are enqueued at once and may finish in either order. The non-cancelable
        // progress dialog from getAgentList covers the screen until the agent request ends.
        getComplaints();
        getAgentList();
    }


        /**
         * Fills the ListView with the server's preset strings, each laid out by row_complaint. An
         * unsuccessful response leaves the list empty with no row handler set.
         */
        private void getComplaints() {
            UserListInterface uli = UserListService.createService(UserListInterface.class, "application/x.newsdesk.v4+json");
            Call<List<String>> complaint = uli.getDemoComplaints();
            complaint.enqueue(new Callback<List<String>>() {
                @Override
                public void onResponse(Call<List<String>> call, Response<List<String>> response) {
                    if (response.isSuccessful()){
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(RaiseComplaintActivity.this,
                                R.layout.row_complaint, response.body());
                        lvcomplaint.setAdapter(adapter);
                        lvcomplaint.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                                // the last entry opens the free-text complaint dialog
                                if (i < response.body().size()-1) {
                                    // With four strings, for example, rows 0 to 2 go to
                                    // confirmation and row 3 opens the typed-complaint dialog.
                                    showConfirmDialog((String) adapterView.getItemAtPosition(i));
                                }else{
                                    // customerId is passed as a string and parsed back to an int
                                    // inside the dialog.
                                    ShowBillOrPaymentDialog(String.valueOf(customerId));

                                }
                            }
                        });
                }

                }

                @Override
                public void onFailure(Call<List<String>> call, Throwable t) {
                    if (t instanceof IOException || t instanceof JsonSyntaxException) {
                        CheckConstraint.getbuilder(mActivity, getString(R.string.please_connect_to_internet));
                    } else {
                        CheckConstraint.getbuilder(mActivity, t.getMessage());
                    }
                }
            });
        }
    /**
     * On Yes, maps the local customer id to the server id and sends the chosen preset as an "open"
     * complaint with an empty agent id; No just closes. Because it is not cancelable, the dialog
     * closes only through one of the two buttons.
     */
    private void showConfirmDialog(String complaint) {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
            alertBuilder.setTitle(getString(R.string.confirms));
            alertBuilder.setCancelable(false);
            alertBuilder.setMessage(getString(R.string.areYouSureToSendComplaintMsg));
            alertBuilder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    int serverCid = new CustomerLocalServer().IDLocaltoServer(mContext).get(customerId);
                    AddCompliant(String.valueOf(serverCid), complaint, "open","");
                    dialogInterface.dismiss();
                }
            });
            alertBuilder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            AlertDialog alertDialog = alertBuilder.create();
            alertDialog.show();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is wrapped before super, so the activity resolves resources through the
        // context that LocaleHelper.onAttach returns.
        Context newBase = LocaleHelper.onAttach(base);
        super.attachBaseContext(newBase);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow behaves like back, and the item is still passed to super
        // afterwards.
        if (item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the free-text dialog. A non-empty trimmed message is sent as "open" with the selected
     * agent's id; an empty one shows a toast and leaves the dialog open.
     */
    private void ShowBillOrPaymentDialog(String customerId) {
        // A one-element array lets the spinner listener store the choice; it stays 0 until an item
        // is selected.
        final int[] agentId = new int[1];
        final Dialog dialog = new Dialog(mContext);
        dialog.setContentView(R.layout.dialog_add_compliant);

        final LinearLayout llSendMsg = (LinearLayout) dialog.findViewById(R.id.ll_sendMsg);
        final TextView btnSendMsg = (TextView) dialog.findViewById(R.id.btnSendMsg);
        final EditText etMsg = (EditText) dialog.findViewById(R.id.et_msg);
        final TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
        final Spinner spinner = (Spinner) dialog.findViewById(R.id.spn_agents);
        dialog.setCancelable(true);
        // The server id is looked up once when the dialog opens and reused for every send tap.
        int serverCid = new CustomerLocalServer().IDLocaltoServer(mContext).get(Integer.parseInt(customerId));
        llSendMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!etMsg.getText().toString().trim().isEmpty()) {
                    AddCompliant(String.valueOf(serverCid), etMsg.getText().toString().trim(), "open", String.valueOf(agentId[0]));
                    dialog.dismiss();
                } else {
                    Toast.makeText(mContext, R.string.please_type_your_complaint_here, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The spinner is filled only if agents had loaded before the dialog opened. Otherwise it
        // has no adapter and agentId stays 0.
        if (agentList != null && agentList.size() > 0) {
            ArrayAdapter arrayAdapter = new ArrayAdapter(mActivity, android.R.layout.simple_list_item_1, agentList);
            spinner.setAdapter(arrayAdapter);
        }
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes agentList directly, matching the adapter built from that
                // same list.
                agentId[0] = agentList.get(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        dialog.show();
    }
    /**
     * Shows a non-cancelable progress dialog until the agent request ends. It keeps the returned
     * agents only when the list is non-empty, so an empty or failed response leaves the earlier
     * list in place.
     */
    private void getAgentList() {
        final ProgressDialog pd = new ProgressDialog(mContext);
        pd.setMessage(getString(R.string.loadingdot));
        pd.setCancelable(false);
        pd.show();
        String auth = SharedPreferencesManager.getSharedString(mActivity, "auth_token");
        UserListInterface uli = UserListService.createService(UserListInterface.class, "application/x.newsdesk.v4+json");
        Call<GetAgentResponse> call = uli.getAgentsList();
        call.enqueue(new Callback<GetAgentResponse>() {
            @Override
            public void onResponse(Call<GetAgentResponse> call, Response<GetAgentResponse> response) {
                Utility.dismissProgressDialog(mActivity, pd);
                if (response.isSuccessful() && response.body().getData() != null && response.body().getData().size() != 0) {
                    agentList = response.body().getData();
                }
            }

            @Override
            public void onFailure(Call<GetAgentResponse> call, Throwable t) {
                Utility.dismissProgressDialog(mActivity, pd);
                if (t instanceof IOException || t instanceof JsonSyntaxException) {
                    CheckConstraint.getbuilder(mContext, getString(R.string.please_connect_to_internet));
                } else {
                    CheckConstraint.getbuilder(mContext, t.getMessage());
                }
            }
        });
    }
    /**
     * All four values go into the map as strings. agentId is "" for presets and a number for typed
     * complaints.
     */
    private void AddCompliant(String customerId, String message, String status, String agentId) {

        Map<String, Object> map = new HashMap<>();
        map.put("customer_id", customerId);
        map.put("message", message);
        map.put("status", status);
        map.put("agent_id", agentId);
        UserListInterface uli = UserListService.createService(UserListInterface.class, "application/x.newsdesk.v4+json");
        String auth = SharedPreferencesManager.getSharedString(mActivity, "auth_token");
        Call<UpdateGenralResponse> call = uli.AddCompliant( map);

        call.enqueue(new Callback<UpdateGenralResponse>() {
            @Override
            public void onResponse(Call<UpdateGenralResponse> call, Response<UpdateGenralResponse> response) {
                // Retrofit gives a null body for unsuccessful HTTP responses, which lands in the
                // generic error toast. A status_code of 1 shows the server message in a dialog;
                // any other code shows it as a short toast.
                if (response.body() != null) {
                    if (response.body().getStatus_code() == 1) {
                        CheckConstraint.getbuilder(mActivity, response.body().getMessage());
                    } else {
                        Toast.makeText(mActivity, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mActivity, getString(R.string.somethingWentWrong), Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<UpdateGenralResponse> call, Throwable t) {
                // As in the other callbacks, I/O and JSON errors show the connect-to-internet
                // message, and other errors show the throwable's own message.
                if (t instanceof IOException || t instanceof JsonSyntaxException) {
                    CheckConstraint.getbuilder(mActivity, getString(R.string.please_connect_to_internet));
                } else {
                    CheckConstraint.getbuilder(mActivity, t.getMessage());
                }
            }
        });
    }

}
