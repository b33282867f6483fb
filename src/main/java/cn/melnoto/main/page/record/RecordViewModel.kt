/*
 * Holds the record screen's state: a history list read from the app-wide video history, an edit
 * mode, and check flags on each list item with a published count of checked items. getList loads
 * the list for a type and turns edit mode off, which clears every check. The toggle and select
 * methods change the items' isChecked flags in place and then republish checkedCount. saveHis and
 * deleteCheck change the shared history, persist it and reload through getList. The ranking types
 * come separately from the API.
 */
package cn.melnoto.main.page.record

import androidx.lifecycle.MutableLiveData
import com.welvovel.base.AppState
import com.welvovel.base.BaseApp
import com.welvovel.base.api.ApiClient
import com.welvovel.base.bean.VideoHisBean
import com.welvovel.base.bean.VlogListBean
import com.welvovel.base.bean.VodTypeBean
import com.welvovel.base.ui.BaseViewModel

class RecordViewModel : BaseViewModel() {
    /**
     * Starts as an empty list, so observers get a value before the request finishes.
     */
    val rankingVodTypes = MutableLiveData<List<VodTypeBean>>(ArrayList())
    val vodTypes = ArrayList<VodTypeBean>()
    val historyList = MutableLiveData<List<VideoHisBean.HisBean>>()
    val editMode = MutableLiveData<Boolean>()

    val checkedCount = MutableLiveData<Int>()

    var totalCount = 0
    val vlogList: MutableLiveData<List<VlogListBean>> = MutableLiveData()

    /**
     * typeId must parse as an Int. When the shared history is null, the list and totalCount keep
     * their earlier values.
     */
    fun getList(typeId: String) {
        launch({
            submitting.value = true
            if (AppState.instance.videoHistory != null) {
                historyList.value = AppState.instance.videoHistory?.getList(typeId.toInt())
                // totalCount is set only here and is the bound that toggleSelectAll compares
                // against.
                totalCount = historyList.value!!.size
            }
            switchEditMode(true, false)
            submitting.value = false
        }, {
            submitting.value = false
        })
    }

    // With switch set, editMode is applied as given; otherwise the current mode is toggled
    fun switchEditMode(switch: Boolean, editMode: Boolean) {
        val current = this.editMode.value ?: false
        val newValue = if (switch) editMode else !current
        this.editMode.value = newValue
        if (!newValue) {
            uncheckAll()
        }
    }

    /**
     * Flips the flag on the item itself, so observers of historyList see it only through
     * checkedCount.
     */
    fun toggleChecked(index: Int) {
        val his = historyList.value!![index]
        his.isChecked = !his.isChecked
        updateCheckedCount()
    }

    fun updateCheckedCount() {
        checkedCount.value = countChecked()
    }

    fun countChecked(): Int {
        return historyList.value!!.count { it.isChecked }
    }

    fun toggleSelectAll() {
        // With 3 items and 3 checked, this clears them all; with 2 checked, it checks all 3.
        if (countChecked() >= totalCount) {
            uncheckAll()
        } else {
            checkAll()
        }
    }

    fun checkAll() {
        historyList.value!!.forEach { it.isChecked = true }
        updateCheckedCount()
    }

    fun uncheckAll() {
        // This swallows the failure when historyList has no value yet, for example if the mode is
        // switched before any getList call.
        try {
            historyList.value!!.forEach { it.isChecked = (false) }
            updateCheckedCount()
        } catch (ignored: Exception) {

        }
    }

    fun getRankingVodTypeData() {
        launch({
            val apiService = ApiClient.instance.getApiService()
            rankingVodTypes.value = apiService.getRankType().apiData()
        }, {

        })
    }

    /**
     * Merges each vlogList entry into the shared history, marks it with save_his, persists it,
     * then reloads the list for typeId.
     */
    fun saveHis(typeId: String) {
        launch({
            submitting.value = true
            vlogList.value?.forEach {
                AppState.instance.videoHistory?.addData(it)
            }
            AppState.instance.videoHistory!!.save_his = true
            AppState.instance.saveVideoHistory()
            val apiService = ApiClient.instance.getApiService()
            apiService.delVlog(AppState.instance.token, BaseApp.uniCode, "-1")
            getList(typeId)
        }, {
            submitting.value = false
        })
    }

    fun deleteCheck(typeId: String) {
        // Shows a toast and returns before any change when no item is checked.
        if (countChecked() <= 0) {
            toastStr.setValue("请先选择要删除的视频")
            return
        }
        val selected = historyList.value!!
        launch({
            submitting.value = true
            AppState.instance.videoHistory?.removeAll(selected)
            AppState.instance.saveVideoHistory()
            getList(typeId)
        }, {
            submitting.value = false
        })
    }

    fun deleteAll() {
        launch({
            submitting.value = true
            val apiService = ApiClient.instance.getApiService()
            apiService.delVlog(AppState.instance.token, BaseApp.uniCode, "-1")
            submitting.value = false
        }, {
            submitting.value = false
        })
    }
}
