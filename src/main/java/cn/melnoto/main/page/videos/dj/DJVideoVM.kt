/*
 * Fetches a video's detail by id, or its status by video id and uid, and posts the data only when
 * the response code is 1. Any other code, or a failed request, leaves the LiveData unchanged.
 */
package cn.melnoto.main.page.videos.dj

import androidx.lifecycle.MutableLiveData
import com.welvovel.base.api.ApiClient
import com.welvovel.base.bean.VodBean
import com.welvovel.base.ui.BaseViewModel

class DJVideoVM : BaseViewModel() {
    val vodDetail = MutableLiveData<VodBean>()
    val vodStatus = MutableLiveData<VodBean>()
    fun getDjVideoDetail(vodId: String) {
        launch({
            val result = ApiClient.instance.apiService.getVideoDetail(vodId)
            if (result.code == 1)
                vodDetail.value = result.data
        },{})
    }

    fun changeStatus(vodID: String, uid: Int) {
        launch({
            val result = ApiClient.instance.apiService.getShortAd(vodID,uid)
            if (result.code == 1)
                vodStatus.value = result.data
        },{})
    }
}
