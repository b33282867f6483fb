/*
 * Binds a carousel section: when the section has banners, the pager gets a HomeBannerAdapter over
 * them, is created, set to an interval of 6000 with its indicator hidden, and refreshed with the
 * same list. A tapped page is routed by its vod_name: ad entries are ignored, the feedback entry
 * opens FeedbackActivity behind a login check, and every other entry opens the video's details.
 */
package cn.melnoto.main.page.main.home.newfragment.section;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.talroro.VideoLauncher;
import cn.melnoto.main.R;
import cn.melnoto.main.page.feedback.FeedbackActivity;
import cn.melnoto.main.page.login.LoginActivity;
import cn.melnoto.main.page.main.home.HomeBannerAdapter;

import com.welvovel.base.AppState;
import com.welvovel.base.bean.HomeDataBean;
import com.welvovel.base.bean.HomeDataNewSection;
import com.welvovel.base.view.BaseSectionAdapter;
import com.welvovel.base.view.ViewHolder;
import com.zhpan.bannerview.BannerViewPager;

/**
 * 首页-焦点: 轮播
 */
public final class BannerSectionAdapter extends BaseSectionAdapter<HomeDataNewSection> {

  public BannerSectionAdapter() {
    super(R.layout.as);
  }

  @Override
  protected void bind(ViewHolder<HomeDataNewSection> holder, HomeDataNewSection item) {
    BannerViewPager<HomeDataBean.BannerDTO> pager = (BannerViewPager<HomeDataBean.BannerDTO>) holder.getView(R.id.j);
    // With no banners the pager is left untouched, keeping whatever an earlier bind gave it.
    if (item.getBanner() != null) {
      pager.setAdapter(new HomeBannerAdapter(pager.getContext(), item.getBanner()));
      pager.create();
      pager.setInterval(6000);
      pager.setIndicatorVisibility(View.GONE);
      pager.setOnPageClickListener((view, position) -> {
        // The position indexes the banner list read again at click time from the item captured by
        // this bind.
        HomeDataBean.BannerDTO dto = item.getBanner().get(position);
        //广告不处理
        if (Intrinsics.areEqual(dto.getVod_name(), "banner_ad")) return;else 
if (Intrinsics.areEqual(dto.getVod_name(), "意见反馈")) {
          // Feedback needs a logged-in user.
          startGatedActivity(pager.getContext(), FeedbackActivity.class, true);
        } else {
          // Other entries open details by id and thumbnail, each passed as a string.
          VideoLauncher.instance.openDetails(String.valueOf(dto.getVod_id()), String.valueOf(dto.getVod_pic_thumb()));
        }
      });
      // Hands the same list to the pager after setup so the pages are drawn.
      pager.refreshData(item.getBanner());
    }
  }

  /**
   * When login is required and the user is not logged in, the login screen opens and the target is
   * not started; otherwise the target starts with a "name" extra.
   */
  private void startGatedActivity(Context context, Class<?> target, boolean requiresLogin) {
    if (requiresLogin && !AppState.instance.isLoggedIn()) {
      LoginActivity.Companion.launch(context);
      return;
    }
    Intent intent = new Intent(context, target);
    intent.putExtra("name", "");
    context.startActivity(intent);
  }

}
