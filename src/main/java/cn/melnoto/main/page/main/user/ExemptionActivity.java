/*
 * Shows a web page in a WebView, with the header title and the address both taken from the
 * starting Intent's extras. The base activity drives it through viewModelClass, getLayoutId and
 * initView. initView styles the header, configures the WebView through WebViewUtil and then loads
 * the address, while view lookups go through a per-activity cache.
 */
package cn.melnoto.main.page.main.user;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;
import android.webkit.WebView;

import cn.melnoto.main.R;
import cn.melnoto.main.page.main.MainViewModel;

import com.welvovel.base.ui.BaseVmActivity;
import com.welvovel.base.util.WebViewUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 显示由 Intent 传入的标题和网址的网页
 */
public final class ExemptionActivity extends BaseVmActivity<MainViewModel> {
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public void _$_clearFindViewByIdCache() {
        this.viewCache.clear();
    }

    /**
     * Returns the cached view for the id, or else looks it up with findViewById and caches it; a
     * null result is not stored, so a later call searches again.
     */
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
    protected Class<MainViewModel> viewModelClass() {
        return MainViewModel.class;
    }

    @Override // com.welvovel.base.ui.BaseVmActivity
    protected int getLayoutId() {
        return R.layout.activity_exemption;
    }

    @Override // com.welvovel.base.ui.BaseVmActivity
    protected void initView() {
        String title = getIntent().getStringExtra("stringTitle");
        String url = getIntent().getStringExtra("url");
        setHeadTitle(title);
        setHeadTitleColor(R.color.title_text);
        setBackIsWhite(false);
        // Settings are applied before loadUrl, so whatever WebViewUtil configures is already in
        // place for the first load.
        WebViewUtil.initSettings((WebView) _$_findCachedViewById(R.id.web_view));
        WebView webView = (WebView) _$_findCachedViewById(R.id.web_view);
        // A missing url extra throws here instead of passing null to loadUrl.
        Intrinsics.checkNotNull(url);
        webView.loadUrl(url);
    }

    @Override // com.welvovel.base.ui.BaseVmActivity
    protected boolean getLightMode() {
        return true;
    }

    @Override // com.welvovel.base.ui.BaseVmActivity
    protected void initData() {
    }

}
