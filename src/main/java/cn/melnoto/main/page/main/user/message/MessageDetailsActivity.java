/*
 * Shows one message in detail. The title, content and time strings come straight from the
 * launching Intent's extras, and the "id" extra goes to the view model's initShow. The layout id
 * and light-mode flag are fixed when the activity is constructed, and getLayoutId and getLightMode
 * only return them.
 */
package cn.melnoto.main.page.main.user.message;

import kotlin.jvm.internal.DefaultConstructorMarker;

import android.view.View;
import android.widget.TextView;

import cn.melnoto.main.R;

import com.welvovel.base.ui.BaseVmActivity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 消息详情
 */
public final class MessageDetailsActivity extends BaseVmActivity<MessageDetailsViewModel> {

    private final int layoutId;
    private final boolean lightMode;
    public Map<Integer, View> cachedViews = new LinkedHashMap();

    public MessageDetailsActivity() {
        // Mask 3 is binary 11, so both bits are set. The 0 and false passed here are replaced by
        // R.layout.l and true.
        this(0, false, 3, null);
    }

    public MessageDetailsActivity(int layoutId, boolean lightMode) {
        this.layoutId = layoutId;
        this.lightMode = lightMode;
    }

    // Bits in mask select the default layout and light mode
    public MessageDetailsActivity(int layoutId, boolean lightMode, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? R.layout.l : layoutId, (mask & 2) != 0 ? true : lightMode);
    }

    public void _$_clearFindViewByIdCache() {
        this.cachedViews.clear();
    }

    /**
     * Returns the cached view, or finds it once and caches it. A null lookup is not cached.
     */
    public View _$_findCachedViewById(int viewId) {
        Map<Integer, View> map = this.cachedViews;
        View view = map.get(Integer.valueOf(viewId));
        if (view == null) {
            view = findViewById(viewId);
            if (view != null) {
                map.put(Integer.valueOf(viewId), view);
            } else {
                view = null;
            }
        }
        return view;
    }

    protected int getLayoutId() {
        return this.layoutId;
    }

    protected boolean getLightMode() {
        return this.lightMode;
    }

    protected void initData() {
    }

    /**
     * The header is set up first, then the three text rows from the Intent extras. Each cast view
     * must exist in the layout, since a null from _$_findCachedViewById would throw on setText.
     */
    protected void initView() {
        setBackIsWhite(false);
        setHeadTitle("消息详情");
        setHeadTitleColor(R.color.a);
        ((TextView) _$_findCachedViewById(R.id.cV)).setText(getIntent().getStringExtra("title"));
        ((TextView) _$_findCachedViewById(R.id.cT)).setText(getIntent().getStringExtra("content"));
        ((TextView) _$_findCachedViewById(R.id.cU)).setText(getIntent().getStringExtra("time"));
        // A missing "id" extra reaches initShow as 0.
        getMViewModel().initShow(getIntent().getIntExtra("id", 0));
    }

    protected Class<MessageDetailsViewModel> viewModelClass() {
        return MessageDetailsViewModel.class;
    }
}
