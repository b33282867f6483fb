/*
 * Opens the likes list for one user. Launcher.start opens login when no user is logged in and
 * otherwise starts this activity with the id as the "user_id" extra. initView reads the extra back
 * and places it in the arguments of a new MessageUpFragment added under R.id.X. The header's right
 * text follows the view model's select-all LiveData, and header taps call setSelectAll on the view
 * model.
 */
package cn.melnoto.main.page.main.user.message;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.melnoto.main.R;
import cn.melnoto.main.page.login.LoginActivity;

import com.welvovel.base.AppState;
import com.welvovel.base.ui.BaseVmActivity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 消息-点赞
 */
public final class MessageUpActivity extends BaseVmActivity<MessageUpViewModel> {
    /**
     * Single static Launcher, created through the public marker constructor since the no-argument
     * one is private.
     */
    public static final Launcher launcher = new Launcher(null);
    public Map<Integer, View> cachedViews = new LinkedHashMap();

    /**
     * True shows "取消" and false shows "编辑". A null value makes the Kotlin check throw.
     */
    private static final void updateHeadRightText(MessageUpActivity messageUpActivity, Boolean bool) {
        Intrinsics.checkNotNullParameter(messageUpActivity, "this$0");
        Intrinsics.checkNotNullExpressionValue(bool, "it");
        messageUpActivity.setHeadRightText(bool.booleanValue() ? "取消" : "编辑");
    }

    public void _$_clearFindViewByIdCache() {
        this.cachedViews.clear();
    }

    /**
     * Returns the cached view, or finds it once and caches it. A null result is not cached.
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
        setHeadTitle("点赞");
        setHeadTitleColor(R.color.a);
        setBackIsWhite(false);
        // A missing extra defaults to 0 and reaches the fragment as 0.
        int intExtra = getIntent().getIntExtra("user_id", 0);
        MessageUpFragment messageUpFragment = new MessageUpFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("user_id", intExtra);
        messageUpFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.X, messageUpFragment).commit();
    }

    public void observe() {
        super.observe();
        getMViewModel().getSelectAllLiveData().observe(this, bool -> updateHeadRightText(this, bool));
    }

    public void onActionClick() {
        getMViewModel().setSelectAll(false, false);
    }

    protected Class<MessageUpViewModel> viewModelClass() {
        return MessageUpViewModel.class;
    }

    public static final class Launcher {
        private Launcher() {
        }

        public Launcher(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final void start(Context context, int userId) {
            Intrinsics.checkNotNullParameter(context, "context");
            // Without login, this opens login and returns, so no Intent is sent.
            if (!AppState.instance.isLoggedIn()) {
                LoginActivity.Companion.launch(context);
                return;
            }
            Intent intent = new Intent(context, MessageUpActivity.class);
            intent.putExtra("user_id", userId);
            context.startActivity(intent);
        }
    }
}
