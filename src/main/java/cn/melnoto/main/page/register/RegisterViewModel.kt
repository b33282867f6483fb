package cn.melnoto.main.page.register

import androidx.lifecycle.MutableLiveData
import com.welvovel.base.api.ApiClient
import com.welvovel.base.bean.LoginDataBean
import com.welvovel.base.bean.SmsBean
import com.welvovel.base.ui.BaseViewModel
import com.welvovel.base.util.ToastUtils

class RegisterViewModel : BaseViewModel() {
    private val smsSendResult = MutableLiveData<SmsBean>()
    val loginResult = MutableLiveData<LoginDataBean>()
    private val smsVerifyResult = MutableLiveData<SmsBean>()

    /**
     * The result goes to loginResult, so a successful registration is treated the same as a login
     * by observers. A failure without a message is shown by its exception's name.
     */
    fun register(userPhone: String, userPwd: String, code: String) {
        launch(
            block = {
                loginResult.value = ApiClient.instance.apiService.getRegister(userPhone, userPwd, code).apiData()
            },
            onError = {
                ToastUtils.instance.showToast(it.message ?: it.toString())
            },
        )
    }
}
