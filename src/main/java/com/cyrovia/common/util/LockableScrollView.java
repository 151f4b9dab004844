/*
 * Adds nothing to ScrollView: its one constructor, the one layout inflation uses, just passes the
 * context and attributes up.
 */
package com.cyrovia.common.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView used by the add-customer form.
 */
public class LockableScrollView extends ScrollView {

    public LockableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
