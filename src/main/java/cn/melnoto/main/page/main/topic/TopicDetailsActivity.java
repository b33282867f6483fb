/*
 * Shows one topic in an activity. initData asks the view model for the detail of the "topic_id"
 * intent extra. The observer then sets the header title, the banner image and the blurb, and fills
 * a three-column grid with the topic's videos. Tapping a grid item passes that video's id, as a
 * string, to VideoLauncher.checkShortVideo.
 */
package cn.melnoto.main.page.main.topic;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.talroro.VideoLauncher;
import cn.melnoto.main.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welvovel.base.bean.SpecialDetailBean;
import com.welvovel.base.ui.BaseVmActivity;
import com.welvovel.base.util.ImageLoader;

import java.util.LinkedHashMap;
import java.util.Map;

public final class TopicDetailsActivity extends BaseVmActivity<TopicDetailsActivityViewModel> {

    /**
     * Fixed at construction and returned by getLayoutId, so the base class inflates whatever
     * layout the constructor was given.
     */
    private final int layoutId;
    private final boolean lightMode;

    public TopicDetailsActivity() {
        // The no-argument constructor picks the default layout with light mode on.
        this(R.layout.v, true);
    }

    public TopicDetailsActivity(int layoutId, boolean lightMode) {
        super();
        this.layoutId = layoutId;
        this.lightMode = lightMode;
    }

    @Override
    protected int getLayoutId() {
        return layoutId;
    }

    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public View _$_findCachedViewById(int i) {
        View cached = this.viewCache.get(Integer.valueOf(i));
        if (cached != null) {
            return cached;
        }
        View view = findViewById(i);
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
    protected Class<TopicDetailsActivityViewModel> viewModelClass() {
        return TopicDetailsActivityViewModel.class;
    }

    @Override
    protected boolean getLightMode() {
        return lightMode;
    }

    @Override
    protected void initView() {
        // The grid manager is set here so the adapter added later in the observer has a layout to
        // use.
        setBackIsWhite(false);
        setHeadTitleColor(R.color.a);
        ((RecyclerView) _$_findCachedViewById(R.id.bu)).setLayoutManager(new GridLayoutManager(this, 3));
    }

    @Override
    protected void initData() {
        // A missing extra gives id 0, which is still sent to the view model.
        getMViewModel().getSpecialDetailList(getIntent().getIntExtra("topic_id", 0));
    }

    @Override
    public void observe() {
        super.observe();
        // The base observers are registered before this one.
        getMViewModel().getDetailLiveData().observe(this, detailBean -> {
            SpecialDetailBean.InfoBean detail = detailBean.getInfo();
            // When info is null, the screen is left unchanged, with no title, banner or list.
            if (detail != null) {
                setHeadTitle(detail.getTopic_name());
                // Load the banner with the loader's default options
                ImageLoader.instance.loadImage(this, detail.getTopic_pic_slide(), (ImageView) _$_findCachedViewById(R.id.ab), null);
                ((TextView) _$_findCachedViewById(R.id.dD)).setText(detail.getTopic_blurb());
                // Each emission builds a fresh adapter and click listener and replaces the grid's
                // previous adapter.
                DetailsAdapter myAdapter = new DetailsAdapter();
                myAdapter.setList(detail.getVod_list());
                ((RecyclerView) _$_findCachedViewById(R.id.bu)).setAdapter(myAdapter);
                myAdapter.setOnItemClickListener((adapter, view, position) -> {
                    SpecialDetailBean.DataBean item = (SpecialDetailBean.DataBean) myAdapter.getItem(position);
                    // Position maps to the adapter's own list. A null item turns into the string
                    // "null" through String.valueOf.
                    VideoLauncher.instance.checkShortVideo(String.valueOf(item != null ? Integer.valueOf(item.getVod_id()) : null));
                });
            }
        });
    }

    /**
     * Raw-typed adapter: convert casts each item to SpecialDetailBean.DataBean, so the list passed
     * to setList must hold only that type.
     */
    private static final class DetailsAdapter extends BaseQuickAdapter {
        public DetailsAdapter() {
            super(R.layout.bc);
        }

        protected void convertItem(BaseViewHolder baseViewHolder, SpecialDetailBean.DataBean dataBean) {
            ImageLoader imageLoader = ImageLoader.instance;
            // Grid covers load against the item view and use the cover options, unlike the banner.
            imageLoader.loadImageFromView(baseViewHolder.itemView, dataBean.getVod_pic(), (ImageView) baseViewHolder.getView(R.id.aa), imageLoader.getCoverOptions());
            baseViewHolder.setText(R.id.dL, dataBean.getVod_name());
            baseViewHolder.setText(R.id.dM,  dataBean.getVod_remarks());
        }

        @Override
        public void convert(BaseViewHolder baseViewHolder, Object obj) {
            convertItem(baseViewHolder, (SpecialDetailBean.DataBean) obj);
        }
    }
}
