package cn.melnoto.main.page.videos.dj

import androidx.lifecycle.MutableLiveData
import com.welvovel.base.api.ApiClient
import com.welvovel.base.bean.VodBean
import com.welvovel.base.ui.BaseViewModel

class DJVideoVM : BaseViewModel() {
    val vodDetail = MutableLiveData<VodBean>()
    val vodStatus = MutableLiveData<VodBean>()
    fun getDjVideoDetail(mVoid: String) {
        launch({
            val result = ApiClient.apiService().getVideoDetail(mVoid)
            // Only code 1 publishes data; any other code leaves vodDetail unchanged.
            if (result.code == 1)
                vodDetail.value = result.data
        },{})
    }

    fun changeStatus(vodID: String, uid: Int) {
        launch({
            val result = ApiClient.apiService().changeStatus(vodID,uid)
            // The changeStatus result is posted to vodDetail, not vodStatus.
            if (result.code == 1)
                vodDetail.value = result.data
        },{})
    }
}
