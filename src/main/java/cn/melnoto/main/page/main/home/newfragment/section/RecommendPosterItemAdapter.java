/*
 * Binds one poster card in a poster section, loading the cover from vod_pic with a placeholder and
 * showing the name and blurb. A tap, handled by a listener set once per holder, opens the card's
 * video: through DJVideoActivity when typeId is "20", otherwise through VideoLauncher's detail
 * screen; both routes receive the id as a string and vod_pic.
 */
package cn.melnoto.main.page.main.home.newfragment.section;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;
import android.widget.TextView;

import cn.talroro.VideoLauncher;
import cn.melnoto.main.R;
import cn.melnoto.main.page.videos.dj.DJVideoActivity;

import com.bumptech.glide.request.RequestOptions;
import com.welvovel.base.bean.HomeDataBean;
import com.welvovel.base.util.ImageLoader;
import com.welvovel.base.view.BaseSectionAdapter;
import com.welvovel.base.view.RoundImageView;
import com.welvovel.base.view.ViewHolder;

/**
 * 首页分类片段(海报列表): 子分类表项
 */
public final class RecommendPosterItemAdapter extends BaseSectionAdapter<HomeDataBean.ListSection> {
  /**
   * Selects how a tap opens the video; it is supplied by the section that creates this adapter.
   */
  private final String typeId;

  public RecommendPosterItemAdapter(String type_id) {
    super(R.layout.aV);
    this.typeId = type_id;
  }

  /**
   * The bound item is read when tapped, so a recycled holder opens its current video; a tap with
   * no bound item is ignored.
   */
  private static void openDetail(ViewHolder holder, RecommendPosterItemAdapter owner, View view) {
    HomeDataBean.ListSection data = (HomeDataBean.ListSection) holder.getItem();
    if (null != data) {
      //type_id==20 的视频单独处理
      if (Intrinsics.areEqual(owner.typeId, "20")) {
        DJVideoActivity.launcher.start(holder.getContext(), String.valueOf(data.getVod_id()), data.getVod_pic());
      } else {
        VideoLauncher.instance.openDetails(String.valueOf(data.getVod_id()), data.getVod_pic());
      }
    }
  }

  @Override
  protected void onViewHolderCreated(ViewHolder<HomeDataBean.ListSection> holder) {
    Intrinsics.checkNotNullParameter(holder, "holder");
    super.onViewHolderCreated(holder);
    // Installed once per holder so rebinding does not stack listeners.
    holder.itemView.setOnClickListener(view -> RecommendPosterItemAdapter.openDetail(holder, this, view));
  }

  @Override
  protected void bind(ViewHolder<HomeDataBean.ListSection> holder, HomeDataBean.ListSection item) {
    Intrinsics.checkNotNullParameter(holder, "holder");
    Intrinsics.checkNotNullParameter(item, "item");
    // These views are found again on each bind through findView.
    TextView titleView = (TextView) holder.findView(R.id.dz);
    RoundImageView coverView = (RoundImageView) holder.findView(R.id.ao);
    TextView blurbView = (TextView) holder.findView(R.id.ds);

    // The same placeholder resource is used for the error image and the placeholder.
    RequestOptions options = new RequestOptions().error(com.welvovel.base.R.mipmap.e).placeholder(com.welvovel.base.R.mipmap.e);
    // The loader gets the item view as well as the target view; the cover image is vod_pic.
    ImageLoader.instance.loadImageFromView(holder.itemView, item.getVod_pic(), coverView, options);
    // Text is set on every bind so a recycled view never keeps the previous item's name or blurb.
    titleView.setText(item.getVod_name());
    blurbView.setText(item.getVod_blurb());
  }
}
