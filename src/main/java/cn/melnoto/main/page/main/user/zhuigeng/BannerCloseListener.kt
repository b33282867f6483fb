/*
 * Reacts to a banner ad's callbacks, but only to the close event, where it takes that banner out
 * of the ViewGroup holding it; every other event is ignored.
 */
package cn.melnoto.main.page.main.user.zhuigeng

import android.view.ViewGroup
import com.anythink.banner.api.ATBannerListener
import com.anythink.banner.api.ATBannerView
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError

/**
 * Holds the banner it was built for, so the close callback knows which view to remove.
 */
class BannerCloseListener(private val banner: ATBannerView) : ATBannerListener {
    override fun onBannerClose(entity: ATAdInfo) {
        // 广告关闭后将广告视图从父容器移除
        if (banner.parent != null) {
            (banner.parent as ViewGroup).removeView(banner)
        }
    }

    override fun onBannerAutoRefreshed(entity: ATAdInfo) {
    }

    override fun onBannerAutoRefreshFail(error: AdError) {
    }

    override fun onBannerFailed(error: AdError) {
    }

    override fun onBannerClicked(entity: ATAdInfo) {
    }

    override fun onBannerShow(entity: ATAdInfo) {
    }

    override fun onBannerLoaded() {
    }
}
