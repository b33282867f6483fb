/*
 * Sends one delMsg request for the given message id, with submitting true during the call and
 * false after success or failure.
 */
package cn.melnoto.main.page.main.user.message

import com.welvovel.base.api.ApiClient
import com.welvovel.base.ui.BaseViewModel

class MessageDetailsViewModel : BaseViewModel() {

    fun initShow(msgId : Int){
        launch({
            submitting.value = true
            val api = ApiClient.instance.apiService
            api.delMsg(1,msgId.toString())


            submitting.value = false
        }, {
            submitting.value = false
        })
    }
}
