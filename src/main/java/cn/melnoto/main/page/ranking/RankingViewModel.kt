/*
 * Loads the video type list from the API service and exposes it to observers as LiveData.
 */
package cn.melnoto.main.page.ranking

import androidx.lifecycle.MutableLiveData
import com.welvovel.base.api.ApiClient
import com.welvovel.base.bean.ApiListResult
import com.welvovel.base.bean.VodTypeBean
import com.welvovel.base.ui.BaseViewModel

class RankingViewModel : BaseViewModel() {

    /**
     * Starts as an empty list, so observers get a non-null value before any load finishes.
     */
    private var _vodTypes = MutableLiveData<List<VodTypeBean>>(mutableListOf())

    val vodTypes: MutableLiveData<List<VodTypeBean>> get() = _vodTypes

    fun loadVodTypes() {
        launch({
            // The fetched list replaces the whole current value.
            _vodTypes.value = ApiClient.instance.apiService.getVodType().apiData()
        }, { _ -> })
    }

}
