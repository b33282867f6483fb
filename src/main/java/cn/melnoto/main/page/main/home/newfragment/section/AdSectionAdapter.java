/*
 * Binds a home-page ad section by handing the holder's native ad view and close view to a
 * NativeAdLoader, which loads the ad into them each time the section is bound.
 */
package cn.melnoto.main.page.main.home.newfragment.section;

import android.view.View;

import cn.melnoto.main.R;

import com.anythink.nativead.api.ATNativeView;
import com.welvovel.base.ads.nativead.NativeAdLoader;
import com.welvovel.base.bean.HomeDataNewSection;
import com.welvovel.base.view.BaseSectionAdapter;
import com.welvovel.base.view.ViewHolder;

/**
 * 广告
 */
public final class AdSectionAdapter extends BaseSectionAdapter<HomeDataNewSection> {
  private final String typeId;
  private final String typeName;

  public AdSectionAdapter(String type_id, String type_name) {
    super(R.layout.aD);
    this.typeId = type_id;
    this.typeName = type_name;
  }

  @Override
  protected void bind(ViewHolder<HomeDataNewSection> holder, HomeDataNewSection item) {
    ATNativeView nativeView = (ATNativeView) holder.getView(R.id.bl);
    View closeView = holder.getView(R.id.A);
    //加载信息流
    if (holder.getContext() != null) {
      // A new loader is made on every bind, so a recycled view gets a fresh loadAd call; when the
      // holder has no context nothing is loaded and the views keep what they held.
      new NativeAdLoader().loadAd(holder.getContext(), holder.getContext(), nativeView, closeView, "YOUR_PLACEMENT_ID", 300, 150);
    }
  }
}
