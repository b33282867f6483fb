/*
 * Drives the search page's opening panel: a flowing list of past keywords, a two-column hot list
 * shown six items at a time, and a tab strip with one ranking page per category. initView wires up
 * the lists and their tap handlers. Each tap shows an interstitial, then passes the keyword to the
 * shared SearchViewModel's addHistory and startSearch. observe fills the lists from the
 * ViewModel's LiveData. Each hotSearch emission recomputes the paging, rebinds the next-page click
 * and rebuilds the tabs, whose custom views one TabStyleListener restyles on selection.
 */
package cn.melnoto.main.page.search

import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import cn.melnoto.main.R
import cn.melnoto.main.page.search.adapter.SearchHistoryAdapter
import cn.melnoto.main.page.search.adapter.SearchHotAdapter
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.welvovel.base.AppState
import com.welvovel.base.bean.NewSearchBean
import com.welvovel.base.bean.SearchBean
import com.welvovel.base.ui.BaseVmFragment

class SearchHotFragment : BaseVmFragment<SearchViewModel>() {
    private val tag: String = this::class.java.simpleName
    private val historyAdapter = SearchHistoryAdapter()
    private val hotAdapter = SearchHotAdapter()
    /**
     * Filled once from the app state's tag 17 while it is still empty, so a value set earlier
     * survives a later initView.
     */
    private var keyword = ""
    /**
     * 1-based index of the hot-list page on screen; reset to 1 on every hotSearch emission.
     */
    private var pageIndex = 1
    private var pageCount = 1
    private val tabListener = TabStyleListener()
    /**
     * Time in milliseconds of the last accepted update; it starts at 0, so the first check passes.
     */
    private var lastPromptTime: Long = 0

    override fun getLayoutId(): Int = R.layout.af

    /**
     * Runs the timestamp update only when tag 17 is non-empty.
     */
    private fun refreshIfExpired() {
        if (!TextUtils.isEmpty(AppState.instance.getAdTag(17))) {
            updateTimestamp()
        }
    }

    private fun updateTimestamp() {
        // Subtracting five minutes (300000 ms) means the stamp moves only when strictly more than
        // five minutes have passed since the last one; calls inside that window change nothing.
        if (System.currentTimeMillis() - lastPromptTime - 5 * 60 * 1000 > 0) {
            lastPromptTime = System.currentTimeMillis()
        }
    }


    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.bO).layoutManager = FlexboxLayoutManager(mContext)
        requireView().findViewById<RecyclerView>(R.id.bO).adapter = historyAdapter
        // The host must be a SearchActivity, or the cast throws when a chip is tapped.
        historyAdapter.setOnItemClickListener { adapter, view, position ->
            (activity as SearchActivity).showInterstitialAd()
            val keyword = adapter!!.getItem(position) as String
            mViewModel.addHistory(keyword)
            mViewModel.startSearch(keyword)
        }

        requireView().findViewById<RecyclerView>(R.id.bP).layoutManager = GridLayoutManager(mContext, 2)
        requireView().findViewById<RecyclerView>(R.id.bP).adapter = hotAdapter
        hotAdapter.setOnItemClickListener { adapter, view, position ->
            (activity as SearchActivity).showInterstitialAd()
            // Hot items search by their vod_name, which is also the value recorded in history.
            val bean = adapter!!.getItem(position) as SearchBean
            mViewModel.addHistory(bean.vod_name)
            mViewModel.startSearch(bean.vod_name)
        }

        requireView().findViewById<ImageView>(R.id.ax).setOnClickListener {
            mViewModel.clearHistory()
        }


        if (TextUtils.isEmpty(keyword)) {
            keyword = AppState.instance.getAdTag(17)
            if (!TextUtils.isEmpty(keyword)) {
                refreshIfExpired()
            }
        }
    }

    override fun observe() {
        mViewModel.historyWords.observe(this) { history ->
            historyAdapter.setList(history)
        }

        // Suggestions and the hot pages share hotAdapter, so whichever emits last decides what the
        // grid shows.
        mViewModel.searchSuggestions.observe(this) { suggestions ->
            hotAdapter.setList(suggestions)
        }

        mViewModel.hotSearch.observe(this) { recommend ->
            // The hot list is shown six items per page
            pageCount = if ((recommend.recommend!!.size % 6) > 0) {
                (recommend.recommend!!.size / 6) + 1
            } else {
                // Example: 14 items gives 14 % 6 = 2, so 2 + 1 = 3 pages; 12 items gives exactly
                // 2; an empty list gives 0.
                recommend.recommend!!.size / 6
            }

            pageIndex = 1
            val firstList = recommend.recommend!!
            // minOf caps the last page, so page 3 of 14 items is subList(12, 14); an empty list
            // gives subList(0, 0), an empty grid.
            hotAdapter.setList(firstList.subList((pageIndex - 1) * 6, minOf(pageIndex * 6, firstList.size)))

            // Set again on each emission, replacing the previous listener, so paging always walks
            // the latest list.
            requireView().findViewById<ConstraintLayout>(R.id.Z).setOnClickListener {
                (activity as SearchActivity).showInterstitialAd()
                pageIndex++
                if (pageIndex > pageCount) {
                    // Wraps past the last page, so with 3 pages taps go 2, 3, 1; with 0 pages
                    // every tap lands back on page 1, still an empty slice.
                    pageIndex = 1
                }
                val hotList = recommend.recommend!!
                hotAdapter.setList(hotList.subList((pageIndex - 1) * 6, minOf(pageIndex * 6, hotList.size)))
            }

            NewSearchBean.ClassBean()

            // One SearchTapFragment2 per classX entry, created on demand from its type_id and tied
            // to this fragment's lifecycle.
            val adapter = object : FragmentStateAdapter(this) {
                override fun createFragment(position: Int): Fragment {
                    return SearchTapFragment2.factory.newInstance(recommend.classX[position].type_id)
                }

                override fun getItemCount(): Int {
                    return recommend.classX.size
                }
            }

            requireView().findViewById<ViewPager2>(R.id.dU).adapter = adapter
            requireView().findViewById<TabLayout>(R.id.bW).addOnTabSelectedListener(tabListener)
            // Attaching creates one tab per adapter item, titled by type_name, so it must run
            // before the loop below reads tabCount.
            TabLayoutMediator(
                requireView().findViewById<TabLayout>(R.id.bW), requireView().findViewById<ViewPager2>(R.id.dU)
            ) { tab, position ->
                tab.setText(recommend.classX[position].type_name)
            }.attach()

            (0 until requireView().findViewById<TabLayout>(R.id.bW).tabCount).forEach { position ->
                val tab = requireView().findViewById<TabLayout>(R.id.bW).getTabAt(position)
                tab?.customView = layoutInflater.inflate(R.layout.I, null)

                tab?.customView?.let {
                    val tagImageView = it.findViewById<ImageView>(R.id.aB)
                    val titleTextViw = it.findViewById<TextView>(R.id.dt)
                    titleTextViw.text = tab?.text
                    // Tab 0 gets the selected look directly here, the same style TabStyleListener
                    // applies when a tab is selected.
                    if (position == 0) {
                        titleTextViw.setTextColor(Color.parseColor("#0E55FD"))
                        titleTextViw.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                        tagImageView.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * One instance serves every tab; tabs without a custom view are left untouched.
     */
    class TabStyleListener : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            if (tab.customView != null) {
                val tagImageView = tab.customView!!.findViewById<ImageView>(R.id.aB)
                val titleTextViw = tab.customView!!.findViewById<TextView>(R.id.dt)
                titleTextViw.text = tab.text
                titleTextViw.setTextColor(Color.parseColor("#0E55FD"))
                titleTextViw?.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                tagImageView.visibility = View.VISIBLE
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
            if (tab.customView != null) {
                val tagImageView = tab.customView!!.findViewById<ImageView>(R.id.aB)
                val titleTextViw = tab.customView!!.findViewById<TextView>(R.id.dt)
                titleTextViw.text = tab.text
                titleTextViw.setTextColor(Color.parseColor("#333333"))
                titleTextViw.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                // INVISIBLE keeps the marker's space, so titles don't shift when the selection
                // moves.
                tagImageView.visibility = View.INVISIBLE
            }
        }

        /**
         * Reselecting the current tab changes nothing.
         */
        override fun onTabReselected(tab: TabLayout.Tab) {
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun viewModelClass(): Class<SearchViewModel> {
        return SearchViewModel::class.java
    }
}
