/*
 * Shows watched-video records split into category tabs, with an edit mode for selecting and
 * deleting entries, and ads when AppState reports isLoggedOut. initData asks the view model for
 * category types. When rankingVodTypes arrives, onTabsLoaded stores them in mViewModel.vodTypes
 * and builds the tabs. Selecting a tab stores its type_id in typeId and requests that category's
 * list. The historyList, editMode and checkedCount LiveData come back through observe into the
 * adapter, the bottom bar and the select-all box, while typeId is the shared category used by
 * reloads, deletes and sync.
 */
package cn.melnoto.main.page.record

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.talroro.VideoLauncher
import cn.melnoto.main.R
import com.anythink.banner.api.ATBannerListener
import com.anythink.banner.api.ATBannerView
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATNetworkConfirmInfo
import com.anythink.core.api.AdError
import com.anythink.interstitial.api.ATInterstitial
import com.anythink.interstitial.api.ATInterstitialExListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.tabs.TabLayout
import com.welvovel.base.AppState
import com.welvovel.base.bean.VideoHisBean.HisBean
import com.welvovel.base.bean.VodTypeBean
import com.welvovel.base.ui.AbsDialogFragment
import com.welvovel.base.ui.BaseVmActivity
import com.welvovel.base.ui.ComfirmDialogFragment
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 观看历史
 */
class RecordActivity : BaseVmActivity<RecordViewModel>() {

    /**
     * Created once with the activity; its editMode flag decides both what a row tap does and
     * whether row checkboxes are shown.
     */
    private val adapter = MyAdapter()
    /**
     * Empty until a tab is selected or addTabs runs; onResume reloads with it, and both dialogs
     * pass it to the view model.
     */
    var typeId = ""
    /**
     * Restyles the tab's custom text view between the selected look (purple, bold, 20sp) and the
     * unselected look (grey, normal, 16sp); only selection loads data.
     */
    private val tabListener= object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            tab.customView?.let { view->
                view.findViewById<TextView>(R.id.dz)?.apply {
                    text = tab.text
                    setTextColor(0xFF7367F0.toInt())
                    typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                }
            }
            // tab.position indexes vodTypes, so vodTypes must hold the types in tab order;
            // onTabsLoaded fills both from the same list to keep them aligned.
            typeId = mViewModel.vodTypes[tab.position].type_id
            mViewModel.getList(typeId)
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
            // Tabs whose custom view has not been inflated yet are skipped by the null-safe call.
            tab.customView?.let { view->
                view.findViewById<TextView>(R.id.dz)?.apply {
                    text = tab.text
                    setTextColor(0xFF999999.toInt())
                    typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                }
            }
        }

        // Reselecting the current tab does nothing, so it does not reload.
        override fun onTabReselected(tab: TabLayout.Tab) {

        }

    }

    override fun viewModelClass(): Class<RecordViewModel> {
        return RecordViewModel::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.p
    }

    override fun getLightMode(): Boolean {
        return true
    }

    override fun initView() {
        findViewById<TextView>(R.id.dz).text = "观看历史"

        findViewById<ImageView>(R.id.ak).setOnClickListener {
            onBackClick(it)
        }

        // delay takes milliseconds, so the interstitial is created and loaded lastTime ms after
        // initView runs.
        if (AppState.instance.isLoggedOut){
            GlobalScope.launch {
                delay(AppState.instance.lastTime)
                initInterstitial()
            }

        }

        findViewById<TabLayout>(R.id.bX).addOnTabSelectedListener(tabListener)

        findViewById<RecyclerView>(R.id.bQ).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.bQ).adapter = adapter
        // In edit mode a tap only flips that row's checked state in the view model; otherwise the
        // row's vod_id, as a string, goes to checkShortVideo.
        adapter.setOnItemClickListener { adapter, _, position ->
            if (this@RecordActivity.adapter.editMode) {
                mViewModel.toggleChecked(position)
            } else {
                VideoLauncher.instance.checkShortVideo((adapter.getItem(position) as HisBean).vod_id.toString())
            }
        }
        // The adapter shows this view whenever its list is empty.
        val view = layoutInflater.inflate(com.welvovel.base.R.layout.b, null, false)
        adapter.setEmptyView(view)

        findViewById<CheckBox>(R.id.cn).setOnClickListener {
            onSelectAllClick(it)
        }
        findViewById<TextView>(R.id.co).setOnClickListener {
            onDeleteClick(it)
        }
        val bean = AppState.instance.videoHistory
        bean?.save_his
        findViewById<TextView>(R.id.cE).setOnClickListener {
            onEditToggleClick(it)
        }
    }

    private fun onEditToggleClick(view: View) {
        // This toggles edit mode; leaving it clears any select-all.
        mViewModel.switchEditMode(switch = false, editMode = false)
    }

    /**
     * Nothing is deleted here; deletion waits for the positive button in showDeleteConfirm.
     */
    private fun onDeleteClick(view: View) {
        showDeleteConfirm()
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onSelectAllClick(view: View) {
        mViewModel.toggleSelectAll()
    }

    /**
     * Only category types are requested at start; the history list follows from tab selection.
     */
    override fun initData() {
        mViewModel.getRankingVodTypeData()
    }

    override fun onActionClick() {

    }

    override fun observe() {
        super.observe()
        // Any non-null emission, including an empty list, opens the sync dialog.
        mViewModel.vlogList.observe(this) { list ->
            if (list != null) {
                showSyncConfirm()
            }
        }
        mViewModel.historyList.observe(this) { list ->
            setHistoryData(list)
        }
        mViewModel.editMode.observe(this) { editMode ->
            updateEditMode(editMode)
        }
        mViewModel.checkedCount.observe(this) { count ->
            updateSelectedCount(count)
        }
        mViewModel.rankingVodTypes.observe(this) { list ->
            onTabsLoaded(list)
        }
    }

    private fun setHistoryData(list: List<HisBean>) {
        adapter.setList(list)
    }


    override fun onResume() {
        super.onResume()
        // A banner is added only while the container holds none.
        if (AppState.instance.isLoggedOut && findViewById<FrameLayout>(R.id.c).childCount == 0){
            loadBanner()
        }
        // On the first resume the types are still null and loading is left to tab selection; later
        // resumes, such as returning from a played video, reload the current typeId.
        if (mViewModel.rankingVodTypes.value != null && !mViewModel.rankingVodTypes.value!!.isNullOrEmpty()) {
            mViewModel.getList(typeId)
        }
    }

    /**
     * The label shows the checked count, and the select-all box turns checked once count reaches
     * totalCount. For example, with totalCount 5, a count of 5 checks it, while 4 unchecks it;
     * with totalCount 0 and count 0 it also shows checked. The final redraw lets rows repaint from
     * their isChecked values.
     */
    private fun updateSelectedCount(count: Int) {
        findViewById<TextView>(R.id.co).text = "删除（${count}）"
        if (count >= mViewModel.totalCount) {
            findViewById<CheckBox>(R.id.cn).text = " 取消全选"
            findViewById<CheckBox>(R.id.cn).isChecked = true
        } else {
            findViewById<CheckBox>(R.id.cn).text = " 全选"
            findViewById<CheckBox>(R.id.cn).isChecked = false
        }
        adapter.notifyDataSetChanged()
    }


    /**
     * Assigning adapter.editMode redraws every row through its setter; the bottom bar and
     * select-all box appear only in edit mode, and the edit label changes with it.
     */
    private fun updateEditMode(editMode: Boolean) {
        adapter.editMode = editMode
        findViewById<LinearLayout>(R.id.bF).visibility = if (editMode) View.VISIBLE else View.GONE
        findViewById<CheckBox>(R.id.cn).visibility = if (!editMode) View.GONE else View.VISIBLE
        val tvEdit = findViewById<TextView>(R.id.cE)
        tvEdit.setText(if (!editMode) "编辑" else "取消")
    }


    /**
     * The types are appended to vodTypes, not replacing what it already holds.
     */
    private fun onTabsLoaded(list: List<VodTypeBean>) {
        mViewModel.vodTypes.addAll(list)
        addTabs(list)
    }

    private fun addTabs(list: List<VodTypeBean>) {
        // This return keeps list[0] at the end from throwing on an empty list.
        if (list.isEmpty()) return
        for (item in list) {
            findViewById<TabLayout>(R.id.bX).addTab(
                findViewById<TabLayout>(
                    R.id.bX
                ).newTab().setText(item.type_name).setTag(item.type_id)
            )
        }
        findViewById<TabLayout>(R.id.bX).addOnTabSelectedListener(tabListener)

        val tabCount = findViewById<TabLayout>(R.id.bX).getTabCount()
        for (i in 0 until tabCount) {
            val tab = findViewById<TabLayout>(R.id.bX).getTabAt(i)
            // TabLayout selects the first tab as soon as it is added, before any custom view
            // exists. That selection skipped the styling, so index 0 is given the selected look
            // here by hand.
            tab?.let { it.customView = layoutInflater.inflate(R.layout.aS, null) }
            if (tab!=null && tab.customView != null) {
                val view = tab.customView?.findViewById<TextView>(R.id.dz)
                view?.let { it.text = tab.text }
                if (i == 0) {
                    view?.let {
                        it.setTextColor(0xFF7367F0.toInt())
                        it.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                        it.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                    }

                }
            }

        }
        // Matches the first tab, which TabLayout has already selected.
        typeId = list[0].type_id
    }
    /**
     * Kept on the activity so the load callback can check readiness and show it.
     */
    var interstitial: ATInterstitial? = null
        private set
    private fun initInterstitial() {
        interstitial = ATInterstitial(this, "YOUR_INTERSTITIAL_PLACEMENT_ID")
        interstitial?.load()
        interstitial?.setAdListener(object : ATInterstitialExListener{
            // Shows the ad when it is ready; otherwise it asks for another load, which reports
            // back to this callback.
            override fun onInterstitialAdLoaded() {
                val isReady = interstitial!=null && interstitial!!.isAdReady
                if (isReady){
                    interstitial?.show(this@RecordActivity)
                }else interstitial?.load()
            }

            // Load failures and all the other interstitial events are ignored.
            override fun onInterstitialAdLoadFail(adError: AdError?) {

            }

            override fun onInterstitialAdClicked(adInfo: ATAdInfo?) {

            }

            override fun onInterstitialAdShow(adInfo: ATAdInfo?) {

            }

            override fun onInterstitialAdClose(adInfo: ATAdInfo?) {

            }

            override fun onInterstitialAdVideoStart(adInfo: ATAdInfo?) {

            }

            override fun onInterstitialAdVideoEnd(adInfo: ATAdInfo?) {

            }

            override fun onInterstitialAdVideoError(adError: AdError?) {

            }

            override fun onDeeplinkCallback(adInfo: ATAdInfo?, success: Boolean) {

            }

            override fun onDownloadConfirm(context: Context?, adInfo: ATAdInfo?, confirmInfo: ATNetworkConfirmInfo?) {

            }

        })
    }

    /**
     * Makes a banner as wide as the screen in pixels, with wrapped height, and adds it to
     * container c. The close listener removes it, which empties the container so onResume can add
     * a new one.
     */
    private fun loadBanner() {
        val adView = ATBannerView(this)
        adView.setPlacementId("YOUR_BANNER_PLACEMENT_ID")
        val screenWidth = this.resources.displayMetrics.widthPixels
        val bannerHeight = ViewGroup.LayoutParams.WRAP_CONTENT
        val params = FrameLayout.LayoutParams(screenWidth, bannerHeight)
        adView.layoutParams = params
        findViewById<FrameLayout>(R.id.c).addView(adView)
        adView.loadAd()

        adView.setBannerAdListener(BannerCloseListener(adView))
    }
    private class BannerCloseListener(private val bannerView: ATBannerView) : ATBannerListener {
        override fun onBannerClicked(atAdInfo: ATAdInfo?) {
        }

        override fun onBannerClose(atAdInfo: ATAdInfo?) {
            // Removes the banner only while it is still attached; the parent is assumed to be a
            // ViewGroup.
            if (bannerView.parent != null) {
                val parent = bannerView.parent as ViewGroup
                parent.removeView(bannerView)
            }
        }

        override fun onBannerFailed(adError: AdError?) {
        }

        override fun onBannerShow(atAdInfo: ATAdInfo?) {}
        override fun onBannerLoaded() {
        }

        override fun onBannerAutoRefreshed(atAdInfo: ATAdInfo?) {
        }

        override fun onBannerAutoRefreshFail(adError: AdError?) {
        }

    }

    /**
     * The positive button deletes the checked records of the current typeId; any other button
     * leaves the list as it is.
     */
    fun showDeleteConfirm() {
        val dialogFragment = ComfirmDialogFragment("确定", "取消", "确定要删除吗？")
        if (!dialogFragment.isAdded)
            dialogFragment.show(supportFragmentManager, "ComfirmDialogFragment")
        dialogFragment.setListener(object : AbsDialogFragment.DialogCallback {
            override fun onResult(id: Int, data: Any?, data2: Any?) {
                if (id == com.welvovel.base.R.id.btn_dialog_positive) {
                    mViewModel.deleteCheck(typeId)
                } else if (id == cn.talroro.R.id.bv) {
                }
            }

        })
    }

    /**
     * The positive button syncs records for typeId. The cancel button deletes all records, sets
     * save_his and persists videoHistory, so videoHistory must be non-null by then or the !!
     * throws.
     */
    fun showSyncConfirm() {
        val dialogFragment = ComfirmDialogFragment("记录同步", "清除记录", "本次更新播放记录将不在保存至服务器,如需将原播放记录同步至本地,请点击“记录同步”按钮,如不需要可点击“清除记录”按钮，以后将不在弹窗")
        if (!dialogFragment.isAdded)
            dialogFragment.show(supportFragmentManager, "ComfirmDialogFragment")
        dialogFragment.setListener(object : AbsDialogFragment.DialogCallback {
            override fun onResult(id: Int, data: Any?, data2: Any?) {
                if (id == com.welvovel.base.R.id.btn_dialog_positive) {
                    mViewModel.saveHis(typeId)
                } else if (id == com.welvovel.base.R.id.btn_dialog_cancel) {
                    mViewModel.deleteAll()
                    val bean = AppState.instance.videoHistory!!
                    bean.save_his = true
                    AppState.instance.saveVideoHistory()
                }
            }

        })

    }


    /**
     * Each row shows a rounded cover, the title, the episode and progress, and an edit-mode
     * checkbox.
     */
    class MyAdapter : BaseQuickAdapter<HisBean, BaseViewHolder>(R.layout.aL) {
        /**
         * The setter redraws all rows so the checkboxes appear or disappear together.
         */
        var editMode = false
            set(value) {
                field = value
                notifyDataSetChanged()
            }


        override fun convert(helper: BaseViewHolder, item: HisBean) {
            Glide.with(helper.itemView)
                .load(item.vod_pic)
                .apply(RequestOptions.bitmapTransform(RoundedCorners(8)))
                .into(helper.getView<ImageView>(R.id.aa))
            helper.setText(R.id.dL, item.vod_name)
            // proportion is treated as a fraction, and toInt truncates: 0.456 gives 45. numIndex
            // is zero-based, so 2 displays as episode 3.
            val pro = (item.proportion * 100).toInt()
            helper.setText(R.id.dK, "第${item.numIndex + 1}集   $pro%")

            // The checked state is shown through isSelected on a plain View, so the row's drawable
            // state carries it.
            val cb = helper.getView<View>(R.id.ac)
            cb.visibility = if (editMode) View.VISIBLE else View.GONE
            cb.isSelected = item.isChecked
        }
    }
}
