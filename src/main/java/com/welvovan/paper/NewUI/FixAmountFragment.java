/*
 * Gives a customer a subscription to a product priced at an amount the user types. onCreateView
 * reads the customer id and start date from the fragment arguments and wires the continue button
 * to addFixedAmount. addFixedAmount validates the text and asks Utility.getProductIdByAmount for
 * an existing product. With an id it inserts only a subscription. Without one it first inserts a
 * product and its rate rows through the content resolver, then the subscription. Both paths then
 * refresh the product index and open the bill preview for the customer.
 */
package com.welvovan.paper.NewUI;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welvovan.paper.NewsPaper.NumberInputFilter;
import com.welvovan.paper.NewsPaper.SharedPreferencesManager;
import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.R;
import com.welvovan.paper.data.DbContract;
import com.cyrovia.common.widget.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class FixAmountFragment extends BaseFragment {

    private View view;
    private Button bt_continue;
    private EditText etAmount;

    private int Customer_ID;
    private String start_date;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_fix_amount, null, false);
        etAmount = view.findViewById(R.id.et_amount);
        // NumberInputFilter(18, 2) limits what can be typed, so addFixedAmount parses only text
        // that got through this filter.
        etAmount.setFilters(new InputFilter[]{new NumberInputFilter(18, 2)});
        bt_continue = view.findViewById(R.id.bt_continue);

        TextView txtRs = view.findViewById(R.id.txt_rs);

        // The hint and the label beside the field both take their currency symbol from
        // Utility.getCurrencySymbol.
        etAmount.setHint(getString(R.string.enter_amount_per_month, Utility.getCurrencySymbol()));
        txtRs.setText(Utility.getCurrencySymbol());


        Bundle bundle = getArguments();
        // The customer id and start date are kept in fields because the click handler runs later.
        // The start date is written into the subscription row unchanged.
        Customer_ID = bundle.getInt("Customer_ID");
        start_date = bundle.getString("start_date");

        bt_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addFixedAmount();
            }
        });

        return view;
    }


    private void addFixedAmount() {
        // This rejects empty text, a lone "." and any value equal to zero; for example "0.00"
        // parses to 0.0 and is refused. The "." check must come before parseDouble, which would
        // otherwise throw NumberFormatException on that text.
        if (TextUtils.isEmpty(etAmount.getText()) || etAmount.getText().toString().equals(".")
                || Double.parseDouble(etAmount.getText().toString()) == 0) {
            Toast.makeText(getActivity(), getString(R.string.enterCorrectAmount), Toast.LENGTH_LONG).show();
            etAmount.requestFocus();
        } else {
            Double amount = Double.parseDouble(etAmount.getText().toString());
            // A nonzero id reuses that product and skips the product and rate inserts. An id of 0
            // makes this code create a new product priced at the amount.
            int productId = Utility.getProductIdByAmount(amount);
            if (productId != 0) {
                //insert subscription
                ContentValues subscription_values = new ContentValues();
                subscription_values.put("customer_id", Customer_ID);
                subscription_values.put("start_date", start_date);
                subscription_values.put("product_id", productId);
                // Every subscription written here has quantity 1 and runs from start_date to
                // Utility.HIGH_DATE.
                subscription_values.put("qty", 1.0F);
                subscription_values.put("end_date", Utility.HIGH_DATE);
                subscription_values.put("create_timestamp", Utility.getCurrentDateTime());
                subscription_values.put("upd_timestamp", Utility.getCurrentDateTime());
                subscription_values.put("addition_source", Utility.LOCAL);
                getActivity().getContentResolver().insert(DbContract.subscription_Entry.CONTENT_URI, subscription_values);

            } else {

                //Insert into product table
                ContentValues values = new ContentValues();
                // The product name comes from Utility.getProductNameForAmount, and the price is
                // stored in channel_price. The other columns get empty strings or zeros, active_yn
                // is 1 and status_date is LOW_DATE.
                values.put("product_name", Utility.getProductNameForAmount(amount));
                values.put("product_desc", "");
                values.put("create_timestamp", Utility.getCurrentDateTime());
                values.put("upd_timestamp", Utility.getCurrentDateTime());
                values.put("addition_source", Utility.LOCAL);
                values.put("delivery_charge_in_cur", 0);
                values.put("active_yn", 1);
                values.put("status_date", Utility.LOW_DATE);
                values.put("gst", 0);
                values.put("child_ids", "");
                values.put("genre", "");
                values.put("hd_sd", "");
                values.put("pay_fta", "");
                values.put("is_bouquet", 0);
                values.put("channel_price", amount);
                values.put("product_code", "");
                Uri newUri = getActivity().getContentResolver().insert(DbContract.product_Entry.CONTENT_URI, values);
                // The new product's id is read back from the Uri returned by insert, so the rate
                // and subscription rows below point at the product just created.
                int product_id = DbContract.product_Entry.getProductIDFromUri(newUri);

                // Insert into product_rate
                ContentValues rate_values;
                // In the newspaper role this builds twelve rate rows with bill type 3 and the same
                // rate amount. i runs 0 to 11, so frequency_id runs from 39 to 50.
                if (SharedPreferencesManager.isRoleNewspaper()) {

                    List<ContentValues> cvList = new ArrayList<>();
                    for (int i = 0; i < 12; i++) {
                        rate_values = new ContentValues();
                        rate_values.put("product_id", product_id);
                        rate_values.put("start_date", Utility.LOW_DATE);
                        rate_values.put("end_date", Utility.HIGH_DATE);
                        rate_values.put("create_timestamp", Utility.getCurrentDateTime());
                        rate_values.put("upd_timestamp", Utility.getCurrentDateTime());
                        rate_values.put("addition_source", Utility.LOCAL);

                        rate_values.put("frequency_id", 39 + i);
                        rate_values.put("product_bill_type_id", 3);
                        rate_values.put("rate_amount", amount);
                        cvList.add(rate_values);
                    }
                    // bulkInsert takes an array, so the list is copied into an array sized to its
                    // twelve entries.
                    ContentValues[] cvArray = new ContentValues[cvList.size()];
                    cvList.toArray(cvArray);
                    getActivity().getContentResolver().bulkInsert(DbContract.product_rate_Entry.CONTENT_URI, cvArray);

                } else {
                    // Any other role gets a single rate row with frequency_id 51 and bill type 4
                    // instead.
                    rate_values = new ContentValues();
                    rate_values.put("product_id", product_id);
                    rate_values.put("start_date", Utility.LOW_DATE);
                    rate_values.put("end_date", Utility.HIGH_DATE);
                    rate_values.put("create_timestamp", Utility.getCurrentDateTime());
                    rate_values.put("upd_timestamp", Utility.getCurrentDateTime());
                    rate_values.put("addition_source", Utility.LOCAL);

                    rate_values.put("frequency_id", 51);
                    rate_values.put("product_bill_type_id", 4);
                    rate_values.put("rate_amount", amount);
                    getActivity().getContentResolver().insert(DbContract.product_rate_Entry.CONTENT_URI, rate_values);
                }

                //insert subscription
                ContentValues subscription_values = new ContentValues();
                subscription_values.put("customer_id", Customer_ID);
                subscription_values.put("start_date", start_date);
                subscription_values.put("product_id", product_id);
                subscription_values.put("qty", 1.0F);
                subscription_values.put("end_date", Utility.HIGH_DATE);
                subscription_values.put("create_timestamp", Utility.getCurrentDateTime());
                subscription_values.put("upd_timestamp", Utility.getCurrentDateTime());
                subscription_values.put("addition_source", Utility.LOCAL);
                getActivity().getContentResolver().insert(DbContract.subscription_Entry.CONTENT_URI, subscription_values);
            }
            // Both paths end here: productIndex is refreshed before the bill preview opens for the
            // customer with true as the flag.
            Utility.productIndex(getActivity());
            Utility.goToBillPreview(getActivity(), Customer_ID, true);
        }
    }
}
