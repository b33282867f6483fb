package com.welvovel.base.view.wiget;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The pages of a tabbed ViewPager: one fragment per page, titled from titles (the same order);
 * null titles leave the tabs without text.
 */
public class CommonTabAdapter extends FragmentPagerAdapter {
    private final List<? extends Fragment> fragments;
    private final CharSequence[] titles;

    public CommonTabAdapter(FragmentManager fm, List<? extends Fragment> fragments, CharSequence[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles == null || position >= titles.length ? null : titles[position];
    }
}
