package com.welvovel.base.view.wiget

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Pages of a ViewPager, one fragment each, with the tab titles in the same order (no titles when
 * [titles] is null).
 */
class CommonTabAdapter(
    fm: FragmentManager,
    private val fragments: List<Fragment>,
    private val titles: Array<out CharSequence>?
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = fragments.size

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getPageTitle(position: Int): CharSequence? = titles?.getOrNull(position)
}
