/*
 * Shows a paged list of replies to the user's comments, with an edit mode in which rows can be
 * checked and deleted after a confirm dialog. The fragment uses the activity-scoped
 * MessageReplyViewModel: clicks go to its toggleItem, toggleSelectAll and deleteChecked, and the
 * screen is redrawn from its selectAllLiveData and checkedCountLiveData. Checked state lives on
 * each MessageReplyBean's isChecked, which MyAdapter reads when binding a row, while the adapter's
 * isEditMode follows selectAllLiveData.
 */
package cn.melnoto.main.page.main.user.message

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import cn.melnoto.main.R
import cn.melnoto.main.page.main.user.user_home.UserHomeActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chad.library.adapter.base.module.LoadMoreModule
import com.welvovel.base.bean.MessageReplyBean
import com.welvovel.base.ext.formatTime
import com.welvovel.base.ui.AbsDialogFragment
import com.welvovel.base.ui.BaseRefreshFragment
import com.welvovel.base.ui.ComfirmDialogFragment
import com.welvovel.base.util.ImageLoader

class MessageReplyFragment : BaseRefreshFragment<MessageReplyBean, MessageReplyViewModel>() {

    override fun getViewModelClass(): Class<MessageReplyViewModel> {
        return MessageReplyViewModel::class.java
    }

    /**
     * Asks the base class for a view model scoped to the host activity rather than to this
     * fragment.
     */
    override fun useActivityViewModel() = true
    override fun getLayoutId() = R.layout.ac

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Loads again on every resume, including when coming back from a user home page opened
        // from this list.
        loadData()
    }

    override fun initAdapter() {
        adapter = MyAdapter()
        adapter?.apply {
            setOnItemClickListener { adapter, view, position ->
                // In edit mode a click toggles the item's selection
                if ((this as MyAdapter).isEditMode) {
                    // The adapter position is used directly as an index into the view model's
                    // items, so both lists must hold the same rows in the same order.
                    viewModel.toggleItem(position)
                } else {
                }
            }
            // Only the avatar is registered as a child view, so tapping it opens that user's home
            // page, in edit mode too.
            setOnItemChildClickListener { adapter, view, position ->
                val item = this.getItem(position)!!
                UserHomeActivity.open(mContext, item.user_id)

            }

        }
        // This label switches between select all and clear all in observeData.
        requireView().findViewById<TextView>(R.id.cn).setOnClickListener {
            viewModel.toggleSelectAll()
        }
        requireView().findViewById<TextView>(R.id.co).setOnClickListener {
            deleteSelected()
        }
    }

    override fun initView() {
        setLayoutManager(LinearLayoutManager(mContext))
    }

    /**
     * Only the positive button leads to deleteChecked, which itself shows a toast and stops if
     * nothing is checked. The dialog is created fresh each time, so the isAdded check always
     * passes.
     */
    fun deleteSelected() {
        val dialog = ComfirmDialogFragment("确定", "取消", "确定要删除吗？")
        if (!dialog.isAdded)
            dialog.show(childFragmentManager, "ComfirmDialogFragment")
        dialog.setListener(object : AbsDialogFragment.DialogCallback {
            override fun onResult(id: Int, data: Any?, tag: Any?) {
                if (id == com.welvovel.base.R.id.btn_dialog_positive) {

                    viewModel.deleteChecked()
                } else if (id == R.id.cv) {

                }

            }
        })
    }

    override fun observeData() {
        super.observeData()
        // This value acts as the edit-mode flag: true shows the checkboxes and the bottom bar bF,
        // false hides both.
        viewModel.selectAllLiveData.observe(this) {
            (adapter as MyAdapter).isEditMode = it
            requireView().findViewById<LinearLayout>(R.id.bF).visibility =
                if (it) View.VISIBLE else View.GONE
        }
        // For example, 3 of 5 rows checked gives "删除（3）" and "全选", while 5 of 5 gives "取消全选". The
        // full redraw is needed because changing isChecked does not notify the adapter.
        viewModel.checkedCountLiveData.observe(this) {
            requireView().findViewById<TextView>(R.id.co).text = "删除（${it}）"
            requireView().findViewById<TextView>(R.id.cn).text = if (it < viewModel.totalCount) "全选"
            else "取消全选"
            adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Binds one reply per row: the name, the content with a reply prefix, the time, the avatar and
     * the check mark.
     */
    class MyAdapter : BaseQuickAdapter<MessageReplyBean, BaseViewHolder>(R.layout.aH), LoadMoreModule {
        init {
            addChildClickViewIds(R.id.ap)
        }

        /**
         * Setting this redraws every row, so the check marks appear or disappear at once.
         */
        var isEditMode = false
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun convert(holder: BaseViewHolder, item: MessageReplyBean) {
            holder.setText(R.id.dz, item.comment_name)
            holder.setText(R.id.cS, "回复了您：" + item.comment_content)
            holder.setText(
                R.id.du, (item.comment_time * 1000L).formatTime()
            )
            ImageLoader.instance.loadImage(
                context, item.user_portrait,
                holder.getView<ImageView>(R.id.ap), ImageLoader.instance.avatarOptions
            )
            // The check mark is shown only in edit mode, and isSelected makes it look checked.
            holder.getView<View>(R.id.ac).apply {
                visibility = if (isEditMode) View.VISIBLE else View.GONE
                isSelected = item.isChecked
            }
        }
    }
}
