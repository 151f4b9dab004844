/*
 * Reads the agent from the intent, fills the card and asks for its stats. Status changes and
 * deletion go to the server through the same Retrofit interface, each wrapped in a progress
 * dialog. The local AgentModel is the screen's only state: a status change updates it in place and
 * redraws it through showStatus. An edit made in another screen closes this one instead. Every
 * network failure goes through showError.
 */
package com.welvovan.paper.ManageAgent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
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
import com.cyrovia.common.model.AgentStatsResoponse;
import com.cyrovia.common.model.AgentSummary;
import com.cyrovia.common.model.LogoutResponse;
import com.cyrovia.common.model.UpdateGenralResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One agent's card: details, this month's collection stats, and the ways to edit, change
 * permissions, reset the password, see the activity log, activate or deactivate and delete it.
 * Any change sets RESULT_OK, so AgentListActivity reloads its list.
 */
public class AgentDetailActivity extends AppCompatActivity {
    private AgentModel agent;
    private TextView tvstatus, tvchangestatus;
    /**
     * Built once per activity with the v4 media type and shared by the stats, status and delete
     * calls.
     */
    private final UserListInterface uli = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v4+json");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_detail);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        // The intent must carry a Serializable AgentModel under this tag.
        agent = (AgentModel) getIntent().getExtras().getSerializable(Utility.CUSTOMER_EXTRA_TAG);
        // The title is whatever AgentModel.toString returns.
        getSupportActionBar().setTitle(agent.toString());
        ((TextView) findViewById(R.id.tv_name)).setText(agent.getName());
        ((TextView) findViewById(R.id.tv_mobile)).setText(String.valueOf(agent.getMobile()));
        ((TextView) findViewById(R.id.tv_area)).setText(TextUtils.join(", ", agent.getAreaArray()));
        tvstatus = findViewById(R.id.tv_status);
        tvchangestatus = findViewById(R.id.tv_change_status);
        // Must run after both status views are found.
        showStatus();

        // Edit and permissions come back with RESULT_OK after a save; the agent held here is then
        // stale, so the screen closes and the list reloads.
        findViewById(R.id.tv_edit).setOnClickListener(v -> open(AddAgentActivity.class, false, true));
        findViewById(R.id.tv_permission).setOnClickListener(v -> open(AddAgentActivity.class, true, true));
        // These two are not started for a result, so coming back from them leaves this screen open
        // and unchanged.
        findViewById(R.id.tv_reset_password).setOnClickListener(v -> open(ResetPasswordActivity.class, false, false));
        findViewById(R.id.tv_activities).setOnClickListener(v -> open(AgentActivitiesActivity.class, false, false));
        tvchangestatus.setOnClickListener(v -> changeStatus());
        // Deletion runs only after the user confirms; No just closes the dialog.
        findViewById(R.id.tv_delete).setOnClickListener(v -> new AlertDialog.Builder(this)
                .setTitle(R.string.btn_delete)
                .setMessage(R.string.doYouWantToDelete)
                .setPositiveButton(R.string.yes, (dialog, which) -> deleteAgent())
                .setNegativeButton(R.string.no, (dialog, which) -> dialog.dismiss())
                .show());
        // Stats are loaded once per creation and are not reloaded when a child screen returns.
        getStats();
    }

    /**
     * Every target gets the agent. permission adds a boolean extra for the target to read. Screens
     * started for a result use request code 2.
     */
    private void open(Class<?> screen, boolean permission, boolean forResult) {
        Intent intent = new Intent(this, screen);
        intent.putExtra(Utility.CUSTOMER_EXTRA_TAG, agent);
        if (permission) {
            intent.putExtra("permission", true);
        }
        if (forResult) {
            startActivityForResult(intent, 2);
        } else {
            startActivity(intent);
        }
    }

    private void showStatus() {
        // Only status 1 counts as active; any other value shows as inactive.
        boolean active = agent.getAgent_status() == 1;
        tvstatus.setText(active ? R.string.active : R.string.label_inactive);
        tvchangestatus.setText(active ? R.string.lable_mark_inactive : R.string.label_mark_active);
    }

    /**
     * Paid amount, payment count and pending balance of the agent's customers, this month.
     */
    private void getStats() {
        // The agent id travels in the query string of a relative path.
        uli.getAgentDataDashboardStats("api/agent/agent-stats?agent_id=" + agent.getId(), new AgentSummary())
                .enqueue(new Callback<AgentStatsResoponse>() {
                    @Override
                    public void onResponse(Call<AgentStatsResoponse> call, Response<AgentStatsResoponse> response) {
                        // A failed HTTP status or a body without data leaves the stats views
                        // untouched and shows no message.
                        if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                            AgentStatsResoponse.Total_list stats = response.body().getData();
                            ((TextView) findViewById(R.id.tv_collected)).setText(getString(R.string.total_payment_collected) + ": " + Utility.format_amount_in_cur(stats.getTotal_payments()));
                            ((TextView) findViewById(R.id.tv_count)).setText(getString(R.string.total_count, String.valueOf(Math.round(stats.getTotal_count()))));
                            ((TextView) findViewById(R.id.tv_pending)).setText(getString(R.string.total_pending_amount) + ": " + Utility.format_amount_in_cur(stats.getTotal_pending()));
                        }
                    }

                    @Override
                    public void onFailure(Call<AgentStatsResoponse> call, Throwable t) {
                        showError(t);
                    }
                });
    }

    private void changeStatus() {
        // Toggles the status: 1 becomes 0, and any other value becomes 1.
        int status = agent.getAgent_status() == 1 ? 0 : 1;
        Map<String, Object> map = new HashMap<>();
        map.put("id", agent.getId());
        map.put("agent_status", status);
        Utility.showProgressDialog(this, R.string.updating);
        uli.updateAgentStatus(map).enqueue(new Callback<LogoutResponse>() {
            @Override
            public void onResponse(Call<LogoutResponse> call, Response<LogoutResponse> response) {
                Utility.hideProgressDialog();
                if (response.isSuccessful() && response.body() != null) {
                    // Only statusCode 1 changes the local agent, redraws it and sets RESULT_OK.
                    // The server's message is shown either way.
                    if (response.body().getStatusCode() == 1) {
                        agent.setAgent_status(status);
                        showStatus();
                        setResult(RESULT_OK);
                    }
                    CheckConstraint.getbuilder(AgentDetailActivity.this, response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<LogoutResponse> call, Throwable t) {
                Utility.hideProgressDialog();
                showError(t);
            }
        });
    }

    private void deleteAgent() {
        Map<String, Object> map = new HashMap<>();
        map.put("id", agent.getId());
        Utility.showProgressDialog(this, R.string.deleting);
        uli.deleteAgent(map).enqueue(new Callback<UpdateGenralResponse>() {
            @Override
            public void onResponse(Call<UpdateGenralResponse> call, Response<UpdateGenralResponse> response) {
                Utility.hideProgressDialog();
                if (response.isSuccessful() && response.body() != null) {
                    // On success the screen closes with no message. Otherwise the server's message
                    // is shown and the screen stays open.
                    if (response.body().getStatus_code() == 1) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        CheckConstraint.getbuilder(AgentDetailActivity.this, response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<UpdateGenralResponse> call, Throwable t) {
                Utility.hideProgressDialog();
                showError(t);
            }
        });
    }

    private void showError(Throwable t) {
        // I/O and JSON parse failures are reported as no connection; any other throwable shows its
        // own message.
        if (t instanceof IOException || t instanceof JsonSyntaxException) {
            CheckConstraint.getbuilder(this, getString(R.string.please_connect_to_internet));
        } else {
            CheckConstraint.getbuilder(this, t.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, since 2 is the only code this screen starts for a
        // result. Any RESULT_OK passes upward and closes this screen.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Resources of this screen come from the context that LocaleHelper returns.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
