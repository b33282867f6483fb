/*
 * Starts each player activity with Robolectric's buildActivity and the Intent extras its callers
 * put, then waits through pump until the activity's video view reports STATE_PLAYING. Every test
 * checks that its activity reached RESUMED. The details test also reads the loaded vod name and
 * play URL from PlayerViewModel.
 */
package cn.talroro

import android.Manifest
import android.content.Intent
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import cn.talroro.download.AllDownloadActivity
import cn.talroro.live.LivePlayerActivity
import cn.talroro.localvideo.LocalPlayerActivity
import cn.talroro.normal.AvVideoView
import com.welvovel.base.AppState
import com.welvovel.base.bean.LiveItemBean
import com.welvovel.base.bean.LocalItemBean
import jaygoo.library.m3u8downloader.M3U8Library
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.BackendServer
import xyz.doikki.videoplayer.player.VideoView
import java.io.File

/** Each player screen, started with the Intent its caller sends, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class PlayerLibraryTest {
    /**
     * Started as a field, so each test gets its own server from JUnit's new instance per test, and
     * stop closes it.
     */
    private val server = BackendServer.start()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // AppState points at this test's server before any activity is built.
        AppState.instance.setUrls(listOf(server.baseUrl()))
        M3U8Library.init(app)
    }

    @After
    fun stop() = server.close()

    private fun pump(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        // Polls for up to 10 s of wall time, idling the main looper and sleeping 5 ms each round
        // so background work can post back.
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        // Fails the test if done still does not hold at the deadline.
        assertTrue(done())
    }

    private fun playing(view: AvVideoView) = view.currentPlayState == VideoView.STATE_PLAYING

    @Test
    fun videoDetailsLoadsTheVideoAndPlaysItsFirstEpisode() {
        val intent = Intent(app, VideoDetailsActivity::class.java).putExtra("KEY_VOD_ID", "5")
            .putExtra("imgUrl", server.baseUrl() + "img/vod/5.png")
        // setup() runs create, start, post-create, resume and visible, which is why RESUMED can be
        // asserted.
        val activity = Robolectric.buildActivity(VideoDetailsActivity::class.java, intent).setup().get()
        val vm = ViewModelProvider(activity).get(PlayerViewModel::class.java)
        pump { playing(activity.findViewById(R.id.player_video)) }
        assertEquals("长安夜话", vm.vodLive.value!!.vod_name)
        assertTrue(vm.playUrlLive.value!!.endsWith("media/5/1/index.m3u8"))
        assertEquals(Lifecycle.State.RESUMED, activity.lifecycle.currentState)
    }

    @Test
    fun livePlayerPlaysTheFirstLineOfTheChannel() {
        val lines = listOf(server.baseUrl() + "live/1/1/1/index.m3u8", server.baseUrl() + "live/1/1/2/index.m3u8")
        // LiveItemBean carries the channel name and the URLs of its two lines.
        val intent = Intent(app, LivePlayerActivity::class.java).putExtra("bean", LiveItemBean("综合频道", lines))
        val activity = Robolectric.buildActivity(LivePlayerActivity::class.java, intent).setup().get()
        pump { playing(activity.findViewById(R.id.c)) }
        assertEquals(Lifecycle.State.RESUMED, activity.lifecycle.currentState)
    }

    @Test
    fun localPlayerPlaysADownloadedEpisode() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val folder = File(app.filesDir, "m3u8/demo").apply { mkdirs() }
        // A 188-byte play.ts inside filesDir/m3u8/demo is the episode whose folder path
        // LocalItemBean hands to LocalPlayerActivity.
        File(folder, "play.ts").writeBytes(ByteArray(188))
        val intent = Intent(app, LocalPlayerActivity::class.java).putExtra("bean", LocalItemBean("长安夜话 第1集", folder.path))
        val activity = Robolectric.buildActivity(LocalPlayerActivity::class.java, intent).setup().get()
        pump { playing(activity.findViewById(R.id.c)) }
        assertEquals(Lifecycle.State.RESUMED, activity.lifecycle.currentState)
    }

    @Test
    fun allDownloadsShowsTheTwoLists() {
        val intent = Intent(app, AllDownloadActivity::class.java)
        val activity = Robolectric.buildActivity(AllDownloadActivity::class.java, intent).setup().get()
        // The ViewPager with id aK must hold 2 pages.
        assertEquals(2, activity.findViewById<ViewPager>(R.id.aK).adapter!!.count)
        assertEquals(Lifecycle.State.RESUMED, activity.lifecycle.currentState)
    }
}
