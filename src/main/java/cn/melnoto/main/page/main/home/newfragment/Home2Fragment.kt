/*
 * Shows the home screen: a tab strip paged over video types, plus buttons for search, history,
 * downloads and favourites. initView asks MainViewModel to load the types and wires the buttons
 * and the page-change callback. observe receives the list, copies it into vodTypes and hands it
 * through initData to updateTabs. updateTabs builds the pager adapter and the tabs from that same
 * list, so one page position indexes both. TabStyleListener restyles tab titles on selection
 * changes, and updateTabs styles the first tab by hand.
 */
package cn.melnoto.main.page.main.home.newfragment

import android.content.Intent
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import cn.talroro.download.AllDownloadActivity
import cn.melnoto.main.R
import cn.melnoto.main.page.collect.CollectActivity
import cn.melnoto.main.page.login.LoginActivity
import cn.melnoto.main.page.main.MainViewModel
import cn.melnoto.main.page.record.RecordActivity
import cn.melnoto.main.page.search.SearchActivity
import cn.melnoto.main.page.videos.VideoAllActivity
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.welvovel.base.AppState
import com.welvovel.base.bean.VodTypeBean
import com.welvovel.base.ui.BaseVmFragment
import com.welvovel.base.util.StoragePermissions as PermissionUtils
import kotlinx.coroutines.launch

class Home2Fragment : BaseVmFragment<MainViewModel>() {
    /**
     * Copy of the latest type list. onPageSelected indexes it by page position, so it must hold
     * the same list that was given to the pager adapter.
     */
    private val vodTypes = ArrayList<VodTypeBean>()

    val tabListener: TabLayout.OnTabSelectedListener = TabStyleListener()

    /**
     * Restyles a tab's custom title. A selected tab gets colour 0xFF7367F0, bold and 20sp; an
     * unselected tab gets 0xFF999999, normal and 16sp. Tabs without a custom view are left
     * unchanged.
     */
    private class TabStyleListener : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            if (null != tab.customView) {
                val tvTopTitle: TextView? = tab.customView!!.findViewById(R.id.tv_title)
                tvTopTitle?.text = tab.text
                tvTopTitle?.setTextColor(0xFF7367F0.toInt())
                tvTopTitle?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                tvTopTitle?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
            if (null != tab.customView) {
                val tvTopTitle: TextView? = tab.customView!!.findViewById(R.id.tv_title)
                tvTopTitle?.text = tab.text
                tvTopTitle?.setTextColor(0xFF999999.toInt())
                tvTopTitle?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                tvTopTitle?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            }
        }

        override fun onTabReselected(tab: TabLayout.Tab) {}
    }

    // When isAll is set, the check must pass first, otherwise the login page is opened instead
    private fun openActivity(clazz: Class<*>, isAll: Boolean) {
        if (isAll && !AppState.instance.isLoggedIn()){
            LoginActivity.launch(mContext)
            return
        }

        val intent = Intent(mContext, clazz)
        intent.putExtra("name", "")
        startActivity(intent)
    }

    /**
     * Posting to the pager defers the rebuild until the pager's message queue runs it. If the view
     * is already gone, view is null and nothing is posted.
     */
    private fun initData(list: List<VodTypeBean>) {
        viewLifecycleOwner.lifecycleScope.launch {
            view?.findViewById<ViewPager2>(R.id.viewpager)?.post {
                updateTabs(list)
            }
        }
    }

    /**
     * Replaces the adapter and attaches a new TabLayoutMediator, which creates one tab per list
     * item titled with its type_name. Each call also adds tabListener to the tab layout again.
     */
    private fun updateTabs(list: List<VodTypeBean>) {
        requireView().findViewById<ViewPager2>(R.id.viewpager).adapter = MyFragmentPagerAdapter(requireActivity(), list)
        TabLayoutMediator(requireView().findViewById<TabLayout>(R.id.tab_layout), requireView().findViewById<ViewPager2>(R.id.viewpager), TabLayoutMediator.TabConfigurationStrategy { tab, position ->
            tab.text = list[position].type_name
        }).attach()
        for (i in 0 until requireView().findViewById<TabLayout>(R.id.tab_layout).tabCount) {
            val tab = requireView().findViewById<TabLayout>(R.id.tab_layout).getTabAt(i)
            // The title view is inflated without a parent, so its look comes from
            // item_nav_tab_home until the listener or the first-tab branch restyles it.
            tab?.setCustomView(layoutInflater.inflate(R.layout.item_nav_tab_home, null))
            if (tab == null || tab.customView == null) {
                continue
            }
            val textView: TextView? = tab.customView?.findViewById<TextView>(R.id.tv_title)
            textView?.text = tab.text
            if (i == 0) {
                //位置为0时默认选中
                textView?.setTextColor(0xFF7367F0.toInt())
                textView?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                textView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
            }
        }

        // The listener is added only after the tabs exist, so tab 0's selected styling is set by
        // hand in the loop rather than through onTabSelected.
        requireView().findViewById<TabLayout>(R.id.tab_layout).addOnTabSelectedListener(tabListener)
    }

    private fun onSearchClick(view: View) {
        SearchActivity.start(
            mContext,
            SearchActivity.getTypeHot()
        )
    }

    /**
     * When no history is loaded yet, loading it needs storage permission. If permission is
     * missing, the method calls initPermission and returns without opening RecordActivity, so the
     * user has to tap again.
     */
    private fun onRecordClick(view: View) {
        if (AppState.instance.getVideoHistory() == null) {
            if (!PermissionUtils.hasStoragePermissions()) {
                initPermission()
                return
            }
            AppState.instance.loadVideoHistory()
        }
        openActivity(RecordActivity::class.java, false)
    }

    private fun onDownloadClick(view: View) {
        // Uses the same permission gate as history, but it is checked on every click.
        if (PermissionUtils.hasStoragePermissions()) {
            openActivity(AllDownloadActivity::class.java, false)
        } else {
            initPermission()
        }
    }

    private fun onCollectClick(view: View) {
        // Favourites require login, so logged-out users are sent to LoginActivity instead.
        openActivity(CollectActivity::class.java, true)
    }

    private fun onVideoTypeClick(typeName: String, view: View?) {
        // Only the last argument varies; the first three are always "全部".
        VideoAllActivity.Companion.launch(
            requireContext(),
            "全部",
            "全部",
            "全部",
            typeName
        )
    }

    override fun getLayoutId() = R.layout.fragment_home2

    override fun initView() {
        // Starts the type load. The tabs appear later, once observe delivers the list.
        mViewModel.loadHomeVodTypes()
        requireView().findViewById<ConstraintLayout>(R.id.cl_search).setOnClickListener(this::onSearchClick)
        requireView().findViewById<ImageView>(R.id.iv_record).setOnClickListener(this::onRecordClick)
        requireView().findViewById<ImageView>(R.id.iv_download).setOnClickListener(this::onDownloadClick)
        requireView().findViewById<ImageView>(R.id.iv_collect).setOnClickListener(this::onCollectClick)
        // Shared by the page callback and the tvHotSearch click. It stays empty until a page whose
        // type_id is not "19" is selected, and keeps its last value while a "19" page is shown.
        var typeName = ""
        requireView().findViewById<ViewPager2>(R.id.viewpager).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Type "19" shows the menu; every other type shows the "all" link for that type
                if (vodTypes[position].type_id == "19"){
                    requireView().findViewById<LinearLayout>(R.id.ll_menu).visibility = android.view.View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.tv_goAll).visibility = android.view.View.GONE
                }else{
                    requireView().findViewById<LinearLayout>(R.id.ll_menu).visibility = android.view.View.GONE
                    requireView().findViewById<LinearLayout>(R.id.tv_goAll).visibility = android.view.View.VISIBLE
                    typeName = vodTypes[position].type_name
                    // For example, a type_name of "X" makes the label "全部X".
                    requireView().findViewById<TextView>(R.id.tvHotSearch).text = "全部"+typeName
                }
            }
        })
        requireView().findViewById<TextView>(R.id.tvHotSearch).setOnClickListener{ onVideoTypeClick(typeName, it) }
    }

    override fun observe() {
        // Null lists are ignored. A new list replaces vodTypes completely before the tabs are
        // rebuilt from it.
        mViewModel.getVodTypes().observe(this, Observer { list ->
            if (list != null) {
                vodTypes.clear()
                vodTypes.addAll(list)
                initData(list)
            }
        })
    }

    override fun viewModelClass() = MainViewModel::class.java

    /**
     * Adds nothing beyond the base implementation.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
