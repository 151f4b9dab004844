/*
 * Auto-complete text field that shows suggestions as soon as it gains focus and for any text
 * length, including empty text.
 */
package com.cyrovia.common.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

public class InstantAutoComplete extends AutoCompleteTextView {

    public InstantAutoComplete(Context context) {
        super(context);
    }

    public InstantAutoComplete(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InstantAutoComplete(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // On focus, empty text is filtered as is, while non-empty text is filtered with a single
        // space in place of what was typed.
        if (focused && getFilter() != null) {
            if (TextUtils.isEmpty(getText()))
                performFiltering(getText(), 0);
            else performFiltering(" ", 0);
        }
    }

    @Override
    public boolean enoughToFilter() {
        // Returning true removes the minimum-characters threshold.
        return true;
    }
}
