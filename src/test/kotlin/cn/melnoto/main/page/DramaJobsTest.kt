/*
 * Robolectric tests for the short-drama tab and the DJVideoActivity player against a local server.
 * playing() polls until the player's URL ends with a given episode path and playback is running.
 * playToTheEnd() advances the main looper far enough for the current episode to end. locked() asks
 * the server directly whether an episode is still locked for this device. PlaybackState.instance
 * is shared across tests and is reset before each one. The MMKV keys "13总裁的逆袭js" and
 * "13总裁的逆袭seekTo" hold the saved zero-based episode index and the position, which several tests
 * set before opening vod 13.
 */
package cn.melnoto.main.page

import android.content.Intent
import android.os.Looper
import cn.melnoto.main.R
import cn.melnoto.main.page.search.SearchActivity
import cn.melnoto.main.page.videos.VideoAllActivity
import cn.melnoto.main.page.videos.dj.DJVideoActivity
import cn.melnoto.main.page.videos.dj.PlaybackState
import cn.talroro.VideoLauncher
import cn.talroro.normal.AvVideoView
import com.kto.gysg.Device
import com.tencent.mmkv.MMKV
import com.google.gson.JsonParser
import com.kto.gysg.pointedServer
import com.welvovel.base.BaseApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import xyz.doikki.videoplayer.controller.BaseVideoController
import xyz.doikki.videoplayer.player.AbstractPlayer
import xyz.doikki.videoplayer.standin.ClockPlayer
import java.time.Duration

/** The short-drama tab and player on the stand-in server (vod 13: 20 episodes, 3 free, sources 直连 and 解析). */
@RunWith(RobolectricTestRunner::class)
class DramaJobsTest {
    private val server = pointedServer()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun point() {
        // PlaybackState is a shared singleton, so each test has to start again on the first
        // source.
        PlaybackState.instance.sourceIndex = 0
    }

    @After
    fun stop() = server.close()

    private fun open(vodId: String) = Device().apply {
        start(Intent(app, DJVideoActivity::class.java).putExtra("vod_id", vodId).putExtra("imgUrl", ""))
    }

    /**
     * Looks up the AvVideoView under the id dQ in the top activity.
     */
    private fun Device.view() = top()!!.findViewById<AvVideoView>(R.id.dQ)
    /**
     * Reads the view's private player; it is null until playback has created one.
     */
    private fun Device.player() = ReflectionHelpers.getField<AbstractPlayer?>(view(), "mMediaPlayer") as ClockPlayer?

    /** Runs the app until the stand-in plays the url ending so; returns the device. */
    private fun Device.playing(ending: String): Device {
        val end = System.currentTimeMillis() + 10_000
        // Polls in 20 ms steps for up to 10 s of wall-clock time; the URL and the playing state
        // must both match.
        while (System.currentTimeMillis() < end && !(player()?.url.orEmpty().endsWith(ending) && view().isPlaying)) settle(20)
        assertTrue(player()?.url + " " + screen(), player()?.url.orEmpty().endsWith(ending) && view().isPlaying)
        return this
    }

    /**
     * The tests rely on 61 s of main-looper time to carry the current episode past its end.
     */
    private fun Device.playToTheEnd() = apply { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61)) }

    private fun Device.tapOnControls(name: String): Device {
        // Shows the controller first so that buttons such as 选集 and 换源 can be tapped.
        ReflectionHelpers.getField<BaseVideoController>(view(), "mVideoController").show()
        return tap(name).settle(300)
    }

    /**
     * n is 1-based: episode 1 is media/13/1/index.m3u8.
     */
    private fun episode(n: Int) = "media/13/$n/index.m3u8"

    /** Whether the server still locks episode n of vod 13 for this device. */
    private fun locked(n: Int): Boolean {
        // Sends the device's uniCode, so the lock state read here is the one for this device.
        val json = java.net.URL(server.baseUrl() + "vod/detail2?ids=13&uni_code=" + BaseApp.uniCode).readText()
        val urls = JsonParser().parse(json).asJsonObject["data"].asJsonObject["vod_play_list"].asJsonArray[0].asJsonObject["urls"].asJsonArray
        // urls[n - 1] turns the 1-based episode into an index; a non-zero short_ad means locked.
        return urls[n - 1].asJsonObject["short_ad"].asInt != 0
    }

    @Test
    fun theTabListsTheShortDramaSectionsOpensTheLibraryAndSearchAndACardPlaysItsFirstEpisode() {
        // Storage is cleared, so the 同意 dialog must appear and is tapped without a check.
        MMKV.defaultMMKV().clearAll()
        val device = Device().launch().tap("同意").settle(1500).tap("短剧")
        // Waits at most 40 × 250 ms for the sections to load.
        repeat(40) { if (!device.texts().contains("热播短剧")) device.settle(250) }
        assertTrue(device.screen(), device.texts().containsAll(listOf("热播短剧", "总裁的逆袭", "闪婚甜妻")))
        assertEquals(VideoAllActivity::class.java, device.tap("全部").top()!!.javaClass)
        assertEquals(SearchActivity::class.java, device.back().tap("搜索短剧").top()!!.javaClass)
        device.back().tap("闪婚甜妻").playing("media/16/1/index.m3u8")
        assertEquals(DJVideoActivity::class.java, device.top()!!.javaClass)
    }

    @Test
    fun aVideoTheServerCallsShortOpensThePlayer() {
        val device = Device()
        // No activity is started here; the launcher call itself must open the player for vod 14.
        VideoLauncher.instance.checkShortVideo("14")
        device.settle(1000).playing("media/14/1/index.m3u8")
    }

    @Test
    fun thePlayerResumesTheSavedEpisodeAtTheSavedPosition() {
        // Index 1 is episode 2, resumed at 20000 ms.
        MMKV.defaultMMKV().putInt("13总裁的逆袭js", 1).putLong("13总裁的逆袭seekTo", 20_000)
        val device = open("13").playing(episode(2))
        assertTrue(device.view().currentPosition >= 20_000)
    }

    @Test
    fun atTheEndTheNextEpisodePlaysAndALockedOneIsUnlockedThroughTheRewardStandIn() {
        MMKV.defaultMMKV().putInt("13总裁的逆袭js", 1).remove("13总裁的逆袭seekTo")
        val device = open("13").playing(episode(2)).playToTheEnd().playing(episode(3))
        // The saved index follows playback: episode 3 is index 2.
        assertEquals(2, MMKV.defaultMMKV().getInt("13总裁的逆袭js", 0))
        // Episode 4 is past the free ones, so it starts locked and must be unlocked once it plays.
        assertTrue(locked(4))
        device.playToTheEnd().playing(episode(4)).settle(500)
        assertTrue(!locked(4))
    }

    @Test
    fun aPlaybackErrorMovesToTheNextSourceWhichTheServerResolves() {
        MMKV.defaultMMKV().clearAll()
        val device = open("13").playing(episode(1))
        // Calls the player's error listener directly to raise a playback error.
        val fail = { ReflectionHelpers.getField<AbstractPlayer.PlayerEventListener>(device.player(), "mPlayerEventListener").onError() }
        fail()
        device.settle(500).playing(episode(1))
        // The first error moves to source 1, whose address the server resolves through
        // vod/m_jie_xi; the second error wraps back to source 0.
        assertEquals(1, PlaybackState.instance.sourceIndex)
        assertTrue(server.requests().any { it.contains("vod/m_jie_xi") })
        fail()
        device.settle(500).playing(episode(1))
        assertEquals(0, PlaybackState.instance.sourceIndex)
    }

    @Test
    fun thePickersPlayTheChosenEpisodeUnlockALockedOneAndSwitchTheSource() {
        MMKV.defaultMMKV().clearAll()
        val device = open("13").playing(episode(1))
        device.tapOnControls("选集").tap("第2集").playing(episode(2))
        // Episode 6 is locked, so choosing it must unlock it before it plays.
        device.tapOnControls("选集").tap("第6集").playing(episode(6)).settle(500)
        assertTrue(!locked(6))
        device.tapOnControls("换源").tap("线路二").playing(episode(6))
        assertEquals(1, PlaybackState.instance.sourceIndex)
        assertTrue(server.requests().any { it.contains("vod/m_jie_xi") })
    }

    @Test
    fun theNextEpisodeStartsAtItsBeginningAndTheLastOneStaysAtItsEnd() {
        MMKV.defaultMMKV().putInt("13总裁的逆袭js", 0).putLong("13总裁的逆袭seekTo", 30_000)
        val device = open("13").playing(episode(1))
        // 31 s past the 30000 ms saved position ends episode 1, and episode 2 must then start from
        // near its beginning, not at the saved position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        assertTrue(device.playing(episode(2)).view().currentPosition < 30_000)
        // Releases the first player before a second one is opened.
        device.view().release()
        // Index 19 is episode 20, the last one; switching the source and playing it to the end
        // must leave it on episode 20.
        MMKV.defaultMMKV().putInt("13总裁的逆袭js", 19)
        val last = open("13").playing(episode(20)).tapOnControls("换源").tap("线路二").playing(episode(20))
        last.playToTheEnd().settle(1000)
        assertTrue(last.player()?.url.orEmpty().endsWith(episode(20)))
        assertEquals(19, PlaybackState.instance.episodeIndex)
    }
}
