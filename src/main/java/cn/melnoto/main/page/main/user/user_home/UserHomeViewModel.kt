/*
 * Loads a user's profile into observable state and lets the caller follow or unfollow that user,
 * reloading the profile after each change. Callers set userId before calling loadUserProfile,
 * addFollow or delFollow. Each method passes a request block and an error block to BaseViewModel's
 * launch. The follow actions raise the shared submitting flag around the request and post the
 * server's message to toastStr.
 */
package cn.melnoto.main.page.main.user.user_home

import androidx.lifecycle.MutableLiveData
import com.welvovel.base.AppState
import com.welvovel.base.api.ApiClient
import com.welvovel.base.bean.ApiResult
import com.welvovel.base.bean.LoginDataBean
import com.welvovel.base.ui.BaseViewModel
import java.util.Objects

class UserHomeViewModel : BaseViewModel() {
    val userProfile = MutableLiveData<LoginDataBean> ()
    /**
     * Target user for every request here. It is 0 until a caller sets it, and that value is sent
     * as it is.
     */
    var userId : Int = 0

    fun loadUserProfile() {
        launch(
            {
                // The logged-in user's own profile is requested with the default arguments
                userProfile.value = if (AppState.instance.isLoggedIn() && userId == AppState.instance.getLoginData()!!.user_id){
                    ApiClient.instance.apiService.getUserPerson().apiData()
                }else{
                    ApiClient.instance.apiService.getUserPerson(userId).apiData()
                }
            },
            GetUserProfileErrorHandler::onError
        )
    }

    /**
     * The handler body is empty, so a failed load leaves userProfile at its previous value.
     */
    private object GetUserProfileErrorHandler{
        fun onError(it: Exception){
        }
    }

    fun addFollow(){
        launch(
            {
                submitting.value = true
                val result : ApiResult<Any> = ApiClient.instance.apiService.addFollow(AppState.instance.getToken(),userId)
                toastStr.value = result.msg
                // Reloads the profile so observers see what the server returns after the follow
                // change.
                loadUserProfile()
                submitting.value = false
            },
            {
                // On failure, the flag is cleared so the UI does not stay in the submitting state,
                // and no toast is posted.
                submitting.value = false
            }
        )
    }

    fun delFollow(){
        launch(
            {
                submitting.value = true
                val result : ApiResult<Any> = ApiClient.instance.apiService.delFollow(AppState.instance.getToken(),userId)
                toastStr.value = result.msg
                loadUserProfile()
                submitting.value = false
            },
            {
                submitting.value = false
            }
        )
    }

}
