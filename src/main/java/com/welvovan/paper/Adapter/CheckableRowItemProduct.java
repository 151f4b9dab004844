package com.welvovan.paper.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;

import com.welvovan.paper.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of the product list. The ListView's multiple choice checks it, and a checked row shows a
 * tick over the product's icon.
 */
public class CheckableRowItemProduct extends LinearLayout implements Checkable {
    /**
     * List positions of the checked rows, shared by the product list screen.
     */
    public static List<Integer> positions = new ArrayList<>();
    /**
     * 1 when the selection was started from the first row, else 0; set by the product list.
     */
    public static int check_anim_once = 0;
    private final boolean checkable;
    private final View tick;
    private boolean checked;

    /**
     * A row made with checkable false never shows as checked.
     */
    public CheckableRowItemProduct(Context context, boolean checkable) {
        super(context);
        this.checkable = checkable;
        LayoutInflater.from(context).inflate(R.layout.checkable_row_item_product, this, true);
        tick = findViewById(R.id.list_item_tick_product);
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checkable && checked;
        tick.setVisibility(this.checked ? VISIBLE : GONE);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
