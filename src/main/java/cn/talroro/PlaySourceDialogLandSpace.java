/*
 * Shows a dialog listing a video's play sources in landscape, centered and sized to its list. The
 * constructor stores the starting index, the list and a callback, and prepares the row adapter
 * lazily. onCreate sizes the window and attaches that adapter to the list, which builds it.
 * Tapping a row other than the current one moves the highlight, rebinds the rows, reports the new
 * index through IndexCallback and closes the dialog. The inner adapter reads the dialog's
 * selectedIndex while binding, so highlight state lives only in the dialog.
 */
package cn.talroro;

import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public final class PlaySourceDialogLandSpace extends android.app.Dialog {
    /**
     * Index into playSourceList of the highlighted row; it starts at the constructor value and
     * changes only through setSelectedIndex, which the click handler calls.
     */
    private int selectedIndex;
    private final List<com.welvovel.base.bean.VodBean.PlayFromBean> playSourceList;
    private final cn.talroro.IndexCallback listener;
    /**
     * Holds the adapter until its first getValue, which happens in onCreate, so the adapter and
     * its click listener are built once per dialog.
     */
    private final kotlin.Lazy adapterLazy;

    public PlaySourceDialogLandSpace(android.content.Context context, int selectedIndex, List<com.welvovel.base.bean.VodBean.PlayFromBean> playSourceList, cn.talroro.IndexCallback mListener) {
        super(context, R.style.e);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(playSourceList, "playSourceList");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mListener, "mListener");
        this.selectedIndex = selectedIndex;
        this.playSourceList = playSourceList;
        this.listener = mListener;
        // The adapter is built over the same list object the dialog holds, so row positions match
        // playSourceList indices and a click position can go to the listener unchanged.
        this.adapterLazy = kotlin.LazyKt.lazy(new kotlin.jvm.functions.Function0() {

            public final SelectionAdapter createAdapter() {

                final cn.talroro.PlaySourceDialogLandSpace dialog = PlaySourceDialogLandSpace.this;
                final SelectionAdapter adapter_1 = dialog.new SelectionAdapter(dialog.getPlaySourceList());
                adapter_1.setOnItemClickListener((adapter_2, view, position) -> onItemSelected(dialog, adapter_1, adapter_2, view, position));
                return adapter_1;
            }

            private static final void onItemSelected(cn.talroro.PlaySourceDialogLandSpace dialog, SelectionAdapter adapter_1,
                                                     com.chad.library.adapter.base.BaseQuickAdapter adapter_2,
                                                     android.view.View view, int position) {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dialog, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(adapter_1, "$this_apply");
                // A tap on the row that is already selected does nothing and leaves the dialog
                // open.
                if (dialog.getSelectedIndex() != position) {
                    // The index is stored before notifyDataSetChanged so convert recolors every
                    // row against the new value. Example: with 0 selected, tapping row 2 sets
                    // selectedIndex to 2, rebinds the rows, sends 2 to the listener, then
                    // dismisses.
                    dialog.setSelectedIndex(position);
                    adapter_1.notifyDataSetChanged();
                    dialog.getListener().onIndexChanged(position);
                    dialog.dismiss();
                }
            }


            public Object invoke() {
                return this.createAdapter();
            }
        });
        // The content view is set here, but the list inside it is looked up and given its adapter
        // only in onCreate.
        this.setContentView(R.layout.k);
    }

    private final SelectionAdapter getAdapter() {
        return (SelectionAdapter) this.adapterLazy.getValue();
    }

    public final int getSelectedIndex() {
        return this.selectedIndex;
    }

    public final void setSelectedIndex(int v) {
        this.selectedIndex = v;
    }

    public final List<com.welvovel.base.bean.VodBean.PlayFromBean> getPlaySourceList() {
        return this.playSourceList;
    }

    public final cn.talroro.IndexCallback getListener() {
        return this.listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window =  this.getWindow();
        // checkNotNull throws if the dialog has no window, so the sizing below always has
        // attributes to change.
        kotlin.jvm.internal.Intrinsics.checkNotNull(window);
        WindowManager.LayoutParams mLayoutParams=  window.getAttributes();
        // The window wraps its content both ways, so it keeps only the size of its list.
        mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayoutParams.gravity = Gravity.CENTER;
        window.setAttributes(mLayoutParams);
        ((RecyclerView) this.findViewById(R.id.am)).setLayoutManager(new LinearLayoutManager(this.getContext()));
        ((RecyclerView) this.findViewById(R.id.am)).setAdapter(this.getAdapter());
    }


    /**
     * An inner class, so that binding can read the outer dialog's selectedIndex directly instead
     * of keeping its own copy.
     */
    public final class SelectionAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<com.welvovel.base.bean.VodBean.PlayFromBean, com.chad.library.adapter.base.viewholder.BaseViewHolder> {

        public SelectionAdapter(List<com.welvovel.base.bean.VodBean.PlayFromBean> data) {
            super(R.layout.A, (List) data);
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(data, "data");
        }

        
        /**
         * Called for each bound row. The row whose layout position equals selectedIndex gets color
         * a on view aP, and every other row gets color g. The text is the player's show value, and
         * player_info must be non-null or checkNotNull throws.
         */
        public void convert(com.chad.library.adapter.base.viewholder.BaseViewHolder helper, com.welvovel.base.bean.VodBean.PlayFromBean item) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(helper, "helper");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(item, "item");
            int res1;
            int res2;
            if (helper.getLayoutPosition() == PlaySourceDialogLandSpace.this.getSelectedIndex()) {
                res1 = R.id.aP;
                res2 = R.color.a;
            } else {
                res1 = R.id.aP;
                res2 = R.color.g;
            }
            int color;
            color = com.blankj.utilcode.util.ColorUtils.getColor(res2);
            helper.setTextColor(res1, color);
            int res = R.id.aP;
            com.welvovel.base.bean.VodBean.PlayerInfoBean player_info = item.getPlayer_info();
            kotlin.jvm.internal.Intrinsics.checkNotNull(player_info);
            String show;
            show = player_info.getShow();
            helper.setText(res, (CharSequence) show);

            // The ad flag counts as enabled only when player_ad equals 1; any other value, or a
            // null player_info, leaves it disabled.
            Integer ad;
            com.welvovel.base.bean.VodBean.PlayerInfoBean player_info1 = item.getPlayer_info();
            if (player_info1 != null)
            {
                ad = player_info1.getPlayer_ad();
            }
            else
                ad = 0;
            boolean adEnabled;
            adEnabled = (ad == 1);

            boolean visible;
            if (adEnabled) {
                visible = true;
                // Passing true hides the view, so !visible is passed and the unlock label shows
                // only on rows where the ad is enabled.
                helper.setGone(R.id.bG, (boolean) !visible);
            } else {
                visible = false;
                helper.setGone(R.id.bG, (boolean) !visible);
            }
            // The label text is written on every bind, hidden or not, so a recycled row that later
            // becomes visible always carries it.
            String ADE;
            ADE = "解锁享极速体验";
            helper.setText(R.id.bG, (CharSequence) ADE);
            return;
        }
    }
}
