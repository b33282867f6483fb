/*
 * Shows the comment notifications in a refreshable vertical list, where in edit mode the user can
 * check rows and delete them after a confirm dialog. MessageCommentViewModel owns the items, the
 * edit-mode flag and the checked count. The fragment forwards row taps, R.id.cn and R.id.co clicks
 * and dialog results to it, and redraws from its LiveData. MyAdapter draws each checkbox from its
 * own isEditMode and the bean's isChecked flag. Because the view model changes beans in place, the
 * fragment has to force full redraws. Data is reloaded on every onResume.
 */
package cn.melnoto.main.page.main.user.message

import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import cn.melnoto.main.R
import cn.melnoto.main.page.main.user.user_home.UserHomeActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chad.library.adapter.base.module.LoadMoreModule
import com.welvovel.base.bean.MessageCommentBean
import com.welvovel.base.ext.formatDate
import com.welvovel.base.ui.AbsDialogFragment
import com.welvovel.base.ui.BaseRefreshFragment
import com.welvovel.base.ui.ComfirmDialogFragment
import com.welvovel.base.util.ImageLoader
import android.widget.TextView

/**
 * 消息通知 - 评论
 */
class MessageCommentFragment : BaseRefreshFragment<MessageCommentBean, MessageCommentViewModel>() {

    override fun getLayoutId() = layoutRes
    override fun getViewModelClass() = vmClass
    private val layoutRes: Int
        get() = R.layout.ac
    private val vmClass: Class<MessageCommentViewModel>
        get() = MessageCommentViewModel::class.java

    override fun initView() {
        setLayoutManager(LinearLayoutManager(mContext))
    }

    override fun initAdapter() {
        adapter = MyAdapter()

        // In edit mode a tap flips the checked flag of the item at this adapter position in the
        // view model's list, and the redraw then comes from the checked-count observer.
        adapter?.setOnItemClickListener { _, _, position ->
            if ((adapter as MyAdapter).isEditMode) {
                viewModel.toggleChecked(position)
            } else {
                adapter?.getItem(position)
            }
        }

        // R.id.ap is the only registered child view, so any child click opens that commenter's
        // user home; the !! throws if the position has no item.
        adapter?.setOnItemChildClickListener { _, _, position ->
            val bean = adapter?.getItem(position)
            UserHomeActivity.open(mContext, bean!!.user_id)
        }

        // Flips between checking all and clearing all, decided in the view model by comparing the
        // checked count with totalCount.
        requireView().findViewById<TextView>(R.id.cn).setOnClickListener {
            viewModel.toggleSelectAll()
        }
        // Only opens the confirm dialog; deletion waits for its positive result.
        requireView().findViewById<TextView>(R.id.co).setOnClickListener {
            showDeleteConfirm()
        }
    }

    override fun observeData() {
        super.observeData()
        with(viewModel) {
            // Handing the flag to the adapter redraws every row so checkboxes show or hide, and
            // R.id.bF is visible only while editing.
            editModeLiveData.observe(this@MessageCommentFragment, Observer { isEdit ->
                (adapter as MyAdapter).isEditMode = isEdit
                requireView().findViewById<View>(R.id.bF).visibility = if (isEdit) View.VISIBLE else View.GONE
            })

            // Check state lives on the beans, not in the adapter, so each count change forces a
            // full redraw; e.g. 3 of 3 checked shows 删除（3） and 取消全选.
            checkedCountLiveData.observe(this@MessageCommentFragment, Observer { count ->
                requireView().findViewById<TextView>(R.id.co).text = "删除（$count）"
                requireView().findViewById<TextView>(R.id.cn).text = if (count >= totalCount) "取消全选" else "全选"
                adapter!!.notifyDataSetChanged()
            })
        }
    }

    override fun useActivityViewModel(): Boolean {
        return true
    }

    /**
     * 确认
     */
    fun showDeleteConfirm() {
        // A new dialog is built on each call, and its listener is attached after show.
        val dialogFragment = ComfirmDialogFragment("确定", "取消", "确定要删除吗？")
        if (!dialogFragment.isAdded) {
            dialogFragment.show(childFragmentManager, "ComfirmDialogFragment")
        }
        dialogFragment.setListener(object : AbsDialogFragment.DialogCallback {
            override fun onResult(resultCode: Int, data: Any?, tag: Any?) {
                // Only the base library's positive button id triggers deleteCheck; any other
                // result leaves the checks as they are.
                if (resultCode == com.welvovel.base.R.id.btn_dialog_positive) {
                    viewModel.deleteCheck()
                } else if (resultCode == R.id.cv) {
                    //取消：无需处理
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only on first creation.
        loadData()
    }

    /**
     * 适配器
     */
    class MyAdapter :
        BaseQuickAdapter<MessageCommentBean, BaseViewHolder>(R.layout.aH), LoadMoreModule {
        init {
            // Registers the avatar view for child clicks, which the fragment sends to the user
            // home page.
            addChildClickViewIds(R.id.ap)
        }

        /**
         * The setter redraws all rows so each one shows or hides its checkbox at once.
         */
        var isEditMode = false
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun convert(helper: BaseViewHolder, item: MessageCommentBean) {
            bindItem(helper, item)
        }

        /**
         * add_time is multiplied by 1000 before formatDate, e.g. 5 becomes 5000.
         */
        protected fun bindItem(helper: BaseViewHolder, item: MessageCommentBean) {
            //标题
            helper.setText(R.id.dz, item.user_nick_name)

            //正文
            helper.setText(R.id.cS, "评论了您：" + item.content)

            //时间
            helper.setText(R.id.du, (item.add_time * 1000L).formatDate())

            val avatarView = helper.getView<View>(R.id.ap)
            // The cast requires R.id.ap to be an ImageView in the row layout, otherwise a
            // ClassCastException is thrown.
            ImageLoader.instance.loadImage(
                context, item.user_portrait,
                avatarView as ImageView, ImageLoader.instance.avatarOptions
            )


            //编辑模式勾选
            val checkView = helper.getView<View>(R.id.ac)
            // Both values are set on every bind because rows are recycled, so a stale checkbox
            // state never carries over.
            checkView.visibility = if (isEditMode) View.VISIBLE else View.GONE
            checkView.isSelected = item.isChecked

            //添加子控件监听

        }
    }

}
