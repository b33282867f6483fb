/*
 * An episode picker panel driven by the player view model. When the video loads it sets up the
 * grid once, and each time the loading-URL LiveData fires it reloads the URL list and the
 * highlight from the view model. Tapping another episode only asks the view model to play it; the
 * highlight moves when the view model's index is read again. Views are found through a cache that
 * is cleared together with the view.
 */
package cn.talroro;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welvovel.base.bean.VodBean;
import com.welvovel.base.bean.VodBean.UrlBean;
import com.welvovel.base.ui.BaseVmFragment;

import java.util.LinkedHashMap;
import java.util.Map;

public final class PlayListFragment extends BaseVmFragment<PlayerViewModel> {
    /**
     * onVodLoaded replaces this with 3 or 5 before it is read, so the starting 2 is never used for
     * a grid.
     */
    private int columns = 2;
    private final Lazy adapterLazy;
    /**
     * Views found by id, kept until onDestroyView clears the map.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap();

    private final SelectionAdapter getAdapter() {
        Lazy lazy = this.adapterLazy;
        return (SelectionAdapter) lazy.getValue();
    }

    public final class SelectionAdapter extends BaseQuickAdapter {
        private int selectedPosition;

        public final int getSelectedPosition() {
            return this.selectedPosition;
        }

        public final void setSelectedPosition(int position) {
            this.selectedPosition = position;
        }

        protected void bindItem(BaseViewHolder holder, UrlBean item) {
            // Both branches use the same text color. Only the background drawable and the cu
            // marker view differ between the selected row and the other rows.
            if (holder.getLayoutPosition() == this.selectedPosition) {
                holder.setTextColor(R.id.aP, ColorUtils.getColor(R.color.f));
                holder.setBackgroundResource(R.id.aP, R.drawable.b);
                holder.getView(R.id.cu).setVisibility(View.VISIBLE);
            } else {
                holder.setTextColor(R.id.aP, ColorUtils.getColor(R.color.f));
                holder.setBackgroundResource(R.id.aP, R.drawable.c);
                holder.getView(R.id.cu).setVisibility(View.GONE);
            }
            String name = item.getName();
            // "第" and "集" are removed, so "第3集" becomes "3".
            String string = StringsKt.replace(StringsKt.replace(name, "第", "", false), "集", "", false);
            holder.setText(R.id.aP, string);
        }

        public SelectionAdapter() {
            // The adapter starts with no data; rows arrive through setList in onDataChanged.
            super(R.layout.D, null);
        }

        @Override
        public void convert(BaseViewHolder holder, Object object) {
            bindItem(holder, (UrlBean) object);
        }
    }

    @Override
    public Class<PlayerViewModel> viewModelClass() {
        return PlayerViewModel.class;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.n;
    }

    private final class AdapterInitializer extends Lambda implements Function0 {
        private void onItemClicked(SelectionAdapter adapter, PlayListFragment fragment, BaseQuickAdapter baseQuickAdapter, View view, int position) {
            // A tap on the highlighted row is ignored. Otherwise the view model plays the URL at
            // that position with the flag true, and the selection is not changed here.
            if (adapter.getSelectedPosition() == position) {
                return;
            }
            fragment.getMViewModel().playUrl(position, true);
        }

        public final SelectionAdapter createAdapter() {
            final PlayListFragment fragment = PlayListFragment.this;
            SelectionAdapter adapter = fragment.new SelectionAdapter();
            adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> onItemClicked(adapter, fragment, baseQuickAdapter, view, position));
            return adapter;
        }

        @Override
        public Object invoke() {
            return this.createAdapter();
        }

        AdapterInitializer() {
            super(0);
        }
    }

    /**
     * Sets the panel title, hides the cm view and makes the l button close the panel.
     */
    @Override
    public void initView() {
        ((TextView)this._$_findCachedViewById(R.id.ca)).setText("选集");
        ((TextView)this._$_findCachedViewById(R.id.cm)).setVisibility(View.GONE);
        ((ImageView)this._$_findCachedViewById(R.id.l)).setOnClickListener(view -> PlayListFragment.onCloseClicked(this, view));
    }

    private static final void onCloseClicked(PlayListFragment fragment, View view) {
        // The close button only asks the view model to close the episode panel.
        fragment.getMViewModel().showEpisodePanel(false);
    }

    @Override
    public void observe() {
        PlayerViewModel it = this.getMViewModel();
        it.getVodLive().observe((LifecycleOwner) this, (Observer<VodBean>) bean -> PlayListFragment.onVodLoaded(this, bean));
        // The Boolean value is ignored; every emission refreshes both the list and the selection.
        it.getLoadingUrlLive().observe((LifecycleOwner) this, changed -> PlayListFragment.onDataChanged(this, changed));
    }

    private static final void onVodLoaded(PlayListFragment fragment, VodBean bean) {
        ((TextView)fragment._$_findCachedViewById(R.id.cn)).setText(bean.getVod_remarks());
        // The grid is built only on the first load, when there is no layout manager yet. Later
        // loads only refresh the remarks text and keep the first column count. A type id of 3
        // gives 3 columns, and any other id gives 5.
        if (((RecyclerView)fragment._$_findCachedViewById(R.id.aw)).getLayoutManager() == null) {
            fragment.columns = bean.getType_id() == 3 ? 3 : 5;
            ((RecyclerView)fragment._$_findCachedViewById(R.id.aw)).setLayoutManager(new GridLayoutManager(fragment.getMContext(), fragment.columns, RecyclerView.VERTICAL, false));
            ((RecyclerView)fragment._$_findCachedViewById(R.id.aw)).setAdapter(fragment.getAdapter());
        }
    }

    private static final void onDataChanged(PlayListFragment fragment, Boolean changed) {
        // The selection is set before the new data so the rebind triggered by setList already
        // shows the right highlight.
        fragment.getAdapter().setSelectedPosition(fragment.getMViewModel().getUrlIndex());
        fragment.getAdapter().setList(fragment.getMViewModel().getUrls());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the cache keeps lookups from returning views that belonged to the destroyed
        // view hierarchy.
        _$_clearFindViewByIdCache();
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        this.viewCache.clear();
    }

    @Override
    public View _$_findCachedViewById(int id) {
        View view = this.viewCache.get(id);
        // A miss, including when the fragment has no view, returns null and is not cached, so a
        // later call looks again.
        if (view == null) {
            View view2 = this.getView();
            view = view2 == null ? null : view2.findViewById(id);
            if (view == null) {
                return null;
            }
            this.viewCache.put(id, view);
        }
        return view;
    }

    public PlayListFragment() {
        // The adapter is built on the first getAdapter call, which comes from onVodLoaded or
        // onDataChanged.
        this.adapterLazy = LazyKt.lazy(new AdapterInitializer());
    }
}
