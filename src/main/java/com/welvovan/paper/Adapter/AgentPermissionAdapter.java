/*
 * Lists agent permissions as checkboxes for AddAgentActivity and collects the checked ones. The
 * adapter keeps its own list of the same DataItem objects, so ticking a box sets that item's flag,
 * and getPermissionList reads the flags back as names. The second constructor pre-ticks items
 * whose names match any of the given strings, ignoring case. Every toggle also calls back into the
 * activity.
 */
package com.welvovan.paper.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.welvovan.paper.ManageAgent.AddAgentActivity;
import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.R;
import com.cyrovia.common.model.AgentPermissions.DataItem;

import java.util.ArrayList;
import java.util.List;

public class AgentPermissionAdapter extends ArrayAdapter<DataItem> {
    private final ArrayList<DataItem> permissions;
    private AddAgentActivity context;

    public AgentPermissionAdapter(AddAgentActivity context, int textViewResourceId, List<DataItem> permission) {
        super(context, textViewResourceId, permission);
        // Only the list is copied; the DataItem objects are shared with the caller's list, so
        // checks made here also show on those objects.
        this.permissions = new ArrayList<>();
        this.permissions.addAll(permission);
        this.context = context;
    }

    public AgentPermissionAdapter(AddAgentActivity context, int textViewResourceId, List<DataItem> permission, String[] permissionStrings) {
        super(context, textViewResourceId, permission);
        this.permissions = new ArrayList<>();
        this.permissions.addAll(permission);
        this.context = context;
        if (permissionStrings != null && permissionStrings.length > 0) {
            for (DataItem dataItem : permissions) {
                for (String permissionString : permissionStrings) {
                    if (dataItem.getName().equalsIgnoreCase(permissionString)) {
                        dataItem.setCheked(true);
                    }
                }
            }
        }
    }

    /**
     * Returns the names of the checked items in list order, and returns an empty list when none
     * are checked.
     */
    public List<String> getPermissionList() {
        List<String> list = new ArrayList<>();
        for (DataItem dataItem : permissions) {
            if (dataItem.isCheked())
                list.add(dataItem.getName());
        }
        return list;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public DataItem getItem(int position) {
        return permissions.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * A new row is inflated on every call. The checked state is set before the listener is
     * attached, so filling the row does not fire the callback.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        convertView = ((LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.listview_filter_checkbox, null,
                false);
        CheckBox checkBox = (CheckBox) convertView
                .findViewById(R.id.checkBox1);
        checkBox.setText(Utility.toTitleCase(getItem(position).getName()));
        checkBox.setChecked(getItem(position).isCheked());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking any permission also clears the activity's checkBox1, and
                // checkCHeckBox runs after every change, whether the box was checked or unchecked.
                getItem(position).setCheked(isChecked);
                if (!isChecked)
                    context.checkBox1.setChecked(false);
                context.checkCHeckBox();
            }
        });
        return convertView;
    }
}
