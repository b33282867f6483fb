/*
 * Binds one video card in a category section, loading the cover from vod_pic with a placeholder
 * and showing the name and blurb. A tap, handled by a listener set once per holder, opens that
 * card's video: through DJVideoActivity when typeId is "20", otherwise through VideoLauncher's
 * detail screen; both routes get the id as a string and vod_pic.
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
 * 分类视频片段中的单个视频卡片
 */
public final class RecommendItemAdapter extends BaseSectionAdapter<HomeDataBean.ListSection> {
  /**
   * Chooses how a tap opens the video; it comes from the section that built this adapter.
   */
  private final String typeId;

  public RecommendItemAdapter(String type_id) {
    super(R.layout.au);
    this.typeId = type_id;
  }

  /**
   * The item is read at tap time, so a recycled holder opens the video it now shows; with no bound
   * item the tap does nothing.
   */
  private static void openDetail(ViewHolder holder, RecommendItemAdapter owner, View view) {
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
    // Set once when the holder is created so each bind does not add a new listener.
    holder.itemView.setOnClickListener(view -> RecommendItemAdapter.openDetail(holder, this, view));
  }

  @Override
  protected void bind(ViewHolder<HomeDataBean.ListSection> holder, HomeDataBean.ListSection item) {
    Intrinsics.checkNotNullParameter(holder, "holder");
    Intrinsics.checkNotNullParameter(item, "item");
    // Views are looked up on each bind through findView.
    TextView titleView = (TextView) holder.findView(R.id.dz);
    RoundImageView coverView = (RoundImageView) holder.findView(R.id.ao);
    TextView blurbView = (TextView) holder.findView(R.id.ds);

    // The same placeholder resource is used for the error image and for the placeholder.
    RequestOptions options = new RequestOptions().error(com.welvovel.base.R.mipmap.e).placeholder(com.welvovel.base.R.mipmap.e);
    // The item view is passed along with the target view to the loader; the cover comes from
    // vod_pic.
    ImageLoader.instance.loadImageFromView(holder.itemView, item.getVod_pic(), coverView, options);
    // Name and blurb are set on every bind so recycled views show the new item's text.
    titleView.setText(item.getVod_name());
    blurbView.setText(item.getVod_blurb());
  }
}
