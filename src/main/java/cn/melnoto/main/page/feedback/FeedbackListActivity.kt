/*
 * Shows the user's submitted feedback as a paged list with any replies, and for logged-out users
 * adds an interstitial and a banner ad. Pull-to-refresh and load-more set the shared pageIndex and
 * call initData, which asks FeedbackViewModel for that page. The page comes back through
 * listLiveData to observe, which reads pageIndex at that moment to choose between replacing and
 * appending. pageIndex must therefore be set before each request. MyAdapter binds each entry and
 * hides the reply block when there is no reply.
 */
package cn.melnoto.main.page.feedback

import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.melnoto.main.R
import com.anythink.banner.api.ATBannerListener
import com.anythink.banner.api.ATBannerView
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATNetworkConfirmInfo
import com.anythink.core.api.AdError
import com.anythink.interstitial.api.ATInterstitial
import com.anythink.interstitial.api.ATInterstitialExListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvovel.base.AppState
import com.welvovel.base.bean.FeedbackListBean.ListBean
import com.welvovel.base.ui.BaseVmActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

class FeedbackListActivity :
    BaseVmActivity<FeedbackViewModel>() {

    /**
     * The adapter is built over this same list, so observe changes it in place and then calls
     * notifyDataSetChanged.
     */
    private val feedbackList= arrayListOf<ListBean>()
    private val adapter = MyAdapter(feedbackList)
    var pageIndex=1
    /**
     * Set from bean.total only on page-1 responses. Once pageIndex equals it, load-more is
     * switched off; with a total of 3, the footer stops after page 3 arrives.
     */
    private var totalPages=1
    var interstitialAd: ATInterstitial? = null

    override fun getLayoutId(): Int {
        return R.layout.e
    }
    override fun initData(){
        mViewModel.loadFeedbackList(pageIndex)
    }
    override fun initView() {
        setHeadTitle("反馈列表")
        setHeadTitleColor(R.color.l)
        setBackIsWhite(false)
        // Opening the list zeroes message_num in the stored config. When the config is null,
        // nothing is reset.
        val userInfo = AppState.instance.getAppConfig()
        if (userInfo != null) {
            userInfo.message_num = 0
        }
        
        findViewById<SmartRefreshLayout>(R.id.bx).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Advanced before the request so that observe appends the response instead of
                // clearing the list.
                pageIndex++
                initData()
            }
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageIndex=1
                // Re-enabled because observe may have turned load-more off on the last page.
                refreshLayout.setEnableLoadMore(true)
                initData()
            }
        })
        findViewById<RecyclerView>(R.id.bu).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.bu).adapter = adapter
    }
    public override fun observe() {
        super.observe()
        mViewModel.listLiveData.observe(this) { bean ->
            if (bean != null) {
                // Page 1 replaces the content, both on the first load and on a refresh.
                if (pageIndex == 1) {
                    feedbackList.clear()
                    totalPages=bean.total
                }
                // With totalPages 1, the first response already disables load-more.
                if (pageIndex==totalPages){
                    findViewById<SmartRefreshLayout>(R.id.bx).setEnableLoadMore(false)
                }
                feedbackList.addAll(bean.list!!)
                adapter.notifyDataSetChanged()
                // Both finish calls run on every response, so whichever indicator is active stops.
                findViewById<SmartRefreshLayout>(R.id.bx).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.bx).finishLoadMore()
            }
        }
    }
    override fun viewModelClass(): Class<FeedbackViewModel> = FeedbackViewModel::class.java

    class MyAdapter(list:ArrayList<ListBean>): BaseQuickAdapter<ListBean, BaseViewHolder>(R.layout.aB,list){
        override fun convert(holder: BaseViewHolder, bean: ListBean) {
            holder.setText(R.id.cx,bean.content)
            holder.setText(R.id.du,bean.add_time)
            // A type_id outside 0..3 leaves the label empty.
            var typeName=""
            when(bean.type_id){
                0-> typeName="内容报错"
                1 -> typeName="资源找片"
                2 -> typeName="功能建议"
                3 -> typeName="其他"
            }
            holder.setText(R.id.dE,typeName)
            // TextUtils.isEmpty treats null as empty, so the aT reply block is hidden both when
            // the reply is null and when it is blank.
            if (TextUtils.isEmpty(bean.reply)){
                holder.setGone(R.id.aT,true)
            }else{
                //回复
                holder.setGone(R.id.aT,false)
                holder.setText(R.id.cj,"回复："+bean.reply)
                holder.setText(R.id.ck,bean.reply_time)
            }
        }
    }

    override fun getLightMode(): Boolean {
        return true
    }

    override fun onResume() {
        super.onResume()
        // Ads load only for logged-out users. Only the first resume creates an interstitial, so
        // closing it does not bring another; a banner is added only while the container holds none.
        if (AppState.instance.isLoggedOut()) {
            if (interstitialAd == null) loadInterstitialAd()
            if (findViewById<FrameLayout>(R.id.c).childCount == 0) showBannerAd()
        }
    }

    private fun loadInterstitialAd() {
        // The listener's onInterstitialAdLoaded shows the ad only when isAdReady is true;
        // otherwise it calls load again.
        interstitialAd = ATInterstitial(this, "YOUR_INTERSTITIAL_PLACEMENT_ID")
        interstitialAd?.load()
        // 添加广告回调监听
        interstitialAd?.setAdListener(object : ATInterstitialExListener {
            override fun onInterstitialAdLoaded() {
                if (interstitialAd?.isAdReady == true) {
                    interstitialAd?.show(this@FeedbackListActivity)
                } else {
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

            override fun onDeeplinkCallback(adInfo: ATAdInfo, isSuccess: Boolean) {

            }

            override fun onDownloadConfirm(context: Context, adInfo: ATAdInfo, confirmInfo: ATNetworkConfirmInfo) {

            }
        })
    }

    private fun showBannerAd() {
        val bannerView = ATBannerView(this)
        bannerView.setPlacementId("YOUR_BANNER_PLACEMENT_ID")

        // The banner spans the full screen width in pixels, and its height wraps its content.
        val screenWidth = resources.displayMetrics.widthPixels
        val adHeight = ViewGroup.LayoutParams.WRAP_CONTENT

        bannerView.layoutParams = FrameLayout.LayoutParams(screenWidth, adHeight)
        // Add the ATBannerView to your Activity
        val bannerContainer = findViewById<FrameLayout>(R.id.c)
        // Once the banner is in the container, the childCount check in onResume skips adding a
        // second one.
        bannerContainer?.addView(bannerView)

        // Load Ad
        bannerView.loadAd()
        // onBannerClose detaches the view, which empties the container, so the next onResume for a
        // logged-out user adds a fresh banner.
        bannerView.setBannerAdListener(object : ATBannerListener {
            override fun onBannerLoaded() {

            }

            override fun onBannerFailed(adError: AdError?) {

            }

            override fun onBannerClicked(adInfo: ATAdInfo) {

            }

            override fun onBannerShow(adInfo: ATAdInfo) {

            }

            override fun onBannerClose(adInfo: ATAdInfo) {

                // When Banner is Closed, you can remove the Banner.
                if (bannerView.parent != null) {
                    (bannerView.parent as ViewGroup).removeView(bannerView)
                }
            }

            override fun onBannerAutoRefreshed(adInfo: ATAdInfo) {

            }

            override fun onBannerAutoRefreshFail(adError: AdError?) {

            }
        })

    }
}
