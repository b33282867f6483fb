/*
 * Plays a fixed remote video in a VideoView as soon as the fragment's view is set up, and releases
 * the player when that view is torn down. Views are found through a per-fragment cache that is
 * filled lazily from the fragment's root view and emptied after the view is destroyed. The
 * fragment is tied to MainViewModel, and its observe step does nothing.
 */
package cn.melnoto.main.page.main;

import android.view.View;

import cn.melnoto.main.R;

import com.welvovel.base.ui.BaseVmFragment;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;

import xyz.doikki.videoplayer.player.VideoView;

public final class TestFragment extends BaseVmFragment<MainViewModel> {
  private final int layoutResId;

  /**
   * Maps a view id to the view found under getView(); only lookups that succeed are stored.
   */
  public Map<Integer,View> viewCache = new LinkedHashMap<>();

  /**
   * Passes mask 1, so the fragment uses the default layout R.layout.bf.
   */
  public TestFragment() {
    this(0, 1, (DefaultConstructorMarker) null);
  }

  @Override
  public void _$_clearFindViewByIdCache() {
    this.viewCache.clear();
  }

  @Override
  public View _$_findCachedViewById(int i) {
    Map<Integer,View> map = this.viewCache;
    View view = map.get(Integer.valueOf(i));
    // On a cache miss the root view is searched; null is returned when the fragment has no view
    // yet or the id is absent, and a null result is not cached, so a later call searches again.
    if (view == null) {
      View view1 = getView();
      if (view1 != null) {
        View findViewById = view1.findViewById(i);
        if (findViewById != null) {
          map.put(Integer.valueOf(i), findViewById);
          return findViewById;
        }
      }
      view = null;
    }
    return view;
  }

  public TestFragment(int layoutResId) {
    this.layoutResId = layoutResId;
  }

  @Override
  protected int getLayoutId() {
    return this.layoutResId;
  }

  @Override
  public Class<MainViewModel> viewModelClass() {
    return MainViewModel.class;
  }

  @Override
  public void initView() {
    // Needs the view to exist, because the cached lookup returns null before the fragment has a
    // view.
    VideoView videoView = (VideoView) _$_findCachedViewById(R.id.dS);
    videoView.setUrl("https://txmov2.a.kwimgs.com/upic/2023/11/29/15/BMjAyMzExMjkxNTIyMDRfMzgzNzk4NDUyM18xMTgzNzc4NjU5NjhfMF8z_b_Bc114fd54248de2fecbbac11d205e1d7a.mp4");

    videoView.start();
  }

  @Override
  public void observe() {
  }

  /**
   * The player is released first, while the cached lookup can still return it; the cache is
   * cleared last so a recreated view never gets views from the destroyed one.
   */
  @Override
  public void onDestroyView() {
    ((VideoView) _$_findCachedViewById(R.id.dS)).release();
    super.onDestroyView();
    _$_clearFindViewByIdCache();
  }

  public TestFragment(int layoutResId, int mask, DefaultConstructorMarker marker) {
    // Bit 0 of mask picks the layout: mask 1 gives R.layout.bf, and mask 0 keeps layoutResId.
    this((mask & 1) != 0 ? R.layout.bf : layoutResId);
  }
}
