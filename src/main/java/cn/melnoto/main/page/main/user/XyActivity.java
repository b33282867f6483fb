/*
 * Displays a fixed agreement screen: the layout and light mode come from the constructor
 * arguments, and initView only sets the header title and its styling. It uses the plain
 * BaseViewModel and loads no data.
 */
package cn.melnoto.main.page.main.user;

import kotlin.jvm.internal.DefaultConstructorMarker;

import android.view.View;

import cn.melnoto.main.R;

import com.welvovel.base.ui.BaseViewModel;
import com.welvovel.base.ui.BaseVmActivity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 协议
 */
public final class XyActivity extends BaseVmActivity<BaseViewModel> {
    private final int layoutId;
    private final boolean lightMode;
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Android creates activities through the no-argument constructor, which passes mask 3, so both
     * defaults apply: layoutId becomes R.layout.activity_xy and lightMode becomes true, and the 0
     * and false arguments are ignored.
     */
    public XyActivity() {
        this(0, false, 3, null);
    }

    public XyActivity(int layoutId, boolean lightMode) {
        super();
        this.layoutId = layoutId;
        this.lightMode = lightMode;
    }

    public XyActivity(int layoutId, boolean lightMode, int mask, DefaultConstructorMarker marker) {
        // Each set bit in mask swaps its argument for the default: bit 1 for the layout and bit 2
        // for lightMode. For example, mask 2 keeps the given layoutId and forces lightMode to
        // true.
        this((mask & 1) != 0 ? R.layout.activity_xy : layoutId, (mask & 2) != 0 ? true : lightMode);
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        this.viewCache.clear();
    }

    @Override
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
    protected void initView() {
        setHeadTitle("协议");
        setHeadTitleColor(R.color.title_text);
        setBackIsWhite(false);
    }

    @Override // com.welvovel.base.ui.BaseVmActivity
    protected boolean getLightMode() {
        return this.lightMode;
    }

    @Override // com.welvovel.base.ui.BaseVmActivity
    protected void initData() {
    }

}
