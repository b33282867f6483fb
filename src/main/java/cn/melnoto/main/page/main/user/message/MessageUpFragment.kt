/*
 * Shows a paged list of UpListBean entries for one user, with an edit mode for selecting and
 * deleting them. The fragment reads user_id from its arguments into MessageUpViewModel, binds rows
 * through the nested adapter and forwards clicks. A row click toggles a check only in edit mode, a
 * click on the view with id ap opens that entry's user home, and two buttons toggle select-all or
 * ask before deleting. Two LiveData streams come back. One switches the adapter's edit mode and
 * the bar with id bF; the other rewrites the delete and select-all labels and redraws the rows.
 */
package cn.melnoto.main.page.main.user.message

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import cn.melnoto.main.R
import cn.melnoto.main.page.main.user.user_home.UserHomeActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.welvovel.base.bean.UpListBean
import com.welvovel.base.ext.formatTime
import com.welvovel.base.ui.AbsDialogFragment
import com.welvovel.base.ui.BaseRefreshFragment
import com.welvovel.base.ui.ComfirmDialogFragment
import com.welvovel.base.util.ImageLoader

class MessageUpFragment : BaseRefreshFragment<UpListBean, MessageUpViewModel>() {

    override fun getLayoutId(): Int = R.layout.ac

    override fun getViewModelClass(): Class<MessageUpViewModel> = MessageUpViewModel::class.java

    override fun useActivityViewModel(): Boolean = true

    override fun initView() {
        setLayoutManager(LinearLayoutManager(mContext))
    }

    override fun initAdapter() {
        // fetchPage sends this id with every page request. arguments must be non-null or the !!
        // throws, and a missing key gives 0.
        mViewModel.setUserId(arguments?.getInt("user_id", 0)!!)
        setAdapter(MyAdapter())
        // A row click only matters in edit mode, where it flips that row's isChecked through the
        // view model; outside edit mode it does nothing.
        getAdapter()
            ?.setOnItemClickListener(OnItemClickListener { adapter, view, position ->
                val adapter = getAdapter() as MyAdapter
                if (adapter.isEditMode()) {
                    mViewModel.toggleCheck(position)
                }
            })
        // This fires only for views registered with addChildClickViewIds, here the view with id
        // ap, and opens the home page for that row's user_id.
        getAdapter()?.setOnItemChildClickListener(
            OnItemChildClickListener { adapter, view, position ->
                UserHomeActivity.open(mContext, getAdapter()?.getItem(position)!!.user_id)
            }
        )
        // Clicking cn moves between all checked and none checked, using the rule in
        // toggleSelectAll.
        view!!.findViewById<TextView>(R.id.cn)
            .setOnClickListener(View.OnClickListener { mViewModel.toggleSelectAll() })
        // Clicking co does not delete at once; it first shows a confirmation dialog.
        view!!.findViewById<TextView>(R.id.co)
            .setOnClickListener(View.OnClickListener { showDeleteConfirm() })
    }

    override fun observeData() {
        super.observeData()
        // selectAllLiveData drives edit mode: true shows the check views on every row and the bar
        // with id bF, and false hides both.
        mViewModel.getSelectAllLiveData().observe(this, Observer {
            val adapter = getAdapter() as MyAdapter
            adapter.setEditMode(it)
            view!!.findViewById<LinearLayout>(R.id.bF).visibility = if (it) View.VISIBLE else View.GONE
        })
        // This runs after every toggle, select-all, uncheck or delete. For example, with 5 items
        // and 5 checked the labels read 删除（5） and 取消全选; with 3 checked they read 删除（3） and 全选.
        mViewModel.getCheckedCountLiveData().observe(this, Observer {
            view!!.findViewById<TextView>(R.id.co).text = "删除（$it）"
            val txt: String
            if (it >= mViewModel.getItemCount()) {
                txt = "取消全选"
            } else {
                txt = "全选"
            }
            view!!.findViewById<TextView>(R.id.cn).text = txt
            // Checks are flipped in place on the item objects, so the adapter gets no change
            // notice of its own, and this full redraw is what shows the new selected state.
            getAdapter()!!.notifyDataSetChanged()
        })
    }

    /**
     * Binds UpListBean rows and keeps its own editMode flag, which changes only through
     * setEditMode.
     */
    class MyAdapter : BaseQuickAdapter<UpListBean, BaseViewHolder>(R.layout.aH), LoadMoreModule {
        init {
            // Registering ap as a child click view is what lets the fragment's child click
            // listener fire for it.
            addChildClickViewIds(R.id.ap)
        }

        private var editMode = false

        override fun convert(holder: BaseViewHolder, item: UpListBean) {
            holder.setText(R.id.dz, item.user_nick_name)
            // add_time is read as seconds. The 1000L makes the product a Long, because any value
            // above 2,147,483 would overflow Int when multiplied by 1000.
            holder.setText(R.id.du, formatTime(item.add_time * 1000L))
            ImageLoader.instance.loadImage(
                context,
                item.user_portrait,
                holder.getView(R.id.ap),
                ImageLoader.instance.getAvatarOptions()
            )
            // The check view is hidden outside edit mode, and its selected state follows
            // item.isChecked on every bind.
            val check = holder.getView<View>(R.id.ac)
            check.visibility = if (editMode) View.VISIBLE else View.GONE
            check.isSelected = item.isChecked
        }

        fun setEditMode(editMode: Boolean) {
            this.editMode = editMode
            // Rebinds all rows so every check view picks up the new visibility.
            notifyDataSetChanged()
        }

        fun isEditMode(): Boolean = editMode
    }

    /**
     * Only the positive button result runs deleteCheck; any other result leaves the selection as
     * it is.
     */
    fun showDeleteConfirm() {
        val dialog = ComfirmDialogFragment("确定", "取消", "确定要删除吗？")

        if (!dialog.isAdded) {
            dialog.show(childFragmentManager, "ComfirmDialogFragment")
        }
        dialog.setListener(object : AbsDialogFragment.DialogCallback {
            override fun onResult(type: Int, data: Any?, other: Any?) {
                if (type == com.welvovel.base.R.id.btn_dialog_positive) {
                    mViewModel.deleteCheck()
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Reloads the list every time the fragment resumes, for example after returning from a
        // user home page.
        loadData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
