/*
 * Shows a paged list of SystemMessageBean entries, backed by SystemMessageViewModel, with an edit
 * mode for selecting and deleting them. What a row click does depends on the adapter's edit mode.
 * In edit mode it calls toggleItem; otherwise it opens MessageDetailsActivity with the row's
 * fields. The view model's editMode stream switches the adapter and the bar with id bF. Its
 * checkedCount stream rewrites the delete and select-all labels and redraws the rows. The list
 * reloads on every resume.
 */
package cn.melnoto.main.page.main.user.message

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import cn.melnoto.main.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.welvovel.base.bean.SystemMessageBean
import com.welvovel.base.ext.formatTime
import com.welvovel.base.ui.AbsDialogFragment
import com.welvovel.base.ui.BaseRefreshFragment
import com.welvovel.base.ui.ComfirmDialogFragment

class MyMessageFragment : BaseRefreshFragment<SystemMessageBean, SystemMessageViewModel>() {

    override fun getLayoutId(): Int = R.layout.ac

    override fun getViewModelClass(): Class<SystemMessageViewModel>  = SystemMessageViewModel::class.java

    override fun useActivityViewModel(): Boolean = true

    override fun initView() {
        setLayoutManager(LinearLayoutManager(mContext))
    }

    override fun initAdapter() {
        setAdapter(MyAdapter())
        // The click's meaning comes from the adapter's own flag, which the editMode observer keeps
        // in step with the view model.
        getAdapter()?.setOnItemClickListener(OnItemClickListener { adapter, view, position ->
            val adapter = getAdapter() as MyAdapter
            if(adapter.isEditMode()){
                mViewModel.toggleItem(position)
            } else {
                // The detail screen gets id, title, content and a time string that is already
                // formatted.
                val intent = Intent(mContext, MessageDetailsActivity::class.java)
                val item = getAdapter()?.getItem(position)
                intent.putExtra("id", item?.id)
                intent.putExtra("title", item?.title)
                intent.putExtra("content", item?.content)
                // item!! makes a missing row throw here. add_time is multiplied by 1000, so it is
                // read as seconds and passed on as milliseconds.
                intent.putExtra("time", formatTime(item!!.add_time * 1000))
                startActivity(intent)
            }
        })
        // cn calls toggleAll and co opens the delete confirmation instead of deleting at once.
        view!!.findViewById<TextView>(R.id.cn).setOnClickListener(View.OnClickListener { mViewModel.toggleAll() })
        view!!.findViewById<TextView>(R.id.co).setOnClickListener(View.OnClickListener { showDeleteConfirm() })
    }

    override fun observeData() {
        super.observeData()

        // true shows the check views on every row and the bar with id bF; false hides both.
        mViewModel.editMode.observe(this, Observer {
            val adapter = getAdapter() as MyAdapter
            adapter.setEditMode(it)
            view!!.findViewById<LinearLayout>(R.id.bF).visibility = if(it) View.VISIBLE else View.GONE
        })

        // For example, with total 6 and 6 checked the labels read 删除（6） and 取消全选; with 2 checked
        // they read 删除（2） and 全选.
        mViewModel.checkedCount.observe(this, Observer {
            view!!.findViewById<TextView>(R.id.co).text = "删除（${it}）"
            val txt: String
            if(it >= mViewModel.total) {
                txt = "取消全选"
            } else {
                txt = "全选"
            }
            view!!.findViewById<TextView>(R.id.cn).text = txt
            // Checks are held on the bean objects, so a full redraw is needed for each check view
            // to show the new isChecked values.
            getAdapter()!!.notifyDataSetChanged()
        })
    }

    /**
     * Unlike the adapter in MessageUpFragment, this one registers no child click views, so only
     * whole-row clicks reach the fragment.
     */
    class MyAdapter : BaseQuickAdapter<SystemMessageBean, BaseViewHolder>(R.layout.aH), LoadMoreModule {

        private var editMode = false

        override fun convert(holder: BaseViewHolder, item: SystemMessageBean) {
            holder.setText(R.id.dz, item.title)
            holder.setText(R.id.cS, item.content)
            holder.setText(R.id.du, formatTime(item.add_time * 1000))
            // The indicator with id ad is shown only when the message status is 2.
            holder.setGone(R.id.ad, item.status != 2)
            // This layout is shared with the upvote list; the avatar view is always hidden
            // here.
            holder.setGone(R.id.ap, true)
            // Visible only in edit mode; its selected state follows item.isChecked on each bind.
            val check = holder.getView<View>(R.id.ac)
            check.visibility = if(editMode) View.VISIBLE else View.GONE
            check.isSelected = item.isChecked
        }

        fun setEditMode(editMode: Boolean) {
            this.editMode = editMode
            // A full rebind, so every visible row applies the new check visibility.
            notifyDataSetChanged()
        }

        fun isEditMode(): Boolean = editMode
    }

    /**
     * Only the positive button result calls deleteCheck; the negative button leaves the checks
     * unchanged.
     */
    fun showDeleteConfirm() {
        val dialog = ComfirmDialogFragment("确定", "取消", "确定要删除吗？")

        if(!dialog.isAdded) {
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
        // Reloads on every resume, including the return from MessageDetailsActivity.
        loadData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
