package com.welvovan.paper.Adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welvovan.paper.sync.Subscriptions;

/**
 * The product and quantity list in sections. The plan screens keep a field of this type and the
 * subscription screens take its callbacks; nothing builds one, so only the type and its callback
 * interface stand here.
 */
public abstract class ChangeSubscriptionWithSectionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Told when a product is given a quantity (onAdd, with the row's view) or taken off
     * (onRemove), as ChangeSubscriptionAdapter.OnProductChange is.
     */
    public interface OnProductChangeSub {
        void onAdd(View view, Subscriptions record);

        void onRemove(Subscriptions record);
    }
}
