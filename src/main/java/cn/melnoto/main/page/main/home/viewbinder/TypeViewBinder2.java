/*
 * Binds one home-feed section (a HomeDataBean.ListDTO) to a card with a title, a "more" entry and
 * an inner two-column grid of that section's videos. onBindViewHolder builds a new MyAdapter and
 * GridLayoutManager on every bind. The grid's span lookup calls spanSizeFor against that same
 * adapter, so row widths follow each entry's screenshot field. MyAdapter picks one of two row
 * layouts per entry by the same screenshot test, and onCreateViewHolder and convertSection must
 * agree on the two view-type codes it returns. Tapping an entry hands its vod id to VideoLauncher;
 * tapping "more" either posts on the event bus or opens VideoAllActivity.
 */
package cn.melnoto.main.page.main.home.viewbinder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.talroro.VideoLauncher;
import cn.melnoto.main.R;
import cn.melnoto.main.page.videos.VideoAllActivity;
import cn.melnoto.main.util.RecyclerExposureHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.drakeet.multitype.ItemViewBinder;
import com.welvovel.base.bean.HomeDataBean;
import com.welvovel.base.util.ImageLoader;
import com.jeremyliao.liveeventbus.LiveEventBus;

import org.jetbrains.annotations.NotNull;

import java.util.List;

import xyz.doikki.videoplayer.player.VideoView;

/**
 * 这是带Exposure字样的
 */
public final class TypeViewBinder2 extends ItemViewBinder<HomeDataBean.ListDTO, TypeViewBinder2.ViewHolder> {

    /**
     * Used to build the grid manager and as the starting context for VideoAllActivity.
     */
    private Context context;
    /**
     * Passed unchanged to each RecyclerExposureHelper made in onBindViewHolder, so one listener
     * hears exposures from every section this binder shows.
     */
    private RecyclerExposureHelper.ExposureListener exposureListener;
    /**
     * Section name given at construction; it decides which name the "more" handlers forward to
     * VideoAllActivity.
     */
    private String typeName;


    public TypeViewBinder2(Context context, String typeName, RecyclerExposureHelper.ExposureListener exposureListener) {
        this.context = context;
        this.typeName = typeName;
        this.exposureListener = exposureListener;
    }

    /**
     * A screenshot item takes both spans of the grid built in onBindViewHolder, others one.
     */
    public final int spanSizeFor(int position, MyAdapter myAdapter) {
        // Reads the entry from the adapter's own data, so the position must be inside that list.
        // For example, entries [with screenshot, plain, plain] give spans 2, 1, 1: the first fills
        // a row alone and the two plain ones share the next row.
        if (!TextUtils.isEmpty(myAdapter.getData().get(position).getVod_pic_screenshot())) {
            return 2;
        }
        return 1;
    }

    @NotNull
    @Override
    public ViewHolder onCreateViewHolder(@NotNull LayoutInflater inflater, @NotNull ViewGroup parent) {
        // attachToRoot is false because the outer RecyclerView adds the card itself; the parent
        // only supplies layout params.
        View itemView = inflater.inflate(R.layout.item_home_type2, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NotNull ViewHolder holder, @NotNull HomeDataBean.ListDTO item) {
        holder.getTitle().setText(item.getTitle());
        // A new adapter on each bind means a recycled holder never keeps rows from the section it
        // showed before.
        MyAdapter adapter = new MyAdapter(item.getList());
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        // The lookup captures this bind's adapter, so spans come from the same list the grid
        // displays.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return spanSizeFor(position, adapter);
            }
        });
        holder.getRecyclerView().setLayoutManager(gridLayoutManager);
        holder.getRecyclerView().setAdapter(adapter);

        // The id is read from the adapter's current data at the tapped position and passed on as a
        // string.
        adapter.setOnItemClickListener((clickedAdapter, view, position) ->
                VideoLauncher.instance.checkShortVideo(String.valueOf(adapter.getData().get(position).getVod_id())));

        // 封装了的实现曝光类
        RecyclerExposureHelper exposureHelper = new RecyclerExposureHelper();
        // Attaches exposure tracking to this card's inner list, reporting through the listener
        // shared by all sections.
        exposureHelper.bindRecycler(holder.getRecyclerView());
        exposureHelper.setExposureListener(exposureListener);

        holder.getMoreLayout().setOnClickListener(view -> {
            // Type id "20" switches tab by posting the section's target type id on the "changeTab"
            // channel instead of opening a screen. For the two listed type names, the list screen
            // gets the fixed name "电视剧"; otherwise it gets typeName as given. Putting the constant
            // first keeps a null id or name from throwing.
            if ("20".equals(item.getType_id())) {
                LiveEventBus
                        .get("changeTab")
                        .post(item.getTo_type_id());
            } else if ("美剧".equals(typeName) || "韩剧".equals(typeName)) {
                VideoAllActivity.Companion.launch(context, item.getClasses(), item.getArea(), item.getYear(), "电视剧");
            } else {
                VideoAllActivity.Companion.launch(context, item.getClasses(), item.getArea(), item.getYear(), typeName);
            }
        });
        // Same three-way choice as the layout handler above, so tapping the text or the
        // surrounding layout behaves alike.
        holder.getMoreText().setOnClickListener(view -> {
            if ("20".equals(item.getType_id())) {
                LiveEventBus
                        .get("changeTab")
                        .post(item.getTo_type_id());
            } else if ("美剧".equals(typeName) || "韩剧".equals(typeName)) {
                VideoAllActivity.Companion.launch(context, item.getClasses(), item.getArea(), item.getYear(), "电视剧");
            } else {
                VideoAllActivity.Companion.launch(context, item.getClasses(), item.getArea(), item.getYear(), typeName);
            }
        });
    }

    public final Context getContext() {
        return context;
    }

    // 图片封面的 Holder
    public final static class ViewHolder extends RecyclerView.ViewHolder {
        @NonNull
        private final RecyclerView recyclerView;
        @NonNull
        private final TextView title;
        @NonNull
        private final LinearLayout moreLayout;
        @NonNull
        private final TextView moreText;
        @NonNull
        private final RelativeLayout switchLayout;

        /**
         * Looks up the card's views once by id; each cast throws ClassCastException if the layout
         * uses a different view type for that id.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            View recycler = itemView.findViewById(R.id.recycler_zzz);
            this.recyclerView = (RecyclerView) recycler;
            View titleView = itemView.findViewById(R.id.type_title);
            this.title = (TextView) titleView;
            View moreLayoutView = itemView.findViewById(R.id.ll_more);
            this.moreLayout = (LinearLayout) moreLayoutView;
            View moreTextView = itemView.findViewById(R.id.tv_gengduo);
            this.moreText = (TextView) moreTextView;
            View switchLayoutView = itemView.findViewById(R.id.rl_huanyihuan);
            this.switchLayout = (RelativeLayout) switchLayoutView;
        }

        @NonNull
        public final RecyclerView getRecyclerView() {
            return this.recyclerView;
        }

        @NonNull
        public final TextView getTitle() {
            return this.title;
        }

        @NonNull
        public final LinearLayout getMoreLayout() {
            return this.moreLayout;
        }

        @NonNull
        public final TextView getMoreText() {
            return this.moreText;
        }
    }

    /**
     * 这里是同一个ViewHolder实现两个封面风格的适配【图片加封面】 【图片加详介】
     */
    public static final class MyAdapter extends BaseQuickAdapter<HomeDataBean.ListSection, BaseViewHolder> {
        /**
         * Taken from the first parent seen in onCreateViewHolder and kept afterwards.
         */
        private Context mContext;
        /**
         * Built once from mContext; getItemView depends on onCreateViewHolder having set it first.
         */
        private LayoutInflater mLayoutInflater;

        public MyAdapter(@NotNull List<HomeDataBean.ListSection> lists) {
            // Passes 0 as the default layout. The onCreateViewHolder override supplies real
            // layouts for both view types, so 0 is only reached through the super fallback.
            super(0, lists);
        }

        /** Inflates a row layout with the lazily made inflater, for onCreateViewHolder. */
        private View getItemView(int layoutResId, ViewGroup parent) {
            return mLayoutInflater.inflate(layoutResId, parent, false);
        }

        protected void convertSection(@NotNull BaseViewHolder helper, @NotNull HomeDataBean.ListSection item) {

            // Re-derives the view type from the holder's position, so it fills only the views of
            // the layout inflated for that type. 222 rows carry a video player; 111 rows carry a
            // score. Any other type leaves the row unfilled.
            if (getItemViewType(helper.getLayoutPosition()) == 222) {
                ImageLoader.instance.loadImageFromView(helper.itemView, item.getVod_pic(), helper.getView(R.id.image), null);

                helper.setText(R.id.item_vod_title, item.getVod_name());
                helper.setText(R.id.item_vod_state, item.getVod_remarks());
                helper.setText(R.id.item_vod_desc, item.getVod_blurb());

                ImageView coverImage = helper.getView(R.id.video_image);
                VideoView videoView = helper.getView(R.id.my_video_play);
                // The cover uses the thumbnail and falls back to vod_pic when the thumbnail is
                // empty.
                ImageLoader.instance.loadImageFromView(helper.itemView,
                        !TextUtils.isEmpty(item.getVod_pic_thumb()) ? item.getVod_pic_thumb() : item.getVod_pic(),
                        coverImage, null);
                // The listener toggles the cover over the player; the URL is the same screenshot
                // field that chose this row type.
                videoView.setOnStateChangeListener(new VideoStateListener(coverImage));
                videoView.setUrl(item.getVod_pic_screenshot());
            } else if (getItemViewType(helper.getLayoutPosition()) == 111) {
                ImageLoader.instance.loadImageFromView(helper.itemView, item.getVod_pic(), helper.getView(R.id.image), null);

                helper.setText(R.id.item_vod_title, item.getVod_name());
                helper.setText(R.id.item_vod_state, item.getVod_remarks());
                // 111 rows show the content text and score, where 222 rows show the blurb.
                helper.setText(R.id.item_vod_desc, item.getVod_content());
                helper.setText(R.id.item_vod_score, item.getVod_score());
            }
        }

        @Override
        public void convert(BaseViewHolder holder, HomeDataBean.ListSection section) {
            convertSection(holder, section);
        }

        @Override
        protected int getDefItemViewType(int position) {
            // An entry with a non-empty screenshot gets 222, otherwise 111. This mirrors
            // spanSizeFor, so a video row always spans the full grid width.
            if (!TextUtils.isEmpty(this.getData().get(position).getVod_pic_screenshot())) {
                // 封面和这里的视图id一一对应 ，所以需要重视
                return 222;
            } else {
                return 111;
            }
        }

        @NotNull
        @Override
        public BaseViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
            BaseViewHolder baseViewHolder;
            // The context and inflater come from the first parent and are reused for every later
            // row.
            if (this.mContext == null) {
                this.mContext = parent.getContext();
            }
            if (this.mLayoutInflater == null) {
                this.mLayoutInflater = LayoutInflater.from(this.mContext);
            }
            switch (viewType) {
                case 111:
                    baseViewHolder = this.createBaseViewHolder(this.getItemView(R.layout.item_vod_v3, parent));
                    return baseViewHolder;

                case 222:
                    baseViewHolder = this.createBaseViewHolder(this.getItemView(R.layout.item_vod_video, parent));
                    return baseViewHolder;
            }
            // Any other type falls through to the library's default, which uses the layout id
            // given in the constructor.
            return super.onCreateViewHolder(parent, viewType);
        }
    }
}
