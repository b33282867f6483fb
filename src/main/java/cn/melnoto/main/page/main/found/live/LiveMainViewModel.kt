/*
 * Requests the live tabs from the API inside launch and stores the result in tabBean, which
 * LiveMainActivity observes; the second block passed to launch is empty.
 */
package cn.melnoto.main.page.main.found.live

import androidx.lifecycle.MutableLiveData
import com.welvovel.base.api.ApiClient
import com.welvovel.base.bean.LiveTabBean
import com.welvovel.base.ui.BaseViewModel

class LiveMainViewModel :BaseViewModel(){
    var tabBean = MutableLiveData<List<LiveTabBean>>()
    fun getLiveTabs(){
        launch({
            tabBean.value=ApiClient.instance.apiService.getLiveTab().apiData()
        }, {
        })
    }
}
