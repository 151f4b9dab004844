/*
 * Loads the payment breakdown for one date range and shows it in two lists. The Date_Send argument
 * becomes the request, which goes to the agent endpoint as a map or to the general endpoint as the
 * object itself, depending on the stored role. The response's list of days feeds both lists:
 * modeTotals folds it into one row per payment mode for the top list, and
 * RecyclerAdapterPaymentModes shows the days themselves.
 */
package com.welvovan.paper.NewsPaper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvovan.paper.R;
import com.welvovan.paper.service.UserListInterface;
import com.welvovan.paper.service.UserListService;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.cyrovia.common.model.Date_Send;
import com.cyrovia.common.model.WholePaymentModeNew.Datum;
import com.cyrovia.common.model.WholePaymentModeNew.Datum_;
import com.cyrovia.common.model.WholePaymentModeNew.Datum__;
import com.cyrovia.common.model.WholePaymentModeNew.WholePaymentModeNew;
import com.cyrovia.common.widget.BaseFragment;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The payments of the range in the EXTRA_DATE_SEND_TAG argument: the totals per payment mode over
 * the whole range on top, then one card per day with its areas and their modes. Agents get the
 * payments of their own customers.
 */
public class PaymentSummaryDisplayFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment_summary_display, container, false);
        RecyclerView rv_mode_total = view.findViewById(R.id.rv_mode_total);
        RecyclerView rv_dates = view.findViewById(R.id.rv_dates);
        TextView tv_empty = view.findViewById(R.id.tv_empty);
        rv_mode_total.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_dates.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The fragment must be created with arguments that hold a Date_Send under this key.
        Date_Send date_send = (Date_Send) getArguments().getSerializable("EXTRA_DATE_SEND_TAG");
        UserListInterface uli = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v6+json");
        Call<WholePaymentModeNew> call;
        if (SharedPreferencesManager.isRoleAgent()) {
            // The agent call takes the same from_date / to_date as a map.
            Map<String, Object> map = new Gson().fromJson(new Gson().toJson(date_send), new TypeToken<Map<String, Object>>() {
            }.getType());
            // The Gson round trip turns the object's serialized fields into map entries, so the
            // agent call gets the same keys, and numeric fields come back as Double.
            call = uli.GetPaymentModesAreaOfAgent(map);
        } else {
            call = uli.GetPaymentModesArea(date_send);
        }
        call.enqueue(new Callback<WholePaymentModeNew>() {
            @Override
            public void onResponse(Call<WholePaymentModeNew> call, Response<WholePaymentModeNew> response) {
                // The reply can arrive after the fragment has left its activity, and in that case
                // nothing is shown.
                if (getActivity() == null) {
                    return;
                }
                // A failed status, a null body, null data and an empty list all end in the empty
                // text.
                List<Datum> days = response.isSuccessful() && response.body() != null ? response.body().getData() : null;
                if (days == null || days.isEmpty()) {
                    tv_empty.setVisibility(View.VISIBLE);
                    return;
                }
                tv_empty.setVisibility(View.GONE);
                rv_mode_total.setAdapter(new RecyclerEachMode(modeTotals(days)));
                rv_dates.setAdapter(new RecyclerAdapterPaymentModes(days, getActivity()));
            }

            @Override
            public void onFailure(Call<WholePaymentModeNew> call, Throwable t) {
                // The connection dialog needs an activity, so it is skipped once the fragment is
                // detached.
                if (getActivity() != null) {
                    CheckConstraint.getbuilder(getActivity(), getString(R.string.please_connect_to_internet));
                }
            }
        });
        return view;
    }

    /**
     * Sums each mode's amount and count over every day and area, in the order the modes first
     * appear.
     */
    private static List<Datum__> modeTotals(List<Datum> days) {
        // The map is keyed by mode name, and LinkedHashMap keeps first-seen order; each double[]
        // holds the amount sum at index 0 and the count sum at index 1. For example, day one has
        // Cash 100 with count 2 and UPI 50 with count 1, and day two has Cash 30 with count 1; the
        // result is Cash 130 with count 3, then UPI 50 with count 1.
        Map<String, double[]> totals = new LinkedHashMap<>();
        for (Datum day : days) {
            // Every day's area list and every area's mode list must be non-null, or the loop
            // throws.
            for (Datum_ area : day.getData()) {
                for (Datum__ mode : area.getMode()) {
                    double[] total = totals.get(mode.getMode());
                    if (total == null) {
                        total = new double[2];
                        totals.put(mode.getMode(), total);
                    }
                    total[0] += mode.getAmount();
                    total[1] += mode.getCount();
                }
            }
        }
        JsonArray modes = new JsonArray();
        for (Map.Entry<String, double[]> entry : totals.entrySet()) {
            JsonObject mode = new JsonObject();
            mode.addProperty("mode", entry.getKey());
            mode.addProperty("amount", entry.getValue()[0]);
            // Counts are summed as doubles and cast back to int here.
            mode.addProperty("count", (int) entry.getValue()[1]);
            modes.add(mode);
        }
        // The JSON property names must match the names Gson maps onto Datum__, so that the totals
        // come back as Datum__ items for RecyclerEachMode.
        return new Gson().fromJson(modes, new TypeToken<List<Datum__>>() {
        }.getType());
    }
}
