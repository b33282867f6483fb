/*
 * Loads a banner ad into a caller's container in two size variants, which differ only in how the
 * height is computed and typed before it goes to the ad view as local extras. Each call hides the
 * container, adds a new ATBannerView for the placement id, starts loading and then attaches a
 * listener. The listener shows the container on load and hides it on load or auto-refresh failure.
 * A close callback removes the banner from its parent but leaves the container's visibility as it
 * was. Calling either method again adds another banner view to the same container.
 */
package com.welvovel.base.ads

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.anythink.banner.api.ATBannerListener
import com.anythink.banner.api.ATBannerView
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError

object BannerLoader {
    @JvmStatic
    fun loadBanner(mContext: Context, view: ViewGroup, adId: String) {
        // Hidden until onBannerLoaded fires, so a failed or pending load takes no space in the
        // layout.
        view.visibility = View.GONE
        val banner = ATBannerView(mContext)
        banner.setPlacementId(adId)
        val width = mContext.resources.displayMetrics.widthPixels
        // Float division by 6.4: a 1080-pixel width gives 168.75f, which is stored as a Float
        // under key_height.
        val height = width / 6.4f
        val localMap: MutableMap<String, Any> = HashMap()
        localMap["key_width"] = width
        localMap["key_height"] = height
        banner.setLocalExtra(localMap)
        view.addView(banner)
        banner.loadAd()
        banner.setBannerAdListener(object :ATBannerListener{
            override fun onBannerLoaded() {
                view.visibility = View.VISIBLE
            }

            override fun onBannerFailed(adError: AdError?) {
                view.visibility = View.GONE
            }

            override fun onBannerClicked(adInfo: ATAdInfo?) {
            }

            override fun onBannerShow(adInfo: ATAdInfo?) {
            }

            override fun onBannerClose(adInfo: ATAdInfo?) {
                if (banner.parent != null) {
                    val parent = banner.parent as ViewGroup
                    parent.removeView(banner)
                }
            }

            override fun onBannerAutoRefreshed(adInfo: ATAdInfo?) {
            }

            override fun onBannerAutoRefreshFail(adError: AdError?) {
                view.visibility = View.GONE
            }

        })
    }
    @JvmStatic
    fun loadBannerFixedHeight(mContext: Context, view: ViewGroup,adId: String) {
        view.visibility = View.GONE
        val banner = ATBannerView(mContext)
        banner.setPlacementId(adId)
        val width = mContext.resources.displayMetrics.widthPixels
        // Integer division truncates: 1080 gives 180, while 1000 gives 166 rather than 166.67.
        val height = width / 6 // 宽高比为6:1
        val localMap: MutableMap<String, Any> = HashMap()
        localMap["key_width"] = width
        // Unlike loadBanner, the height goes into the map as a String such as "180", while the
        // width stays an Int.
        localMap["key_height"] = height.toString()
        banner.setLocalExtra(localMap)
        view.addView(banner)
        banner.loadAd()
        banner.setBannerAdListener(object :ATBannerListener{
            override fun onBannerLoaded() {
                view.visibility = View.VISIBLE
            }

            override fun onBannerFailed(adError: AdError?) {
                view.visibility = View.GONE
            }

            override fun onBannerClicked(adInfo: ATAdInfo?) {
            }

            override fun onBannerShow(adInfo: ATAdInfo?) {
            }

            override fun onBannerClose(adInfo: ATAdInfo?) {
                if (banner.parent != null) {
                    val parent = banner.parent as ViewGroup
                    parent.removeView(banner)
                }
            }

            override fun onBannerAutoRefreshed(adInfo: ATAdInfo?) {
            }

            override fun onBannerAutoRefreshFail(adError: AdError?) {
                view.visibility = View.GONE
            }

        })
    }
}
