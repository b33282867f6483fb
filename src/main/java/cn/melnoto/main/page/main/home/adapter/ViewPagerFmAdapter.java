/*
 * Serves a fixed list of already built fragments as ViewPager2 pages: each position returns the
 * fragment stored at that index, and the page count is the list size.
 */
package cn.melnoto.main.page.main.home.adapter;

import kotlin.jvm.internal.Intrinsics;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;

public final class ViewPagerFmAdapter extends FragmentStateAdapter {
    private ArrayList<Fragment> fragments;

    public Fragment createFragment(int position) {
        Fragment fragment = this.fragments.get(position);
        Intrinsics.checkNotNullExpressionValue(fragment, "fragments.get(position)");
        return fragment;
    }

    public int getItemCount() {
        return this.fragments.size();
    }

    /**
     * Keeps the caller's list by reference, so the page count and contents follow any later
     * changes made through that list.
     */
    protected ViewPagerFmAdapter(Fragment fragment, ArrayList<Fragment> fragments) {
        super(fragment);
        this.fragments = fragments;
    }
}
