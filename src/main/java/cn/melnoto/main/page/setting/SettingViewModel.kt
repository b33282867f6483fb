package cn.melnoto.main.page.setting

import androidx.lifecycle.MutableLiveData
import com.welvovel.base.api.ApiClient
import com.welvovel.base.bean.AppUpdateBean
import com.welvovel.base.bean.AvatarListBean
import com.welvovel.base.bean.SmsBean
import com.welvovel.base.ui.BaseViewModel

class SettingViewModel : BaseViewModel() {
    val avatarList = MutableLiveData<AvatarListBean>()
    val smsData = MutableLiveData<SmsBean>()
    val smsVerify = MutableLiveData<SmsBean>()
    val appUpdate = MutableLiveData<AppUpdateBean>()

    /**
     * Requests the given page of avatars at a fixed page size of 24; a failure posts null, so the
     * page that asked can end its load and ask for that page again.
     */
    fun getAvatarList(page: Int) {
        launch(
            { avatarList.value = ApiClient.instance.apiService.getAvatarList(page, 24) },
            { avatarList.value = null }
        )
    }

    // channelId is not used by the request
    fun getVersion(version: String, os: String, channelId: Int) {
        launch(
            {
                // Only version and os reach the request; apiData() unwraps the response before it
                // is posted.
                appUpdate.value = ApiClient.instance.apiService.getAppUpdate(version,os).apiData()
            },
            {}
        )
    }
}
