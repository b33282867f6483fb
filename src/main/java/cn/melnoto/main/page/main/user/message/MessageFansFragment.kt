/*
 * Shows a refreshable, paged list of a user's fans and lets the viewer open a fan's home page,
 * follow or unfollow fans on their own profile, and select rows for batch deletion. The fragment
 * only forwards taps to MessageFansViewModel. The view model changes each item's isChecked flag in
 * place and publishes editMode and selectedCount. The observers here then redraw the rows and the
 * bottom bar. initAdapter reads the "user_id" argument into the view model before any load, and
 * onResume refetches the list every time the fragment comes back to the foreground.
 */
package cn.melnoto.main.page.main.user.message

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import cn.melnoto.main.R
import cn.melnoto.main.page.main.user.user_home.UserHomeActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chad.library.adapter.base.module.LoadMoreModule
import com.welvovel.base.AppState
import com.welvovel.base.bean.MessageFansBean
import com.welvovel.base.ext.formatDate
import com.welvovel.base.ui.AbsDialogFragment
import com.welvovel.base.ui.BaseRefreshFragment
import com.welvovel.base.ui.ComfirmDialogFragment
import com.welvovel.base.util.ImageLoader

class MessageFansFragment : BaseRefreshFragment<MessageFansBean, MessageFansViewModel>() {

    /**
     * isSelfProfile decides whether the two per-row buttons are shown. Registering cM and cA as
     * child-click views sends their taps to the item-child listener instead of the row's
     * item-click listener.
     */
    class MyAdapter(private val isSelfProfile: Boolean) :
        BaseQuickAdapter<MessageFansBean, BaseViewHolder>(R.layout.aA), LoadMoreModule {
        init {
            addChildClickViewIds(R.id.cM, R.id.cA)
        }

        /**
         * The fragment reads this in onItemClick to decide what a row tap means. It changes only
         * through setEditMode, which redraws every row so the checkboxes appear or disappear
         * together.
         */
        var mEditMode = false
            private set
        fun setEditMode(editMode: Boolean) {
            mEditMode = editMode
            notifyDataSetChanged()
        }

        override fun convert(holder: BaseViewHolder, item: MessageFansBean) {
            bindItem(holder, item)
        }

        protected fun bindItem(helper: BaseViewHolder, item: MessageFansBean) {
            helper.setText(R.id.dz, item.name)
            // add_time is multiplied to milliseconds, so 1700000000 becomes 1700000000000. The
            // 1000L makes the product a Long, so any value above 2147483 seconds does not overflow
            // Int.
            helper.setText(R.id.du, (item.add_time * 1000L).formatDate())
            if (isSelfProfile) {
                // A fan who is not followed back (is_fans 0) shows this button and hides the other
                // one, so exactly one of the two is visible.
                helper.setGone(R.id.cM, item.is_fans != 0)
                helper.setGone(R.id.cA, item.is_fans != 1)
            }
            ImageLoader.instance.loadImage(
                context,
                item.user_portrait,
                helper.getView(R.id.ap),
                ImageLoader.instance.avatarOptions
            )

            // The check state comes from the item itself, which the view model mutates directly,
            // so a row only shows a new state after the adapter is notified.
            val checkView = helper.getView<View>(R.id.ac)
            checkView.visibility = if (mEditMode) View.VISIBLE else View.GONE
            checkView.isSelected = item.isChecked
        }
    }

    override fun useActivityViewModel() = true
    override fun getViewModelClass(): Class<MessageFansViewModel> {
        return MessageFansViewModel::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.ac
    }

    override fun initAdapter() {
        // The argument must be present; a missing bundle throws here. A missing key keeps the
        // logged-in id set in the view model's init.
        viewModel.userId = arguments?.getInt("user_id", viewModel.userId)!!
        // The profile counts as the viewer's own only when the shown id equals the logged-in id.
        // With no login data the comparison is false and the buttons stay untouched.
        adapter = MyAdapter(viewModel.userId == AppState.instance.getLoginData()?.user_id)
        adapter?.setOnItemClickListener { adapter, view, position -> onItemClick(adapter, view, position) }
        // The child-click listener is attached under the same condition as isSelfProfile, so
        // follow and unfollow calls only happen on the viewer's own list.
        if (viewModel.userId == AppState.instance.getLoginData()?.user_id) {
            adapter?.setOnItemChildClickListener { adapter, view, position ->
                onItemChildClick(adapter, view, position)                            }
        }

        // requireView throws if there is no view yet, so initAdapter has to run after the
        // fragment's view exists.
        requireView().findViewById<TextView>(R.id.cn).setOnClickListener { onSelectAllClick(it) }
        requireView().findViewById<TextView>(R.id.co).setOnClickListener { onDeleteClick(it) }
    }

    private fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = this.adapter?.getItem(position)
        // The cM tap follows the fan back and the cA tap removes the follow. Both act on the
        // user_id of the row at this position.
        if (view.id == R.id.cM) {
            viewModel.addFollow(item!!.user_id)
        } else if (view.id == R.id.cA) {
            viewModel.delFollow(item!!.user_id)
        }
    }

    override fun initView() {
        setLayoutManager(LinearLayoutManager(mContext))
    }

    override fun observeData() {
        super.observeData()
        // editMode shows the checkboxes and the bottom bar
        // holding the select-all and delete buttons.
        viewModel.editMode.observe(this) { editMode ->
            (adapter as MyAdapter).setEditMode(editMode)
            requireView().findViewById<LinearLayout>(R.id.bF).visibility =
                if (editMode) View.VISIBLE else View.GONE
        }
        // A count of 3 sets the delete label to "删除（3）". When the count reaches the loaded size,
        // for example 5 of 5, the select-all label switches to "取消全选". notifyDataSetChanged is
        // needed because the view model flipped isChecked on the existing objects.
        viewModel.selectedCount.observe(this) { count ->
            requireView().findViewById<TextView>(R.id.co).text =
                "删除（$count）"
            requireView().findViewById<TextView>(R.id.cn).text =
                if (count >= viewModel.getItemCount()) "取消全选" else "全选"
            adapter!!.notifyDataSetChanged()
        }
    }

    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, pos: Int) {
        // In edit mode a tap toggles that row's check. Otherwise it opens the fan's home page by
        // user_id.
        if ((this.adapter as MyAdapter).mEditMode) {
            viewModel.toggleItemChecked(pos)
        } else {
            val item = this.adapter?.getItem(pos)
            UserHomeActivity.open(mContext, item!!.user_id)
        }
    }

    private fun onSelectAllClick(view: View) {
        viewModel.toggleSelectAll()
    }

    private fun onDeleteClick(view: View) {
        showDeleteConfirm()
    }

    /**
     * Only the positive button's result triggers deleteChecked, which sends the checked rows' ids
     * to the server. Any other result leaves the list and selection as they are.
     */
    fun showDeleteConfirm() {
        val dialogFragment = ComfirmDialogFragment("确定", "取消", "确定要删除吗？")
        if (!dialogFragment.isAdded)
            dialogFragment.show(childFragmentManager, "ComfirmDialogFragment")
        dialogFragment.setListener(object : AbsDialogFragment.DialogCallback {
            override fun onResult(id: Int, data: Any?, tag: Any?) {
                if (id == com.welvovel.base.R.id.btn_dialog_positive) {
                    viewModel.deleteChecked()
                } else if (id == R.id.cv) {
                }
            }
        })
    }

    /**
     * Reloading here also refreshes the list after returning from a page opened by a row tap.
     */
    override fun onResume() {
        super.onResume()
        loadData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
