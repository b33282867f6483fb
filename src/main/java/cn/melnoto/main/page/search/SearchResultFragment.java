/*
 * Shows search results in a MultiTypeAdapter list backed by the fragment's own results list, and
 * reacts to SearchViewModel's result and state LiveData. Paging lives in AppState's view mode:
 * pull-to-refresh resets it to 1 and load-more adds 1, and each time startSearch runs again with
 * the stored search text and that page. Incoming result lists replace the shown items on page 1
 * and are appended on later pages, while state changes update a status text and show or hide a
 * progress row. Tapping a result can halt a running search and, for the hot search type, opens the
 * video.
 */
package cn.melnoto.main.page.search;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import cn.talroro.VideoLauncher;
import cn.melnoto.main.R;
import cn.melnoto.main.page.search.adapter.SearchResultItemView;

import com.welvovel.base.AppState;
import com.welvovel.base.bean.SearchResultBean;
import com.welvovel.base.ui.BaseVmFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import com.drakeet.multitype.MultiTypeAdapter;

public final class SearchResultFragment extends BaseVmFragment<SearchViewModel> {
    /**
     * Set in initView; onSearchResults throws if it is still unset.
     */
    private MultiTypeAdapter adapter;
    /**
     * Millisecond timestamp that updateSearchTime moves forward at most once every five minutes.
     */
    private long lastRefreshTime;
    public Map<Integer, View> viewCache;
    /**
     * Backing list handed to the adapter in initView; onSearchResults fills it and then notifies
     * the adapter.
     */
    private ArrayList<SearchResultBean> results;

    public SearchResultFragment() {
        this.results = new ArrayList<>();
        this.viewCache = new LinkedHashMap<>();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ag;
    }

    @Override
    public Class<SearchViewModel> viewModelClass() {
        return SearchViewModel.class;
    }

    @Override
    public void initView() {
        this.adapter = new MultiTypeAdapter(this.results);
        MultiTypeAdapter multiTypeAdapter = this.adapter;
        if (multiTypeAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            multiTypeAdapter = null;
        }
        multiTypeAdapter.register(SearchResultBean.class, new SearchResultItemView() {
            @Override
            public void onResultClick(SearchResultBean item) {
                Intrinsics.checkNotNullParameter(item, "item");
                // If a search is still loading when a result is tapped, the search is switched off
                // first.
                Integer value = SearchResultFragment.getViewModelOf(SearchResultFragment.this).getSearchState().getValue();
                int stateSearching = SearchViewModel.Companion.getStateLoading();
                if (value != null && value.intValue() == stateSearching) {
                    SearchResultFragment.getViewModelOf(SearchResultFragment.this).setSearchActive(false);
                }
                // Only the hot search type opens a video, and an empty or null id shows a toast
                // instead of launching.
                if (SearchResultFragment.getViewModelOf(SearchResultFragment.this).getSearchType() == SearchActivity.Companion.getTypeHot()) {
                    CharSequence vodId = item.getVod_id();
                    if (vodId == null || vodId.length() == 0) {
                        Toast.makeText(SearchResultFragment.this.getContext(), "视频不存在", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    VideoLauncher.instance.checkShortVideo(item.getVod_id());
                }
            }
        });
        ((RecyclerView) _$_findCachedViewById(R.id.bS)).setAdapter(this.adapter);
        // The search timestamp is updated only when AppState holds a non-empty ad tag for 25.
        if (!TextUtils.isEmpty(AppState.instance.getAdTag(25))) {
            updateSearchTime();
        }
        ((SmartRefreshLayout) _$_findCachedViewById(R.id.at)).setOnRefreshListener(refreshLayout -> refreshResults(this, refreshLayout));
        ((SmartRefreshLayout) _$_findCachedViewById(R.id.at)).setOnLoadMoreListener(refreshLayout -> loadMoreResults(this, refreshLayout));
    }

    private static final void refreshResults(SearchResultFragment fragment, RefreshLayout it) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(it, "it");
        AppState.instance.setViewMode(1);
        fragment.getMViewModel().startSearch(AppState.instance.getSearchText(), AppState.instance.getViewMode());
        // The refresh indicator closes right away, not when the results arrive.
        it.finishRefresh();
    }

    private static final void loadMoreResults(SearchResultFragment fragment, RefreshLayout it) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(it, "it");
        // Load-more moves the page forward by one, so after a refresh the next call asks for page
        // 2; its indicator closes in onSearchResults.
        AppState.instance.setViewMode(AppState.instance.getViewMode() + 1);
        fragment.getMViewModel().startSearch(AppState.instance.getSearchText(), AppState.instance.getViewMode());
    }

    @Override
    public void observe() {
        SearchViewModel viewModel = getMViewModel();
        MutableLiveData searchResults = viewModel.getSearchResults();
        searchResults.observe(this, (Observer<List>) list -> onSearchResults(this, list));
        viewModel.getSearchState().observe(this, state -> onSearchStateChanged(this, state));
    }

    private static final void onSearchResults(SearchResultFragment fragment, List it) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // Page 1 replaces the list: for example, a refresh that returns 10 results shows 10, and a
        // later load-more page of 10 makes 20.
        if (AppState.instance.getViewMode() == 1) {
            fragment.results.clear();
        }
        ((TextView) fragment._$_findCachedViewById(R.id.dq)).setText("搜索中...");
        ArrayList<SearchResultBean> arrayList = fragment.results;
        arrayList.addAll(it);
        ((SmartRefreshLayout) fragment._$_findCachedViewById(R.id.at)).finishLoadMore();
        MultiTypeAdapter multiTypeAdapter = fragment.adapter;
        if (multiTypeAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            multiTypeAdapter = null;
        }
        // Notifies the whole data set, since the list may have been cleared as well as appended
        // to.
        multiTypeAdapter.notifyDataSetChanged();
    }

    private static final void onSearchStateChanged(SearchResultFragment fragment, Integer it) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // Each known state sets the status text. Loading also shows the progress row and the other
        // states hide it, and the off and error texts include the current result count. Null or
        // any other value changes nothing.
        if (it != null && it.intValue() == SearchViewModel.Companion.getStateOn()) {
            ((TextView) fragment._$_findCachedViewById(R.id.dq)).setText("准备搜索");
            ((LinearLayout) fragment._$_findCachedViewById(R.id.bp)).setVisibility(View.GONE);
        } else if (it != null && it.intValue() == SearchViewModel.Companion.getStateLoading()) {
            ((TextView) fragment._$_findCachedViewById(R.id.dq)).setText("搜索中，已搜索(0)条结果");
            ((LinearLayout) fragment._$_findCachedViewById(R.id.bp)).setVisibility(View.VISIBLE);
        } else if (it != null && it.intValue() == SearchViewModel.Companion.getStateOff()) {
            ((TextView) fragment._$_findCachedViewById(R.id.dq)).setText("搜索停止，共(" + fragment.results.size() + ")条结果");
            ((LinearLayout) fragment._$_findCachedViewById(R.id.bp)).setVisibility(View.GONE);
        } else if (it != null && it.intValue() == SearchViewModel.Companion.getStateError()) {
            ((TextView) fragment._$_findCachedViewById(R.id.dq)).setText("搜索完成，共(" + fragment.results.size() + ")条结果");
            ((LinearLayout) fragment._$_findCachedViewById(R.id.bp)).setVisibility(View.GONE);
        }
    }

    public static final SearchViewModel getViewModelOf(SearchResultFragment fragment) {
        return fragment.getMViewModel();
    }

    private void updateSearchTime() {
        // Moves the stamp forward only when more than 300000 ms, which is five minutes, have
        // passed; the first call always does so, because the stamp starts at 0.
        if (System.currentTimeMillis() - this.lastRefreshTime - 300000 > 0L) {
            this.lastRefreshTime = System.currentTimeMillis();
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
        _$_clearFindViewByIdCache();
    }
}
