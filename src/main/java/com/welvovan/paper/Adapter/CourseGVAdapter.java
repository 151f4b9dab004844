/*
 * Shows each string of a list as the text of an inflated card_item view, typically in a grid,
 * reusing a recycled view when one is passed in.
 */
package com.welvovan.paper.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welvovan.paper.R;

import java.util.ArrayList;

import javax.annotation.Nullable;

public class CourseGVAdapter extends ArrayAdapter<String> {
    public CourseGVAdapter(Context context, ArrayList<String> couseModelArrayList) {
        // Resource id 0 is passed because getView inflates and fills its own layout instead of
        // using the ArrayAdapter default.
        super(context, 0, couseModelArrayList);
    }

    @Override
    public View getView(int position, @Nullable View convertView, ViewGroup parent) {

        // Inflation happens only for a new cell; a recycled cell just gets its text replaced.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.card_item, parent, false);
        }

        String courseModel = getItem(position);

        TextView courseTV = convertView.findViewById(R.id.textview);
        courseTV.setText(courseModel);

        return convertView;
    }
}
