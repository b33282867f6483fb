/*
 * Shows the user's follow-up list as rows with a cover, name and remarks. Outside edit mode,
 * tapping a row opens its video through VideoLauncher. In edit mode, tapping toggles that item's
 * check, and a bottom bar offers select-all and delete. All selection state lives in
 * FollowUpViewModel. The fragment observes editMode and selectedCountLive and redraws every row
 * whenever either changes.
 */
package cn.melnoto.main.page.main.user.zhuigeng

import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import cn.talroro.VideoLauncher
import cn.melnoto.main.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chad.library.adapter.base.module.LoadMoreModule
import com.welvovel.base.bean.AddFIlmBean
import com.welvovel.base.ui.AbsDialogFragment
import com.welvovel.base.ui.BaseRefreshFragment
import com.welvovel.base.ui.ComfirmDialogFragment

class FollowUpFragment : BaseRefreshFragment<AddFIlmBean, FollowUpViewModel>() {

    override fun getLayoutId(): Int {
        return R.layout.Y
    }
    override fun getViewModelClass(): Class<FollowUpViewModel> {
        return FollowUpViewModel::class.java
    }

    override fun initView() {
        setLayoutManager(LinearLayoutManager(mContext))
    }

    override fun initAdapter() {
        adapter = MyAdapter().also { my ->
            my.setOnItemClickListener { adapter, view, position ->
                if (my.editMode) {
                    // toggleItem flips isChecked and publishes the new count; the
                    // selectedCountLive observer below then redraws the rows.
                    viewModel.toggleItem(position)
                } else {
                    val data = adapter.getItem(position) as AddFIlmBean
                    // Outside edit mode the tapped item's vod_id is handed to VideoLauncher.
                    VideoLauncher.instance.checkShortVideo(data.vod_id)
                }
            }
        }

        // The select-all box leaves the choice to toggleSelectAll, which compares the checked
        // count with totalCount to decide between checking all and clearing all.
        requireView().findViewById<CheckBox>(R.id.cn)
            .setOnClickListener { viewModel.toggleSelectAll() }
        requireView().findViewById<TextView>(R.id.co)
            .setOnClickListener { showDeleteDialog() }
    }

    override fun observeData() {
        super.observeData()

        // Setting the adapter's editMode redraws every row, so each row's check view appears or
        // hides; the bottom bar bF is visible only while editing.
        viewModel.editMode.observe(this) { editing ->
            (adapter as MyAdapter).editMode = editing
            requireView().findViewById<LinearLayout>(R.id.bF)
                .isVisible = editing
        }

        // With 3 items checked the delete label reads 删除（3）.
        viewModel.selectedCountLive.observe(this) { count ->
            requireView().findViewById<TextView>(R.id.co)
                .text = "删除（$count）"
            // totalCount holds the total item count. When every item is checked, the box offers
            // "cancel select all"; otherwise it offers "select all".
            requireView().findViewById<CheckBox>(R.id.cn)
                .text = if (count >= viewModel.totalCount) {
                "取消全选"
            } else {
                "全选"
            }

            // Rows read isChecked straight from the items, so this full redraw is what makes a
            // changed check show up.
            adapter!!.notifyDataSetChanged()
        }
    }

    override fun useActivityViewModel(): Boolean = true

    /**
     * The dialog only asks for confirmation. deleteChecked runs when the positive button's id
     * comes back, and any other result does nothing.
     */
    fun showDeleteDialog() {
        val deleteDialog = ComfirmDialogFragment("确定", "取消", "确定要删除吗？")
        if (!deleteDialog.isAdded) {
            deleteDialog.show(childFragmentManager, "ComfirmDialogFragment")
        }
        deleteDialog.setListener(object : AbsDialogFragment.DialogCallback {
            override fun onResult(result: Int, options: Any?, options2: Any?) {
                if (result == com.welvovel.base.R.id.btn_dialog_positive) {
                    viewModel.deleteChecked()
                }
            }
        })
    }

    /**
     * Binds each AddFIlmBean row and holds the edit flag that decides whether the check views are
     * shown.
     */
    class MyAdapter : BaseQuickAdapter<AddFIlmBean, BaseViewHolder>(R.layout.aL), LoadMoreModule {

        var editMode = false
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun convert(holder: BaseViewHolder, item: AddFIlmBean) {
            bindItem(holder, item)
        }

        private fun bindItem(holder: BaseViewHolder, item: AddFIlmBean) {
            // The cover is loaded with its corners rounded by 8 pixels.
            Glide.with(holder.itemView)
                .load(item.vod_pic)
                .apply(RequestOptions.bitmapTransform(RoundedCorners(8)))
                .into(holder.getView<ImageView>(R.id.aa))
            holder.setText(R.id.dL, item.vod_name)
            holder.setText(R.id.dK, item.vod_remarks)

            val checkBox = holder.getView<View>(R.id.ac)
            // The check view is a plain View, so its selected state, not a checked state, mirrors
            // item.isChecked.
            checkBox.isVisible = editMode
            checkBox.isSelected = item.isChecked
        }

    }
}
