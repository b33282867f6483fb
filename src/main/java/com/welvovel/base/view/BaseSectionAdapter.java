package com.welvovel.base.view;

import a.f.b.Intrinsics;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseSectionAdapter<T> extends BaseItemBinder<T, ViewHolder<T>> {

    private final int layoutId;

    public BaseSectionAdapter(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    public ViewHolder<T> inflateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        Intrinsics.e(inflater, "inflater");
        Intrinsics.e(parent, "parent");
        // attachToRoot is false because RecyclerView attaches item views itself; parent still
        // supplies layout params for the root.
        View view = inflater.inflate(layoutId, parent, false);
        Intrinsics.c(view, "inflater.inflate(layout, parent, false)");
        return new ViewHolder<>(view);
    }

}
