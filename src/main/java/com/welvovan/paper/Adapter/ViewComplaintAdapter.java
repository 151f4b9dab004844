/*
 * Lists complaints, each showing the complaint's name and id. While a footer flag is set, one more
 * row holding a ProgressBar follows the last complaint. The footer always sits at position
 * data.size(), and getItemViewType, getItemCount and onBindViewHolder all rely on that. Callers
 * append pages with addAll, reset with clearList, and hide or show the footer with stopFooter and
 * showFooter. Two private Retrofit helpers are also present: one posts a new status for a
 * complaint and updates its row, the other sends a delete request and removes the row when the
 * server reports status code 1.
 */
package com.welvovan.paper.Adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.welvovan.paper.NewsPaper.CheckConstraint;
import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.R;
import com.welvovan.paper.service.UserListInterface;
import com.welvovan.paper.service.UserListService;
import com.google.gson.JsonSyntaxException;
import com.cyrovia.common.model.GetComplaintsResponse;
import com.cyrovia.common.model.UpdateGenralResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViewComplaintAdapter extends RecyclerView.Adapter<ViewComplaintAdapter.MyViewHolder> implements Filterable {
    private static final String TAG = "ComplaintAdapter";
    /**
     * The first constructor keeps this empty list. The second uses the caller's list, which must
     * be mutable because addAll appends to it.
     */
    private List<GetComplaintsResponse.Complaints> data = new ArrayList<>();
    /**
     * Starts true, so the loading footer is counted from the first layout onward.
     */
    private boolean isShowFooter = true;
    private Activity activity;
    private String COMPLAINT_OPEN = "open";
    private String COMPLAINT_WORKING = "working";
    private String COMPLAINT_RESOLVED = "resolved";

    public ViewComplaintAdapter(Activity activity) {
        this.activity = activity;
    }

    public ViewComplaintAdapter(Activity activity, List<GetComplaintsResponse.Complaints> data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public int getItemViewType(int position) {

        // With three complaints, positions 0 to 2 are type 0 and position 3 is the footer, type 1;
        // position 3 exists only while isShowFooter is true.
        if (position == data.size())
            return 1;
        else {
            return 0;
        }
    }

    public void stopFooter() {
        // The guard makes sure the removal is announced only once. With three complaints the
        // footer is removed at position 3.
        if (isShowFooter) {
            isShowFooter = false;
            notifyItemRemoved(data.size());
        }
    }

    public void showFooter() {
        if (!isShowFooter) {
            isShowFooter = true;
            // The footer goes back in just after the last complaint, at data.size().
            notifyItemInserted(data.size());
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_complaint, parent, false);
            return new MyViewHolder(view, new MyClickListener());
        } else {
            // The footer is built in code, so the findViewById calls in MyViewHolder find nothing
            // and its TextViews are null; onBindViewHolder never touches them for this row.
            ProgressBar view = new ProgressBar(parent.getContext());
            return new MyViewHolder(view, new MyClickListener());
        }
    }

    @Override
    public void onBindViewHolder(ViewComplaintAdapter.MyViewHolder holder, int position) {

        // Skips the footer row, which has no complaint to show.
        if (position != data.size()) {
            holder.tvcname.setText(data.get(position).getName());
            // Stores the holder's current position in its listener, so the listener refers to the
            // row it was last bound to.
            holder.myClickListener.updatePositon(holder.getAdapterPosition());

            holder.tv_complaintNo.setText(data.get(position).getId() + "");
        }

    }

    public void clearList() {
        // Assigns a new list instead of clearing the old one, so a list passed to the constructor
        // is left unchanged.
        data = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {

        if (isShowFooter) {
            // One extra slot for the footer row.
            return data.size() + 1;
        } else {
            return data.size();
        }
    }

    public void addAll(List<GetComplaintsResponse.Complaints> list) {
        // Appends the next page after the rows already shown and redraws everything, including the
        // footer's new position.
        data.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvcname;
        private final TextView tv_complaintNo;

        MyClickListener myClickListener;

        MyViewHolder(View itemView, MyClickListener myClickListener) {
            super(itemView);
            tvcname = itemView.findViewById(R.id.tv_cname);
            tv_complaintNo = itemView.findViewById(R.id.tv_complaintNo);

            this.myClickListener = myClickListener;
        }
    }

    private class MyClickListener implements View.OnClickListener {

        /**
         * Set by updatePositon each time the owning holder is bound.
         */
        int position;

        @Override
        public void onClick(final View view) {

        }

        void updatePositon(int position) {
            this.position = position;
        }

    }

    private void changeStatus(final int position, final String status) {
        // The non-cancelable dialog blocks the screen until the request finishes; both callbacks
        // dismiss it.
        final ProgressDialog pd = new ProgressDialog(activity);
        pd.setMessage(activity.getString(R.string.loadingdot));
        pd.setCancelable(false);
        pd.show();
        UserListInterface uli = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v4+json");
        Map<String, Object> map = new HashMap<>();
        // position indexes data at call time, so it must still be inside the list when this method
        // runs.
        map.put("id", data.get(position).getId());
        map.put("status", status);

        uli.updateAgentComplaintStatus(map).enqueue(new Callback<UpdateGenralResponse>() {
            @Override
            public void onResponse(Call<UpdateGenralResponse> call, Response<UpdateGenralResponse> response) {
                Utility.dismissProgressDialog(activity, pd);
                // The local status changes and the row redraws only when the call succeeds and
                // returns a message. Otherwise the dialog just closes and nothing is shown.
                if (response.isSuccessful()) {
                    if (response.body().getMessage() != null) {
                        data.get(position).setStatus(status);
                        notifyItemChanged(position);
                        CheckConstraint.getbuilder(activity, response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<UpdateGenralResponse> call, Throwable t) {

                Utility.dismissProgressDialog(activity, pd);

                // A network IOException or an unparseable body (JsonSyntaxException) both show the
                // connect-to-internet message; any other error shows the throwable's own message.
                if (t instanceof IOException || t instanceof JsonSyntaxException) {
                    CheckConstraint.getbuilder(activity, activity.getString(R.string.please_connect_to_internet));
                } else {
                    CheckConstraint.getbuilder(activity, t.getMessage());
                }
            }
        });

    }

    /**
     * Unlike changeStatus, this request shows no progress dialog, and the row at pos stays on
     * screen until the response arrives.
     */
    private void DeleteRequest(String id, final int pos) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("type", "complaint");
        map.put("id", id);
        UserListInterface userlistInterface = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v4+json");
        userlistInterface.DeleteSubscriptionRequesr(map).enqueue(new Callback<UpdateGenralResponse>() {
            @Override
            public void onResponse(Call<UpdateGenralResponse> call, Response<UpdateGenralResponse> response) {
                if (response.body() != null) {
                    int status = response.body().getStatus_code();
                    // Status code 1 marks success. The row is removed and the whole list is
                    // redrawn because every later position shifts down by one.
                    if (status == 1) {
                        data.remove(pos);
                        notifyDataSetChanged();
                        CheckConstraint.getbuilder(activity, response.body().getMessage());
                    } else {
                        Toast.makeText(activity, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Retrofit gives a null body for non-2xx responses, so those end up in this
                    // generic toast.
                    Toast.makeText(activity, activity.getString(R.string.somethingWentWrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<UpdateGenralResponse> call, Throwable t) {
                // Failures are reported the same way as in changeStatus.
                if (t instanceof IOException || t instanceof JsonSyntaxException) {
                    CheckConstraint.getbuilder(activity, activity.getString(R.string.please_connect_to_internet));
                } else {
                    CheckConstraint.getbuilder(activity, t.getMessage());
                }
            }
        });
    }
}
