/*
 * Shows a two-column grid of recommended search words, taken from the "recommend" string list in
 * the fragment arguments, using a layout chosen when the fragment is built. Tapping a word records
 * it in the search history and then starts a search for it at page 1 through SearchViewModel.
 */
package cn.melnoto.main.page.search;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melnoto.main.R;
import cn.melnoto.main.page.search.adapter.SearchHotAdapter2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welvovel.base.ui.BaseVmFragment;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SearchTapFragment extends BaseVmFragment<SearchViewModel> {
    public static final Companion Companion = new Companion(null);
    public Map<Integer, View> viewCache;
    private final int layoutId;
    private SearchHotAdapter2 hotAdapter;

    /**
     * Passes mask 1, so the default layout is used and the 0 layout argument is ignored.
     */
    public SearchTapFragment() {
        this(0, 1, null);
    }

    /**
     * The adapter is created here, before any view exists, and each initView reuses it.
     */
    public SearchTapFragment(int layoutId) {
        this.viewCache = new LinkedHashMap<>();
        this.layoutId = layoutId;
        this.hotAdapter = new SearchHotAdapter2();
    }

    // Falls back to the default layout when bit 0 of the mask is set.
    public SearchTapFragment(int i, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        this((i2 & 1) != 0 ? R.layout.ah : i);
    }

    @Override
    protected int getLayoutId() {
        return this.layoutId;
    }

    @Override
    public Class<SearchViewModel> viewModelClass() {
        return SearchViewModel.class;
    }

    @Override
    public boolean isActivityMode() {
        return true;
    }

    @Override
    public void initView() {
        ((RecyclerView) _$_findCachedViewById(R.id.aE)).setLayoutManager(new GridLayoutManager(getMContext(), 2));
        Bundle arguments = getArguments();
        // With no arguments, a null list is passed to setList.
        this.hotAdapter.setList(arguments != null ? arguments.getStringArrayList("recommend") : null);
        ((RecyclerView) _$_findCachedViewById(R.id.aE)).setAdapter(this.hotAdapter);
        this.hotAdapter.setOnItemClickListener((adapter, view, position) -> onHotItemClick(this, adapter, view, position));
    }

    /**
     * Looks the word up twice at the same position. A null word skips both the history add and the
     * search, and the word is added to history before the search starts.
     */
    private static final void onHotItemClick(SearchTapFragment fragment, BaseQuickAdapter adapter, View view, int position) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        String historyWord = fragment.hotAdapter.getItem(position);
        if (historyWord != null) {
            fragment.getMViewModel().addHistory(historyWord);
        }
        String searchWord = fragment.hotAdapter.getItem(position);
        if (searchWord != null) {
            fragment.getMViewModel().startSearch(searchWord, 1);
        }
    }

    @Override
    public void observe() {
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        this.viewCache.clear();
    }

    /**
     * Returns the cached view, or else searches the fragment's root view and caches only hits;
     * returns null when there is no root view or no match.
     */
    @Override
    public View _$_findCachedViewById(int i) {
        Map<Integer, View> map = this.viewCache;
        View view = map.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = getView();
            if (view2 != null && (view = view2.findViewById(i)) != null) {
                map.put(Integer.valueOf(i), view);
            } else {
                return null;
            }
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptied after the view is destroyed, so views of the old hierarchy are not returned
        // later.
        _$_clearFindViewByIdCache();
    }
}
