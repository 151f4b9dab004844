/*
 * Shows customer complaints in tabs through a ViewPager and lets the user file a new complaint
 * from a dialog. On creation it reads every row of the local customer table into ContactModel
 * objects, which feed the dialog's customer autocomplete. The add button fetches the agent list
 * from the server the first time, putting a "None" entry first, and then opens the dialog. Sending
 * posts the customer, message, status and agent id. A success alert's OK button rebuilds the pager
 * adapter so the tabs reload, and onResume does the same when the static
 * Utility.complaintStatusChange flag is set.
 */
package com.welvovan.paper.NewUI;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.welvovan.paper.Adapter.ComplaintCUstomerAdapter;
import com.welvovan.paper.Adapter.CustomerQueriesAdapter;
import com.welvovan.paper.NewsPaper.CheckConstraint;
import com.welvovan.paper.NewsPaper.LocaleHelper;
import com.welvovan.paper.NewsPaper.SharedPreferencesManager;
import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.R;
import com.welvovan.paper.data.DbHelper;
import com.welvovan.paper.service.UserListInterface;
import com.welvovan.paper.service.UserListService;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonSyntaxException;
import com.cyrovia.common.model.AgentModel;
import com.cyrovia.common.model.ContactModel;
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

public class CustomerQueriesActivity extends AppCompatActivity {
    /**
     * Assigned when the object is constructed, before onCreate runs, and used as the context for
     * the dialog and toasts.
     */
    private Context mContext=this;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Status values sent to the server; the status spinner maps positions 0, 1 and 2 to these
     * three strings in that order.
     */
    private String COMPLAINT_OPEN = "open";
    private String COMPLAINT_WORKING = "working";
    private String COMPLAINT_RESOLVED= "resolved";


    /**
     * Cached agents for the dialog's spinner. An empty list means nothing has been fetched yet or
     * the last fetch failed, and the click handler uses that to decide whether to call the server.
     */
    private List<AgentModel> agentList=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_queries);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle(R.string.label_complaint);
        }

        tabLayout = findViewById(R.id.tabs);
        viewPager=findViewById(R.id.view_pager);
        CustomerQueriesAdapter adapter = new CustomerQueriesAdapter(getSupportFragmentManager(),mContext,tabLayout);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        SharedPreferencesManager.setNotificationZero();
        final List<ContactModel> data=new ArrayList<>();
        // Customers are read once, when the screen is created; the final list is captured by the
        // click listener, so rows added later are not offered until the activity is created again.
        SQLiteDatabase db = DbHelper.instance.getReadableDatabase();
        String selectQuery = "SELECT * FROM customer";
         Cursor cursor = db.rawQuery(selectQuery, null);
         while (cursor.moveToNext()) {
             String str_name=cursor.getString(cursor.getColumnIndexOrThrow("full_name"));
             // The server id is stored as an int and turned into a string by concatenation, e.g.
             // 42 becomes "42"; this string is later sent as customer_id.
             int str_id=cursor.getInt(cursor.getColumnIndexOrThrow("server_cid"));
             String str_number = cursor.getString(cursor.getColumnIndexOrThrow("mobile1"));
             ContactModel contactModel = new ContactModel();
             contactModel.setId(str_id+"");
             contactModel.setName(str_name);
             contactModel.setMobileNumber(str_number);
             data.add(contactModel);

         }
         cursor.close();

        ImageView ivAddComplaint=toolbar.findViewById(R.id.iv_add_complaint);
        // For role "9" the button is hidden, though the click listener below is still attached.
        if(SharedPreferencesManager.getRole().equals("9"))
            ivAddComplaint.setVisibility(View.GONE);
        ivAddComplaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is empty before the first fetch and after a failed one. Otherwise it
                // holds at least the "None" entry, so later clicks reuse it without a network call.
                if(agentList.size()==0)
                    getAgentList(data);
                else
                    ShowAddComplaint(data);

            }
        });
    }

    /**
     * Replaces the cache with a fresh list, shows a non-cancellable progress dialog and enqueues
     * the request. Any response opens the dialog: a successful one with data appends the agents,
     * and an unsuccessful one or null data leaves only "None". A failure clears the list and shows
     * an error instead of the dialog.
     */
    private void getAgentList(final List<ContactModel> contactModels){
        agentList=new ArrayList<>();
        // The placeholder with id 0 sits at index 0, so an untouched agent spinner sends agent id
        // "0".
        agentList.add(new AgentModel(0, "None", "", 0L, "", false, 0));
        final ProgressDialog pd=new ProgressDialog(this);
        pd.setMessage(getString(R.string.loadingdot));
        pd.setCancelable(false);
        pd.show();

        UserListInterface service= UserListService.createService(UserListInterface.class,"application/x.cyrovia.v4+json");
          service.getAgentsList().enqueue(new Callback<GetAgentResponse>() {
              @Override
              public void onResponse(Call<GetAgentResponse> call, Response<GetAgentResponse> response) {
                  // Dismissed before any branch so the progress dialog never stays on screen.
                  Utility.dismissProgressDialog(CustomerQueriesActivity.this,pd);
                  if(response.isSuccessful()&&response.body().getData()!=null) {
                      if(response.body().getData().size()!=0) {
                          agentList.addAll(response.body().getData());
                      }
                      ShowAddComplaint(contactModels);
                  }else {
                      ShowAddComplaint(contactModels);
                  }
              }

              @Override
              public void onFailure(Call<GetAgentResponse> call, Throwable t) {
                  Utility.dismissProgressDialog(CustomerQueriesActivity.this,pd);
                  // Clearing also drops the "None" entry, which brings the size back to 0 so the
                  // next tap retries the fetch.
                  agentList.clear();
                  if (t instanceof IOException || t instanceof JsonSyntaxException)
                      CheckConstraint.getbuilder(CustomerQueriesActivity.this,getString(R.string.please_connect_to_internet));
                  else
                     CheckConstraint.getbuilder(CustomerQueriesActivity.this,t.getMessage());

              }
          });
    }

    /**
     * Builds and shows a new complaint dialog each time it is called. Customer, status and agent
     * choices are kept in the holders below and read only when send is tapped. Callers reach it
     * only with a non-empty agentList: either the cached list or a fresh one holding at least
     * "None".
     */
    private void ShowAddComplaint(final List<ContactModel> data) {

        // Single-element holders so the listeners below can update the selections
        final int[] agentId = new int[1];
        final String[] customerId=new String[1];
        // Stays null until the status spinner's selection listener sets it; a null status is
        // passed through to the request as is.
        final String[] status=new String[1];
        Dialog dialog=new Dialog(mContext);
        dialog.setContentView(R.layout.popup_add_compliant);



        LinearLayout ll_sendMsg=dialog.findViewById(R.id.ll_sendMsg);
        final EditText et_msg=dialog.findViewById(R.id.et_msg);
        final  TextView et_customerName=dialog.findViewById(R.id.et_customerName);
        final  Spinner spn_agents=dialog.findViewById(R.id.spn_agents);
        final  Spinner spn_open=dialog.findViewById(R.id.spn_open);
        final AutoCompleteTextView et_cust_name = dialog.findViewById(R.id.et_cust_name);
        final ComplaintCUstomerAdapter adapterName = new ComplaintCUstomerAdapter(CustomerQueriesActivity.this, data, et_cust_name, true);
        et_cust_name.setAdapter(adapterName);
        dialog.setCancelable(true);

        et_cust_name.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Re-filters the customer suggestions with the full current text on every change.
                if (adapterName != null)
                    adapterName.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });



        et_cust_name.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a suggestion copies the name into the label and stores its id; text
                // typed without picking a suggestion leaves customerId null, so send is refused.
                et_customerName.setText(adapterName.getItem(position).getName());
                customerId[0] =adapterName.getItem(position).getId();

            }
        });
        ll_sendMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message is checked first, then the customer; both checks use trimmed text,
                // so a message of only spaces counts as empty.
                if(!et_msg.getText().toString().trim().isEmpty()){
                    if(customerId[0] ==null||customerId[0].isEmpty())
                        Toast.makeText(mContext,R.string.pleaseSelectCustomer,Toast.LENGTH_SHORT).show();

                    else {
                        // The agent id is converted to a string here; if no agent was ever
                        // selected, the int default 0 gives "0".
                        AddCompliant(customerId[0], et_msg.getText().toString().trim(),status[0],String.valueOf(agentId[0]));
                        // The dialog closes as soon as the request is enqueued; the outcome is
                        // reported later by getbuilder or a toast.
                        dialog.dismiss();
                    }
                }else Toast.makeText(mContext,R.string.please_type_your_complaint_here,Toast.LENGTH_SHORT).show();
            }
        });


        // Without agents the spinner gets no adapter and its selection listener never sets
        // agentId.
        if(agentList!=null&&agentList.size()>0) {
            ArrayAdapter<AgentModel> adapter=new ArrayAdapter<AgentModel>(this, android.R.layout.simple_list_item_1, agentList);
            spn_agents.setAdapter(adapter);
        }
        // The order of these labels must match the index-to-status mapping in the listener below.
        List<String> listStatus=new ArrayList<>();
        listStatus.add("Open");
        listStatus.add("In Progress");
        listStatus.add("Resolved");
        ArrayAdapter<String> statusAdapter=new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, listStatus);
        spn_open.setAdapter(statusAdapter);
        spn_open.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Any selection closes the soft keyboard opened for the message field.
                    InputMethodManager imm = (InputMethodManager)  getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_msg.getWindowToken(), 0);
                    if(i==0)
                        status[0] =COMPLAINT_OPEN;
                    else  if(i==1)
                        status[0] =COMPLAINT_WORKING;
                    else   if(i==2)
                        status[0] =COMPLAINT_RESOLVED;

                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    InputMethodManager imm = (InputMethodManager)  getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_msg.getWindowToken(), 0);
                }
            });
        spn_agents.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    InputMethodManager imm = (InputMethodManager)  getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_msg.getWindowToken(), 0);
                    // The spinner's adapter wraps this same list, so the position indexes it
                    // directly, e.g. position 0 gives the "None" id 0.
                    agentId[0] =agentList.get(i).getId();

                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    InputMethodManager imm = (InputMethodManager)  getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_msg.getWindowToken(), 0);
                }
            });


        dialog.show();
    }

    /**
     * Shows a non-cancellable alert with the server message. Its OK button dismisses it and sets a
     * new CustomerQueriesAdapter on the pager, so the tab fragments are rebuilt and show the new
     * complaint. Any exception, including a context that is not an Activity, is only printed.
     */
    public  void getbuilder(Context context, String message){
        try{
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setPositiveButton(R.string.ok, (dialog, id) -> {

                dialog.dismiss();
                final CustomerQueriesAdapter adapter = new CustomerQueriesAdapter(getSupportFragmentManager(),mContext,tabLayout);
                viewPager.setAdapter(adapter);
                tabLayout.setupWithViewPager(viewPager);
            });
            builder.setMessage(message);
            builder.setCancelable(false);
            // Showing a dialog on a finishing activity can fail with a bad window token, so the
            // alert is created only while the activity is alive.
            if (!((Activity) context).isFinishing()) {
                AlertDialog alert11 = builder.create();
                alert11.show();
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Packs the form into a map with all values as strings (status may be null) and posts it.
     * Status code 1 shows the refreshing alert; any other code shows the server message as a toast
     * and leaves the tabs unchanged.
     */
    private void AddCompliant(String customerId,String msg,String status,String agentId) {
        Map<String, Object> params = new HashMap<>();
        params.put("customer_id",customerId);
        params.put("message", msg);
        params.put("status",status);
        params.put("agent_id",agentId);

        UserListInterface service= UserListService.createService(UserListInterface.class,"application/x.cyrovia.v4+json");
        service.AddCompliant(params).enqueue(new Callback<UpdateGenralResponse>() {
            @Override
            public void onResponse(Call<UpdateGenralResponse> call, Response<UpdateGenralResponse> response) {
                // A missing body, as on an HTTP error, falls through to the generic error toast.
                if(response.body()!=null) {
                    if(response.body().getStatus_code()==1)
                        getbuilder(CustomerQueriesActivity.this,response.body().getMessage());
                    else {
                        Toast.makeText(CustomerQueriesActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();

                    }
                }
                else Toast.makeText(CustomerQueriesActivity.this,getString(R.string.somethingWentWrong),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<UpdateGenralResponse> call, Throwable t) {
                // Network errors (IOException) and unparseable bodies (JsonSyntaxException) both
                // show the connection message; any other throwable shows its own message.
                if (t instanceof IOException || t instanceof JsonSyntaxException)
                    CheckConstraint.getbuilder(CustomerQueriesActivity.this,getString(R.string.please_connect_to_internet));
                else
                    CheckConstraint.getbuilder(CustomerQueriesActivity.this,t.getMessage());

            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is replaced by the one LocaleHelper returns before the activity
        // attaches, so resources resolve through it.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home arrow enabled in onCreate closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onResume() {
        super.onResume();

        // The flag is static and set outside this class; clearing it before the rebuild makes each
        // change trigger only one reload.
        if(Utility.complaintStatusChange ){
            Utility.complaintStatusChange=false;
            final CustomerQueriesAdapter adapter = new CustomerQueriesAdapter(getSupportFragmentManager(),mContext,tabLayout);
            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewPager);
        }

    }
}
