/*
 * Removes a banner view from its parent when the ad SDK reports the banner closed, and ignores
 * every other banner event.
 */
package cn.melnoto.main.page.collect

import android.view.ViewGroup
import com.anythink.banner.api.ATBannerListener
import com.anythink.banner.api.ATBannerView
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError

/**
 * 横幅广告关闭监听器
 *
 * 专门处理 ATBannerView 的关闭逻辑
 * 当广告关闭时会自动从父容器移除 View
 */
class BannerCloseListener(private val banner: ATBannerView) : ATBannerListener {

    /**
     * 广告关闭时触发
     */
    override fun onBannerClose(info: ATAdInfo?) {
        // A banner that was never attached, or was already removed, has no parent, so it is
        // skipped.
        if (banner.parent != null) {
            (banner.parent as ViewGroup).removeView(banner)
        }
    }

    /**
     * Load, failure, click, show and auto-refresh events all do nothing here.
     */
    override fun onBannerLoaded() {}
    override fun onBannerFailed(error: AdError?) {}
    override fun onBannerClicked(entity: ATAdInfo?) {}
    override fun onBannerShow(entity: ATAdInfo?) {}

    override fun onBannerAutoRefreshed(entity: ATAdInfo?) {}
    override fun onBannerAutoRefreshFail(error: AdError?) {}
}
