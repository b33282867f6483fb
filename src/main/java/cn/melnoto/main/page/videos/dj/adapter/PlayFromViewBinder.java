/*
 * Lists the playback sources of a video and highlights the row whose position equals the source
 * index held in the shared PlaybackState singleton. A tap stores the tapped position there,
 * redraws every row so only the new choice is marked, and then hands the chosen source to the
 * subclass.
 */
package cn.melnoto.main.page.videos.dj.adapter;

import android.widget.TextView;

import cn.melnoto.main.R;
import cn.melnoto.main.page.videos.dj.PlaybackState;

import com.welvovel.base.bean.VodBean;
import com.welvovel.base.view.BaseSectionAdapter;
import com.welvovel.base.view.ViewHolder;

public abstract class PlayFromViewBinder extends BaseSectionAdapter<VodBean.PlayFromBean> {

    public PlayFromViewBinder() {
        super(R.layout.aw);
    }
    @Override
    protected void onViewHolderCreated(final ViewHolder<VodBean.PlayFromBean> holder) {
        super.onViewHolderCreated(holder);
        holder.itemView.setOnClickListener(view -> {
            VodBean.PlayFromBean item = holder.getItem();
            if (item != null) {
                // The index is stored before the refresh so bind compares each row against the new
                // selection; the whole adapter is refreshed because the previously marked row must
                // lose its highlight too.
                PlaybackState.instance.setSourceIndex(holder.getLayoutPosition());
                getAdapter().notifyDataSetChanged();
                onPlayFromSelected(item);
            }
        });
    }

    @Override
    protected void bind(ViewHolder<VodBean.PlayFromBean> holder, VodBean.PlayFromBean item) {

        TextView textView = holder.findView(R.id.dg);
        // The currently selected source is highlighted
        int textColor = holder.getLayoutPosition() == PlaybackState.instance.getSourceIndex() ? 0xFF05A17E : 0xFF333333;
        textView.setTextColor(textColor);
        textView.setText(item.getPlayer_info().getShow());
    }

    /**
     * Runs after the index is stored and the refresh is requested, so implementations can read the
     * new selection from PlaybackState.
     */
    public abstract void onPlayFromSelected(VodBean.PlayFromBean item);
}
