/*
 * Drives the AvVideoView in DJVideoActivity. It picks a source from vodRes and an episode using
 * the indexes in the shared PlaybackState, then reacts to player state changes. loadEpisode
 * resolves the source and either plays the episode URL directly or first posts it to the server
 * for parsing; playUrl then resets and starts the player. The state listener resumes from a
 * position saved in MMKV once the player is prepared, rotates sources after errors, and on
 * completion advances to the next episode either directly or after a rewarded ad, falling back to
 * showAdOverlay. The episode and source dialogs feed back into the same loadEpisode path, and
 * subclasses supply onPlaybackReady.
 */
package cn.melnoto.main.page.videos.dj

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.talroro.controller.PlayerControls
import cn.talroro.normal.AvVideoView
import cn.melnoto.main.R
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.welvovel.base.AppState
import cn.melnoto.main.page.videos.dj.PlaybackState.instance as PlaybackState
import com.welvovel.base.ads.RewardVideoHelper
import com.welvovel.base.bean.NBYBean
import com.welvovel.base.bean.VodBean
import com.lxj.xpopup.XPopup
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import java.net.Proxy
import xyz.doikki.videoplayer.exo.ExoMediaPlayerFactory
import xyz.doikki.videoplayer.player.BaseVideoView

/**
 * 绑定 DJVideoActivity 中的 AvVideoView：播放状态监听、选集、切源、解析播放与广告遮罩。
 */
abstract class PlayerController(
    val host: DJVideoActivity,
    private val vodRes: java.util.ArrayList<VodBean.PlayFromBean>
) {
    /**
     * Built in init around the same AvVideoView; playUrl attaches it again as the video controller
     * for every new URL.
     */
    val playerControls: PlayerControls
    /**
     * loadEpisode sets this to the source it resolved, including the vodRes[0] fallback. It stays
     * null before the first load, so the select-episode click opens nothing until then.
     */
    var currentPlayFrom: VodBean.PlayFromBean? = null
        private set
    // Sources that failed in a row since one last prepared; at vodRes.size every source has failed.
    private var failedSources = 0
    init {
        // 播放状态监听
        host.findViewById<AvVideoView>(R.id.dQ).setOnStateChangeListener(object : BaseVideoView.OnStateChangeListener {
            override fun onPlayStateChanged(playState: Int) {
                when (playState) {
                    // With three sources, the first two errors in a row each move to another
                    // source. The third makes failedSources 3 and stops rotating. STATE_PREPARED
                    // resets the count.
                    BaseVideoView.STATE_ERROR -> {
                        // 视频播错
                        if (++failedSources < vodRes.size) playNextSource()
                    }
                    BaseVideoView.STATE_PLAYBACK_COMPLETED -> {
                        // The last episode has no next one to advance to.
                        if (currentPlayFrom?.urls?.getOrNull(PlaybackState.episodeIndex + 1) == null) return
                        // The next episode starts from its beginning, not from this title's saved position.
                        MMKV.defaultMMKV().remove("${host.vodBean?.vod_id}${host.vodBean?.vod_name}seekTo")
                        // The next episode's short_ad value decides the path. Only an explicit 0
                        // advances straight away; any other value takes the reward path.
                        val short_ad = currentPlayFrom?.urls?.getOrNull(PlaybackState.episodeIndex + 1)?.short_ad == 0
                        // True only when the next episode exists and its short_ad is exactly 0.
                        if (short_ad) {
                            PlaybackState.episodeIndex += 1
                            host.findViewById<AvVideoView>(R.id.dQ).release()
                            loadEpisode(true)
                        } else {
                            RewardVideoHelper.showRewardVideo(host, "YOUR_REWARD_PLACEMENT_ID") { isRewarded ->
                                if (isRewarded) {
                                    PlaybackState.episodeIndex += 1
                                    host.findViewById<ConstraintLayout>(R.id.q).visibility = View.GONE
                                    host.findViewById<AvVideoView>(R.id.dQ).release()
                                    loadEpisode(true)
                                    // After the reward, the episode now playing is marked short_ad
                                    // 0. A later completion of the episode before it then takes
                                    // the direct path.
                                    currentPlayFrom?.urls?.get(PlaybackState.episodeIndex)?.short_ad = 0
                                    // The subclass is notified only in this reward branch, not in
                                    // the direct advance above.
                                    onPlaybackReady()
                                } else {
                                    // Declining the reward leaves episodeIndex on the finished
                                    // episode and shows the overlay instead.
                                    showAdOverlay()
                                }
                            }
                        }
                        // The key joins vod_id, vod_name and "js" per title; a null vodBean gives
                        // the text "nullnulljs".
                        val key = "${host.vodBean?.vod_id}${host.vodBean?.vod_name}js"
                        MMKV.defaultMMKV().putInt(key, PlaybackState.episodeIndex)
                    }
                    BaseVideoView.STATE_PREPARED -> {
                        failedSources = 0
                        val key = "${host.vodBean?.vod_id}${host.vodBean?.vod_name}seekTo"
                        // This is 0 when nothing is stored, so a new title, or one whose key was
                        // removed on completion or selection, plays from the start.
                        val defaultPosition = MMKV.defaultMMKV().getLong(key, 0)
                        host.findViewById<AvVideoView>(R.id.dQ).seekTo(defaultPosition)
                        host.findViewById<AvVideoView>(R.id.dQ).start()
                    }
                }
            }
            override fun onPlayerStateChanged(playerState: Int) {
            }
        })
        // A missing imgUrl extra becomes an empty string before it reaches setup.
        val imgUrl = host.intent.getStringExtra("imgUrl") ?: ""
        playerControls = PlayerControls(host.findViewById<AvVideoView>(R.id.dQ), host)
        playerControls.setup(host, imgUrl)
        playerControls.addControlComponent(xyz.doikki.videocontroller.component.GestureView(host))
        host.findViewById<ConstraintLayout>(R.id.s).visibility = View.GONE
        // 选集
        playerControls.selectEpisodeByView?.setOnClickListener {
            currentPlayFrom?.let { res ->
                XPopup.Builder(host)
                    .isDestroyOnDismiss(true)
                    .asCustom(object : DJVideoSelectEpisodeDialog(host, res) {
                        // Reloads with whatever PlaybackState.episodeIndex holds when this runs,
                        // stores that index under the title's js key and removes its seekTo key.
                        // An isNext selection also notifies the subclass.
                        override fun onEpisodeSelected(item: VodBean.UrlBean, isNext: Boolean) {
                            host.findViewById<ConstraintLayout>(R.id.q).visibility = View.GONE
                            host.findViewById<AvVideoView>(R.id.dQ).release()
                            loadEpisode(true)
                            val key = "${host.vodBean?.vod_id}${host.vodBean?.vod_name}js"
                            MMKV.defaultMMKV().putInt(key, PlaybackState.episodeIndex)
                            val seekKey = "${host.vodBean?.vod_id}${host.vodBean?.vod_name}seekTo"
                            MMKV.defaultMMKV().remove(seekKey)
                            if (isNext) {
                                onPlaybackReady()
                            }
                            dismiss()
                        }
                        // Routes the dialog's request for more episodes to the same overlay used
                        // when a reward is declined.
                        override fun onEpisodeMore() {
                            showAdOverlay()
                        }
                    }).show()
            }
        }
        // 切源
        playerControls.changeSourceByView?.setOnClickListener {
            XPopup.Builder(host)
                .isDestroyOnDismiss(true)
                .asCustom(object : DJVideoChangeResDialog(host, vodRes) {
                    override fun onResSelected(playFrom: VodBean.PlayFromBean) {
                        // This reloads using the index already held in PlaybackState, not the
                        // playFrom passed in.
                        selectSource(PlaybackState.sourceIndex)
                        dismiss()
                    }
                }).show()
        }
        playerControls.backByView?.setOnClickListener {
            host.finish()
        }
    }

    /**
     * Called after a rewarded advance to the next episode and after an episode selection flagged
     * isNext.
     */
    protected abstract fun onPlaybackReady()

    /**
     * The index is stored first because loadEpisode reads the source only from PlaybackState.
     */
    fun selectSource(sourceIndex: Int) {
        PlaybackState.sourceIndex = sourceIndex
        loadEpisode(true)
    }

    /**
     * Releases the current playback before setting a new ExoMediaPlayerFactory, URL and
     * controller, then starts.
     */
    fun playUrl(url: String?) {
        host.findViewById<AvVideoView>(R.id.dQ).release()
        host.findViewById<AvVideoView>(R.id.dQ).setPlayerFactory(ExoMediaPlayerFactory.create())
        host.findViewById<AvVideoView>(R.id.dQ).setUrl(url)
        host.findViewById<AvVideoView>(R.id.dQ).setVideoController(playerControls)
        host.findViewById<AvVideoView>(R.id.dQ).start()
    }

    fun loadEpisode(flag: Boolean = false) {
        // A sourceIndex outside vodRes falls back to vodRes[0] without rewriting
        // PlaybackState.sourceIndex.
        val res = try {
            vodRes[PlaybackState.sourceIndex]
        } catch (e: Exception) {
            vodRes[0]
        }
        currentPlayFrom = res
        // Only is_parse 0 and 2 start playback. Any other value updates currentPlayFrom and leaves
        // the player as it is.
        if (res.player_info?.is_parse == 0) { // 无需解析，直接播放地址
            // An index past the list wraps to 0: with 5 urls, an episodeIndex of 5 becomes 0.
            if (PlaybackState.episodeIndex >= res.urls?.size!!) {
                PlaybackState.episodeIndex = 0
            }
            playUrl(res.urls?.get(PlaybackState.episodeIndex)?.url)
        } else if (res.player_info?.is_parse == 2) { // 内置解析
            // This uses the same wrap as the direct path. The episode URL is then appended to the
            // first parse prefix to form the value posted as "url".
            var index = PlaybackState.episodeIndex
            if (res.urls?.size!! <= index) {
                index = 0
                PlaybackState.episodeIndex = 0
            }
            var url = res.urls?.get(index)?.url
            var web = "${res.player_info?.parse?.get(0)}$url"
            // The request runs on the IO dispatcher. Only an HTTP success whose parsed code is 200
            // reaches playUrl, on the main thread; any other outcome starts nothing.
            GlobalScope.launch(Dispatchers.IO) {
                val parseUrl = AppState.instance.getCurrentUrl() + "vod/m_jie_xi"
                val body = FormBody.Builder().add("url", web).build()
                try {
                    val request = Request.Builder().url(parseUrl).post(body).build()
                    val client = OkHttpClient().newBuilder().proxy(Proxy.NO_PROXY).build()
                    val response = client.newCall(request).execute()
                    if (response.isSuccessful) {
                        val json = response.body?.string()
                        withContext(Dispatchers.Main) {
                            // Parsing happens inside the main-thread block, so a Gson failure here
                            // is handled by the catch below.
                            val bean = Gson().fromJson<NBYBean>(json, NBYBean::class.java)
                            if (bean.code == 200) {
                                playUrl(bean.url)
                            }
                        }
                    }
                } catch (e: Exception) {
                    withContext(Dispatchers.Main) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * This runs after a playback error. It moves to another source and reloads the current
     * episode; STATE_ERROR stops calling it once every source has failed in a row.
     */
    fun playNextSource() {
        // Wraps around: with 3 sources, index 2 goes to 0 and index 0 goes to 1.
        PlaybackState.sourceIndex = if (PlaybackState.sourceIndex >= vodRes.size - 1) 0 else PlaybackState.sourceIndex + 1
        loadEpisode(true)
    }

    /**
     * Each call reassigns the click listeners and texts, so repeated calls replace the earlier
     * handlers rather than adding new ones.
     */
    fun showAdOverlay() {
        host.findViewById<ConstraintLayout>(R.id.q).apply {
            visibility = View.VISIBLE
            Glide.with(host).load(host.vodBean?.vod_pic).into(host.findViewById<ImageView>(R.id.ao))
            host.findViewById<TextView>(R.id.cv).setOnClickListener {
                host.finish()
            }

            host.findViewById<TextView>(R.id.dz).text = "《${host.vodBean?.vod_name}》"
            // Shows the one-based number of the episode after episodeIndex; at index 3 the text
            // reads 第5集.
            host.findViewById<TextView>(R.id.cX).text = "第${PlaybackState.episodeIndex + 2}集"

            host.findViewById<ConstraintLayout>(R.id.n).setOnClickListener {
                // 空监听：拦截点击，不向下层传递
            }
        }
    }
}
