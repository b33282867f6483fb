/*
 * Fragment for the found page. It inflates fragment_found and binds MainViewModel through
 * BaseVmFragment, and its initView and observe hooks do nothing. It keeps a per-fragment cache of
 * views found by id: _$_findCachedViewById fills the cache lazily from getView(), and
 * onDestroyView empties it.
 */
package cn.melnoto.main.page.main.drama;

import android.view.View;

import cn.melnoto.main.R;
import cn.melnoto.main.page.main.MainViewModel;

import com.welvovel.base.ui.BaseVmFragment;

import java.util.LinkedHashMap;
import java.util.Map;

public final class FoundFragment extends BaseVmFragment<MainViewModel> {
    public FoundFragment() {
        super();
    }

    public Map<Integer, View> _$_findViewCache = new LinkedHashMap<>();

    @Override
    public Class<MainViewModel> viewModelClass() {
        return MainViewModel.class;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_found;
    }

    @Override
    public void initView() {

    }

    @Override
    public void observe() {

    }

    @Override
    public void _$_clearFindViewByIdCache() {
        this._$_findViewCache.clear();
    }

    /**
     * Returns null when the fragment has no view yet or the id is not in the layout. Nulls are
     * never stored, so a later call searches again.
     */
    @Override
    public View _$_findCachedViewById(int i) {
        Map<Integer, View> map = this._$_findViewCache;
        View view = map.get(Integer.valueOf(i));
        if (view == null) {
            View root = getView();
            View found = root == null ? null : root.findViewById(i);
            view = found;
            if (found != null) {
                map.put(Integer.valueOf(i), found);
            }
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cache is cleared after the view is destroyed, so a recreated layout never gets views
        // from the old one.
        _$_clearFindViewByIdCache();
    }
}
