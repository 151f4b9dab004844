/*
 * Holds the views of one balance statistics row made of four identical sub-layouts for
 * outstanding, zero, credit and total balances, each with a label, an amount and a count. The
 * constructor finds each sub-layout, takes its three children and sets the label text once. The
 * public amount and count fields are left for the code that binds data.
 */
package com.welvovan.paper.Adapter;

import android.view.View;
import android.widget.TextView;

import com.welvovan.paper.R;
import com.twotoasters.sectioncursoradapter.adapter.viewholder.ViewHolder;

public class BalanceStatsAreaViewHolder extends ViewHolder {

	public final TextView tv_outstanding_count;
	public final TextView tv_outstanding_amount;

	public final TextView tv_zero_count;
	public final TextView tv_zero_amount;

	public final TextView tv_credit_count;
	public final TextView tv_credit_amount;

	private final TextView tv_outstanding_label;
	private final TextView tv_zero_label;

	private final TextView tv_credit_label;

	public final TextView tv_total_amount;
	public final TextView tv_total_count;
	private final TextView tv_total_label;

	/**
	 * The four sub-layouts reuse the same child ids, so each lookup starts from its own container
	 * view; searching from the row root would reach only one of the matching children.
	 */
	public BalanceStatsAreaViewHolder(final View view) {

		super(view);

		final View outstanding = view.findViewById(R.id.view_outstanding);
		tv_outstanding_label = (TextView) outstanding
				.findViewById(R.id.pbs_label);
		tv_outstanding_amount = (TextView) outstanding
				.findViewById(R.id.pbs_amount_value);
		tv_outstanding_count = (TextView) outstanding
				.findViewById(R.id.pbs_count_value);
		tv_outstanding_label.setText(R.string.outstanding);

		final View zero = view.findViewById(R.id.view_zero);
		tv_zero_label = (TextView) zero.findViewById(R.id.pbs_label);
		tv_zero_amount = (TextView) zero.findViewById(R.id.pbs_amount_value);
		tv_zero_count = (TextView) zero.findViewById(R.id.pbs_count_value);
		tv_zero_label.setText(R.string.zero);

		final View credit = view.findViewById(R.id.view_credit);
		tv_credit_label = (TextView) credit.findViewById(R.id.pbs_label);
		tv_credit_amount = (TextView) credit.findViewById(R.id.pbs_amount_value);
		tv_credit_count = (TextView) credit.findViewById(R.id.pbs_count_value);
		tv_credit_label.setText(R.string.credit);

		final View total = view.findViewById(R.id.view_total);
		tv_total_label = (TextView) total.findViewById(R.id.pbs_label);
		tv_total_amount = (TextView) total.findViewById(R.id.pbs_amount_value);
		tv_total_count = (TextView) total.findViewById(R.id.pbs_count_value);
		tv_total_label.setText(R.string.total);
	}
}
