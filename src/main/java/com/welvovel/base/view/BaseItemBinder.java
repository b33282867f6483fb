/*
 * Typed base for MultiType item binders. The raw RecyclerView callbacks cast holder and item to VH
 * and T and pass them to bind, bindViewHolder and createHolder. Holder creation goes through the
 * subclass's inflateViewHolder, and onViewHolderCreated then always runs on the main thread.
 * Binding with payloads stores the item in the holder before the library's default handling.
 */
package com.welvovel.base.view;

import kotlin.jvm.internal.Intrinsics;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import com.drakeet.multitype.ItemViewBinder;

public abstract class BaseItemBinder<T, VH extends ViewHolder<T>> extends ItemViewBinder {

    public abstract VH inflateViewHolder(LayoutInflater inflater, ViewGroup parent);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object item, List payloads) {
        // The casts to type variables are unchecked, so a mismatched holder or item fails only
        // later, where it is used.
        bindViewHolder((VH) holder, (T) item, payloads);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bind((VH) holder, (T) item);
    }

    /** Binds item to holder's views; subclasses override it. */
    protected void bind(VH holder, T item) {
    }

    protected void onViewHolderCreated(VH holder) {
        Intrinsics.checkNotNullParameter(holder, "holder");
    }

    protected VH createHolder(LayoutInflater inflater, ViewGroup parent) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Intrinsics.checkNotNullParameter(parent, "parent");
        VH holder = inflateViewHolder(inflater, parent);
        // Off the main thread the hook is posted instead. The holder is then returned before
        // onViewHolderCreated has run.
        if (Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
            onViewHolderCreated(holder);
        } else {
            new Handler(Looper.getMainLooper()).post( () -> {
                        onViewHolderCreated(holder);
            });
        }
        return holder;
    }

    protected void bindViewHolder(VH holder, T item, List<? extends Object> payloads) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(payloads, "payloads");
        holder.setData(item);
        // The item is stored first, so getData already returns it during the library's default
        // binding.
        super.onBindViewHolder(holder, item, (List) payloads);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup group) {
        return createHolder(inflater, group);
    }

}
