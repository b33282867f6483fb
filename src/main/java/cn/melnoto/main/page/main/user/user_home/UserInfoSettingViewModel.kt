/*
 * Loads the current user's profile, by calling getUserPerson with no id, into userProfile. It
 * sends edited fields back and publishes the server's reply in updateResult. editUserInfo reads
 * userProfile.value with !!, so a profile must have been loaded first. Both error handlers are
 * empty.
 */
package cn.melnoto.main.page.main.user.user_home

import androidx.lifecycle.MutableLiveData
import com.welvovel.base.api.ApiClient
import com.welvovel.base.bean.ApiResult
import com.welvovel.base.bean.LoginDataBean
import com.welvovel.base.ui.BaseViewModel
import java.util.Objects

class UserInfoSettingViewModel : BaseViewModel() {
    val userProfile = MutableLiveData<LoginDataBean> ()
    val updateResult = MutableLiveData<ApiResult<Any>> ()

    fun loadUserProfile() {
        launch(
            {
                userProfile.value = ApiClient.instance.apiService.getUserPerson().apiData()
            },
            GetUserProfileErrorHandler::onError
        )
    }

    private object GetUserProfileErrorHandler{
        fun onError(it: Exception){
        }
    }

    fun editUserInfo(){
        launch(
            {
                with(userProfile.value!!){
                    // A user_sex of "男" is sent as 1. Any other value, including null, is sent as
                    // 2.
                    updateResult.value = ApiClient.instance.apiService.editUserInFo(user_nick_name,user_portrait,if("男" == user_sex) 1 else 2 ,user_sign)
                }
            },
            EditUserInfoErrorHandler::onError
        )
    }

    private object EditUserInfoErrorHandler{
        fun onError(it: Exception){

        }
    }


}
