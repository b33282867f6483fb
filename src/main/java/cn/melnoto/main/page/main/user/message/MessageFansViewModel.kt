/*
 * Holds the fan list for one user id, together with the edit-mode selection state for the fans
 * screen. The base refresh logic calls fetchPage with the current page and then applyResult.
 * applyResult records the list size and always forces edit mode off, which clears every check.
 * Selection lives only in each item's isChecked flag, and every change recomputes selectedCount
 * for the fragment to observe. Follow, unfollow and delete each call the API inside launch and
 * then refresh, which resets edit mode again.
 */
package cn.melnoto.main.page.main.user.message

import androidx.lifecycle.MutableLiveData
import com.welvovel.base.AppState
import com.welvovel.base.api.ApiClient
import com.welvovel.base.bean.ApiListResult
import com.welvovel.base.bean.ApiResult
import com.welvovel.base.bean.MessageFansBean
import com.welvovel.base.ui.BaseRefreshViewModel

class MessageFansViewModel : BaseRefreshViewModel<MessageFansBean>() {

    /**
     * The fragment overwrites this from its arguments before the first fetch. Until then it is the
     * logged-in id, or 0 without a login.
     */
    var userId: Int = 0
    val editMode = MutableLiveData<Boolean>()
    val selectedCount = MutableLiveData<Int>()
    val addFollowResult = MutableLiveData<ApiResult<Any>>()
    val delFollowResult = MutableLiveData<ApiResult<Any>>()

    init {
        userId = AppState.instance.getLoginData()?.user_id ?: 0
    }

    private val listResult = MutableLiveData<ApiListResult<MessageFansBean>>()

    override suspend fun fetchPage(): ApiListResult<MessageFansBean> {
        // The page number comes from the base class. The result is kept in listResult and also
        // returned.
        listResult.value = ApiClient.instance.apiService.getFans(page, userId)
        return listResult.value!!
    }

    /**
     * This is the size of the loaded list after the last applyResult. toggleSelectAll and the
     * fragment's label use it as the "all selected" threshold.
     */
    private var itemCount = 0
    fun getItemCount() = itemCount
    override fun applyResult(result: ApiListResult<MessageFansBean>, currentList: MutableList<MessageFansBean>) {
        super.applyResult(result, currentList)
        itemCount = items.value!!.size
        // With force true, enabled=false turns edit mode off and clears every check.
        setEditMode(true, false)
    }

    // When force is set, [enabled] is used; otherwise the current state is toggled.
    fun setEditMode(force: Boolean, enabled: Boolean) {
        // With force false, a current value of true becomes false. A null value counts as false,
        // so the first toggle turns edit mode on.
        editMode.value = if (force) enabled else !(editMode.value ?: false)
        if (editMode.value == false) {
            clearSelection()
        }
    }

    fun toggleItemChecked(pos: Int) {
        // pos is the adapter position passed by the fragment, which indexes the same list.
        items.value!![pos].isChecked = !items.value!![pos].isChecked
        refreshSelectedCount()
    }

    fun addFollow(fanUserId: Int) {
        // Failures are ignored by the empty error block. On success the server's msg is shown and
        // the list is reloaded.
        launch({
            addFollowResult.value = ApiClient.instance.apiService.addFollow(AppState.instance.token, fanUserId)
            toastStr.value = addFollowResult.value?.msg
            refresh()
        }, { })
    }
    fun delFollow(fanUserId: Int) {
        launch({
            delFollowResult.value = ApiClient.instance.apiService.delFollow(AppState.instance.token, fanUserId)
            toastStr.value = delFollowResult.value?.msg
            refresh()
        }, { })

    }

    fun clearSelection() {
        items.value!!.forEach { it.isChecked = false }
        refreshSelectedCount()
    }

    fun refreshSelectedCount() {
        selectedCount.value = countChecked()
    }

    fun countChecked(): Int {
        var count = 0
        items.value!!.forEach { item -> if (item.isChecked) count++ }
        return count
    }

    fun toggleSelectAll() {
        // If 2 of 5 rows are checked, all 5 get checked. If 5 of 5 are checked, every check is
        // cleared.
        if (countChecked() >= itemCount) {
            clearSelection()
        } else {
            selectAll()
        }
    }

    fun selectAll() {
        items.value!!.forEach { it.isChecked = true }
        refreshSelectedCount()
    }


    fun deleteChecked() {
        val count = countChecked()
        // With nothing checked, a toast is shown and no request is sent.
        if (count <= 0) {
            toastStr.value = "请先选择要删除的视频"
            return
        }
        var ids = ""
        // The ids are joined in list order with commas, so checked ids 7, 9 and 12 give "7,9,12".
        items.value!!.forEach { if (it.isChecked) ids += if (ids.isEmpty()) it.id else ",${it.id}" }
        launch({
            // submitting is set back to false on both the success and the error path.
            submitting.value = true
            ApiClient.instance.apiService.delUlog(ids)
            refresh()
            submitting.value = false
        }, {
            submitting.value = false
        })
    }
}
