/*
 * Shows a three-column grid of ranking entries for one type id and opens a video when an entry is
 * tapped. FragmentFactory puts the type id into the arguments. initView reads it back and asks
 * SearchTapViewModel for data. observe copies each ranking list the view model emits into
 * RankingAdapter. A click passes the entry's vod id to VideoLauncher, or shows a toast when there
 * is no usable id.
 */
package cn.melnoto.main.page.search;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.talroro.VideoLauncher;
import cn.melnoto.main.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welvovel.base.bean.RankingBean;
import com.welvovel.base.ui.BaseVmFragment;
import com.welvovel.base.util.ImageLoader;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SearchTapFragment2 extends BaseVmFragment<SearchTapViewModel> {
    /**
     * Created once in the static initializer; the private constructor of FragmentFactory leaves
     * this as its only instance.
     */
    public static final FragmentFactory factory;
    /**
     * Maps view ids to views found under getView(); it is filled lazily by _$_findCachedViewById
     * and emptied in onDestroyView.
     */
    public Map<Integer, View> viewCache;
    private final int layoutId;
    /**
     * Built in the constructor, so the same adapter, and the list it holds, is reattached whenever
     * the view is recreated.
     */
    private RankingAdapter rankingAdapter;

    public SearchTapFragment2(int layoutId) {
        this.viewCache = new LinkedHashMap<>();
        this.layoutId = layoutId;
        rankingAdapter = new RankingAdapter();
    }

    @Override
    protected int getLayoutId() {
        return this.layoutId;
    }

    // Looks a view up once and keeps it in the cache until the view is destroyed
    @Override
    public View _$_findCachedViewById(int viewId) {
        Map<Integer, View> cache = this.viewCache;
        View cached = cache.get(viewId);
        View view = cached;
        // A miss returns null when the fragment has no view or the id is not in it; nulls are not
        // stored, so a later call tries again.
        if (cached == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(viewId);
            if (view == null) {
                return null;
            }

            cache.put(viewId, view);
        }

        return view;
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        this.viewCache.clear();
    }

    @Override
    public void initView() {
        ((RecyclerView) this._$_findCachedViewById(R.id.aE)).setLayoutManager(new GridLayoutManager(this.getMContext(), 3));
        // Without arguments typeId stays null; with arguments but no "type_id" key it becomes 1;
        // newInstance(3) gives 3. The value goes unchanged to getData.
        Bundle arguments = this.getArguments();
        Integer typeId;
        if (arguments != null) {
            int typeIdValue = arguments.getInt("type_id", 1);
            typeId = typeIdValue;
        } else {
            typeId = null;
        }

        ((RecyclerView) this._$_findCachedViewById(R.id.aE)).setAdapter(this.rankingAdapter);
        this.getMViewModel().getData(typeId);
        this.rankingAdapter.setOnItemClickListener((adapter, view, position) -> {
            onRankingItemClick(SearchTapFragment2.this, adapter, view, position);
        });
    }

    /**
     * Looks the entry up by position in rankingAdapter and launches only for a non-null vod id
     * above zero, e.g. 42 passes "42"; a null id or 0 falls through to the toast.
     */
    private static final void onRankingItemClick(SearchTapFragment2 fragment, BaseQuickAdapter adapter, View view, int position) {
        RankingBean item = (RankingBean) fragment.rankingAdapter.getItem(position);
        Integer vodId = item != null ? item.getVod_id() : null;
        if (vodId != null && (item != null ? item.getVod_id() : null) > 0) {
            String id = String.valueOf(item.getVod_id());
            VideoLauncher.instance.checkShortVideo(id);
            return;
        }

        Toast.makeText(fragment.getContext(), "视频不存在", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void observe() {
        // The fragment is the lifecycle owner, and each emitted list replaces the adapter's
        // contents through setList.
        this.getMViewModel().getRankingList().observe(this, (list) -> {
            updateRankingData(this, (List) list);
        });
    }

    private static final void updateRankingData(SearchTapFragment2 fragment, List list) {
        fragment.rankingAdapter.setList(list);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing after super keeps views from the destroyed hierarchy from being returned once a
        // new view is created.
        this._$_clearFindViewByIdCache();
    }

    @Override
    public boolean isActivityMode() {
        return false;
    }

    @Override
    public Class<SearchTapViewModel> viewModelClass() {
        return SearchTapViewModel.class;
    }

    static {
        factory = new FragmentFactory();
    }

    // Uses the default ranking layout
    public SearchTapFragment2() {
        this(R.layout.ai);
    }

    public static final class FragmentFactory {
        private FragmentFactory() {
        }

        /**
         * Stores the type under "type_id", the key initView reads.
         */
        public final SearchTapFragment2 newInstance(int type) {
            SearchTapFragment2 fragment = new SearchTapFragment2();
            Bundle bundle = new Bundle();
            bundle.putInt("type_id", type);
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    /**
     * Binds each RankingBean to a cover image, a name line and a remarks line.
     */
    public static final class RankingAdapter extends BaseQuickAdapter<RankingBean, BaseViewHolder> {
        public RankingAdapter() {
            super(R.layout.aR);
        }

        @Override
        public void convert(BaseViewHolder helper, RankingBean item) {
            ImageView image = helper.getView(R.id.aa);
            ImageLoader loader = ImageLoader.instance;
            Context mContext = RankingAdapter.this.getContext();
            String vod_pic = item.getVod_pic();
            loader.loadImage(mContext, vod_pic, image, ImageLoader.instance.getCoverOptions());
            helper.setText(R.id.dL, item.getVod_name());
            helper.setText(R.id.dM, item.getVod_remarks());
        }
    }
}
