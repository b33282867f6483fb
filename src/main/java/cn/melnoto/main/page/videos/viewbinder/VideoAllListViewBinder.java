/*
 * Renders a VideoAllBean row as a three-column grid of videos, each cell showing a cover picture,
 * name, remarks and content text. The binder is raw-typed, so onBindViewHolder casts the holder
 * and item before delegating to bind, and a registration for another type would fail there with
 * ClassCastException. Each bind builds a new grid adapter over the row's list, and a tap starts
 * the video flow through VideoLauncher using the tapped entry's id as a string.
 */
package cn.melnoto.main.page.videos.viewbinder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.talroro.VideoLauncher;
import cn.melnoto.main.R;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.drakeet.multitype.ItemViewBinder;
import com.welvovel.base.bean.VideoAllBean;

import java.util.ArrayList;

public final class VideoAllListViewBinder extends ItemViewBinder {

    /**
     * Passed to the GridLayoutManager created in each bind.
     */
    private Context context;

    public ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {

        View view = inflater.inflate(R.layout.G, parent, false);

        return new ViewHolder(view);
    }


    public void bind(ViewHolder holder, VideoAllBean item) {

        // A new layout manager and adapter are installed on every bind, replacing whatever the
        // recycled holder showed for its previous row.
        holder.getRecyclerView().setLayoutManager(new GridLayoutManager(context, 3));


        MyAdapter adapter = new MyAdapter(item.getList());
        holder.getRecyclerView().setAdapter(adapter);
        // The click position indexes straight into the bound list, so the adapter and
        // item.getList() must hold the same entries.
        adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {

           // The id is turned into a String because checkShortVideo is called with the string
           // form.
           VideoLauncher.instance.checkShortVideo(String.valueOf(item.getList().get(position).getVod_id()));
        });
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {

        private final RecyclerView recyclerView;

        private final FrameLayout adContainer;

        public ViewHolder(View itemView) {
            super(itemView);
            View listView = itemView.findViewById(R.id.bu);

            this.recyclerView = (RecyclerView) listView;
            View adView = itemView.findViewById(R.id.b);

            this.adContainer = (FrameLayout) adView;
        }

        public RecyclerView getRecyclerView() {
            return this.recyclerView;
        }
    }

    /**
     * Grid cell adapter; convert fills one cell from one entry, loading the cover through Glide
     * tied to the cell view so the request follows that view.
     */
    public static final class MyAdapter extends BaseQuickAdapter<VideoAllBean.ListBean, BaseViewHolder> {
        public MyAdapter(ArrayList<VideoAllBean.ListBean> list) {
            super(R.layout.ba, list);
        }

        @Override
        protected void convert(BaseViewHolder helper, VideoAllBean.ListBean item) {

            Glide.with(helper.itemView).load(item.getVod_pic()).into((ImageView) helper.getView(R.id.aa));
            helper.setText(R.id.dL, item.getVod_name());
            helper.setText(R.id.dM, item.getVod_remarks());
            helper.setText(R.id.dK, item.getVod_content());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup group) {
        return createViewHolder(inflater, group);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder recyclerHolder, Object o) {
        // Both casts rely on this binder being registered for VideoAllBean and creating only its
        // own ViewHolder type.
        ViewHolder holder = (ViewHolder) recyclerHolder;

        VideoAllBean item = (VideoAllBean) o;
        bind(holder, item);
    }

    public final Context getContext() {
        return this.context;
    }

}
