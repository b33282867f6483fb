/*
 * Binder whose holders come from one fixed layout resource, inflated into a plain ViewHolder;
 * subclasses supply only the binding.
 */
package com.welvovel.base.view;

import kotlin.jvm.internal.Intrinsics;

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
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because the RecyclerView attaches the view itself; parent still
        // supplies the layout params.
        View view = inflater.inflate(layoutId, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "inflater.inflate(layout, parent, false)");
        return new ViewHolder<>(view);
    }

}
