/*
 * Loads pages of UpListBean for a set user and holds the edit-mode and check state that
 * MessageUpFragment renders. The selection lives in the isChecked flag of each object in items.
 * Every check change edits those objects in place and then publishes the new count through
 * checkedCountLiveData. selectAllLiveData holds whether edit mode is on, and each applied page
 * turns it off and clears every check. itemCount is refreshed only in applyResult, and select-all
 * decisions are measured against it.
 */
package cn.melnoto.main.page.main.user.message

import androidx.lifecycle.MutableLiveData
import com.welvovel.base.api.ApiClient
import com.welvovel.base.bean.ApiListResult
import com.welvovel.base.bean.UpListBean
import com.welvovel.base.ui.BaseRefreshViewModel

class MessageUpViewModel : BaseRefreshViewModel<UpListBean>() {

    /**
     * Sent with each page request; it stays 0 until setUserId is called.
     */
    private var userId = 0
    private val listData = MutableLiveData<ApiListResult<UpListBean>>()
    private var itemCount = 0
    /**
     * Requests the current page for userId, and stores the raw result in listData before returning
     * it.
     */
    override suspend fun fetchPage(): ApiListResult<UpListBean> {
        val data = ApiClient.instance.getApiService().getMessageUpList(page, userId)
        listData.value = data
        return data
    }

    fun getItemCount(): Int = itemCount

    fun setUserId(id: Int) {
        userId = id
    }

    override fun applyResult(
        result: ApiListResult<UpListBean>,
        currentList: MutableList<UpListBean>
    ) {
        super.applyResult(result, currentList)
        // Read after super.applyResult, so it reflects items as that call left them.
        itemCount = items.value!!.size
        // Forces edit mode off, which in setSelectAll also clears every check and publishes a
        // count of 0.
        setSelectAll(true, false)
    }

    private val selectAllLiveData = MutableLiveData<Boolean>()

    /**
     * @param isSelectAll true 修改全选模式 false 切换全选/非全选模式
     * @param select true 全选 false 取消全选
     */
    fun setSelectAll(isSelectAll: Boolean, select: Boolean) {
        // For example, isSelectAll=false with a current value of true sets it to false. An unset
        // value counts as false, so the first toggle turns edit mode on.
        val isAll = selectAllLiveData.value ?: false
        selectAllLiveData.value = if (isSelectAll) select else !isAll
        // Leaving edit mode always drops the checks, so none carry into the next edit session.
        if (selectAllLiveData.value == false) {
            uncheckAll()
        }
    }

    fun getSelectAllLiveData(): MutableLiveData<Boolean> = selectAllLiveData

    /**
     * index is an adapter position and must lie within items, or the list access throws.
     */
    fun toggleCheck(index: Int) {
        items.value!!.let {
            val item = it[index]
            item.isChecked = !item.isChecked
            notifyCheckedCount()
        }
    }

    private val checkedCountLiveData = MutableLiveData<Int>()

    fun getCheckedCountLiveData(): MutableLiveData<Int> = checkedCountLiveData

    fun uncheckAll() {
        items.value!!.let {
            for (item in it) {
                item.isChecked = false
            }
        }
        notifyCheckedCount()
    }

    fun notifyCheckedCount() {
        checkedCountLiveData.value = getCheckedCount()
    }

    fun getCheckedCount(): Int {
        var count = 0
        items.value!!.let {
            for (item in it) {
                if (item.isChecked) {
                    count++
                }
            }
        }
        return count
    }

    fun toggleSelectAll() {
        // With 4 items, 4 checked leads to uncheckAll and 2 checked leads to selectAll.
        if (getCheckedCount() >= getItemCount()) {
            uncheckAll()
        } else {
            selectAll()
        }
    }

    fun selectAll() {
        items.value!!.forEach { it.isChecked = true }
        notifyCheckedCount()
    }

    fun deleteCheck() {
        // Stops with a toast when nothing is checked, so the delete request is never sent with an
        // empty ids string.
        if (getCheckedCount() <= 0) {
            toastStr.value = "请先选择要删除的视频"
            return
        }
        // Joins the checked ids with commas in list order; checked ids 5 and 9 give "5,9".
        var ids = ""
        items.value!!.let {
            for (item in it) {
                if (item.isChecked) {
                    if (ids.isNotEmpty()) {
                        ids += ","
                    }
                    ids += item.id
                }
            }
        }
        // submitting is set to true before the call and back to false after refresh. The second
        // block passed to launch only clears submitting and does not refresh.
        launch(
            {
                submitting.value = true
                ApiClient.instance.getApiService().delMsg(0, ids)
                refresh()
                submitting.value = false
            },
            {
                submitting.value = false
            }
        )
    }

}
