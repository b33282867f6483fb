/*
 * Binds the "你正在追" card: a title and a horizontal list of followed videos from a HomeZhuiBean.
 * onBindViewHolder builds a new MyAdapter from the bean's list on each bind and sends taps to
 * VideoLauncher with the tapped entry's vod id. Rows use item_vod_v5 and show picture, name,
 * content and score.
 */
package cn.melnoto.main.page.main.home.viewbinder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.talroro.VideoLauncher;
import cn.melnoto.main.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.drakeet.multitype.ItemViewBinder;
import com.welvovel.base.bean.HomeDataBean;
import com.welvovel.base.bean.HomeZhuiBean;
import com.welvovel.base.util.ImageLoader;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public final class ZhuiViewBinder extends ItemViewBinder<HomeZhuiBean, ZhuiViewBinder.ViewHolder> {
    /**
     * Used only to build the horizontal layout manager.
     */
    private Context context;

    public ZhuiViewBinder(Context context) {
        this.context = context;
    }

    @NotNull
    @Override
    public ViewHolder onCreateViewHolder(@NotNull LayoutInflater inflater, @NotNull ViewGroup parent) {
        // attachToRoot is false because the outer list adds the card itself.
        View itemView = inflater.inflate(R.layout.item_home_zhui, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NotNull ViewHolder holder, @NotNull HomeZhuiBean item) {
        holder.getTitle().setText("你正在追");
        holder.getRecyclerView().setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        // With a null list the adapter is null and no click listener is set. A null adapter
        // empties the inner list of a recycled holder instead of keeping its old rows.
        MyAdapter adapter = item.getZhui() != null ? new MyAdapter(item.getZhui()) : null;
        holder.getRecyclerView().setAdapter(adapter);
        if (adapter != null) {
            adapter.setOnItemClickListener((adapter1, view, position) ->
                    VideoLauncher.instance.checkShortVideo(String.valueOf(item.getZhui().get(position).getVod_id())));
        }
    }

    public final Context getContext() {
        return context;
    }

    public final static class ViewHolder extends RecyclerView.ViewHolder {
        @NonNull
        private final RecyclerView recyclerView;
        @NonNull
        private final TextView title;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Both ids must exist in item_home_zhui with views of the cast types, or construction
            // throws.
            View recycler = itemView.findViewById(R.id.recycler_zzz);
            this.recyclerView = (RecyclerView) recycler;
            View titleView = itemView.findViewById(R.id.type_title);
            this.title = (TextView) titleView;
        }

        @NonNull
        public final RecyclerView getRecyclerView() {
            return this.recyclerView;
        }

        @NonNull
        public final TextView getTitle() {
            return this.title;
        }
    }

    public static final class MyAdapter extends BaseQuickAdapter<HomeDataBean.ZhuiDTO, BaseViewHolder> {
        public MyAdapter(@NotNull List zhui) {
            // The raw list is cast unchecked; elements that are not ZhuiDTO fail later in convert
            // with ClassCastException.
            super(R.layout.item_vod_v5, (List<HomeDataBean.ZhuiDTO>) zhui);
        }

        @Override
        public void convert(BaseViewHolder holder, HomeDataBean.ZhuiDTO zhuiDTO) {
            convertZhui(holder, zhuiDTO);
        }

        /**
         * Fills picture, title, content and score from one entry.
         */
        protected void convertZhui(@NotNull BaseViewHolder helper, @NotNull HomeDataBean.ZhuiDTO item) {
            ImageLoader.instance.loadImageFromView(helper.itemView, item.getVod_pic(), helper.getView(R.id.image), null);

            helper.setText(R.id.item_vod_title, item.getVod_name());
            helper.setText(R.id.item_vod_desc, item.getVod_content());
            helper.setText(R.id.item_vod_score, item.getVod_score());
        }
    }
}
