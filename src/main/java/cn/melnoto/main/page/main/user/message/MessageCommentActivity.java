/*
 * Hosts the comment-message list: initView sets the header and adds a MessageCommentFragment under
 * R.id.X. The header's right text follows the view model's edit-mode LiveData, and header taps go
 * back to the view model through setEditMode. The view model holds the edit state, and the
 * activity only reflects it in the header.
 */
package cn.melnoto.main.page.main.user.message;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import cn.melnoto.main.R;

import com.welvovel.base.ui.BaseVmActivity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 消息-评论
 */
public final class MessageCommentActivity extends BaseVmActivity<MessageCommentViewModel> {
    /**
     * Views cached by id; _$_findCachedViewById fills it lazily and _$_clearFindViewByIdCache
     * empties it.
     */
    public Map<Integer, View> cachedViews = new LinkedHashMap();

    /**
     * Maps edit mode to the header action label: true shows "取消" and false shows "编辑". A null
     * value makes the Kotlin check throw.
     */
    private static final void updateHeadRightText(MessageCommentActivity messageCommentActivity, Boolean bool) {
        Intrinsics.checkNotNullParameter(messageCommentActivity, "this$0");
        Intrinsics.checkNotNullExpressionValue(bool, "it");
        messageCommentActivity.setHeadRightText(bool.booleanValue() ? "取消" : "编辑");
    }

    public void _$_clearFindViewByIdCache() {
        this.cachedViews.clear();
    }

    /**
     * Returns the cached view, or looks it up once with findViewById and stores it. A missing id
     * returns null and is not stored, so it is searched again on the next call.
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
        setHeadTitle("评论");
        setHeadTitleColor(R.color.a);
        setBackIsWhite(false);
        getSupportFragmentManager().beginTransaction().add(R.id.X, new MessageCommentFragment()).commit();
    }

    public void observe() {
        super.observe();
        getMViewModel().getEditModeLiveData().observe(this, bool -> updateHeadRightText(this, bool));
    }

    /**
     * Tapping the header action toggles edit mode: without force the current state flips.
     */
    public void onActionClick() {
        getMViewModel().setEditMode(false, false);
    }

    protected Class<MessageCommentViewModel> viewModelClass() {
        return MessageCommentViewModel.class;
    }
}
