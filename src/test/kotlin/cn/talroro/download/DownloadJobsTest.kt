/*
 * Exercises downloads end to end. The details screen's download panel picks a source and episode
 * under a daily quota, and the M3U8 downloader fetches playlist and segments into storage.
 * AllDownloadActivity's downloading and done lists are tested with pause, resume and edit-mode
 * delete, and LocalPlayerActivity plays a finished episode and keeps its position. Server settings
 * for media and download are changed before the app reads them, and progress is awaited through
 * until, which settles repeatedly until a condition holds or 15 s pass. Finished tasks are found
 * in M3U8dbManager's done table by the key DownloadPresenter.createKey builds.
 */
package cn.talroro.download

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import cn.melnoto.main.page.main.MainActivity
import cn.talroro.R
import cn.talroro.VideoDetailsActivity
import cn.talroro.localvideo.LocalPlayerActivity
import cn.talroro.normal.AvVideoView
import com.kto.gysg.Device
import com.kto.gysg.pointedServer
import com.welvovel.base.AppState
import com.welvovel.base.api.ApiClient
import jaygoo.library.m3u8downloader.M3U8Downloader
import jaygoo.library.m3u8downloader.control.DownloadPresenter
import jaygoo.library.m3u8downloader.db.M3U8dbManager
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import xyz.doikki.videoplayer.standin.ClockPlayer
import java.io.File
import java.time.Duration

/** Downloads: picking episodes on the details screen, My Downloads, the downloader and the local player. */
@RunWith(RobolectricTestRunner::class)
class DownloadJobsTest {
    private val server = pointedServer()
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use asks M3U8dbManager for the instance tied to the current test's
     * application.
     */
    private val db get() = M3U8dbManager.getInstance(app)

    @Before
    fun point() {
        // Both storage permissions are granted before each test, ahead of any download or local
        // playback.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    @After
    fun stop() = server.close()

    private fun media(vod: Int, ep: Int) = server.baseUrl() + "media/$vod/$ep/index.m3u8"

    /**
     * Overload keyed by name: sets a value in the server's media settings, such as segments or
     * segment_delay_ms.
     */
    private fun media(key: String, value: Int) = server.settings().getAsJsonObject("media").addProperty(key, value)

    /** The app config as the splash screen loads it, with this many downloads left today. */
    private fun quota(times: Int) {
        server.settings().getAsJsonObject("download").addProperty("times_per_day", times)
        // The config is fetched again right after times_per_day changes, so AppState's
        // download_times matches it; quota(5) gives 5, and one pick later leaves 4.
        AppState.instance.appConfig = runBlocking { ApiClient.instance.apiService.getAppConfig("").apiData() }
    }

    private fun Device.until(what: String, done: () -> Boolean): Device {
        val end = System.currentTimeMillis() + 15_000
        while (!done()) {
            // Fails with the label and the current screen once 15 s of wall time pass; each round
            // calls settle(50) before checking again.
            assertTrue("$what; ${screen()}", System.currentTimeMillis() < end)
            settle(50)
        }
        return this
    }

    private fun Device.longPress(text: String): Device {
        var v = find(text)!!
        // Walks up from the view showing the text to its first long-clickable ancestor; the cast
        // throws if a parent is not a View.
        while (!v.isLongClickable) v = v.parent as View
        v.performLongClick()
        return settle(300)
    }

    private fun downloadPanel(): Device = Device().apply {
        start(Intent(app, VideoDetailsActivity::class.java).putExtra("KEY_VOD_ID", "5").putExtra("imgUrl", ""))
        settle(1500)
        tap("下载").settle(300)
    }

    /** Queues an episode of vod 5 as the download panel does, and waits until it is downloaded. */
    private fun downloaded(ep: Int): String {
        // createKey takes a zero-based episode index, so episode 1 becomes index 0, which later
        // tests look up directly as 5_0.
        val key = DownloadPresenter.createKey("5", ep - 1)
        // The title has a tab between name and episode, and the lists are later tapped by this
        // exact string.
        DownloadPresenter.addM3u8Task(app, media(5, ep), "长安夜话 \t 第${ep}集", "", key, null, null)
        Device().until("episode $ep downloaded") { db.doneDao().findById(key) != null }
        return key
    }

    /**
     * getM3u8Path gives the playlist file for a URL, and its parent is the episode folder holding
     * play.ts and local.m3u8.
     */
    private fun folder(url: String) = File(M3U8Downloader.getInstance().getM3U8Path(url)).parentFile!!

    @Test
    fun aPickedEpisodeIsResolvedOnItsSourceQueuedAndCounted() {
        quota(5)
        val device = downloadPanel().tap("选择下载源：线路一").tap("线路二").settle(500).tap("第2集")
        val key = DownloadPresenter.createKey("5", 1)
        // A fast download may finish before this check, so either a pending task or a done record
        // counts as queued, and the URL is read from whichever one exists.
        device.until("queued") { DownloadPresenter.getTaskById(key).isNotEmpty() || db.doneDao().findById(key) != null }
        val url = DownloadPresenter.getM3u8DownLoading(key).firstOrNull()?.taskData ?: db.doneDao().findById(key)!!.taskData
        assertEquals(media(5, 2), url)
        assertTrue(server.requests().any { it.startsWith("POST vod/m_jie_xi") })
        // download_times is checked only after the POST to vod/download_times has been seen,
        // falling from 5 to 4.
        device.until("counted") { server.requests().any { it.startsWith("POST vod/download_times") } }
        assertEquals(4, AppState.instance.appConfig!!.download_times)
    }

    @Test
    fun whenTheQuotaRunsOutTheNextPickShowsComeBackTomorrow() {
        quota(1)
        val device = downloadPanel().tap("第1集").settle(500)
        assertEquals(0, AppState.instance.appConfig!!.download_times)
        device.tap("第2集").settle(500)
        // The first pick used the single download (0 left), so the second shows the out-of-quota
        // texts and queues nothing for episode 2, index 1.
        assertTrue(device.texts().containsAll(listOf("明天再下", "下载次数与观看激励视频次数均为0")))
        assertTrue(DownloadPresenter.getTaskById(DownloadPresenter.createKey("5", 1)).isEmpty())
    }

    @Test
    fun theDownloaderFetchesThePlaylistAndSegmentsIntoStorageAndReportsToTheList() {
        media("segments", 30)
        // 30 segments, each delayed 100 ms, keep the task running long enough for the 下载中：
        // progress text to be seen.
        media("segment_delay_ms", 100)
        DownloadPresenter.addM3u8Task(app, media(5, 1), "长安夜话 \t 第1集", "", "5_0", null, null)
        val device = Device().apply { start(Intent(app, AllDownloadActivity::class.java)); settle(300) }
        val downloading = (device.top() as AllDownloadActivity).supportFragmentManager.fragments
            .filterIsInstance<DownloadingFragment>().single().requireView().findViewById<RecyclerView>(R.id.ax)
        device.until("progress shown") { device.texts().any { it.startsWith("下载中：") } }
        device.until("done") { (downloading.adapter as BaseQuickAdapter<*, *>).data.isEmpty() }.tap("已下载")
        assertTrue(device.texts().contains("已观看 0 分钟 0 秒"))
        val dir = folder(media(5, 1))
        // Each segment must be fetched exactly once, in order from 0 to 29.
        assertEquals((0..29).map { "GET media/5/1/$it.ts" }, server.requests().filter { it.contains(".ts") })
        // The expected size is 30 × 64 × 188 = 360,960 bytes.
        assertEquals(30 * 64 * 188L, File(dir, "play.ts").length())
        // The local playlist must reach the last segment, 29.ts.
        assertTrue(File(dir, "local.m3u8").readText().contains("29.ts"))
    }

    @Test
    fun myDownloadsFromTheUserTabPausesAndResumesATask() {
        // With 40 slow segments the task is still running when it is tapped to pause.
        media("segments", 40)
        media("segment_delay_ms", 100)
        DownloadPresenter.addM3u8Task(app, media(5, 1), "长安夜话 \t 第1集", "", "5_0", null, null)
        val device = Device().apply { start(Intent(app, MainActivity::class.java)); settle(800) }.tap("我的").settle(500).tap("我的下载")
        assertEquals(AllDownloadActivity::class.java, device.top()!!.javaClass)
        device.until("progress shown") { device.texts().any { it.startsWith("下载中：") } }.tap("长安夜话 \t 第1集")
        device.until("paused") { device.texts().contains("下载暂停") }
        val fetched = server.requests().count { it.contains(".ts") }
        device.settle(500)
        // The .ts count taken at the pause must be unchanged half a second later, so no segment
        // fetch continues while paused.
        assertEquals(fetched, server.requests().count { it.contains(".ts") })
        assertEquals(5, db.downingDao().findById("5_0")!!.taskState)
        device.tap("长安夜话 \t 第1集").until("done") { db.doneDao().findById("5_0") != null }
        val segments = server.requests().filter { it.contains(".ts") }
        assertTrue(segments.toSet().size == 40 && segments.size <= 41) // only the one cut off by the pause is fetched again
    }

    @Test
    fun editModeDeletesTheChosenDownloadsAndTheirFiles() {
        downloaded(1)
        downloaded(2)
        val device = Device().apply { start(Intent(app, AllDownloadActivity::class.java)); settle(300) }.tap("已下载")
        // The long press enters edit mode, the tap chooses the item, and 删除（1） shows one chosen
        // entry before the deletion is confirmed.
        device.longPress("长安夜话 \t 第1集").tap("长安夜话 \t 第1集").tap("删除（1）").tap("确定").settle(500)
        assertNull(db.doneDao().findById("5_0"))
        assertFalse(device.texts().contains("长安夜话 \t 第1集"))
        assertTrue(device.texts().contains("长安夜话 \t 第2集"))
        // Only the chosen episode's folder is removed; episode 2 keeps its play.ts.
        assertFalse(folder(media(5, 1)).exists())
        assertTrue(File(folder(media(5, 2)), "play.ts").exists())
    }

    @Test
    fun aDownloadedEpisodePlaysLocallyWithItsSpeedAndButtons() {
        downloaded(1)
        val device = Device().apply { start(Intent(app, AllDownloadActivity::class.java)); settle(300) }
            .tap("已下载").tap("长安夜话 \t 第1集").settle(500)
        val player = device.top()!!.findViewById<AvVideoView>(R.id.c)
        assertEquals(LocalPlayerActivity::class.java, device.top()!!.javaClass)
        // The local player is given play.ts from the episode folder, read by reflection from
        // mMediaPlayer.
        assertEquals(File(folder(media(5, 1)), "play.ts").path, ReflectionHelpers.getField<ClockPlayer?>(player, "mMediaPlayer")?.url)
        assertTrue(player.isPlaying)
        // Tapping the 1.0X label and then 2.0X must set the player speed to 2.0.
        device.tap("1.0X").tap("2.0X")
        assertEquals(2.0f, player.speed)
        assertTrue(device.texts().contains("2.0X"))
        device.tap("T")
        assertFalse(player.isPlaying)
        device.tap("e")
        assertEquals(AllDownloadActivity::class.java, device.top()!!.javaClass)
    }

    @Test
    fun theStopPositionIsKeptAndPlayingResumesThere() {
        downloaded(1)
        val device = Device().apply { start(Intent(app, AllDownloadActivity::class.java)); settle(300) }
            .tap("已下载").tap("长安夜话 \t 第1集").settle(500)
        // Five seconds of looper time advance playback; after back, curProgress is expected in
        // milliseconds (at least 5_000) and the list shows 0 minutes 5 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        device.back()
        assertTrue(db.doneDao().findById("5_0")!!.curProgress >= 5_000)
        assertTrue(device.texts().contains("已观看 0 分钟 5 秒"))
        device.tap("长安夜话 \t 第1集").settle(500)
        // Reopening the episode resumes at 5_000 ms or later.
        assertTrue(device.top()!!.findViewById<AvVideoView>(R.id.c).currentPosition >= 5_000)
    }

    @Test
    fun returningLoggedOutKeepsOneBannerOnMyDownloads() {
        val device = Device().apply { start(Intent(app, AllDownloadActivity::class.java)); settle(300) }
        // After LoginActivity is started and left twice, the FrameLayout with id a must still hold
        // exactly one child.
        repeat(2) { device.start(Intent(app, cn.melnoto.main.page.login.LoginActivity::class.java)); device.settle(300).back() }
        assertEquals(1, device.top()!!.findViewById<android.widget.FrameLayout>(R.id.a).childCount)
    }
}
