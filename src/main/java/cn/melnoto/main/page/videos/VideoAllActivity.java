/*
 * Shows a paged, filterable grid of videos with a row of filter choices in a header above it.
 * initData takes the filter values, reading from the launching Intent only those still empty, and
 * asks the view model for one page. The observer gets each page: on page 1 it rebuilds the filter
 * rows and clears the grid, then it appends the items. Picking a filter value resets page to 1 and
 * calls initData again, while load-more raises page and calls initData. The filter fields and page
 * are state shared by these callbacks and the observer.
 */
package cn.melnoto.main.page.videos;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.talroro.VideoLauncher;
import cn.melnoto.main.R;
import cn.melnoto.main.page.search.SearchActivity;
import cn.melnoto.main.page.videos.viewbinder.VideoAllTypeViewBinder;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.drakeet.multitype.MultiTypeAdapter;
import com.welvovel.base.AppState;
import com.welvovel.base.ads.BannerLoader;
import com.welvovel.base.bean.VideoAllBean;
import com.welvovel.base.bean.VideoAllTypeBean;
import com.welvovel.base.ui.BaseVmActivity;
import com.welvovel.base.util.ImageLoader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public final class VideoAllActivity extends BaseVmActivity<VideoAllViewModel> {

    private RecyclerView recycler;
    private final MultiTypeAdapter multiTypeAdapter = new MultiTypeAdapter();
    /**
     * Filter-row beans shown by the header's recycler; filled once, when the observer first builds
     * the beans.
     */
    private final ArrayList<Object> items = new ArrayList();
    /**
     * Backing list of adapter; the header view is not in it, so adapter positions run one ahead of
     * indexes here.
     */
    private final ArrayList<VideoAllBean.ListBean> vodList = new ArrayList<>();
    private final MyAdapter adapter = new MyAdapter(vodList);
    private String typeTitle = "";
    private String classes = "";
    private String area = "";
    private String year = "";
    /**
     * When true, the state and area rows are left out of the header.
     */
    private boolean meiOsHan;
    /**
     * One-based; page 1 means a new result set that replaces the grid, higher pages are appended.
     */
    private int page = 1;
    /**
     * A non-empty tag makes the observer reserve an ad entry in each page that has at least nine
     * items.
     */
    private String adTag = "";
    /**
     * Built together on the first page-1 result, then updated in place on later ones so the header
     * adapter keeps the same objects.
     */
    private VideoAllTypeBean stateType, classesType, areaType, yearType, versionType;
    /**
     * "全部" serves as the no-filter value and is the first option of every row but state.
     */
    private String version = "全部";
    private View headerView;
    private VideoAllBean videoBean = new VideoAllBean();
    private int pageSize = 18;

    public VideoAllActivity() {
    }

    @Override
    protected Class<VideoAllViewModel> viewModelClass() {
        return VideoAllViewModel.class;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.y;
    }

    @Override
    protected boolean getLightMode() {
        return true;
    }

    @Override
    protected void initData() {
        // Each field is read from the Intent only while empty, so values set by a filter pick or a
        // setter survive the initData calls made by load-more and filter changes.
        if (TextUtils.isEmpty(typeTitle))
            typeTitle = getIntent().getStringExtra("type_title").toString();
        if (TextUtils.isEmpty(classes)) classes = getIntent().getStringExtra("cs").toString();
        if (TextUtils.isEmpty(area)) area = getIntent().getStringExtra("area").toString();
        if (TextUtils.isEmpty(year)) year = getIntent().getStringExtra("year").toString();
        meiOsHan = getIntent().getBooleanExtra("mei_os_han", false);
        setHeadTitle("片库");
        // The result is not returned here; it arrives through the LiveData watched in observe.
        getMViewModel().getVodList(typeTitle, classes, area, year, version, page);
    }

    @Override
    protected void initView() {
        // The filter recycler lives inside this header, so the filters scroll with the grid.
        headerView = View.inflate(getMContext(), R.layout.an, null);
        adTag = AppState.instance.getAdTag(25);
        recycler = headerView.findViewById(R.id.bu);
        adapter.addHeaderView(headerView);
        setHeadTitle("片库");
        setHeadTitleColor(R.color.l);
        setBackIsWhite(false);
        setHeadRightImg(R.mipmap.f);
        ((SmartRefreshLayout) _$_findCachedViewById(R.id.bx)).setEnableRefresh(false);
        ((SmartRefreshLayout) _$_findCachedViewById(R.id.bx)).setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Raised before initData so the request asks for the next page and the observer
                // appends rather than replaces.
                page++;
                initData();
            }
        });
        recycler.setLayoutManager(new LinearLayoutManager(getMContext()));
        // typeId matches the first argument of each VideoAllTypeBean built in observe: 0 state, 1
        // classes, 2 area, 3 year, 4 version.
        multiTypeAdapter.register(VideoAllTypeBean.class, new VideoAllTypeViewBinder(getMContext(), new VideoAllTypeViewBinder.OnTypeSelectListener() {
            @Override
            public void onTypeSelected(int typeId, String title) {
                switch (typeId) {
                    case 0: {
                        // Picking a new state resets every other filter
                        typeTitle = title;
                        classes = "全部";
                        area = "全部";
                        year = "全部";
                        version = "全部";
                        break;
                    }
                    case 1: {
                        classes = title;
                        break;
                    }
                    case 2:
                        area = title;
                        break;
                    case 3:
                        year = title;
                        break;
                    case 4: {
                        version = title;
                        break;
                    }
                }
                // Back to page 1 so the observer clears vodList and refreshes the filter rows for
                // the new query.
                page = 1;
                videoBean.getList().clear();
                initData();
            }
        }));
        multiTypeAdapter.setItems(items);
        recycler.setAdapter(multiTypeAdapter);

        // Three columns; spanSizeFor gives the ad entry the full width of a row.
        GridLayoutManager manager = new GridLayoutManager(getMContext(), 3);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return spanSizeFor(position);
            }
        });
        ((RecyclerView) _$_findCachedViewById(R.id.bv)).setLayoutManager(manager);
        ((RecyclerView) _$_findCachedViewById(R.id.bv)).setAdapter(adapter);
        // Opens the tapped video by looking up vodList at the given position and passing its
        // vod_id.
        adapter.setOnItemClickListener(((adapter, view, position) -> {
            VideoLauncher.instance.checkShortVideo(String.valueOf(vodList.get(position).getVod_id()));
        }));
    }

    @Override
    public void observe() {
        super.observe();
        // Read once; when it equals "短剧", page-1 results skip the filter rows but still clear the
        // grid.
        final String type = getIntent().getStringExtra("type_title");
        getMViewModel().getVodList().observe(this, new Observer<VideoAllBean>() {
            @Override
            public void onChanged(VideoAllBean bean) {
                if (bean != null) {
                    if (page == 1) {
                        pageSize = bean.getList().size();
                        if (!Objects.equals(type, "短剧")) {
                            VideoAllBean.TypeExtendBean typeExtend = bean.getClasses().getType_extend();

                            ArrayList<String> stateList = new ArrayList<>(),
                                    classesList = new ArrayList<>(),
                                    areaList = new ArrayList<>(),
                                    yearList = new ArrayList<>(),
                                    versionList = new ArrayList<>();
                            // Each of these rows starts with the no-filter option, followed by the
                            // values sent by the server.
                            classesList.add("全部");
                            areaList.add("全部");
                            yearList.add("全部");
                            versionList.add("全部");

                            // A limit of -1 keeps trailing empty strings, so "a,b," gives three
                            // entries, the last empty, and an empty string gives one empty entry.
                            stateList.addAll(Arrays.asList(typeExtend.getState().split(",", -1)));
                            classesList.addAll(Arrays.asList(typeExtend.getClasses().split(",", -1)));
                            areaList.addAll(Arrays.asList(typeExtend.getArea().split(",", -1)));
                            yearList.addAll(Arrays.asList(typeExtend.getYear().split(",", -1)));
                            versionList.addAll(Arrays.asList(typeExtend.getVersion().split(",", -1)));
                            // stateType stands for all five beans, since they are only ever
                            // assigned together.
                            if (stateType == null) {
                                stateType = new VideoAllTypeBean(0, stateList, typeTitle);
                                classesType = new VideoAllTypeBean(1, classesList, classes);
                                areaType = new VideoAllTypeBean(2, areaList, area);
                                yearType = new VideoAllTypeBean(3, yearList, year);
                                versionType = new VideoAllTypeBean(4, versionList, version);
                                // Header order is state, classes, area, year, version, with state
                                // and area skipped when meiOsHan is set.
                                if (!meiOsHan) items.add(stateType);
                                items.add(classesType);
                                if (!meiOsHan) items.add(areaType);
                                items.add(yearType);
                                items.add(versionType);

                            } else {
                                // Records the current value of each filter, the same value the
                                // constructor received on creation.
                                if (stateType != null) stateType.setType(typeTitle);
                                if (classesType != null) classesType.setType(classes);
                                if (areaType != null) areaType.setType(area);
                                if (yearType != null) yearType.setType(year);
                                if (versionType != null) versionType.setType(version);
                                // Each option list is cleared and refilled in place rather than
                                // replaced, so the beans already in items show the new options.
                                if (stateType != null && stateType.getTypeList() != null)
                                    stateType.getTypeList().clear();
                                if (stateType != null && stateType.getTypeList() != null)
                                    stateType.getTypeList().addAll(stateList);
                                if (classesType != null && classesType.getTypeList() != null)
                                    classesType.getTypeList().clear();
                                if (classesType != null && classesType.getTypeList() != null)
                                    classesType.getTypeList().addAll(classesList);
                                if (areaType != null && areaType.getTypeList() != null)
                                    areaType.getTypeList().clear();
                                if (areaType != null && areaType.getTypeList() != null)
                                    areaType.getTypeList().addAll(areaList);
                                if (yearType != null && yearType.getTypeList() != null)
                                    yearType.getTypeList().clear();
                                if (yearType != null && yearType.getTypeList() != null)
                                    yearType.getTypeList().addAll(yearList);
                                if (versionType != null && versionType.getTypeList() != null)
                                    versionType.getTypeList().clear();
                                if (versionType != null && versionType.getTypeList() != null)
                                    versionType.getTypeList().addAll(versionList);
                            }
                        }
                        // Cleared before the append below, so page 1 replaces the old grid; the
                        // header adapter is refreshed for the changed filter beans.
                        vodList.clear();
                        multiTypeAdapter.notifyDataSetChanged();
                    }
                    // Size before this page's items, used to place the range notification for
                    // later pages.
                    int oldSize = vodList.size();
                    // Reserve an empty entry as an ad slot when an ad tag is configured
                    if (!TextUtils.isEmpty(adTag)) {
                        int rowCount = bean.getList().size() / 3;
                        // With 12 items, rowCount is 4, so an empty ListBean goes in at index 9, just
                        // before the last row of three. At 9 to 11 items rowCount is 3 and the entry
                        // goes in at index 6. Below 9 items nothing is added. This changes the
                        // list in the delivered bean itself, before it is copied.
                        if (rowCount > 2) bean.getList().add((rowCount - 1) * 3, new VideoAllBean.ListBean(null, "zp_ad", null, null, null, 111));
                    }
                    // Appends the page, including any ad entry put in above.
                    vodList.addAll(bean.getList());
                    // Page 1 replaced the whole list, so a full refresh is needed.
                    if (page == 1)
                        adapter.notifyDataSetChanged();
                    else {
                        // oldSize is the size before appending, so the appended rows are inserted
                        // after the header and the rows before. The count includes any inserted
                        // ad entry because the insert happened before this call.
                        adapter.notifyItemRangeInserted(oldSize + adapter.getHeaderLayoutCount(), bean.getList().size());
                    }
                    ((SmartRefreshLayout) _$_findCachedViewById(R.id.bx)).finishLoadMore();
                }
            }
        });
    }

    @Override
    public void onActionClick() {
        super.onActionClick();
        // Opens search with the hot type and an empty keyword.
        SearchActivity.Companion.start(getMContext(), SearchActivity.Companion.getTypeHot(), "");
    }

    /**
     * Chooses a layout by item type: 111 for the ad entry, which the observer creates with type
     * 111, and 222 for a video card.
     */
    public final class MyAdapter extends BaseMultiItemQuickAdapter<VideoAllBean.ListBean, BaseViewHolder> {
        public MyAdapter(ArrayList<VideoAllBean.ListBean> list) {
            super(list);
            addItemType(111, R.layout.ao);
            addItemType(222, R.layout.ba);
        }

        @Override
        public void convert(BaseViewHolder helper, VideoAllBean.ListBean item) {
            bindItem(helper, item);
        }

        protected void bindItem(BaseViewHolder helper, VideoAllBean.ListBean item) {
            if (helper.getItemViewType() == 111) {
                FrameLayout view = helper.getView(R.id.a);
                // The banner is loaded only when AppState reports logged out; otherwise the slot
                // keeps its empty frame.
                if (AppState.instance.isLoggedOut()) {
                    BannerLoader.loadBannerFixedHeight(getContext(), view, "YOUR_BANNER_PLACEMENT_ID");
                }

            } else if (helper.getItemViewType() == 222) {
                // Loads the cover into the card, then fills name, remarks and content text from
                // the same item.
                ImageLoader.instance.loadImageFromView(helper.itemView, item.getVod_pic(), (ImageView) helper.getView(R.id.aa), ImageLoader.instance.getCoverOptions());
                helper.setText(R.id.dL, item.getVod_name());
                helper.setText(R.id.dM, item.getVod_remarks());
                helper.setText(R.id.dK, item.getVod_content());
                // The listener captures this item, so a tap opens the vod_id bound here.
                helper.itemView.setOnClickListener(v -> {
                    VideoLauncher.instance.checkShortVideo(String.valueOf(item.getVod_id()));
                });
            }
        }
    }

    public final VideoAllBean getVideoBean() {
        return videoBean;
    }


    public final int getPage() {
        return page;
    }

    public final void setPage(int page) {
        this.page = page;
    }

    /**
     * Calling these before initData means the Intent values for those fields are not read, since
     * initData only fills empty fields.
     */
    public final void setTypeTitle(String typeTitle) {
        this.typeTitle = typeTitle;
    }

    public final void setClasses(String classes) {
        this.classes = classes;
    }

    public final void setArea(String area) {
        this.area = area;
    }

    public final void setYear(String year) {
        this.year = year;
    }

    public final void setVersion(String version) {
        this.version = version;
    }

    // Ad entries take the full row; position 0 is the header view
    public final int spanSizeFor(int position) {
        // Subtracts one for the header at position 0; for a 12-item first page, adapter position
        // 10 maps to vodList index 9, the ad entry, so it spans 3.
        if (Objects.equals(vodList.get(position - 1).getVod_name(), "zp_ad")) {
            return 3;
        } else {
            return 1;
        }
    }

    public static final Companion Companion = new Companion();

    public static final class Companion {

        /**
         * Empty cs, area or year become "全部", type_title is passed as given, mei_os_han is always
         * false, and nothing starts when context is null.
         */
        public static void launch(Context context, String cs, String area, String year, String type_title) {
            Intent intent = new Intent(context, VideoAllActivity.class);
            intent.putExtra("cs", TextUtils.isEmpty(cs) ? "全部" : cs);
            intent.putExtra("area", TextUtils.isEmpty(area) ? "全部" : area);
            intent.putExtra("year", TextUtils.isEmpty(year) ? "全部" : year);
            intent.putExtra("mei_os_han", false);
            intent.putExtra("type_title", type_title);
            if (context != null) context.startActivity(intent);

        }

        private Companion() {
        }

    }

    @Override
    public void _$_clearFindViewByIdCache() {
        this.viewCache.clear();
    }

    /**
     * Caches views by id after the first findViewById; a null result is not cached, so it is
     * looked up again on the next call.
     */
    @Override
    public View _$_findCachedViewById(int id) {
        Map<Integer, View> cache = this.viewCache;
        View view = cache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            if (view != null) {
                cache.put(id, view);
            }
        }

        return view;
    }

    public Map<Integer, View> viewCache = new LinkedHashMap();
}
