/*
 * Shows a bottom-sheet dialog listing a video's play sources in portrait, with one row
 * highlighted. The constructor stores the starting index, the list and a callback, sets the
 * layout, and prepares the row adapter lazily. onCreate stretches the window across the bottom and
 * attaches that adapter to the list, which builds it. Tapping a row other than the highlighted one
 * reports its index through IndexCallback and closes the dialog without moving the highlight. The
 * inner adapter reads the dialog's selectedIndex to pick each row's text color.
 */
package cn.talroro;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public final class PlaySourceDialogPortrait extends android.app.Dialog {
    /**
     * Fixed for the dialog's life, because there is no setter and the click handler never changes
     * it, so the highlight stays on the row given to the constructor.
     */
    private int selectedIndex;
    private final List<com.welvovel.base.bean.VodBean.PlayFromBean> playSourceList;
    private final cn.talroro.IndexCallback listener;
    private final kotlin.Lazy adapterLazy;

    public PlaySourceDialogPortrait(android.content.Context context, int selectedIndex, List<com.welvovel.base.bean.VodBean.PlayFromBean> playSourceList, cn.talroro.IndexCallback mListener) {
        super(context, R.style.a);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(playSourceList, "playSourceList");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mListener, "mListener");
        this.selectedIndex = selectedIndex;
        this.playSourceList = playSourceList;
        this.listener = mListener;
        // The content view is set before the adapter's Lazy is created. The list itself is filled
        // only in onCreate, when getAdapter first runs.
        this.setContentView(R.layout.j);
        this.adapterLazy = kotlin.LazyKt.lazy(new kotlin.jvm.functions.Function0() {

            public final SelectionAdapter createAdapter() {
                final cn.talroro.PlaySourceDialogPortrait dialog = PlaySourceDialogPortrait.this;
                // Rows are bound over the dialog's own list, so a click position is a direct index
                // into playSourceList.
                final SelectionAdapter adapter_1 = dialog.new SelectionAdapter(dialog.getPlaySourceList());
                adapter_1.setOnItemClickListener((adapter_2, view, position) -> onItemSelected(dialog, adapter_2, view, position));
                return adapter_1;
            }

            private static final void onItemSelected(cn.talroro.PlaySourceDialogPortrait dialog,
                                                     com.chad.library.adapter.base.BaseQuickAdapter adapter_2,
                                                     android.view.View view, int position) {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dialog, "this$0");
                // Picking a different row reports its index and dismisses without rebinding, since
                // the dialog closes anyway. Tapping the current row is ignored and the dialog
                // stays open.
                if (dialog.getSelectedIndex() != position) {
                    dialog.getListener().onIndexChanged(position);
                    dialog.dismiss();
                }
            }


            public Object invoke() {
                return this.createAdapter();
            }
        });
    }

    private final SelectionAdapter getAdapter() {
        return (SelectionAdapter) this.adapterLazy.getValue();
    }

    public final int getSelectedIndex() {
        return this.selectedIndex;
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
        kotlin.jvm.internal.Intrinsics.checkNotNull(window);
        android.view.WindowManager.LayoutParams mLayoutParams = window.getAttributes();
        // The window fills the width and wraps its height, and together with BOTTOM gravity
        // this gives a bottom sheet.
        mLayoutParams.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        mLayoutParams.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
        mLayoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(mLayoutParams);
        // Both lookups use the id al. The first one gets the vertical layout manager and the
        // second one gets the lazily created adapter.
        android.view.View view =  this.findViewById(R.id.al);
        ((RecyclerView) view).setLayoutManager(new LinearLayoutManager(this.getContext()));
        ((RecyclerView) this.findViewById(R.id.al)).setAdapter((com.chad.library.adapter.base.BaseQuickAdapter) this.getAdapter());
    }


    public final class SelectionAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<com.welvovel.base.bean.VodBean.PlayFromBean, com.chad.library.adapter.base.viewholder.BaseViewHolder> {

        public SelectionAdapter(List<com.welvovel.base.bean.VodBean.PlayFromBean> data) {
            super(R.layout.z, (List) data);
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(data, "data");
        }

        
        /**
         * Called for each bound row to set its name, its selection color and the visibility of the
         * label in view bG.
         */
        public void convert(com.chad.library.adapter.base.viewholder.BaseViewHolder helper, com.welvovel.base.bean.VodBean.PlayFromBean item) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(helper, "helper");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(item, "item");
            int res = R.id.aP;
            com.welvovel.base.bean.VodBean.PlayerInfoBean player_info = item.getPlayer_info();
            kotlin.jvm.internal.Intrinsics.checkNotNull(player_info);
            // An empty show string is replaced by a fixed default label. player_info must be
            // non-null here or checkNotNull throws.
            String show =  (player_info.getShow().length() == 0) ? "默认" : item.getPlayer_info().getShow();
            helper.setText(res, (CharSequence) show);
            int res2;
            String color;
            // The selected row is matched with getAdapterPosition, while the landscape adapter
            // uses getLayoutPosition. Both color strings go through Color.parseColor, where the
            // eight-digit form reads as #AARRGGBB.
            if (PlaySourceDialogPortrait.this.getSelectedIndex() == helper.getAdapterPosition()) {
                res2 = R.id.aP;
                color = "#CC2E2D";
            } else {
                res2 = R.id.aP;
                color = "#CC000000";
            }
            helper.setTextColor(res2, Color.parseColor(color));

            // The ad flag is enabled only when player_ad equals 1, and a null player_info counts
            // as disabled.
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
                // true means gone, so the unlock label is passed !visible and appears only on
                // rows where the ad is enabled.
                helper.setGone(R.id.bG, (boolean) !visible);
            } else {
                visible = false;
                helper.setGone(R.id.bG, (boolean) !visible);
            }
            // The label text is set on every bind, so a recycled row that becomes visible later
            // still has it.
            String str;
            str = "解锁享极速体验";
            helper.setText(R.id.bG, (CharSequence) str);
            return;
        }
    }
}
