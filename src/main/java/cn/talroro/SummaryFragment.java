/*
 * Fills a summary panel with details of the current video and lets the user close the panel. It
 * uses the shared PlayerViewModel. initView wires the close image, and observe redraws every text
 * field each time the view model's video LiveData emits. Views are found through a map cache that
 * stores each id's lookup result after its first successful find and is emptied in onDestroyView.
 */
package cn.talroro;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvovel.base.ui.BaseVmFragment;

import java.util.LinkedHashMap;
import java.util.Map;

public final class SummaryFragment extends BaseVmFragment<PlayerViewModel> {
    /**
     * Maps view ids to views found in the current view hierarchy. It starts empty and is cleared
     * when the view is destroyed.
     */
    public Map<Integer, View> viewCache;

    @Override
    public void _$_clearFindViewByIdCache() {
        this.viewCache.clear();
    }

    /**
     * Returns the cached view for an id, or else searches getView() and caches the result only
     * when one is found. It returns null when the fragment has no view yet or the id is not in the
     * layout, so a later call retries the search.
     */
    @Override
    public View _$_findCachedViewById(int i) {
        View view = this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = getView();
            view = view2;
            if (view2 != null) {
                view = view2.findViewById(i);
                if (view != null) {
                    this.viewCache.put(Integer.valueOf(i), view);
                    return view;
                }
                return null;
            }
            return null;
        }
        return view;
    }

    public SummaryFragment() {
        this.viewCache = (Map) new LinkedHashMap();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.p;
    }

    @Override
    public void initView() {
        ((ImageView) _$_findCachedViewById(R.id.l)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                SummaryFragment this$0=  SummaryFragment.this;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this$0, "this$0");
                // The close image closes the summary panel through the view model rather than by touching
                // views directly.
                this$0.getMViewModel().showSummaryPanel(false);
            }
        });
    }

    /**
     * Every emitted VodBean overwrites all the text fields, and each field gets its fixed prefix
     * each time. Name, year, type with area joined by " | ", remarks, source tip, actors and
     * content are shown.
     */
    @Override
    public void observe() {
        ((PlayerViewModel) this.getMViewModel()).getVodLive().observe(this,(androidx.lifecycle.Observer) (obj) -> {
                SummaryFragment this$0=  SummaryFragment.this;
                com.welvovel.base.bean.VodBean vod = (com.welvovel.base.bean.VodBean) obj;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this$0, "this$0");
                ((TextView) this$0._$_findCachedViewById(R.id.cg)).setText((CharSequence) vod.getVod_name());
                ((TextView) this$0._$_findCachedViewById(R.id.ce)).setText((CharSequence) ("上映时间：" + vod.getVod_year()));

                com.welvovel.base.bean.VodBean.TypeBean type =  vod.getType();
                // checkNotNull throws if the VodBean has no type.
                kotlin.jvm.internal.Intrinsics.checkNotNull(type);
                ((TextView) this$0._$_findCachedViewById(R.id.co)).setText((CharSequence) ("类型： " + type.getType_name() + " | " + vod.getVod_area()));
                ((TextView) this$0._$_findCachedViewById(R.id.ci)).setText((CharSequence) vod.getVod_remarks());
                TextView textView =  (TextView) this$0._$_findCachedViewById(R.id.ca);
                StringBuilder sb =  new StringBuilder().append("上传来源：");
                // The source tip comes from the view model's current play source, not from the
                // VodBean. If no source is selected, or it lacks player_info, checkNotNull throws.
                com.welvovel.base.bean.VodBean.PlayFromBean playFrom = this$0.getMViewModel().getCurrentPlayFrom();
                com.welvovel.base.bean.VodBean.PlayerInfoBean player_info2;
                if (playFrom != null) {
                    player_info2 = playFrom.getPlayer_info();
                } else {
                    player_info2 = null;
                }
                kotlin.jvm.internal.Intrinsics.checkNotNull(player_info2);
                String tip;
                tip = player_info2.getTip();
                textView.setText((CharSequence) sb.append(tip).toString());
                ((TextView) this$0._$_findCachedViewById(R.id.bg)).setText((CharSequence) ("演员：" + vod.getVod_actor()));
                ((TextView) this$0._$_findCachedViewById(R.id.cc)).setText((CharSequence) vod.getVod_content());
            });
    }

    @Override
    public Class<PlayerViewModel> viewModelClass() {
        return PlayerViewModel.class;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        _$_clearFindViewByIdCache();
    }
}
