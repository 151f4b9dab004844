// Stand-in for SectionCursorAdapter 2.x's adapter.viewholder.ViewHolder (version 2 is not served
// here): holds a row's root view for the adapter's create/bind calls.
package com.twotoasters.sectioncursoradapter.adapter.viewholder;

import android.view.View;

public class ViewHolder {
    public final View rootView;

    public ViewHolder(View rootView) {
        this.rootView = rootView;
    }

    public View findWidgetById(int id) {
        return rootView.findViewById(id);
    }
}
