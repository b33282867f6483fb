/*
 * Binds a titled section of thumbnail cards: the section's list is cached on the item view, copied
 * into a display list, and shown through a MultiTypeAdapter that draws each entry with
 * RecommendThumbItemAdapter. With typeId "19" the more control is visible and at most the first
 * six entries appear; with any other typeId it is hidden and all entries appear. A click on the
 * R.id.t view opens the video list for the section bound at click time.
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
 * 首页-视频分类: 片段
 * <p>
 * type_id==19 : 只显示前 6 项, 并显示更多按钮
 */
public final class ClassSectionAdapter extends BaseSectionAdapter<HomeDataNewSection> {
  /**
   * Sets the six-entry cap and the more control, and is passed to every thumbnail card.
   */
  private final String typeId;
  /**
   * Passed only as the last argument when launching VideoAllActivity.
   */
  private final String typeName;

  public ClassSectionAdapter(String type_id, String type_name) {
    super(R.layout.at);
    this.typeId = type_id;
    this.typeName = type_name;
  }

  /**
   * Called when the more control is clicked: if the cached list holds more than six entries the
   * display list is refilled with the first six and the inner adapter redraws, otherwise nothing
   * changes. For instance 12 cached entries leave entries 0 to 5 shown.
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
   * The item is fetched at click time, so a recycled holder opens the section it shows now; no
   * bound item means no action.
   */
  private static void openVideoList(ViewHolder holder, ClassSectionAdapter owner, View view) {
    HomeDataNewSection section = (HomeDataNewSection) holder.getItem();
    if (null != section) {
      VideoAllActivity.Companion.launch(holder.getContext(), section.getClasses(), section.getArea(), section.getYear(), owner.typeName);
    }
  }

  @Override
  protected void onViewHolderCreated(ViewHolder<HomeDataNewSection> holder) {
    Intrinsics.checkNotNullParameter(holder, "holder");
    super.onViewHolderCreated(holder);
    // Set once per holder so rebinding does not replace it.
    holder.getView(R.id.t).setOnClickListener(view -> ClassSectionAdapter.openVideoList(holder, this, view));
  }

  @Override
  protected void bind(ViewHolder<HomeDataNewSection> holder, HomeDataNewSection item) {
    Intrinsics.checkNotNullParameter(holder, "holder");
    Intrinsics.checkNotNullParameter(item, "item");
    ConstraintLayout moreCtrl = (ConstraintLayout) holder.getView(R.id.o);
    // Updated on every bind since a recycled view may hold another section's state.
    moreCtrl.setVisibility(Intrinsics.areEqual(this.typeId, "19") ? View.VISIBLE : View.GONE);

    ((TextView) holder.getView(R.id.dz)).setText(item.getTitle());

    // Held in a Ref so the click lambda can capture it while the element is assigned afterwards.
    Ref.ObjectRef originalData = new Ref.ObjectRef<List<HomeDataBean.ListSection>>();
    // The list cached on the item view under R.id.bn is reused only while it is this item's list,
    // so a view recycled for another section takes that section's list.
    originalData.element = holder.itemView.getTag(R.id.bn) instanceof List && holder.itemView.getTag(R.id.bn) == item.getList() ? (List) holder.itemView.getTag(R.id.bn) : null;
    //如果itemView的tag中有数据就不再重复赋值数据
    if (null == originalData.element) {
      // A null list turns into an empty list, keeping the size checks free of null, and is cached
      // on the view.
      originalData.element = item.getList() != null ? item.getList() : CollectionsKt.emptyList();
      holder.itemView.setTag(R.id.bn, originalData.element);
    }

    ArrayList displayData = new ArrayList();
    // Worked example: typeId "19" with 7 entries copies entries 0 to 5; with 5 entries, or a
    // different typeId, all are copied. The copy lets the display list be cleared without altering
    // the cached list.
    displayData.addAll((Collection) (Intrinsics.areEqual(this.typeId, "19") && ((List) originalData.element).size() > 6 ? ((List) originalData.element).subList(0, 6) : (List) originalData.element));
    MultiTypeAdapter itemAdapter = new MultiTypeAdapter((List) displayData);
    // A new inner adapter is made per bind and handles ListSection entries only.
    itemAdapter.register(HomeDataBean.ListSection.class, (ItemViewBinder) (new RecommendThumbItemAdapter(typeId)));

    RecyclerView itemList = (RecyclerView) holder.getView(R.id.bM);
    // Replaces the adapter the view held from an earlier bind.
    itemList.setAdapter((RecyclerView.Adapter) itemAdapter);

    // The lambda holds this bind's lists and adapter until the next bind sets a new one.
    moreCtrl.setOnClickListener(view -> trimDisplayList(originalData, displayData, itemAdapter, view));
  }

}
