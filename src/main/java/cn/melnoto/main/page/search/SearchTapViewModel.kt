/*
 * Fetches the ranking list for one category type and publishes it through rankingList.
 */
package cn.melnoto.main.page.search

import androidx.lifecycle.MutableLiveData
import com.welvovel.base.api.ApiClient
import com.welvovel.base.bean.RankingBean
import com.welvovel.base.ui.BaseViewModel

class SearchTapViewModel : BaseViewModel() {
    val rankingList = MutableLiveData<List<RankingBean>>(arrayListOf())

    /**
     * Failures are dropped, so rankingList keeps its previous value, which starts as an empty
     * list.
     */
    fun getData(type: Int) {
        launch(
            block = {
                rankingList.value = ApiClient.instance.apiService.getHotSearch2(type).apiData()
            },
            onError = {
            },
        )
    }
}
