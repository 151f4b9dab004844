/*
 * Lets the user add an amount onto a customer's current balance, with a written reason, and sends
 * the adjustment to the server. onActivityCreated reads the current balance and the local customer
 * id from the fragment arguments and fills the balance views. The amount field's watcher keeps a
 * live preview of the new balance. The save button maps the local id to a server id, checks that
 * id and the reason, then calls api_call. api_call posts the adjustment asynchronously and, when
 * the server reports status 1, opens TransactionDisplay with the adjustment details; every outcome
 * dismisses the progress dialog and re-enables save.
 */
package com.welvovan.paper.NewUI;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.welvovan.paper.NewsPaper.CheckConstraint;
import com.welvovan.paper.NewsPaper.TableObserver;
import com.welvovan.paper.NewsPaper.TransactionDisplay;
import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.R;
import com.welvovan.paper.service.UserListInterface;
import com.welvovan.paper.service.UserListService;
import com.welvovan.paper.sync.CustomerLocalServer;
import com.google.gson.JsonSyntaxException;
import com.cyrovia.common.model.AdjustBalance;
import com.cyrovia.common.model.PresentBalance;
import com.cyrovia.common.model.TransactionTransfer;
import com.cyrovia.common.model.UpdateGenralResponse;
import com.cyrovia.common.widget.BaseFragment;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 */
public class AddOnBillFragment extends BaseFragment {

    private Button btn_Save, btn_cancel;
    private EditText et_txtAmount, et_reason;
    private TextView tv_present_balance_amt,txt_new_balance;
    /**
     * curr_balance comes from the fragment arguments; new_balance is the typed amount plus
     * curr_balance, worked out on save (for example 150 plus a typed 50 gives 200), and both are
     * sent in the request.
     */
    private double curr_balance = 0, new_balance = 0;
    /**
     * local_cid comes from the arguments; server_cid is looked up from it on each save and is 0
     * when the lookup has no entry for that id.
     */
    private int local_cid, server_cid;
    private String adjust_reason;

    /**
     * A new dialog is created on each api_call and dismissed in both onResponse and onFailure.
     */
    private ProgressDialog pd;
    /**
     * mContext and mActivity are only set in onActivityCreated; the click handlers and network
     * callbacks read them, so they must not run before that.
     */
    private Context mContext;
    private Activity mActivity;

    TableObserver tableObserver;

    public AddOnBillFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_add_on_bill, container, false);

        ///Bind Layout
        View v1 = view.findViewById(R.id.fba_view_present_balance);
        TextView tv_present_balance_text = (TextView) v1.findViewById(R.id.item_label);
        tv_present_balance_amt = (TextView) v1.findViewById(R.id.item_value);
        txt_new_balance = view.findViewById(R.id.txt_new_balance);
        tv_present_balance_text.setText(R.string.current_balance);

        et_txtAmount = (EditText) view.findViewById(R.id.et_txtAmount);
        et_reason = (EditText) view.findViewById(R.id.et_item);
        et_reason.setCursorVisible(true);


        btn_Save = (Button) view.findViewById(R.id.btn_save);
        btn_Save.setText(R.string.calculate_balance);
        btn_cancel = (Button) view.findViewById(R.id.btn_cancel);

        btn_Save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The local-to-server id map is rebuilt on every click, so a customer synced after
                // this screen opened still gets its server id; SparseIntArray.get returns 0 for a
                // missing key, and checkNotzero then stops the save with the sync-not-done
                // message.
                SparseIntArray array = new CustomerLocalServer().IDLocaltoServer(mContext);
                server_cid = array.get(local_cid);

                String text = mContext.getString(R.string.sync_not_done);
                if (CheckConstraint.checkNotzero(mContext, server_cid, text)){

                    // new_balance is set before the reason is checked, so it is always recomputed
                    // from the current field before any request is built.
                    new_balance = Utility.getDoublefromEditText(et_txtAmount) + curr_balance;

                    adjust_reason = et_reason.getText().toString();
                    if (CheckConstraint.checkEmpty(mContext, adjust_reason, getString(R.string.enter_reason_of_change)))  {
                        //Don't press Button Again

                        btn_Save.setEnabled(false); // stop multiple call

                        api_call() ;


                    }

                }

            }
        });

        et_txtAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The preview is recomputed after every edit with the same sum used on save, so
                // the shown new balance matches what will be sent.
                txt_new_balance.setText(Utility.format_amount_in_cur(curr_balance + Utility.getDoublefromEditText(et_txtAmount)));
            }

        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel leaves through the host activity's back handling without sending
                // anything.
                mActivity.onBackPressed();
            }
        });

        return view;
    }

    private void api_call() {
        pd = new ProgressDialog(mContext);
        pd.setMessage(getString(R.string.updating));
        pd.setCancelable(false);
        pd.show();

        final UpdateGenralResponse responseUI;
        // responseUI starts as status 0 with a generic issue message; each branch below overwrites
        // the message, and only a server status of 1 sets status 1.
        responseUI = new UpdateGenralResponse(0,getString(R.string.issue_received));

        // The request carries the server customer id, the new balance, the reason and the previous
        // balance.
        AdjustBalance balance = new AdjustBalance(server_cid ,new_balance,adjust_reason,curr_balance);

        UserListInterface service = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v4+json");
        // The endpoint path is passed per call instead of being fixed in the service interface.
        Call<UpdateGenralResponse> call = service.BalanceAdjustServer(balance, "/api/cable/balance/adjust");
        call.enqueue(new Callback<UpdateGenralResponse>() {
            @Override
            public void onResponse(Call<UpdateGenralResponse> call, Response<UpdateGenralResponse> response) {
                // The result handling runs inside the listener given to getAvailableActivity,
                // which receives the FragmentActivity used below for the customer index update.
                getAvailableActivity(new IActivityEnabledListener() {
                    @Override
                    public void onActivityEnabled(FragmentActivity activity) {

                        if (response.isSuccessful()) {
                            UpdateGenralResponse genralResponse = response.body();
                            if (genralResponse != null) {
                                if (genralResponse.getStatus_code() == 1) {
                                    //Details Processed Success Fully

                                    responseUI.setMessage(getString(R.string.details_update_success));
                                    responseUI.setStatus_code(1);

                                    Utility.customerIndex(activity);

                                    int customer_server_id = server_cid;
                                    double previous_balance = curr_balance;
                                    double adjusted_balance = new_balance;

                                    String user_remarks = adjust_reason;
                                    String adjust_date = Utility.getCurrentDateTime();

                                    // The transfer is built with transaction type 3, a zero second
                                    // argument, and the old and new balances for the display
                                    // screen.
                                    TransactionTransfer transferredTransaction = new TransactionTransfer(customer_server_id, 0 ,3 , previous_balance, adjusted_balance ,user_remarks);

                                    Intent intent = new Intent(mActivity, TransactionDisplay.class);

                                    // With the type fixed at 3 above, this test is false here and
                                    // "upper" is always set to 1.
                                    if (transferredTransaction.getTxn_type_id() == 2){
                                        intent.putExtra("upper",2);
                                    } else {
                                        intent.putExtra("upper",1);
                                    }
                                    intent.putExtra(Utility.TRANSACTION_EXTRA_TAG, transferredTransaction);
                                    // Balances are passed as strings, while the customer is
                                    // identified by its local id, not the server id.
                                    intent.putExtra(Utility.PreviousBalance, String.valueOf(previous_balance));
                                    intent.putExtra(Utility.RemainingBalance, String.valueOf(adjusted_balance));
                                    intent.putExtra("adjustDate",adjust_date);
                                    intent.putExtra("addOn",true);
                                    intent.putExtra(Utility.CUSTOMER_ID,local_cid);
                                    startActivity(intent);

                                } else { /// Hard Issue
                                    ///Server Answered But Couldn't process the details
                                    responseUI.setMessage(genralResponse.getMessage());

                                }
                            } else { /// Soft Issue
                                ///Server Answered But Couldn't process the details
                                responseUI.setMessage(getString(R.string.server_issue));
                            }

                        }else {
                            // For a non-2xx reply the HTTP reason phrase becomes the message shown
                            // to the user.
                            String error = response.message();
                            responseUI.setMessage(error);
                        }

                        responseUI.getStatus_code();
                        // The dialog is dismissed and save re-enabled before the result is shown,
                        // on success and error paths alike.
                        Utility.dismissProgressDialog(mActivity,pd);
                        btn_Save.setEnabled(true);
                        Utility.postExecuteResult(mContext,mActivity,responseUI);

                    }
                });
            }

            @Override
            public void onFailure(Call<UpdateGenralResponse> call, Throwable t) {
                String invalid = t.getMessage();

                // IOException covers network failures and JsonSyntaxException an unreadable reply
                // body; both are shown as the connect-to-internet message, while any other
                // throwable shows its own message.
                if (t instanceof IOException || t instanceof JsonSyntaxException) {
                    invalid = mContext.getString(R.string.please_connect_to_internet);
                    CheckConstraint.getbuilder(mContext, invalid);


                } else {
                    CheckConstraint.getbuilder(mContext, invalid);
                }

                Utility.dismissProgressDialog(mActivity,pd);

                btn_Save.setEnabled(true);

            }
        });
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both fields point at the host activity, which serves as context and as target for
        // navigation.
        mActivity = getActivity();
        mContext = getActivity();
        //Received present balance
        Bundle extras_in_adjust_activity = getArguments();
        // If the arguments or the balance object are missing or of another type, the catch only
        // logs, leaving the balance and local id at 0.
        try {


            PresentBalance balance_rec = (PresentBalance) extras_in_adjust_activity.getSerializable(Utility.BALANCE_SEND_TAG);

            curr_balance = balance_rec.getBalance_amt();

            local_cid = balance_rec.getCid();

            // Both the current and the preview views start at the current balance, and the text
            // colour is chosen by Utility from that balance.
            tv_present_balance_amt.setText(Utility.format_amount_in_cur(curr_balance));
            txt_new_balance.setText(Utility.format_amount_in_cur(curr_balance));
            tv_present_balance_amt.setTextColor(Utility.get_color_for_tv(curr_balance,mContext));
        } catch (Exception e1) {
            Log.d("TAG", "onActivityCreated: Received in BillDisplay" + e1.getMessage());

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
