/*
 * Holds the list of home banners as a value object: two beans are equal when their lists are
 * equal, and a null list is allowed throughout. The default-argument constructor and the
 * no-argument constructor both feed the single-list constructor.
 */
package cn.melnoto.main.page.main.home.banner;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.welvovel.base.bean.HomeDataBean;

import java.util.ArrayList;

public final class HomeBannerBean {
    private ArrayList<HomeDataBean.BannerDTO> banner;

    // Default-argument constructor: bit 0 of the mask replaces banner with null
    public HomeBannerBean(ArrayList banner, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : banner);
    }

    public HomeBannerBean(ArrayList<HomeDataBean.BannerDTO> banner) {
        this.banner = banner;
    }

    public HomeBannerBean() {
        // Starts with no banner list; getBanner then returns null.
        this((ArrayList) null);
    }

    public final ArrayList<HomeDataBean.BannerDTO> getBanner() {
        return this.banner;
    }

    /**
     * Intrinsics.areEqual treats two null lists as equal and compares non-null lists element by
     * element.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof HomeBannerBean)) {
            return false;
        } else {
            HomeBannerBean otherBean = (HomeBannerBean) other;
            return Intrinsics.areEqual(this.banner, otherBean.banner);
        }
    }

    public int hashCode() {
        ArrayList<HomeDataBean.BannerDTO> banner = this.banner;
        // A null list hashes to 0, which keeps hashCode consistent with equals when both beans
        // have no list.
        return banner == null ? 0 : banner.hashCode();
    }

    public String toString() {
        return "HomeBannerBean(banner=" + this.banner + ')';
    }
}
