/*
 * Shows a comment list for PlayerViewModel data, where each row holds a nested list of replies,
 * and routes clicks on row views to like toggles, reply paging, reply dialogs and user pages.
 * Clicking view bh stores the row index in position before any request goes out. The reply list
 * that getChildCommentsLive later emits is appended to that row's sub list. A sent comment,
 * reported by getCommentSentLive, reloads the whole list. While the user is logged out, each
 * resume also puts a fresh banner ad into container a.
 */
package cn.talroro

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.anythink.banner.api.ATBannerListener
import com.anythink.banner.api.ATBannerView
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.welvovel.base.AppState
import com.welvovel.base.bean.CommentBean
import com.welvovel.base.ui.BaseRefreshFragment
import com.welvovel.base.util.ImageLoader

class VideoDiscussDetailFragment2 : BaseRefreshFragment<CommentBean, PlayerViewModel>() {
    override fun getViewModelClass(): Class<PlayerViewModel> = PlayerViewModel::class.java
    /**
     * Created once with the fragment; initAdapter configures it and hands it to the base class
     * through setAdapter.
     */
    private var commentAdapter: CommentAdapter = CommentAdapter()
    /**
     * Row index of the last reply-paging click; onCommentsLoaded reads it to decide which comment
     * receives the loaded replies, so it must be set before getChildList is called.
     */
    private var position = 0
    fun setPosition(position: Int) {
        this.position = position
    }

    fun getPosition(): Int {
        return position
    }

    override fun initAdapter() {
        commentAdapter.run {
            headerWithEmptyEnable = true
            // Only clicks on these child view ids reach the listener below; other views in the row
            // are not routed.
            addChildClickViewIds(R.id.bN, R.id.bh, R.id.N, R.id.cj, R.id.ab)
            setOnItemChildClickListener(object : OnItemChildClickListener {
                override fun onItemChildClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int
                ) {
                    when (view?.id) {
                        R.id.bN -> {
                            // Sends the flipped is_up value to the server, then mirrors the change
                            // in the LiveData list entry at the same index and redraws the whole
                            // list with setList.
                            if (AppState.instance.isLoggedIn) {
                                val comment = adapter.getItem(position) as CommentBean;

                                viewModel.commentUp(
                                    comment.user_id,
                                    comment.comment_id,
                                    if (comment.is_up == 0) 1 else 0
                                );
                                viewModel.getCommentsLive().value?.get(position)?.is_up =
                                    if (comment.is_up == 0) 1 else 0;
                                if (comment.is_up == 0) {
                                    viewModel.getCommentsLive().value?.get(position)?.comment_up =
                                        viewModel.getCommentsLive().value?.get(position)?.comment_up!! - 1
                                } else {
                                    viewModel.getCommentsLive().value?.get(position)?.comment_up =
                                        viewModel.getCommentsLive().value?.get(position)?.comment_up!! + 1
                                }
                                commentAdapter.setList(viewModel.getCommentsLive().value);
                            } else {
                                AppState.instance.openLoginActivity(true);
                            }
                        }
                        R.id.bh ->{//回复更多
                            // Recorded first so the reply page loaded below is appended to this
                            // row in onCommentsLoaded.
                            setPosition(position)
                            val comment = adapter.getItem(getPosition()) as CommentBean;
                            // page counts reply pages for this row; 0 means bindItem shows at most
                            // the first two replies.
                            viewModel.getCommentsLive().value?.get(getPosition())?.run {
                               page = page.plus(1)
                            }
                            // Worked case: a row at page 0 with 5 replies goes to page 1, and
                            // re-binding shows all 5 with no request; a later click moves it to
                            // page 2 and fetches that page from the server.
                            if(viewModel.getCommentsLive().value?.get(getPosition())?.page==1) {
                                commentAdapter.notifyItemChanged(getPosition())
                            }else{
                                viewModel.getChildList(
                                    comment.comment_id,
                                    viewModel.getCommentsLive().value?.get(position)?.page!!
                                )
                            }
                        }
                        R.id.ab -> {//回复
                            if (AppState.instance.isLoggedIn) {
                                val comment = adapter.getItem(position) as CommentBean;
                                // Rows whose comment_id is "0" open no reply dialog; bindItem also
                                // renders them differently.
                                if("0".equals(comment.comment_id)){
                                    return
                                }
                                // The three-argument sendComment ties the reply to this comment's
                                // id and author; the result comes back through getCommentSentLive,
                                // which triggers a refresh.
                                CommentInputDialog(this@VideoDiscussDetailFragment2.mContext, "回复：" + comment.comment_name)
                                    .setOnCommentSubmitListener(object :
                                        CommentInputDialog.CommentSubmitListener {
                                        override fun onSubmit(content: String) {
                                            viewModel.sendComment(
                                                content,
                                                comment.comment_id,
                                                comment.user_id
                                            );
                                        }
                                    })
                                    .show();
                            } else {
                                AppState.instance.openLoginActivity();
                            }
                        }
                        // Both views open the author's home page; user_id is parsed with toInt,
                        // which throws if it is null or not numeric.
                        R.id.N, R.id.cj -> {
                            if (AppState.instance.isLoggedIn) {
                                val comment = adapter.getItem(position) as CommentBean;
                                AppState.instance.openUserHome(comment.user_id!!.toInt());
                            } else {
                                AppState.instance.openLoginActivity();
                            }
                        }

                    }
                }
            })
            setAdapter(this);
        }
    }

    /**
     * Inner class, so binding can reach mContext, the view model and the fragment that the
     * companion handlers need.
     */
    inner class CommentAdapter() :
        BaseQuickAdapter<CommentBean, BaseViewHolder>(R.layout.I), LoadMoreModule {
        protected fun bindItem(helper: BaseViewHolder, item: CommentBean?) {
            val imageView = helper.getView<ImageView>(R.id.N);
            item?.let {
                ImageLoader.instance.loadImage(
                    mContext,
                    it.user_portrait,
                    imageView,
                    ImageLoader.instance.getAvatarOptions()
                );
                // The compound drawable depends on is_up; setCompoundDrawables draws nothing
                // without bounds, so they are set to the drawable's minimum size first.
                val drawable = mContext.resources.getDrawable(
                    (if (it.is_up == 0) R.mipmap.m else R.mipmap.n)
                );
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight);
                val textView = helper.getView<TextView>(R.id.bN);
                textView.setCompoundDrawables(drawable, null, null, null);
                // A comment_id of "0" moves the content from bC to bD and hides bL, bN and ce
                // below.
                val isEmpty = "0".equals(it.comment_id)
                helper.setText(R.id.cj, it.comment_name)
                    .setText(R.id.ce, TimeUtils.millis2String(it.comment_time * 1000L))
                    .setText(R.id.bC, if (isEmpty) "" else it.comment_content)
                    .setText(R.id.bD, if (isEmpty) it.comment_content else "")
                    .setText(R.id.bN, it.comment_up.toString());
                val dUrl = it.d_url;

                // d_url becomes blue clickable text appended after the content in bD; setText on
                // bD above runs first, so a recycled row does not keep links from earlier binds.
                val spannableString = SpannableString(dUrl)

                val clickSpan = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // Opens the link with ACTION_VIEW through the tapped view's context.
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(it.d_url))
                        widget.context.startActivity(intent)
                    }
                }

                val colorSpan = ForegroundColorSpan(Color.BLUE)

                spannableString.setSpan(clickSpan, 0, it.d_url.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannableString.setSpan(colorSpan, 0, it.d_url.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                helper.getView<TextView>(R.id.bD).append(spannableString)
                // Without LinkMovementMethod the TextView does not deliver taps to the
                // ClickableSpan.
                helper.getView<TextView>(R.id.bD).setMovementMethod(LinkMovementMethod.getInstance())

                if (isEmpty) {
                    helper.setGone(R.id.bL, true)
                    helper.setGone(R.id.bN, true)
                    helper.setGone(R.id.ce, true)
                } else {
                    helper.setGone(R.id.bL, false)
                    helper.setGone(R.id.bN, false)
                    helper.setGone(R.id.ce, false)
                }
                // The "more replies" control shows only while the server reports more replies
                // (comment_reply) than are held locally in sub. It is shown below as well when the
                // list is cut to the first two.
                helper.setGone(R.id.bh,it.comment_reply<=it.sub!!.size)


                //评论子回复
                val recyclerView = helper.getView<View>(R.id.al) as RecyclerView
                recyclerView.setLayoutManager(LinearLayoutManager(mContext));
                // Example: with page 0 and 4 replies, only the first two are listed and bh is
                // shown. Otherwise the sub list object itself is used, so replies that
                // onCommentsLoaded appends to sub appear after a re-bind.
                var resultList = ArrayList<CommentBean>();
                if(it.page==0) {
                    if(it.sub?.size!!>2){
                        it.sub?.subList(0, 2)?.let { it1 -> resultList.addAll(it1) }
                        helper.setGone(R.id.bh,false)
                    }
                }
                if(resultList.size==0){
                    resultList=it.sub!!
                }

                // A new child adapter is made on each bind; its clicks carry the parent comment so
                // onChildItemClick edits that comment's sub list.
                val commentChildAdapter = CommentChildAdapter(resultList);
                recyclerView.setAdapter(commentChildAdapter);

                commentChildAdapter.setOnItemChildClickListener { adapter, view, position ->
                    onChildItemClick(this@VideoDiscussDetailFragment2, it, commentChildAdapter, adapter, view, position)

                }
            }
        }

        /**
         * BRVAH's per-row binding hook; all of the work is in bindItem.
         */
        override fun convert(helper: BaseViewHolder, item: CommentBean) {
            bindItem(helper, item)
        }
    }

    override fun initView() {
        // The layout must contain a view with id `as`; its click opens the dialog for a new
        // top-level comment.
        setLayoutManager(LinearLayoutManager(mContext));
        requireView().findViewById<RelativeLayout>(R.id.`as`).setOnClickListener { v ->
            onCommentButtonClick(
                this@VideoDiscussDetailFragment2,
                v
            )
        }
    }

    override fun observeData() {

        // Both observers use the fragment as lifecycle owner and stop when it is destroyed.
        super.observeData()
        viewModel.getCommentSentLive().observe(this) { b -> onRefreshSignal(this,b) }
        viewModel.getChildCommentsLive().observe(this) { list -> onCommentsLoaded(this,viewModel,list) }
    }

    companion object {
        /**
         * The Boolean is ignored; any emission reloads the comment list through the view model.
         */
        private fun onRefreshSignal(fragment: VideoDiscussDetailFragment2, newSignal: Boolean?) {
            fragment.viewModel.refresh();
        }
        /**
         * Logged-out users are sent to login instead of getting the dialog; the one-argument
         * sendComment posts a top-level comment.
         */
        private fun onCommentButtonClick(fragment: VideoDiscussDetailFragment2, v: View?) {
            if (AppState.instance.isLoggedIn) {
                CommentInputDialog(fragment.mContext)
                    .setOnCommentSubmitListener(object :
                        CommentInputDialog.CommentSubmitListener {
                        override fun onSubmit(content: String) {
                            fragment.viewModel.sendComment(content)
                        }
                    })
                    .show();
            } else {
                AppState.instance.openLoginActivity();
            }
        }
        /**
         * Handles clicks on reply rows. position1 indexes the shown reply list, which is the
         * parent's sub list or its first two entries, so it also indexes sub.
         */
        private fun onChildItemClick(
            fragment: VideoDiscussDetailFragment2,
            item: CommentBean,
            commentChildAdapter: CommentChildAdapter,
            adapter: BaseQuickAdapter<*, *>,
            view: View?,
            position1: Int
        ) {
            when (view?.id) {
                R.id.bN -> {
                    if (AppState.instance.isLoggedIn) {
                        val comment = adapter.getItem(position1) as CommentBean;

                        // The server gets the flipped is_up value, and the local reply is changed
                        // to match. Example: is_up 0 with comment_up 3 becomes is_up 1 with
                        // comment_up 4.
                        fragment.viewModel.commentUp(
                            comment.user_id,
                            comment.comment_id,
                            if (comment.is_up == 0) 1 else 0
                        );

                        if (comment.is_up == 0) {
                            item.sub!![position1].comment_up = item.sub!![position1].comment_up + 1
                            item.sub!![position1].is_up=1
                        }else{
                            item.sub!![position1].comment_up = item.sub!![position1].comment_up - 1
                            item.sub!![position1].is_up=0
                        }
                        // Rebuilds the same two-item-or-full list that bindItem uses, so setList
                        // redraws only the nested list and leaves the parent row untouched.
                        var resultList = ArrayList<CommentBean>();
                        if(item.page==0) {
                            if(item.sub?.size!!>2){
                                item.sub?.subList(0, 2)?.let { it1 -> resultList.addAll(it1) }
                            }
                        }
                        if(resultList.size==0){
                            resultList=item.sub!!
                        }
                        commentChildAdapter.setList(resultList)
                    } else {
                        AppState.instance.openLoginActivity(true);
                    }
                }
                R.id.bL->{
                    if (AppState.instance.isLoggedIn) {
                        val comment = adapter.getItem(position1) as CommentBean;
                        if("0".equals(comment.comment_id)){
                            return
                        }
                    }
                    else{
                        AppState.instance.openLoginActivity();
                    }
                }
            }
        }


        /**
         * Null or empty results are ignored. Otherwise the replies are appended to the sub list of
         * the row at fragment position, and notifyItemChanged re-binds that row so bindItem shows
         * them.
         */
        private fun onCommentsLoaded(
            fragment: VideoDiscussDetailFragment2,
            viewModel: PlayerViewModel,
            comments: List<CommentBean>?
        ) {
            if(comments!=null&&comments.isNotEmpty()) {
                viewModel.getCommentsLive().value?. get(fragment.getPosition())?.run {
                    sub?.addAll(comments)
                }
                fragment.commentAdapter.notifyItemChanged(fragment.getPosition());
            }
        }
    }

    override fun useActivityViewModel(): Boolean {
        return true
    }
    /**
     * This layout must contain views with ids `as` and a; initView and addBannerAd look them up
     * through requireView.
     */
    override fun getLayoutId(): Int {
        return R.layout.t
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    /**
     * A banner is added on every resume while the user is logged out, in place of the one an
     * earlier resume left in container a.
     */
    override fun onResume() {
        super.onResume()
        if(AppState.instance.isLoggedOut){
            addBannerAd()
        }
    }
    /**
     * Runs only while the fragment is attached to an activity. Any banner already in container a
     * is destroyed before the views are removed, so at most one banner stays in the container.
     */
    private fun addBannerAd() {
        activity?.let {
            val bannerView = ATBannerView(it)
            bannerView.setPlacementId("your_placement_id")
            // Full display width in pixels, with the height wrapping the ad content.
            bannerView.setLayoutParams(FrameLayout.LayoutParams(resources.displayMetrics.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT))
            requireView().findViewById<FrameLayout>(R.id.a).run {
                (getChildAt(0) as? ATBannerView)?.destroy()
                removeAllViews()
                addView(bannerView)
            }
            // The listener is set after loadAd starts; of its callbacks, only onBannerClose acts.
            bannerView.loadAd()
            bannerView.setBannerAdListener(object : ATBannerListener {
                override fun onBannerLoaded() {

                }

                override fun onBannerFailed(adError: AdError?) {

                }

                override fun onBannerClicked(entity: ATAdInfo?) {

                }

                override fun onBannerShow(entity: ATAdInfo?) {

                }

                override fun onBannerClose(entity: ATAdInfo?) {
                    // Removes the closed banner from its container; the next resume while logged
                    // out adds a new one.
                    if (bannerView.getParent() != null) {
                        (bannerView.getParent() as ViewGroup).removeView(bannerView)
                    }
                }

                override fun onBannerAutoRefreshFail(adError: AdError?) {

                }

                override fun onBannerAutoRefreshed(entity: ATAdInfo?) {

                }
            })
        }

    }
}
