/*
 * Shows a customer's subscriptions in a RecyclerView with the product title, quantity and start
 * date; inactive subscriptions are greyed out, and the last row has no divider. Each row's edit
 * label opens a delete confirmation. If the product id or the mapped server customer id is 0, the
 * subscription is removed only locally and the activity goes back. Otherwise, when online,
 * api_call_delete sends the delete to the server; on status 1 it removes the subscription locally
 * and asks the fragment to reload its list. For role "9", a stored permission decides whether the
 * edit label is shown.
 */
package com.welvovan.paper.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.database.StaleDataException;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.welvovan.paper.MyApplication;
import com.welvovan.paper.NewUI.CustomerDetailFragment;
import com.welvovan.paper.NewsPaper.CheckConstraint;
import com.welvovan.paper.NewsPaper.SharedPreferencesManager;
import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.R;
import com.welvovan.paper.service.UserListInterface;
import com.welvovan.paper.service.UserListService;
import com.welvovan.paper.sync.CustomerLocalServer;
import com.welvovan.paper.sync.ProductLocalServer;
import com.cyrovia.common.model.DateGeneral;
import com.cyrovia.common.model.SubscriptionDeleteRequest;
import com.cyrovia.common.model.SubscriptionModel;
import com.cyrovia.common.model.UpdateGenralResponse;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubscriptionNewAdapter extends RecyclerView.Adapter<SubscriptionNewAdapter.HomeHolder> {

    private static String LOG_TAG = "RecycleAdapter";
    private List<SubscriptionModel> list;
    private Context context;
    /**
     * Local customer id; deletions map it to the server id through CustomerLocalServer.
     */
    private int customerId;
    private CustomerDetailFragment fragment;

    public SubscriptionNewAdapter(List<SubscriptionModel> list, Context con, CustomerDetailFragment fragment, int customerId) {
        this.context = con;
        this.list = list;
        this.customerId = customerId;
        this.fragment = fragment;
    }

    @Override
    public SubscriptionNewAdapter.HomeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_subscription, parent, false);

        return new SubscriptionNewAdapter.HomeHolder(v);
    }

    @Override
    public void onBindViewHolder(HomeHolder holder, int position) {
        // For role "9" the label is hidden first, then the permission check below sets it to
        // VISIBLE or INVISIBLE unless binding fails before reaching it.
        if (SharedPreferencesManager.getRole().equalsIgnoreCase("9")) {
            holder.sdf_li_tv_edit.setVisibility(View.GONE);
        }
        final SubscriptionModel sm = list.get(position);
        try {
            String title = sm.getTitle();
            holder.prodnameView.setText(title);
            Float qty = sm.getQty();
            // Formats with the default locale and drops trailing zeros; for example, 2.0 shows "2"
            // and 1.5 shows "1.5".
            holder.qty.setText(NumberFormat.getInstance().format(qty));
            // A parse failure jumps to the catch below, so the divider, click listener and colours
            // are not updated for this row.
            DateGeneral date = DateGeneral.getDateFromDbDateTime(sm.getStart());
            holder.fcd_tv_start_date.setText(date.format_date_ui());


            // Only the final row hides its divider; both branches are needed because holders are
            // reused across positions.
            if (position == list.size() - 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }

            // INVISIBLE keeps the label's space in the layout, so rows without the permission stay
            // aligned.
            if (SharedPreferencesManager.getRole().equalsIgnoreCase("9")) {
                if (SharedPreferencesManager.getSharedBooleanPermission(SharedPreferencesManager.KEY_CAN_UPDATE_SUBSCRIPTION)) {
                    holder.sdf_li_tv_edit.setVisibility(View.VISIBLE);
                } else {
                    holder.sdf_li_tv_edit.setVisibility(View.INVISIBLE);
                }
            }
            holder.sdf_li_tv_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // SparseIntArray.get returns 0 for a missing key, so an unmapped product
                        // or customer yields 0 ids here.
                        SparseIntArray server_pid_map = new ProductLocalServer().IDServertoLocal(context);
                        SparseIntArray server_cid_map = new CustomerLocalServer().IDLocaltoServer(context);
                        final int localPid = server_pid_map.get(sm.getId());
                        final int server_pid = sm.getId();
                        final int server_cid = server_cid_map.get(customerId);

                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage(context.getString(R.string.delete_subscription_query));
                        builder.setTitle(R.string.title_delete_subscription);
                        builder.setPositiveButton(R.string.btn_delete, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // A zero id means there is nothing to delete on the server: for
                                // example, a customer with no server mapping gives server_cid 0,
                                // so only the local row is removed and the activity goes back.
                                if (server_pid == 0 || server_cid == 0) {
                                    Utility.removeSubscription(context, customerId, localPid);
                                    ((Activity) context).onBackPressed();
                                } else if (CheckConstraint.checkInternet(context)) {
                                    api_call_delete(context, customerId, server_pid);
                                }
                            }
                        });

                        // Cancel only dismisses the dialog.
                        builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();

                    } catch (Exception exp) {
                        exp.printStackTrace();
                    }
                }
            });
            // ActiveYn 0 greys the title and quantity; any other value restores the link and black
            // colours, which recycled holders need.
            if (sm.getActiveYn() == 0) {
                holder.prodnameView.setTextColor(ContextCompat.getColor(context, R.color.grey));
                holder.qty.setTextColor(ContextCompat.getColor(context, R.color.grey));
            } else {
                holder.prodnameView.setTextColor(ContextCompat.getColor(context, R.color.link_color));
                holder.qty.setTextColor(ContextCompat.getColor(context, R.color.black));
            }
        } catch (StaleDataException e) {
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Sends the delete to the server. subscriptionId2 is the subscription's own id, which is also
     * used to look up the local product id. The customer is sent by its server id. The progress
     * dialog shown here is hidden in both callbacks.
     */
    private void api_call_delete(final Context mContext, final int local_cid, int subscriptionId2) {
        MyApplication.sendLog("Delete Subscription Button In Customer Detail");
        SparseIntArray server_pid_map = new ProductLocalServer().IDServertoLocal(mContext);
        SparseIntArray server_cid_map = new CustomerLocalServer().IDLocaltoServer(mContext);
        final int local_pid = server_pid_map.get(subscriptionId2);
        final int server_cid = server_cid_map.get(local_cid);
        final int subscriptionId = subscriptionId2;

        Utility.showProgressDialog((Activity) mContext, R.string.deleting);

        // Starts with status 0 and a generic message; the callbacks overwrite the message, and on
        // success the status, with the outcome that is then toasted.
        final UpdateGenralResponse responseUI = new UpdateGenralResponse(0, mContext.getString(R.string.issue_received));

        SubscriptionDeleteRequest request = new SubscriptionDeleteRequest(server_cid, subscriptionId);

        Call<UpdateGenralResponse> call;

        // Agents switch to the v6 media type and the agent path; every other role keeps v4 and the
        // general delete path.
        UserListInterface uli = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v4+json");

        if (SharedPreferencesManager.isRoleAgent()) {
            uli = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v6+json");
            call = uli.DeleteSubscription(request, "api/agent/delete-subscriptions");
        } else
            call = uli.DeleteSubscription(request, "api/subscriptions/delete");

        call.enqueue(new Callback<UpdateGenralResponse>() {
            @Override
            public void onResponse(Call<UpdateGenralResponse> call, Response<UpdateGenralResponse> response) {
                Utility.hideProgressDialog();
                // Only an HTTP success whose body has status_code 1 changes local data. A
                // different status toasts the server's message, a null body toasts a server-issue
                // message, and an HTTP error toasts the response message.
                if (response.isSuccessful()) {
                    UpdateGenralResponse body = response.body();
                    if (body != null) {
                        if (body.getStatus_code() == 1) {
                            Utility.removeSubscription(mContext, local_cid, local_pid);
                            Toast.makeText(mContext, mContext.getString(R.string.details_update_success), Toast.LENGTH_SHORT).show();
                            responseUI.setStatus_code(1);
                            responseUI.setMessage(mContext.getString(R.string.details_update_success));
                            Utility.Subscription_Api_Hit = true;
                            // Reloads the list from the fragment so that the deleted subscription
                            // disappears.
                            fragment.getSubscription(false);
                        } else {
                            responseUI.setMessage(body.getMessage());
                            Toast.makeText(mContext, responseUI.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        responseUI.setMessage(mContext.getString(R.string.server_issue));
                        Toast.makeText(mContext, mContext.getString(R.string.server_issue), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    responseUI.setMessage(response.message());
                    Toast.makeText(mContext, responseUI.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<UpdateGenralResponse> call, Throwable t) {
                // A network failure only closes the progress dialog; no message is shown and local
                // data is unchanged.
                Utility.hideProgressDialog();
            }
        });
    }

    interface MyClickListener {

        void onItemClick(int position, View v);

    }

    /**
     * Holds the row's four text views and the divider; sdf_li_tv_edit is the label that starts the
     * delete flow.
     */
    public static class HomeHolder extends RecyclerView.ViewHolder {

        final TextView prodnameView, fcd_tv_start_date, sdf_li_tv_edit, qty;
        View divider;

        HomeHolder(View itemView) {
            super(itemView);
            this.prodnameView = (TextView) itemView.findViewById(R.id.sdf_li_tv_sub_prd_name);
            divider = itemView.findViewById(R.id.divider);
            this.fcd_tv_start_date = (TextView) itemView.findViewById(R.id.fcd_tv_start_date);
            this.sdf_li_tv_edit = (TextView) itemView.findViewById(R.id.sdf_li_tv_edit);
            this.qty = (TextView) itemView.findViewById(R.id.sdf_li_tv_sub_prd_qty);
        }
    }
}
