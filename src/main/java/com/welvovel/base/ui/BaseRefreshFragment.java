/*
 * Base for list screens that connects a SwipeRefreshLayout, a RecyclerView and a BaseQuickAdapter
 * to a BaseRefreshViewModel. Swipe-to-refresh and the adapter's load-more trigger call the view
 * model's refresh and loadMore. LiveData observers push the item list, the refreshing flag and the
 * load state back into the views. Subclasses must call setLayoutManager in initView and setAdapter
 * in initAdapter, because onViewCreated uses both right after those hooks return. The first
 * onResume triggers the initial refresh.
 */
package com.welvovel.base.ui;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welvovel.base.R;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.UninitializedPropertyAccessException;

public abstract class BaseRefreshFragment<T, VM extends BaseRefreshViewModel<T>> extends AbsFragment {
    private RecyclerView.LayoutManager layoutManager;
    private BaseQuickAdapter<T, BaseViewHolder> adapter;
    public abstract Class<VM> getViewModelClass();
    protected VM mViewModel;
    public abstract void initView();
    public abstract void initAdapter();
    /**
     * When true, the view model is scoped to the host activity and shared with whatever else uses
     * that activity's provider, so it outlives this fragment; otherwise it belongs to this
     * fragment.
     */
    public abstract boolean useActivityViewModel();
    private TextView emptyText;

    @Override
    protected int getLayoutId() {
        return R.layout.c;
    }

    /**
     * 首次进入自动刷新
     */
    public void loadData() {
        getViewModel().refresh();
    }

    public void observeData() {
        VM viewModel = getViewModel();
        //数据监听
        viewModel.getItems().observe(getViewLifecycleOwner(),
                (list) -> {
                    // setList replaces the adapter's whole data set; an empty list brings up the
                    // empty view installed in onViewCreated.
                    adapter.setList(list);
                });

        //刷新状态监听
        viewModel.getRefreshing().observe(getViewLifecycleOwner(),
                (refreshing) -> {
                    // This observer is tied to the view lifecycle, so the cached lookup only runs
                    // while the view exists.
                    SwipeRefreshLayout swipeFresh = (SwipeRefreshLayout) BaseRefreshFragment.this._$_findCachedViewById(R.id.y);
                    swipeFresh.setRefreshing(refreshing);
                });

        //加载状态监听
        viewModel.getLoadState().observe(getViewLifecycleOwner(),
                (state) -> {
                    if (state != null) {
                        // A null state, or any state other than these three, leaves the load-more
                        // footer unchanged.
                        switch (state) {
                            case COMPLETED:
                                adapter.getLoadMoreModule().loadMoreComplete();
                                break;
                            case END:
                                adapter.getLoadMoreModule().loadMoreEnd(BaseRefreshFragment.this.isLoadMoreGray());
                                break;
                            case ERROR:
                                adapter.getLoadMoreModule().loadMoreFail();
                        }
                    }
                });

        //错误提示监听
        viewModel.getShowError().observe(getViewLifecycleOwner(),(reloadStatus)-> {
            Log.e(getMTag(), "reloadStatus " + reloadStatus);
        });
    }

    public boolean isLoadMoreGray() {
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        if (useActivityViewModel()) {
            mViewModel = new ViewModelProvider(requireActivity()).get(getViewModelClass());
        }else {
            mViewModel = new ViewModelProvider(this).get(getViewModelClass());
        }
        // Inflated without a parent because the adapter takes it as its empty view below.
        View emptyView = getLayoutInflater().inflate(R.layout.b, null, false);
        emptyText = emptyView.findViewById(R.id.I);
        ((SwipeRefreshLayout) _$_findCachedViewById(R.id.y)).setOnRefreshListener(() -> {
            getViewModel().refresh();
        });
        // initView must set the layout manager, since the next lines apply it to the list.
        initView();
        RecyclerView mRecyclerView = (RecyclerView) _$_findCachedViewById(R.id.h);
        mRecyclerView.setLayoutManager(layoutManager);
        // initAdapter must call setAdapter, because the adapter is used immediately afterward.
        initAdapter();
        adapter.setEmptyView(emptyView);
        // Header views stay visible while the empty view is shown.
        adapter.setHeaderWithEmptyEnable(true);
        adapter.getLoadMoreModule().setOnLoadMoreListener(() -> {
            BaseRefreshFragment.this.getViewModel().loadMore();
        });
        mRecyclerView.setAdapter(adapter);

        // Observers are registered only after the adapter is attached, because the item observer
        // writes into it.
        this.observeData();
    }

    /**
     * Belongs to the fragment instance, not to the view: nothing here resets it in onDestroyView,
     * so a view recreated from the back stack does not refresh again.
     */
    private boolean loaded;

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume loaded is false, so loadData calls refresh and the flag becomes
        // true; every later resume skips this.
        if (!loaded) {
            loadData();
            loaded = true;
        }
    }

    protected final void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    protected final void setAdapter(BaseQuickAdapter<T, BaseViewHolder> adapter) {
        this.adapter = adapter;
    }

    protected final VM getViewModel() {
        if (mViewModel == null) {
            throw new UninitializedPropertyAccessException("lateinit property mViewModel has not been initialized");
        }
        return mViewModel;
    }

    protected final void setViewModel(VM viewModel) {
        this.mViewModel = viewModel;
    }

    protected final BaseQuickAdapter<T, BaseViewHolder> getAdapter() {
        return adapter;
    }

    /**
     * Separate from AbsFragment's map. Both cache methods are overridden to use this one,
     * including the clear that AbsFragment.onDestroyView performs.
     */
    public Map<Integer, View> findViewCache = new LinkedHashMap<>();

    @Override
    public void _$_clearFindViewByIdCache() {
        findViewCache.clear();
    }

    @Override
    public View _$_findCachedViewById(int viewId) {
        View view = findViewCache.get(viewId);
        if (view == null) {
            View rootView = getView();
            if (rootView != null) {
                view = rootView.findViewById(viewId);
                if (view != null) {
                    findViewCache.put(viewId, view);
                }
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
