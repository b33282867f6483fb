/*
 * Renders the home banner row: bindBanner gives the holder's Banner carousel a MyAdapter over the
 * item's BannerDTO list, shows the first entry's name as the title, and routes taps through
 * onBannerClick by jump type. MyAdapter draws each page either as a cover image loaded through
 * ImageLoader or as an ad container, depending on the entry's vod id. The nullable Activity passed
 * to the constructor is shared by the click handler and every adapter built here, and the two
 * Intent-based routes only start an activity when it is non-null.
 */
package cn.melnoto.main.page.main.home.viewbinder;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.talroro.VideoLauncher;
import cn.melnoto.main.R;
import cn.melnoto.main.page.main.home.banner.HomeBannerBean;
import cn.melnoto.main.page.main.user.ExemptionActivity;

import com.bumptech.glide.request.RequestOptions;
import com.drakeet.multitype.ItemViewBinder;
import com.welvovel.base.bean.HomeDataBean;
import com.welvovel.base.util.ImageLoader;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.util.BannerUtils;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BannerViewBinder extends ItemViewBinder {
    @Nullable
    private BannerViewBinder.ViewHolder lastHolder;
    @Nullable
    private Activity activity;

    /**
     * The activity may be null; it is stored as given and handed to each MyAdapter and to the
     * Intent routes in onBannerClick.
     */
    public BannerViewBinder(@Nullable Activity activity) {
        this.activity = activity;
    }

    @Nullable
    public final Activity getActivity() {
        return activity;
    }

    @NotNull
    public BannerViewBinder.ViewHolder createViewHolder(@NotNull LayoutInflater inflater, @NotNull ViewGroup parent) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Inflating with attachToRoot false lets RecyclerView attach the view itself, while parent
        // still supplies the layout params.
        View view = inflater.inflate(R.layout.B, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "inflater.inflate(R.layou…me_banner, parent, false)");
        return new BannerViewBinder.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object o) {
        // Unchecked casts: this binder must only receive HomeBannerBean items, otherwise a
        // ClassCastException is thrown.
        bindBanner((ViewHolder) holder, (HomeBannerBean) o);
    }

    /**
     * Routes a banner tap by vod_jump_type. 0 opens the short video for vod_id, passed as a
     * decimal string (123 becomes "123"). 1 opens ExemptionActivity with the entry's name as
     * "stringTitle" and its jump URL as "url". 2 hands the jump URL to whatever app handles
     * ACTION_VIEW. Any other value does nothing, and position is not used.
     */
    private static final void onBannerClick(BannerViewBinder binder, HomeDataBean.BannerDTO dto, int position) {
        Intrinsics.checkNotNullParameter(binder, "this$0");
        if (dto.getVod_jump_type() == 0) {
            VideoLauncher.instance.checkShortVideo(String.valueOf(dto.getVod_id()));
        } else if (dto.getVod_jump_type() == 1) {
            Intent intent = new Intent(binder.activity, ExemptionActivity.class);
            intent.putExtra("stringTitle", dto.getVod_name());
            intent.putExtra("url", dto.getVod_jumpurl());

            Activity activity = binder.activity;
            // Without an activity the Intent is built but never started.
            if (activity != null) {
                activity.startActivity(intent);
            }
        } else if (dto.getVod_jump_type() == 2) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(dto.getVod_jumpurl()));

            Activity activity = binder.activity;
            if (activity != null) {
                activity.startActivity(intent);
            }
        }

    }


    /**
     * Configures the carousel unless the banner list is non-null and empty. An empty list leaves a
     * recycled holder with whatever adapter and title it had before.
     */
    public void bindBanner(@NotNull BannerViewBinder.ViewHolder holder, @NotNull HomeBannerBean item) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(item, "item");
        this.lastHolder = holder;
        // A null list still enters this branch: the adapter is set to null and the title is
        // cleared. Only an empty non-null list skips it.
        if (!(item.getBanner() != null && item.getBanner().isEmpty())) {
            holder.getBanner().setAdapter(item.getBanner() != null ? new BannerViewBinder.MyAdapter(this.activity, item.getBanner()) : null);
            TextView titleView = holder.getTitle();
            CharSequence title = null;
            if (item.getBanner() != null) {
                // The guard above rules out an empty non-null list, so get(0) always has an
                // element. For [A, B, C] the title shows A's name, and it does not follow page
                // changes because PageListener's callbacks are empty.
                HomeDataBean.BannerDTO first = item.getBanner().get(0);
                if (first != null) {
                    title = first.getVod_name();
                }
            }
            titleView.setText(title);
            // Pages advance every 4000 ms, that is, every four seconds.
            holder.getBanner().setLoopTime(4000L);
            holder.getBanner().setBannerGalleryEffect(10, 10, 1.0F);
            Banner<HomeDataBean.BannerDTO, MyAdapter> banner = holder.getBanner();
            // The lambda captures this binder so the static handler can reach the activity; the
            // library passes the tapped BannerDTO in directly.
            banner.setOnBannerListener((dto, position) -> onBannerClick(this, dto, position));
            holder.getBanner().addOnPageChangeListener(new PageListener());

        }
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull LayoutInflater inflater, @NotNull ViewGroup group) {
        return createViewHolder(inflater, group);
    }

    /**
     * Carousel adapter over the BannerDTO list. The library calls onCreateHolder and onBindView,
     * which forward to the typed createHolder and bindItem.
     */
    public static final class MyAdapter extends BannerAdapter<HomeDataBean.BannerDTO, BannerViewBinder.MyAdapter.BannerAdHolder> {
        @Nullable
        private Activity activity;

        public MyAdapter(Activity activity, @NotNull List<HomeDataBean.BannerDTO> data) {
            super(data);
            Intrinsics.checkNotNullParameter(data, "data");
            this.activity = activity;
        }

        @Nullable
        public final Activity getActivity() {
            return this.activity;
        }

        @NotNull
        public BannerViewBinder.MyAdapter.BannerAdHolder createHolder(@Nullable ViewGroup parent, int viewType) {
            // parent must be non-null; checkNotNull throws a NullPointerException otherwise.
            Intrinsics.checkNotNull(parent);
            View view = BannerUtils.getView(parent, R.layout.aq);
            Intrinsics.checkNotNullExpressionValue(view, "getView(parent!!, R.layout.item_banner)");
            return new BannerViewBinder.MyAdapter.BannerAdHolder(view);
        }


        /**
         * Shows exactly one of two children: the ad container for ad slots, or the cover image for
         * everything else. A null dto counts as a non-ad entry and then fails at checkNotNull
         * before any image load.
         */
        public void bindItem(@NotNull BannerViewBinder.MyAdapter.BannerAdHolder holder, @Nullable HomeDataBean.BannerDTO dto, int position, int total) {
            Intrinsics.checkNotNullParameter(holder, "holder");
            // A zero vod id marks an ad slot.
            boolean showAd;
            if (dto != null && dto.getVod_id() == 0) {
                showAd = true;
            } else {
                showAd = false;
            }

            if (showAd) {
                holder.getImage().setVisibility(View.GONE);
                holder.getAdContainer().setVisibility(View.VISIBLE);
                // Ad-slot holders are marked non-recyclable, so RecyclerView does not reuse this
                // view for another page.
                holder.setIsRecyclable(false);

            } else {
                // Visibility is set in both branches, so each page shows exactly one child
                // whatever the layout's defaults are.
                holder.getImage().setVisibility(View.VISIBLE);
                holder.getAdContainer().setVisibility(View.GONE);

                // The same mipmap serves as the error image and the loading placeholder, so a
                // failed load looks like one still in progress.
                RequestOptions error = (RequestOptions) new RequestOptions().error(com.welvovel.base.R.mipmap.e);
                RequestOptions options = (RequestOptions) error.placeholder(com.welvovel.base.R.mipmap.e);
                Intrinsics.checkNotNullExpressionValue(options, "RequestOptions().error(c…base.R.mipmap.img_cover2)");

                Intrinsics.checkNotNull(dto);
                // Loads the thumbnail URL vod_pic_thumb, not the full picture, into the image view
                // with those options.
                ImageLoader.instance.loadImageFromView(holder.itemView,
                        dto.getVod_pic_thumb(),
                        holder.getImage(),
                        options);
            }
        }

        @Override
        public void onBindView(BannerAdHolder holder, HomeDataBean.BannerDTO data, int position, int size) {
            bindItem((BannerAdHolder) holder, (HomeDataBean.BannerDTO) data, position, size);
        }

        @Override
        public BannerAdHolder onCreateHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public static final class BannerAdHolder extends RecyclerView.ViewHolder {
            private final ImageView image;
            private final FrameLayout adContainer;

            /**
             * Both lookups go through checkNotNullExpressionValue, so a layout lacking either id
             * fails at construction rather than on first use.
             */
            public BannerAdHolder(@NotNull View view) {
                super(view);
                Intrinsics.checkNotNullParameter(view, "view");
                View child = view.findViewById(R.id.ab);
                Intrinsics.checkNotNullExpressionValue(child, "view.findViewById(R.id.img)");
                this.image = (ImageView) child;
                child = view.findViewById(R.id.T);
                Intrinsics.checkNotNullExpressionValue(child, "view.findViewById(R.id.express_ad_container)");
                this.adContainer = (FrameLayout) child;
            }

            public final ImageView getImage() {
                return this.image;
            }

            public final FrameLayout getAdContainer() {
                return this.adContainer;
            }
        }
    }

    /**
     * Holder for the banner row: the Banner at id i and the title TextView at id k. Unlike
     * BannerAdHolder, these lookups are not null-checked.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder {
        @NotNull
        private final Banner<HomeDataBean.BannerDTO, MyAdapter> banner;
        @NotNull
        private final TextView title;

        public ViewHolder(@NotNull View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            this.banner = (Banner) this.itemView.findViewById(R.id.i);
            this.title = (TextView) this.itemView.findViewById(R.id.k);
        }

        @NotNull
        public final Banner<HomeDataBean.BannerDTO, MyAdapter> getBanner() {
            return this.banner;
        }

        @NotNull
        public final TextView getTitle() {
            return this.title;
        }
    }
}
