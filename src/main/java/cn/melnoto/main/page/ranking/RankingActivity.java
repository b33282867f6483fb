/*
 * Shows a tabbed pager of ranking lists, one tab and page per video type. initData asks the view
 * model to load the types, and observe listens on getVodTypes. Each list that arrives installs a
 * new FragmentStateAdapter on the pager and links it to the tab layout with a TabLayoutMediator.
 * Tab titles come from the type names at the same positions.
 */
package cn.melnoto.main.page.ranking;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import cn.melnoto.main.R;
import cn.melnoto.main.page.ranking.fragment.RankingFragment;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.welvovel.base.bean.VodTypeBean;
import com.welvovel.base.ui.BaseVmActivity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class RankingActivity
extends BaseVmActivity<RankingViewModel> {
   /**
    * Maps a view id to its found view, filled lazily by _$_findCachedViewById.
    */
   public Map<Integer, View> viewCache = new LinkedHashMap<>();

   private static final void onVodTypesLoaded(RankingActivity activity, List list) {
      Intrinsics.checkNotNullParameter(activity, "this$0");
      // One ranking page per video type
      ((ViewPager2)activity._$_findCachedViewById(R.id.view_pager)).setAdapter(new FragmentStateAdapter(activity) {
         public Fragment createFragment(int position) {
            // The page at position i is built from the type_id of the i-th list entry, so pages
            // follow the list order.
            return RankingFragment.Companion.newInstance(((VodTypeBean)list.get(position)).getType_id());
         }

         public int getItemCount() {
            return list.size();
         }
      });
      (new TabLayoutMediator((TabLayout)activity._$_findCachedViewById(R.id.tab_layout), (ViewPager2)activity._$_findCachedViewById(R.id.view_pager), (tab, position) -> bindTabTitle(list, tab, position))).attach();
   }

   private static final void bindTabTitle(List list, TabLayout.Tab tab, int position) {
      Intrinsics.checkNotNullParameter(tab, "tab");
      // Uses the same list and position as the pages, so each tab's title matches its page.
      tab.setText(((VodTypeBean)list.get(position)).getType_name());
   }

   public void _$_clearFindViewByIdCache() {
      this.viewCache.clear();
   }

   public View _$_findCachedViewById(int id) {
      Map cache = this.viewCache;
      // Only non-null lookups are cached; an id that is absent is searched again on every call.
      Object found = cache.get(id);
      Object view = found;
      if (found == null) {
         found = this.findViewById(id);
         view = found;
         if (found != null) {
            cache.put(id, found);
            view = found;
         }
      }

      return (View)view;
   }

   protected int getLayoutId() {
      return R.layout.activity_ranking;
   }

   protected boolean getLightMode() {
      return true;
   }

   protected void initData() {
      this.getMViewModel().loadVodTypes();
   }

   /**
    * Nothing to set up here; the pager and tabs are built once the type list arrives.
    */
   protected void initView() {
   }

   public void observe() {
      super.observe();
      // Each new list replaces the adapter and attaches another mediator.
      this.getMViewModel().getVodTypes().observe(this, list -> onVodTypesLoaded(this, list));
   }

   protected Class<RankingViewModel> viewModelClass() {
      return RankingViewModel.class;
   }
}
