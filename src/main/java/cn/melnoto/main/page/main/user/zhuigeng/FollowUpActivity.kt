/*
 * Hosts the follow-up list screen. It sets the title and back button, adds FollowUpFragment into
 * container B, and wires the edit button to FollowUpViewModel, whose editMode it observes to
 * switch the button's label. When AppState reports a logged-out user, it also builds a banner on
 * every resume. In the same state it waits a delay taken from AppState, then loads an interstitial
 * and shows it once loaded, but only if this activity is still open.
 */
package cn.melnoto.main.page.main.user.zhuigeng

import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import cn.melnoto.main.R
import com.anythink.banner.api.ATBannerView
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATNetworkConfirmInfo
import com.anythink.core.api.AdError
import com.anythink.interstitial.api.ATInterstitial
import com.anythink.interstitial.api.ATInterstitialExListener
import com.welvovel.base.AppState
import com.welvovel.base.ui.BaseVmActivity
import com.welvovel.base.util.ActivityTracker
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FollowUpActivity : BaseVmActivity<FollowUpViewModel>() {

    override fun getLayoutId() = R.layout.g
    override fun getLightMode() = true

    /**
     * Assigned only by loadInterstitial, so it stays null unless the logged-out branch of initView
     * has run.
     */
    var interstitial: ATInterstitial? = null
        private set

    override fun initView() {

        // Interstitial ads are requested only in the logged-out state; getLastTime() is passed to
        // delay, which counts milliseconds.
        if (AppState.instance.isLoggedOut()){
            GlobalScope.launch {
                delay(AppState.instance.getLastTime())
                // 延时后再加载
                loadInterstitial()
            }
        }

        findViewById<TextView>(R.id.dz).text = "我的追更"
        findViewById<ImageView>(R.id.ak).setOnClickListener { finish() }

        // Passing force = false makes setEditMode flip the current edit state, so this one
        // button both enters and leaves edit mode.
        findViewById<TextView>(R.id.cE).setOnClickListener {
            mViewModel.setEditMode(
                enabled = false,
                force = false
            )
        }

        supportFragmentManager.beginTransaction()
            .add(R.id.B, FollowUpFragment())
            .commit()
    }


    /**
     * Runs on every resume, so while logged out a new banner is built each time the screen comes
     * back to the foreground.
     */
    override fun onResume() {
        super.onResume()
        if (AppState.instance.isLoggedOut()) {
            showBanner()
        }
    }

    private fun loadInterstitial() {
        // Each call creates a fresh ATInterstitial and replaces the one held in interstitial; the
        // listener below reads that field, so it acts on whichever instance is current.
        interstitial = ATInterstitial(this, "YOUR_INTERSTITIAL_PLACEMENT_ID")

        interstitial?.load()

        interstitial?.setAdListener(object : ATInterstitialExListener {
            override fun onInterstitialAdLoaded() {
                // Showing needs both a ready ad and ActivityTracker reporting this activity open.
                // A ready ad with the activity closed leads to nothing, and an ad that is not
                // ready starts another load.
                if (interstitial?.isAdReady == true) {
                    if (ActivityTracker.getInstance().isActivityOpen(FollowUpActivity::class.java)) {
                        interstitial?.show(this@FollowUpActivity)
                    }
                }else{
                    interstitial?.load()
                }
            }

            override fun onInterstitialAdLoadFail(adError: AdError) {
            }

            override fun onInterstitialAdClicked(entity: ATAdInfo) {
            }

            override fun onInterstitialAdShow(entity: ATAdInfo) {
            }

            override fun onInterstitialAdClose(entity: ATAdInfo) {
            }

            override fun onInterstitialAdVideoStart(entity: ATAdInfo) {
            }

            override fun onInterstitialAdVideoEnd(entity: ATAdInfo) {
            }

            override fun onInterstitialAdVideoError(adError: AdError) {
            }

            override fun onDeeplinkCallback(entity: ATAdInfo, isSuccess: Boolean) {
            }

            override fun onDownloadConfirm(
                activity: Context,
                adInfo: ATAdInfo,
                adDownloadInfo: ATNetworkConfirmInfo
            ) {
            }
        })
    }


    private fun showBanner() {
        val banner = ATBannerView(this)
        banner.setPlacementId("YOUR_BANNER_PLACEMENT_ID")
        // The banner spans the full screen width in pixels, and its height follows its content.
        val width = resources.displayMetrics.widthPixels // 获取屏幕宽度
        val layoutParams = FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT)
        banner.layoutParams = layoutParams

        // An earlier resume's banner is destroyed and taken out, so one banner shows at a time.
        val adViewContainer = findViewById<FrameLayout>(R.id.c)
        (adViewContainer.getChildAt(0) as? ATBannerView)?.destroy()
        adViewContainer.removeAllViews()
        adViewContainer.addView(banner)
        banner.loadAd()

        // When the user closes the banner, BannerCloseListener removes it from the container
        // again.
        banner.setBannerAdListener(BannerCloseListener(banner))


    }

    override fun initData() {

    }
    override fun viewModelClass() = FollowUpViewModel::class.java

    override fun onActionClick() {

    }

    override fun observe() {
        super.observe()

        // The label reads 取消 while editing and 编辑 otherwise, so it names the action the next tap
        // will take.
        mViewModel.editMode.observe(this) { editing ->
            findViewById<TextView>(R.id.cE).text = if (editing) "取消" else "编辑"
        }

    }
}
