/*
 * Shows the account's agents in a swipe-to-refresh list, along with the used and allowed agent
 * counts. It also offers actions to add an agent, buy more agent slots and log out every listed
 * agent. Each load runs getAgentList, whose response replaces the adapter and then chains into
 * verifyAgent, which fetches the counts and decides whether the add-agent button is shown. Both
 * requests share the pd field for their progress dialog, and verifyAgent creates its dialog only
 * after the list response has dismissed the first. Reloads come from onCreate, a swipe, an OK
 * result from the add or detail screens, and the static Utility.isAgentStatusChange flag checked
 * in onResume.
 */
package com.welvovan.paper.ManageAgent;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welvovan.paper.ManageAgent.AddAgentActivity.GetAgentCountAndPaymentResponse;
import com.welvovan.paper.NewsPaper.CheckConstraint;
import com.welvovan.paper.NewsPaper.LocaleHelper;
import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.R;
import com.welvovan.paper.service.UserListInterface;
import com.welvovan.paper.service.UserListService;
import com.google.gson.JsonSyntaxException;
import com.cyrovia.common.model.AgentModel;
import com.cyrovia.common.model.GetAgentResponse;
import com.cyrovia.common.model.LogoutResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AgentListActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout swipe;
    private ListView lvagent;
    private TextView tvaddagent, tvemptylist, tv_used, tv_allowed;
    /**
     * Progress dialog shared by getAgentList and verifyAgent; each assigns a new instance, so this
     * only refers to the latest one shown.
     */
    private ProgressDialog pd;
    /**
     * Price per agent from the latest successful count response, read when the get-more card is
     * clicked so a click always uses the current value.
     */
    private int amount_per_agent;
    private ImageView logout;
    /**
     * Current adapter; every load replaces it, and the logout action reads its list to collect the
     * agent ids to send.
     */
    private AgentListAdapter agentListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceStat) {
        super.onCreate(savedInstanceStat);
        setContentView(R.layout.activity_agent_list);
        tvaddagent = findViewById(R.id.tv_add_agent);
        swipe = findViewById(R.id.swipe);
        lvagent = findViewById(R.id.lv_agent);
        tvemptylist = findViewById(R.id.tv_empty_list);
        tv_used = findViewById(R.id.tv_used);
        tv_allowed = findViewById(R.id.tv_allowed);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        logout = findViewById(R.id.logout);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(R.string.agent_list);
        // With an empty view set, the ListView shows tvemptylist in its place whenever the adapter
        // reports zero items.
        lvagent.setEmptyView(tvemptylist);
        // Starts with an empty adapter so the list and the logout handler have a non-null list
        // before the first response arrives.
        List<AgentModel> agents = getList();
        agentListAdapter = new AgentListAdapter(agents);
        lvagent.setAdapter(agentListAdapter);
        // The list stays hidden until a load returns at least one agent, where it is made visible
        // again.
        lvagent.setVisibility(View.GONE);
        tvaddagent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AgentListActivity.this, AddAgentActivity.class);
                // Request code 2 is not checked in onActivityResult; any RESULT_OK reply reloads
                // the list.
                startActivityForResult(intent, 2);
            }
        });
        // First load; its response also triggers verifyAgent, which fills the count labels.
        getAgentList();
        swipe.setOnRefreshListener(this);
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder = new AlertDialog.Builder(AgentListActivity.this);
                builder.setMessage(R.string.logout_agent_confirmall);
                builder.setTitle(R.string.logout);
                // On confirmation, sends the id of every agent in the current adapter under the
                // key data, e.g. agents with ids 4 and 9 produce data = [4, 9]; with an empty
                // adapter the list sent is empty.
                builder.setPositiveButton(R.string.yes, (dialog, which) -> {
                    Map<String, Object> map = new HashMap<>();
                    List<Integer> stringList = new ArrayList<Integer>();
                    for (int i = 0; i < agentListAdapter.list.size(); i++) {
                        stringList.add(agentListAdapter.list.get(i).getId());
                    }
                    map.put("data", stringList);
                    // This request passes a v9 media-type string, unlike the v4 string used by the
                    // list and count requests.
                    UserListInterface userListInterface = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v9+json");
                    Call<LogoutResponse> logoutCall = userListInterface.userLogoutAgent(map);
                    logoutCall.enqueue(new Callback<LogoutResponse>() {
                        @Override
                        public void onResponse(@NonNull Call<LogoutResponse> call, @NonNull Response<LogoutResponse> response) {
                            Utility.hideProgressDialog();
                            // Only a successful HTTP response with status code 1 shows the
                            // returned message; any other reply shows nothing.
                            if (response.isSuccessful() && response.body().getStatusCode() == 1) {
                                CheckConstraint.getbuilder(AgentListActivity.this, response.body().getMessage());
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<LogoutResponse> call, @NonNull Throwable t) {
                            Utility.hideProgressDialog();
                            try {
                                Utility.dismissDialog(pd);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Transport errors and unparseable bodies both map to the generic
                            // connection message; any other throwable shows its own message text.
                            if (t instanceof IOException || t instanceof JsonSyntaxException) {
                                CheckConstraint.getbuilder(AgentListActivity.this, getString(R.string.please_connect_to_internet));
                            } else {
                                CheckConstraint.getbuilder(AgentListActivity.this, t.getMessage());
                            }
                        }
                    });
                });
                builder.setNegativeButton(R.string.no, (dialog, id) -> dialog.dismiss());
                AlertDialog dialog = builder.create();
                dialog.show();

            }
        });
    }

    /**
     * Returns a new empty list on each call, used as placeholder data whenever a load yields no
     * agents.
     */
    private List<AgentModel> getList() {
        List<AgentModel> agentModels = new ArrayList<>();
        return agentModels;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is static and set outside this class; it is cleared before reloading so one
        // change causes one reload.
        if (Utility.isAgentStatusChange) {
            Utility.isAgentStatusChange = false;
            getAgentList();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows a non-cancelable progress dialog and requests the agent list; the callback fills the
     * adapter and then calls verifyAgent. A failure ends the swipe animation and shows an error
     * but skips verifyAgent, so the count labels are left untouched.
     */
    private void getAgentList() {
        // Any exception from creating or showing the dialog is only printed, so the request is
        // still sent.
        try {
            pd = new ProgressDialog(this);
            pd.setMessage(getString(R.string.loadingdot));
            pd.setCancelable(false);
            pd.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        UserListInterface userListInterface = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v4+json");
        Call<GetAgentResponse> userList = userListInterface.getAgentsList();
        userList.enqueue(new Callback<GetAgentResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetAgentResponse> call, @NonNull Response<GetAgentResponse> response) {
                Utility.dismissProgressDialog(AgentListActivity.this, pd);
                // Stops the pull-to-refresh spinner when this load came from a swipe; loads from
                // other triggers leave it untouched.
                if (swipe.isRefreshing()) {
                    swipe.setRefreshing(false);
                }
                lvagent.setEmptyView(tvemptylist);
                // A failed HTTP status, a missing body or missing data all fall back to an empty
                // adapter, so the empty view appears.
                if (!response.isSuccessful() || response.body() == null || response.body().getData() == null) {
                    List<AgentModel> agents = getList();
                    agentListAdapter = new AgentListAdapter(agents);
                    lvagent.setAdapter(agentListAdapter);
                } else {
                    // checking list size
                    if (response.body().getData().size() == 0) {
                        List<AgentModel> agents = getList();
                        agentListAdapter = new AgentListAdapter(agents);
                        lvagent.setAdapter(agentListAdapter);

                    } else {
                        // Looks up the same view as tvemptylist again before installing the
                        // non-empty adapter.
                        lvagent.setEmptyView(findViewById(R.id.tv_empty_list));
                        List<AgentModel> agents = response.body().getData();
                        agentListAdapter = new AgentListAdapter(agents);
                        lvagent.setAdapter(agentListAdapter);
                        lvagent.setVisibility(View.VISIBLE);
                        // The logout icon is only made visible here; its initial visibility comes
                        // from the layout, and later empty loads do not hide it again.
                        logout.setVisibility(View.VISIBLE);
                    }
                }
                // Runs after every response, whatever its content, so the counts and the add
                // button are refreshed together with the list.
                verifyAgent();
            }

            @Override
            public void onFailure(@NonNull Call<GetAgentResponse> call, @NonNull Throwable t) {
                if (swipe.isRefreshing()) {
                    swipe.setRefreshing(false);
                }
                Utility.dismissProgressDialog(AgentListActivity.this, pd);
                if (t instanceof IOException || t instanceof JsonSyntaxException) {
                    CheckConstraint.getbuilder(AgentListActivity.this, getString(R.string.please_connect_to_internet));
                } else {
                    CheckConstraint.getbuilder(AgentListActivity.this, t.getMessage());
                }
            }
        });
    }

    /**
     * Adapter over a fixed list of AgentModel rows; a new instance is built per load rather than
     * updating the list in place.
     */
    public class AgentListAdapter extends BaseAdapter {
        private List<AgentModel> list;

        AgentListAdapter(List<AgentModel> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position boxed as an Integer, not the AgentModel; the click handler
            // reads list directly instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a new row on every call instead of reusing convertView, which is why the
         * ViewHolder lint warning is suppressed. The row layout is shared with customer lists, so
         * its balance and status views are hidden here.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            @SuppressLint("ViewHolder") View itemView = layoutInflater.inflate(R.layout.list_item_customer, null);
            ImageView imageView = itemView.findViewById(R.id.list_item_icon);
            TextView textView = itemView.findViewById(R.id.list_item_CustName_textview);
            TextView tv_balance = itemView.findViewById(R.id.plf_tv_balance_amt);
            tv_balance.setVisibility(View.GONE);
            itemView.findViewById(R.id.card_status).setVisibility(View.GONE);
            itemView.findViewById(R.id.tv_status).setVisibility(View.GONE);
            textView.setText(list.get(position).getName());
            // clearing compound drawables of the name text
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            // icon generated from the agent name
            Drawable iconDrawable = Utility.getIconResourceForName(list.get(position).getName());
            imageView.setImageDrawable(iconDrawable);
            // creating on click listener
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends the AgentModel of the tapped row with request code 1; as with adding,
                    // only RESULT_OK matters for the reload, and the final position lets the
                    // listener capture it.
                    Intent intent = new Intent(AgentListActivity.this, AgentDetailActivity.class);
                    // putting data to intent
                    intent.putExtra(Utility.CUSTOMER_EXTRA_TAG, list.get(position));
                    // starting activity
                    startActivityForResult(intent, 1);
                }
            });

            return itemView;
        }
    }

    /**
     * Shows a new progress dialog and requests the allowed, used and price-per-agent values. A
     * status code 1 reply updates the two count labels, stores the price and rebinds the get-more
     * card; any other status shows the server message, and an unsuccessful HTTP reply shows
     * nothing.
     */
    private void verifyAgent() {
        try {
            pd = new ProgressDialog(this);
            pd.setMessage(getString(R.string.loadingdot));
            pd.setCancelable(false);
            pd.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        UserListInterface userListInterface = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v4+json");
        Call<GetAgentCountAndPaymentResponse> checckIfAgentOrNot = userListInterface.getAgentCount();
        checckIfAgentOrNot.enqueue(new Callback<GetAgentCountAndPaymentResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetAgentCountAndPaymentResponse> call, @NonNull Response<GetAgentCountAndPaymentResponse> response) {
                Utility.dismissProgressDialog(AgentListActivity.this, pd);
                if (response.isSuccessful()) {
                    if (response.body().getStatusCode() == 1) {
                        int agentsAllowed = response.body().getData().getAgentsAllowed();
                        int agentsUsed = response.body().getData().getAgentsUsed();
                        amount_per_agent = response.body().getData().getAmountPerAgent();
                        tv_allowed.setText(String.valueOf(agentsAllowed));
                        tv_used.setText(String.valueOf(agentsUsed));

                        // The listener is set again on each successful reply; it passes the rate
                        // and the buy type agent to BuyAgentActivity.
                        findViewById(R.id.card_get_more).setOnClickListener(view -> {
                            Intent intent = new Intent(AgentListActivity.this, BuyAgentActivity.class);
                            intent.putExtra(Utility.AGENT_RATE, amount_per_agent);
                            intent.putExtra(Utility.BUY_TYPE, "agent");
                            startActivity(intent);
                        });
                        // The add button shows only while slots remain, e.g. allowed 5 and used 3
                        // shows it, while used 5 hides it.
                        if (agentsUsed < agentsAllowed) {
                            tvaddagent.setVisibility(View.VISIBLE);
                        } else {
                            tvaddagent.setVisibility(View.GONE);
                        }

                    } else {
                        CheckConstraint.getbuilder(AgentListActivity.this, response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetAgentCountAndPaymentResponse> call, @NonNull Throwable t) {
                Utility.dismissProgressDialog(AgentListActivity.this, pd);
                if (t instanceof IOException || t instanceof JsonSyntaxException) {
                    CheckConstraint.getbuilder(AgentListActivity.this, getString(R.string.please_connect_to_internet));
                } else {
                    CheckConstraint.getbuilder(AgentListActivity.this, t.getMessage());
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes are not compared, so an OK result from either the add screen or an agent
        // detail screen triggers the same full reload.
        if (resultCode == RESULT_OK) {
            getAgentList();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with LocaleHelper.onAttach before the activity uses it, so
        // strings and layouts resolve through the returned context.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    public void onRefresh() {
        // Called by the SwipeRefreshLayout; both callbacks in getAgentList clear the spinner when
        // the request completes.
        getAgentList();
    }
}
