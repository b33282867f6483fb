/*
 * Lists finished downloads with poster, name and watched time, and lets the user either play an
 * item or, in edit mode, select items and delete them. Data moves one way: the view model's
 * LiveData (doneTasks, doneAllChecked, doneCheckedCount) drives the adapter and the selection bar.
 * Taps and buttons call view-model methods such as toggleDoneItem, toggleAllDone and
 * deleteDoneTasks, which update that LiveData in turn. DownloadedAdapter keeps its own editMode
 * flag, set only from the doneAllChecked observer, and item taps read it to choose between
 * selecting and playing.
 */
package cn.talroro.download

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.talroro.R
import cn.talroro.localvideo.LocalPlayerActivity
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnItemLongClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvovel.base.AppState
import com.welvovel.base.bean.LocalItemBean
import com.welvovel.base.ui.AbsDialogFragment
import com.welvovel.base.ui.BaseVmFragment
import com.welvovel.base.ui.ComfirmDialogFragment
import java.io.File
import jaygoo.library.m3u8downloader.M3U8Downloader
import jaygoo.library.m3u8downloader.db.table.M3u8DoneInfo

class DownloadedFragment : BaseVmFragment<AllDownloadViewModel>() {
    override fun viewModelClass()  = AllDownloadViewModel::class.java

    private val adapter = DownloadedAdapter()

    override fun getLayoutId() = R.layout.m

    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.ax).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.ax).adapter = adapter

        adapter.setOnItemLongClickListener(object : OnItemLongClickListener{
            override fun onItemLongClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ): Boolean {
                // Returning true consumes the long press, so the ordinary click listener does not
                // also fire for the same gesture.
                mViewModel.setDoneChecked(false, false)
                return true
            }
        })

        val view = layoutInflater.inflate(com.welvovel.base.R.layout.b, null, false)
        // The adapter shows this inflated layout in place of rows whenever its data list is empty.
        adapter.setEmptyView(view)

        adapter.setOnItemClickListener(object : OnItemClickListener{
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // The adapter's edit mode decides what a tap means: it toggles the item's
                // selection in the view model or opens the player.
                if(this@DownloadedFragment.adapter.isEditMode()){
                    mViewModel.toggleDoneItem(position)
                }else{
                    val m3u8DoneInfo = adapter.getItem(position) as M3u8DoneInfo
                    val path = M3U8Downloader.getInstance().getM3U8Path(m3u8DoneInfo.taskData)
                    // The player receives the directory that holds the m3u8 file, for example
                    // "/sdcard/v/a1/index.m3u8" gives "/sdcard/v/a1"; the path must contain a
                    // separator, since lastIndexOf returns -1 otherwise and substring(0, -1)
                    // throws.
                    var sub = path.substring(0, path.lastIndexOf(File.separator))
                    val intent = Intent(mContext, LocalPlayerActivity::class.java)
                    intent.putExtra("bean", LocalItemBean(m3u8DoneInfo.taskName,sub))
                    startActivity(intent)
                }
            }
        })

        requireView().findViewById<TextView>(R.id.bb).setOnClickListener {
            mViewModel.toggleAllDone()
        }

        requireView().findViewById<TextView>(R.id.bc).setOnClickListener {
            showDeleteConfirm()
        }

        checkPendingUpdate()
    }

    private fun checkPendingUpdate() {

        val value = AppState.instance.getAdTag(15)
        if(!TextUtils.isEmpty(value)){
            touchTimestamp()
        }

    }

    private fun touchTimestamp(){
        System.currentTimeMillis()
    }

    fun showDeleteConfirm(){
        // Button labels are "确定" (confirm) and "取消" (cancel), and the message asks whether to
        // delete.
        val comfirmDialogFragment = ComfirmDialogFragment("确定","取消", "确定要删除吗？")
        if (!comfirmDialogFragment.isAdded) comfirmDialogFragment.show(childFragmentManager, "ComfirmDialogFragment")

        comfirmDialogFragment.setListener(object : AbsDialogFragment.DialogCallback {
            override fun onResult(resultId: Int, param1: Any?, param2: Any?) {
                // Only the base positive button triggers deletion; a result of R.id.bv is matched
                // but does nothing.
                when(resultId){
                    com.welvovel.base.R.id.btn_dialog_positive -> {
                        mViewModel.deleteDoneTasks()
                    }
                    R.id.bv -> {}
                }
            }
        })
    }

    private var firstLoad = true
    private var lastTime = 0L

    override fun observe() {
        // setNewData replaces the whole list with each emission instead of merging it.
        mViewModel.doneTasks.observe(this) { adapter.setNewData(it) }
        mViewModel.doneAllChecked.observe(this) {
            // One boolean both switches the adapter into edit mode and shows or hides the
            // LinearLayout an.
            adapter.setEditMode(it)
            requireView().findViewById<LinearLayout>(R.id.an).visibility = if (it) View.VISIBLE else View.GONE
        }
        mViewModel.doneCheckedCount.observe(this) { count ->
            requireView().findViewById<TextView>(R.id.bc).text = "删除（$count）"
            // Compares against doneCount: with 5 finished tasks, a count of 5 shows "取消全选"
            // (deselect all) and a count of 3 shows "全选" (select all).
            requireView().findViewById<TextView>(R.id.bb).text = if (count >= mViewModel.doneCount) "取消全选" else "全选"
            // A full refresh makes every row re-read item.isChecked after the view model changes
            // selections.
            adapter.notifyDataSetChanged()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
    }

    override fun onResume() {
        super.onResume()
        LogUtils.d("onresume")
        // Runs on each resume, so tasks that finished while the fragment was away appear without a
        // broadcast.
        mViewModel.loadDoneTasks()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private class DownloadedAdapter : BaseQuickAdapter<M3u8DoneInfo, BaseViewHolder>(R.layout.B) {
        private var editMode = false
        override fun convert(helper: BaseViewHolder, item: M3u8DoneInfo) = bindItem(helper, item)
        /**
         * Changing the mode redraws every row, so the selection marks appear or disappear at once.
         */
        fun setEditMode(editMode: Boolean) { this.editMode = editMode; notifyDataSetChanged() }
        fun isEditMode() = editMode

        protected fun bindItem(helper: BaseViewHolder, item: M3u8DoneInfo) {


            val img = helper.getView<ImageView>(R.id.R)
            Glide.with(helper.itemView).load(item.taskPoster).apply(RequestOptions.bitmapTransform(RoundedCorners(8))).into(img)
            helper.setText(R.id.cg, item.taskName)
            // curProgress is in milliseconds: 125000 gives 125 seconds, which shows as 2 minutes
            // and 5 seconds.
            val totalSecs = item.curProgress / 1000
            val min = totalSecs / 60
            val sec = totalSecs % 60
            helper.setText(R.id.cm, "已观看 ${min} 分钟 ${sec} 秒")
            val selectImg = helper.getView<ImageView>(R.id.Q)
            selectImg.visibility = if (editMode) View.VISIBLE else View.GONE
            // The selected state mirrors item.isChecked, which the view model toggles and which is
            // rebound on each refresh.
            selectImg.isSelected = item.isChecked
        }
    }
}
