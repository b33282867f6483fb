/*
 * Shows a static information screen whose header title is set in initView; the rest comes from the
 * layout. The constructors fix the layout id and light mode for each instance, and the base
 * activity reads them back through getLayoutId and getLightMode. It uses the plain BaseViewModel
 * and loads no data.
 */
package cn.melnoto.main.page.main.user.cast;

import kotlin.jvm.internal.DefaultConstructorMarker;

import android.view.View;

import cn.melnoto.main.R;

import com.welvovel.base.ui.BaseViewModel;
import com.welvovel.base.ui.BaseVmActivity;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ShowCastInfoActivity extends BaseVmActivity<BaseViewModel> {
    private final int layoutId;
    private final boolean lightMode;
    /**
     * Id-to-view cache for _$_findCachedViewById. It is created in the two-argument constructor,
     * which every other constructor reaches.
     */
    public Map<Integer, View> viewCache;

    /**
     * Passes mask 3, so the 0 and false are replaced by R.layout.activity_show_cast_info and true.
     */
    public ShowCastInfoActivity() {
        this(0, false, 3, null);
    }

    public ShowCastInfoActivity(int layoutId, boolean lightMode) {
        this.viewCache = new LinkedHashMap<>();
        this.layoutId = layoutId;
        this.lightMode = lightMode;
    }

    public ShowCastInfoActivity(int layoutId, boolean lightMode, int mask, DefaultConstructorMarker marker) {
        // Bit 1 replaces layoutId with the default layout and bit 2 forces lightMode to true; with a clear
        // bit the argument is kept.
        this((mask & 1) != 0 ? R.layout.activity_show_cast_info : layoutId, (mask & 2) != 0 ? true : lightMode);
    }

    @Override // com.welvovel.base.ui.BaseVmActivity
    public void _$_clearFindViewByIdCache() {
        this.viewCache.clear();
    }

    /**
     * A lookup miss falls back to findViewById; only non-null results are cached, so a view that
     * is absent now is searched for again next time.
     */
    @Override // com.welvovel.base.ui.BaseVmActivity
    public View _$_findCachedViewById(int i) {
        Map<Integer, View> map = this.viewCache;
        View view = map.get(Integer.valueOf(i));
        if (view == null) {
            View findViewById = findViewById(i);
            if (findViewById == null) {
                return null;
            }
            map.put(Integer.valueOf(i), findViewById);
            view = findViewById;
        }
        return view;
    }

    @Override // com.welvovel.base.ui.BaseVmActivity
    protected Class<BaseViewModel> viewModelClass() {
        return BaseViewModel.class;
    }

    @Override // com.welvovel.base.ui.BaseVmActivity
    protected int getLayoutId() {
        return this.layoutId;
    }

    @Override // com.welvovel.base.ui.BaseVmActivity
    protected boolean getLightMode() {
        return this.lightMode;
    }

    @Override // com.welvovel.base.ui.BaseVmActivity
    protected void initView() {
        setHeadTitle("电视投屏");
        setHeadTitleColor(R.color.title_text);
        setBackIsWhite(false);
    }

    @Override // com.welvovel.base.ui.BaseVmActivity
    protected void initData() {
    }
}
