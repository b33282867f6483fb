/*
 * Loads one page of a filtered video list and posts it to vodList. Only a first-page request sets
 * the shared submitting flag before the call and clears it after, so later pages load without
 * touching it.
 */
package cn.melnoto.main.page.videos

import androidx.lifecycle.MutableLiveData
import com.welvovel.base.api.ApiClient
import com.welvovel.base.bean.SpecialDetailBean
import com.welvovel.base.bean.SpecialListBean
import com.welvovel.base.bean.VideoAllBean
import com.welvovel.base.ui.BaseViewModel

class VideoAllViewModel : BaseViewModel(){
    val vodList = MutableLiveData<VideoAllBean>()
    private val specialList = MutableLiveData<SpecialListBean>()
    private val specialDetail = MutableLiveData<SpecialDetailBean>()
    private val count = MutableLiveData<Int>()
    fun getVodList(state: String, classes: String, area: String,year : String,version:String, page: Int) {
        launch(
                {
                    if(page == 1){
                            submitting.value = true
                        }
                    vodList.value = ApiClient.instance.apiService.getVideoList(state,classes,area,year,version,page).apiData()
                    // For page 2 and above, submitting keeps whatever value it already had.
                    if(page == 1){
                            submitting.value = false
                        }
                },{
                    // Clears the flag on failure too; otherwise a failed first page would leave
                    // submitting true.
                    if(page == 1){
                        submitting.value = false
                    }
                }
        )
    }
}
