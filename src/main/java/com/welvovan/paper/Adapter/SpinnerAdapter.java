/*
 * String ArrayAdapter for a spinner. The closed view shows the selected text in black with a
 * drop-down arrow at its end, and drop-down entries are drawn in black. Row views come from the
 * superclass, so the layout resource passed in must have a TextView as its root, since it is cast
 * directly.
 */
package com.welvovan.paper.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welvovan.paper.R;

import java.util.List;

public class SpinnerAdapter extends ArrayAdapter<String>{

    public SpinnerAdapter(Context context, int textViewResourceId, String[] objects)
    {
        super(context, textViewResourceId, objects);
    }

    public SpinnerAdapter(Context context, int textViewResourceId, List<String> objects)
    {
        super(context, textViewResourceId, objects);
    }

    public void setHeader(String[] spinnerTitle){

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View v = super.getView(position, convertView, parent);
        TextView tv = (TextView) v;

        // setCompoundDrawables uses the drawable's own bounds, so they must be set first; the 24
        // by 24 size is in pixels, not density-independent units.
        Drawable img = getContext().getResources().getDrawable(R.drawable.ic_drop_down);
        img.setBounds(0, 0, 24, 24);
        tv.setCompoundDrawables(null, null, img, null);
        tv.setTextColor(Color.BLACK);
        tv.invalidate();
        return v;

    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        View v = super.getDropDownView(position, convertView, parent);
        TextView tv = (TextView) v;
        tv.setTextColor(Color.BLACK);
        return v;
    }


    /**
     * Every entry is selectable, including the first one.
     */
    @Override
    public boolean isEnabled(int position){
        return true;
    }
}
