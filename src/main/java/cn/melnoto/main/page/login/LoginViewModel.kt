/*
 * Runs the login screen's network calls through BaseViewModel.launch, which takes a success block
 * and an error block. login posts the unwrapped apiData() result to loginLiveData. findPass posts
 * the raw findPassword response to smsCodeLiveData. Errors show a toast with the message, or
 * toString() when the message is null.
 */
package cn.melnoto.main.page.login

import androidx.lifecycle.MutableLiveData
import com.welvovel.base.api.ApiClient
import com.welvovel.base.bean.LoginDataBean
import com.welvovel.base.bean.SmsBean
import com.welvovel.base.ui.BaseViewModel
import com.welvovel.base.util.ToastUtils

/**
 * 登录 ViewModel。
 * <p>
 * 负责登录、修改密码等操作。
 */
class LoginViewModel : BaseViewModel() {
    /** 登录结果数据。 */
    val loginLiveData: MutableLiveData<LoginDataBean> = MutableLiveData()

    /**
     * LoginActivity observes this stream with the same handling as loginLiveData.
     */
    val findPassLiveData: MutableLiveData<LoginDataBean> = MutableLiveData()

    private val smsCodeData = MutableLiveData<SmsBean>()

    /** 修改密码结果数据。 */
    val smsCodeLiveData: MutableLiveData<SmsBean> = MutableLiveData()

    /**
     * 用户登录。
     *
     * @param userPhone 手机号
     * @param userPwd 密码
     * @param uniCode 设备唯一标识
     */
    fun login(userPhone: String, userPwd: String, uniCode: String) {
        launch({
            loginLiveData.value =
                ApiClient.instance.apiService.login(userPhone, userPwd, uniCode).apiData()
        }, {
            ToastUtils.instance.showToast(it.message ?: it.toString())
        })
    }

    /**
     * 修改密码。
     *
     * @param userPhone 手机号
     * @param userPwd 新密码
     * @param code 验证码
     */
    fun findPass(userPhone: String, userPwd: String, code: String) {
        launch({
            // Unlike login, the response is stored without calling apiData().
            smsCodeLiveData.value =
                ApiClient.instance.apiService.findPassword(userPhone, userPwd, code)
        }, {
            ToastUtils.instance.showToast(it.message ?: it.toString())
        })
    }

}
