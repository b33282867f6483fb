/*
 * Shows the user's collected items in a refreshable list, filtered by one tab per video type. The
 * ViewModel's vodTypes feed onDataLoaded, which rebuilds vodTypeCache and the tabs. Each tab
 * selection maps its type to a collectType and typeId for setTypeFilter. The checkedAll and
 * checkedCount streams drive edit mode, the bottom bar, the select-all box and the delete label.
 * Row taps either toggle a row's check or launch the video. The delete button asks for
 * confirmation before deleteChecked runs. While AppState reports logged out, the fragment also
 * loads an interstitial after a delay, and it adds a banner on resume whenever the banner
 * container is empty.
 */
package cn.melnoto.main.page.collect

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
import cn.talroro.VideoLauncher
import cn.melnoto.main.R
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
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chad.library.adapter.base.module.LoadMoreModule
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayout.OnTabSelectedListener
import com.google.android.material.tabs.TabLayout.Tab
import com.welvovel.base.AppState
import com.welvovel.base.bean.CollectBean
import com.welvovel.base.bean.VodTypeBean
import com.welvovel.base.ui.AbsDialogFragment
import com.welvovel.base.ui.BaseRefreshFragment
import com.welvovel.base.ui.ComfirmDialogFragment
import com.welvovel.base.util.ActivityTracker
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CollectFragment : BaseRefreshFragment<CollectBean, CollectViewModel>() {

    /**
     * Binds one collected item per row. Its edit flag is set only by setEditMode, so a row's
     * selection marker follows the fragment's edit mode.
     */
    class MyAdapter : BaseQuickAdapter<CollectBean, BaseViewHolder>(   R.layout.aL), LoadMoreModule {
        private var isEditMode = false

        override fun convert(holder: BaseViewHolder, item: CollectBean) {

            // The cover is cropped with 8-pixel rounded corners before being placed in the image
            // view.
            Glide.with(holder.itemView).load(item.data.pic)
                .apply(RequestOptions.bitmapTransform(RoundedCorners(8))).into(holder.getView<ImageView>(R.id.aa))
            holder.setText(R.id.dL, item.data.name)
            // For a 专题 item, the badge shows its film count on a drawable, so a total of 12 reads
            // "共12部影片". Any other type shows its remark on a color background.
            if ("专题" == item.data.type.type_name) {
                holder.setBackgroundResource(R.id.dK, R.drawable.d)
                holder.setText(R.id.dK, "共" + item.data.total + "部影片")
            } else {
                holder.setBackgroundResource(R.id.dK, R.color.q)
                holder.setText(R.id.dK, item.data.remark)
            }


            // The marker exists in every row but is shown only in edit mode. Its selected state
            // mirrors item.isChecked, so a toggle becomes visible only after the adapter rebinds.
            val selectView: View = holder.getView(R.id.ac)
            selectView.visibility = if (isEditMode) View.VISIBLE else View.GONE
            selectView.isSelected = item.isChecked


        }

        /**
         * All rows are rebound, because each row's marker visibility depends on this flag.
         */
        fun setEditMode(editMode: Boolean) {
            this.isEditMode = editMode
            notifyDataSetChanged()
        }

        fun isEditMode(): Boolean {
            return isEditMode
        }


    }

    /**
     * These three fields hold the current tab's filter. A 专题 tab keeps typeId empty with
     * collectType 3, and every other tab uses collectType 1 with the type's id.
     */
    var typeId = ""
    var typeName = ""
    var collectType = 3

    private var interstitialAd: ATInterstitial? = null

    override fun getViewModelClass(): Class<CollectViewModel> {
        return CollectViewModel::class.java
    }


    override fun useActivityViewModel(): Boolean = true
    override fun initAdapter() {
        adapter = MyAdapter()

        (adapter as MyAdapter).setOnItemClickListener(OnItemClickListener { adapter, view, pos ->
            if ((this@CollectFragment.adapter as MyAdapter).isEditMode()) {
                // In edit mode a tap only flips that position's checked state in the ViewModel.
                // Outside it, the tap hands the item's ulog_rid, as a string, to VideoLauncher.
                viewModel.toggleChecked(pos)
            } else {
                var bean = adapter.getItem(pos) as CollectBean
                VideoLauncher.instance.checkShortVideo( bean.ulog_rid.toString())

            }
        })
        // A click only asks the ViewModel to toggle all rows. The box's own text and checked state
        // are then reset by onSelectionChanged from the resulting count.
        val vScrollAll = requireView().findViewById<CheckBox>(R.id.cn)
        vScrollAll.setOnClickListener { v: View ->
            onSelectAllClick(v)
        }


        val vDel = requireView().findViewById<TextView>(R.id.co)

        vDel.setOnClickListener { v: View? -> onDeleteClick(v) }
    }

    override fun initView() {
        // The delay uses AppState.lastTime as milliseconds. loadInterstitial does nothing if the
        // fragment has no activity by the time the delay ends.
        if (AppState.instance.isLoggedOut) {
            (GlobalScope).launch {
                delay(AppState.instance.lastTime)
                loadInterstitial()
            }
        }
        val vTitle = requireView().findViewById<TextView>(R.id.dz)
        vTitle.text = "我的收藏"
        val vBack = requireView().findViewById<ImageView>(R.id.ak)
        vBack.setOnClickListener { v: View -> onBackClick(v) }
        val vEdit = requireView().findViewById<TextView>(R.id.cE)
        vEdit.setOnClickListener { v: View -> onEditToggleClick(v) }
        val vTab = requireView().findViewById<TabLayout>(R.id.bX)
        vTab.addOnTabSelectedListener(tabSelectedListener)
        // The list is laid out vertically using the base class's context.
        setLayoutManager(LinearLayoutManager(getMContext()))

    }


    private fun onBackClick(v: View?) {
        requireActivity().finish()
    }

    private fun onEditToggleClick(v: View?) {
        // This does not change the UI directly. Edit mode and its controls switch only when
        // checkedAll emits and onEditModeChanged runs.
        viewModel.updateCheckedState(false, false)

    }


    private fun onSelectAllClick(v: View?) {

        viewModel.toggleAll()


    }

    private fun onDeleteClick(v: View?) {

        showDeleteConfirm()

    }

    /**
     * A tab's position is used as an index into vodTypeCache. That only holds because setupTabs
     * adds the tabs in the cache's order.
     */
    private val tabSelectedListener: OnTabSelectedListener = object : OnTabSelectedListener {
        override fun onTabSelected(tab: Tab) {
            // Tabs without a custom view skip the restyle but still update the filter below. The
            // selected style is bold 20sp text in the highlight color.
            if (tab.customView != null) {
                val tvTab = tab.customView!!.findViewById<TextView>(R.id.dz)
                tvTab?.text = tab.text
                tvTab?.setTextColor(-0x8c9810)
                tvTab?.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                tvTab?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
            }
            // A 专题 tab sets typeId "" and collectType 3. Any other tab sets collectType 1 and the
            // type's own type_id, and that pair goes to setTypeFilter.
            if ((viewModel.vodTypeCache[tab.position]).type_name == "专题")   {
                typeId = ""
                collectType = 3
            } else {
                collectType = 1
                typeId = (viewModel.vodTypeCache[tab.position]).type_id
            }


            typeName = (viewModel.vodTypeCache[tab.position]).type_name


            viewModel.setTypeFilter(collectType, typeId)


        }

        // This is the reverse of the selected style: normal 16sp text in the grey color.
        override fun onTabUnselected(tab: Tab) {
            if (tab.customView != null) {
                val tvTab = tab.customView!!.findViewById<TextView>(R.id.dz)
                tvTab?.text = tab.text
                tvTab?.setTextColor(-0x666667)
                tvTab?.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                tvTab?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            }
        }

        override fun onTabReselected(tab: Tab) {}
    }

    override fun loadData() {
        super.loadData()
        // The type list arrives later through the vodTypes observer, which builds the tabs.
        viewModel.loadRankingVodTypes()


    }

    /**
     * An empty list returns early, which leaves the tab bar empty because onDataLoaded has already
     * removed the old tabs. Otherwise each type becomes a tab carrying its name, with type_id as
     * the tag.
     */
    private fun setupTabs(rankingList: List<VodTypeBean>) {
        if (rankingList.isEmpty()) return
        for (item in rankingList) {
            val tab = requireView().findViewById<TabLayout>(R.id.bX)
                .newTab()
                .setText(item.type_name)
                .setTag(item.type_id)
            requireView().findViewById<TabLayout>(R.id.bX).addTab(tab)
        }
        // 设置自定义布局
        for (i in 0 until requireView().findViewById<TabLayout>(R.id.bX).getTabCount()) {
            val tab = requireView().findViewById<TabLayout>(R.id.bX).getTabAt(i)
            // Each tab gets a freshly inflated custom view whose label copies the tab text. Only
            // tab 0 is given the selected style here, because the custom views are attached after
            // the tabs are added.
            tab?.customView =
                layoutInflater.inflate(R.layout.aS, null)
            if (tab?.customView != null) {
                val tvTab = tab.customView?.findViewById<TextView>(R.id.dz)
                tvTab?.text = tab.text
                if (i == 0) {
                    tvTab?.setTextColor(-0x8c9810)
                    tvTab?.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                    tvTab?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                }
            }
        }
        requireView().findViewById<TabLayout>(R.id.bX)
            .addOnTabSelectedListener(tabSelectedListener)
        // The initial filter uses the first type's id with whatever collectType currently holds.
        // That is 3 at first, or the value left by the last tab selection.
        typeId = rankingList[0].type_id
        viewModel.setTypeFilter(collectType, typeId)
    }

    override fun observeData() {
        super.observeData()
        // checkedAll is treated as the edit-mode flag, and checkedCount as the number of checked
        // rows.
        viewModel.checkedAll.observe(this) { isEditMode ->
            onEditModeChanged(isEditMode)
        }
        viewModel.checkedCount.observe(this) { count ->
            onSelectionChanged(count)
        }
        viewModel.vodTypes.observe(this) {
            onDataLoaded(it)
        }

    }


    private fun onDataLoaded(list: List<VodTypeBean>) {
        // The cache and the tabs are replaced, not appended to, so a second emission or a
        // re-delivery to a new view builds each type's tab once; setupTabs receives the whole cache.
        requireView().findViewById<TabLayout>(R.id.bX).removeAllTabs()
        // The cache is refilled before setupTabs runs, because tab selection reads from it by
        // position.
        viewModel.vodTypeCache.clear()
        viewModel.vodTypeCache.addAll(list)
        setupTabs(viewModel.vodTypeCache)

    }

    /**
     * One flag drives the adapter's markers, the bottom bar and the select-all box. It also
     * switches the edit button's label between "取消" and "编辑".
     */
    private fun onEditModeChanged(isEditMode: Boolean) {

        (adapter as MyAdapter).setEditMode(isEditMode)

        val hdBar = requireView().findViewById<LinearLayout>(R.id.bF)
        hdBar.visibility = if (isEditMode) View.VISIBLE else View.GONE


        val vScrollAll = requireView().findViewById<CheckBox>(R.id.cn)
        vScrollAll.visibility = if (isEditMode) View.VISIBLE else View.GONE

        val vEdit = requireView().findViewById<TextView>(R.id.cE)
        vEdit.text = if (isEditMode) "取消" else "编辑"

    }

    private fun onSelectionChanged(count: Int) {
        val vDel = requireView().findViewById<TextView>(R.id.co)
        // The count is written into the label, so 3 checked rows read "删除（3）".
        vDel.text = "删除（$count）"

        // 更新全选框状态
        if (count >= viewModel.totalCount) {
            requireView().findViewById<CheckBox>(R.id.cn).text =
                " 取消全选"
            requireView().findViewById<CheckBox>(R.id.cn).setChecked(true)
        } else {
            requireView().findViewById<CheckBox>(R.id.cn).text =
                " 全选"
            requireView().findViewById<CheckBox>(R.id.cn).setChecked(false)
        }
        // All rows are rebound so their markers pick up the new isChecked values.
        adapter!!.notifyDataSetChanged()

    }

    override fun getLayoutId(): Int {
        return R.layout.W

    }


    /**
     * 显示确认对话框
     */
    fun showDeleteConfirm() {
        // Each call builds a new dialog with confirm and cancel buttons.
        val dialog =  ComfirmDialogFragment("确定", "取消", "确定要删除吗？")
        if (!dialog.isAdded) {
            dialog.show(childFragmentManager, "ComfirmDialogFragment")
        }
        // The listener is attached after show(). The result id is compared against a resource id
        // from the cn.talroro module.
        dialog.setListener(object : AbsDialogFragment.DialogCallback {
            override fun onResult(id: Int, intent: Any?, args: Any?) {
                // Only the positive button deletes. Any other result id closes the dialog with no
                // change.
                if (id == com.welvovel.base.R.id.btn_dialog_positive) {
                    viewModel.deleteChecked()

                }
            }
        })
    }

    /**
     * The interstitial is tied to the host activity. When none is attached, nothing is created and
     * interstitialAd keeps its previous value.
     */
    private fun loadInterstitial() {
        // 初始化插屏
        activity?.let {
            interstitialAd = ATInterstitial(it, "YOUR_INTERSTITIAL_PLACEMENT_ID")
            interstitialAd?.load()

            interstitialAd?.setAdListener(object : ATInterstitialExListener {

                override fun onInterstitialAdLoaded() {
                    // On load, the ad is requested again if it is not ready. Otherwise it is shown
                    // only while this fragment is attached and its activity is still open.
                    if (interstitialAd == null || !interstitialAd!!.isAdReady) {
                        interstitialAd?.load()
                    } else {
                        //展示缓存好的遮罩广告
                        val host = activity
                        if (host != null && ActivityTracker.getInstance()
                                .isActivityOpen(host.javaClass)
                        ) {//当前页面是否存在
                            interstitialAd?.show(host)
                        }
                    }


                }

                // A failed load is not retried from here. Clicks, show, close, video and download
                // events are also ignored.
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

                override fun onInterstitialAdVideoError(error: AdError) {
                }

                override fun onDeeplinkCallback(adInfo: ATAdInfo, isSuccess: Boolean) {
                }

                override fun onDownloadConfirm(
                    context: Context,
                    adInfo: ATAdInfo,
                    networkConfirmInfo: ATNetworkConfirmInfo
                ) {
                }
            })

        }

    }


    /**
     * Returns null until loadInterstitial has run while an activity was attached.
     */
    fun getInterstitialAd(): ATInterstitial? {
        return interstitialAd
    }

    /**
     * 加载广告
     */
    private fun loadBannerAd() {

        // The banner spans the full screen width in pixels, with a wrapped height. It is placed in
        // the container that onResume checks.
        val bannerView =   ATBannerView(requireActivity())

        bannerView.setPlacementId("YOUR_BANNER_PLACEMENT_ID")
        val layoutParams = FrameLayout.LayoutParams(
        resources.displayMetrics.widthPixels , ViewGroup.LayoutParams.WRAP_CONTENT  )

        bannerView.setLayoutParams(layoutParams)
        requireView().findViewById<FrameLayout>(R.id.c).addView(bannerView)

        // 请求广告
        bannerView.loadAd()
        // BannerCloseListener removes the view when the ad closes. That empties the container, so
        // the next onResume adds a new banner.
        bannerView.setBannerAdListener(BannerCloseListener(bannerView))

    }

    override fun onResume() {
        super.onResume()
        // A banner is added only while the container holds none.
        if (AppState.instance.isLoggedOut && requireView().findViewById<FrameLayout>(R.id.c).childCount == 0) {
            loadBannerAd()

        }
    }
    /**
     * No action is bound to the base class's action click.
     */
    override fun onActionClick() {

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
