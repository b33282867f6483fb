/*
 * Binds the "猜你喜欢" card: a title and a horizontal list of liked videos from a HomeXiBean. Each row
 * is filled by MyAdapter from item_vod_v5 with picture, name, remarks, content and score.
 * onBindViewHolder builds a new adapter on each bind and sends taps to VideoLauncher with the
 * tapped entry's vod id. A touch listener keeps horizontal drags inside the inner list while a
 * finger is down.
 */
package cn.melnoto.main.page.main.home.viewbinder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.welvovel.base.bean.HomeXiBean;
import com.welvovel.base.util.ImageLoader;

import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * 你喜欢
 */
public final class XiViewBinder extends ItemViewBinder<HomeXiBean, XiViewBinder.ViewHolder> {
    /**
     * Used only to build the horizontal layout manager.
     */
    private Context context;

    public XiViewBinder(Context context) {
        this.context = context;
    }

    @NotNull
    @Override
    public ViewHolder onCreateViewHolder(@NotNull LayoutInflater inflater, @NotNull ViewGroup parent) {
        // Shares item_home_zhui with ZhuiViewBinder; only the title text set in onBindViewHolder
        // differs.
        View itemView = inflater.inflate(R.layout.item_home_zhui, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NotNull ViewHolder holder, @NotNull HomeXiBean item) {
        holder.getRecyclerView().setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        // A null like list leaves the adapter null. Setting a null adapter clears rows a recycled
        // holder kept from an earlier bind.
        MyAdapter adapter = item.getLike() != null ? new MyAdapter(item.getLike()) : null;
        holder.getTitle().setText("猜你喜欢");
        holder.getRecyclerView().setAdapter(adapter);
        if (adapter != null) {
            // The id is read from the captured item's list, which is the list the adapter was
            // built from, so positions line up.
            adapter.setOnItemClickListener((adapter1, view, position) ->
                    VideoLauncher.instance.checkShortVideo(String.valueOf(item.getLike().get(position).getVod_id())));
        }

        // On down and move, the parent is told not to intercept, so an outer scrolling list does
        // not take over a horizontal drag. On up, the parent may intercept again.
        holder.getRecyclerView().setOnTouchListener((view, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 请求父布局不要干涉Touch事件
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_UP:
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
                default:
                    // 不做处理
                    break;
            }
            // Returning false lets the inner RecyclerView still handle every event itself.
            return false;
        });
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

    public static final class MyAdapter extends BaseQuickAdapter<HomeDataBean.LikeDTO, BaseViewHolder> {
        public MyAdapter(@NotNull List like) {
            // The raw list is cast unchecked; elements that are not LikeDTO throw
            // ClassCastException later, when convert receives them.
            super(R.layout.item_vod_v5, (List<HomeDataBean.LikeDTO>) like);
        }

        @Override
        public void convert(BaseViewHolder holder, HomeDataBean.LikeDTO likeDTO) {
            convertLike(holder, likeDTO);
        }

        /**
         * Fills the row's picture and its four text fields from one entry.
         */
        protected void convertLike(@NotNull BaseViewHolder helper, @NotNull HomeDataBean.LikeDTO item) {
            ImageLoader.instance.loadImageFromView(helper.itemView, item.getVod_pic(), helper.getView(R.id.image), null);
            helper.setText(R.id.item_vod_title, item.getVod_name());
            helper.setText(R.id.item_vod_state, item.getVod_remarks());
            helper.setText(R.id.item_vod_desc, item.getVod_content());
            helper.setText(R.id.item_vod_score, item.getVod_score());
        }
    }
}
