/*
 * Fetches home-screen data from a remote API and publishes each result into LiveData that the UI
 * observes. Every load method sends its request through BaseViewModel's launch with a block and an
 * onError handler, then writes the result into one field. The paired getters return those same
 * MutableLiveData objects. Most error handlers are empty, so a failed request leaves the previous
 * value in place. The app-config load also saves its result to SharedPrefs and AppState before
 * raising a ready flag.
 */
package cn.melnoto.main.page.main

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.welvovel.base.AppState
import com.welvovel.base.BaseApp
import com.welvovel.base.api.ApiClient
import com.welvovel.base.bean.ApiResult
import com.welvovel.base.bean.AppUpdateBean
import com.welvovel.base.bean.BannerBean
import com.welvovel.base.bean.CheckAwardBean
import com.welvovel.base.bean.HomeDataBean
import com.welvovel.base.bean.HomeDataNewBean
import com.welvovel.base.bean.HomePageDataBean
import com.welvovel.base.bean.InviteBean
import com.welvovel.base.bean.LivesBean
import com.welvovel.base.bean.LoginDataBean
import com.welvovel.base.bean.NoticeBean
import com.welvovel.base.bean.NovelMianBean
import com.welvovel.base.bean.SignBean
import com.welvovel.base.bean.SignInfoBean
import com.welvovel.base.bean.SpecialListBean
import com.welvovel.base.bean.VideoAllBean
import com.welvovel.base.bean.VideoHisBean
import com.welvovel.base.bean.VodTypeBean
import com.welvovel.base.ui.BaseViewModel
import com.welvovel.base.util.DeviceInfo
import com.welvovel.base.util.SharedPrefs

class MainViewModel : BaseViewModel() {

    private val banners = MutableLiveData<List<BannerBean>>(ArrayList())
    private val vodTypes = MutableLiveData<List<VodTypeBean>>(ArrayList())
    private val homePageData = MutableLiveData<HomePageDataBean>()
    private val shareInfo = MutableLiveData<String>()
    private val message = MutableLiveData<String>()
    private val homeDataCache: HashMap<String, HomeDataBean> = HashMap<String, HomeDataBean>()

    private val inviteInfo = MutableLiveData<InviteBean>()
    private val appUpdate = MutableLiveData<AppUpdateBean>()
    private val versionCode = MutableLiveData<Int>()
    private val history = MutableLiveData<VideoHisBean.HisBean>()
    private val vodTypeList = ArrayList<VodTypeBean>()
    private val pending = MutableLiveData<Any>()
    private val novelMain = MutableLiveData<NovelMianBean>()
    private val novelRecommend = MutableLiveData<NovelMianBean>()
    private val homeDataNew = MutableLiveData<HomeDataNewBean>()
    private val notice = MutableLiveData<NoticeBean>()
    private val homeDataNewAlt = MutableLiveData<HomeDataNewBean>()
    /**
     * Public and written only by loadRankingVodTypes; it starts as an empty list, so observers get
     * an empty list before the first response arrives.
     */
    val rankingVodTypes = MutableLiveData<List<VodTypeBean>>(ArrayList())
    private val lives = MutableLiveData<List<LivesBean>>(ArrayList())
    private val firstLoad = MutableLiveData<Boolean>(true)
    private val signInfo = MutableLiveData<SignInfoBean>()
    private val signResult = MutableLiveData<ApiResult<SignBean>>()
    private val checkAward = MutableLiveData<CheckAwardBean>()
    private val pageIndex = MutableLiveData<Int>(0)
    private val loginData = MutableLiveData<LoginDataBean>()
    /**
     * Starts false and is set true only at the end of a successful loadAppConfig; nothing here
     * sets it back to false.
     */
    val configLoaded = MutableLiveData<Boolean>(false)
    private val specialList = MutableLiveData<SpecialListBean>()
    /**
     * Each call to loadVodList replaces this value with the page it just fetched, so page 2
     * overwrites page 1; observers must collect the pages themselves if they need all of them.
     */
    val videoAll = MutableLiveData<VideoAllBean>()

    fun getVodTypes(): MutableLiveData<List<VodTypeBean>> = vodTypes

    fun loadNotice(context: Context) {
        // The description string is built before launch, so the block holds only that string and
        // not the Context.
        val deviceInfo = DeviceInfo.describe(context).toString()
        launch(
            block = {
                val result = ApiClient.instance.apiService.getNotice(deviceInfo)
                notice.value = result.apiData()
            },
            onError = {}
        )
    }

    fun loadShareInfo(unicode: String) {
        // The token is read when the block runs, not when this method is called.
        launch(
            block = {
                val result = ApiClient.instance.apiService
                    .getShareInfo(AppState.instance.getToken(), unicode)
                inviteInfo.value = result.apiData()
            },
            onError = {}
        )
    }

    /**
     * The versionCode parameter shadows the field of the same name, which is why the assignment
     * below needs the this@MainViewModel qualifier.
     */
    fun checkVersion(version: String, os: String, versionCode: Int) {
        launch(
            block = {
                val result = ApiClient.instance.apiService.getAppUpdate(version, os)
                appUpdate.value = result.apiData()
                this@MainViewModel.versionCode.value = versionCode
            },
            onError = {}
        )
    }

    fun loadVodList(state: String, vodClass: String, area: String, year: String, version: String, page: Int) {
        // The submitting flag is raised only for the first page. For example, page=1 sets it true
        // and then false, while page=3 never changes it. onError also clears it for page 1, so a
        // failed first load does not leave it set.
        launch(
            block = {
                if (page == 1) submitting.value = true
                val result = ApiClient.instance.apiService
                    .getVideoList(state, vodClass, area, year, version, page)
                videoAll.value = result.apiData()
                if (page == 1) submitting.value = false
            },
            onError = {
                if (page == 1) submitting.value = false
            }
        )
    }

    /**
     * The getters return the mutable objects themselves, so callers can write to them as well as
     * observe them.
     */
    fun getInviteInfo(): MutableLiveData<InviteBean> = inviteInfo

    fun getAppUpdate(): MutableLiveData<AppUpdateBean> = appUpdate

    fun getVersionCode(): MutableLiveData<Int> = versionCode

    fun loadHomeVodTypes() {
        // Unlike most calls here, this response is read directly through its list field without
        // apiData(). The full bean is saved as JSON under "vod_types" after the list is published.
        launch(
            block = {
                val bean = ApiClient.instance.apiService.getVodType()
                vodTypes.value = bean.list
                // Cache the fetched types for later offline use
                SharedPrefs.put(BaseApp.instance, "vod_types", Gson().toJson(bean))
            },
            onError = {}
        )
    }

    fun getHomeDataNew(): MutableLiveData<HomeDataNewBean> = homeDataNew

    /**
     * The "20" is passed to getCategory as a plain string; the whole response bean is published
     * without apiData() unwrapping.
     */
    fun loadDjList() {
        launch(
            block = {
                val bean = ApiClient.instance.apiService
                    .getCategory(AppState.instance.getToken(), "20")
                homeDataNew.value = bean
            },
            onError = {}
        )
    }

    fun getNotice(): MutableLiveData<NoticeBean> = notice


    fun loadRankingVodTypes() {
        launch(
            block = {
                val result = ApiClient.instance.apiService.getRankType()
                rankingVodTypes.value = result.apiData()
            },
            onError = {}
        )
    }

    // Runs an empty task; no sign-in data is requested here
    fun loadSignInfo() {
        launch(
            block = {},
            onError = {}
        )
    }

    fun getSignResult(): MutableLiveData<ApiResult<SignBean>> = signResult

    fun getLoginData(): MutableLiveData<LoginDataBean> = loginData

    fun loadUserProfile() {
        // loginData changes only when the request succeeds; on failure the earlier profile stays
        // in place.
        launch(
            block = {
                val result = ApiClient.instance.apiService.getUserPerson()
                loginData.value = result.apiData()
            },
            onError = {}
        )
    }


    fun loadAppConfig() {
        // The order matters. The config is saved to prefs first, then stored in AppState, then
        // marked loaded there, and only then is configLoaded set, so anything reacting to
        // configLoaded can already read the config from AppState.
        launch(
            block = {
                val config = ApiClient.instance.apiService.getAppConfig(BaseApp.uniqueId).apiData()
                SharedPrefs.put(BaseApp.instance, "AppConfig", Gson().toJson(config))
                AppState.instance.setAppConfig(config)
                AppState.instance.setAppConfigLoaded(true)
                configLoaded.value = true
            },
            onError = { toastStr.value = it.message + it.localizedMessage }
        )
    }

    /**
     * Runs the whole load again, including saving to prefs. configLoaded stays true during the
     * reload if it was already set.
     */
    fun reloadAppConfig() {
        loadAppConfig()
    }

}
