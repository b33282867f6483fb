/*
 * Shows one banner entry as a rounded cover image with its name beneath, and opens DJVideoActivity
 * for that entry when the row is tapped. The click listener is attached once per holder and reads
 * the item at tap time, so a recycled holder acts on whatever entry it was last bound to.
 */
package cn.melnoto.main.page.videos.dj.adapter;

import android.widget.TextView;

import cn.melnoto.main.R;
import cn.melnoto.main.page.videos.dj.DJVideoActivity;

import com.bumptech.glide.request.RequestOptions;
import com.welvovel.base.bean.HomeDataBean;
import com.welvovel.base.util.ImageLoader;
import com.welvovel.base.view.BaseSectionAdapter;
import com.welvovel.base.view.RoundImageView;
import com.welvovel.base.view.ViewHolder;

public final class BannerItemViewBinder extends BaseSectionAdapter<HomeDataBean.BannerDTO> {
    public BannerItemViewBinder() {
        super(R.layout.ay);
    }

    @Override
    protected void onViewHolderCreated(final ViewHolder<HomeDataBean.BannerDTO> holder) {
        super.onViewHolderCreated(holder);
        // Calling holder.getItem() inside the lambda, rather than capturing the item from bind,
        // keeps taps correct after recycling; a tap is ignored when no item is attached.
        holder.itemView.setOnClickListener(view -> {

            HomeDataBean.BannerDTO item = holder.getItem();
            if (item != null) {
                DJVideoActivity.launcher.start(holder.getContext(), String.valueOf(item.getVod_id()), String.valueOf(item.getVod_pic()));
            }

        });

    }

    @Override
    protected void bind(ViewHolder<HomeDataBean.BannerDTO> holder, HomeDataBean.BannerDTO item) {
        RoundImageView ivCover = holder.findView(R.id.ao);
        // One drawable serves as both placeholder and error image, so the slot shows it while the
        // thumbnail loads and also if loading fails.
        RequestOptions options = new RequestOptions()
                .error(com.welvovel.base.R.mipmap.d)
                .placeholder(com.welvovel.base.R.mipmap.d);


        // Only the thumbnail field is loaded here, while a tap passes the full picture field to
        // the player screen.
        ImageLoader.instance.loadImageFromView(holder.itemView, item.getVod_pic_thumb(), ivCover, options);


        TextView tvDesc = holder.findView(R.id.cW);
        tvDesc.setText(item.getVod_name());
    }
}
