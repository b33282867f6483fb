/*
 * Implements the banner library's page-change callbacks with empty bodies, so selection, scroll
 * and state events are received and ignored.
 */
package cn.melnoto.main.page.main.home.viewbinder;

import com.youth.banner.listener.OnPageChangeListener;

public final class PageListener implements OnPageChangeListener {
    PageListener() {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
