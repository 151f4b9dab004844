/*
 * Lists the companies the signed-in account can switch to, shows the company quota counts, and
 * lets the user add a company, buy more quota or switch into another company's session. Each
 * onResume and each swipe-to-refresh calls getCompanyList. That call updates the allowed, used and
 * rate fields and rebuilds the adapter from a filtered copy of the returned data. Those three
 * fields then decide whether the add button opens the purchase prompt or AddSisterCompanyActivity.
 * Tapping a row asks for confirmation, cancels pending sync work and network calls, then calls
 * switchAccount, which wipes the local database and hands the new login data to
 * Utility.finishLogin.
 */
package com.welvovan.paper.sister_company;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.WorkManager;

import com.welvovan.paper.ManageAgent.BuyAgentActivity;
import com.welvovan.paper.NewsPaper.CheckConstraint;
import com.welvovan.paper.NewsPaper.LocaleHelper;
import com.welvovan.paper.NewsPaper.SharedPreferencesManager;
import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.R;
import com.welvovan.paper.data.DbHelper;
import com.welvovan.paper.service.UserListInterface;
import com.welvovan.paper.service.UserListService;
import com.google.gson.JsonSyntaxException;
import com.cyrovia.common.model.CompanyDataModel;
import com.cyrovia.common.model.CompanyList;
import com.cyrovia.common.model.LoginResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CompanyListActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private TextView tvaddcompany,tvemptylist,tv_allowed,tv_used;
    private SwipeRefreshLayout swipe;
    /**
     * Quota values filled in by getCompanyList. All three start at 0, so before the first response
     * arrives, allowed equals used and the add button offers a purchase.
     */
    private int companys_allowed = 0,companys_used = 0,rate_per_company = 0;
    private ListView lvcompany;
    private Context mContext=this;
    /**
     * "0" marks an account with no parent. Any other value is compared against company ids when
     * filtering the list in getCompanyList.
     */
    private String parentid;
    private CompanyListAdapter companyListAdapter;
    private boolean isSwitch = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_list);
        tvaddcompany=findViewById(R.id.tv_add_company);
        swipe=findViewById(R.id.swipe);
        lvcompany=findViewById(R.id.lv_company);
        tvemptylist=findViewById(R.id.tv_empty_list);
        tv_allowed=findViewById(R.id.tv_allowed);
        tv_used=findViewById(R.id.tv_used);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar()!=null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle(R.string.label_another_company);
        }
        lvcompany.setEmptyView(tvemptylist);
        // Starts with an empty adapter so the list has one before the first load. The list stays
        // hidden until a response with a non-empty data list arrives.
        companyListAdapter = new CompanyListAdapter(getList());
        lvcompany.setAdapter(companyListAdapter);
        lvcompany.setVisibility(View.GONE);
        // Falls back to "0" when no parent_id is stored, so such an account is handled as a
        // parent.
        parentid= SharedPreferencesManager.getSharedString(mContext,"parent_id","0");
        isSwitch=SharedPreferencesManager.getSharedBoolean(mContext,"isSwitch");

        if (parentid.equalsIgnoreCase("0"))
        {
            tvaddcompany.setVisibility(View.VISIBLE);
        }
        else
        {
            tvaddcompany.setVisibility(View.GONE);
        }
        // This role check runs after the parent_id check and sets visibility again. Roles "5" and
        // "11" show the add button and every other role hides it, whatever parent_id holds.
        if (SharedPreferencesManager.getSharedString(this,"role_name").equals("5") || SharedPreferencesManager.getSharedString(this,"role_name").equals("11")) {
            tvaddcompany.setVisibility(View.VISIBLE);
        } else {
            tvaddcompany.setVisibility(View.GONE);
        }

        tvaddcompany.setOnClickListener(v -> {
            // Example: allowed 3 and used 3 shows the purchase prompt with the formatted
            // per-company rate, while allowed 3 and used 2 opens the add form directly.
            if (companys_allowed == companys_used){
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.add_company_message, Utility.format_amount_in_cur(rate_per_company)));
                builder.setPositiveButton(R.string.yes, (dialog, which) -> {
                    // BuyAgentActivity also handles company purchases. The current rate and the
                    // "company" buy type travel as intent extras.
                    Intent intent = new Intent(this, BuyAgentActivity.class);
                    intent.putExtra(Utility.AGENT_RATE, rate_per_company);
                    intent.putExtra(Utility.BUY_TYPE, "company");
                    startActivity(intent);
                });
                builder.setNegativeButton(R.string.no, (dialog, which) -> dialog.dismiss());
                builder.create().show();
            }else {
                startActivity(new Intent(CompanyListActivity.this,AddSisterCompanyActivity.class));
            }

        });
        // The activity itself is the refresh listener, and onRefresh reloads through
        // getCompanyList.
        swipe.setOnRefreshListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume, not only in onCreate, makes a company added or bought on
        // another screen appear when the user comes back.
        getCompanyList();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns a fresh empty list on each call. It is used to reset the adapter whenever there is
     * nothing to show.
     */
    private List<CompanyDataModel> getList() {
        List<CompanyDataModel> list = new ArrayList<>();
        return list;
    }
    /**
     * Shows a blocking progress dialog and fetches the company list asynchronously. Both callbacks
     * dismiss the dialog and stop the swipe spinner if it is running.
     */
    private void getCompanyList() {
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage(getString(R.string.loadingdot));
        pd.setCancelable(false);
        pd.show();
        SharedPreferencesManager.getSharedString(this, "auth_token");
        UserListInterface userListInterface = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v4+json");
        Call<CompanyList> call = userListInterface.getCompanysList();
        call.enqueue(new Callback<CompanyList>() {
            @Override
            public void onResponse(Call<CompanyList> call, Response<CompanyList> response) {
                Utility.dismissProgressDialog(CompanyListActivity.this, pd);
                // Only a load started by a swipe has the spinner running. Loads started from
                // onResume pass this check without changes.
                if (swipe.isRefreshing()) swipe.setRefreshing(false);
                lvcompany.setEmptyView(tvemptylist);
                // The quota block runs for any successful response with a body, even when its data
                // list is null or empty.
                if (response.isSuccessful() && response.body() != null) {
                    companys_allowed = response.body().getCompanys().getCompanysAllowed();
                    companys_used = response.body().getCompanys().getCompanysUsed();
                    rate_per_company = response.body().getCompanys().getRatePerCompany();
                    tv_allowed.setText(companys_allowed+ "");
                    tv_used.setText(companys_used + "");
                    // The card listener is attached again on each successful load. It reads
                    // rate_per_company when tapped, so it passes the rate from the most recent
                    // load.
                    findViewById(R.id.card_get_more).setOnClickListener(view -> {
                        Intent intent = new Intent(CompanyListActivity.this, BuyAgentActivity.class);
                        intent.putExtra(Utility.AGENT_RATE, rate_per_company);
                        intent.putExtra(Utility.BUY_TYPE, "company");
                        startActivity(intent);
                    });
                }
                // Only a non-null, non-empty data list fills the adapter. A null list, an empty
                // list or a failed response each install an empty adapter, so the empty view shows
                // instead.
                if (response.isSuccessful() && response.body() != null && response.body().getData()!=null)
                {
                    if (response.body().getData().size()!=0)
                    {
                        lvcompany.setEmptyView(findViewById(R.id.tv_empty_list));
                        List<CompanyDataModel> companyDataModelList=new ArrayList<>();
                        // A parent account lists every company except its own; a sister account lists only its parent.
                        for (int i=0;i<response.body().getData().size();i++)
                        {
                            CompanyDataModel cdm=new CompanyDataModel();
                            // Example: with a stored did of 7 and returned ids 7, 9 and 12, a
                            // parent account lists 9 and 12.
                            if (parentid.equalsIgnoreCase("0")) {
                                if (SharedPreferencesManager.getSharedInt(mContext,"did") != response.body().getData().get(i).getId()) {
                                    cdm.setId(response.body().getData().get(i).getId());
                                    cdm.setName(response.body().getData().get(i).getName());
                                    companyDataModelList.add(cdm);
                                }
                            } else {
                                // The id is compared as text, so a parent_id of "9" keeps only
                                // entries whose id is 9.
                                if (parentid.equalsIgnoreCase(String.valueOf(response.body().getData().get(i).getId()))) {
                                    cdm.setId(response.body().getData().get(i).getId());
                                    cdm.setName(response.body().getData().get(i).getName());
                                    companyDataModelList.add(cdm);
                                }
                            }
                        }
                        // Builds a new adapter over copies that hold only id and name, instead of
                        // changing the existing adapter's list.
                        companyListAdapter = new CompanyListAdapter(companyDataModelList);
                        lvcompany.setAdapter(companyListAdapter);
                        // The list was hidden in onCreate and becomes visible here only, once a
                        // non-empty data list has been filtered.
                        lvcompany.setVisibility(View.VISIBLE);
                    }
                    else {
                        companyListAdapter = new CompanyListAdapter(getList());
                        lvcompany.setAdapter(companyListAdapter);
                    }
                }
                else{
                    companyListAdapter = new CompanyListAdapter(getList());
                    lvcompany.setAdapter(companyListAdapter);
                }
            }

            @Override
            public void onFailure(Call<CompanyList> call, Throwable t) {
                // A failed load still stops the spinner and closes the dialog, so the screen is
                // not left blocked.
                if (swipe.isRefreshing()) swipe.setRefreshing(false);
                Utility.dismissProgressDialog(CompanyListActivity.this, pd);
                if (t instanceof IOException || t instanceof JsonSyntaxException) {
                    CheckConstraint.getbuilder(CompanyListActivity.this,getString(R.string.please_connect_to_internet));
                } else {
                    CheckConstraint.getbuilder(CompanyListActivity.this, t.getMessage());
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        getCompanyList();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    /**
     * Adapter over the list passed to its constructor. getItem and getItemId both return the
     * position index, and rows read names and ids from the list directly.
     */
    private class CompanyListAdapter extends BaseAdapter {
        List<CompanyDataModel> list;
        CompanyListAdapter(List<CompanyDataModel> list) {
            this.list = list;
        }
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on each call instead of reusing convertView. The balance and
            // status views of the shared customer row layout are hidden, leaving only the icon and
            // the name.
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.list_item_customer, null);
            ImageView letter = convertView.findViewById(R.id.list_item_icon);
            TextView nameTextView1 = convertView.findViewById(R.id.list_item_CustName_textview);
            TextView mBalance_tv = convertView.findViewById(R.id.plf_tv_balance_amt);
            mBalance_tv.setVisibility(View.GONE);
            convertView.findViewById(R.id.tv_status).setVisibility(View.GONE);
            nameTextView1.setText(list.get(position).getName());
            nameTextView1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            letter.setImageDrawable(Utility.getIconResourceForName(list.get(position).getName()));
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(CompanyListActivity.this);
                    builder.setMessage(getString(R.string.youwanttoswitchto) + " " + list.get(position).getName());
                    builder.setPositiveButton(R.string.yes, (dialog, which) -> {
                        // Without a network connection the dialog just closes and the switch is
                        // not attempted.
                        if (Utility.isNetworkAvailable(CompanyListActivity.this)) {
                            // Before the switch request is sent, scheduled work tagged
                            // SYNC_REQUEST is cancelled, and so is every queued or running call on
                            // the service's shared dispatcher. The switch call is enqueued
                            // afterwards, so it is not affected.
                            if (Utility.isWorkScheduled("SYNC_REQUEST"))
                                WorkManager.getInstance().cancelAllWorkByTag("SYNC_REQUEST");
                            UserListService.getDispatcher().cancelAll();
                            switchAccount(list.get(position).getId());
                        }
                    });
                    builder.setNegativeButton(R.string.no, (dialog, which) -> dialog.dismiss());
                    builder.create().show();

                }
            });
            return convertView;
        }

    }

    /**
     * Posts the chosen company id as a map with the single key "id". On status 1 it replaces the
     * current session with the returned login.
     */
    private void switchAccount(int id) {
        Utility.isDataBaseClear = false;
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage(getString(R.string.loadingdot));
        pd.setCancelable(false);
        pd.show();
        SharedPreferencesManager.getSharedString(this, "auth_token");
        UserListInterface userListInterface = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v4+json");
        Map<String, Object> map = new HashMap<>();
        map.put("id",id);
        Call<LoginResponse> call = userListInterface.switchCompanyLogin(map);
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                Utility.dismissProgressDialog(CompanyListActivity.this, pd);
                if (response.isSuccessful()) {
                    if (response.body().getStatus_code() == 1) {
                        // The local database is deleted before the new session data is handed on,
                        // so the previous company's local records are removed.
                        DbHelper.deleteDatabase(mContext);
                        LoginResponse loginResponse = response.body();
                        Bundle bundle = new Bundle();
                        // The extras hold accountType and authtoken at the top level, with all
                        // user fields nested under "userdata". Utility.finishLogin receives them
                        // through this intent.
                        bundle.putString("accountType", "com.cyrovia");
                        bundle.putString("authtoken", loginResponse.getToken());
                        Bundle userData = new Bundle();
                        userData.putInt("did", loginResponse.getDid());
                        userData.putString("mobile", loginResponse.getMobileNo());
                        userData.putString("name", loginResponse.getName());
                        userData.putString("signature_text", loginResponse.getSignature_text());
                        userData.putString("paytm", loginResponse.getPaytm());
                        userData.putString("vpa", loginResponse.getVpa());
                        userData.putString("earnings", loginResponse.getEarnings());
                        userData.putString("role_name", loginResponse.getRole_name());
                        userData.putString("parent_role", loginResponse.getParent_role());
                        userData.putString("parent_id", loginResponse.getParent_id());
                        userData.putString("mobile", loginResponse.getMobileNo());
                        userData.putString("state", loginResponse.getState());
                        userData.putString("referral_code", loginResponse.getReferral_code());
                        userData.putString("country_code", loginResponse.getCountry_code());
                        userData.putString("currency_name", loginResponse.getCurrency_name());
                        userData.putString("currency_symbol", loginResponse.getCurrency_symbol());
                        userData.putString("currency_position", loginResponse.getCurrency_position());
                        // Bank fields are copied only when the account name is non-null and
                        // non-empty. In that case the "cred" preference is set to 1, and otherwise
                        // it is left as it was.
                        if (loginResponse.getBank_acc_name() != null && !loginResponse.getBank_acc_name().isEmpty()) {
                            userData.putString("bank_acc_name", loginResponse.getBank_acc_name());
                            userData.putString("bank_acc_no", loginResponse.getBank_acc_no());
                            userData.putString("ifsc", loginResponse.getBank_ifsc());
                            SharedPreferencesManager.setSharedInt(CompanyListActivity.this, "cred", 1);
                        }
                        userData.putInt(SharedPreferencesManager.KEY_AUTOMATIC_BILLING, loginResponse.getBilling_type_flag());
                        userData.putString("message_name", loginResponse.getMessage_name());
                        userData.putString("message_number", loginResponse.getMessage_number());
                        userData.putString("plan_end_date", loginResponse.getPlan_end_date());
                        userData.putInt("grace_period", loginResponse.getGrace_period());
                        // Role "12" is the only role that sets isCompanyShownNew to true. The same
                        // test drives setCompanyShow after finishLogin.
                        if (loginResponse.getRole_name().equals("12")) {
                            userData.putBoolean("isCompanyShownNew", true);
                        } else {
                            userData.putBoolean("isCompanyShownNew", false);
                        }

                        bundle.putBundle("userdata", userData);
                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                        Utility.finishLogin(CompanyListActivity.this, intent);
                        if (loginResponse.getRole_name().equals("12"))
                            SharedPreferencesManager.setCompanyShow(true);
                        else SharedPreferencesManager.setCompanyShow(false);
                        userData.putString("mobile", loginResponse.getMobileNo());
                    } else {
                        CheckConstraint.getbuilder(CompanyListActivity.this,response.body().getMessage());
                    }

                } else {
                    // A non-successful HTTP response shows the status reason text from
                    // response.message() rather than a body message.
                    CheckConstraint.getbuilder(CompanyListActivity.this, response.message());
                }


            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {

                Utility.dismissProgressDialog(CompanyListActivity.this, pd);
                if (t instanceof IOException || t instanceof JsonSyntaxException) {
                    CheckConstraint.getbuilder(CompanyListActivity.this,getString(R.string.please_connect_to_internet));
                } else {
                    CheckConstraint.getbuilder(CompanyListActivity.this, t.getMessage());
                }
            }
        });

    }
}
