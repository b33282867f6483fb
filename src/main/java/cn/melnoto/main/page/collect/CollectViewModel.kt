/*
 * Keeps the list of collected videos with a per-item check state, and supports select-all and
 * batch delete. Pages come from `getUlogList` through `fetchPage`, filtered by the stored rank
 * type and type id. Each applied page resets the selection through `updateCheckedState`. Selection
 * changes go through the `isChecked` flags on `items`, and every path ends in
 * `updateCheckedCount`, so `checkedCount` follows the flags.
 */
package cn.melnoto.main.page.collect

import androidx.lifecycle.MutableLiveData
import com.welvovel.base.api.ApiClient
import com.welvovel.base.bean.ApiListResult
import com.welvovel.base.bean.CollectBean
import com.welvovel.base.bean.VodTypeBean
import com.welvovel.base.ui.BaseRefreshViewModel

class CollectViewModel : BaseRefreshViewModel<CollectBean>() {
    /**
     * Both filters are read by every `fetchPage` call and keep these defaults until
     * `setTypeFilter` replaces them.
     */
    private var rankType: Int = 3
    private var typeId: String = ""
    val checkedAll = MutableLiveData<Boolean>()
    val checkedCount = MutableLiveData<Int>()
    val vodTypes = MutableLiveData<List<VodTypeBean>>(mutableListOf())
    val vodTypeCache = ArrayList<VodTypeBean>()
    var totalCount = 0
        private set

    override suspend fun fetchPage(): ApiListResult<CollectBean> {
        return ApiClient.instance.apiService.getUlogList(page, rankType, typeId)
    }

    override fun applyResult(
        result: ApiListResult<CollectBean>,
        current: MutableList<CollectBean>
    ) {
        super.applyResult(result, current)
        // Every method below dereferences `items.value` with `!!`, so the base class must have set
        // it before any of them runs.
        totalCount = items.value!!.size
        // Sets `checkedAll` to false, which also unchecks every item, so a newly loaded page never
        // carries over an earlier selection.
        updateCheckedState(needCheck = true, shouldCheck = false)
    }

    fun toggleChecked(index: Int) {
        // `index` must be within `items`; the count is republished right after the flip.
        items.value!![index].isChecked = !items.value!![index].isChecked
        updateCheckedCount()
    }

    fun checkAll() {
        items.value!!.forEach { it.isChecked = true }
        updateCheckedCount()
    }

    fun countChecked(): Int {
        return items.value!!.count { it.isChecked }
    }

    fun toggleAll() {
        // Compares against the size recorded at the last load. With 5 items and 5 checked,
        // everything is unchecked; with 3 checked, everything is checked. An empty list gives 0 >=
        // 0 and takes the uncheck branch.
        if (countChecked() >= totalCount) {
            uncheckAll()
        } else {
            checkAll()
        }
    }

    fun uncheckAll() {
        items.value!!.forEach { it.isChecked = false }
        updateCheckedCount()
    }

    fun updateCheckedCount() {
        checkedCount.value = countChecked()
    }

    // With needCheck the state is set to shouldCheck, otherwise the current state is toggled
    fun updateCheckedState(needCheck: Boolean, shouldCheck: Boolean) {
        val currentCheckedState = checkedAll.value ?: false
        checkedAll.value = if (needCheck) shouldCheck else !currentCheckedState
        // A false result also clears every item flag. For example, toggling with `needCheck` false
        // from true gives false and runs `uncheckAll`.
        if (checkedAll.value == false) {
            uncheckAll()
        }
    }

    fun setTypeFilter(rankType: Int, typeId: String) {
        this.rankType = rankType
        this.typeId = typeId
        // The fields are assigned before `refresh` so the reload reads the new filter.
        refresh()
    }

    fun loadRankingVodTypes() {
        launch(block = {
            val result = ApiClient.instance.apiService.getRankType().apiData()
            vodTypes.value = result
        }, onError = {
        })
    }

    fun deleteChecked() {
        if (countChecked() <= 0) {
            toastStr.value = "请先选择要删除的视频"
            return
        }
        // The ids are collected before the coroutine starts, so they match the selection at tap
        // time; checked `ulog_id`s 12 and 40 give "12,40".
        val ids = items.value!!
            .filter { it.isChecked }
            .joinToString(separator = ",") { it.ulog_id.toString() }
        // `submitting` brackets the request on both paths, and `refresh` reloads the list once the
        // delete returns.
        launch(block = {
            submitting.value = true
            ApiClient.instance.apiService.delUlog(ids)
            refresh()
            submitting.value = false
        }, onError = {
            submitting.value = false
        })
    }
}
