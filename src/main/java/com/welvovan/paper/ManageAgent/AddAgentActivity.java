/*
 * Provides one screen for three jobs, chosen by the intent extras read in onCreate: creating an
 * agent, editing an existing agent's name, mobile and areas, or changing only an existing agent's
 * permissions. For a new agent, the add button first checks the agent quota with the server and
 * then posts the details together with the areas ticked in a list. That list is filled by a cursor
 * loader over the distinct customer localities. After a successful create, the same list view is
 * switched, with animations, to a permission checklist, and a second press sends the chosen
 * permissions. The agent field, permissionAdapter and the label text together decide what the add
 * button does next, and every network call reuses the single pd progress dialog field.
 */
package com.welvovan.paper.ManageAgent;

import android.Manifest;
import android.animation.Animator;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.welvovan.paper.Adapter.AgentPermissionAdapter;
import com.welvovan.paper.Adapter.ContactAdapter;
import com.welvovan.paper.MyApplication;
import com.welvovan.paper.NewsPaper.CheckConstraint;
import com.welvovan.paper.NewsPaper.LocaleHelper;
import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.R;
import com.welvovan.paper.data.DbContract;
import com.welvovan.paper.service.GetAllContact;
import com.welvovan.paper.service.UserListInterface;
import com.welvovan.paper.service.UserListService;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.cyrovia.common.model.AddAgentResponse;
import com.cyrovia.common.model.AgentModel;
import com.cyrovia.common.model.AgentPermissions.DataItem;
import com.cyrovia.common.model.AgentPermissions.GetAllResponse;
import com.cyrovia.common.model.FilterDataArea;
import com.cyrovia.common.model.UpdateGenralResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Also serves as the loader callback, so onCreateLoader and onLoadFinished below feed the area
 * list whenever onCreate calls initLoader with id 1.
 */
public class AddAgentActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * A select-all box over the permission list; its click handler in onCreate ticks or clears
     * every permission row.
     */
    public CheckBox checkBox1;
    /**
     * Area names that should appear ticked. They are seeded from the edited agent and kept in step
     * by the area checkboxes' listener. MyCustomAdapter.getView reads this list to restore tick
     * state.
     */
    private ArrayList<String> PassedAreaList = new ArrayList<>();
    /**
     * Rows built from the locality cursor, with empty localities turned into "No Area".
     * MyCustomAdapter copies this list when it is created.
     */
    private ArrayList<FilterDataArea> AreaString = new ArrayList<>();
    private TextView tvadd, tvlabel;
    private EditText tvname, tvpassword;
    private AutoCompleteTextView tvmobile;
    /**
     * Null while adding a new agent. It is set from the intent when editing, or from the create
     * response after a successful add. Whether it is null decides between verifyAgent and the
     * update or permission paths.
     */
    private AgentModel agent;
    private MyCustomAdapter dataAdapter;
    private AgentPermissionAdapter permissionAdapter;
    private ContactAdapter adapter;
    private final int PERMISSIONS_REQUEST_ALL = 1005;
    private ProgressDialog pd;
    private ListView lvarea;
    /**
     * The permission rows left after the id filter in getAllPermissions. It holds the same items
     * as the list given to permissionAdapter, which is why the loops and size checks that use it
     * line up with the adapter's positions.
     */
    private List<DataItem> permissionList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_agent);
        tvlabel = findViewById(R.id.tv_label);
        checkBox1 = findViewById(R.id.checkBox1);
        CardView cardView = findViewById(R.id.card_view1);
        tvadd = findViewById(R.id.tv_add);
        lvarea = findViewById(R.id.lv_area);
        tvpassword = findViewById(R.id.tv_password);
        tvmobile = findViewById(R.id.tv_mobile);
        tvname = findViewById(R.id.tv_name);

        setSupportActionBar(findViewById(R.id.my_toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        Bundle b = getIntent().getExtras();
        if (b != null) {
            agent = (AgentModel) getIntent().getExtras().getSerializable(Utility.CUSTOMER_EXTRA_TAG);
            if (agent != null) {
                // In permissions-only mode, getAllPermissions(false) runs the transition that puts
                // the permission adapter into the list. Its label change is what later sends
                // button presses to givePermissions.
                if (getIntent().getBooleanExtra("permission", false)) {
                    cardView.setVisibility(View.GONE);
                    getSupportActionBar().setTitle(R.string.change_permission);
                    tvadd.setText(R.string.label_update);
                    getAllPermissions(false);
                } else {
                    // Seeds the ticked areas from the stored agent, so the loaded localities that
                    // match start checked in the edit form.
                    PassedAreaList = new ArrayList<>(Arrays.asList(agent.getAreaArray()));
                    // getAreaArray leaves out the empty entry, which the list shows as "No Area".
                    if (agent.getAreaList() != null && agent.getAreaList().contains("\"\""))
                        PassedAreaList.add("No Area");
                    setDetails();
                    // The area loader runs only in the two detail modes. Permissions-only mode
                    // never fills the area list.
                    LoaderManager.getInstance(this).initLoader(1, null, this);
                    getSupportActionBar().setTitle(R.string.title_update_agent);
                }
            }
        } else {
            getAllPermissions(true);
            getSupportActionBar().setTitle(R.string.title_add_agent);
            LoaderManager.getInstance(this).initLoader(1, null, this);
        }

        tvadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no agent yet, the press goes through the quota check. Once an agent exists,
                // the label text tells the permission step apart from the detail update.
                if (agent == null) {
                    verifyAgent();
                } else {
                    if (tvlabel.getText().toString().equalsIgnoreCase(getString(R.string.permissions))) {
                        givePermissions();
                    } else {
                        addAgent();
                    }
                }
            }
        });


        checkBox1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ticks or clears every row and then refreshes the list. This relies on
                // permissionAdapter already existing, which the click handler does not check
                // itself.
                if (checkBox1.isChecked()) {
                    for (int i = 0; i < permissionList.size(); i++) {
                        permissionAdapter.getItem(i).setCheked(true);
                    }
                } else {
                    for (int i = 0; i < permissionList.size(); i++) {
                        permissionAdapter.getItem(i).setCheked(false);
                    }
                }

                permissionAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Does nothing until the shared contact cache has entries. Otherwise it attaches a
     * ContactAdapter to the mobile field and re-filters it on every keystroke, so the suggestions
     * follow what is typed.
     */
    public void loadContacts() {

        if (MyApplication.getApp().getContactModels().size() == 0)
            return;

        adapter = new ContactAdapter(this, MyApplication.getApp().getContactModels(), tvmobile, false);
        tvmobile.setAdapter(adapter);
        tvmobile.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (adapter != null) {
                    adapter.getFilter().filter(s.toString());
                }
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Handles only request code PERMISSIONS_REQUEST_ALL. When READ_CONTACTS is granted, it
        // starts the GetAllContact service, as a foreground service on Android O and later, and
        // then tries to fill the suggestions from whatever contacts are already cached.
        if (grantResults != null && grantResults.length > 0) {
            if (requestCode == PERMISSIONS_REQUEST_ALL) {
                if (getPackageManager().checkPermission(Manifest.permission.READ_CONTACTS, getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(new Intent(this, GetAllContact.class));
                    } else {
                        startService(new Intent(this, GetAllContact.class));
                    }
                    loadContacts();
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Add-mode entry point. It validates the form first, then fetches the agent counts. It calls
     * addAgent only while agentsUsed is below agentsAllowed; otherwise it offers to buy another
     * agent at the returned per-agent amount.
     */
    private void verifyAgent() {
        if (isAllValid()) {
            pd = new ProgressDialog(this);
            pd.setMessage(getString(R.string.loadingdot));
            pd.setCancelable(false);
            pd.show();
            UserListInterface uli = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v4+json");
            Call<GetAgentCountAndPaymentResponse> agentCount = uli.getAgentCount();
            agentCount.enqueue(new Callback<GetAgentCountAndPaymentResponse>() {
                @Override
                public void onResponse(Call<GetAgentCountAndPaymentResponse> call, Response<GetAgentCountAndPaymentResponse> response) {
                    // The dialog is dismissed before the response is checked, so it closes on
                    // every outcome, including an unsuccessful HTTP response, which shows nothing.
                    Utility.dismissProgressDialog(AddAgentActivity.this, pd);
                    if (response.isSuccessful()) {
                        if (response.body().getStatusCode() == 1) {
                            int agentAllowed = response.body().getData().getAgentsAllowed();
                            int agentUsed = response.body().getData().getAgentsUsed();
                            int amountPerAgent = response.body().getData().getAmountPerAgent();
                            // With agentsAllowed 3, for example, a fourth add is offered only once
                            // agentsUsed is 2 or less. At 3 or more the purchase prompt is shown.
                            if (agentUsed < agentAllowed) {
                                addAgent();
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(AddAgentActivity.this);
                                builder.setMessage(getString(R.string.add_agent_message, Utility.format_amount_in_cur(amountPerAgent)));
                                builder.setPositiveButton(R.string.yes, (dialog, which) -> {
                                    // Opens the purchase screen with the per-agent rate and a buy
                                    // type of "agent". No agent is created on this path.
                                    Intent i = new Intent(AddAgentActivity.this, BuyAgentActivity.class);
                                    i.putExtra(Utility.AGENT_RATE, amountPerAgent);
                                    i.putExtra(Utility.BUY_TYPE, "agent");
                                    startActivity(i);
                                });
                                builder.setNegativeButton(R.string.no, (dialog, which) -> dialog.dismiss());
                                AlertDialog alertDialog = builder.create();
                                alertDialog.show();
                            }
                        } else {
                            CheckConstraint.getbuilder(AddAgentActivity.this, response.body().getMessage());
                        }
                    }
                }

                @Override
                public void onFailure(Call<GetAgentCountAndPaymentResponse> call, Throwable t) {
                    Utility.dismissProgressDialog(AddAgentActivity.this, pd);
                    // Network and parse failures both show the connect-to-internet message. Any
                    // other throwable shows its own message. The other calls in this class use the
                    // same rule.
                    if (t instanceof IOException || t instanceof JsonSyntaxException) {
                        CheckConstraint.getbuilder(AddAgentActivity.this, AddAgentActivity.this.getString(R.string.please_connect_to_internet));
                    } else {
                        CheckConstraint.getbuilder(AddAgentActivity.this, t.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Sends the agent id and the adapter's permission list in one request. On status 1 it returns
     * RESULT_OK and closes. There is no form validation on this path.
     */
    private void givePermissions() {
        pd = new ProgressDialog(this);
        pd.setMessage(getString(R.string.loadingdot));
        pd.setCancelable(false);
        pd.show();
        Map<String, Object> inp = new HashMap<>();
        inp.put("agent_id", agent.getId());
        inp.put("permissions", permissionAdapter.getPermissionList());
        // Both permission calls pass a different media-type string to createService than the agent
        // calls, which use the v4 string.
        UserListInterface uli = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v6+json");
        Call<UpdateGenralResponse> permssions = uli.givePermssions(inp);
        permssions.enqueue(new Callback<UpdateGenralResponse>() {
            @Override
            public void onResponse(Call<UpdateGenralResponse> call, Response<UpdateGenralResponse> response) {
                Utility.dismissProgressDialog(AddAgentActivity.this, pd);
                if (response.isSuccessful()) {
                    if (response.body().getStatus_code() == 1) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        CheckConstraint.getbuilder(AddAgentActivity.this, response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<UpdateGenralResponse> call, Throwable t) {
                Utility.dismissProgressDialog(AddAgentActivity.this, pd);
                if (t instanceof IOException || t instanceof JsonSyntaxException) {
                    CheckConstraint.getbuilder(AddAgentActivity.this, AddAgentActivity.this.getString(R.string.please_connect_to_internet));
                } else {
                    CheckConstraint.getbuilder(AddAgentActivity.this, t.getMessage());
                }
            }
        });

    }

    /**
     * Builds and sends either a create or an update request. isAllValid runs again here because
     * the edit path reaches this method without going through verifyAgent.
     */
    private void addAgent() {
        if (isAllValid()) {
            pd = new ProgressDialog(this);
            pd.setMessage(getString(R.string.loadingdot));
            pd.setCancelable(false);
            pd.show();
            String name = tvname.getText() == null ? "" : tvname.getText().toString();
            // Mobile is reduced to its last ten digits. isAllValid has already ensured at least
            // ten digits, which getCorrectFormat needs in order to avoid a negative substring
            // start.
            String mobile = tvmobile.getText() == null ? "" : getCorrectFormat(tvmobile.getText().toString());
            // The same ten digits are also sent as a number. Because they are exactly ten digits,
            // they always fit in a Long.
            Long mob_string = tvmobile.getText() == null ? null : Long.parseLong(getCorrectFormat(tvmobile.getText().toString()));
            String password = tvpassword.getText() == null ? "" : tvpassword.getText().toString();
            JSONArray jsonArray = new JSONArray();
            // Gathers the ticked areas into a JSON array. A ticked "No Area" row is sent as an
            // empty string, reversing the mapping made in onLoadFinished and onCreate. Other empty
            // names are skipped.
            for (int i = 0; i < dataAdapter.AreaList.size(); i++) {
                FilterDataArea country = dataAdapter.AreaList.get(i);
                if (country.selected) {
                    if (country.Area.equalsIgnoreCase("No Area")) {
                        jsonArray.put("");
                    } else if (!TextUtils.isEmpty(country.Area)) {
                        jsonArray.put(country.Area);
                    }
                }
            }
            String areaArray = jsonArray.toString();
            Map<String, Object> inp = new HashMap<>();
            inp.put("name", name);
            // The email key carries the ten-digit mobile string, not an address.
            inp.put("email", mobile);
            inp.put("mobile", mob_string);
            inp.put("area_list", areaArray);
            inp.put("password", password);
            // An array string of "[]" means no area was ticked. The request is then not sent, and
            // the already-shown dialog is dismissed after the error appears.
            if (!areaArray.equalsIgnoreCase("[]")) {
                UserListInterface uli = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v4+json");
                Call<AddAgentResponse> addAgentResponseCall;
                if (agent == null) {

                    addAgentResponseCall = uli.addAgent(inp);
                } else {
                    // An update differs from a create only by the added agent id and the endpoint
                    // called.
                    inp.put("id", agent.getId());
                    addAgentResponseCall = uli.updateAgent(inp);
                }
                addAgentResponseCall.enqueue(new Callback<AddAgentResponse>() {
                    @Override
                    public void onResponse(Call<AddAgentResponse> call, Response<AddAgentResponse> response) {
                        Utility.dismissProgressDialog(AddAgentActivity.this, pd);
                        if (response.isSuccessful()) {
                            if (response.body().getStatusCode() == 1) {
                                // A successful create keeps the screen open and moves on to the
                                // permission step. A successful update returns RESULT_OK and
                                // closes.
                                if (agent == null) {

                                    // The adapter is still null if the prefetch started in
                                    // onCreate has not succeeded. Fetching again with false builds
                                    // it and runs the same transition.
                                    if (permissionAdapter == null) {
                                        getAllPermissions(false);
                                    } else {
                                        // Slides the detail card up and hides it. At the same time
                                        // it fades in the list card and swaps lvarea from areas to
                                        // permissions, so the one list view serves both steps.
                                        YoYo.with(Techniques.SlideOutUp)
                                                .duration(500)
                                                .onEnd(new YoYo.AnimatorCallback() {
                                                    @Override
                                                    public void call(Animator animator) {
                                                        findViewById(R.id.card_view1).setVisibility(View.GONE);
                                                    }
                                                })
                                                .playOn(findViewById(R.id.card_view1));
                                        YoYo.with(Techniques.FadeIn)
                                                .duration(500)
                                                .onEnd(new YoYo.AnimatorCallback() {
                                                    @Override
                                                    public void call(Animator animator) {
                                                        lvarea.setAdapter(permissionAdapter);
                                                    }
                                                })
                                                .playOn(findViewById(R.id.card_view));
                                        // Changing the label to the permissions string is what
                                        // makes the next button press call givePermissions instead
                                        // of addAgent.
                                        tvlabel.setText(R.string.permissions);
                                        if (tvlabel.getText().toString().equalsIgnoreCase(getString(R.string.permissions))) {
                                            checkBox1.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    // Storing the created agent gives givePermissions an id to
                                    // send, and moves later presses off the verifyAgent path.
                                    agent = response.body().getData();

                                } else {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            } else {
                                CheckConstraint.getbuilder(AddAgentActivity.this, response.body().getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<AddAgentResponse> call, Throwable t) {
                        Utility.dismissProgressDialog(AddAgentActivity.this, pd);
                        if (t instanceof IOException || t instanceof JsonSyntaxException) {
                            CheckConstraint.getbuilder(AddAgentActivity.this, AddAgentActivity.this.getString(R.string.please_connect_to_internet));
                        } else {
                            CheckConstraint.getbuilder(AddAgentActivity.this, t.getMessage());
                        }
                    }
                });
            } else {
                CheckConstraint.getbuilder(AddAgentActivity.this, getString(R.string.add_agent_error_msg));
                Utility.dismissProgressDialog(AddAgentActivity.this, pd);
            }

        }
    }

    /**
     * Returns false at the first failing rule and marks the field with an error. A password of six
     * or more characters is required only when adding. At least ten digits are required in the
     * mobile field, so "98-765 4321" passes with exactly ten.
     */
    private boolean isAllValid() {
        if (TextUtils.isEmpty(tvname.getText())) {
            tvname.setError(getString(R.string.no_name));
            tvname.requestFocus();
            return false;
        }
        if ((TextUtils.isEmpty(tvpassword.getText())
                || tvpassword.getText().length() < 6) && agent == null) {
            tvpassword.setError(getString(R.string.password_check));
            tvname.requestFocus();
            return false;
        }
        // This checks the number of digits, so spaces and symbols do not count toward the ten
        // characters.
        if (tvmobile.getText().toString().replaceAll("[^0-9]", "").length() < 10) {
            tvmobile.setError(getString(R.string.mobile_length_check));
            tvname.requestFocus();
            return false;
        }
        return true;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * Fills the edit form from the agent and hides the password field, since an update never
     * requires a password.
     */
    private void setDetails() {
        tvname.setText(agent.getName());
        tvmobile.setText(agent.getMobile().toString());
        tvpassword.setVisibility(View.GONE);
        tvadd.setText(R.string.label_update);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilds the area adapter from AreaString on each load, so the adapter's private copy always
     * matches the latest cursor.
     */
    private void displayListView() {
        dataAdapter = new MyCustomAdapter(this, R.layout.listview_filter_checkbox, AreaString);
        lvarea.setAdapter(dataAdapter);
    }

    /**
     * Queries the customer content URI for one column, and the leading DISTINCT in the projection
     * makes each locality appear once. The rows are sorted by lower-cased locality.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String[] projection = {
                " DISTINCT (locality)",
        };

        return new CursorLoader(this,   // Parent activity context
                DbContract.customer_Entry.CONTENT_URI,   // Provider content URI to query
                projection,             // Columns to include in the resulting Cursor
                null,                   // No selection clause
                null,                   // No selection arguments
                "LOWER(locality) ");                    // Default sort order
    }

    /**
     * Reads every row despite the moves. For two or more rows, moveToFirst goes to row 0, the
     * first moveToNext goes to row 1, and the count check rewinds to row 0 before reading. For one
     * row, moveToNext lands on row 0 directly. For zero rows the loop never runs, and an empty
     * list is still displayed.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (cursor != null) {

            if (cursor.getCount() != 1) {

                cursor.moveToFirst();
            }
            AreaString.clear();
            int count = 0;
            while (cursor.moveToNext()) {
                if (count == 0) {
                    cursor.moveToFirst();

                }
                count++;
                // Empty localities become "No Area" rows, so customers without a locality can
                // still be chosen, and addAgent sends them as an empty string.
                if (!TextUtils.isEmpty(cursor.getString(0))) {
                    FilterDataArea filterDataArea = new FilterDataArea(cursor.getString(0));
                    AreaString.add(filterDataArea);
                } else {
                    FilterDataArea filterDataArea = new FilterDataArea("No Area");
                    AreaString.add(filterDataArea);
                }


            }
        }

        displayListView();


    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Keeps only the digits and returns the last ten. For example, "+1 (555) 123-4567" becomes
     * "15551234567", and the method returns "5551234567". Fewer than ten digits would throw, so
     * callers must validate first.
     */
    private String getCorrectFormat(String mob) {
        String number = mob.replaceAll("[^0-9]", "");
        return number.substring(number.length() - 10, number.length());
    }

    /**
     * Ticks the select-all box when the adapter's permission list is as long as the full filtered
     * list. It never unticks the box.
     */
    public void checkCHeckBox() {
        if (permissionList.size() == permissionAdapter.getPermissionList().size()) {
            checkBox1.setChecked(true);
        }
    }

    /**
     * Fetches every permission, drops four ids, and builds the checklist adapter. When an agent
     * exists and has permissions, the adapter is built from the agent's permission names instead.
     * When isFromOnCreate is true, only the adapter is prepared. Otherwise the detail card is
     * swapped for the checklist, as addAgent does.
     */
    private void getAllPermissions(boolean isFromOnCreate) {
        pd = new ProgressDialog(this);
        pd.setMessage(getString(R.string.loadingdot));
        pd.setCancelable(false);
        pd.show();
        UserListInterface uli = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v6+json");
        Call<GetAllResponse> agentAllPermission = uli.getAgentAllPermission();
        agentAllPermission.enqueue(new Callback<GetAllResponse>() {
            @Override
            public void onResponse(Call<GetAllResponse> call, Response<GetAllResponse> response) {
                Utility.dismissProgressDialog(AddAgentActivity.this, pd);
                if (response.isSuccessful()) {
                    if (response.body() != null && response.body().getStatusCode() == 1) {
                        List<DataItem> permnLIst = new ArrayList<>();
                        List<DataItem> temppermnLIst = response.body().getData();
                        for (int i = 0; i < temppermnLIst.size(); i++) {
                            DataItem dataItem = temppermnLIst.get(i);
                            // Rows with these four ids are never shown, so they are not part of
                            // the checklist. The select-all count and the adapter positions are
                            // based on this filtered list.
                            if (dataItem.getId() != 81
                                    && dataItem.getId() != 82
                                    && dataItem.getId() != 83
                                    && dataItem.getId() != 85
                            ) {
                                permnLIst.add(dataItem);
                            }
                        }
                        permissionList = new ArrayList<>();
                        permissionList.addAll(permnLIst);
                        permissionAdapter = new AgentPermissionAdapter(AddAgentActivity.this, R.layout.listview_filter_checkbox, permnLIst);
                        if (agent != null) {
                            if (agent.getPermissionArray().length > 0) {
                                // The select-all box starts checked only when the agent holds
                                // every permission in the filtered list.
                                int held = 0;
                                for (DataItem item : permissionList) {
                                    for (int j = 0; j < agent.getPermissionArray().length; j++) {
                                        if (item.getName().equalsIgnoreCase(agent.getPermissionArray()[j])) {
                                            held++;
                                            break;
                                        }
                                    }
                                }
                                if (permissionList.size() == held) {
                                    checkBox1.setChecked(true);
                                }
                                permissionAdapter = new AgentPermissionAdapter(AddAgentActivity.this, R.layout.listview_filter_checkbox, permnLIst, agent.getPermissionArray());
                            }
                        }

                        // The add-mode prefetch passes true, so the form stays visible until a
                        // create succeeds.
                        if (!isFromOnCreate) {
                            YoYo.with(Techniques.SlideOutUp)
                                    .duration(500)
                                    .onEnd(new YoYo.AnimatorCallback() {
                                        @Override
                                        public void call(Animator animator) {
                                            findViewById(R.id.card_view1).setVisibility(View.GONE);
                                        }
                                    })
                                    .playOn(findViewById(R.id.card_view1));
                            YoYo.with(Techniques.FadeIn)
                                    .duration(500)
                                    .onEnd(new YoYo.AnimatorCallback() {
                                        @Override
                                        public void call(Animator animator) {
                                            lvarea.setAdapter(permissionAdapter);
                                        }
                                    })
                                    .playOn(findViewById(R.id.card_view));
                            tvlabel.setText(R.string.permissions);
                            if (tvlabel.getText().toString().equalsIgnoreCase(getString(R.string.permissions))) {
                                checkBox1.setVisibility(View.VISIBLE);
                            }
                        }
                    } else if (response.body() != null) {
                        CheckConstraint.getbuilder(AddAgentActivity.this, response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<GetAllResponse> call, Throwable t) {
                Utility.dismissProgressDialog(AddAgentActivity.this, pd);
                if (t instanceof IOException || t instanceof JsonSyntaxException) {
                    CheckConstraint.getbuilder(AddAgentActivity.this, AddAgentActivity.this.getString(R.string.please_connect_to_internet));
                } else {
                    CheckConstraint.getbuilder(AddAgentActivity.this, t.getMessage());
                }
            }
        });

    }

    /**
     * Area checklist adapter. It keeps its own copy of the rows and stores each tick in the row's
     * selected flag, which addAgent reads when building the area array.
     */
    private class MyCustomAdapter extends ArrayAdapter<FilterDataArea> {
        ArrayList<FilterDataArea> AreaList = new ArrayList<>();

        MyCustomAdapter(Context context, int textViewResourceId, ArrayList<FilterDataArea> countryList) {
            super(context, textViewResourceId, countryList);
            this.AreaList = new ArrayList<>();
            this.AreaList.addAll(countryList);

        }

        @Override
        public FilterDataArea getItem(int position) {
            return AreaList.get(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a new row for every call and never reuses convertView, so no old listener
            // or tick state carries over from another position.
            ViewHolder holder = null;
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.listview_filter_checkbox, null, false);
            holder = new ViewHolder();
            holder.name = convertView.findViewById(R.id.checkBox1);
            convertView.setTag(holder);


            final FilterDataArea country = AreaList.get(position);
            // The listener is attached before the tick state is restored, so setChecked below also
            // runs it. That keeps PassedAreaList and the selected flag consistent with what is
            // shown. The contains check stops duplicate names from being added.
            holder.name.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {

                        if (!PassedAreaList.contains(AreaList.get(position).Area)) {
                            PassedAreaList.add(AreaList.get(position).Area);
                        }

                    } else {
                        PassedAreaList.remove(AreaList.get(position).Area);
                    }
                    AreaList.get(position).selected = isChecked;
                }
            });
            // When no areas were passed in, the row keeps the layout's default tick, and the
            // selected flag stays as it was.
            if (!PassedAreaList.isEmpty()) {
                if (PassedAreaList.contains(country.Area)) {
                    holder.name.setChecked(true);
                    country.selected = true;
                } else {
                    holder.name.setChecked(false);
                    country.selected = false;
                }
            }

            // An empty name or "bl@nk" shows the no-billing-area label instead of the raw value.
            if (country.Area.equals("") || country.Area.equals("bl@nk")) {
                holder.name.setText(R.string.no_billing_area);
                return convertView;
            } else {
                holder.name.setText(country.Area);
            }


            return convertView;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Returning the position gives each row its own view type.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        private class ViewHolder {

            CheckBox name;
        }
    }

    public static class GetAgentCountAndPaymentResponse {
        @Expose
        @SerializedName("status_code")
        private Integer statusCode;
        @Expose
        @SerializedName("message")
        private String message;
        @Expose
        @SerializedName("data")
        private Data data;

        public Integer getStatusCode() {
            return statusCode;
        }

        public void setStatusCode(Integer statusCode) {
            this.statusCode = statusCode;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public Data getData() {
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }


        /**
         * Counts and the per-agent amount used by the quota check. verifyAgent unboxes these
         * Integers into ints, so a missing count in the JSON would fail there.
         */
        public class Data {
            @Expose
            @SerializedName("agents_allowed")
            private Integer agentsAllowed;
            @Expose
            @SerializedName("agents_used")
            private Integer agentsUsed;
            @Expose
            @SerializedName("amount_per_agent")
            private Integer amountPerAgent;
            @Expose
            @SerializedName("payment_link")
            private String payment_link;

            public String getPayment_link() {
                return payment_link;
            }

            public void setPayment_link(String payment_link) {
                this.payment_link = payment_link;
            }

            public Integer getAgentsAllowed() {
                return agentsAllowed;
            }

            public void setAgentsAllowed(Integer agentsAllowed) {
                this.agentsAllowed = agentsAllowed;
            }

            public Integer getAgentsUsed() {
                return agentsUsed;
            }

            public void setAgentsUsed(Integer agentsUsed) {
                this.agentsUsed = agentsUsed;
            }

            public Integer getAmountPerAgent() {
                return amountPerAgent;
            }

            public void setAmountPerAgent(Integer amountPerAgent) {
                this.amountPerAgent = amountPerAgent;
            }

        }
    }
}
