/*
 * Lets the user choose a from and to date and shows a PaymentSummaryDisplayFragment for that range
 * inside the child frame. onCreateView starts both dates as fresh DateGeneral values, moving the
 * from date to the first of the month when the launching intent's type is the monthly-collection
 * summary. It then clicks the fetch button itself once an activity is available, so a summary
 * loads with no user action. The date buttons open a DatePickerFragment with this fragment as
 * listener, and is_from_date tells onDateSet which field to fill. showFragment and onUpdateDate
 * both rebuild the shared date_send and replace the child summary fragment.
 */
package com.welvovan.paper.NewUI;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.welvovan.paper.NewsPaper.DatePickerFragment;
import com.welvovan.paper.NewsPaper.PaymentSummaryDisplayFragment;
import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.R;
import com.cyrovia.common.model.DateGeneral;
import com.cyrovia.common.model.Date_Send;
import com.cyrovia.common.widget.BaseFragment;

import java.text.ParseException;

public class PaymentSummaryFragment extends BaseFragment implements DatePickerDialog.OnDateSetListener, View.OnClickListener {

    /**
     * The chosen range; onDateSet refuses a to date earlier than the from date.
     */
    private DateGeneral from_date_value, to_date_value;
    private TextView tv_from_date_value, tv_to_date_value;
    private Button btn_get_data;
    /**
     * Set by onClick before the picker opens, read by onDateSet to decide which date the result
     * fills.
     */
    private boolean is_from_date = true;
    /**
     * Last range sent to the summary fragment; replaced each time a summary is shown.
     */
    private Date_Send date_send = new Date_Send();
    /**
     * Taken from the launching intent; 0 when the extra is missing.
     */
    private int id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment_summary, container, false);

        from_date_value = new DateGeneral();
        to_date_value = new DateGeneral();

        tv_from_date_value = view.findViewById(R.id.rf_tv_from_date_value);
        Button btn_from_date = view.findViewById(R.id.btn_from_date);
        tv_to_date_value = view.findViewById(R.id.rf_tv_to_date_value);
        Button btn_to_date = view.findViewById(R.id.btn_to_date);

        // With no extras, type and id are not read, id stays 0 and both dates keep their defaults.
        if (getActivity() != null && getActivity().getIntent().getExtras() != null) {
            int type = getActivity().getIntent().getIntExtra("type", 0);
            id = getActivity().getIntent().getIntExtra("id", 0);
            if (type == Utility.SUMMARY_TYPE_MONTHLY_COLLECTION)
                from_date_value = new DateGeneral().setFirstDayOfMonth();
        }
        // If formatting fails, the error is logged and the labels keep their layout text.
        try {
            tv_from_date_value.setText(from_date_value.format_date_ui());
            tv_to_date_value.setText(to_date_value.format_date_ui());
        } catch (ParseException e) {
            Log.d("Exception", e.toString());
        }


        btn_get_data = view.findViewById(R.id.fcd_bt_record_payment);
        btn_get_data.setOnClickListener(v -> {
            try {
                date_send = new Date_Send(from_date_value.format_date_db(), to_date_value.format_date_db());
                // toDate is passed before fromDate to match showFragment's parameters; agent 0,
                // empty area and filter mode -1 are the defaults for a plain date query.
                showFragment(0, false, false, id, "", to_date_value.format_date_db(), from_date_value.format_date_db(), -1, "");
            } catch (ParseException e) {
                Log.d("Exception", e.toString());
            }
        });

        // Clicks the fetch button through BaseFragment's callback, so the first summary uses the
        // starting dates.
        getAvailableActivity(activity -> btn_get_data.performClick());

        btn_from_date.setOnClickListener(this);
        btn_to_date.setOnClickListener(this);
        return view;
    }

    public void showFragment(int agentId, boolean isUser, boolean isSupervisor, int id, String area, String toDate, String fromDate, int filterModeId, String filterDataShown) {
        try {
            Fragment frg;
            // Created by reflection; any failure is caught below and only logged, leaving the
            // frame unchanged.
            frg = (Fragment) PaymentSummaryDisplayFragment.class.newInstance();
            // If either date is null, the previous date_send is reused.
            if (fromDate != null && toDate != null) {
                date_send = new Date_Send(fromDate, toDate);
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("EXTRA_DATE_SEND_TAG", date_send);
            bundle.putInt("AgentId", agentId);
            bundle.putBoolean("isUser", isUser);
            bundle.putBoolean("isSupervisor", isSupervisor);
            bundle.putInt("id", id);
            bundle.putString("area", area);
            bundle.putInt("filterModeId", filterModeId);
            bundle.putString("filterDataShown", filterDataShown);
            frg.setArguments(bundle);
            // Replaces whatever summary is in the frame; commitAllowingStateLoss lets this run
            // after state is saved, as the automatic first click may do.
            getChildFragmentManager().beginTransaction().replace(R.id.frame, frg).commitAllowingStateLoss();
        } catch (Exception e) {
            Log.d("Exception", e.toString());
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        if (is_from_date) {
            // DatePicker months start at 0, so a March pick arrives as 2 and is stored as 3.
            from_date_value = new DateGeneral(year, monthOfYear + 1, dayOfMonth);
            try {
                tv_from_date_value.setText(from_date_value.format_date_ui());
            } catch (ParseException e) {
                Log.d("Exception", e.toString());
            }
        } else {
            DateGeneral selected_date = new DateGeneral(year, monthOfYear + 1, dayOfMonth);

            // For a from date of the 10th and a picked to date of the 5th, a toast is shown and
            // the old to date is kept.
            if (from_date_value.after(selected_date)) {
                Toast.makeText(getActivity(), getString(R.string.invalidDateSelected), Toast.LENGTH_LONG).show();
            } else {
                to_date_value = selected_date;
                try {
                    tv_to_date_value.setText(to_date_value.format_date_ui());
                } catch (ParseException e) {
                    Log.d("Exception", e.toString());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The picker always opens on a fresh DateGeneral, not on the date already chosen.
        DatePickerFragment datePickerFragment = DatePickerFragment.getInstance(new DateGeneral());

        Bundle arguments = new Bundle();

        if (v.getId() == R.id.btn_from_date) {
            // The from picker's lower bound is Utility.LOW_DATE.
            arguments.putString(Utility.MIN_DATE_ARG, Utility.LOW_DATE);
            is_from_date = true;
        } else if (v.getId() == R.id.btn_to_date) {
            is_from_date = false;
            try {
                // The to picker's minimum is the from date; if formatting fails, no
                // minimum is set.
                arguments.putString(Utility.MIN_DATE_ARG, from_date_value.format_date_db());
            } catch (ParseException e) {
                Log.d("Exception", e.toString());
            }
        }
        // Results come back to onDateSet on this fragment.
        datePickerFragment.setListener(this);
        datePickerFragment.setArguments(arguments);
        datePickerFragment.show(getChildFragmentManager(), "datePicker");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            // Returning true marks the up arrow as handled after the host activity is closed.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Lets callers rerun the summary with a new range and filters; the user flags are always
     * passed as false.
     */
    public void onUpdateDate(String fromDate, String toDate, int agentId, int id, String area, int filterModeId, String filterDataShown) {
        this.date_send = new Date_Send(fromDate, toDate);
        showFragment(agentId, false, false, id, area, toDate, fromDate, filterModeId, filterDataShown);
    }
}
