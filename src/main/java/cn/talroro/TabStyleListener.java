/*
 * Restyles a TabLayout tab's custom view as selection moves. The newly selected tab gets blue bold
 * 20sp text with its icon visible. The tab losing selection gets dark grey normal 16sp text with
 * its icon hidden. VideoInfoFragment registers this after inflating each tab's custom view, and it
 * styles the first tab itself with the same selected values.
 */
package cn.talroro;

import kotlin.jvm.internal.Intrinsics;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

public final class TabStyleListener implements TabLayout.OnTabSelectedListener {
    public void onTabUnselected(TabLayout.Tab tab) {
        Intrinsics.checkNotNullParameter(tab, (String) "tab");
        // Tabs without a custom view are left untouched.
        if (tab.getCustomView() != null) {
            View customView = tab.getCustomView();
            Intrinsics.checkNotNull(customView);
            ImageView tabIcon = (ImageView) customView.findViewById(R.id.V);
            View customView2 = tab.getCustomView();
            Intrinsics.checkNotNull(customView2);
            TextView tabText = (TextView) customView2.findViewById(R.id.cd);
            // The text is copied from the tab again on each change, so a changed tab title shows
            // up at the next selection change.
            tabText.setText(tab.getText());
            if (tabText != null) {
                tabText.setTextSize((float) 16);
            }
            tabText.setTextColor(Color.parseColor("#333333"));
            tabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            Intrinsics.checkNotNullExpressionValue(tabIcon, (String) "tabIcon");
            // INVISIBLE, unlike GONE, keeps the icon's space in the layout.
            tabIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reselecting the current tab changes nothing.
     */
    public void onTabReselected(TabLayout.Tab tab) {
        Intrinsics.checkNotNullParameter(tab, (String) "tab");
    }

    public void onTabSelected(TabLayout.Tab tab) {
        Intrinsics.checkNotNullParameter(tab, (String) "tab");
        if (tab.getCustomView() != null) {
            View customView = tab.getCustomView();
            Intrinsics.checkNotNull(customView);
            ImageView tabIcon = (ImageView) customView.findViewById(R.id.V);
            View customView2 = tab.getCustomView();
            Intrinsics.checkNotNull(customView2);
            TextView tabText = (TextView) customView2.findViewById(R.id.cd);
            tabText.setText(tab.getText());
            tabText.setTextColor(Color.parseColor("#0E55FD"));
            if (tabText != null) {
                tabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
            if (tabText != null) {
                tabText.setTextSize((float) 20);
            }
            Intrinsics.checkNotNullExpressionValue(tabIcon, (String) "tabIcon");
            tabIcon.setVisibility(View.VISIBLE);
        }
    }

    TabStyleListener() {
        super();
    }
}
