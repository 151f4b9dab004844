/*
 * Shows a list of TemplateData items, one fragment_sms_template row each with a heading, the
 * template name and a checkbox, and forwards row taps to an optional listener. The caller owns the
 * list and sets the listener through SetOnItemClickListener. The listener then receives the tapped
 * view and the holder's position.
 */
package com.welvovan.paper.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvovan.paper.R;
import com.cyrovia.common.model.TemplateData;

import java.util.List;

public class TemplateAdapter extends RecyclerView.Adapter<TemplateAdapter.MyViewHolder> {
    private List<TemplateData> list;
    private OnItemClickListener clickListener;

    public TemplateAdapter(List<TemplateData> list) {
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_sms_template, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, int i) {
        myViewHolder.textview_heading.setText(list.get(i).getHeading());
        myViewHolder.textview.setText(list.get(i).getTemplateName());
        // The checkbox is set from isIsflag on every bind, so a recycled row never keeps the tick
        // state of the item it showed before.
        myViewHolder.checkbox.setChecked(list.get(i).isIsflag());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textview_heading, textview;
        CheckBox checkbox;

        MyViewHolder(View view) {
            super(view);
            textview_heading = view.findViewById(R.id.textview_heading);
            textview = view.findViewById(R.id.textview);
            checkbox = view.findViewById(R.id.checkbox);
            // itemView is the same view passed to the constructor, so the whole row takes the tap.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // A tap with no listener set does nothing; otherwise the holder's current position
                // is reported to the listener.
                clickListener.onItemClick(v, getPosition());
            }
        }
    }

    /**
     * Replaces any earlier listener; null turns tap handling off.
     */
    public void SetOnItemClickListener(final OnItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
