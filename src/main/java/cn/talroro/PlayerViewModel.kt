package cn.talroro

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import cn.talroro.parser.DataSourceURLParser
import cn.talroro.parser.DownloadListener
import com.blankj.utilcode.util.SPUtils
import com.welvovel.base.AppState
import com.welvovel.base.BaseApp
import com.welvovel.base.api.ApiClient
import com.welvovel.base.bean.ApiListResult
import com.welvovel.base.bean.CommentBean
import com.welvovel.base.bean.DanmuBean
import com.welvovel.base.bean.VideoHisBean
import com.welvovel.base.bean.VodBean
import com.welvovel.base.ui.BaseRefreshViewModel
import com.welvovel.base.util.SharedPrefs
import com.yanbo.lib_screen.entity.ClingDevice
import com.yanbo.lib_screen.manager.DeviceManager

/**
 * The details screen's state, shared by VideoDetailsActivity and all its panels: the video
 * (vod/detail2), its play sources and episodes, the play URL of the current episode, the comments
 * of the video (the refresh list) with likes and replies, danmaku, the skip settings, downloads
 * and casting.
 */
class PlayerViewModel : BaseRefreshViewModel<CommentBean>() {
    companion object {
        const val KEY_SKIP_INTRO = "KEY_SKIP_INTRO"
        const val KEY_SKIP_OUTRO = "KEY_SKIP_OUTRO"
        const val KEY_DANMAKU = "KEY_IS_OPEN_DANMAKU"
    }

    private val api get() = ApiClient.instance.apiService

    /** The id of the video on screen. */
    var vodId = ""

    val vodLive = MutableLiveData<VodBean>()

    /** The index of the current play source in playFromList. */
    val sourceIndexLive = MutableLiveData<Int>()

    val playFromList: List<VodBean.PlayFromBean>
        get() = vodLive.value?.vod_play_list ?: emptyList()

    val currentPlayFrom: VodBean.PlayFromBean?
        get() = playFromList.getOrNull(sourceIndexLive.value ?: 0)

    /** The episodes of the current source. */
    val urls: List<VodBean.UrlBean>
        get() = currentPlayFrom?.urls ?: emptyList()

    /** The index of the current episode. */
    var urlIndex = 0
        /**
         * Only playUrl changes it, and only after checking it against the current episodes.
         */
        private set

    /** Emits when the episode or the source changes (urlIndex and urls are then current). */
    val loadingUrlLive = MutableLiveData<Boolean>()

    /** The playable URL of the current episode, once resolved. */
    val playUrlLive = MutableLiveData<String>()

    /** The player's position in milliseconds, kept up to date by the host (danmaku time). */
    var position = 0L

    private var parser: DataSourceURLParser? = null

    /** Panels of the screen: true shows one, false closes it. */
    val episodePanelLive = MutableLiveData<Boolean>()
    val summaryPanelLive = MutableLiveData<Boolean>()
    val downloadPanelLive = MutableLiveData<Boolean>()
    val castPanelLive = MutableLiveData<Boolean>()

    /** Danmaku on or off; the input bar (sendEnabledLive) shows while it is on. */
    val danmakuLive = MutableLiveData<Boolean>()
    val sendEnabledLive: LiveData<Boolean> = Transformations.map(danmakuLive) { it == true }

    /** The danmu of the current episode (danmu/list), and the text of a danmu just sent. */
    val danmuLive = MutableLiveData<List<DanmuBean>>()
    val sentDanmuLive = MutableLiveData<String>()

    /** Seconds to skip at the start (skipIntroLive) and at the end (skipOutroLive) of an episode. */
    val skipIntroLive = MutableLiveData<Int>(SharedPrefs.get(BaseApp.instance, KEY_SKIP_INTRO, 0))
    val skipOutroLive = MutableLiveData<Int>(SharedPrefs.get(BaseApp.instance, KEY_SKIP_OUTRO, 0))

    /** The comment id whose replies are opened in the reply thread. */
    var pid: String? = null

    private val commentSentLive = MutableLiveData<Boolean>()
    private val childCommentsLive = MutableLiveData<List<CommentBean>>()

    val devicesLive = MutableLiveData<List<ClingDevice>>()

    /** The device cast to; null while not casting. */
    val castDeviceLive = MutableLiveData<ClingDevice?>()

    /** True while the video is cast to a device picked from the device list. */
    var casting = false

    /** Where the first play resumes, in milliseconds (from the watch history); taken once. */
    private var resumeMs = 0L

    /** Loads the video (vod/detail2); the first load starts the source and episode last watched
     *  (AppState's video history), else the first episode of the first source. */
    fun loadData() {
        launch({
            val vod = api.getVideoDetail(vodId).apiData()
            vodLive.value = vod
            // Only the first load picks a source. A later reload updates vodLive but keeps the
            // source and episode now playing.
            if (sourceIndexLive.value == null) {
                val his = history().getItem(vod.vod_id)
                // A stored source index that the video no longer has falls back to 0.
                val source = his?.sourceIndex?.takeIf { it in vod.vod_play_list.indices } ?: 0
                sourceIndexLive.value = source
                // urls now reads the source set just above, so the stored episode is checked
                // against that source.
                val episode = his?.numIndex?.takeIf { it in urls.indices } ?: 0
                // Resumes only when the stored episode is the one played. view_second is in
                // seconds, e.g. 12.5 becomes 12500 ms.
                if (his != null && episode == his.numIndex) resumeMs = (his.view_second * 1000).toLong()
                playUrl(episode, false)
            }
        })
    }

    private fun history(): VideoHisBean {
        if (AppState.instance.videoHistory == null) AppState.instance.loadVideoHistory()
        return AppState.instance.videoHistory
    }

    /** The position to resume the episode now prepared at, once; 0 when it starts from the beginning. */
    fun takeResumeMs(): Long = resumeMs.also { resumeMs = 0 }

    /** Keeps the video with its source, episode and position in AppState's video history. */
    fun saveHistory(positionMs: Long, durationMs: Long) {
        val vod = vodLive.value ?: return
        // The fraction watched, e.g. 30000 of 120000 ms gives 0.25. It is 0 when the duration is
        // unknown.
        val proportion = if (durationMs > 0) positionMs.toFloat() / durationMs else 0f
        history().addData(VideoHisBean.HisBean(vod.vod_id, vod.type_id, vod.vod_name, vod.vod_pic, sourceIndexLive.value ?: 0,
            urlIndex, positionMs / 1000f, proportion))
        AppState.instance.saveVideoHistory()
    }

    /** Plays episode index of the current source; fromUser is true when the user picked it. */
    fun playUrl(index: Int, fromUser: Boolean) {
        val from = currentPlayFrom ?: return
        val episodes = from.urls
        // For an empty list or an index out of range nothing changes, and urlIndex keeps its old
        // value.
        if (episodes.isNullOrEmpty() || index !in episodes.indices) return
        urlIndex = index
        loadingUrlLive.value = true
        if (fromUser) toastStr.value = "即将播放：" + episodes[index].name
        // Clears the previous episode's danmu before the new list arrives.
        danmuLive.value = emptyList()
        // The server counts episodes from 1, so index 0 is sent as "1".
        launch({ danmuLive.value = api.getDMList(vodId, (index + 1).toString()).apiData() })
        // The previous parser is released before a new one replaces it.
        parser?.release()
        parser = DataSourceURLParser(from, sourceIndexLive.value ?: 0, 0, vodLive.value?.jie_xi).also {
            it.listener = object : DownloadListener {
                override fun onParseFinished() {
                    toastStr.value = "当前播放源暂无可播放地址，请切换播放源"
                }

                override fun onUrlReady(url: String, index: Int) {
                    // URLs for any other episode than the current one are dropped, so a late
                    // result can't replace what is playing.
                    if (index == urlIndex) playUrlLive.value = url
                }
            }
            it.startParser(index)
        }
    }

    /** Plays the episode after the current one, if there is one. */
    fun playNext(): Boolean {
        // Returns false at the last episode.
        if (urlIndex + 1 >= urls.size) return false
        playUrl(urlIndex + 1, false)
        return true
    }

    /** Switches to play source index and plays the current episode there. */
    fun setPlayIndex(index: Int) {
        // Picking the current source, or one out of range, reloads nothing.
        if (index !in playFromList.indices || index == sourceIndexLive.value) return
        // Set before playUrl, so currentPlayFrom and urls refer to the new source.
        sourceIndexLive.value = index
        loadingUrlLive.value = true
        // Keeps the episode number where the new source has it, else takes its last one: urlIndex
        // 7 on a source of 5 plays index 4. An empty source clamps to 0, and playUrl then does
        // nothing.
        playUrl(urlIndex.coerceAtMost(urls.size - 1).coerceAtLeast(0), false)
    }

    /** Every parse prefix of the source failed: moves on to the next source. */
    fun switchSource() {
        // With one source or none there is nothing to switch to.
        if (playFromList.size <= 1) {
            toastStr.value = "当前视频暂无可用播放源"
            return
        }
        toastStr.value = "播放源解析失败，已切换播放源"
        // Wraps around, e.g. from index 3 of 4 sources back to 0.
        setPlayIndex(((sourceIndexLive.value ?: 0) + 1) % playFromList.size)
    }

    /** The episode panel: false closes it. */
    fun showEpisodePanel(show: Boolean) {
        episodePanelLive.value = show
    }

    /** The summary panel: false closes it. */
    fun showSummaryPanel(show: Boolean) {
        summaryPanelLive.value = show
    }

    /** The download panel: false closes it. */
    fun showDownloadPanel(show: Boolean) {
        downloadPanelLive.value = show
    }

    /** The cast panel: false closes it. */
    fun showCastPanel(show: Boolean) {
        castPanelLive.value = show
    }

    /** Turns danmaku on or off, and keeps the choice. */
    fun toggleDanmaku() {
        // Null counts as off, so the first toggle turns danmaku on.
        val on = danmakuLive.value != true
        danmakuLive.value = on
        SPUtils.getInstance().put(KEY_DANMAKU, on)
    }

    /** Sends text from the input bar as a danmaku at the player's position (danmu/add_danmu). */
    fun sendDanmu(content: String) {
        launch({
            // Sends the 1-based episode and whole seconds of position, e.g. 65432 ms as "65".
            api.addDanmu(AppState.instance.token, vodId, content, (urlIndex + 1).toString(), (position / 1000).toString()).apiData()
            toastStr.value = "弹幕发送成功"
            sentDanmuLive.value = content
        })
    }

    override suspend fun fetchPage(): ApiListResult<CommentBean> = api.getCommentList(vodId, page)

    fun getCommentsLive(): MutableLiveData<MutableList<CommentBean>> = items

    fun getCommentSentLive(): LiveData<Boolean> = commentSentLive

    fun getChildCommentsLive(): LiveData<List<CommentBean>> = childCommentsLive

    /** Posts a comment on the video, or with commentId a reply to that comment by userId. */
    fun sendComment(content: String, commentId: String? = null, userId: String? = null) {
        launch({
            // A top-level comment sends empty strings for the comment and user ids.
            api.sendComment(content, vodId, commentId ?: "", userId ?: "").apiData()
            toastStr.value = "评论成功"
            commentSentLive.value = true
        })
    }

    /** Likes (type 1) or unlikes (type 0) a comment. */
    fun commentUp(userId: String?, commentId: String?, type: Int) {
        launch({ api.commentUp(userId, vodId, commentId, type).apiData() })
    }

    /** Loads page of the replies to a comment into getChildCommentsLive. */
    fun getChildList(commentId: String?, page: Int) {
        launch({ childCommentsLive.value = api.getSonCommentList(commentId, page).apiData() })
    }

    /** Counts one download against the device's daily quota. */
    fun vodDownloadTimes() {
        launch({ api.vodDownloadTimes().apiData() })
    }

    /** Lists the cast devices found so far. */
    fun refreshDevices() {
        devicesLive.value = DeviceManager.getInstance().clingDeviceList
    }

    /** Casts the video to device and closes the cast panel. */
    fun selectDevice(device: ClingDevice) {
        castDeviceLive.value = device
        showCastPanel(false)
    }

    /** Ends casting. */
    fun stopCast() {
        // Clears the flag and the device together.
        casting = false
        castDeviceLive.value = null
    }

    override fun onCleared() {
        super.onCleared()
        // Releases the parser along with the ViewModel.
        parser?.release()
    }
}
