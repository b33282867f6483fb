/*
 * Shows a paged list of MessageFansBean rows for the user whose id arrives in the "user_id"
 * argument, with an edit mode for selecting rows and deleting them in bulk. initAdapter builds
 * MyAdapter and sets isSelf by comparing that id with the logged-in user. A row tap either toggles
 * the row's selection in the view model or opens UserHomeActivity. The cM and cA buttons call
 * addFollow or delFollow. observeData reacts to editModeData and selectedCountData by showing the
 * bottom bar, redrawing the check marks and relabelling the select-all and delete buttons.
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
import com.welvovel.base.ext.formatTime
import com.welvovel.base.ui.BaseRefreshFragment
import com.welvovel.base.ui.ComfirmDialogFragment
import com.welvovel.base.util.ImageLoader

class MessageFollowFragment : BaseRefreshFragment<MessageFansBean, MessageFollowViewModel>() {

    override fun getLayoutId() = R.layout.ac

    //MyAdapter适配器
    class MyAdapter(private val isSelf: Boolean) :
        BaseQuickAdapter<MessageFansBean, BaseViewHolder>(R.layout.aC), LoadMoreModule {
        init {
            addChildClickViewIds(R.id.cM, R.id.cA)
        }
        /**
         * convert reads editMode for every row, so setEditMode redraws the whole list to show or
         * hide every check view at once.
         */
        fun isEditMode(): Boolean {
            return editMode
        }
        private var editMode = false
        fun setEditMode(enabled: Boolean) {
            editMode = enabled
            notifyDataSetChanged()
        }
        /**
         * The time is multiplied by a Long, so a large value such as 1,700,000,000 becomes
         * 1,700,000,000,000 without Int overflow.
         */
        override fun convert(holder: BaseViewHolder, item: MessageFansBean) {
            holder.setText(R.id.dz, item.name)
            holder.setText(
                R.id.du,
                (item.add_time * 1000L).formatTime()
            )
            if (isSelf) {
                // Follow/unfollow buttons show only on the viewer's own list; is_fans 0 shows cM
                // only and 1 shows cA only, so at most one of the two is visible.
                holder.setGone(R.id.cM, item.is_fans != 0)
                holder.setGone(R.id.cA, item.is_fans != 1)
            }
            ImageLoader.instance.loadImage(context, item.user_portrait, holder.getView(R.id.ap), ImageLoader.instance.avatarOptions)
            // The check view ac shows only in edit mode, and its selected state mirrors
            // item.isChecked, which the view model flips in place.
            val checkView = holder.getView<View>(R.id.ac)
            checkView.visibility = if (editMode) View.VISIBLE else View.GONE
            checkView.isSelected = item.isChecked
        }
    }

    override fun getViewModelClass(): Class<MessageFollowViewModel> = MessageFollowViewModel::class.java

    override fun initAdapter() {
        // A missing key yields 0, but a null arguments bundle makes the !! throw. The view model
        // must get userId here, before any load uses it in fetchPage.
        viewModel.userId = arguments?.getInt("user_id", 0)!!
        var isSelf = false
        // isSelf stays false when nobody is logged in, because a null loginData never equals the
        // id.
        if (AppState.instance.loginData?.user_id == viewModel.userId)
            isSelf = true
        setAdapter(MyAdapter(isSelf))
        //设置点击事件
        adapter?.setOnItemClickListener { _, _, position ->
            var adp = adapter as MyAdapter
            if (adp.isEditMode()){
                viewModel.toggleItemChecked(position)
            }else {
                //通过itemview跳转
                UserHomeActivity.open(mContext, adapter?.getItem(position)!!.fans_id)
            }
        }

        // The same check as isSelf, so child clicks are wired only when the follow buttons can be
        // visible.
        if (AppState.instance.loginData?.user_id == viewModel.userId) {
            adapter?.setOnItemChildClickListener { _, view, position ->
                var item = adapter?.getItem(position)
                // Both branches send the row's user_id, and each view model call refreshes the
                // list afterwards.
                if (view.id == R.id.cM){
                    viewModel.addFollow(item!!.user_id)

                }else if (view.id == R.id.cA){
                    viewModel.delFollow(item!!.user_id)
                }
            }
        }

        // cn toggles select-all and co asks for confirmation before deleting the checked rows.
        requireView().findViewById<TextView>(R.id.cn).setOnClickListener { viewModel.toggleSelectAll() }
        requireView().findViewById<TextView>(R.id.co).setOnClickListener { showDeleteConfirm() }
    }

    override fun initView() {
        setLayoutManager(LinearLayoutManager(mContext))
    }

    override fun observeData() {
        super.observeData()
        // The adapter and the bottom bar bF follow the same flag, so both switch together.
        viewModel.editModeData.observe(this) { isEdit ->
            (adapter as MyAdapter).setEditMode(isEdit)
            requireView().findViewById<LinearLayout>(R.id.bF).visibility = if (isEdit) View.VISIBLE else View.GONE
        }
        // With totalCount 5, a count of 5 shows the deselect label and a count of 3 shows the
        // select-all label. The full redraw is needed because the isChecked flags change without
        // item notifications.
        viewModel.selectedCountData.observe(this) { count ->
            requireView().findViewById<TextView>(R.id.co).text = "删除（$count）"
            requireView().findViewById<TextView>(R.id.cn).text = if (count >= viewModel.totalCount) "取消全选" else "全选"
            adapter!!.notifyDataSetChanged()
        }
    }

    override fun onResume() {
        super.onResume()
        // Every resume reloads, and each load turns edit mode off, so returning from
        // UserHomeActivity leaves any selection cleared.
        loadData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The view model belongs to the host activity, so its state, including userId and the
     * selection, outlives this fragment's view.
     */
    override fun useActivityViewModel() = true

    //底部按钮相应函数
    fun showDeleteConfirm() {
        // Only the positive button acts, by deleting every checked row through the view model.
        val dialog = ComfirmDialogFragment("确定", "取消", "确定要删除吗？")
        if (!dialog.isAdded) {
            dialog.show(childFragmentManager, "ComfirmDialogFragment")
        }
        dialog.setListener { id, data, tag ->
            if (id == com.welvovel.base.R.id.btn_dialog_positive) {
                viewModel.deleteChecked()
            } else if (id == R.id.cv) {
            }
        }
    }
}
