/*
 * Asks the view model for live tabs and, when they arrive, builds one fragment and one title per
 * tab. These are bound to a pager and a tab strip.
 */
package cn.melnoto.main.page.main.found.live

import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import cn.melnoto.main.R
import com.google.android.material.tabs.TabLayout
import com.welvovel.base.bean.LiveTabBean
import com.welvovel.base.ui.AbsFragment
import com.welvovel.base.ui.BaseVmActivity
import com.welvovel.base.view.wiget.CommonTabAdapter

class LiveMainActivity: BaseVmActivity<LiveMainViewModel>() {
    /**
     * mList and mTitle are parallel, so index i in each belongs to the same tab.
     */
    var mList: MutableList<AbsFragment> = mutableListOf()
    var mTitle: MutableList<String> = mutableListOf()
    override fun getLightMode(): Boolean =true
    override fun initData() {
        mViewModel.getLiveTabs()
    }

    override fun initView() {
        findViewById<ImageView>(R.id.ak).setOnClickListener {
            onBackPressed()
        }
    }

    override fun observe() {
        super.observe()
        mViewModel.tabBean.observe(this){
            fillTab(it)
        }
    }

    /**
     * Appends to the existing lists, so a second emission of tabBean adds its tabs after the
     * earlier ones. A new adapter holding both sets replaces the old one.
     */
    fun fillTab(tablist:List<LiveTabBean>){
        tablist.forEach { tab->
                mTitle.add(tab.type_name)
                mList.add(LiveMainFragment.newInstance(tab.content))
        }
        val mAdapter =
            CommonTabAdapter(supportFragmentManager, mList, mTitle.toTypedArray<CharSequence>())
        findViewById<ViewPager>(R.id.dZ).adapter=mAdapter
        // setupWithViewPager takes the tab labels from the adapter's titles, so mTitle order
        // decides the tab order.
        findViewById<TabLayout>(R.id.bY).setupWithViewPager(findViewById(R.id.dZ))
    }

    override fun getLayoutId(): Int=R.layout.i
    override fun viewModelClass(): Class<LiveMainViewModel> =LiveMainViewModel::class.java
}
