/*
 * Shows a vertical ranking list for one type id, whose rows come from RankingFragmentViewModel
 * pages. The factory stores the type id in the fragment arguments, and initView copies it into the
 * view model and wires item clicks, which open the tapped entry's video id through VideoLauncher.
 * The one adapter is created lazily on first use and is shared by initAdapter and initView. A
 * per-view id cache speeds repeated view lookups and is emptied when the view is destroyed.
 */
package cn.melnoto.main.page.ranking.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.talroro.VideoLauncher;
import cn.melnoto.main.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welvovel.base.bean.RankingBean;
import com.welvovel.base.ui.BaseRefreshFragment;
import com.welvovel.base.util.ImageLoader;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class RankingFragment extends BaseRefreshFragment<RankingBean, RankingFragmentViewModel> {

    public static final Factory Companion = new Factory(null);
    public Map<Integer, View> viewCache;
    /**
     * Built once, on the first getValue, through RankingAdapterInitializer; every later call
     * returns that same adapter.
     */
    private final Lazy adapterLazy = LazyKt.lazy(RankingAdapterInitializer.INSTANCE);

    public RankingFragment() {
        this.viewCache = new LinkedHashMap<>();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.A;
    }

    static final class RankingAdapter extends BaseQuickAdapter implements LoadMoreModule {
        public RankingAdapter() {
            super(R.layout.aZ);
        }

        /**
         * Fills one row: the cover image, the name, and a subtitle made of year, remarks and area
         * joined by " | ", for example 2020 | HD | Asia, then actors and score.
         */
        protected void bindItem(BaseViewHolder helper, RankingBean item) {
            Intrinsics.checkNotNullParameter(helper, "helper");
            Intrinsics.checkNotNullParameter(item, "item");
            ImageView image = helper.getView(R.id.aa);
            ImageLoader imageLoader = ImageLoader.instance;
            Context context = getContext();
            Intrinsics.checkNotNullExpressionValue(context, "mContext");
            imageLoader.loadImage(context, item.getVod_pic(), image, ImageLoader.instance.getCoverOptions());
            helper.setText(R.id.dL, item.getVod_name());
            StringBuilder subbuild = new StringBuilder();
            subbuild.append(item.getVod_year());
            subbuild.append(" | ");
            subbuild.append(item.getVod_remarks());
            subbuild.append(" | ");
            subbuild.append(item.getVod_area());
            helper.setText(R.id.dM, subbuild.toString());
            helper.setText(R.id.dK, item.getVod_actor());
            helper.setText(R.id.dN, item.getVod_score());
        }

        @Override
        public void convert(BaseViewHolder holder, Object item) {
            bindItem(holder, (RankingBean) item);
        }
    }

    @Override
    public Class<RankingFragmentViewModel> getViewModelClass() {
        return RankingFragmentViewModel.class;
    }

    private final RankingAdapter getRankingAdapter() {
        return (RankingAdapter) this.adapterLazy.getValue();
    }

    @Override
    public void initAdapter() {
        setAdapter(getRankingAdapter());
    }

    @Override
    public void initView() {
        setLayoutManager(new LinearLayoutManager(getMContext()));
        RankingFragmentViewModel viewModel = getViewModel();
        Bundle arguments = getArguments();
        // String.valueOf keeps the value non-null, so setTypeId's null check cannot fail even when
        // the fragment has no arguments.
        viewModel.setTypeId(String.valueOf(arguments != null ? arguments.getString("typeId") : null));
        getRankingAdapter().setOnItemClickListener((adapter, view, position) -> onRankingItemClick(this, adapter, view, position));
    }

    private static final void onRankingItemClick(RankingFragment fragment, BaseQuickAdapter adapter, View view, int position) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // The position indexes the adapter's current data list, so it has to match the rows on
        // screen; the id is turned into text before launching.
        VideoLauncher.instance.checkShortVideo(String.valueOf(((RankingBean) fragment.getRankingAdapter().getData().get(position)).getVod_id()));
    }

    @Override
    public boolean useActivityViewModel() {
        return false;
    }

    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * typeId must be non-null; initView reads it back under the same "typeId" key.
         */
        public final RankingFragment newInstance(String typeId) {
            Intrinsics.checkNotNullParameter(typeId, "typeId");
            RankingFragment fragment = new RankingFragment();
            Bundle bundle = new Bundle();
            bundle.putString("typeId", typeId);
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        this.viewCache.clear();
    }

    /**
     * Returns the cached view for the id, or else looks it up in the fragment's root view and
     * caches it only if found; returns null when there is no root view or no match.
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
        // Clearing after the view is destroyed stops the cache from handing out views of the old
        // hierarchy once the view is recreated.
        _$_clearFindViewByIdCache();
    }
}
