/*
 * Shows the short-drama home tab: a RecyclerView of sections taken from MainViewModel's home data,
 * plus a link to the full catalogue and a search entry. initView starts the first load, registers
 * six binders for HomeDataNewSection with a linker that picks one per item, and wires
 * pull-to-refresh to repeat the same request. observe passes each result to onDataLoaded, which
 * ends the refresh spinner and swaps in the new sections. The adapter holds the sections list by
 * reference, so the list is changed in place and followed by notifyDataSetChanged.
 */
package cn.melnoto.main.page.videos.dj;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cn.melnoto.main.R;
import cn.melnoto.main.page.main.MainViewModel;
import cn.melnoto.main.page.main.home.newfragment.section.AdSectionAdapter;
import cn.melnoto.main.page.main.home.newfragment.section.AreaSectionAdapter;
import cn.melnoto.main.page.main.home.newfragment.section.CategorySectionAdapter;
import cn.melnoto.main.page.main.home.newfragment.section.ClassSectionAdapter;
import cn.melnoto.main.page.main.home.newfragment.section.NewSectionViewBinder;
import cn.melnoto.main.page.videos.dj.adapter.BannerSectionViewBinder;
import cn.melnoto.main.page.search.SearchActivity;
import cn.melnoto.main.page.videos.VideoAllActivity;

import com.welvovel.base.AppState;
import com.welvovel.base.bean.HomeDataNewBean;
import com.welvovel.base.bean.HomeDataNewBeanData;
import com.welvovel.base.bean.HomeDataNewSection;
import com.welvovel.base.ui.BaseVmFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import com.drakeet.multitype.Linker;
import com.drakeet.multitype.MultiTypeAdapter;

public final class DJVideoAllFragment extends BaseVmFragment<MainViewModel> {
    /**
     * This is the adapter's backing list. It is refilled in place and never reassigned, because
     * the adapter holds this exact object.
     */
    private final ArrayList<HomeDataNewSection> sections = new ArrayList<>();
    private MultiTypeAdapter adapter;

    public Map<Integer, View> viewCache = new LinkedHashMap();

    @Override
    public void _$_clearFindViewByIdCache() {
        viewCache.clear();
    }

    /**
     * Searches the fragment's root view. Before that view exists, getView returns null, so the
     * method returns null and caches nothing.
     */
    @Override
    public View _$_findCachedViewById(int id) {
        Map<Integer, View> map = this.viewCache;
        View cachedView = map.get(Integer.valueOf(id));
        if (cachedView == null) {
            View rootView = getView();
            View foundView = rootView == null ? null : rootView.findViewById(id);
            cachedView = foundView == null ? null : foundView;
            if (cachedView != null) {
                map.put(Integer.valueOf(id), cachedView);
            } else {
                cachedView = null;
            }
        }
        return cachedView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.X;
    }

    @Override
    public Class<MainViewModel> viewModelClass() {
        return MainViewModel.class;
    }

    @Override
    public void initView() {
        // Starts the first load. Results arrive through the observer registered in observe().
        getMViewModel().loadDjList();
        this.adapter = new MultiTypeAdapter(sections);
        BannerSectionViewBinder bannerAdapter = new BannerSectionViewBinder();
        // The binder order fixes the indexes the linker returns: 0 banner, 1 class, 2 area, 3
        // category, 4 ad, 5 new section.
        ClassSectionAdapter classSectionAdapter = new ClassSectionAdapter("20", "短剧");
        adapter.register(HomeDataNewSection.class)
                .to(bannerAdapter, classSectionAdapter, new AreaSectionAdapter("20", "短剧"), new CategorySectionAdapter("20", "短剧"), new AdSectionAdapter("20", "短剧"), new NewSectionViewBinder())
                .withLinker((Linker<HomeDataNewSection>) (position, item) -> {
                    // picks the binder index from the section's image class
                    int result = 0;
                    Intrinsics.checkNotNullParameter(item, "item");
                    // Classes 0 to 3 map to the binder with the same index. Class 4 goes to the ad
                    // binder (4) when ads are enabled and to NewSectionViewBinder (5) otherwise.
                    // Any other value, such as 7, falls back to index 1.
                    switch (item.getHome_image_class()) {
                        case 0:
                            result = 0;
                            break;
                        case 1:
                            result = 1;
                            break;
                        case 2:
                            result = 2;
                            break;
                        case 3:
                            result = 3;
                            break;
                        case 4:
                            result = AppState.instance.isAdEnabled() ? 4 : 5;
                            break;
                        default:
                            result = 1;
                            break;
                    }
                    return result;
                });

        RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(R.id.bM);
        MultiTypeAdapter multiTypeAdapter = this.adapter;
        if (multiTypeAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            multiTypeAdapter = null;
        }
        recyclerView.setAdapter(multiTypeAdapter);
        ((TextView) _$_findCachedViewById(R.id.ct)).setOnClickListener(view -> onAllClick(this, view));
        ((SmartRefreshLayout) _$_findCachedViewById(R.id.bx)).setEnableLoadMore(false);
        ((SmartRefreshLayout) _$_findCachedViewById(R.id.bx)).setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            // Load-more is disabled just above, so this callback does nothing beyond the null
            // check.
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                Intrinsics.checkNotNullParameter(refreshLayout, "refreshLayout");
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                Intrinsics.checkNotNullParameter(refreshLayout, "refreshLayout");
                // A refresh repeats the initial request. onDataLoaded stops the spinner when the
                // result arrives.
                DJVideoAllFragment.this.getMViewModel().loadDjList();
            }
        });
        ((ConstraintLayout) _$_findCachedViewById(R.id.w)).setOnClickListener(view -> onSearchClick(this, view));
    }

    private static final void onAllClick(DJVideoAllFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // Opens the full list with every filter set to "全部" and the type label "短剧".
        VideoAllActivity.Companion.launch(fragment.requireContext(), "全部", "全部", "全部", "短剧");
    }

    @Override
    public void observe() {
        getMViewModel().getHomeDataNew().observe(this, bean -> onDataLoaded(this, bean));
    }

    private static final void onDataLoaded(DJVideoAllFragment fragment, HomeDataNewBean homeDataNewBean) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        ((SmartRefreshLayout) fragment._$_findCachedViewById(R.id.bx)).finishRefresh();
        // The spinner is stopped on the line above, before this check, so a null result still ends
        // the refresh.
        if (homeDataNewBean != null) {
            // Sections are cleared whenever a bean arrives and the adapter is told either way, so
            // a bean with no data or list empties the tab.
            fragment.sections.clear();
            HomeDataNewBeanData data = homeDataNewBean.getData();
            if (data != null) {
                ArrayList<HomeDataNewSection> list = data.getList();
                if (list != null) {
                    fragment.sections.addAll(list);
                }
            }
            MultiTypeAdapter multiTypeAdapter = fragment.adapter;
            if (multiTypeAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("adapter");
                multiTypeAdapter = null;
            }
            multiTypeAdapter.notifyDataSetChanged();
        }
    }

    private static final void onSearchClick(DJVideoAllFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // Opens search in its hot mode with an empty query.
        SearchActivity.Companion.start(fragment.getMContext(), SearchActivity.Companion.getTypeHot(), "");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached views belong to the destroyed view tree. Clearing the cache keeps a recreated
        // view from receiving them.
        _$_clearFindViewByIdCache();
    }
}
