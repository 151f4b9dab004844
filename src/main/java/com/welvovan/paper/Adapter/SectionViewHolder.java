/*
 * Caches the header TextView of a section row, found once by id when the row view is created, so
 * binding can set the section text without another lookup.
 */
package com.welvovan.paper.Adapter;

import android.view.View;
import android.widget.TextView;

import com.welvovan.paper.R;
import com.twotoasters.sectioncursoradapter.adapter.viewholder.ViewHolder;

public class SectionViewHolder extends ViewHolder {

    public final TextView textHeaderView;

    public SectionViewHolder(View view) {
        super(view);

        textHeaderView = (TextView) findWidgetById(R.id.ListHeader);
    }

}
