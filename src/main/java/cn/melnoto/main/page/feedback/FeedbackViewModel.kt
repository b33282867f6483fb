/*
 * Runs the feedback list and submit requests through ApiClient with the token from AppState.
 * Results are posted to LiveData for the activity to observe.
 */
package cn.melnoto.main.page.feedback

import androidx.lifecycle.MutableLiveData
import com.welvovel.base.AppState
import com.welvovel.base.api.ApiClient
import com.welvovel.base.bean.FeedbackListBean
import com.welvovel.base.ui.BaseViewModel

class FeedbackViewModel : BaseViewModel() {
    val listLiveData=MutableLiveData<FeedbackListBean>()
    val submitResult=MutableLiveData<Boolean>()
    fun loadFeedbackList(pageIndex:Int){
        launch(block = {
            if (pageIndex==1){submitting.value=true}
            val res=ApiClient.instance.getApiService().getFeedbackList(AppState.instance.getToken(),pg = pageIndex)
            listLiveData.value=res
            if (pageIndex==1){submitting.value=false}
        },onError = {
            if (pageIndex==1){submitting.value=false}
        })
    }
    fun submitFeedback(typeId:Int,content:String,vodId:String,title:String,phone:String){
        launch(block = {
            submitting.value=true
            val res=ApiClient.instance.getApiService().sendNote(AppState.instance.getToken(), content, typeId, vodId, title, phone)
            submitResult.value= res.code==1
            toastStr.value = res.msg
            submitting.value=false
        },onError = {
            toastStr.value = "反馈失败"
            submitting.value=false
        })
    }
}
