/*
 * Shows the comment list for one video and pid on top of BaseRefreshFragment, using a
 * CommentAdapter created lazily through CommentAdapterFactory. initView hands both ids to this
 * fragment's VideoDiscussDetailViewModel and wires the comment and close buttons. observeData then
 * reloads the list after each send result and writes the total count into a header text. Posting
 * requires login and goes through CommentInputDialog to the view model's sendComment, while
 * closing calls toggleDiscuss(false) on the hosting VideoDetailsActivity. Views are looked up
 * through a cache that onDestroyView empties.
 */
package cn.talroro;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welvovel.base.AppState;
import com.welvovel.base.bean.CommentBean;
import com.welvovel.base.ui.BaseRefreshFragment;
import com.welvovel.base.util.ImageLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public final class VideoDiscussDetailFragment extends BaseRefreshFragment<CommentBean, VideoDiscussDetailViewModel> {
    /**
     * Holds the adapter until first use; getCommentAdapter forces it, and initAdapter is its
     * caller here.
     */
    private final Lazy adapterLazy;
    private final String pid;
    private final String vodid;
    /**
     * Maps view ids to views already found in the current view hierarchy; it is emptied in
     * onDestroyView so views from a destroyed hierarchy are not handed out.
     */
    public Map<Integer, View> cachedViews;

    private static final void onCommentClick(VideoDiscussDetailFragment fragment, View v) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // Users who are not logged in are sent to the login screen, and no dialog opens.
        if (AppState.instance.isLoggedIn()) {
            new CommentInputDialog(fragment.getMContext(), "").setOnCommentSubmitListener(new CommentInputDialog.CommentSubmitListener() {
                @Override
                public void onSubmit(String cm) {
                    Intrinsics.checkNotNullParameter(cm, "comment");
                    // The anonymous listener reaches the view model through the static viewModelOf
                    // helper.
                    viewModelOf(fragment).sendComment(cm);
                }
            }).show();
        } else {
            AppState.instance.openLoginActivity();
        }
    }

    private static final void onSendSuccess(VideoDiscussDetailFragment fragment, Boolean ok) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // The flag is not inspected, so every emission, true or false, reloads the list.
        fragment.getViewModel().refresh();
    }

    /**
     * For a count of 12 the text becomes 回复(12).
     */
    private static final void onTotalCount(VideoDiscussDetailFragment fragment, Integer count) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        ((TextView) fragment._$_findCachedViewById(R.id.bE)).setText("回复(" + count + ')');
    }

    private static final void onCloseClick(VideoDiscussDetailFragment fragment, View v) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // The cast requires the host to be VideoDetailsActivity; any other host throws
        // ClassCastException.
        VideoDetailsActivity activity = (VideoDetailsActivity) fragment.requireActivity();
        if (activity != null) {
            activity.toggleDiscuss(false);
        }
    }

    private final CommentAdapter getCommentAdapter() {
        return (CommentAdapter) this.adapterLazy.getValue();
    }

    public Class<VideoDiscussDetailViewModel> getViewModelClass() {
        return VideoDiscussDetailViewModel.class;
    }

    public boolean useActivityViewModel() {
        return false;
    }

    public VideoDiscussDetailFragment(String vodid, String pid) {
        Intrinsics.checkNotNullParameter(vodid, "vodid");
        Intrinsics.checkNotNullParameter(pid, "pid");
        this.cachedViews = new LinkedHashMap();
        this.vodid = vodid;
        this.pid = pid;
        this.adapterLazy = LazyKt.lazy((Function0) CommentAdapterFactory.instance);
    }

    public static final VideoDiscussDetailViewModel viewModelOf(VideoDiscussDetailFragment fragment) {
        return fragment.getViewModel();
    }

    public void _$_clearFindViewByIdCache() {
        this.cachedViews.clear();
    }

    /**
     * Returns the cached view when present, and otherwise searches the fragment's root view and
     * caches a hit. With no root view, or when the id is not found, it returns null and stores
     * nothing, so the next call searches again.
     */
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
        return R.layout.s;
    }

    public void initAdapter() {
        setAdapter(getCommentAdapter());
    }

    public void initView() {
        // Both ids were fixed in the constructor and are not read again, so one fragment serves a
        // single video and pid.
        setLayoutManager(new LinearLayoutManager(getMContext()));
        VideoDiscussDetailViewModel viewModel = getViewModel();
        viewModel.setVideoId(this.vodid);
        viewModel.setSourceId(this.pid);

        (_$_findCachedViewById(R.id.as)).setOnClickListener((p0) -> {
            onCommentClick(this, p0);
        });
        (_$_findCachedViewById(R.id.l)).setOnClickListener((p0) -> {
            onCloseClick(this, p0);
        });
    }

    public void observeData() {
        // The base implementation runs before the send-result and total-count observers are added,
        // and both observers are tied to this fragment's lifecycle.
        super.observeData();
        VideoDiscussDetailViewModel viewModel = getViewModel();
        viewModel.getSendSuccess().observe(this, (Observer<Boolean>) (p0) -> {
            onSendSuccess(this, p0);
        });
        viewModel.getTotalCount().observe(this, (p0) -> {
            onTotalCount(this, p0);
        });
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroyView() {
        super.onDestroyView();
        // The cache is cleared after the base class tears the view down, so a recreated view is
        // searched afresh.
        _$_clearFindViewByIdCache();
    }

    /**
     * Binds CommentBean rows into R.layout.G and shows at most two replies inline. It registers bV
     * for child clicks, so taps on that view go to the adapter's child-click listener.
     */
    static final class CommentAdapter extends BaseQuickAdapter implements LoadMoreModule {
        public CommentAdapter() {
            super(R.layout.G, null);
            addChildClickViewIds(R.id.bV);
        }

        protected void bindComment(BaseViewHolder hp, CommentBean item) {
            Intrinsics.checkNotNullParameter(hp, "helper");
            ImageView ivAvatar = (ImageView) hp.getView(R.id.N);
            // A null item binds nothing.
            if (item != null) {
                ImageLoader imageLoader = ImageLoader.instance;
                Context mContext = getContext();
                Intrinsics.checkNotNullExpressionValue(mContext, "mContext");
                String user_portrait = item.getUser_portrait();
                Intrinsics.checkNotNullExpressionValue(ivAvatar, "ivAvatar");
                imageLoader.loadImage(mContext, user_portrait, ivAvatar, imageLoader.getAvatarOptions());
                TextView contentView = (TextView) hp.getView(R.id.bC);
                // Web links are made clickable only when the comment id is "0"; the mask is set
                // before the text, and cleared for other comments since rows are recycled.
                contentView.setAutoLinkMask(0);
                if ("0".equals(item.getComment_id())) {
                    contentView.setAutoLinkMask(Linkify.WEB_URLS);
                }
                // comment_time is in seconds, and multiplying by 1000 gives the milliseconds
                // TimeUtils formats; for example 90 becomes 90000.
                hp.setText(R.id.cj, item.getComment_name())
                        .setText(R.id.ce, TimeUtils.millis2String(item.getComment_time() * 1000))
                        .setText(R.id.bC, item.getComment_content());
                Collection<CommentBean> sub = item.getSub();
                // A null or empty reply list hides the reply container, so a row recycled from a
                // comment with replies does not keep showing them.
                if (sub == null || sub.isEmpty()) {
                    hp.setGone(R.id.af, true);
                } else {
                    hp.setGone(R.id.af, false);
                    ArrayList<CommentBean> sub2 = item.getSub();
                    Intrinsics.checkNotNull(sub2);
                    int size = sub2.size();
                    // Three cases follow. One reply shows the first line only, and exactly two
                    // show both lines with bV hidden. The size != 2 branch means three or more,
                    // since empty and single lists were handled earlier, and it shows the first
                    // two plus bV; with five replies, entries 0 and 1 are shown and bV is visible.
                    if (size == 1) {
                        hp.setGone(R.id.bT, false)
                                .setGone(R.id.bU, true)
                                .setGone(R.id.bV, true)
                                .setText(R.id.bT, item.getSub().get(0).getComment_name() + ":" + item.getSub().get(0).getComment_content());
                    } else if (size != 2) {
                        hp.setGone(R.id.bT, false)
                                .setGone(R.id.bU, false)
                                .setGone(R.id.bV, false)
                                .setText(R.id.bT, item.getSub().get(0).getComment_name() + ":" + item.getSub().get(0).getComment_content())
                                .setText(R.id.bU, item.getSub().get(1).getComment_name() + ":" + item.getSub().get(1).getComment_content());
                    } else {
                        hp.setGone(R.id.bT, false)
                                .setGone(R.id.bU, false)
                                .setGone(R.id.bV, true)
                                .setText(R.id.bT, item.getSub().get(0).getComment_name() + ":" + item.getSub().get(0).getComment_content())
                                .setText(R.id.bU, item.getSub().get(1).getComment_name() + ":" + item.getSub().get(1).getComment_content());
                    }
                }
            }
        }

        @Override
        public void convert(BaseViewHolder hp, Object cb) {
            // The adapter is untyped, so each item is cast here; a non-CommentBean item throws
            // ClassCastException.
            bindComment(hp, (CommentBean) cb);
        }

    }
}
