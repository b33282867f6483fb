/*
 * Holds the follow list's paging and selection state for MessageFollowFragment. fetchPage loads
 * page `page` for userId. applyResult records the loaded size as totalCount and forces edit mode
 * off. Each row's selection is its own isChecked flag inside items, and every change to it ends in
 * updateSelectedCount, which publishes the checked count. addFollow, delFollow and deleteChecked
 * call the API with the app token and then refresh(), which reloads the list and so also resets
 * edit mode.
 */
package cn.melnoto.main.page.main.user.message

import androidx.lifecycle.MutableLiveData
import com.welvovel.base.AppState
import com.welvovel.base.api.ApiClient
import com.welvovel.base.bean.ApiListResult
import com.welvovel.base.bean.ApiResult
import com.welvovel.base.bean.MessageFansBean
import com.welvovel.base.ui.BaseRefreshViewModel

class MessageFollowViewModel : BaseRefreshViewModel<MessageFansBean>() {

    var userId: Int = 0
    private val followListData = MutableLiveData<ApiListResult<MessageFansBean>>()
    //域属性初始化为默认值
    var totalCount: Int = 0
        private set
    val editModeData = MutableLiveData<Boolean>()
    val selectedCountData = MutableLiveData<Int>()
    val addFollowResult = MutableLiveData<ApiResult<Any>>()
    val delFollowResult = MutableLiveData<ApiResult<Any>>()

    /**
     * The raw response is also kept in followListData before the base class applies it.
     */
    override suspend fun fetchPage(): ApiListResult<MessageFansBean> {
        val rsp = ApiClient.instance.apiService.getFollow(page, userId)
        followListData.value = rsp
        return rsp
    }
    override fun applyResult(result: ApiListResult<MessageFansBean>, currentList: MutableList<MessageFansBean>) {
        super.applyResult(result, currentList)
        totalCount = items.value!!.size
        // After each load this applies editMode = false, turning edit mode off and clearing all
        // selections.
        setEditMode(true, false)
    }

    /**
     * force true sets editMode as given. force false flips the current value, treating null as
     * false so the first toggle turns edit mode on. Leaving edit mode always clears all checks.
     */
    fun setEditMode(force: Boolean, editMode: Boolean): Unit {
        val newMode =
            if (force) editMode else !(editModeData.value ?: false)
        editModeData.value = newMode
        if (!newMode) {
            uncheckAll()
        }
    }
    /**
     * index is the adapter position and must lie inside items.
     */
    fun toggleItemChecked(index: Int) {
        items.value!![index].isChecked = !items.value!![index].isChecked
        updateSelectedCount()
    }
    /**
     * The response message is shown as a toast, then the list reloads. onError does nothing with
     * failures.
     */
    fun addFollow(user_id: Int) {
        launch(
            block = {
                addFollowResult.value = ApiClient.instance.apiService.addFollow(
                    AppState.instance.token,
                    user_id,
                )
                toastStr.value = addFollowResult.value?.msg
                //回调刷新数据
                refresh()
            },
            onError = {}
        )
    }
    fun delFollow(user_id: Int) {
        launch(
            block = {
                delFollowResult.value = ApiClient.instance.apiService.delFollow(
                    AppState.instance.token,
                    user_id,
                )
                toastStr.value = delFollowResult.value?.msg
                //回调刷新数据
                refresh()
            },
            onError = {}
        )
    }
    fun uncheckAll() {
        items.value!!.forEach { it.isChecked = false }
        updateSelectedCount()
    }
    fun checkAll() {
        items.value!!.forEach { it.isChecked = true }
        updateSelectedCount()
    }
    fun countChecked(): Int {
        var cnt: Int = 0
        items.value!!.forEach {if (it.isChecked) cnt++ }
        return cnt
    }
    /**
     * With 4 of 4 checked this clears all, and with 2 of 4 it checks all.
     */
    fun toggleSelectAll() {
        if (countChecked() >= totalCount) {
            uncheckAll()
        } else {
            checkAll()
        }
    }
    fun updateSelectedCount() {
        selectedCountData.value = countChecked()
    }
    fun deleteChecked() {
        // With nothing checked it only shows a toast and sends no request.
        if (countChecked() <= 0) {
            toastStr.value = "请先选择要删除的视频"
            return
        }
        // Checked ids 7 and 12 give "7,12". The first id gets no leading comma.
        var deleteList = ""//存放删除数据的id
        items.value!!.forEach {
            if (it.isChecked)
                deleteList = if (deleteList.isEmpty()) {
                    "${deleteList}${it.user_id}"
                } else {
                    "${deleteList},${it.user_id}"
                }
        }
        // Sends one delFollow per id in order and ignores each result, then refreshes. onError
        // still clears submitting if a call fails.
        launch(block = {
            submitting.value = true
            deleteList.split(",").forEach { ApiClient.instance.apiService.delFollow(AppState.instance.token, it.toInt()) }
            //重新获取数据并更新视图
            refresh()
            submitting.value = false
        },
            onError = {
                submitting.value = false
            }
        )
    }
}
