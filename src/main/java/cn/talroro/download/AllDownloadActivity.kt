/*
 * Shows the My Downloads screen as two tabs, one for downloading and one for downloaded, each a
 * fragment paged by a ViewPager that the TabLayout mirrors. When AppState reports the user as
 * logged out, it loads an interstitial after a delay and places a fresh banner on each resume. A
 * broadcast receiver registered in initView listens for the "acton_refresh" action and asks the
 * view model to reload finished tasks. onDestroy unregisters that receiver, so initView must
 * already have registered it for that call to succeed.
 */
package cn.talroro.download

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import cn.talroro.R
import com.anythink.banner.api.ATBannerListener
import com.anythink.banner.api.ATBannerView
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATNetworkConfirmInfo
import com.anythink.core.api.AdError
import com.anythink.interstitial.api.ATInterstitial
import com.anythink.interstitial.api.ATInterstitialExListener
import com.google.android.material.tabs.TabLayout
import com.welvovel.base.AppState
import com.welvovel.base.ui.BaseVmActivity
import com.welvovel.base.util.ActivityTracker
import com.welvovel.base.view.wiget.CommonTabAdapter
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AllDownloadActivity : BaseVmActivity<AllDownloadViewModel>() {



    private lateinit var downloadingFragment: DownloadingFragment
    private lateinit var downloadedFragment: DownloadedFragment


    /**
     * Titles pair with the fragment list built in initView by index: "下载中" (downloading) labels
     * index 0 and "已下载" (downloaded) labels index 1, so reordering one list means reordering the
     * other.
     */
    private val tabTitles = arrayOf("下载中","已下载")


    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, AllDownloadActivity::class.java))
        }

        /** Opens My Downloads, whose interstitial then loads as for any visit while logged out. */
        fun triggerInterstitial(context: Context) {
            startActivity(context)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.a
    }

    override fun getLightMode(): Boolean {
        return true
    }

    override fun initView() {
        if(AppState.instance.isLoggedOut){
            // The coroutine runs on GlobalScope and is not bound to this activity's lifecycle,
            // which is why the load listener checks with ActivityTracker that this activity is
            // still open before showing anything.
            GlobalScope.launch {
                // delay takes milliseconds, so a lastTime of 3000 holds the interstitial load back
                // by three seconds after the view is built.
                delay(AppState.instance.lastTime)
                this@AllDownloadActivity.loadInterstitial()
            }
        }

        setHeadTitleColor(R.color.c)
        setHeadTitle("我的下载")
        setBackVisible(true)
        setBackIsWhite(false)


        val fragments = ArrayList<Fragment>()
        downloadingFragment = DownloadingFragment()
        downloadedFragment  = DownloadedFragment()
        fragments.add(downloadingFragment)
        fragments.add(downloadedFragment)

        // The adapter receives the fragments and titles in the same order, which is how each tab
        // gets its label.
        val pagerAdapter = CommonTabAdapter(supportFragmentManager, fragments, tabTitles)
        this@AllDownloadActivity.findViewById<ViewPager>(R.id.aK).adapter = pagerAdapter
        // Binding the TabLayout to the ViewPager creates one tab per adapter page and keeps tab
        // selection and swiping in step.
        this@AllDownloadActivity.findViewById<TabLayout>(R.id.aO).setupWithViewPager(this@AllDownloadActivity.findViewById(R.id.aK))

        // The action string here must match both the check in onReceive and whatever sends the
        // broadcast, or reloads never happen.
        val intentFilter = IntentFilter("acton_refresh")
        registerReceiver(refreshReceiver, intentFilter)

    }

    override fun initData() {
    }

    override fun viewModelClass() = AllDownloadViewModel::class.java

    /**
     * Readable from outside but written only by loadInterstitial, which replaces it with a new
     * instance on each call.
     */
    var interstitialAd: ATInterstitial? = null
        private set

    private fun loadInterstitial(){
        interstitialAd = ATInterstitial(this, "your_interstitial_placement_id")
        interstitialAd?.load()
        interstitialAd?.setAdListener(object : ATInterstitialExListener {
            override fun onInterstitialAdLoaded() {
                // The ad is shown only when it reports ready and this activity is still open; a
                // load callback without a ready ad starts another load, which ends in this
                // callback again.
                if (interstitialAd != null && interstitialAd!!.isAdReady) {

                    if(ActivityTracker.getInstance().isActivityOpen(AllDownloadActivity::class.java)){
                        interstitialAd?.show(this@AllDownloadActivity)
                    }


                }else{
                    interstitialAd?.load()
                }
            }

            override fun onInterstitialAdLoadFail(adError: AdError?) {
            }

            override fun onInterstitialAdClicked(entity: ATAdInfo?) {
            }

            override fun onInterstitialAdShow(entity: ATAdInfo?) {
            }

            override fun onInterstitialAdClose(entity: ATAdInfo?) {
            }

            override fun onInterstitialAdVideoStart(entity: ATAdInfo?) {
            }

            override fun onInterstitialAdVideoEnd(entity: ATAdInfo?) {
            }

            override fun onInterstitialAdVideoError(adError: AdError?) {
            }

            override fun onDeeplinkCallback(entity: ATAdInfo?, isSuccess: Boolean) {
            }

            override fun onDownloadConfirm(
                activity: Context?,
                entity: ATAdInfo?,
                atNetworkConfirmInfo: ATNetworkConfirmInfo?
            ) {
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // The receiver is unregistered and the view model released only when hasViewModel()
        // returns true.
        if(hasViewModel()){
            unregisterReceiver(refreshReceiver)
            mViewModel.release()
        }
    }


    override fun onResume() {
        super.onResume()
        // This runs on every resume, so each return to the screen puts a new banner view in place
        // of the last one.
        if(AppState.instance.isLoggedOut){
            showBannerAd()
        }
    }

    /**
     * Keeps a reference to the banner it was created for, so the close callback removes exactly
     * that view from whatever parent holds it; the other callbacks do nothing.
     */
    private class BannerCloseListener(  private val banner:ATBannerView) : ATBannerListener {
        override fun onBannerAutoRefreshed(entity: ATAdInfo?) {

        }

        override fun onBannerAutoRefreshFail(adError: AdError?) {

        }

        override fun onBannerLoaded() {

        }

        override fun onBannerFailed(adError: AdError?) {

        }

        override fun onBannerClicked(entity: ATAdInfo?) {

        }

        override fun onBannerShow(entity: ATAdInfo?) {

        }

        override fun onBannerClose(entity: ATAdInfo?) {
            // 这里要做的就是把 banner 移除即可

            if (banner.parent != null) {
                (banner.parent as ViewGroup).removeView(banner)
            }
        }
    }

    private fun showBannerAd(){
        // 初始化Banner广告, 设置广告位
        val banner = ATBannerView(this)
        // 设置广告位 ID
        banner.setPlacementId("your_banner_placement_id")

        // The banner spans the full screen width in pixels, for example 1080 on a 1080-pixel-wide
        // display, while its height wraps the ad content.
        val screenWidth = resources.displayMetrics.widthPixels

        val layoutParams = FrameLayout.LayoutParams(screenWidth, FrameLayout.LayoutParams.WRAP_CONTENT)

        banner.layoutParams = layoutParams

        //添加到界面布局
        this@AllDownloadActivity.findViewById<FrameLayout>(R.id.a).run {
            (getChildAt(0) as? ATBannerView)?.destroy()
            removeAllViews()
            addView(banner)
        }
        //加载 banner 广告
        banner.loadAd()
        banner.setBannerAdListener(BannerCloseListener(banner))
    }

    private val refreshReceiver = object : BroadcastReceiver(){
        override fun onReceive(context: Context, intent: Intent) {
            // The filter already limits delivery to this action; the check keeps any other action
            // from triggering a reload.
            if(intent.action == "acton_refresh"){
                mViewModel.loadDoneTasks()
            }
        }

    }


}
