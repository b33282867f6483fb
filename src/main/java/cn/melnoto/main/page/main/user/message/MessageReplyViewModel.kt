/*
 * Keeps the reply list through BaseRefreshViewModel's paging and adds edit mode and per-item
 * checking. Each change to an item's isChecked ends in notifyCheckedCount, so checkedCountLiveData
 * always carries the current count. selectAllLiveData is the edit-mode flag, and turning it off
 * clears every check.
 */
package cn.melnoto.main.page.main.user.message

import androidx.lifecycle.MutableLiveData
import com.welvovel.base.api.ApiClient
import com.welvovel.base.bean.ApiListResult
import com.welvovel.base.bean.MessageReplyBean
import com.welvovel.base.ui.BaseRefreshViewModel

class MessageReplyViewModel : BaseRefreshViewModel<MessageReplyBean>() {

    /**
     * Set only in applyResult, to the size of the whole loaded list.
     */
    var totalCount = 0
        private set
    private val resultLiveData = MutableLiveData<ApiListResult<MessageReplyBean>>()
    val selectAllLiveData = MutableLiveData<Boolean>()
    val checkedCountLiveData = MutableLiveData<Int>()

    override suspend fun fetchPage(): ApiListResult<MessageReplyBean> {
        val result = ApiClient.instance.apiService.getMessageReplyList(page)
        resultLiveData.value = result
        return result
    }

    fun toggleItem(position: Int) {
        // Requires items to be loaded and the position to be within range.
        val item = items.value!![position]
        item.isChecked = !item.isChecked
        notifyCheckedCount()
    }

    override fun applyResult(
        result: ApiListResult<MessageReplyBean>,
        dataList: MutableList<MessageReplyBean>
    ) {
        super.applyResult(result, dataList)
        // After each page is applied, the count is refreshed and edit mode is forced off, which
        // also unchecks every row.
        totalCount = items.value!!.size
        updateSelectAll(true, false)
    }

    // force: use the given value, otherwise flip the current state
    fun updateSelectAll(force: Boolean, value: Boolean) {
        // A value that has never been set counts as false.
        val select = selectAllLiveData.value ?: false
        val finalValue = if (force) value else !select
        selectAllLiveData.value = finalValue
        // For example, force false with the current value true gives false, which then clears all
        // checks.
        if (!finalValue)
            uncheckAll()
    }

    fun uncheckAll() {
        for (it in items.value!!) it.isChecked = false
        notifyCheckedCount()
    }

    fun notifyCheckedCount() {
        checkedCountLiveData.value = countChecked()
    }

    fun countChecked() = items.value!!.count { it.isChecked }

    fun toggleSelectAll() {
        // For example, with totalCount 5, five checked rows are all cleared, while four checked
        // rows lead to checking all five.
        if (countChecked() >= totalCount) uncheckAll() else checkAll()
    }

    fun checkAll() {
        for (it in items.value!!) it.isChecked = true
        notifyCheckedCount()
    }

    fun deleteChecked() {
        if (countChecked() <= 0) {
            toastStr.value = "请先选择要删除的视频"
            return
        }

        // Joins the checked comment ids with commas, so ids 7 and 9 become "7,9".
        var ids = ""
        for (it in items.value!!) {
            if (it.isChecked) {
                if (ids.isNotEmpty())
                    ids += ","
                ids += it.comment_id
            }
        }
        // On success the list is refreshed, and applyResult then leaves edit mode. On failure only
        // submitting is reset, so the checks remain.
        launch({
            submitting.value = true

            ApiClient.instance.apiService.deleteReply(ids)
            refresh()
            submitting.value = false

        }, {
            submitting.value = false
        })
    }
}
