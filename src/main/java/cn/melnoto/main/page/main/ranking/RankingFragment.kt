/*
 * Hosts a paged ranking screen driven by the shared MainViewModel, with one RankingChildFragment
 * per entry of rankingVodTypes and a tab strip over a ViewPager2. Setting configLoaded to true
 * asks the view model to load the types when the list is null or empty. The first non-empty
 * emission builds the pages and tabs once. The three period buttons set period, pass it to the
 * visible page and restyle themselves. A retry overlay reacts to the "network" bus event. A banner
 * ad is added on resume when AppState reports logged out and torn down on stop.
 */
package cn.melnoto.main.page.main.ranking

import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import cn.melnoto.main.R
import cn.melnoto.main.page.main.MainViewModel
import cn.melnoto.main.page.search.SearchActivity
import com.anythink.banner.api.ATBannerListener
import com.anythink.banner.api.ATBannerView
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.welvovel.base.AppState
import com.welvovel.base.ui.BaseVmFragment
import com.welvovel.base.util.bus.BusHolder
import com.jeremyliao.liveeventbus.LiveEventBus

class RankingFragment : BaseVmFragment<MainViewModel>() {

    /**
     * Holds one of "week", "month" or "all". refreshPeriod passes it to the visible page and
     * copies it to AppState.rankPeriod.
     */
    private var period = "week"

    /**
     * Filled only once, by the first rankingVodTypes emission, in the same order as that list, so
     * a page index is also a tab index.
     */
    val childFragments = ArrayList<RankingChildFragment>()
    private var pagerAdapter: FragmentStateAdapter? = null
    /**
     * Holds the most recently created banner so that onBannerClose and onStop can reach it; only
     * loadBannerAd assigns it.
     */
    var bannerView: ATBannerView? = null
        private set

    private val tabColors: Array<Int> = arrayOf(
        R.color.f,
        R.color.g,
        R.color.h,
        R.color.i,
        R.color.j,
        R.color.k
    )


    override fun getLayoutId(): Int = R.layout.ad

    override fun viewModelClass() = MainViewModel::class.java

    override fun initView() {
        // Each period button acts only when its period differs from the current one, so tapping
        // the active button does not reload the page.
        requireView().findViewById<LinearLayout>(R.id.ba)
            .setOnClickListener { if (period != "week") { period = "week"; refreshPeriod() } }
        requireView().findViewById<LinearLayout>(R.id.bb)
            .setOnClickListener { if (period != "month") { period = "month"; refreshPeriod() } }
        requireView().findViewById<LinearLayout>(R.id.bc)
            .setOnClickListener { if (period != "all") { period = "all"; refreshPeriod() } }
        requireView().findViewById<ImageView>(R.id.aw)
            .setOnClickListener { SearchActivity.start(mContext, SearchActivity.getTypeHot()) }

        val tabLayout = requireView().findViewById<TabLayout>(R.id.bW)

        tabLayout.setSelectedTabIndicatorHeight(0)

        // Selected tabs get purple, bold, 20sp text and unselected tabs get grey, normal, 16sp
        // text; this matches the styling observe gives tab 0.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                tab.customView?.let {
                    val textView = it.findViewById<TextView>(R.id.dt)
                    textView?.text = tab.text
                    textView?.setTextColor(0xFF7367F0.toInt())
                    textView?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    textView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                tab.customView?.let {
                    val textView = it.findViewById<TextView>(R.id.dt)
                    textView?.text = tab.text
                    textView?.setTextColor(0xFF999999.toInt())
                    textView?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    textView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })

        // An empty but non-null type list sets configLoaded, which makes the observer in observe
        // request the types again; a null list does nothing here.
        mViewModel.rankingVodTypes.value?.let {
            if (it.isEmpty()) {
                mViewModel.configLoaded.value = true
            }
        }

        // The retry overlay shows only when isAutoPlayEnabled is false and the list is non-null
        // and empty. A null list gives null != true, which is true, so the overlay stays hidden.
        requireView().findViewById<RelativeLayout>(R.id.bJ).visibility =
            if (AppState.instance.isAutoPlayEnabled || mViewModel.rankingVodTypes.value?.isEmpty() != true) {
                View.GONE
            } else {
                View.VISIBLE
            }

        with(BusHolder.instance) {
            // A true event always hides the overlay. A false event shows it only if the type list
            // is non-null and empty.
            LiveEventBus.get("network", Boolean::class.javaObjectType).observe(this@RankingFragment) {
                requireView().findViewById<RelativeLayout>(R.id.bJ).visibility =
                    if (it){
                        View.GONE
                    }else{
                        if  (mViewModel.rankingVodTypes.value?.isEmpty() == true) {
                            View.VISIBLE
                        }else{
                            View.GONE
                        }
                    }
            }
        }

        val retry = requireView().findViewById<RelativeLayout>(R.id.bJ)
        retry.setOnClickListener {
            // The tap only posts a toast through toastStr when isAutoPlayEnabled is false; it
            // never reloads anything itself.
            if (!AppState.instance.isAutoPlayEnabled){
                mViewModel.toastStr.value = "无网络"
            }
        }

    }

    override fun observe() {
        mViewModel.rankingVodTypes.observe(this) {
            // This guard keeps later emissions from rebuilding pages or re-adding children to
            // childFragments.
            if (childFragments.isNotEmpty()) {
                return@observe
            }
            for (item in it) {
                childFragments.add(
                    RankingChildFragment.newInstance(item.type_id)
                )
            }

            pagerAdapter = object : FragmentStateAdapter(this) {
                override fun createFragment(position: Int) = (childFragments)[position]
                // The count comes from the emitted list, which matches childFragments because both
                // were built from the same list in one pass.
                override fun getItemCount() = it.size
            }

            requireView().findViewById<ViewPager2>(R.id.dU).adapter = pagerAdapter
            // Each tab takes its text from type_name at the same position as the page it labels.
            val tabLayoutMediator = TabLayoutMediator(requireView().findViewById<TabLayout>(R.id.bW), requireView().findViewById<ViewPager2>(R.id.dU)) { tab, position ->
                tab.text = it[position].type_name
            }

            tabLayoutMediator.attach()

            // The mediator creates the tabs when attach runs, so the custom views can only be
            // inflated after that call. Each custom label is filled from the tab text that the
            // mediator set.
            for (i in 0 until requireView().findViewById<TabLayout>(R.id.bW).tabCount) {
                val tab = requireView().findViewById<TabLayout>(R.id.bW).getTabAt(i)
                tab?.customView = layoutInflater.inflate(R.layout.J, null)

                if (tab != null) {
                    tab.customView?.let {
                        val textView = it.findViewById<TextView>(R.id.dt)
                        textView.text = tab.text

                        // Only the first tab is styled as selected here, in the same purple, bold
                        // and 20sp look used by onTabSelected.
                        if (i == 0) {
                            when (tabLayoutMediator) {
                                else -> {
                                    textView?.setTextColor(0xFF7367F0.toInt())
                                    textView?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                                    textView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                                }
                            }
                        }

                    }
                }
            }
        }
        mViewModel.configLoaded.observe(this) {
            if (it) {
                // Types load only when none are held yet, so a repeated true value does not
                // trigger a second request.
                if (mViewModel.rankingVodTypes.value.isNullOrEmpty()) {
                    mViewModel.loadRankingVodTypes()
                }
            }
        }
    }

    /**
     * Re-showing the fragment with an empty, non-null type list sets configLoaded, which retries
     * the load the same way initView does.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            mViewModel.rankingVodTypes.value?.let {
                if (it.isEmpty()) {
                    mViewModel.configLoaded.value = true
                }
            }
        }
    }

    /**
     * Only the page at currentItem is reloaded with the new period; the other pages are left
     * unchanged. For example, tapping the month button while on "week" reloads the visible page
     * with "month", gives the month button drawable b and teal text, and gives the other two
     * buttons drawable c and grey text.
     */
    fun refreshPeriod() {
        if (childFragments.size != 0) {
            childFragments.get(requireView().findViewById<ViewPager2>(R.id.dU).currentItem).loadByType(period)
        }

        AppState.instance.rankPeriod = period

        if (period == "week") {
            requireView().findViewById<LinearLayout>(R.id.ba).setBackgroundResource(R.drawable.b)
            requireView().findViewById<TextView>(R.id.dA).setTextColor(0xFF3DC9B3.toInt())
        } else {
            requireView().findViewById<LinearLayout>(R.id.ba).setBackgroundResource(R.drawable.c)
            requireView().findViewById<TextView>(R.id.dA).setTextColor(0xFF999999.toInt())
        }

        if (period == "month") {
            requireView().findViewById<LinearLayout>(R.id.bb).setBackgroundResource(R.drawable.b)
            requireView().findViewById<TextView>(R.id.dB).setTextColor(0xFF3DC9B3.toInt())
        } else {
            requireView().findViewById<LinearLayout>(R.id.bb).setBackgroundResource(R.drawable.c)
            requireView().findViewById<TextView>(R.id.dB).setTextColor(0xFF999999.toInt())
        }

        if (period == "all") {
            requireView().findViewById<LinearLayout>(R.id.bc).setBackgroundResource(R.drawable.b)
            requireView().findViewById<TextView>(R.id.dC).setTextColor(0xFF3DC9B3.toInt())
        } else {
            requireView().findViewById<LinearLayout>(R.id.bc).setBackgroundResource(R.drawable.c)
            requireView().findViewById<TextView>(R.id.dC).setTextColor(0xFF999999.toInt())
        }
    }

    override fun onResume() {
        super.onResume()
        // A new banner is created on every resume while logged out; onStop destroys the previous
        // banner and removes it from its container.
        if (AppState.instance.isLoggedOut) {
            loadBannerAd()
        }
    }

    private fun loadBannerAd() {
        val bannerView = ATBannerView(requireContext())
        // The banner is as wide as the screen in pixels, and its height wraps its content inside
        // FrameLayout c.
        val adWidth = resources.displayMetrics.widthPixels
        bannerView.setPlacementId("YOUR_BANNER_PLACEMENT_ID")
        bannerView.layoutParams = FrameLayout.LayoutParams(adWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        requireView().findViewById<FrameLayout>(R.id.c).addView(bannerView)
        bannerView.loadAd()
        // The field is assigned only after the view is added and loading has started.
        this.bannerView = bannerView

        // 设置广告事件监听
        bannerView.setBannerAdListener(object : ATBannerListener {
            override fun onBannerLoaded() {
            }

            override fun onBannerFailed(adError: AdError) {
            }

            override fun onBannerClicked(atAdInfo: ATAdInfo) {
            }

            override fun onBannerShow(atAdInfo: ATAdInfo) {
            }

            // The check uses the field rather than the local view, so it acts on whichever banner
            // was assigned last.
            override fun onBannerClose(atAdInfo: ATAdInfo) {
                // 广告关闭时，判断当前界面展示的广告并清除
                if (this@RankingFragment.bannerView?.parent != null) {
                    (this@RankingFragment.bannerView?.parent as ViewGroup).removeView(this@RankingFragment.bannerView)
                }
            }

            override fun onBannerAutoRefreshed(atAdInfo: ATAdInfo) {
            }

            override fun onBannerAutoRefreshFail(adError: AdError) {
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStop() {
        super.onStop()
        // The current banner is destroyed and taken out of its container whenever the fragment
        // stops, so the next resume's banner is the only one.
        bannerView?.destroy()
        (bannerView?.parent as? ViewGroup)?.removeView(bannerView)
    }

}
