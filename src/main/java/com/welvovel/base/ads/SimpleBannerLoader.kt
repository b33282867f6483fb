/*
 * Loads a banner ad into a container at full screen width, with one sixth of that as its height.
 * The container is shown only after the ad loads and is hidden on load or auto-refresh failure. It
 * sets the same local extras and listener as BannerLoader.loadBannerFixedHeight.
 */
package com.welvovel.base.ads

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.anythink.banner.api.ATBannerListener
import com.anythink.banner.api.ATBannerView
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError

object SimpleBannerLoader {
    @JvmStatic
    fun loadBanner(mContext: Context, view: ViewGroup, adId: String) {
        view.visibility = View.GONE
        val banner = ATBannerView(mContext)
        banner.setPlacementId(adId)
        val width = mContext.resources.displayMetrics.widthPixels
        // Integer division, so 1080 gives 180 and 1000 gives 166; the value goes into the map as a
        // String.
        val height = width / 6
        val localMap: MutableMap<String, Any> = HashMap()
        localMap["key_width"] = width
        localMap["key_height"] = height.toString()
        banner.setLocalExtra(localMap)
        view.addView(banner)
        banner.loadAd()
        banner.setBannerAdListener(object : ATBannerListener {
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
                // On close, only the banner is removed from its parent; the container's visibility
                // is left unchanged.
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
