/*
 * Binds a titled section of video cards: the section's list is cached on the item view, copied
 * into a display list, and shown through a MultiTypeAdapter that draws each entry with
 * RecommendItemAdapter. When typeId is "19" the more control is visible and at most the first six
 * entries are shown; for any other typeId it is hidden and all entries are shown. A click on the
 * R.id.t view opens the video list for whichever section is bound then.
 */
package cn.melnoto.main.page.main.home.newfragment.section;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cn.melnoto.main.R;
import cn.melnoto.main.page.videos.VideoAllActivity;

import com.welvovel.base.bean.HomeDataBean;
import com.welvovel.base.bean.HomeDataNewSection;
import com.welvovel.base.view.BaseSectionAdapter;
import com.welvovel.base.view.ViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.drakeet.multitype.ItemViewBinder;
import com.drakeet.multitype.MultiTypeAdapter;

/**
 * 首页 - 分类视频片段
 * <p>
 * type_id==19 : 只显示前 6 项, 并显示更多按钮
 */
public final class CategorySectionAdapter extends BaseSectionAdapter<HomeDataNewSection> {

  /**
   * Drives the six-entry cap and the more control, and is handed to each video card.
   */
  private final String typeId;
  /**
   * Used only as the last argument when launching VideoAllActivity.
   */
  private final String typeName;

  public CategorySectionAdapter(String type_id, String type_name) {
    super(R.layout.at);
    this.typeId = type_id;
    this.typeName = type_name;
  }

  /**
   * Runs on a click of the more control: a cached list longer than six is cut back to its first
   * six in the display list and the inner adapter redraws; six or fewer leave everything as is.
   * With 8 cached entries, entries 0 to 5 stay.
   */
  private static void trimDisplayList(Ref.ObjectRef originalData, ArrayList displayData, MultiTypeAdapter itemAdapter, View view) {
    List data = (List) originalData.element;
    if (data.size() > 6) {
      List tmp = CollectionsKt.toList((Iterable) originalData.element).subList(0, 6);
      displayData.clear();
      displayData.addAll((Collection) tmp);
      itemAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Reads the bound item at click time, so a recycled holder opens its current section; with
   * nothing bound the click is ignored.
   */
  private static void openVideoList(ViewHolder holder, CategorySectionAdapter owner, View view) {
    HomeDataNewSection section = (HomeDataNewSection) holder.getItem();
    if (null != section) {
      VideoAllActivity.Companion.launch(holder.getContext(), section.getClasses(), section.getArea(), section.getYear(), owner.typeName);
    }
  }

  @Override
  protected void onViewHolderCreated(ViewHolder<HomeDataNewSection> holder) {
    Intrinsics.checkNotNullParameter(holder, "holder");
    super.onViewHolderCreated(holder);
    // Installed once when the holder is created rather than on every bind.
    holder.getView(R.id.t).setOnClickListener(view -> CategorySectionAdapter.openVideoList(holder, this, view));
  }

  @Override
  protected void bind(ViewHolder<HomeDataNewSection> holder, HomeDataNewSection item) {
    Intrinsics.checkNotNullParameter(holder, "holder");
    Intrinsics.checkNotNullParameter(item, "item");
    ConstraintLayout moreCtrl = (ConstraintLayout) holder.getView(R.id.o);
    // Set on each bind because the view may be recycled from another section.
    moreCtrl.setVisibility(Intrinsics.areEqual(this.typeId, "19") ? View.VISIBLE : View.GONE);

    ((TextView) holder.getView(R.id.dz)).setText(item.getTitle());

    // A Ref lets the later click lambda capture this holder while its element is filled in
    // afterwards.
    Ref.ObjectRef originalData = new Ref.ObjectRef<List<HomeDataBean.ListSection>>();
    // The list cached on the item view under R.id.bn is reused only while it is this item's list,
    // so a view recycled for another section takes that section's list.
    originalData.element = holder.itemView.getTag(R.id.bn) instanceof List && holder.itemView.getTag(R.id.bn) == item.getList() ? (List) holder.itemView.getTag(R.id.bn) : null;
    //如果itemView的tag中有数据就不再重复赋值数据
    if (null == originalData.element) {
      // A null list is replaced by an empty list so the size checks never see null, and the result
      // is stored on the view.
      originalData.element = item.getList() != null ? item.getList() : CollectionsKt.emptyList();
      holder.itemView.setTag(R.id.bn, originalData.element);
    }

    ArrayList displayData = new ArrayList();
    // Worked example: typeId "19" with 9 entries copies entries 0 to 5; with 3 entries, or another
    // typeId, all are copied. Copying keeps the cached list unchanged when the display list is
    // cleared.
    displayData.addAll((Collection) (Intrinsics.areEqual(this.typeId, "19") && ((List) originalData.element).size() > 6 ? ((List) originalData.element).subList(0, 6) : (List) originalData.element));
    MultiTypeAdapter itemAdapter = new MultiTypeAdapter((List) displayData);
    // Each bind builds a new inner adapter that handles ListSection entries only.
    itemAdapter.register(HomeDataBean.ListSection.class, (ItemViewBinder) (new RecommendItemAdapter(typeId)));

    RecyclerView itemList = (RecyclerView) holder.getView(R.id.bM);
    // Swaps out the adapter left from the view's previous bind.
    itemList.setAdapter((RecyclerView.Adapter) itemAdapter);

    // Captures this bind's lists and adapter; a later bind installs a new listener.
    moreCtrl.setOnClickListener(view -> trimDisplayList(originalData, displayData, itemAdapter, view));
  }
}
