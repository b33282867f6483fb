/*
 * Turns a list of VodTypeBean entries into ViewPager2 pages. Each position gets a new
 * ItemHomeRecommendFragment that carries that entry's type id and name, so each page loads and
 * caches its sections under its own type id. The page count is the list size.
 */
package cn.melnoto.main.page.main.home.newfragment;

import kotlin.jvm.internal.Intrinsics;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.welvovel.base.bean.VodTypeBean;

import java.util.List;

public final class MyFragmentPagerAdapter extends FragmentStateAdapter {
   private final List<VodTypeBean> vodTypes;

   public MyFragmentPagerAdapter(FragmentActivity fragmentActivity, List<VodTypeBean> dataList) {
      super(fragmentActivity);
      Intrinsics.checkNotNullParameter(fragmentActivity, "fragmentActivity");
      Intrinsics.checkNotNullParameter(dataList, "dataList");
      this.vodTypes = dataList;
   }

   /**
    * A new fragment is built on each call; FragmentStateAdapter keeps and restores the fragments
    * it has created.
    */
   public Fragment createFragment(int position) {
      VodTypeBean vodType = this.vodTypes.get(position);
      return ItemHomeRecommendFragment.Companion.newInstance(vodType.getType_id(), vodType.getType_name());
   }

   public int getItemCount() {
      return this.vodTypes.size();
   }
}
