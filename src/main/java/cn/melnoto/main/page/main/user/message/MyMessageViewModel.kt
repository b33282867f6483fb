/*
 * Fetches the user's message data each time getData is called and exposes it through getMessage,
 * raising submitting for the request and lowering it on both success and error.
 */
package cn.melnoto.main.page.main.user.message

import androidx.lifecycle.MutableLiveData
import com.welvovel.base.api.ApiClient
import com.welvovel.base.bean.MessageBean
import com.welvovel.base.ui.BaseViewModel

class MyMessageViewModel : BaseViewModel() {

    private val message = MutableLiveData<MessageBean>()

    fun getMessage() = message

    fun getData() {
        launch(block = {
            submitting.value = true
            val result = ApiClient.instance.apiService.getMessageList()
            message.value = result.apiData()
            submitting.value = false
        }, onError = {
            submitting.value = false
        })
    }
}
