/*
 * Shows one complaint handed over through the static Utility.dat and lets the user edit its
 * message, change its status, assign an agent, add a comment, delete it, or share a summary.
 * onCreate fills the views once from that object, wires every click, and then starts getAgentList,
 * which seeds a "None" entry and fills agentList and agentName for the assign dialog and the share
 * texts. Each edit goes out as a Retrofit call through UserListService with a map body. Its
 * callback updates the same data object and the matching TextView, and most success paths set
 * Utility.complaintStatusChange. Role "9" hides assign and delete and sends status changes to the
 * agent endpoint instead.
 */
package com.welvovan.paper.NewUI;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.welvovan.paper.NewsPaper.CheckConstraint;
import com.welvovan.paper.NewsPaper.LocaleHelper;
import com.welvovan.paper.NewsPaper.SharedPreferencesManager;
import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.R;
import com.welvovan.paper.service.UserListInterface;
import com.welvovan.paper.service.UserListService;
import com.welvovan.paper.sync.CustomerLocalServer;
import com.google.gson.JsonSyntaxException;
import com.cyrovia.common.model.AgentModel;
import com.cyrovia.common.model.GetAgentResponse;
import com.cyrovia.common.model.GetComplaintsResponse;
import com.cyrovia.common.model.UpdateGenralResponse;
import com.cyrovia.common.widget.TouchEffectTextView;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ComplaintDetailActivity extends AppCompatActivity {
    /**
     * The complaint being shown, taken by reference from Utility.dat; the edit callbacks mutate it
     * in place, so the share texts and the assign dialog always read the latest status, message
     * and agent id.
     */
    private GetComplaintsResponse.Complaints data;
    private Toolbar toolbar;
    private TextView tv_complaintno,
            tv_complaint_cn,
            tv_complaint_cno,
            tv_complaint_time,
            tv_complaint,
            tv_status,
            tv_assignTo,
            tv_complaint_address;
    private TouchEffectTextView fcd_tv_edit_assign, fcd_tv_edit_content, fcd_tv_edit_status;
    private CardView fl_assignTo, fl_complaint_address, fl_comment, fl_complaint_cn, fl_hardware;
    private ImageView iv_delete, iv_share;
    private RecyclerView rcv_setupboxNumber;
    private RelativeLayout tv_add_comment;
    /**
     * Built by getAgentList with a "None" entry (id 0) at index 0 followed by the server agents;
     * it is read by the assign dialog, the AssignAgent callback and the edit dialog's spinner.
     */
    private List<AgentModel> agentList;
    /**
     * Display name of the assigned agent, "None" until a lookup in agentList matches
     * data.getAgent_id(); it is also inserted into the "working" share message.
     */
    private String agentName = "None";
    /**
     * The three status values are both sent to the server by changeStatus and compared, ignoring
     * case, in the share dialog, so they must stay in step with what the server returns in
     * getStatus().
     */
    private String COMPLAINT_OPEN = "open";
    private String COMPLAINT_WORKING = "working";
    private String COMPLAINT_RESOLVED = "resolved";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint_detail);

        // Toolbar for this activity
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.complaintDetail);
        }
        tv_complaintno = findViewById(R.id.tv_complaintno);
        tv_complaint_cn = findViewById(R.id.tv_complaint_cn);
        tv_complaint_cno = findViewById(R.id.tv_complaint_cno);
        tv_complaint_time = findViewById(R.id.tv_complaint_time);
        tv_complaint = findViewById(R.id.tv_complaint);
        tv_complaint_address = findViewById(R.id.tv_complaint_address);
        fl_complaint_address = findViewById(R.id.fl_complaint_address);
        fcd_tv_edit_content = findViewById(R.id.fcd_tv_edit_content);
        tv_status = findViewById(R.id.tv_status);
        fcd_tv_edit_status = findViewById(R.id.fcd_tv_edit_status);
        tv_assignTo = findViewById(R.id.tv_assignTo);
        fcd_tv_edit_assign = findViewById(R.id.fcd_tv_edit_assign);
        fl_complaint_cn = findViewById(R.id.fl_complaint_cn);
        iv_delete = findViewById(R.id.iv_delete);
        iv_share = findViewById(R.id.iv_share);
        tv_add_comment = findViewById(R.id.tv_add_comment);
        fl_comment = findViewById(R.id.fl_comment);
        fl_assignTo = findViewById(R.id.fl_assignTo);
        rcv_setupboxNumber = findViewById(R.id.rcv_setupboxNumber);
        fl_hardware = findViewById(R.id.fl_hardware);

        // get the complaint handed over through Utility.dat
        if (Utility.dat != null) {
            // data must be set before any listener below runs, because every handler dereferences
            // it without a null check.
            data = Utility.dat;
            // The hardware card is always hidden here, so rcv_setupboxNumber is found but never
            // filled on this screen.
            fl_hardware.setVisibility(View.GONE);
            // set the data to the view
            tv_complaintno.setText("" + data.getId());
            tv_complaint_cn.setText(data.getName());
            // show the customer number, else the email, else 0
            if (data.getCustomer_no() != null && !data.getCustomer_no().isEmpty()) {
                tv_complaint_cno.setText(data.getCustomer_no());
            } else if (data.getEmail() != null && !data.getEmail().isEmpty()) {
                tv_complaint_cno.setText(data.getEmail());
            } else {
                tv_complaint_cno.setText("0");
            }
            // Shows only the text after the first space of createdAt, for example "A B" gives "B";
            // the value must contain at least one space or the index 1 access throws.
            tv_complaint_time.setText(data.getCreatedAt().split(" ")[1]);
            tv_complaint.setText(data.getMessage());
            // Shown as stored (lowercase "open", "working" or "resolved" once changed here), not
            // as the capitalised labels offered in the status dialog.
            tv_status.setText(data.getStatus());
            // The address card appears only for a non-empty billing address, so a null or "" value
            // hides the whole card rather than showing a blank row.
            if (data.getBilling_address() != null && !data.getBilling_address().isEmpty()) {
                tv_complaint_address.setText(data.getBilling_address());
                fl_complaint_address.setVisibility(View.VISIBLE);
            } else {
                fl_complaint_address.setVisibility(View.GONE);
            }
        } else {
            // Finishing and returning before any listener is wired keeps every later handler from
            // touching a null data.
            finish();
            return;
        }
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id goes as a string under "id", with "type" set to "complaint" in
                // DeleteRequest.
                DeleteRequest(String.valueOf(data.getId()));
            }
        });

        fcd_tv_edit_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowEditComplaintDialog();
            }
        });

        // In role = 9 = agents
        if (SharedPreferencesManager.getRole().equals("9")) {
            // hide the assign section
            fl_assignTo.setVisibility(View.GONE);
            iv_delete.setVisibility(View.GONE);
        }

        // For show the details of the customer
        fl_complaint_cn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // get the array of local customers id and server customer id mapping.
                SparseIntArray idServerToLocal = new CustomerLocalServer().IDServertoLocal(ComplaintDetailActivity.this);
                // SparseIntArray.get returns 0 for a server id with no local mapping, so an
                // unsynced customer opens the detail screen with local id 0.
                Intent ic = new Intent(ComplaintDetailActivity.this, CustomerDetailNewActivity.class);
                // pass the local customer id mapped from the server customer id
                ic.putExtra(Utility.CUSTOMER_EXTRA_TAG, idServerToLocal.get(data.getCustomerId()));
                ic.putExtra("customer_name", data.getName());
                startActivity(ic);
            }
        });

        // For editing the status of the complaint
        fcd_tv_edit_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogStaus();
            }
        });

        // Editing the Assign person name
        fcd_tv_edit_assign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position argument is fixed at 0, and the current agent id decides which row
                // shows its check mark.
                showDialog(agentList, 0, data.getAgent_id());
            }
        });
        // For Adding the Comment
        tv_add_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFollowUpPopup();
            }
        });
        // For showing the Comment
        fl_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the numeric id is passed; ShowCommentActivity loads the comments itself.
                Intent ic = new Intent(ComplaintDetailActivity.this, ShowCommentActivity.class);
                ic.putExtra("complaint_id", data.getId());
                startActivity(ic);
            }
        });
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showdialogWhatsapps();
            }
        });
        // Runs last so the views are already bound when the callback writes tv_assignTo.
        getAgentList();
    }

    /**
     * Builds a small dialog with three targets: WhatsApp Business, WhatsApp and any app that takes
     * plain text. The two WhatsApp handlers build the same status-based message and differ only in
     * the package they aim at.
     */
    private void showdialogWhatsapps() {
        Dialog dialog = new Dialog(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view1 = inflater.inflate(R.layout.bottomsheet_whatsapp_share_both, null, false);
        dialog.setContentView(view1);
        dialog.setCancelable(true);
        if (dialog.getWindow() != null) {
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        TextView selectTxt = view1.findViewById(R.id.selectTxt);
        selectTxt.setText(getString(R.string.selecttheApptobeSharedTextOn));
        LinearLayout whatsappBusinessLayout = view1.findViewById(R.id.ll_whatsapp_business);
        LinearLayout whatsappLayout = view1.findViewById(R.id.ll_whatsapp);
        LinearLayout otherLayout = view1.findViewById(R.id.ll_other);
        whatsappBusinessLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (data != null) {
                    String shareText = "";
                    // The status picks one of three templates; any other status leaves shareText
                    // as "", which is then sent empty.
                    if (data.getStatus().compareToIgnoreCase("open") == 0) {
                        shareText = "Dear " + data.getName() + ",\n\nYour complaint has been successfully added in our system. Your Complaint number is " + data.getId() + ". We will resolve it as soon as possible.\n\nThanks - " + SharedPreferencesManager.getSharedString(ComplaintDetailActivity.this, "distributor_name");
                    } else if (data.getStatus().compareToIgnoreCase("working") == 0)
                        shareText = "Dear " + data.getName() + ",\n\nYour complaint - " + data.getMessage() + " has been successfully assigned to our Agent - " + agentName + ". He/She will get in touch with you shortly\n\n - Thanks - " + SharedPreferencesManager.getSharedString(ComplaintDetailActivity.this, "distributor_name");
                    else if (data.getStatus().compareToIgnoreCase("resolved") == 0)
                        shareText = "Dear " + data.getName() + ",\n\nYour complaint - " + data.getMessage() + " has been successfully resolved. In case of any issue, please raise a new complaint for the same.\n\nThanks - " + SharedPreferencesManager.getSharedString(ComplaintDetailActivity.this, "distributor_name");
                    // Contact fallback order is customer number, then email, then "0"; "0" later
                    // means no direct chat target.
                    String number = "None";
                    if (data.getCustomer_no() != null && !data.getCustomer_no().isEmpty()) {
                        number = data.getCustomer_no();
                    } else if (data.getEmail() != null && !data.getEmail().isEmpty()) {
                        number = data.getEmail();
                    } else {
                        number = "0";
                    }
                    // With no contact the text goes through an ACTION_SEND chooser limited to the
                    // Business package, so the user picks the chat inside that app.
                    if (number.equals("0")) {
                        Intent sendIntent = new Intent("android.intent.action.SEND");
                        sendIntent.setType("text/plain");
                        Bundle b = new Bundle();
                        sendIntent.setPackage(Utility.WHATSAPP_BUSINESS_PACKAGE);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                        startActivity(Intent.createChooser(sendIntent, "Share with"));
                    } else {
                        Intent sendIntent = new Intent("android.intent.action.VIEW");
                        try {
                            // With a contact, the click-to-chat URL gets 91 prefixed to the
                            // number, and the text is URL-encoded in UTF-8 so newlines and "&"
                            // survive as one query parameter.
                            String url = "https://api.whatsapp.com/send?phone=91" + number + "&text=" + URLEncoder.encode(shareText, "UTF-8");

                            sendIntent.setPackage("com.whatsapp.w4b");
                            sendIntent.setData(Uri.parse(url));
                            startActivity(sendIntent);
                        } catch (Exception e) {
                            // Catches the checked encoding exception and an
                            // ActivityNotFoundException when the package is not installed; either
                            // is only logged and nothing is shown.
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        otherLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (data != null) {
                    String number = "None";
                    if (data.getCustomer_no() != null && !data.getCustomer_no().isEmpty()) {
                        number = data.getCustomer_no();
                    } else if (data.getEmail() != null && !data.getEmail().isEmpty()) {
                        number = data.getEmail();
                    } else {
                        number = "None";
                    }
                    // Unlike the WhatsApp handlers, a missing contact and a literal "0" both
                    // become "None" here, because the value is printed in the text rather than
                    // used as a chat target.
                    if (number.equals("0")) {
                        number = "None";
                    }
                    // Example with id 12, name "Ravi", number "98" and message "No signal":
                    // "Complain number 12 has been created for customer name - Ravi-98 Complaint -
                    // No signal".
                    String shareText = "Complain number " + data.getId() + " has been created for customer name - " + data.getName() + "-" + number + " Complaint - " + data.getMessage();
                    Intent sendIntent = new Intent("android.intent.action.SEND");
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                    startActivity(Intent.createChooser(sendIntent, "Share with"));

                }
            }
        });
        whatsappLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (data != null) {
                    String shareText = "";
                    // Same three templates as the Business handler; keep both copies in step when
                    // a message changes.
                    if (data.getStatus().compareToIgnoreCase("open") == 0)
                        shareText = "Dear " + data.getName() + ",\n\nYour complaint has been successfully added in our system. Your Complaint number is " + data.getId() + ". We will resolve it as soon as possible.\n\nThanks - " + SharedPreferencesManager.getSharedString(ComplaintDetailActivity.this, "distributor_name");
                    else if (data.getStatus().compareToIgnoreCase("working") == 0)
                        shareText = "Dear " + data.getName() + ",\n\nYour complaint - " + data.getMessage() + " has been successfully assigned to our Agent - " + agentName + ". He/She will get in touch with you shortly\n\n - Thanks - " + SharedPreferencesManager.getSharedString(ComplaintDetailActivity.this, "distributor_name");
                    else if (data.getStatus().compareToIgnoreCase("resolved") == 0)
                        shareText = "Dear " + data.getName() + ",\n\nYour complaint - " + data.getMessage() + " has been successfully resolved. In case of any issue, please raise a new complaint for the same.\n\nThanks - " + SharedPreferencesManager.getSharedString(ComplaintDetailActivity.this, "distributor_name");
                    String number = "None";
                    if (data.getCustomer_no() != null && !data.getCustomer_no().isEmpty()) {
                        number = data.getCustomer_no();
                    } else if (data.getEmail() != null && !data.getEmail().isEmpty()) {
                        number = data.getEmail();
                    } else {
                        number = "0";
                    }

                    // Same contact rule as above, but the SEND intent is limited to
                    // Utility.WHATSAPP_PACKAGE.
                    if (number.equals("0")) {
                        Intent sendIntent = new Intent("android.intent.action.SEND");
                        sendIntent.setType("text/plain");
                        Bundle b = new Bundle();
                        sendIntent.setPackage(Utility.WHATSAPP_PACKAGE);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                        startActivity(Intent.createChooser(sendIntent, "Share with"));
                    } else {
                        Intent sendIntent = new Intent("android.intent.action.VIEW");
                        try {
                            // The VIEW intent is limited to the regular WhatsApp package, so the
                            // URL opens in that app and not in a browser.
                            String url = "https://api.whatsapp.com/send?phone=91" + number + "&text=" + URLEncoder.encode(shareText, "UTF-8");
                            sendIntent.setPackage("com.whatsapp");
                            sendIntent.setData(Uri.parse(url));
                            startActivity(sendIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * Comment popup that cannot be dismissed by back or an outside touch; only the cross or the
     * save button closes it.
     */
    public void showFollowUpPopup() {

        final Dialog nameDialog = new Dialog(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view1 = inflater.inflate(R.layout.popup_comment, null, false);
        nameDialog.setContentView(view1);
        nameDialog.setCancelable(false);
        if (nameDialog.getWindow() != null) {
            nameDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        ImageView crossView = (ImageView) nameDialog.findViewById(R.id.cross);
        TextView saveView = (TextView) nameDialog.findViewById(R.id.tv_save_now);
        final EditText et_comment = (EditText) nameDialog.findViewById(R.id.et_comment);
        crossView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameDialog.cancel();
            }
        });
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read before cancel and sent as typed, without trimming, even when
                // empty.
                String comment = et_comment.getText().toString();
                nameDialog.cancel();
                // The author id is the int stored under "did" in preferences and goes to the
                // server as "user_id".
                int id = SharedPreferencesManager.getSharedInt(ComplaintDetailActivity.this, "did");
                AddComment(id, comment, data.getId());
            }
        });

        try {
            // Showing is wrapped so an exception from show, such as a window that is no longer
            // valid, is logged instead of crashing.
            nameDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    // For adding a comment to the complaint
    private void AddComment(int id, String comment, int complaintId) {
        // Posts user_id, complaints_id and comments. Status code 1 shows the server message in a
        // CheckConstraint dialog; any other code gives a toast. A null body shows the generic
        // error.
        Map<String, Object> mapComment = new HashMap<>();
        mapComment.put("user_id", id);
        mapComment.put("complaints_id", complaintId);
        mapComment.put("comments", comment);
        // Every call in this class builds its service with the same versioned media type string,
        // passed to UserListService.createService.
        UserListInterface userListInterface = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v4+json");
        Call<UpdateGenralResponse> addComment = userListInterface.AddComplaintComment(mapComment);
        addComment.enqueue(new Callback<UpdateGenralResponse>() {
            @Override
            public void onResponse(Call<UpdateGenralResponse> call, Response<UpdateGenralResponse> response) {
                if (response.body() != null) {
                    if (response.body().getStatus_code() == 1) {
                        CheckConstraint.getbuilder(ComplaintDetailActivity.this, response.body().getMessage());
                    } else {
                        Toast.makeText(ComplaintDetailActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ComplaintDetailActivity.this, getString(R.string.somethingWentWrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<UpdateGenralResponse> call, Throwable t) {
                // I/O errors and JSON parse errors are both reported as a connectivity problem;
                // any other throwable shows its own message.
                if (t instanceof IOException || t instanceof JsonSyntaxException) {
                    CheckConstraint.getbuilder(ComplaintDetailActivity.this, getString(R.string.please_connect_to_internet));
                } else {
                    CheckConstraint.getbuilder(ComplaintDetailActivity.this, t.getMessage());
                }
            }
        });
    }

    // For deleting the Request
    private void DeleteRequest(String complaintId) {
        // Sends the body {"type": "complaint", "id": complaintId} through the
        // DeleteSubscriptionRequesr endpoint.
        Map<String, Object> deleteRequest = new HashMap<>();
        deleteRequest.put("type", "complaint");
        deleteRequest.put("id", complaintId);
        UserListInterface userListInterface = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v4+json");

        Call<UpdateGenralResponse> deleteSubscriptionRequesr = userListInterface.DeleteSubscriptionRequesr(deleteRequest);
        deleteSubscriptionRequesr.enqueue(new Callback<UpdateGenralResponse>() {
            @Override
            public void onResponse(Call<UpdateGenralResponse> call, Response<UpdateGenralResponse> response) {
                if (response.body() != null) {
                    if (response.body().getStatus_code() == 1) {
                        // Uses this class's getbuilder, not CheckConstraint's, so pressing OK
                        // after a delete sets the change flag and closes the screen for a
                        // complaint that no longer exists.
                        getbuilder(ComplaintDetailActivity.this, response.body().getMessage());
                    } else {
                        Toast.makeText(ComplaintDetailActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ComplaintDetailActivity.this, getString(R.string.somethingWentWrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<UpdateGenralResponse> call, Throwable t) {
                if (t instanceof IOException || t instanceof JsonSyntaxException) {
                    CheckConstraint.getbuilder(ComplaintDetailActivity.this, getString(R.string.please_connect_to_internet));
                } else {
                    CheckConstraint.getbuilder(ComplaintDetailActivity.this, t.getMessage());
                }
            }
        });
    }

    /**
     * Shows a non-cancelable message whose OK button dismisses the dialog, sets
     * Utility.complaintStatusChange and finishes this activity. context must be an Activity
     * because of the cast below.
     */
    public void getbuilder(Context context, String message) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                dialog.dismiss();
                // The flag is set on OK, not when the dialog appears, so the activity has recorded
                // the change by the time it finishes.
                Utility.complaintStatusChange = true;
                finish();
            });
            builder.setMessage(message);
            builder.setCancelable(false);
            // Skipping the dialog while the activity finishes avoids showing a window on a dying
            // activity; in that case OK never runs, and the flag is not set.
            if (!((Activity) context).isFinishing()) {
                //show dialog
                builder.create().show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // For changing the Status of the Complaint

    private void changeStatus(int position, String status) {
        // Sends {"id", "status"} with a blocking progress dialog. On success it writes the new
        // status into data and tv_status, which the share texts read next.
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loadingdot));
        progressDialog.setCancelable(false);
        progressDialog.show();
        UserListInterface userListInterface = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v4+json");
        Map<String, Object> updatefield = new HashMap<>();
        updatefield.put("id", data.getId());
        // status is one of the three lowercase constants chosen by showDialogStaus.
        updatefield.put("status", status);
        Call<UpdateGenralResponse> updateComplaint = userListInterface.updateComplaintStatus(updatefield);
        // The call is built for the general endpoint first, then replaced for role "9", so only
        // the agent endpoint's call is enqueued for that role.
        if (SharedPreferencesManager.getRole().equals("9")) {
            updateComplaint = userListInterface.updateAgentComplaintStatus(updatefield);
        }
        updateComplaint.enqueue(new Callback<UpdateGenralResponse>() {
            @Override
            public void onResponse(Call<UpdateGenralResponse> call, Response<UpdateGenralResponse> response) {
                Utility.dismissProgressDialog(ComplaintDetailActivity.this, progressDialog);
                // Success requires an HTTP 2xx and a non-null message; any other response only
                // closes the progress dialog and changes nothing on screen.
                if (response.isSuccessful() && response.body().getMessage() != null) {
                    data.setStatus(status);
                    tv_status.setText(data.getStatus());
                    // Marks a change so other screens that read Utility.complaintStatusChange can
                    // see it, while this screen stays open.
                    Utility.complaintStatusChange = true;
                    CheckConstraint.getbuilder(ComplaintDetailActivity.this, response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<UpdateGenralResponse> call, Throwable t) {
                Utility.dismissProgressDialog(ComplaintDetailActivity.this, progressDialog);
                if (t instanceof IOException || t instanceof JsonSyntaxException) {
                    CheckConstraint.getbuilder(ComplaintDetailActivity.this, getString(R.string.please_connect_to_internet));
                } else {
                    CheckConstraint.getbuilder(ComplaintDetailActivity.this, t.getMessage());
                }
            }
        });
    }


    // For updating the message of the Complaint

    private void updateComplaint(String complaint) {
        // Sends the trimmed text from the edit dialog with the editor's "did" as "update_id"; on
        // success the local message and tv_complaint are replaced.
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loadingdot));
        progressDialog.setCancelable(false);
        progressDialog.show();
        UserListInterface userListInterface = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v4+json");
        Map<String, Object> updateComplaint = new HashMap<>();
        // update_id comes from the same "did" preference used as user_id for comments.
        updateComplaint.put("update_id", SharedPreferencesManager.getSharedInt(this, "did"));
        updateComplaint.put("id", data.getId());
        updateComplaint.put("message", complaint);
        userListInterface.updateComplaintMessage(updateComplaint).enqueue(new Callback<UpdateGenralResponse>() {
            @Override
            public void onResponse(Call<UpdateGenralResponse> call, Response<UpdateGenralResponse> response) {
                Utility.dismissProgressDialog(ComplaintDetailActivity.this, progressDialog);
                // The same success test as changeStatus; a non-2xx response leaves the old message
                // on screen without any notice.
                if (response.isSuccessful() && response.body().getMessage() != null) {
                    data.setMessage(complaint);
                    tv_complaint.setText(data.getMessage());
                    // Sets the shared change flag, as changeStatus does, without closing this
                    // screen.
                    Utility.complaintStatusChange = true;
                    CheckConstraint.getbuilder(ComplaintDetailActivity.this, response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<UpdateGenralResponse> call, Throwable t) {
                Utility.dismissProgressDialog(ComplaintDetailActivity.this, progressDialog);
                if (t instanceof IOException || t instanceof JsonSyntaxException) {
                    CheckConstraint.getbuilder(ComplaintDetailActivity.this, getString(R.string.please_connect_to_internet));
                } else {
                    CheckConstraint.getbuilder(ComplaintDetailActivity.this, t.getMessage());
                }
            }
        });
    }


    // Dialogue Box for showing the Agents names
    private void showDialog(List<AgentModel> agentLists, int position, int agent_id) {
        // Lists agents in a reveal-animated dialog. Tapping a row closes it through the cancel
        // button's path, then assigns that agent by id.
        ComplaintDetailActivity.AgentListAdapter adapter;
        View dialogView;
        // agentLists is the same object as agentList, so entries added later by getAgentList
        // appear the next time the dialog opens.
        adapter = new ComplaintDetailActivity.AgentListAdapter(agentLists, this, agent_id);
        dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_role, null, false);
        final ListView lv_roles = dialogView.findViewById(R.id.lv_roles);
        lv_roles.setAdapter(adapter);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setView(dialogView).setCancelable(false);
        final AlertDialog alertDialog = dialog.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Utility.revealShow(dialogView, true, null);
            }
        });
        dialogView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.revealShow(dialogView, false, alertDialog);
            }
        });
        lv_roles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int posi, long id) {
                // Reuses the cancel handler so the closing animation and dismissal stay in one
                // place.
                dialogView.findViewById(R.id.btn_cancel).performClick();
                String agentId = String.valueOf(agentLists.get(posi).getId());
                String complaintId = String.valueOf(data.getId());
                // Picking the "None" row sends agent id 0, the placeholder that getAgentList adds.
                AssignAgent(agentId, complaintId, position, agentLists.get(posi).getId());
            }
        });
        // getWindow is non-null after create(), so the background can be cleared before show.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        try {
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Assigns the complaint to the selected agent
    private void AssignAgent(String agentIdStr, String complaintIdStr, int position, int agent_id) {
        // Posts the agent id and complaint id as strings. On status code 1 it stores the new agent
        // id and refreshes the name shown on screen.
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loadingdot));
        progressDialog.setCancelable(false);
        progressDialog.show();
        Map<String, Object> complaintMap = new HashMap<>();
        complaintMap.put("agent_id", agentIdStr);
        // The server expects the complaint id under the key "complete_id", as written.
        complaintMap.put("complete_id", complaintIdStr);
        UserListService.createService(UserListInterface.class, "application/x.cyrovia.v4+json").AssignAgent(complaintMap).enqueue(new Callback<UpdateGenralResponse>() {
            @Override
            public void onResponse(Call<UpdateGenralResponse> call, Response<UpdateGenralResponse> response) {
                Utility.dismissProgressDialog(ComplaintDetailActivity.this, progressDialog);
                if (response.body() != null) {
                    if (response.body().getStatus_code() == 1) {
                        CheckConstraint.getbuilder(ComplaintDetailActivity.this, response.body().getMessage());
                        // The success dialog is requested before the local update, so the
                        // displayed name changes behind it.
                        data.setAgent_id(agent_id);

                        // If the id is missing from agentList, agentName keeps its previous value,
                        // so tv_assignTo can show the earlier agent.
                        for (int i = 0; i < agentList.size(); i++) {
                            if (data.getAgent_id() == agentList.get(i).getId()) {
                                agentName = agentList.get(i).getName();
                                break;
                            }
                        }
                        tv_assignTo.setText(agentName);
                    } else {
                        Toast.makeText(ComplaintDetailActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ComplaintDetailActivity.this, getString(R.string.somethingWentWrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<UpdateGenralResponse> call, Throwable t) {
                Utility.dismissProgressDialog(ComplaintDetailActivity.this, progressDialog);
                if (t instanceof IOException || t instanceof JsonSyntaxException) {
                    CheckConstraint.getbuilder(ComplaintDetailActivity.this, getString(R.string.please_connect_to_internet));
                } else {
                    CheckConstraint.getbuilder(ComplaintDetailActivity.this, t.getMessage());
                }
            }
        });
    }

    // Show the Status of the complaint (open, working, resolved) to choose from
    private void showDialogStaus() {
        // Offers three labels whose positions map to status values: 0 to open, 1 to working, and
        // any other to resolved.
        ComplaintDetailActivity.StatusListAdapter adapter;
        View dialogView;
        List<String> statuslist = new ArrayList<>();
        // These labels are for display only; the sent values come from the COMPLAINT_* fields, so
        // "In Progress" maps to "working".
        statuslist.add("Open");
        statuslist.add("In Progress");
        statuslist.add("Resolved");

        adapter = new ComplaintDetailActivity.StatusListAdapter(statuslist, this);
        dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_role, null, false);
        final ListView lv_roles = dialogView.findViewById(R.id.lv_roles);
        lv_roles.setAdapter(adapter);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setView(dialogView).setCancelable(false);
        final AlertDialog alertDialog = dialog.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Utility.revealShow(dialogView, true, null);
            }
        });
        dialogView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.revealShow(dialogView, false, alertDialog);
            }
        });
        lv_roles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialogView.findViewById(R.id.btn_cancel).performClick();
                // After the dialog closes, the chosen position is turned into one of the status
                // constants and handed to changeStatus.
                if (position == 0)
                    changeStatus(position, COMPLAINT_OPEN);
                else if (position == 1)
                    changeStatus(position, COMPLAINT_WORKING);
                else
                    changeStatus(position, COMPLAINT_RESOLVED);
            }
        });
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        try {
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // For getting the agents list from the server
    private void getAgentList() {
        // A fresh list is created on each call, so the placeholder appears once; the adapter and
        // dialogs read this field directly.
        agentList = new ArrayList<>();
        // The id 0 placeholder matches a complaint with agent_id 0, so an unassigned complaint
        // shows "None" and can be unassigned again from the dialog.
        agentList.add(new AgentModel(0, "None", "", 0L, "", false, 0));

        ProgressDialog progressBar = new ProgressDialog(ComplaintDetailActivity.this);
        progressBar.setMessage(getString(R.string.loadingdot));
        progressBar.setCancelable(false);
        progressBar.show();


        UserListService.createService(UserListInterface.class, "application/x.cyrovia.v4+json").getAgentsList().enqueue(new Callback<GetAgentResponse>() {
            @Override
            public void onResponse(Call<GetAgentResponse> call, Response<GetAgentResponse> response) {
                Utility.dismissProgressDialog(ComplaintDetailActivity.this, progressBar);
                // An empty or missing data list leaves only the placeholder, and tv_assignTo still
                // gets agentName, which is "None" unless a previous assignment changed it.
                if (response.isSuccessful() && response.body().getData() != null) {
                    if (response.body().getData().size() != 0) {
                        agentList.addAll(response.body().getData());
                        // The first agent whose id equals data.getAgent_id() supplies the name;
                        // for example agent_id 7 with agents [0 None, 7 Asha] gives "Asha".
                        for (int i = 0; i < agentList.size(); i++) {
                            if (data.getAgent_id() == agentList.get(i).getId()) {
                                agentName = agentList.get(i).getName();
                                break;
                            }
                        }
                        tv_assignTo.setText(agentName);
                    } else {
                        tv_assignTo.setText(agentName);
                    }
                } else {
                    tv_assignTo.setText(agentName);
                }
            }

            @Override
            public void onFailure(Call<GetAgentResponse> call, Throwable t) {
                // The label is set even on failure, so the assign row never stays blank.
                tv_assignTo.setText(agentName);
                Utility.dismissProgressDialog(ComplaintDetailActivity.this, progressBar);
                if (t instanceof IOException || t instanceof JsonSyntaxException) {
                    CheckConstraint.getbuilder(ComplaintDetailActivity.this, getString(R.string.please_connect_to_internet));
                } else {
                    CheckConstraint.getbuilder(ComplaintDetailActivity.this, t.getMessage());
                }
            }
        });
    }

    /**
     * Reuses the add-complaint layout as an edit form: the agent spinner is hidden, the current
     * message is prefilled, and sending passes the trimmed text to updateComplaint.
     */
    private void ShowEditComplaintDialog() {
        // A one-element array lets the anonymous spinner listener write a value that a local
        // variable could not hold.
        int setAgentId[] = new int[1];
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_add_compliant);
        final EditText etmsg;
        TextView sendButton;
        LinearLayout sendLayout;
        sendLayout = dialog.findViewById(R.id.ll_sendMsg);
        sendButton = dialog.findViewById(R.id.btnSendMsg);
        etmsg = dialog.findViewById(R.id.et_msg);
        TextView titleView = dialog.findViewById(R.id.tv_title);
        Spinner spinner = dialog.findViewById(R.id.spn_agents);
        // The spinner is hidden here, so this dialog edits only the text.
        spinner.setVisibility(View.GONE);
        titleView.setText(getString(R.string.editComplaint));
        if (data.getMessage() != null && !data.getMessage().isEmpty()) {
            etmsg.setText(data.getMessage());
        }
        dialog.setCancelable(true);
        sendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whitespace-only input is refused with a toast and the dialog stays open; valid
                // input starts the request and then closes the dialog.
                if (!etmsg.getText().toString().trim().isEmpty()) {
                    updateComplaint(etmsg.getText().toString().trim());
                    dialog.dismiss();
                } else {
                    Toast.makeText(ComplaintDetailActivity.this, R.string.please_type_your_complaint_here, Toast.LENGTH_SHORT).show();
                }
            }
        });
        if (agentList != null && agentList.size() > 0) {
            // ArrayAdapter shows each AgentModel through its toString().
            ArrayAdapter<AgentModel> dataAdapter = new ArrayAdapter<AgentModel>(ComplaintDetailActivity.this, android.R.layout.simple_list_item_1, agentList);
            spinner.setAdapter(dataAdapter);
        }

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Spinner positions match agentList indexes because the adapter is built on that
                // same list.
                setAgentId[0] = agentList.get(i).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        dialog.show();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow acts like back; the item is still passed on to super afterwards.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Resources for this activity load through the context returned by LocaleHelper.onAttach.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    // For Adapter for the Agents names
    public class AgentListAdapter extends BaseAdapter {
        /**
         * Holds a reference to the caller's list, not a copy, plus the agent id whose row gets the
         * check mark.
         */
        private List<AgentModel> list;
        private Context context;
        private int selectedAgent;

        AgentListAdapter(List<AgentModel> list, Context context, int selectedAgent) {
            this.list = list;
            this.context = context;
            this.selectedAgent = selectedAgent;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position rather than the AgentModel; the click handler reads the list
            // directly, not through getItem.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call and convertView is ignored, so no state carries
            // over between rows.
            view = inflater.inflate(R.layout.list_item_customer, null);
            ImageView iv = view.findViewById(R.id.list_item_icon);
            TextView statusDueDateText = view.findViewById(R.id.tv_status_due_date);
            statusDueDateText.setVisibility(View.GONE);
            CheckBox checkBox = view.findViewById(R.id.checkbox);
            TextView header = view.findViewById(R.id.list_item_CustName_textview);
            TextView balanceText = view.findViewById(R.id.plf_tv_balance_amt);
            balanceText.setVisibility(View.GONE);
            checkBox.setClickable(false);
            CardView cardView = view.findViewById(R.id.card_status);
            cardView.setVisibility(View.GONE);
            TextView statusText = view.findViewById(R.id.tv_status);
            statusText.setVisibility(View.GONE);
            header.setText(list.get(i).getName());

            header.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            iv.setImageDrawable(Utility.getIconResourceForName(list.get(i).getName()));

            // Only the row whose id equals selectedAgent shows its checkbox, which cannot be
            // clicked, to mark the current assignment.
            if (list.get(i).getId() == selectedAgent) {
                checkBox.setVisibility(View.VISIBLE);
            } else {
                checkBox.setVisibility(View.GONE);
            }
            return view;
        }
    }

    public class StatusListAdapter extends BaseAdapter {
        private List<String> list;
        private Context context;

        /**
         * Same row layout as the agent list, with icon and checkbox hidden, so each row shows just
         * the label text.
         */
        StatusListAdapter(List<String> list, Context context) {
            this.list = list;
            this.context = context;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            // As in the agent adapter, the position is returned; showDialogStaus picks the status
            // by position.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
            // Each call inflates a new row; with three fixed labels this does not add up.
            view = inflater.inflate(R.layout.list_item_customer, null);
            ImageView iv = view.findViewById(R.id.list_item_icon);
            TextView statusDueDateText = view.findViewById(R.id.tv_status_due_date);
            statusDueDateText.setVisibility(View.GONE);
            iv.setVisibility(View.GONE);
            CheckBox checkBox = view.findViewById(R.id.checkbox);
            checkBox.setVisibility(View.GONE);
            TextView header = view.findViewById(R.id.list_item_CustName_textview);
            TextView balanceText = view.findViewById(R.id.plf_tv_balance_amt);
            balanceText.setVisibility(View.GONE);
            CardView cardView = view.findViewById(R.id.card_status);
            cardView.setVisibility(View.GONE);
            TextView statusText = view.findViewById(R.id.tv_status);
            statusText.setVisibility(View.GONE);
            header.setText(list.get(i));

            return view;
        }
    }
}
