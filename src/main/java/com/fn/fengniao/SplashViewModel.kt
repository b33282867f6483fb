/*
 * Holds the network calls behind the splash screen and publishes their results as LiveData.
 * getAppConfig caches the parsed config, then posts it to initResult; on failure it shows a toast
 * and sets toMain so the activity still moves on. getShieldingInfo works the same way for the
 * limit-city string, which is exposed through getGetShieldingInfo.
 */
package com.fn.fengniao

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.welvovel.base.AppState
import com.welvovel.base.BaseApp
import com.welvovel.base.api.ApiClient
import com.welvovel.base.bean.AppConfigBean
import com.welvovel.base.ui.BaseViewModel
import com.welvovel.base.util.SharedPrefs

class SplashViewModel : BaseViewModel() {
    val initResult = MutableLiveData<AppConfigBean>()
    val toMain = MutableLiveData<Boolean>()
    private val shieldingInfo = MutableLiveData<String>()

    fun getAppConfig(data :String) {
        launch({
            // The config is saved as JSON under "AppConfig" and put in AppState before initResult
            // is set, so observers find AppState already holding it; assigning value requires the
            // main thread.
            val appConfig = ApiClient.instance.apiService.getAppConfig(data).apiData()
            SharedPrefs.put(BaseApp.instance, "AppConfig", Gson().toJson(appConfig))
            AppState.instance.appConfig = appConfig
            initResult.value = appConfig
            AppState.instance.appConfigLoaded = true
            AppState.instance.lastTime = appConfig.ad_delay_time.toLong()
        }, {
            toastStr.postValue("出错了。工程师抓紧修复中，请耐心等待")
            toMain.value = true
        })
    }

    fun getGetShieldingInfo(): MutableLiveData<String> {
        return shieldingInfo
    }

    fun getShieldingInfo() {
        launch({
            val info=  ApiClient.instance.apiService.getLimitCity().apiData()
            SharedPrefs.put(BaseApp.instance,"shieldingInfo",info)
            shieldingInfo.value = info
        }, {
            toastStr.postValue("网络错误,请联系管理员")
            toMain.value = true
        })
    }

}
