/*
 * Supplies the view holder for feed ad rows: createViewHolder inflates layout be without attaching
 * it and wraps it in a ViewHolder that locates the FrameLayout with id U. onBindViewHolder casts
 * the row's item to a TTFeedAd and hands it to bindAd, which checks both arguments for null and
 * writes nothing into the holder.
 */
package cn.melnoto.main.page.main.home.viewbinder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import cn.melnoto.main.R;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.drakeet.multitype.ItemViewBinder;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AdViewBinder extends ItemViewBinder {
    @Nullable
    private Activity activity;

    @Nullable
    public final Activity getActivity() {
        return activity;
    }

    @NotNull
    public ViewHolder createViewHolder(@NotNull LayoutInflater inflater, @NotNull ViewGroup parent) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Intrinsics.checkNotNullParameter(parent, "parent");
        View view = inflater.inflate(
                R.layout.be,
                parent,
                false
        );
        Intrinsics.checkNotNullExpressionValue(view, "inflater.inflate(\n      …      false\n            )");
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object o) {
        // The cast requires this binder to be registered only for TTFeedAd items; any other item
        // type throws a ClassCastException here.
        bindAd((ViewHolder) holder, (TTFeedAd) o);
    }

    public void bindAd(@NotNull ViewHolder holder, @NotNull TTFeedAd adView) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(adView, "adView");
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull LayoutInflater inflater, @NotNull ViewGroup group) {
        // RecyclerView's creation callback delegates to createViewHolder, so both entry points
        // share one inflation path.
        return createViewHolder(inflater, group);
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        private final FrameLayout adContainer;

        public ViewHolder(@NotNull View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            // Unlike the itemView argument, the result of this lookup is not null-checked.
            adContainer = itemView.findViewById(R.id.U);
        }
    }
}
