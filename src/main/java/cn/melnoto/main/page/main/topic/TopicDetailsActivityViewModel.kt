/*
 * Fetches one topic's detail by id through the shared API service inside BaseViewModel.launch and
 * publishes it in a LiveData that callers reach through getDetailLiveData; a failed request is
 * swallowed, so the LiveData keeps whatever value it held before.
 */
package cn.melnoto.main.page.main.topic

import androidx.lifecycle.MutableLiveData
import com.welvovel.base.api.ApiClient
import com.welvovel.base.bean.SpecialDetailBean
import com.welvovel.base.ui.BaseViewModel

class TopicDetailsActivityViewModel  : BaseViewModel() {
    private var detailLiveData = MutableLiveData<SpecialDetailBean>()
    fun getDetailLiveData(): MutableLiveData<SpecialDetailBean> {
        return detailLiveData
    }
    fun getSpecialDetailList(id: Int){
        launch({
            detailLiveData.value = ApiClient.instance.apiService.getSpecialDetailList(id)
        }, {
            // ignore this exception.
        })
    }
}
