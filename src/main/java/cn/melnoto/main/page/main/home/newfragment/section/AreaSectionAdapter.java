/*
 * Binds a titled section of poster cards: the section's list is cached on the item view, copied
 * into a display list, and shown through a MultiTypeAdapter that draws each entry with
 * RecommendPosterItemAdapter. When typeId is "19" the more control is visible and at most the
 * first six entries are shown; with any other typeId the control is hidden and every entry is
 * shown. A click on the R.id.t view opens the video list for the section bound at that moment.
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
 * 首页分类片段(海报列表)
 * <p>
 * type_id==19 : 只显示前 6 项, 并显示更多按钮
 */
public final class AreaSectionAdapter extends BaseSectionAdapter<HomeDataNewSection> {
  /**
   * Decides the six-entry cap and whether the more control shows, and is passed on to every poster
   * card.
   */
  private final String typeId;
  /**
   * Only used as the last argument when launching VideoAllActivity.
   */
  private final String typeName;

  public AreaSectionAdapter(String type_id, String type_name) {
    super(R.layout.aU);
    this.typeId = type_id;
    this.typeName = type_name;
  }

  /**
   * Called from the more control's click: when the cached list has more than six entries, the
   * display list is refilled with the first six and the inner adapter redraws; with six or fewer
   * nothing changes. For example, 10 cached entries leave entries 0 to 5 on screen.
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
   * The item is read at click time, not when the listener was set, so a recycled holder opens the
   * section it shows now; with no bound item the click does nothing.
   */
  private static void openVideoList(ViewHolder holder, AreaSectionAdapter owner, View view) {
    HomeDataNewSection section = (HomeDataNewSection) holder.getItem();
    if (null != section) {
      VideoAllActivity.Companion.launch(holder.getContext(), section.getClasses(), section.getArea(), section.getYear(), owner.typeName);
    }
  }

  @Override
  protected void onViewHolderCreated(ViewHolder<HomeDataNewSection> holder) {
    Intrinsics.checkNotNullParameter(holder, "holder");
    super.onViewHolderCreated(holder);
    // Set once per holder here instead of in bind, so rebinding does not replace this listener.
    holder.getView(R.id.t).setOnClickListener(view -> AreaSectionAdapter.openVideoList(holder, this, view));
  }

  @Override
  protected void bind(ViewHolder<HomeDataNewSection> holder, HomeDataNewSection item) {
    Intrinsics.checkNotNullParameter(holder, "holder");
    Intrinsics.checkNotNullParameter(item, "item");
    ConstraintLayout moreCtrl = (ConstraintLayout) holder.getView(R.id.o);
    // Visibility is set on every bind, because a recycled view may still carry the state of
    // another section.
    moreCtrl.setVisibility(Intrinsics.areEqual(this.typeId, "19") ? View.VISIBLE : View.GONE);

    ((TextView) holder.getView(R.id.dz)).setText(item.getTitle());

    // Wrapped in a Ref so the click lambda below can capture it even though its element is
    // assigned after creation.
    Ref.ObjectRef originalData = new Ref.ObjectRef<List<HomeDataBean.ListSection>>();
    // The list cached on the item view under R.id.bn is reused only while it is this item's list,
    // so a view recycled for another section takes that section's list.
    originalData.element = holder.itemView.getTag(R.id.bn) instanceof List && holder.itemView.getTag(R.id.bn) == item.getList() ? (List) holder.itemView.getTag(R.id.bn) : null;
    //如果itemView的tag中有数据就不再重复赋值数据
    if (null == originalData.element) {
      // A null list becomes an empty list, so the size checks below never meet null; the result is
      // cached on the view for the next bind.
      originalData.element = item.getList() != null ? item.getList() : CollectionsKt.emptyList();
      holder.itemView.setTag(R.id.bn, originalData.element);
    }

    ArrayList displayData = new ArrayList();
    // Worked example: typeId "19" with 10 entries copies entries 0 to 5; with 4 entries, or any
    // other typeId, all entries are copied. Entries are copied, so clearing the display list later
    // leaves the cached list intact.
    displayData.addAll((Collection) (Intrinsics.areEqual(this.typeId, "19") && ((List) originalData.element).size() > 6 ? ((List) originalData.element).subList(0, 6) : (List) originalData.element));
    MultiTypeAdapter itemAdapter = new MultiTypeAdapter((List) displayData);
    // A fresh inner adapter is built on each bind and handles ListSection entries only.
    itemAdapter.register(HomeDataBean.ListSection.class, (ItemViewBinder) (new RecommendPosterItemAdapter(typeId)));

    RecyclerView itemList = (RecyclerView) holder.getView(R.id.bM);
    // Replaces whatever adapter the view held from its previous bind.
    itemList.setAdapter((RecyclerView.Adapter) itemAdapter);

    // The lambda captures this bind's lists and adapter; the next bind sets a new one.
    moreCtrl.setOnClickListener(view -> trimDisplayList(originalData, displayData, itemAdapter, view));
  }
}
