/*
 * Renders a VideoAllTypeBean as a horizontal strip of type labels with the current choice
 * highlighted. The choice is kept in two places: the strip's adapter, which colors the rows, and
 * the bean. Each change is copied back to the bean so that a later rebind, which builds a new
 * adapter from item.getType(), keeps the selection. Changes are reported, together with the bean's
 * type id, to the OnTypeSelectListener given at construction.
 */
package cn.melnoto.main.page.videos.viewbinder;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melnoto.main.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.drakeet.multitype.ItemViewBinder;
import com.welvovel.base.bean.VideoAllTypeBean;

import java.util.List;

public final class VideoAllTypeViewBinder extends ItemViewBinder<VideoAllTypeBean, VideoAllTypeViewBinder.ViewHolder> {

    private final Context context;

    private final OnTypeSelectListener listener;

    public VideoAllTypeViewBinder(Context context, OnTypeSelectListener listener) {

        super();
        this.context = context;
        this.listener = listener;
    }

    public ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.G, parent, false);
        return new ViewHolder(view);
    }


    public void bind(ViewHolder holder, VideoAllTypeBean item) {

        // A new layout manager and adapter are created on each bind, seeded with the choice stored
        // in the bean.
        holder.getRecyclerView().setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        MyAdapter adapter = new MyAdapter(item.getTypeList(), item.getType());
        holder.getRecyclerView().setAdapter(adapter);

        adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            // Tapping the label already selected does nothing; otherwise the order is adapter,
            // bean, listener, redraw. Example: with labels [A, B, C] and A selected, tapping
            // position 2 sets C in both the adapter and the bean, calls onTypeSelected(typeId,
            // "C"), and the redraw moves the highlight from A to C.
            if (!Intrinsics.areEqual(adapter.getType(), item.getTypeList().get(position))) {
                String selectedType = item.getTypeList().get(position);
                adapter.setType(selectedType);
                item.setType(adapter.getType());
                listener.onTypeSelected(item.getTypeId(), item.getTypeList().get(position));
                adapter.notifyDataSetChanged();
            }
        });
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {

        private final RecyclerView recyclerView;

        public ViewHolder(final View itemView) {

            super(itemView);
            recyclerView = itemView.findViewById(R.id.bu);
        }

        public RecyclerView getRecyclerView() {
            return recyclerView;
        }
    }

    /**
     * Called only when the choice actually changes, with the bean's type id and the newly chosen
     * label.
     */
    public interface OnTypeSelectListener {
        void onTypeSelected(int typeId, String name);
    }

    public static final class MyAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        /**
         * The highlighted label, matched by string equality in convert, so duplicate labels in the
         * list are highlighted together.
         */
        private String type;

        public MyAdapter(List<String> list, String type) {
            super(R.layout.aW, list);

            this.type = type;
        }

        public final String getType() {
            return this.type;
        }


        @Override
        protected void convert(BaseViewHolder helper, String item) {

            helper.setText(R.id.bZ, item);

            int textColor;
            // Each branch sets both the background and the text color, so a recycled row never
            // keeps the styling of the row it showed before.
            if (Intrinsics.areEqual(type, item)) {
                helper.setBackgroundResource(R.id.bA, R.drawable.j);
                textColor = -9213968;
            } else {
                helper.setBackgroundResource(R.id.bA, R.color.q);
                textColor = -6710887;
            }

            helper.setTextColor(R.id.bZ, textColor);
        }

        public final void setType(String type) {
            this.type = type;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup group) {
        return createViewHolder(inflater, group);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, VideoAllTypeBean item) {
        bind(holder, item);
    }

    public final Context getContext() {
        return context;
    }

}
