package com.jalvotec.nwb.base;

import androidx.annotation.LayoutRes;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * The app's list adapter: keeps the caller's list and can show only its first three rows.
 */
public abstract class RBaseAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    private boolean showOnlyThree;

    public RBaseAdapter(@LayoutRes int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public void setShowOnlyThree(boolean showOnlyThree) {
        this.showOnlyThree = showOnlyThree;
    }

    @Override
    protected int getDefItemCount() {
        return showOnlyThree ? Math.min(3, super.getDefItemCount()) : super.getDefItemCount();
    }
}
