/*
 * Lists comments using a PlayerViewModel, and useActivityViewModel returns true for it. Tapping
 * the compose view or a comment row opens CommentInputDialog after a login check, then routes the
 * submitted text to the view model. A reply also passes the tapped comment's id and user id. When
 * the view model reports a sent comment, the list reloads. Each row shows the author, time and
 * text, up to two replies, and a further view when there are more.
 */
package cn.talroro

import android.text.util.Linkify
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.welvovel.base.AppState
import com.welvovel.base.bean.CommentBean
import com.welvovel.base.ui.BaseRefreshFragment
import com.welvovel.base.util.ImageLoader

class VideoDiscussFragment : BaseRefreshFragment<CommentBean, PlayerViewModel>() {

    override fun getLayoutId(): Int {
        return R.layout.r
    }

    override fun useActivityViewModel(): Boolean {
        return true
    }

    override fun getViewModelClass(): Class<PlayerViewModel> {
        return PlayerViewModel::class.java
    }

    override fun initView() {
        setLayoutManager(LinearLayoutManager(mContext))
        // Logged-out users are sent to login instead of getting the dialog. A top-level comment
        // passes no parent or user id.
        requireView().findViewById<View>(R.id.`as`).setOnClickListener {
            if (AppState.instance.isLoggedIn()) {
                CommentInputDialog(mContext)
                    .setOnCommentSubmitListener(object : CommentInputDialog.CommentSubmitListener {
                        override fun onSubmit(comment: String) {
                            viewModel.sendComment(comment)
                        }
                    }).show()
            } else {
                AppState.instance.openLoginActivity()
            }
        }
    }

    override fun observeData() {
        super.observeData()
        // Any report, whatever its value, triggers a full refresh so the new comment appears.
        viewModel.getCommentSentLive().observe(this) { sendSuccess ->
            viewModel.refresh()
        }
    }

    /**
     * 评论适配器
     */
    private val commentAdapter by lazy {
        CommentAdapter().apply {
            headerWithEmptyEnable = true
            // Registers the more-replies view for child clicks, so taps on it go to the child
            // listener rather than the row listener.
            addChildClickViewIds(R.id.bV)
            setOnItemClickListener { adapter, view, position ->
                val bean = adapter.getItem(position) as CommentBean
                // Unlike the compose button, a logged-out tap on a row does nothing.
                if (AppState.instance.isLoggedIn()) {
                    CommentInputDialog(this@VideoDiscussFragment.mContext, "回复：${bean.comment_name}")
                        .setOnCommentSubmitListener(object :
                            CommentInputDialog.CommentSubmitListener {
                            override fun onSubmit(comment: String) {
                                viewModel.sendComment(comment, bean.comment_id, bean.user_id)
                            }
                        }).show()
                }
            }
            setOnItemChildClickListener(object : OnItemChildClickListener {
                override fun onItemChildClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int
                ) {
                    val bean = adapter.getItem(position) as CommentBean
                    // Stores the tapped comment's id on the view model as pid.
                    viewModel.pid = bean.comment_id
                }
            })
        }
    }

    override fun initAdapter() {
        setAdapter(commentAdapter)
    }

    /**
     * 继承自BaseQuickAdapter的评论适配器
     */
    private class CommentAdapter : BaseQuickAdapter<CommentBean, BaseViewHolder>(R.layout.G), LoadMoreModule {

        override fun convert(helper: BaseViewHolder, item: CommentBean) {
            val ivAvatar = helper.getView<ImageView>(R.id.N)
            item?.let { bean ->
                ImageLoader.instance.loadImage(context, bean.user_portrait, ivAvatar, ImageLoader.instance.getAvatarOptions())
                val textView = helper.getView<TextView>(R.id.bC)
                // Web links are made clickable only on the comment whose id is "0"; the mask is set
                // before the text, and cleared for other comments since rows are recycled.
                textView.autoLinkMask = 0
                if ("0" == bean.comment_id){
                    textView.autoLinkMask = Linkify.WEB_URLS
                }
                // Multiplying by 1000 treats comment_time as seconds, because millis2String takes
                // milliseconds. For example, 1600000000 becomes 1600000000000.
                helper.setText(R.id.cj, bean.comment_name)
                    .setText(R.id.ce, TimeUtils.millis2String(bean.comment_time * 1000))
                    .setText(R.id.bC, bean.comment_content)
                // A null or empty sub list hides the whole reply block. Otherwise the block is
                // shown and filled according to the reply count.
                if (bean.sub.isNullOrEmpty()) {
                    helper.setGone(R.id.af, true)
                } else {
                    helper.setGone(R.id.af, false)
                    bean.sub!!.let {
                        // Every branch sets all three reply views, because recycled rows could
                        // otherwise keep the visibility of a previous item.
                        if (it.size == 1){
                            helper.setGone(R.id.bT, false)
                            helper.setGone(R.id.bU, true)
                            helper.setGone(R.id.bV, true)
                            helper.setText(R.id.bT, "${it[0].comment_name}" + ":" + "${it[0].comment_content}")
                        }else if (it.size == 2){
                            helper.setGone(R.id.bT, false)
                            helper.setGone(R.id.bU, false)
                            helper.setGone(R.id.bV, true)
                            helper.setText(R.id.bT, "${it[0].comment_name}" + ":" + "${it[0].comment_content}")
                            helper.setText(R.id.bU, "${it[1].comment_name}" + ":" + "${it[1].comment_content}")
                        }else{
                            helper.setGone(R.id.bT, false)
                            helper.setGone(R.id.bU, false)
                            helper.setGone(R.id.bV, false)
                            helper.setText(R.id.bT, "${it[0].comment_name}" + ":" + "${it[0].comment_content}")
                            helper.setText(R.id.bU, "${it[1].comment_name}" + ":" + "${it[1].comment_content}")
                        }
                    }
                }
            }
        }
    }
}
