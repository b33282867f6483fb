/*
 * Runs a video's details screen around the player view. initData sets the id and loads the video
 * through PlayerViewModel, and each resolved playUrlLive value starts playback. The progress
 * callback feeds the view model's position, draws the danmu due each second, updates the cast bar
 * and ends an episode early by the outro setting. Panels are fragments in R.id.player_panel, shown
 * one at a time and opened or closed by the view model's panel flags or by toggleDiscuss. History
 * is saved on pause, and EventBus registration lasts from initView to onDestroy.
 */
package cn.talroro

import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import cn.talroro.cast.CastControlView
import cn.talroro.cast.CastDLNAFragment
import cn.talroro.controller.PlayerControls
import cn.talroro.normal.AvVideoView
import cn.talroro.normal.ProgressCallback
import com.welvovel.base.ui.BaseVmActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import xyz.doikki.videocontroller.component.GestureView
import xyz.doikki.videoplayer.player.BaseVideoView

/**
 * The details screen of a long video (started by VideoLauncher with KEY_VOD_ID and imgUrl): the
 * player on top, the tabs (VideoInfoFragment) below, and over the tabs one panel at a time
 * (episodes, summary, download, cast, a comment's replies) as PlayerViewModel asks.
 */
class VideoDetailsActivity : BaseVmActivity<PlayerViewModel>() {
    private lateinit var videoView: AvVideoView
    private lateinit var controls: PlayerControls
    private lateinit var castView: CastControlView
    /**
     * The fragment now in R.id.player_panel, or null; showPanel keeps this current.
     */
    private var panel: Fragment? = null
    /**
     * The last replies panel built by toggleDiscuss, so that a close acts only while that panel is
     * still the one shown.
     */
    private var discussPanel: Fragment? = null
    /** Set once the episode ends (outro skip or completion) until the next one is prepared. */
    private var ending = false
    /** The danmu shown over the video, and the second of the episode they are shown up to. */
    private lateinit var danmuBox: FrameLayout
    /**
     * -1 means no second has been shown yet, so a danmu at second 0 still passes the filter on the
     * first tick.
     */
    private var danmuSecond = -1L

    override fun getLayoutId() = R.layout.player_activity_video_details

    override fun getLightMode() = true

    override fun viewModelClass() = PlayerViewModel::class.java

    override fun initView() {
        videoView = findViewById(R.id.player_video)
        controls = PlayerControls(videoView, this)
        controls.setup(this, intent.getStringExtra("imgUrl") ?: "")
        controls.addControlComponent(GestureView(this))
        controls.selectEpisodeByView?.setOnClickListener {
            // Picking from the player bar counts as a user pick, so playUrl toasts the episode
            // name.
            PlayListDialog(this, mViewModel.urlIndex, mViewModel.urls, object : IndexCallback {
                override fun onIndexChanged(i: Int) = mViewModel.playUrl(i, true)
            }).show()
        }
        controls.changeSourceByView?.setOnClickListener {
            PlaySourceDialogLandSpace(this, mViewModel.sourceIndexLive.value ?: 0, mViewModel.playFromList, object : IndexCallback {
                override fun onIndexChanged(i: Int) = mViewModel.setPlayIndex(i)
            }).show()
        }
        controls.backByView?.setOnClickListener { onBackPressed() }
        controls.setProgressCallback(object : ProgressCallback {
            // Reset puts danmuSecond back to -1, so the next episode's danmu from second 0 show
            // again.
            override fun onReset() {
                mViewModel.position = 0
                danmuSecond = -1
            }

            override fun onProgress(duration: Int, position: Int) {
                mViewModel.position = position.toLong()
                val second = position / 1000L
                // Shows danmu after the last second shown and within the last two seconds. With
                // last 10 and now 13 the range is 12..13, so 11 is skipped after a jump. A seek
                // back to 5 shows nothing on that tick, since 14..5 is empty.
                if (mViewModel.danmakuLive.value == true) mViewModel.danmuLive.value?.filter { it.v_time in maxOf(danmuSecond + 1, second - 1)..second }?.forEach { showDanmu(it.content) }
                danmuSecond = second
                // Seconds go to the cast bar only while it is visible.
                if (castView.visibility == View.VISIBLE) castView.updateProgress(duration / 1000, position / 1000)
                val outro = (mViewModel.skipOutroLive.value ?: 0) * 1000
                // With a 90-second outro, a 1,500,000 ms episode moves on once the position
                // reaches 1,410,000 ms. The ending flag stops later ticks from advancing again.
                if (outro > 0 && duration > 0 && duration - position <= outro) playNext()
            }
        })
        videoView.setVideoController(controls)
        videoView.setOnStateChangeListener(object : BaseVideoView.OnStateChangeListener {
            override fun onPlayerStateChanged(playerState: Int) {}

            override fun onPlayStateChanged(playState: Int) {
                when (playState) {
                    BaseVideoView.STATE_PREPARED -> {
                        // A new episode is ready, so its end may advance again.
                        ending = false
                        val resume = mViewModel.takeResumeMs()
                        val intro = (mViewModel.skipIntroLive.value ?: 0) * 1000L
                        // A history resume wins over the intro skip, and takeResumeMs clears it so
                        // later episodes only skip the intro.
                        if (resume > 0) videoView.seekTo(resume) else if (intro > 0) videoView.seekTo(intro)
                    }
                    BaseVideoView.STATE_PLAYBACK_COMPLETED -> playNext()
                }
            }
        })
        // danmuBox is added before castView, so the cast bar draws above the danmu.
        danmuBox = FrameLayout(this)
        findViewById<FrameLayout>(R.id.player_box).addView(danmuBox)
        castView = CastControlView(this)
        findViewById<FrameLayout>(R.id.player_box).addView(castView)
        castView.setCastControlChangeListener(object : CastControlView.CastControlListener {
            override fun onControlAction(action: Int) {
                when (action) {
                    // Action 1 plays the previous episode; at index 0, playUrl gets -1 and returns
                    // without change.
                    1 -> mViewModel.playUrl(mViewModel.urlIndex - 1, true)
                    2, 3, 4 -> if (videoView.isPlaying) videoView.pause() else videoView.start()
                    5 -> mViewModel.stopCast()
                }
            }

            override fun onSeekTo(progress: Int) = videoView.seekTo(progress * 1000L)
        })
        // Added only once; after a recreation the restored fragment is kept.
        if (supportFragmentManager.findFragmentById(R.id.player_info) == null) {
            supportFragmentManager.beginTransaction().add(R.id.player_info, VideoInfoFragment()).commit()
        }
        // Paired with unregister in onDestroy; onEvent receives the source-failure message.
        EventBus.getDefault().register(this)
    }

    override fun initData() {
        mViewModel.vodId = intent.getStringExtra("KEY_VOD_ID") ?: ""
        mViewModel.loadData()
    }

    override fun observe() {
        super.observe()
        mViewModel.vodLive.observe(this) { controls.setTitle(it.vod_name) }
        mViewModel.playUrlLive.observe(this) { play(it) }
        mViewModel.danmakuLive.observe(this) { if (it != true) danmuBox.removeAllViews() }
        mViewModel.sentDanmuLive.observe(this) { showDanmu(it) }
        showPanelWhile(mViewModel.episodePanelLive) { PlayListFragment() }
        showPanelWhile(mViewModel.summaryPanelLive) { SummaryFragment() }
        showPanelWhile(mViewModel.downloadPanelLive) { DownloadSelectFragment() }
        showPanelWhile(mViewModel.castPanelLive) { CastDLNAFragment() }
        mViewModel.castDeviceLive.observe(this) { device ->
            castView.visibility = if (device == null) View.GONE else View.VISIBLE
            if (device != null) castView.setTvTitle("投屏中：" + device.device.details.friendlyName)
        }
    }

    private fun playNext() {
        // ending stays true from a successful advance until STATE_PREPARED clears it, so outro
        // ticks and the completion event advance only one episode. When there is no next episode,
        // playNext returns false and the check repeats on later ticks.
        if (!ending) ending = mViewModel.playNext()
    }

    private fun play(url: String) {
        val kernels: MyPlayerManager.Companion = MyPlayerManager.Companion
        kernels.applyKernel("1", videoView)
        // The old episode's player is released before the new URL is set and started.
        videoView.release()
        videoView.setUrl(url)
        videoView.start()
    }

    /** Shows a danmu over the video, on one of four lines in turn, for five seconds. */
    private fun showDanmu(text: String) {
        val view = TextView(this)
        view.text = text
        view.setTextColor(Color.WHITE)
        view.setShadowLayer(2f, 0f, 0f, Color.BLACK)
        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        // Lines cycle by how many danmu are on screen: with 0 or 4 shown the new one goes 36dp
        // down, and with 1 it goes 72dp.
        params.topMargin = (danmuBox.childCount % 4 + 1) * (resources.displayMetrics.density * 36).toInt()
        params.marginStart = (resources.displayMetrics.density * 16).toInt()
        danmuBox.addView(view, params)
        danmuBox.postDelayed({ danmuBox.removeView(view) }, 5000)
    }

    /** Shows the panel make() builds while live is true, and closes it when live turns false. */
    private fun showPanelWhile(live: LiveData<Boolean>, make: () -> Fragment) {
        // Each flag keeps its own last built panel, so false closes it only while it is still
        // shown, not a panel another flag opened since.
        var shown: Fragment? = null
        live.observe(this) { show ->
            if (show == true) {
                // Every true builds a fresh fragment, even when the same panel is already open.
                shown = make()
                showPanel(shown)
            } else if (shown != null && shown === panel) {
                showPanel(null)
            }
        }
    }

    private fun showPanel(fragment: Fragment?) {
        val transaction = supportFragmentManager.beginTransaction()
        // Removal and addition share one transaction, so the old panel leaves as the new one comes
        // in.
        panel?.let { transaction.remove(it) }
        fragment?.let { transaction.add(R.id.player_panel, it) }
        transaction.commit()
        panel = fragment
        // The container is hidden whenever there is no panel.
        findViewById<View>(R.id.player_panel).visibility = if (fragment == null) View.GONE else View.VISIBLE
    }

    /** Shows (true) or closes (false) the replies of the comment PlayerViewModel.pid. */
    fun toggleDiscuss(show: Boolean) {
        if (show) {
            // A null pid opens the replies with an empty id.
            discussPanel = VideoDiscussDetailFragment(mViewModel.vodId, mViewModel.pid ?: "")
            showPanel(discussPanel)
        } else if (discussPanel != null && discussPanel === panel) {
            showPanel(null)
        }
    }

    /** DataSourceURLParser posts "huanyuan" when every parse prefix of the source failed. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: String) {
        if (message == "huanyuan") mViewModel.switchSource()
    }

    override fun onBackPressed() {
        // The controls get the back press first, then an open panel closes, and only after that
        // does the screen close.
        if (controls.onBackPressed()) return
        if (panel != null) {
            showPanel(null)
            return
        }
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        // Position and duration are read before the pause; saveHistory does nothing while no video
        // is loaded.
        mViewModel.saveHistory(videoView.currentPosition, videoView.duration)
        videoView.pause()
    }

    override fun onResume() {
        super.onResume()
        videoView.resume()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        videoView.release()
    }
}
