/*
 * Shows one payment gateway's commission entry: a heading with additional information above a list
 * of suite commissions, built from the data passed to the constructor.
 */
package com.welvovan.paper.NewsPaper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvovan.paper.Adapter.SuiteAdapter;
import com.welvovan.paper.R;
import com.cyrovia.common.model.SuiteCommission;
import com.cyrovia.common.widget.BaseFragment;

public class SuiteFragment extends BaseFragment {
    SuiteCommission.Data commissionData;

    /**
     * The framework needs this constructor to recreate the fragment. Created this way,
     * commissionData is null and the view stays empty.
     */
    public SuiteFragment() {
    }

    public SuiteFragment(SuiteCommission.Data data) {
        commissionData = data;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_suite, container, false);
        TextView thirdHead = view.findViewById(R.id.thirdHeading);
        RecyclerView recyclerView = view.findViewById(R.id.recycleviewSuite);
        if (commissionData != null && commissionData.getData() != null) {
            // Heading and additional information are joined by a blank line; for example "A" and
            // "B" give "A", an empty line, then "B".
            thirdHead.setText(commissionData.getData().getHeading() + "\n\n" + commissionData.getData().getAdditional_information());
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(new SuiteAdapter(commissionData.getData().getSuite_commissions()));
        }

        return view;


    }
}
