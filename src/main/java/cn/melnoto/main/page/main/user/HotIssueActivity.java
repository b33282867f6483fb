/*
 * Shows a fixed list of common help questions in a RecyclerView. initView wraps the questions list
 * in a MultiTypeAdapter, registers QuestionItemBinder for String items and attaches the adapter to
 * recycler_view, found through the view cache. Tapping a question reaches
 * QuestionItemBinder.onItemClick, which does nothing.
 */
package cn.melnoto.main.page.main.user;

import kotlin.collections.CollectionsKt;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.melnoto.main.R;
import cn.melnoto.main.page.main.MainViewModel;

import com.welvovel.base.ui.BaseVmActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import com.drakeet.multitype.MultiTypeAdapter;

public final class HotIssueActivity extends BaseVmActivity<MainViewModel> {
    private MultiTypeAdapter adapter;
    /**
     * Six question texts, passed as the adapter's items in initView; each entry becomes one row.
     */
    private ArrayList<String> questions = CollectionsKt.arrayListOf("播放不出来怎么办？", "观看视频经常卡顿怎办么？", "播放没有声音/画面怎么办？", "app自动退出、闪退怎么办？", "广告多/不想看广告/广告时间长/如何关闭？", "反感广告");
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public void _$_clearFindViewByIdCache() {
        this.viewCache.clear();
    }

    /**
     * A miss falls back to findViewById and caches the view; a null result is not cached, so the
     * id is searched for again next time.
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
        return R.layout.activity_hot_issue;
    }

    @Override // com.welvovel.base.ui.BaseVmActivity
    protected void initView() {
        MultiTypeAdapter multiTypeAdapter = new MultiTypeAdapter(this.questions);
        this.adapter = multiTypeAdapter;
        // Every item in questions is a String, so this one registration gives each row a binder,
        // and it happens before the adapter is attached to the RecyclerView.
        multiTypeAdapter.register(String.class, new QuestionItemBinder());
        RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(R.id.recycler_view);
        recyclerView.setAdapter(this.adapter);
    }

    @Override // com.welvovel.base.ui.BaseVmActivity
    protected boolean getLightMode() {
        return true;
    }

    @Override // com.welvovel.base.ui.BaseVmActivity
    protected void initData() {
    }

}
