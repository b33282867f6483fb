/*
 * Hosts a tabbed info area for the current video, driven by the PlayerViewModel. initView builds a
 * ViewPager over three child fragments created in the constructor and links it to the tab strip
 * with custom tab views and TabStyleListener. It also wires the comment and danmaku buttons and
 * seeds the danmaku flag from stored preferences. observe then mirrors three LiveData values onto
 * the UI: the danmaku flag onto the button's selected state, the current VodBean onto the
 * comment-count label, and the send-enabled flag onto a container's visibility.
 */
package cn.talroro;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.welvovel.base.AppState;
import com.welvovel.base.bean.VodBean;
import com.welvovel.base.ui.AbsFragment;
import com.welvovel.base.ui.BaseVmFragment;
import com.welvovel.base.ui.MinSpacingTabLayout;
import com.welvovel.base.view.wiget.CommonTabAdapter;

import java.util.LinkedHashMap;
import java.util.Map;

public final class VideoInfoFragment extends BaseVmFragment<PlayerViewModel> {
    /**
     * The same per-hierarchy view cache as in the discussion fragment, emptied in onDestroyView.
     */
    public Map<Integer, View> cachedViews;
    private CommonTabAdapter tabAdapter;
    /**
     * The three child fragments are built once per VideoInfoFragment, so each initView wraps the
     * same instances in a new CommonTabAdapter.
     */
    private VideoDetailFragment detailFragment;
    private VideoDiscussDetailFragment2 discussFragment;
    private PlaySettingFragment settingFragment;
    /**
     * Added to the tab strip in initView, where it restyles tabs on each selection change after
     * the first tab has been styled by hand.
     */
    private final TabLayout.OnTabSelectedListener tabListener;

    private static final void onCommentClick(VideoInfoFragment fragment, View v) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // Users who are not logged in go to the login screen instead of the dialog.
        if (AppState.instance.isLoggedIn()) {
            new CommentInputDialog(fragment.getMContext(), "").setOnCommentSubmitListener(new CommentInputDialog.CommentSubmitListener() {
                @Override
                public void onSubmit(String cm) {
                    Intrinsics.checkNotNullParameter(cm, "comment");
                    // The text is handed to the shared view model, which sends it as a danmaku at
                    // the player's position.
                    viewModelOf(fragment).sendDanmu(cm);
                }
            }).show();
        } else {
            AppState.instance.openLoginActivity();
        }
    }

    private static final void onVodChanged(VideoInfoFragment fragment, VodBean vodBean) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // Counts above zero are shown, with a plus sign past 999: 42 shows 42 and 1000 shows
        // 1000+. Zero or a negative count clears the label.
        if (vodBean.getComment_num() > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(vodBean.getComment_num());
            sb.append(vodBean.getComment_num() > 999 ? "+" : "");
            ((TextView) fragment._$_findCachedViewById(R.id.o)).setText(sb.toString());
        } else {
            ((TextView) fragment._$_findCachedViewById(R.id.o)).setText("");
        }
    }

    private static final void onDanmakuChanged(VideoInfoFragment fragment, Boolean it) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        ImageView imageView = (ImageView) fragment._$_findCachedViewById(R.id.D);
        // A null flag fails this check and throws instead of changing the button.
        Intrinsics.checkNotNullExpressionValue(it, "it");
        imageView.setSelected(it);
    }

    private static final void onDanmakuClick(VideoInfoFragment fragment, View v) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // The danmaku button calls toggleDanmaku, and danmakuLive drives the button's
        // selected state.
        fragment.getMViewModel().toggleDanmaku();
    }

    private static final void onSendVisibleChanged(VideoInfoFragment fragment, Boolean it) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullExpressionValue(it, "it");
        RelativeLayout relativeLayout;
        int i;
        // true shows the container, while false uses GONE, which also frees its layout space.
        if (it.booleanValue()) {
            relativeLayout = (RelativeLayout) fragment._$_findCachedViewById(R.id.at);
            i = View.VISIBLE;
        } else {
            relativeLayout = (RelativeLayout) fragment._$_findCachedViewById(R.id.at);
            i = View.GONE;
        }
        relativeLayout.setVisibility(i);
    }

    @Override
    public Class<PlayerViewModel> viewModelClass() {
        return PlayerViewModel.class;
    }

    public VideoInfoFragment() {
        this.cachedViews = new LinkedHashMap();
        this.detailFragment = new VideoDetailFragment();
        this.discussFragment = new VideoDiscussDetailFragment2();
        this.settingFragment = new PlaySettingFragment();
        this.tabListener = new TabStyleListener();
    }

    public static final PlayerViewModel viewModelOf(VideoInfoFragment fragment) {
        return fragment.getMViewModel();
    }

    public void _$_clearFindViewByIdCache() {
        this.cachedViews.clear();
    }

    public View _$_findCachedViewById(int i) {
        Map cachedViews = this.cachedViews;
        View cached = (View) cachedViews.get(Integer.valueOf(i));
        if (cached == null) {
            View view = getView();
            if (view != null) {
                cached = view.findViewById(i);
                if (cached != null) {
                    cachedViews.put(Integer.valueOf(i), cached);
                }
            } else {
                cached = null;
            }
        }
        return cached;
    }

    protected int getLayoutId() {
        return R.layout.u;
    }

    public void initView() {
        // The fragments are paired by position with the three titles in the string array.
        this.tabAdapter = new CommonTabAdapter(getChildFragmentManager(), CollectionsKt.listOf(new AbsFragment[]{this.detailFragment, this.discussFragment, this.settingFragment}), new String[]{("详情"), ("讨论"), ("设置")});

        (_$_findCachedViewById(R.id.bY)).setOnClickListener((p0) -> {
            onCommentClick(this, p0);
        });
        (_$_findCachedViewById(R.id.D)).setOnClickListener((p0) -> {
            onDanmakuClick(this, p0);
        });
        Glide.with(getMContext()).load(Integer.valueOf(R.mipmap.q)).into((ImageView) _$_findCachedViewById(R.id.y));

        ((ViewPager) _$_findCachedViewById(R.id.ct)).setAdapter(this.tabAdapter);
        ((MinSpacingTabLayout) _$_findCachedViewById(R.id.aL)).setupWithViewPager((ViewPager) _$_findCachedViewById(R.id.ct));
        ((MinSpacingTabLayout) _$_findCachedViewById(R.id.aL)).addOnTabSelectedListener(this.tabListener);

        int tabCount = ((MinSpacingTabLayout) _$_findCachedViewById(R.id.aL)).getTabCount();
        for (int i = 0; i < tabCount; i++) {
            TextView tvTab;
            TabLayout.Tab tab = ((MinSpacingTabLayout) _$_findCachedViewById(R.id.aL)).getTabAt(i);
            if (tab != null) {
                // Each tab gets a fresh R.layout.R view inflated without a parent, and its text is
                // copied in because the custom view takes the place of the tab's default label.
                tab.setCustomView(getLayoutInflater().inflate(R.layout.R, null));
            }
            if (tab != null) {
                if (tab.getCustomView() != null) {
                    View customView = tab.getCustomView();
                    Intrinsics.checkNotNull(customView);
                    ImageView tabIcon = (ImageView) customView.findViewById(R.id.V);
                    View customView2 = tab.getCustomView();
                    Intrinsics.checkNotNull(customView2);
                    TextView tabText = (TextView) customView2.findViewById(R.id.cd);
                    tabText.setText(tab.getText());
                    tvTab = tabText;
                    // Only tab 0 is styled here, with the selected values TabStyleListener uses;
                    // the other tabs keep the inflated layout's defaults until the listener first
                    // restyles them.
                    if (i == 0) {
                        tvTab.setTextColor(Color.parseColor("#0E55FD"));
                        if (tvTab != null) {
                            tvTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        }
                        Intrinsics.checkNotNullExpressionValue(tabIcon, "abIcon");
                        tabIcon.setVisibility(View.VISIBLE);
                        if (tvTab != null) {
                            tvTab.setTextSize(20);
                        }
                    }
                }
            }
        }
        // The stored KEY_IS_OPEN_DANMAKU value seeds danmakuLive, and it is true when nothing was
        // stored; the observer added in observe() then sets the button's selected state.
        getMViewModel().getDanmakuLive().setValue(SPUtils.getInstance().getBoolean("KEY_IS_OPEN_DANMAKU", true));
    }

    public void observe() {
        PlayerViewModel viewModel = getMViewModel();
        // All three observers use the fragment itself as the lifecycle owner.
        viewModel.getDanmakuLive().observe(this, (Observer<Boolean>) (p0) -> {
            onDanmakuChanged(this, p0);
        });
        viewModel.getVodLive().observe(this, (p0) -> {
            onVodChanged(this, p0);
        });
        viewModel.getSendEnabledLive().observe(this, (p0) -> {
            onSendVisibleChanged(this, p0);
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the cached views once the base class has destroyed the view.
        _$_clearFindViewByIdCache();
    }

}
