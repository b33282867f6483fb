// A stand-in of zhpan BannerViewPager (com.zhpan.bannerview) for running the app here: a banner page's holder.
package com.zhpan.bannerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder<T> extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public <V extends View> V findViewById(int viewId) {
        return itemView.findViewById(viewId);
    }
}
