package cn.melnoto.main.page.ranking

import androidx.lifecycle.MutableLiveData
import com.welvovel.base.api.ApiClient
import com.welvovel.base.bean.ApiListResult
import com.welvovel.base.bean.VodTypeBean
import com.welvovel.base.ui.BaseViewModel

class RankingViewModel : BaseViewModel() {

    private var vodTypes = MutableLiveData<List<VodTypeBean>>(mutableListOf())

    /**
     * Returns the same mutable instance, so callers can also write to it.
     */
    val vodTypes2: MutableLiveData<List<VodTypeBean>> get() = vodTypes

    fun loadVodTypes() {
        // Failures are ignored by the empty handler, so the list keeps its previous value, which
        // starts as empty.
        launch({
            vodTypes.value = ApiClient.instance.apiService.getVodType().apiData()
        }, { _ -> })
    }

}
