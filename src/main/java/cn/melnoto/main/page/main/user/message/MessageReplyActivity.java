/*
 * Hosts the reply-message list: initView sets the header, starting its right text at "编辑", and
 * adds a MessageReplyFragment under R.id.X. The header then follows the view model's select-all
 * LiveData, and header taps call updateSelectAll on the view model. The activity keeps no state of
 * its own beyond the view cache.
 */
package cn.melnoto.main.page.main.user.message;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import cn.melnoto.main.R;

import com.welvovel.base.ui.BaseVmActivity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 消息-回复
 */
public final class MessageReplyActivity extends BaseVmActivity<MessageReplyViewModel> {

    public Map<Integer, View> cachedViews = new LinkedHashMap();

    /**
     * True shows "取消" and false shows "编辑". A null value makes the Kotlin check throw.
     */
    private static final void updateHeadRightText(MessageReplyActivity messageReplyActivity, Boolean bool) {
        Intrinsics.checkNotNullParameter(messageReplyActivity, "this$0");
        Intrinsics.checkNotNullExpressionValue(bool, "it");
        messageReplyActivity.setHeadRightText(bool.booleanValue() ? "取消" : "编辑");
    }

    public void _$_clearFindViewByIdCache() {
        this.cachedViews.clear();
    }

    /**
     * A cache hit returns directly. Otherwise findViewById runs and only a non-null result is
     * stored.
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
        return R.layout.m;
    }

    protected boolean getLightMode() {
        return true;
    }

    protected void initData() {
    }

    protected void initView() {
        setHeadTitle("回复");
        setHeadTitleColor(R.color.a);
        setHeadRightTextColor(R.color.m);
        // Initial label shown before any LiveData value reaches the observer. It matches the false
        // case of updateHeadRightText.
        setHeadRightText("编辑");
        setBackIsWhite(false);
        getSupportFragmentManager().beginTransaction().add(R.id.X, new MessageReplyFragment()).commit();
    }

    public void observe() {
        super.observe();
        getMViewModel().getSelectAllLiveData().observe(this, bool -> updateHeadRightText(this, bool));
    }

    public void onActionClick() {
        getMViewModel().updateSelectAll(false, false);
    }

    protected Class<MessageReplyViewModel> viewModelClass() {
        return MessageReplyViewModel.class;
    }
}
