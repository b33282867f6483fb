/*
 * Shows home banner entries in a youth banner carousel. onCreateHolder inflates item_banner
 * through BannerUtils and wraps it in BannerAdHolder, which looks up the image, name and ad
 * container views once. onBindView then fills those views for each entry. The constructor hands
 * null to the base adapter, so the adapter starts with no data of its own.
 */
package cn.melnoto.main.page.main.binder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.melnoto.main.R;

import com.bumptech.glide.request.RequestOptions;
import com.welvovel.base.bean.HomeDataBean;
import com.welvovel.base.util.ImageLoader;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.util.BannerUtils;

public final class MyBannerAdapter extends BannerAdapter<HomeDataBean.BannerDTO, MyBannerAdapter.BannerAdHolder> {
    @Override
    public BannerAdHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = BannerUtils.getView(parent, R.layout.item_banner);
        return new BannerAdHolder(view);
    }

    @Override
    public void onBindView(BannerAdHolder holder, HomeDataBean.BannerDTO data, int position, int size) {
        // Holders are reused between pages, so every bind sets both views again: the image is
        // shown and the ad container is hidden, and no earlier state carries over.
        holder.getImageView().setVisibility(View.VISIBLE);
        holder.getAdContainer().setVisibility(View.GONE);
        // The same cover drawable is used as placeholder and as error image, so the slot shows the
        // cover while the thumbnail loads and keeps it if the load fails.
        RequestOptions requestOptions = new RequestOptions().error(com.welvovel.base.R.mipmap.img_cover2).placeholder(com.welvovel.base.R.mipmap.img_cover2);

        // The item view is passed along with the target ImageView, and the thumbnail URL comes
        // straight from the entry.
        ImageLoader.instance.loadImageFromView(holder.itemView, data.getVod_pic_thumb(), holder.getImageView(), requestOptions);
        holder.getNameView().setText(data.getVod_name());
    }

    protected MyBannerAdapter() {
        super(null);
    }

    /**
     * This is a non-static inner class, so each holder keeps a reference to its adapter.
     */
    public final class BannerAdHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;
        private final TextView nameView;
        private final FrameLayout adContainer;

        /**
         * Each view is found once per holder rather than on every bind. A cast throws
         * ClassCastException if the layout puts a different view type under one of these ids.
         */
        public BannerAdHolder(View view) {
            super(view);
            View imgView = view.findViewById(R.id.img);
            this.imageView = (ImageView) imgView;
            View nameTextView = view.findViewById(R.id.tv_name);
            this.nameView = (TextView) nameTextView;
            View containerView = view.findViewById(R.id.express_ad_container);
            this.adContainer = (FrameLayout) containerView;
        }

        public final ImageView getImageView() {
            return this.imageView;
        }

        public final TextView getNameView() {
            return this.nameView;
        }

        public final FrameLayout getAdContainer() {
            return this.adContainer;
        }
    }
}
