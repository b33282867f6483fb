/*
 * Renders a category row: a title, a two-column grid that shows one page of six ListSection
 * entries, and three controls. bindType builds a fresh MyAdapter, boxes it in a Ref.ObjectRef
 * shared by the cell-tap and refresh lambdas, and shows the page stored in the item's index.
 * Refresh advances that index on the item itself and redraws through showPage, so the page
 * persists across rebinds. Both "more" controls either post the target tab id on the "changeTab"
 * LiveEventBus channel (type id "20") or open VideoAllActivity with the item's filters and the
 * binder's typeName.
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.talroro.VideoLauncher;
import cn.melnoto.main.R;
import cn.melnoto.main.page.videos.VideoAllActivity;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.drakeet.multitype.ItemViewBinder;
import com.welvovel.base.bean.HomeDataBean;
import com.welvovel.base.util.DimensionKt;
import com.welvovel.base.util.ImageLoader;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TypeViewBinder extends ItemViewBinder {
    @Nullable
    private Context context;
    @Nullable
    private String typeName;

    /**
     * Both values may be null. typeName goes unchanged to VideoAllActivity.launch, and context
     * feeds the grid's layout manager.
     */
    public TypeViewBinder(@Nullable Context context, @Nullable String typeName) {
        this.context = context;
        this.typeName = typeName;
    }

    @Nullable
    public final Context getContext() {
        return context;
    }

    @NotNull
    public ViewHolder createViewHolder(@NotNull LayoutInflater inflater, @NotNull ViewGroup parent) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Intrinsics.checkNotNullParameter(parent, "parent");
        View view = inflater.inflate(R.layout.D, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "inflater.inflate(R.layou…home_type, parent, false)");
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object o) {
        // Unchecked cast, so only ListDTO items may be routed to this binder.
        bindType((ViewHolder) holder, (HomeDataBean.ListDTO) o);
    }

    /**
     * Reads the tapped entry from the adapter's current data, which holds only the visible page,
     * so position 0 on page 2 resolves to the seventh entry of the whole list. The adapter
     * argument is ignored in favour of the boxed reference.
     */
    private static final void onSectionClick(Ref.ObjectRef adapterRef, BaseQuickAdapter adapter, View view, int position) {
        VideoLauncher.instance.checkShortVideo(String.valueOf(((HomeDataBean.ListSection)((MyAdapter)adapterRef.element).getData().get(position)).getVod_id()));
    }

    /**
     * Advances the item's stored page through addIndex, then redraws with the new index. Because
     * the index lives on the item, later binds of the same item open on that page.
     */
    private static final void onRefreshClick(@NotNull HomeDataBean.ListDTO item, TypeViewBinder binder, Ref.ObjectRef adapterRef, View view) {
        Intrinsics.checkNotNullParameter(item, "$item");
        item.addIndex();

        binder.showPage(
                (List)item.getList(),
                item.getIndex(),
                (MyAdapter)adapterRef.element
        );

    }

    private static final void onOpenClick(@NotNull HomeDataBean.ListDTO item, TypeViewBinder binder, View view) {
        Intrinsics.checkNotNullParameter(item, "$item");
        // Items whose type id is the string "20" switch tabs instead of opening a listing;
        // areEqual handles null, so a null type id takes the else branch.
        if (Intrinsics.areEqual((Object)"20", item.getType_id())) {
            LiveEventBus.get("changeTab").post(item.getTo_type_id());
        } else {
            // Class, area and year pass through as the item holds them, together with the binder's
            // typeName rather than the item title.
            VideoAllActivity.Companion.launch(binder.context, item.getClasses(), item.getArea(), item.getYear(), binder.typeName);
        }
    }
    /**
     * Same routing as onOpenClick, but wired to the more text instead of the more layout, and
     * without the null check on item.
     */
    private static final void onMoreClick(HomeDataBean.ListDTO item, TypeViewBinder binder, View view) {
        if (Intrinsics.areEqual((Object)"20", item.getType_id())) {
            LiveEventBus.get("changeTab").post(item.getTo_type_id());
        } else {
            VideoAllActivity.Companion.launch(binder.context,
                    item.getClasses(),
                    item.getArea(),
                    item.getYear(),
                    binder.typeName);
        }

    }

    /**
     * Every bind creates a new adapter and new listeners, so the controls of a recycled holder
     * always act on the item just bound.
     */
    public void bindType(@NotNull ViewHolder holder, @NotNull HomeDataBean.ListDTO item) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(item, "item");

        holder.getTitle().setText((java.lang.CharSequence)item.getTitle());
        holder.getRecyclerView().setLayoutManager(new GridLayoutManager(this.context, 2));

        // The box lets the static handlers reach the same adapter instance the grid shows; they
        // read element at click time.
        Ref.ObjectRef adapterRef = new Ref.ObjectRef();
        adapterRef.element = new TypeViewBinder.MyAdapter();

        holder.getRecyclerView().setAdapter((RecyclerView.Adapter) adapterRef.element);
        ((MyAdapter)adapterRef.element).setOnItemClickListener((adapter, view, position) -> onSectionClick(adapterRef, adapter, view, position));

        holder.getMoreLayout().setOnClickListener((v) -> onOpenClick(item, this, v));

        holder.getMoreText().setOnClickListener((v) -> onMoreClick(item, this, v));

        holder.getSwitchLayout().setOnClickListener((v) -> onRefreshClick(item, this, adapterRef, v));

        this.showPage((List)item.getList(), item.getIndex(), (MyAdapter)adapterRef.element);

    }

    // Pages hold six items each; page numbers start at 1.
    public final void showPage(@NotNull List<HomeDataBean.ListSection> lists, int page, @NotNull TypeViewBinder.MyAdapter myAdapter) {
        Intrinsics.checkNotNullParameter(lists, "lists");
        Intrinsics.checkNotNullParameter(myAdapter, "myAdapter");
        // With 14 entries, page 2 gives subList(6, 12) and page 3 gives subList(12, 14), a short
        // page of two. A page below 1, or a start index (page - 1) * 6 beyond the list size, makes
        // subList throw IndexOutOfBoundsException.
        myAdapter.setList(lists.subList((page - 1) * 6, Math.min(page * 6, lists.size())));
        myAdapter.notifyDataSetChanged();
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull LayoutInflater inflater, @NotNull ViewGroup group) {
        return createViewHolder(inflater, group);
    }

    /**
     * Grid cell adapter with layout aY; its data starts empty and showPage replaces it one page at
     * a time.
     */
    public static final class MyAdapter extends BaseQuickAdapter {
        public MyAdapter() {
            super(R.layout.aY);
        }

        protected void convertItem(@NotNull BaseViewHolder helper, @NotNull HomeDataBean.ListSection item) {
            Intrinsics.checkNotNullParameter(helper, "helper");
            Intrinsics.checkNotNullParameter(item, "item");

            // The first RoundedCorners(2) is in raw pixels; transform below replaces it with
            // CenterCrop plus corners of 2 dp converted to pixels, which is 6 px on a 3x density
            // screen.
            RequestOptions baseOptions = ((RequestOptions) RequestOptions.bitmapTransform(new RoundedCorners(2)))
                    .error(com.welvovel.base.R.mipmap.d);


            int radius = (int) DimensionKt.dpToPx(getContext(), 2.0F);
            RequestOptions error = (RequestOptions) baseOptions.transform(new CenterCrop(), new RoundedCorners(radius));
            // Placeholder and error image are both mipmap d, so a cell looks the same while
            // loading and after a failed load.
            RequestOptions options = (RequestOptions)error.placeholder(com.welvovel.base.R.mipmap.d);
            Intrinsics.checkNotNullExpressionValue(options, "bitmapTransform(RoundedC….base.R.mipmap.img_cover)");

            ImageLoader imageLoader = ImageLoader.instance;
            View itemView = helper.itemView;
            Intrinsics.checkNotNullExpressionValue(itemView, "helper.itemView");
            String vod_pic_thumb = item.getVod_pic_thumb();
            ImageView imageView = (ImageView)helper.getView(R.id.aa);
            imageLoader.loadImageFromView(itemView, vod_pic_thumb, imageView, options);

            helper.setText(R.id.dL, item.getVod_name());
            helper.setText(R.id.dM, item.getVod_remarks());

            // An empty sub text calls setGone with false, which makes the view visible, so this
            // branch never hides it.
            if(TextUtils.isEmpty(item.getVod_sub())){
                helper.setGone(R.id.dK, false);
            }

            helper.setText(R.id.dK, item.getVod_sub());
            // A trailing space is appended to the score, so 8.5 is shown as "8.5 ".
            helper.setText(R.id.dN, item.getVod_score() + " ");
            // Remarks are tinted with color n for type id 1 and with color r for every other type
            // id.
            if(item.getType_id() == 1) {
                helper.setTextColor(R.id.dM, getContext().getResources().getColor(R.color.n));
            } else {
                helper.setTextColor(R.id.dM, getContext().getResources().getColor(R.color.r));
            }

        }

        @Override
        public void convert(BaseViewHolder holder, Object o) {
            convertItem(holder, (HomeDataBean.ListSection) o);
        }
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        @NotNull
        private final RecyclerView recyclerView;
        @NotNull
        private final TextView title;
        @NotNull
        private final LinearLayout moreLayout;
        @NotNull
        private final TextView moreText;
        @NotNull
        private final RelativeLayout switchLayout;

        /**
         * All five lookups are checked, so a layout missing any of bw, dO, aV, cJ or bI fails here
         * at construction.
         */
        public ViewHolder(@NotNull View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            View child = itemView.findViewById(R.id.bw);
            Intrinsics.checkNotNullExpressionValue(child, "itemView.findViewById(R.id.recycler_zzz)");
            this.recyclerView = (RecyclerView)child;
            child = itemView.findViewById(R.id.dO);
            Intrinsics.checkNotNullExpressionValue(child, "itemView.findViewById(R.id.type_title)");
            this.title = (TextView)child;
            child = itemView.findViewById(R.id.aV);
            Intrinsics.checkNotNullExpressionValue(child, "itemView.findViewById(R.id.ll_more)");
            this.moreLayout = (LinearLayout)child;
            child = itemView.findViewById(R.id.cJ);
            Intrinsics.checkNotNullExpressionValue(child, "itemView.findViewById(R.id.tv_gengduo)");
            this.moreText = (TextView)child;
            child = itemView.findViewById(R.id.bI);
            Intrinsics.checkNotNullExpressionValue(child, "itemView.findViewById(R.id.rl_huanyihuan)");
            this.switchLayout = (RelativeLayout)child;
        }

        @NotNull
        public final RecyclerView getRecyclerView() {
            return this.recyclerView;
        }

        @NotNull
        public final TextView getTitle() {
            return this.title;
        }

        @NotNull
        public final LinearLayout getMoreLayout() {
            return this.moreLayout;
        }

        @NotNull
        public final TextView getMoreText() {
            return this.moreText;
        }

        @NotNull
        public final RelativeLayout getSwitchLayout() {
            return this.switchLayout;
        }
    }
}
