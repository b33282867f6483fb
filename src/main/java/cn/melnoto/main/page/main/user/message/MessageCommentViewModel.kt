/*
 * Keeps the comment-notification list state: it fetches pages, tracks edit mode and the checked
 * count, and deletes checked items. Check state is stored on each bean's isChecked flag in items,
 * and every change ends in updateCheckedCount, so checkedCountLiveData drives the UI. Each applied
 * result sets totalCount and forces edit mode off, which clears all checks.
 */
package cn.melnoto.main.page.main.user.message

import androidx.lifecycle.MutableLiveData
import com.welvovel.base.api.ApiClient
import com.welvovel.base.bean.ApiListResult
import com.welvovel.base.bean.MessageCommentBean
import com.welvovel.base.ui.BaseRefreshViewModel

/**
 * 消息通知 -  评论
 */

class MessageCommentViewModel : BaseRefreshViewModel<MessageCommentBean>() {

    private val resultLiveData = MutableLiveData<ApiListResult<MessageCommentBean>>()

    var totalCount = 0
        private set

    val editModeLiveData = MutableLiveData<Boolean>() //是否编辑模式

    val checkedCountLiveData = MutableLiveData<Int>() //已勾选数量

    override suspend fun fetchPage(): ApiListResult<MessageCommentBean> {
        val result = ApiClient.instance.apiService.getMessageCommentList(page)
        resultLiveData.value = result
        return result
    }

    override fun applyResult(
        result: ApiListResult<MessageCommentBean>,
        currentList: MutableList<MessageCommentBean>,
    ) {
        super.applyResult(result, currentList)

        // totalCount is the size of the whole list after super applied the result, not of this
        // page alone; items.value must be set by then or !! throws.
        totalCount = items.value!!.size
        setEditMode(true, false) //取消所有勾选
    }

    /**
     * With force, the flag becomes editMode; without it the flag flips, with null counting as
     * false. Leaving edit mode clears every check, so the count posts 0.
     */
    fun setEditMode(force: Boolean, editMode: Boolean) {
        val value = editModeLiveData.value ?: false
        val newValue = if (force) editMode else !value
        editModeLiveData.value = newValue
        if (!newValue) {
            unselectAll()
        }
    }

    fun unselectAll() {
        for (item in items.value!!) {
            item.isChecked = false
        }
        updateCheckedCount()
    }


    fun updateCheckedCount() {
        checkedCountLiveData.value = checkedCount
    }


    val checkedCount: Int
        get() {
            var count = 0
            for (item in items.value!!) {
                if (item.isChecked) {
                    count++
                }
            }
            return count
        }


    fun toggleSelectAll() {
        // If every item is checked, all are cleared; otherwise all are checked, e.g. 2 of 5
        // checked leads to all 5 checked.
        val count = checkedCount
        if (count >= totalCount) {
            unselectAll()
        } else {
            selectAll()
        }
    }

    /**
     * 勾选所有
     */
    fun selectAll() {
        for (item in items.value!!) {
            item.isChecked = true
        }
        updateCheckedCount()
    }

    fun toggleChecked(position: Int) {
        // position must index into items, or this throws.
        val item = items.value!![position]
        item.isChecked = !item.isChecked
        updateCheckedCount()
    }

    /**
     * 删除
     */
    fun deleteCheck() {
        val count = checkedCount
        // With nothing checked, only a toast is posted and no request is made.
        if (count <= 0) {
            toastStr.value = "请先选择要删除的视频"
            return
        }
        //查找要删除的id

        var ids = ""
        // Joins the checked ids with commas in list order, e.g. ids 4 and 9 give "4,9".
        for (item in items.value!!) {
            if (item.isChecked) {
                ids = if (ids.isEmpty()) {
                    "$ids${item.id}"
                } else {
                    "$ids,${item.id}"
                }
            }
        }


        // submitting stays true while the delete and refresh run, and is reset on success or
        // failure; refresh runs only if deleteComment did not throw.
        launch({
            submitting.value = true
            val api = ApiClient.instance.apiService
            api.deleteComment(ids)
            refresh()

            submitting.value = false
        }, {
            submitting.value = false
        })
    }


}
