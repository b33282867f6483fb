/*
 * Shows the user's message summary in four rows: fans, comment, up and system notices. initData
 * asks the view model to load, and the observer on its message LiveData passes each MessageBean to
 * bindMessage, which sets badge counts, preview texts and times. Each row's click opens the
 * matching list. The fans and up rows go through their launchers with the user id from the app's
 * login data, while the comment and system rows start their activities directly with a plain
 * Intent and no extras.
 */
package cn.melnoto.main.page.main.user.message;

import kotlin.jvm.internal.Intrinsics;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnoto.main.R;

import com.welvovel.base.AppState;
import com.welvovel.base.bean.LoginDataBean;
import com.welvovel.base.bean.MessageBean;
import com.welvovel.base.ext.DateFormatKt;
import com.welvovel.base.ui.BaseVmActivity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 我的消息
 */
public final class MyMessageActivity extends BaseVmActivity<MyMessageViewModel> {

    /**
     * View cache keyed by id, used by every row lookup in bindMessage and initView.
     */
    public Map<Integer, View> cachedViews = new LinkedHashMap();

    /**
     * Goes through the launcher, which checks login; without login data the user id reads 0 and
     * the launcher opens login instead.
     */
    private static final void onFansClicked(MyMessageActivity myMessageActivity, View view) {
        Intrinsics.checkNotNullParameter(myMessageActivity, "this$0");
        LoginDataBean loginData = AppState.instance.getLoginData();
        MessageFansActivity.launcher.start(myMessageActivity, loginData == null ? 0 : loginData.getUser_id());
    }

    /**
     * Fills the four rows (fans, comment, up, notice) from one MessageBean. Badges show only for
     * a count above 0. Text fields are set only when the source has content, so an empty value
     * keeps the earlier text.
     */
    private static final void bindMessage(MyMessageActivity myMessageActivity, MessageBean messageBean) {
        Intrinsics.checkNotNullParameter(myMessageActivity, "this$0");
        // Holds the notice badge's visibility. It starts visible and is switched to GONE below
        // when the notice count is 0 or less.
        int visibility = View.VISIBLE;
        ((TextView) myMessageActivity._$_findCachedViewById(R.id.dV)).setVisibility(messageBean.getFans().getNum() > 0 ? View.VISIBLE : View.GONE);
        ((TextView) myMessageActivity._$_findCachedViewById(R.id.dW)).setVisibility(messageBean.getComment().getNum() > 0 ? View.VISIBLE : View.GONE);
        ((TextView) myMessageActivity._$_findCachedViewById(R.id.dX)).setVisibility(messageBean.getUp().getNum() > 0 ? View.VISIBLE : View.GONE);
        TextView textView = (TextView) myMessageActivity._$_findCachedViewById(R.id.dY);
        if (messageBean.getNotice().getNum() <= 0) {
            visibility = View.GONE;
        }
        textView.setVisibility(visibility);
        ((TextView) myMessageActivity._$_findCachedViewById(R.id.dV)).setText(String.valueOf(messageBean.getFans().getNum()));
        ((TextView) myMessageActivity._$_findCachedViewById(R.id.dW)).setText(String.valueOf(messageBean.getComment().getNum()));
        ((TextView) myMessageActivity._$_findCachedViewById(R.id.dX)).setText(String.valueOf(messageBean.getUp().getNum()));
        ((TextView) myMessageActivity._$_findCachedViewById(R.id.dY)).setText(String.valueOf(messageBean.getNotice().getNum()));
        if (!TextUtils.isEmpty(messageBean.getFans().getContent())) {
            ((TextView) myMessageActivity._$_findCachedViewById(R.id.C)).setText(messageBean.getFans().getContent());
        }
        // The comment preview reads "<nick> 评论了你：<content>". The check is on the nick name only,
        // so an empty content still produces the prefix.
        if (!TextUtils.isEmpty(messageBean.getComment().getUser_nick_name())) {
            ((TextView) myMessageActivity._$_findCachedViewById(R.id.D)).setText(messageBean.getComment().getUser_nick_name() + " 评论了你：" + messageBean.getComment().getContent());
        }
        // Action "up" gives "<nick> 赞了你的评论". Any other action, including null, gives "<nick>
        // 收藏了你的片单", since "up".equals is null-safe.
        if (!TextUtils.isEmpty(messageBean.getUp().getUser_nick_name())) {
            ((TextView) myMessageActivity._$_findCachedViewById(R.id.E)).setText(messageBean.getUp().getUser_nick_name() + ' ' + ("up".equals(messageBean.getUp().getAction()) ? "赞" : "收藏") + "了你的" + ("up".equals(messageBean.getUp().getAction()) ? "评论" : "片单"));
        }
        if (!TextUtils.isEmpty(messageBean.getNotice().getContent())) {
            ((TextView) myMessageActivity._$_findCachedViewById(R.id.F)).setText(messageBean.getNotice().getContent());
        }
        // add_time is in seconds, and 0 means unset. It is widened to long before multiplying by
        // 1000, because any value above 2,147,483 would overflow int; for example, 90 becomes
        // 90000 ms. The mask 1 with a null pattern leaves formatDate's pattern at its default.
        if (messageBean.getFans().getAdd_time() != 0) {
            ((TextView) myMessageActivity._$_findCachedViewById(R.id.dv)).setText(DateFormatKt.formatDate$default(((long) messageBean.getFans().getAdd_time()) * 1000, (String) null, 1, (Object) null));
        }
        if (messageBean.getComment().getAdd_time() != 0) {
            ((TextView) myMessageActivity._$_findCachedViewById(R.id.dw)).setText(DateFormatKt.formatDate$default(((long) messageBean.getComment().getAdd_time()) * 1000, (String) null, 1, (Object) null));
        }
        if (messageBean.getUp().getAdd_time() != 0) {
            ((TextView) myMessageActivity._$_findCachedViewById(R.id.dx)).setText(DateFormatKt.formatDate$default(((long) messageBean.getUp().getAdd_time()) * 1000, (String) null, 1, (Object) null));
        }
        if (messageBean.getNotice().getAdd_time() != 0) {
            ((TextView) myMessageActivity._$_findCachedViewById(R.id.dy)).setText(DateFormatKt.formatDate$default(((long) messageBean.getNotice().getAdd_time()) * 1000, (String) null, 1, (Object) null));
        }
    }

    /**
     * Starts the comment list directly, with no login check and no user id extra.
     */
    private static final void onCommentClicked(MyMessageActivity myMessageActivity, View view) {
        Intrinsics.checkNotNullParameter(myMessageActivity, "this$0");
        myMessageActivity.startActivity(new Intent(myMessageActivity, MessageCommentActivity.class));
    }

    /**
     * Goes through the launcher, which checks login; without login data the user id reads 0 and
     * the launcher opens login instead.
     */
    private static final void onUpClicked(MyMessageActivity myMessageActivity, View view) {
        Intrinsics.checkNotNullParameter(myMessageActivity, "this$0");
        LoginDataBean loginData = AppState.instance.getLoginData();
        MessageUpActivity.launcher.start(myMessageActivity, loginData == null ? 0 : loginData.getUser_id());
    }

    /**
     * Starts SystemMessageActivity directly, without a login check or extras.
     */
    private static final void onSystemClicked(MyMessageActivity myMessageActivity, View view) {
        Intrinsics.checkNotNullParameter(myMessageActivity, "this$0");
        myMessageActivity.startActivity(new Intent(myMessageActivity, SystemMessageActivity.class));
    }

    public void _$_clearFindViewByIdCache() {
        this.cachedViews.clear();
    }

    /**
     * Returns the cached view, or finds it once and caches it. Only non-null lookups are stored,
     * so an absent id is searched on each call.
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
        return R.layout.n;
    }

    protected boolean getLightMode() {
        return true;
    }

    /**
     * Only triggers the load. Results reach the screen through the message LiveData observed in
     * observe.
     */
    protected void initData() {
        getMViewModel().getData();
    }

    /**
     * Each row is a RelativeLayout. Its listener passes this activity so the static handlers can
     * start activities from it.
     */
    protected void initView() {
        ((RelativeLayout) _$_findCachedViewById(R.id.bB)).setOnClickListener(view -> onFansClicked(this, view));
        ((RelativeLayout) _$_findCachedViewById(R.id.bC)).setOnClickListener(view -> onCommentClicked(this, view));
        ((RelativeLayout) _$_findCachedViewById(R.id.bD)).setOnClickListener(view -> onUpClicked(this, view));
        ((RelativeLayout) _$_findCachedViewById(R.id.bE)).setOnClickListener(view -> onSystemClicked(this, view));
    }

    public void observe() {
        super.observe();
        // Every emitted MessageBean rebinds all four rows. A null bean would throw on its first
        // getter.
        getMViewModel().getMessage().observe(this, messageBean -> bindMessage(this, messageBean));
    }

    /**
     * This screen has no header action, so taps are ignored.
     */
    public void onActionClick() {
    }

    protected Class<MyMessageViewModel> viewModelClass() {
        return MyMessageViewModel.class;
    }
}
