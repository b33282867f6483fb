/*
 * Shows the episode list as a grid dialog pinned to the top right of the screen, with the current
 * index highlighted. Picking a different episode updates the index, reports it through
 * IndexCallback and closes the dialog. The column count and the cell width depend on whether the
 * current episode's name contains "期". The adapter is created lazily when onCreate first uses it.
 */
package cn.talroro;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welvovel.base.bean.VodBean.UrlBean;

import java.util.List;

public final class PlayListDialog extends Dialog {
    private int selectedIndex;
    private final List<UrlBean> playList;
    private final IndexCallback listener;
    private final Lazy adapterLazy;
    /**
     * The number of grid columns: 4 when the list is empty, otherwise 5 or 2 as chosen in the
     * constructor.
     */
    private int spanCount;
    public final class SelectionAdapter extends BaseQuickAdapter {
        protected void bindItem(BaseViewHolder holder, UrlBean item) {
            // Cells are 130 dp wide in the two-column layout and 50 dp wide otherwise.
            holder.itemView.getLayoutParams().width = ConvertUtils.dp2px(spanCount == 2 ? 130.0f : 50.0f);
            holder.itemView.setLayoutParams(holder.itemView.getLayoutParams());
            holder.setTextColor(R.id.aP, ColorUtils.getColor(holder.getLayoutPosition() == PlayListDialog.this.getSelectedIndex() ? R.color.a : R.color.g));
            // The characters "第" and "集" are removed, so "第12集" shows as "12"; a null name leaves
            // the text null.
            holder.setText(R.id.aP, (item.getName() == null ? null : StringsKt.replace(StringsKt.replace(item.getName(), "第", "", false), "集", "", false)));
        }

        public SelectionAdapter(List<UrlBean> data) {
            super(R.layout.x, data);
        }

        @Override
        public void convert(BaseViewHolder holder, Object object) {
            bindItem(holder, (UrlBean) object);
        }
    }

    public final int getSelectedIndex() {
        return this.selectedIndex;
    }

    public final void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    public final List<UrlBean> getPlayList() {
        return this.playList;
    }

    public final IndexCallback getListener() {
        return this.listener;
    }

    private final SelectionAdapter getAdapter() {
        Lazy lazy = this.adapterLazy;
        return (SelectionAdapter) lazy.getValue();
    }

    public PlayListDialog(Context context, int selectedIndex, List<UrlBean> playList, IndexCallback mListener) {
        super(context, R.style.e);
        this.selectedIndex = selectedIndex;
        this.playList = playList;
        this.listener = mListener;
        this.spanCount = 4;
        // The adapter is not built until getAdapter is first called in onCreate, which comes after
        // this constructor has settled spanCount.
        adapterLazy = LazyKt.lazy(new AdapterInitializer());
        this.setContentView(R.layout.g);
        // An index past the end is moved back to the last item, so 7 with 5 items becomes 4 and
        // the get below stays in range.
        if (playList.size() > 0) {
            int current = this.selectedIndex;
            if (current >= playList.size()) {
                this.selectedIndex = playList.size() - 1;
            }
            String name = playList.get(this.selectedIndex).getName();
            // A name that contains "期" gives 2 wide columns; any other name gives 5.
            this.spanCount = !StringsKt.contains(name, "期", false) ? 5 : 2;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Window window = this.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The width wraps the content and the height fills the screen, so the dialog appears as a
        // full-height panel at the top right.
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        window.setAttributes(layoutParams);
        ((RecyclerView)this.findViewById(R.id.au)).setLayoutManager(new GridLayoutManager(this.getContext(), this.spanCount, RecyclerView.VERTICAL, false));
        ((RecyclerView)this.findViewById(R.id.au)).setAdapter(this.getAdapter());
    }

    private final class AdapterInitializer extends Lambda implements Function0 {
        private void onItemClicked(PlayListDialog dialog, SelectionAdapter adapter, BaseQuickAdapter baseQuickAdapter, View view, int position) {
            // Tapping the current item does nothing and leaves the dialog open.
            if (dialog.getSelectedIndex() == position) {
                return;
            }
            // The index is stored before notifyDataSetChanged so the rebind moves the highlight to
            // the new item. The listener receives the new position before the dialog closes.
            dialog.setSelectedIndex(position);
            dialog.getListener().onIndexChanged(position);
            adapter.notifyDataSetChanged();
            dialog.dismiss();
        }

        public final SelectionAdapter createAdapter() {
            final PlayListDialog dialog = PlayListDialog.this;
            SelectionAdapter selectionAdapter = dialog.new SelectionAdapter(dialog.getPlayList());
            selectionAdapter.setOnItemClickListener((baseQuickAdapter, view, position) -> onItemClicked(dialog, selectionAdapter, baseQuickAdapter, view, position));
            return selectionAdapter;
        }

        @Override
        public Object invoke() {
            return this.createAdapter();
        }

        AdapterInitializer() {
            super(0);
        }
    }
}
