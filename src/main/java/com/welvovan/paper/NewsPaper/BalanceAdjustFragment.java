/*
 * Lets the user set a new balance for one customer and sends it to the server. onActivityCreated
 * reads a PresentBalance from the fragment arguments, which supplies the current balance and the
 * local customer id. When Save is clicked, the local id is mapped to a server id, the code checks
 * that the id is nonzero and that a reason was entered, and then api_call posts an AdjustBalance
 * asynchronously. Both network callbacks dismiss the progress dialog and re-enable Save inside
 * getAvailableActivity. A Save click relies on onActivityCreated having run, because mContext,
 * mActivity and local_cid are set there.
 */
package com.welvovan.paper.NewsPaper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.welvovan.paper.R;
import com.welvovan.paper.service.UserListInterface;
import com.welvovan.paper.service.UserListService;
import com.welvovan.paper.sync.CustomerLocalServer;
import com.google.gson.JsonSyntaxException;
import com.cyrovia.common.model.AdjustBalance;
import com.cyrovia.common.model.PresentBalance;
import com.cyrovia.common.model.UpdateGenralResponse;
import com.cyrovia.common.widget.BaseFragment;

import java.io.IOException;

public class BalanceAdjustFragment extends BaseFragment {
    private Context mContext;
    private Activity mActivity;
    private EditText et_new_balance, et_reason;
    private Button btn_Save, btn_cancel;
    private ProgressDialog pd;

    /**
     * Stays 0.0 if the arguments fail to load, and is still sent to the server as the old balance
     * in AdjustBalance.
     */
    private double curr_balance = 0.0;
    private double new_balance = 0.0;
    private String adjust_reason;
    private TextView tv_present_balance_amt;
    /**
     * local_cid comes from the arguments, while server_cid is looked up again on every Save click.
     */
    private int local_cid, server_cid;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_balance_adjust, viewGroup, false);
        ((TextView) inflate.findViewById(R.id.iv_ruppee)).setText(Utility.getCurrencySymbol());

        // The present balance row is an included layout whose label and value children are filled
        // separately.
        View amt_holder = inflate.findViewById(R.id.fba_view_present_balance);
        TextView tv_label = amt_holder.findViewById(R.id.item_label);
        tv_present_balance_amt = amt_holder.findViewById(R.id.item_value);
        tv_label.setText(R.string.current_balance);
        et_new_balance = inflate.findViewById(R.id.et_new_balance);
        et_reason = inflate.findViewById(R.id.et_change_reason);
        btn_Save = inflate.findViewById(R.id.btn_save);
        btn_Save.setText(R.string.label_update);

        btn_cancel = inflate.findViewById(R.id.btn_cancel);

        btn_Save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map is rebuilt on each click. SparseIntArray.get returns 0 for a missing
                // key, so a customer that has not been synced gets server_cid 0, which the next
                // check rejects with the sync_not_done message.
                SparseIntArray localToserver = new CustomerLocalServer().IDLocaltoServer(mContext);
                server_cid = localToserver.get(local_cid);

                String message_holder = mContext.getString(R.string.sync_not_done);
                if (CheckConstraint.checkNotzero(mContext, server_cid, message_holder)) {
                    // The inputs are read only after the server id check passes.
                    new_balance = Utility.getDoublefromEditText(et_new_balance);
                    adjust_reason = et_reason.getText().toString();

                    message_holder = getString(R.string.enter_reason_of_change);
                    if (CheckConstraint.checkEmpty(mContext, adjust_reason, message_holder)) {
                        // Disabling Save blocks a second request while one is pending, and both
                        // callbacks turn it back on.
                        btn_Save.setEnabled(false);
                        api_call();
                    }
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.onBackPressed();
            }
        });
        return inflate;
    }

    /**
     * Shows a non-cancelable progress dialog and then sends the adjustment; Retrofit's enqueue
     * delivers the result later to one of the two callbacks.
     */
    private void api_call() {
        pd = new ProgressDialog(mContext);
        pd.setMessage(getString(R.string.updating));
        pd.setCancelable(false);
        pd.show();

        // Starts as status 0 with a generic issue message. Each branch below replaces the message,
        // and only a server status_code of 1 sets status 1. For example, a non-successful HTTP
        // response leaves status 0 with response.message() as the text.
        final UpdateGenralResponse responseUI = new UpdateGenralResponse(0, getString(R.string.issue_received));
        AdjustBalance adjustBalance = new AdjustBalance(server_cid, new_balance, adjust_reason, curr_balance);
        // The second argument is a media type string passed to the service factory.
        UserListInterface userService = UserListService.createService(UserListInterface.class, "application/x.dailynews.v5+json");
        retrofit2.Call<UpdateGenralResponse> returnResponse = userService.BalanceAdjustServer(adjustBalance);
        returnResponse.enqueue(new retrofit2.Callback<UpdateGenralResponse>() {
            @Override
            public void onResponse(retrofit2.Call<UpdateGenralResponse> call, retrofit2.Response<UpdateGenralResponse> response) {
                if (response.isSuccessful()) {
                    UpdateGenralResponse respo_body = response.body();
                    if (respo_body != null) {
                        if (respo_body.getStatus_code() == 1) {
                            // On success the local customer index is refreshed before the result
                            // is reported.
                            Utility.customerIndex(mContext);
                            responseUI.setMessage(mContext.getString(R.string.details_update_success));
                            responseUI.setStatus_code(1);
                        } else {
                            responseUI.setMessage(respo_body.getMessage());
                        }
                    } else {
                        responseUI.setMessage(mContext.getString(R.string.server_issue));
                    }
                } else {
                    responseUI.setMessage(response.message());
                }
                // The dialog, button and result report are handled inside getAvailableActivity's
                // callback instead of directly in the network callback.
                getAvailableActivity(activity -> {
                    responseUI.getStatus_code();
                    Utility.dismissProgressDialog(getActivity(), pd);
                    btn_Save.setEnabled(true);
                    Utility.postExecuteResult(mContext, getActivity(), responseUI);
                });
            }

            @Override
            public void onFailure(retrofit2.Call<UpdateGenralResponse> call, Throwable t) {
                getAvailableActivity(new IActivityEnabledListener() {
                    @Override
                    public void onActivityEnabled(FragmentActivity activity) {
                        // IO and JSON parse failures both show the connect-to-internet message,
                        // while any other throwable shows its own message.
                        if (t instanceof IOException || t instanceof JsonSyntaxException) {
                            CheckConstraint.getbuilder(mContext, mContext.getString(R.string.please_connect_to_internet));
                        } else {
                            CheckConstraint.getbuilder(mContext, t.getMessage());
                        }
                        Utility.dismissProgressDialog(mActivity, pd);
                        btn_Save.setEnabled(true);
                    }
                });
            }
        });
    }

    /**
     * Reads the passed balance here because mContext is only taken from the activity in this
     * method.
     */
    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        mActivity = getActivity();
        mContext = (Context) getActivity();

        // Any exception here, such as missing arguments, is only logged, so the fields keep their
        // defaults: curr_balance 0.0 and local_cid 0.
        try {
            PresentBalance presentBalance = (PresentBalance) getArguments().getSerializable(Utility.BALANCE_SEND_TAG);
            curr_balance = presentBalance.getBalance_amt();
            local_cid = presentBalance.getCid();
            tv_present_balance_amt.setText(Utility.format_amount_in_cur(curr_balance));
            // The text color is chosen from the sign or amount of the balance through Utility.
            tv_present_balance_amt.setTextColor(Utility.get_color_for_tv(curr_balance, mContext));
        } catch (Exception ex) {
            Log.d("TAG", "onActivityCreated: Received in BillDisplay" + ex.getMessage());
        }
    }
}
