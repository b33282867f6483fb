/*
 * Shows the points detail screen as two swipeable pages, income and expenses, each a
 * ScoreInfoFragment built with 1 or 2. initView pairs the fragment list with the title array in
 * the same order and hands both to the ViewPager adapter. It then links the TabLayout to that
 * pager so the tabs take the adapter's titles. A tab listener restyles each tab as it gains or
 * loses selection.
 */
package cn.melnoto.main.page.main.user.score

import android.graphics.Typeface
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import cn.melnoto.main.R
import com.google.android.material.tabs.TabLayout
import com.welvovel.base.ui.BaseVmActivity
import com.welvovel.base.view.wiget.CommonTabAdapter

class ScoreInfoActivity(
    private val layoutRes: Int = R.layout.r,
    private val light: Boolean = true
) : BaseVmActivity<ScoreViewModel>() {
    override fun getLayoutId() = layoutRes
    override fun getLightMode() = light

    override fun initData() {

    }

    override fun initView() {
        setHeadTitle("积分明细")
        setBackIsWhite(false)
        setHeadTitleColor(R.color.a)
        // The fragment order must match the tabParams order below, since the fragment and title at
        // the same index are shown together.
        val fragments = arrayListOf<Fragment>()
        fragments.add(ScoreInfoFragment.newInstance(1))
        fragments.add(ScoreInfoFragment.newInstance(2))
        val tabParams = mutableListOf<String>()
        tabParams.add("收入")
        tabParams.add("支出")
        findViewById<ViewPager>(R.id.dZ).adapter = CommonTabAdapter(
            supportFragmentManager,
            fragments, tabParams.toTypedArray()
        )
        findViewById<TabLayout>(R.id.bY).setupWithViewPager(findViewById<ViewPager>(R.id.dZ))
        findViewById<TabLayout>(R.id.bY).addOnTabSelectedListener(listener)
    }

    override fun viewModelClass(): Class<ScoreViewModel> {
        return ScoreViewModel::class.java
    }

    /**
     * Kept as a field so initView can register this one object. Its initializer runs at
     * construction, before initView.
     */
    private val listener = object : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab) {}
        override fun onTabSelected(tab: TabLayout.Tab) {
            // The first time a tab is handled, a TextView copying its text replaces the default
            // label, and later events only restyle that view. Selected tabs get 18sp bold text in
            // color c.
            if (tab.customView == null) {
                val textView = TextView(mContext)
                textView.textSize = 18f
                textView.setTextColor(resources.getColor(R.color.c))
                textView.text = tab.text
                textView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                tab.customView = textView
            } else {
                val customView = tab.customView as TextView?
                customView?.textSize = 18f
                customView?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                customView?.setTextColor(resources.getColor(R.color.c))
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
            // Unselected tabs mirror the selected branch with 16sp, normal weight and color b, so
            // switching tabs swaps the two looks.
            if (tab.customView == null) {
                val textView = TextView(mContext)
                textView.textSize = 16f
                textView.setTextColor(resources.getColor(R.color.b))
                textView.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                textView.text = tab.text
                tab.customView = textView
            } else {
                val customView = tab.customView as TextView?
                customView?.textSize = 16f
                customView?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                customView?.setTextColor(resources.getColor(R.color.b))
            }
        }
    }
}
