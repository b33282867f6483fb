/*
 * Lists topics in a paged, refreshable fragment built on BaseRefreshFragment, with
 * TopicFragmentViewModel supplying the pages. The adapter is created lazily by
 * FragmentAdapterFactory on first access, which happens when the base calls initAdapter. That
 * factory also sets the item click, which opens TopicDetailsActivity with the tapped topic's id as
 * the "topic_id" extra. Views are cached per view hierarchy, and the cache is cleared in
 * onDestroyView.
 */
package cn.melnoto.main.page.main.topic;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welvovel.base.bean.TopicBean;
import com.welvovel.base.ui.BaseRefreshFragment;
import com.welvovel.base.util.ImageLoader;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public final class TopicFragment extends BaseRefreshFragment<TopicBean, TopicFragmentViewModel> {

    private final int layoutId;
    public TopicFragment() {
        this(cn.melnoto.main.R.layout.ak);
    }
    public TopicFragment(int layoutId) {
        super();
        this.layoutId = layoutId;
    }

    /**
     * Kotlin lazy runs the factory once and returns the same adapter on every later access.
     */
    private final Lazy topicAdapter$delegate = LazyKt.lazy(new FragmentAdapterFactory());

    /**
     * The first call builds the adapter and sets its click listener.
     */
    private final TopicFragmentAdapter getTopicAdapter() {
        return (TopicFragmentAdapter) this.topicAdapter$delegate.getValue();
    }

    @Override
    protected int getLayoutId() {
        return layoutId;
    }

    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public View _$_findCachedViewById(int i) {
        View view;
        View cached = this.viewCache.get(Integer.valueOf(i));
        if (cached != null) {
            return cached;
        }
        // With no view yet, or after it is destroyed, the lookup returns null and nothing is
        // cached.
        View root = getView();
        if (root != null) {
            view = root.findViewById(i);
        } else {
            view = null;
        }
        if (view == null) {
            return null;
        }
        this.viewCache.put(Integer.valueOf(i), view);
        return view;
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        this.viewCache.clear();
    }

    @Override
    public Class<TopicFragmentViewModel> getViewModelClass() {
        return TopicFragmentViewModel.class;
    }

    @Override
    public void initAdapter() {
        setAdapter(getTopicAdapter());
    }

    @Override
    public void initView() {
        setHeadTitle("专题");
        setHeadTitleColor(cn.melnoto.main.R.color.a);
        setHeadBackVisible(false);
        setLayoutManager(new LinearLayoutManager(getMContext()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops views of the destroyed hierarchy so a recreated view is looked up fresh.
        _$_clearFindViewByIdCache();
    }

    @Override
    public boolean useActivityViewModel() {
        return false;
    }

    /**
     * Raw-typed adapter whose convert casts every item to TopicBean; it implements LoadMoreModule
     * to take part in paged loading.
     */
    private static final class TopicFragmentAdapter extends BaseQuickAdapter implements LoadMoreModule {

        public TopicFragmentAdapter() {
            super(cn.melnoto.main.R.layout.aT);
        }

        protected void convertItem(BaseViewHolder baseViewHolder, TopicBean item) {
            ImageView image = (ImageView) baseViewHolder.getView(cn.melnoto.main.R.id.ab);
            ImageLoader.instance.loadImage(getContext(), item.getTopic_pic_slide(), image, ImageLoader.instance.getCoverOptions());
            baseViewHolder.setText(cn.melnoto.main.R.id.dz, item.getTopic_name());
        }

        @Override
        public void convert(BaseViewHolder baseViewHolder, Object obj) {
            convertItem(baseViewHolder, (TopicBean) obj);
        }
    }


    /**
     * A zero-arity Kotlin function object; invoke is what lazy calls to produce the adapter.
     */
    private final class FragmentAdapterFactory extends Lambda implements Function0 {
        FragmentAdapterFactory() {
            super(0);
        }

        private void openTopic(TopicFragmentAdapter topicAdapter, TopicFragment fragment, BaseQuickAdapter adapter, View view, int position) {
            // A null item, such as a position outside the list, puts a null extra.
            TopicBean item = (TopicBean) topicAdapter.getItem(position);
            Intent intent = new Intent(fragment.getMContext(), TopicDetailsActivity.class);
            // The Integer is stored as a Serializable. The details screen reads it with
            // getIntExtra, which returns the stored int, or its default of 0 when the extra is
            // null.
            intent.putExtra("topic_id", (Serializable) (item != null ? Integer.valueOf(item.getTopic_id()) : null));
            fragment.getMContext().startActivity(intent);
        }

        public final TopicFragmentAdapter createAdapter() {
            TopicFragmentAdapter topicFragmentAdapter = new TopicFragmentAdapter();
            TopicFragment fragment = TopicFragment.this;
            // Lets the header stay visible while the empty view is shown.
            topicFragmentAdapter.setHeaderWithEmptyEnable(true);
            // The listener captures this adapter and the fragment, so clicks resolve items from
            // the same list the fragment displays.
            topicFragmentAdapter.setOnItemClickListener((adapter, view, position) -> openTopic(topicFragmentAdapter, fragment, adapter, view, position));
            return topicFragmentAdapter;
        }

        @Override
        public Object invoke() {
            return createAdapter();
        }
    }
}
