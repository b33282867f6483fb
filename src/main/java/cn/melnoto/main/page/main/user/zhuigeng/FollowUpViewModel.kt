/*
 * Loads the follow-up list page by page and keeps its edit and selection state: each item's
 * isChecked flag, the published checked count and totalCount. Every loaded page turns edit mode
 * off, and turning it off clears all checks. Deleting sends the checked ids to the server and then
 * refreshes the list.
 */
package cn.melnoto.main.page.main.user.zhuigeng

import androidx.lifecycle.MutableLiveData
import com.welvovel.base.api.ApiClient
import com.welvovel.base.bean.AddFIlmBean
import com.welvovel.base.bean.ApiListResult
import com.welvovel.base.ui.BaseRefreshViewModel

class FollowUpViewModel : BaseRefreshViewModel<AddFIlmBean>() {
    val editMode = MutableLiveData<Boolean>()
    val selectedCountLive = MutableLiveData<Int>()

    var totalCount: Int = 0 // 列表总数
        private set

    override suspend fun fetchPage(): ApiListResult<AddFIlmBean> {
        return ApiClient.instance.apiService.getFlogList(page)
    }

    override fun applyResult(result: ApiListResult<AddFIlmBean>, append: MutableList<AddFIlmBean>) {
        super.applyResult(result, append)
        // totalCount is read from items after the base class has applied the result, and the
        // select-all logic compares against it.
        totalCount = items.value!!.size
        // Passing force = true with enabled = false turns editing off after every load, which also
        // clears the checks and publishes 0.
        setEditMode(true, false)
    }

    /** 设置是否处于编辑状态 */
    fun setEditMode(force: Boolean, enabled: Boolean) {
        // force = true sets the mode to enabled directly. force = false toggles the current
        // value, with null counting as false.
        val new = when {
            force -> enabled
            else -> !(editMode.value ?: false)
        }
        // Whenever the new value is false the checks are cleared; for example, toggling from
        // editing back to off unchecks everything.
        editMode.value = new
        if (!new) {
            deselectAll() // 关闭编辑时清空勾选
        }
    }

    fun toggleItem(position: Int) {
        val item = items.value!![position]
        item.isChecked = !item.isChecked
        updateSelectedCount()
    }

    fun deselectAll() {
        items.value!!.forEach { it.isChecked = false }
        updateSelectedCount()
    }

    fun updateSelectedCount() {
        selectedCountLive.value = countChecked()
    }

    fun countChecked(): Int = items.value!!.count { it.isChecked }

    fun toggleSelectAll() {
        val checkedCount = countChecked()
        // With 5 items and all 5 checked this clears every check; with 3 checked it checks all
        // five.
        if (checkedCount >= totalCount) {
            deselectAll()
        } else {
            selectAll()
        }
    }

    fun selectAll() {
        items.value!!.forEach { it.isChecked = true }
        updateSelectedCount()
    }

    fun deleteChecked() {
        // When nothing is checked, a toast message is posted and no request is made.
        if (countChecked() <= 0) {
            toastStr.value = "请先选择要删除的视频"
            return
        }
        // Joins the ids of checked items with commas; for example, checked ids 4 and 9 give "4,9".
        // The isNotEmpty check keeps a comma from leading the string.
        val ids = buildString {
            items.value!!.forEach {
                if (it.isChecked) {
                    if (isNotEmpty()) {
                        append(",")
                    }
                    append(it.id)
                }
            }
        }
        // submitting is set before the request and cleared after the refresh; the second block
        // passed to launch also clears it.
        launch({
            submitting.value = true
            ApiClient.instance.apiService.delFlog(ids)
            refresh()
            submitting.value = false
        }, {
            submitting.value = false
        })
    }
}
