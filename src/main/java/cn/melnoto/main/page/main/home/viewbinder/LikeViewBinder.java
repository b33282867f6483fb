/*
 * Renders a recommendation row: bindLikes puts a fixed heading over a three-column grid whose
 * MyAdapter lists the HomePageDataBean's ListDTO entries, each with a cover image and four text
 * fields. A tap on a cell goes through onItemClick, which looks the entry up again in the same
 * list by position and opens it as a short video by vod id. RecyclerView reaches the binder
 * through onCreateViewHolder and onBindViewHolder, which delegate to the typed methods.
 */
package cn.melnoto.main.page.main.home.viewbinder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.talroro.VideoLauncher;
import cn.melnoto.main.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.drakeet.multitype.ItemViewBinder;
import com.welvovel.base.bean.HomePageDataBean;
import com.welvovel.base.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LikeViewBinder extends ItemViewBinder {
    @Nullable
    private Context context;

    @Nullable
    public final Context getContext() {
        return context;
    }

    @NotNull
    public ViewHolder createViewHolder(@NotNull LayoutInflater inflater, @NotNull ViewGroup parent) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Intrinsics.checkNotNullParameter(parent, "parent");
        View view = inflater.inflate(R.layout.C, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "inflater.inflate(R.layou…home_like, parent, false)");
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object o) {
        // Unchecked cast, so only HomePageDataBean items may be routed to this binder.
        bindLikes((ViewHolder) holder, (HomePageDataBean) o);
    }

    /**
     * Reads the tapped entry from item's list rather than from the adapter; the two match because
     * the adapter was built on that same list. The list must be non-null (checkNotNull) and
     * position must be in range. For example, position 4 opens the fifth entry's vod id as a
     * string.
     */
    private static final void onItemClick(HomePageDataBean item, BaseQuickAdapter adapter, View view, int position) {
        Intrinsics.checkNotNullParameter(item, "$item");
        ArrayList list = item.getList();
        Intrinsics.checkNotNull(list);
        VideoLauncher.instance.checkShortVideo(String.valueOf(((HomePageDataBean.ListDTO)list.get(position)).getVod_id()));
    }

    /**
     * Rebuilds the layout manager and the adapter on every bind, so a recycled holder never keeps
     * the previous item's cells.
     */
    public void bindLikes(@NotNull ViewHolder holder, @NotNull HomePageDataBean item) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(item, "item");
        // Three columns: six entries fill two rows, and a seventh starts a third row.
        holder.getRecyclerView().setLayoutManager(new GridLayoutManager(this.context, 3));
        ArrayList list = item.getList();
        LikeViewBinder.MyAdapter adapter = null;
        // A null list yields a null adapter, which clears the grid and skips the click listener
        // below.
        if (list != null) {
            adapter = new LikeViewBinder.MyAdapter(list);
        }

        holder.getTitle().setText("猜你喜欢");
        holder.getRecyclerView().setAdapter(adapter);

        if(adapter != null) {
            // The listener captures this bind's item, so taps resolve against the list of the row
            // currently shown.
            adapter.setOnItemClickListener((clickedAdapter, view, position) -> {
                onItemClick(item, clickedAdapter, view, position);
            });
        }

    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull LayoutInflater inflater, @NotNull ViewGroup group) {
        return createViewHolder(inflater, group);
    }

    /**
     * Inflates layout ba for each cell; convert casts every element to ListDTO and fills the cell
     * through convertItem.
     */
    public static final class MyAdapter extends BaseQuickAdapter {
        public MyAdapter(@NotNull List like) {
            super(R.layout.ba, like);
            Intrinsics.checkNotNullParameter(like, "like");
        }

        protected void convertItem(@NotNull BaseViewHolder helper, @NotNull HomePageDataBean.ListDTO item) {
            Intrinsics.checkNotNullParameter(helper, "helper");
            Intrinsics.checkNotNullParameter(item, "item");

            ImageLoader imageLoader = ImageLoader.instance;
            View itemView = helper.itemView;
            Intrinsics.checkNotNullExpressionValue(itemView, "helper.itemView");
            String vod_pic = item.getVod_pic();
            ImageView imageView = (ImageView)helper.getView(R.id.aa);
            // Uses the loader's shared cover options and the full vod_pic, whereas the banner and
            // type rows load vod_pic_thumb.
            imageLoader.loadImageFromView(itemView, vod_pic, imageView, imageLoader.getCoverOptions());
            // Fills name, remarks, content and score into dL, dM, dK and dN; dK shows vod_content
            // here but vod_sub in TypeViewBinder's cells.
            helper.setText(R.id.dL, item.getVod_name());
            helper.setText(R.id.dM, item.getVod_remarks());
            helper.setText(R.id.dK, item.getVod_content());
            helper.setText(R.id.dN, item.getVod_score());
        }

        @Override
        public void convert(BaseViewHolder holder, Object o) {
            convertItem(holder, (HomePageDataBean.ListDTO) o);
        }
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        @NotNull
        private final RecyclerView recyclerView;
        @NotNull
        private final TextView title;

        /**
         * Looks up the grid at bw and the heading at dO, and fails at construction if the layout
         * lacks either.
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
        }

        @NotNull
        public final RecyclerView getRecyclerView() {
            return this.recyclerView;
        }

        @NotNull
        public final TextView getTitle() {
            return this.title;
        }
    }
}
