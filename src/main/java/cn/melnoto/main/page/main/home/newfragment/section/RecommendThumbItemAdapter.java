/*
 * Binds one thumbnail card, loading its cover from vod_pic_thumb with a placeholder and showing
 * the name and blurb. A tap, handled by a listener set once per holder, opens the card's video:
 * with typeId "20" through DJVideoActivity with vod_pic, otherwise through VideoLauncher's detail
 * screen with vod_pic_thumb; the id is passed as a string in both cases.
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
 * 首页 - 分类视频片段: 子分类列表项
 */
public final class RecommendThumbItemAdapter extends BaseSectionAdapter<HomeDataBean.ListSection> {
  /**
   * Decides how a tap opens the video and comes from the section that builds this adapter.
   */
  private final String typeId;

  public RecommendThumbItemAdapter(String type_id) {
    super(R.layout.aE);
    this.typeId = type_id;
  }

  /**
   * Reads the item at tap time so a recycled holder opens the video now shown; nothing happens
   * when no item is bound.
   */
  private static void openDetail(ViewHolder holder, RecommendThumbItemAdapter owner, View view) {
    HomeDataBean.ListSection data = (HomeDataBean.ListSection) holder.getItem();
    if (null != data) {
      //type_id==20 的视频单独处理
      if (Intrinsics.areEqual(owner.typeId, "20")) {
        DJVideoActivity.launcher.start(holder.getContext(), String.valueOf(data.getVod_id()), data.getVod_pic());
      } else {
        // This route passes the thumbnail image, whereas the "20" route above passes vod_pic.
        VideoLauncher.instance.openDetails(String.valueOf(data.getVod_id()), data.getVod_pic_thumb());
      }
    }
  }

  @Override
  protected void onViewHolderCreated(ViewHolder<HomeDataBean.ListSection> holder) {
    Intrinsics.checkNotNullParameter(holder, "holder");
    super.onViewHolderCreated(holder);
    // Set once per holder rather than on each bind.
    holder.itemView.setOnClickListener(view -> RecommendThumbItemAdapter.openDetail(holder, this, view));
  }

  @Override
  protected void bind(ViewHolder<HomeDataBean.ListSection> holder, HomeDataBean.ListSection item) {
    Intrinsics.checkNotNullParameter(holder, "holder");
    Intrinsics.checkNotNullParameter(item, "item");
    // Views are looked up with findView on every bind.
    TextView titleView = (TextView) holder.findView(R.id.dz);
    RoundImageView coverView = (RoundImageView) holder.findView(R.id.ao);
    TextView blurbView = (TextView) holder.findView(R.id.ds);

    // The same placeholder resource is used both on error and as the placeholder.
    RequestOptions options = new RequestOptions().error(com.welvovel.base.R.mipmap.e).placeholder(com.welvovel.base.R.mipmap.e);
    // The cover is taken from vod_pic_thumb, and the item view is handed to the loader with the
    // target view.
    ImageLoader.instance.loadImageFromView(holder.itemView, item.getVod_pic_thumb(), coverView, options);
    // Name and blurb are reset on each bind so recycled cards show the current item.
    titleView.setText(item.getVod_name());
    blurbView.setText(item.getVod_blurb());
  }
}
