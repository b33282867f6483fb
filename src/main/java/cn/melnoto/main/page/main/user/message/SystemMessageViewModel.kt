/*
 * Backs a paged list of system messages with a multi-select edit mode and batch delete. Each
 * applied result resets total and forces edit mode off, which clears every check mark. Selection
 * changes flip isChecked on the item objects, then push the new count into checkedCount. Deleting
 * joins the checked ids, sends them in one request and then calls refresh.
 */
package cn.melnoto.main.page.main.user.message

import androidx.lifecycle.MutableLiveData
import com.welvovel.base.api.ApiClient
import com.welvovel.base.bean.ApiListResult
import com.welvovel.base.bean.SystemMessageBean
import com.welvovel.base.ui.BaseRefreshViewModel

class SystemMessageViewModel : BaseRefreshViewModel<SystemMessageBean>() {

    private val listResult = MutableLiveData<ApiListResult<SystemMessageBean>>()
    val editMode = MutableLiveData<Boolean>()
    val checkedCount = MutableLiveData<Int>()
    /**
     * Size of the loaded list after the last applyResult. toggleAll compares the checked count
     * against it, and only this class can set it.
     */
    var total = 0
        private set(value) {
            field = value
        }

    public override suspend fun fetchPage(): ApiListResult<SystemMessageBean> {
        return ApiClient.instance.apiService.getSystemMessageList(page).apply {
            listResult.value = this
        }
    }

    /**
     * 切换单条消息的选中状态
     */
    fun toggleItem(position: Int) {
        // Assumes items already holds a list and position is within it, since a null list or a bad
        // index throws.
        val item = items.value!![position]
        item.isChecked = !item.isChecked
        updateCheckedCount()
    }

    /**
     * After every load, total becomes the size of the whole list and the edit-mode flag is reset
     * to false, which clears every check mark.
     */
    override fun applyResult(result: ApiListResult<SystemMessageBean>, currentList: MutableList<SystemMessageBean>) {
        super.applyResult(result, currentList)
        total = items.value!!.size
        setEditMode(true, false)
    }

    /**
     * With force the flag takes enabled; otherwise it flips. Only a false result clears the
     * items, while a true one leaves them unchanged.
     */
    fun setEditMode(force: Boolean, enabled: Boolean) {
        val all = editMode.value ?: false
        editMode.value = if (force) {
            enabled
        } else {
            !all//反选
        }

        if (editMode.value == false) {
            uncheckAll()
        }
    }

    fun uncheckAll() {
        items.value!!.forEach { it.isChecked = false }
        updateCheckedCount()
    }

    fun updateCheckedCount() {
        checkedCount.value = countChecked()
    }

    fun countChecked(): Int {
        return items.value!!.count { it.isChecked }
    }

    /**
     * 全选或取消全选
     */
    fun toggleAll() {
        // With 5 loaded items, 5 checked clears them all, while 3 checked selects all five.
        if (countChecked() >= total) {
            uncheckAll()
        } else {
            checkAll()
        }
    }

    fun checkAll() {
        items.value!!.forEach { it.isChecked = true }
        updateCheckedCount()
    }

    fun deleteCheck() {
        if (countChecked() <= 0) {
            toastStr.value = "请先选择要删除的视频"
            return
        }
        var ids = ""
        items.value!!.forEach {
            // Checked ids 4 and 9 give "4,9". Only the first id goes in without a leading comma.
            if (it.isChecked) ids = if (ids.isEmpty()) ids + it.id else ids + "," + it.id
        }
        launch(block = {
            submitting.value = true
            ApiClient.instance.apiService.delMsg(0, ids)
            refresh()
            submitting.value = false
        }, onError = {
            submitting.value = false
        })
    }
}
