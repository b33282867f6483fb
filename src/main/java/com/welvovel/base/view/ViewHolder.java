/*
 * RecyclerView holder that keeps its bound item and caches views found by id. findView searches
 * itemView once per id and stores each hit in a lazily created SparseArray. requireView and
 * getView add a non-null check on top of it.
 */
package com.welvovel.base.view;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ViewHolder<T> extends RecyclerView.ViewHolder {

    /**
     * The array is created only on the first findView, so a holder that never looks up views never
     * allocates it.
     */
    private final Lazy viewCache$delegate = LazyKt.lazy((Function0) ViewCacheFactory.instance);
    private T data;

    public ViewHolder(View itemView) {
        super(itemView);
        Intrinsics.checkNotNullParameter(itemView, "itemView");
    }

    private final SparseArray<View> getViewCache() {
        return (SparseArray) viewCache$delegate.getValue();
    }

    /**
     * Fails with a null-pointer error when no view has the id. The method's T shadows the class's
     * T, so the cast is unchecked.
     */
    public final <T extends View> T requireView(int id) {
        View view = findView(id);
        Intrinsics.checkNotNull(view);
        return (T) view;
    }

    public T getData() {
        return data;
    }

    public T getItem() {
        return getData();
    }

    public void setData(T data) {
        this.data = data;
    }

    public final <T extends View> T findView(int id) {
        View cache = getViewCache().get(id);
        if (cache == null) {
            cache = itemView.findViewById(id);
            // Misses are not cached, so an id absent from the layout is searched again on each
            // call.
            if (cache != null) {
                getViewCache().put(id, cache);
            }
        }
        return (T) cache;
    }

    public final <T extends View> T getView(int id) {
        return requireView(id);
    }

    public Context getContext() {
        Context context = itemView.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "itemView.context");
        return context;
    }

}
