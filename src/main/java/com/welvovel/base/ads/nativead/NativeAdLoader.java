/*
 * Loads a native ad for a placement and renders it into an ATNativeView supplied by the caller.
 * loadAd creates the ATNative once, with a listener that calls renderAd when an ad loads, then
 * passes screen-based size hints and requests an ad. renderAd destroys the previous NativeAd and
 * swaps in the new one. It lays the ad out either as a template or self-rendered into the media
 * view. The container and media view from the first render are kept in fields and reused on later
 * renders.
 */
package com.welvovel.base.ads.nativead;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeDislikeListener;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.api.ATNativeView;
import com.anythink.nativead.api.NativeAd;

import java.util.HashMap;
import java.util.Map;

public class NativeAdLoader {
    private ATNative  atNative;

    private NativeAd nativeAd;
    ATNativeAdView adView;
    View mediaView;

    private void renderAd(final Context context, ATNativeView atNativeView, View adView, String placeID){
        // 进入场景
        ATNative.entryAdScenario(placeID, "your scenarioID");
        if (atNative==null) {
            return;
        }
        if (!atNative.checkAdStatus().isReady()) {
            return;
        }
        // Only the first views passed in are stored, so later renders still use those views.
        if(this.adView==null){
            this.adView=atNativeView;
        }
        if(mediaView==null){
            mediaView=adView;
        }

        NativeAd nativeAd = atNative.getNativeAd();
        if (nativeAd == null) {
            return;
        }
        // The ad already shown is destroyed before it is replaced, so only one NativeAd is held at
        // a time.
        if(this.nativeAd!=null){
            this.nativeAd.destory();
        }
        this.nativeAd=nativeAd;

        nativeAd.setNativeEventListener(new ATNativeEventListener() {
            @Override
            public void onAdImpressed(ATNativeAdView view, ATAdInfo entity) {
                // view 广告展示的View
                // 广告展示回调
            }

            @Override
            public void onAdClicked(ATNativeAdView view, ATAdInfo entity) {
                // view 广告展示的View
                // 广告点击回调
            }

            @Override
            public void onAdVideoStart(ATNativeAdView nativeAdView) {
                // 广告视频开始播放
            }

            @Override
            public void onAdVideoProgress(ATNativeAdView nativeAdView, int progress) {
                // 广告播放进度
            }

            @Override
            public void onAdVideoEnd(ATNativeAdView nativeAdView) {
                // 广告播放结束
            }
        });

        nativeAd.setDislikeCallbackListener(new ATNativeDislikeListener() {
            @Override
            public void onAdCloseButtonClick(ATNativeAdView view, ATAdInfo info) {
                // view 广告展示的View
                // info 广告详情，包括广告来源等信息
                // 广告关闭
                adView.setVisibility(View.GONE);
                // Closing hides the media view and container passed to this call. It then destroys
                // whatever ad the field holds at click time, which may be newer than the ad that
                // was closed.
                atNativeView.setVisibility(View.GONE);
                if (NativeAdLoader.this.nativeAd != null) {
                    NativeAdLoader.this.nativeAd.destory();
                }
            }
        });

        ATNativePrepareInfo playerConfig = null;

        // Self-rendered ads fill the media view through SelfRenderViewUtil and get a prepare info
        // object. Express (template) ads hide the media view and render with no custom view.
        if(!nativeAd.isNativeExpress()){
            playerConfig = new ATNativePrepareInfo();
            /***** 如果是非模板渲染的视频广告，开发者应该在这里对视频播放的一些属性进行设置 *****/
            mediaView.setVisibility(View.VISIBLE);
            SelfRenderViewUtil.bindSelfRenderView(context,nativeAd.getAdMaterial(), mediaView, playerConfig);
            nativeAd.renderAdContainer(this.adView, mediaView);

        }else{
            mediaView.setVisibility(View.GONE);
            nativeAd.renderAdContainer(this.adView, null);
        }
        // prepare runs after renderAdContainer in both branches; playerConfig stays null for
        // express ads.
        nativeAd.prepare(this.adView, playerConfig);
    }

    private boolean isAdReady() {
        return atNative.checkAdStatus().isReady();
    }

    public void loadAd(Context activity, Context context, ATNativeView atNativeView, View adView, String placeID, int width,int height) {
        if(atNative==null) {
            // The listener captures the views and placeID of the first call, so later loadAd calls
            // with other views still render into the first ones.
            atNative = new ATNative(context, placeID, new ATNativeNetworkListener() {
                @Override
                public void onNativeAdLoaded() {
                    if (isAdReady()) {
                        renderAd(context, atNativeView, adView, placeID);
                        atNativeView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onNativeAdLoadFail(AdError adError) {
                    // load失败的回调
                }
            });
        }
        //取得屏幕宽度像素数，即最大宽度
        int pxWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Keeps the width:height ratio at full screen width: a 1080-px screen with 16 by 9 gives
        // 1080*9/16 = 607. A width of 0 throws ArithmeticException.
        int pxHeight = pxWidth*height/width;
        Map<String,Object> networkLocalMap = new HashMap<>();
        //当前TTNative广告初始化时设置的自适应宽度
        networkLocalMap.put("key_width", pxWidth-60);
        //当前TTNative广告初始化时设置的自适应高度，为0表示高度是根据广告图片宽度和广告图片高度的比率缩放的
        networkLocalMap.put("key_height", pxHeight);
        //期望的广告图片高度值，单位为dp。
        networkLocalMap.put("tt_image_height", 0);
        networkLocalMap.put("gdtad_height", ViewGroup.LayoutParams.WRAP_CONTENT);

        // 传递本地参数
        atNative.setLocalExtra(networkLocalMap);
        // 发起广告请求
        atNative.makeAdRequest();

    }
}
