// Stand-in for BaseViewHolder of the com.chad.library adapter library (not served): a
// RecyclerView holder that finds its item's views by id.
package com.chad.library.adapter.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View view) {
        super(view);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // Searched on each call; the library caches views by id.
        return (T) itemView.findViewById(viewId);
    }
}
