/*
 * Supplies pages to a zhpan banner. Ordinary entries show a thumbnail and a name, while an entry
 * whose vod_name is "banner_ad" becomes a native ad slot. getViewType reads the constructor's list
 * to pick the kind, getLayoutId maps the kind to a layout, and bindData either fills the page or,
 * for the ad slot, may start loadNativeAd. The load callback calls renderNativeAd, which swaps in
 * the new NativeAd, attaches listeners and renders into the requesting holder's view. The
 * atNative, nativeAd, adView and containerView fields are shared by every ad slot this adapter
 * binds.
 */
package cn.melnoto.main.page.main.home;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.melnoto.main.R;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeDislikeListener;
import com.anythink.nativead.api.ATNativeEventExListener;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.api.ATNativeView;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.nativead.api.NativeAd;
import com.bumptech.glide.request.RequestOptions;
import com.welvovel.base.AppState;
import com.welvovel.base.bean.HomeDataBean;
import com.welvovel.base.util.ImageLoader;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public final class HomeBannerAdapter extends BaseBannerAdapter<HomeDataBean.BannerDTO> {

    public final Context getContext() {
        return this.context;
    }

    private final Context context;
    /**
     * Each loadNativeAd call overwrites this field, so renderNativeAd always reads whichever
     * request was created last.
     */
    private ATNative atNative;
    private NativeAd nativeAd;
    private ATNativeAdView adView;
    private View containerView;
    /**
     * getViewType indexes this list by page position, so it has to match the data the banner
     * shows. A position past its end throws IndexOutOfBoundsException.
     */
    private final ArrayList<HomeDataBean.BannerDTO> items;

    public HomeBannerAdapter(Context context, ArrayList<HomeDataBean.BannerDTO> list) {
        this.context = context;
        this.items = list;
    }

    /**
     * 创建具体的ItemView
     *
     * @param viewType position返回的类型
     * @return 对应的布局ID
     */
    @Override
    public int getLayoutId(int viewType) {
        // View type 1 is the ad slot and must match the value getViewType returns for ad items.
        if (viewType == 1) {
            return R.layout.item_banner_ad;
        } else {
            return R.layout.item_banner;
        }
    }

    /**
     * 具体的ItemView展示
     */
    @Override
    protected void bindData(BaseViewHolder<HomeDataBean.BannerDTO> holder, HomeDataBean.BannerDTO data, int position, int size) {
        if (holder != null) {
            // Type 1 marks an ad page; any other value gets the normal image-and-name binding.
            if (getViewType(position) == 1) {
                ATNativeView nativeAdView = (ATNativeView) holder.findViewById(R.id.native_ad_view);
                View nativeAdViewContent = holder.findViewById(R.id.native_ad_view);
                ConstraintLayout clZw = (ConstraintLayout) holder.findViewById(R.id.cl_zw);
                // An ad is only requested while AppState reports logged out. Otherwise the ad
                // layout stays as it was inflated.
                if (AppState.instance.isLoggedOut()) {
                    // Every bind of an ad page starts a new request and replaces atNative.
                    loadNativeAd(nativeAdView, nativeAdViewContent, "YOUR_PLACEMENT_ID", clZw);
                }
            } else {
                ImageView imageView = (ImageView) holder.findViewById(R.id.img);
                TextView nameView = (TextView) holder.findViewById(R.id.tv_name);
                RequestOptions requestOptions = new RequestOptions().error(com.welvovel.base.R.mipmap.img_cover2).placeholder(com.welvovel.base.R.mipmap.img_cover2);
                ImageLoader imageLoader = ImageLoader.instance;
                View view = holder.itemView;
                // A null entry passes a null URL to the loader and a null name to the TextView.
                imageLoader.loadImageFromView(view, data != null ? data.getVod_pic_thumb() : null, imageView, requestOptions);
                nameView.setText(data != null ? data.getVod_name() : null);
            }
        }
    }

    /**
     * 通过这个标识来判断是否是广告
     *
     * @param position 位置
     * @return 广告类型
     */
    @Override
    protected int getViewType(int position) {
        // Objects.equals also accepts a null vod_name, which gives type 0.
        if (Objects.equals(this.items.get(position).getVod_name(), "banner_ad")) {
            return 1;
        } else {
            return 0;
        }
    }

    private void loadNativeAd(ATNativeView nativeAdView, View nativeAdViewContent, String adUnitId, ConstraintLayout clZw) {
        // The failure callback is empty, so a failed load leaves the slot untouched and clZw
        // visible. A successful load renders into the same views that were captured for this
        // request.
        atNative = new ATNative(context, adUnitId, (ATNativeNetworkListener) new ATNativeNetworkListener() {
            @Override
            public void onNativeAdLoadFail(AdError adError) {

            }

            @Override
            public void onNativeAdLoaded() {
                renderNativeAd(nativeAdView, nativeAdViewContent, adUnitId, clZw);
            }
        });
        Map<String, Object> localParams = new HashMap<>();
        // The requested size is square: height is width divided by one, so a 1080-pixel-wide
        // screen sends "1080" for both keys. Both values are passed as strings.
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = width / 1;
        localParams.put("key_width", String.valueOf(width));
        localParams.put("key_height", String.valueOf(height));
        if (atNative != null) {
            atNative.setLocalExtra(localParams);
        }
        if (atNative != null) {
            atNative.makeAdRequest();
        }
    }

    private void renderNativeAd(ATNativeView nativeAdView, View nativeAdViewContent, String adUnitId, ConstraintLayout clZw) {
        // scenario 为广告场景ID用于区分广告场景，由用户自定义ID
        ATNative.entryAdScenario(adUnitId, "your scenarioID");

        if (atNative == null) return;
        // 判断广告是否准备好
        ATAdStatusInfo statusInfo = atNative != null ? atNative.checkAdStatus() : null;
        // Returns without touching any view when the ad reports it is not ready. A null status is
        // treated as ready.
        if (statusInfo != null && !statusInfo.isReady()) return;
        // The ad renders into the holder that asked for it.
        adView = (ATNativeAdView) nativeAdView;
        containerView = nativeAdViewContent;

        NativeAd newAd = atNative != null ? (NativeAd) atNative.getNativeAd() : null;
        // Only a newly fetched ad replaces the current one. The old one is released with destory
        // first, so at most one NativeAd is held.
        if (newAd != null) {
            if (nativeAd != null) {
                if (nativeAd != null) {
                    nativeAd.destory();
                }
            }
            nativeAd = newAd;

            // Close-button clicks are received but do nothing, so the ad stays on screen.
            if (nativeAd != null)
                nativeAd.setDislikeCallbackListener((ATNativeDislikeListener) new ATNativeDislikeListener() {
                    @Override
                    public void onAdCloseButtonClick(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {

                    }
                });
            if (nativeAd != null) {
                // Deeplink, video, impression and click events are all received and ignored.
                nativeAd.setNativeEventListener((ATNativeEventListener) new ATNativeEventExListener() {

                    @Override
                    public void onDeeplinkCallback(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo, boolean isSuccess) {

                    }

                    @Override
                    public void onAdVideoStart(ATNativeAdView atNativeAdView) {
                    }

                    @Override
                    public void onAdVideoEnd(ATNativeAdView atNativeAdView) {
                    }

                    @Override
                    public void onAdVideoProgress(ATNativeAdView atNativeAdView, int progress) {

                    }

                    @Override
                    public void onAdImpressed(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {

                    }

                    @Override
                    public void onAdClicked(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {

                    }
                });
            }

            // True when there is no ad or the ad is express. For example, a self-rendering ad
            // gives isNativeExpress() false, so the value here is false.
            boolean isNativeExpress = !(nativeAd != null && !nativeAd.isNativeExpress());

            // Prepare info is only built for self-rendering ads; express ads are prepared with
            // null.
            ATNativePrepareInfo nativePrepareInfo = isNativeExpress ? null : new ATNativePrepareInfo();

            // An express ad draws itself into adView, and the clZw layout is then hidden so it no
            // longer covers the ad.
            if (isNativeExpress) {
                if (nativeAd != null) {
                    nativeAd.renderAdContainer(adView, null);
                }
                clZw.setVisibility(View.GONE);
            }
            // prepare runs for both kinds of ad, after any express rendering above.
            if (nativeAd != null) {
                nativeAd.prepare(adView, nativePrepareInfo);
            }
        }
    }

}
