/*
 * Covers the video screens. VideoLauncher chooses between the details activity and the short-drama
 * activity, and the details screen is tested across its tabs, episodes, sources, summary, skip
 * setting, watch history, comments, likes, danmu and banners, plus server replies the app has to
 * tolerate. Tests open VideoDetailsActivity through details with a vod id, drive it with the test
 * Device, and read back PlayerViewModel, views and the server's request log. The URL handed to the
 * player is read by reflection through playing, and expected URLs are built by media from the
 * server's base URL.
 */
package cn.talroro

import android.content.Intent
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import cn.talroro.normal.AvVideoView
import com.kto.gysg.Device
import com.welvovel.base.AppState
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.kto.gysg.login
import com.kto.gysg.pointedServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import xyz.doikki.videoplayer.standin.ClockPlayer
import java.time.Duration

/** Watching a video: opening it, the details screen, episodes, sources, summary, settings and history. */
@RunWith(RobolectricTestRunner::class)
class PlayerJobsTest {
    private val server = pointedServer()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun point() {
        // Loads the watch history before each test, so AppState.instance.videoHistory can be read
        // later with !! and resumed from.
        AppState.instance.loadVideoHistory()
    }

    @After
    fun stop() = server.close()

    private fun details(vodId: String): Device = Device().apply {
        start(Intent(app, VideoDetailsActivity::class.java).putExtra("KEY_VOD_ID", vodId).putExtra("imgUrl", ""))
        settle(1500)
    }

    private val Device.vm get() = ViewModelProvider(top() as VideoDetailsActivity).get(PlayerViewModel::class.java)

    /** The URL the player stand-in was given last. */
    private val Device.playing: String?
        get() = ReflectionHelpers.getField<ClockPlayer?>(top()!!.findViewById<AvVideoView>(R.id.player_video), "mMediaPlayer")?.url

    /**
     * Episodes count from 1 here: media(5, 6) is the base URL followed by media/5/6/index.m3u8.
     */
    private fun media(vod: Int, ep: Int) = server.baseUrl() + "media/$vod/$ep/index.m3u8"

    @Test
    fun openingAVideoPicksTheDetailsScreenOrTheShortDramaPlayer() {
        val device = Device()
        VideoLauncher.instance.checkShortVideo("0")
        VideoLauncher.instance.checkShortVideo("")
        device.settle(500)
        // An id of 0 and an empty id must both stop before any request, so the log holds no
        // is_short call after them.
        assertTrue(server.requests().none { it.contains("is_short") })
        VideoLauncher.instance.checkShortVideo("5")
        device.settle(1500)
        assertEquals(VideoDetailsActivity::class.java, device.top()!!.javaClass)
        VideoLauncher.instance.checkShortVideo("13")
        device.settle(1500)
        // Vod 13 must open the activity whose simple name is DJVideoActivity, while vod 5 opened
        // the details screen.
        assertEquals("DJVideoActivity", device.top()!!.javaClass.simpleName)
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // text measured as drawn
    fun theDetailsScreenPlaysTheFirstEpisodeUnderItsTabs() {
        val device = details("5")
        assertEquals(media(5, 1), device.playing)
        assertTrue(device.texts().containsAll(listOf("长安夜话", "详情", "讨论", "设置")))
        // The 详情 tab label must fit on one line.
        assertEquals(1, (device.find("详情") as android.widget.TextView).lineCount)
        assertEquals("3", device.top()!!.findViewById<android.widget.TextView>(R.id.o).text.toString())
    }

    @Test
    fun aPickedEpisodePlaysAndIsHighlighted() {
        // Episode label 6 sits at list position 5, since labels start at 1 and positions at 0.
        val device = details("5").tap("全部剧集 >").tap("6")
        assertEquals(media(5, 6), device.playing)
        val list = device.top()!!.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.aw)
        assertEquals(5, (list.adapter as PlayListFragment.SelectionAdapter).selectedPosition)
        assertEquals(View.VISIBLE, list.findViewHolderForLayoutPosition(5)!!.itemView.findViewById<View>(R.id.cu).visibility)
        assertEquals(View.GONE, list.findViewHolderForLayoutPosition(0)!!.itemView.findViewById<View>(R.id.cu).visibility)
    }

    @Test
    fun aPickedSourceResolvesAndPlaysTheEpisodeThere() {
        val device = details("5")
        // Called with index 1, and the expected media below is episode 2, so the index passed is
        // zero-based.
        device.vm.playUrl(1, false)
        device.settle(500).tap("播放源：线路一 ▾").tap("线路二").settle(1000)
        // A POST to vod/m_jie_xi shows the new source's URL was resolved through the server before
        // it played.
        assertTrue(server.requests().any { it.startsWith("POST vod/m_jie_xi") })
        assertEquals(media(5, 2), device.playing)
        // sourceIndexLive is zero-based: 线路二 is index 1.
        assertEquals(1, device.vm.sourceIndexLive.value)
    }

    @Test
    fun theSummaryShowsTheVideosFacts() {
        val texts = details("5").tap("简介 >").texts()
        assertTrue(texts.toString(), texts.contains("上传来源：线路一为直连线路"))
        assertTrue(texts.toString(), texts.any { it.startsWith("类型： ") } && texts.any { it.startsWith("演员：") })
    }

    @Test
    fun skipSecondsAreBoundedStoredAndAppliedToTheNextEpisode() {
        val device = details("5").tap("设置").tap("跳过片头（秒）").type("r", "181").tap("bS")
        // 181 is one over the limit of 180, so it is refused with a toast and not stored; 20 is
        // accepted next.
        assertEquals("秒数不得高于180", ShadowToast.getTextOfLatestToast())
        device.type("r", "20").tap("bS")
        assertEquals(20, device.vm.skipIntroLive.value)
        device.tap("详情").tap("全部剧集 >").tap("2")
        val player = device.top()!!.findViewById<AvVideoView>(R.id.player_video)
        // Episode 2 must start at least 20 s in, which is 20_000 ms of player position, so the
        // skip carries over to the next episode.
        assertTrue(player.currentPosition >= 20_000)
    }

    @Test
    fun theWatchedEpisodeAndPositionAreKeptAndResumed() {
        val device = details("5").tap("全部剧集 >").tap("4")
        // Thirty seconds of looper time advance playback; the two backs then leave the details
        // screen before the history is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        device.back().back()
        val his = AppState.instance.videoHistory!!.getItem("5")!!
        // numIndex is zero-based, so episode 4 is stored as 3; view_second is in seconds while
        // currentPosition is in milliseconds, hence 30 and 30_000.
        assertEquals(3, his.numIndex)
        assertTrue(his.view_second >= 30)
        val again = details("5")
        assertEquals(media(5, 4), again.playing)
        assertTrue(again.top()!!.findViewById<AvVideoView>(R.id.player_video).currentPosition >= 30_000)
    }

    // ---- comments and danmu (issue 13)

    private fun discussion(): Device = details("5").tap("讨论").settle(800)

    /** The like count view of the comment row showing content. */
    private fun Device.likeOf(content: String): TextView {
        val list = top()!!.findViewById<RecyclerView>(com.welvovel.base.R.id.h)
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.bC)?.text?.toString() == content }
        return row.findViewById(R.id.bN)
    }

    @Test
    fun theDiscussionTabListsTheCommentsWithTheirReplies() {
        val device = discussion()
        assertTrue(device.texts().contains("服化道很用心。"))
        val comments = device.vm.getCommentsLive().value!!
        // Comment 2 is expected before comment 1, the reverse of their seeded numbering.
        assertEquals(listOf("服化道很用心。", "剧情太好看了，每集都有反转。"), comments.map { it.comment_content })
        // Replies come nested in sub of their parent comment, which sits at index 1.
        assertEquals("同意，第三集最精彩。", comments[1].sub!![0].comment_content)
    }

    @Test
    fun postingIsForLoggedInUsersAndTheNewCommentShowsAfterTheReload() {
        // Logged out, 写评论… leads to LoginActivity; after login the same tap opens the input
        // instead.
        assertEquals("LoginActivity", discussion().tap("写评论…").top()!!.javaClass.simpleName)
        login("13800000002")
        val device = discussion().tap("写评论…").tap("aX")
        // Sending with no text must make no add_comment request.
        assertTrue(server.requests().none { it.contains("add_comment") })
        device.type("s", "第一次来，好看").tap("aX").settle(1000)
        assertTrue(device.texts().contains("第一次来，好看"))
    }

    @Test
    fun aLikeCountsAtOnceAndStaysAfterAReload() {
        login("13800000001")
        val device = discussion()
        device.likeOf("服化道很用心。").performClick()
        // The count is already 1 in the LiveData right after the click, before any settle; the
        // refresh that follows checks that the server kept it.
        assertEquals(1, device.vm.getCommentsLive().value!![0].comment_up)
        device.settle(800).vm.refresh()
        assertEquals("1", device.settle(800).likeOf("服化道很用心。").text.toString())
    }

    @Test
    fun theInputBarSendsADanmuWhileDanmuIsOn() {
        login("13800000001")
        val device = details("5").tap("发个弹幕吧…").type("s", "前方高能").tap("aX").settle(800)
        // Sending from the danmu bar must produce a danmu/add_danmu request.
        assertTrue(server.requests().any { it.contains("danmu/add_danmu") })
        device.tap("D")
        assertEquals(View.GONE, device.top()!!.findViewById<View>(R.id.at).visibility)
    }

    @Test
    fun danmuShowOverThePlayerOnceReachedWhileDanmuIsOn() {
        login("13800000001")
        // Written to SPUtils before details opens the screen, so the value is in place when the
        // screen reads it.
        com.blankj.utilcode.util.SPUtils.getInstance().put(PlayerViewModel.KEY_DANMAKU, true) // another test may leave it off
        val device = details("2")
        // Two seconds of looper time let the danmu of vod 2 come due over the player.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(device.texts().contains("列车开动了"))
        assertTrue(device.tap("D").texts().none { it == "列车开动了" })
        device.tap("D").tap("发个弹幕吧…").type("s", "好紧张").tap("aX").settle(800)
        assertTrue(device.texts().contains("好紧张"))
    }

    // ---- replies the app must survive, and banners while logged out

    @Test
    fun anEmptyShortCheckReplyOpensNothing() {
        val empty = com.sun.net.httpserver.HttpServer.create(java.net.InetSocketAddress("127.0.0.1", 0), 0)
        // Answers every path with status 200 and length -1, which the JDK server sends as no body,
        // so the short-video check gets an empty reply.
        empty.createContext("/") { it.sendResponseHeaders(200, -1); it.close() }
        empty.start()
        try {
            AppState.instance.setUrls(listOf("http://127.0.0.1:${empty.address.port}/"))
            val device = Device()
            VideoLauncher.instance.checkShortVideo("5")
            // A null top activity means the empty reply started no screen.
            assertNull(device.settle(1500).top())
        } finally {
            // Stopped in finally so the port is released even when the assertion fails.
            empty.stop(0)
        }
    }

    @Test
    fun behindAProxyTheEpisodeIsNotResolved() {
        System.setProperty("http.proxyHost", "127.0.0.1")
        // JVM-wide proxy properties point HTTP at localhost port 8888, and the player is then
        // expected to receive no URL.
        System.setProperty("http.proxyPort", "8888")
        try {
            assertNull(details("5").playing)
        } finally {
            // Cleared in finally, since system properties outlive the test.
            System.clearProperty("http.proxyHost")
            System.clearProperty("http.proxyPort")
        }
    }

    @Test
    fun aParsePrefixAnsweringWithAnErrorStatusGivesWayToTheNext() {
        val device = details("2")
        @Suppress("UNCHECKED_CAST")
        (device.vm.playFromList[1].player_info.parse as MutableList<String>).add(0, server.baseUrl() + "gone?url=")
        device.vm.setPlayIndex(1)
        device.settle(1000)
        assertTrue(server.requests().any { it.startsWith("GET gone") })
        assertTrue(server.requests().any { it.startsWith("GET vod/m_jie_xi") })
        assertEquals(media(2, 1), device.playing)
    }

    @Test
    fun returningLoggedOutKeepsOneBannerOnTheDiscussionAndSettingsTabs() {
        val device = details("5").tap("讨论").settle(800)
        repeat(2) { device.tap("写评论…").settle(300).back().settle(300) }
        // The tabs are child fragments of the activity's fragments, so they are gathered one level
        // down; single fails when a tab type is missing or appears twice.
        val tabs = (device.top() as VideoDetailsActivity).supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
        for (tab in listOf(VideoDiscussDetailFragment2::class.java, PlaySettingFragment::class.java))
            // After two trips to login and back, the FrameLayout with id a in each of the two tabs
            // must hold exactly one child.
            assertEquals(1, tabs.single { tab.isInstance(it) }.requireView().findViewById<android.widget.FrameLayout>(R.id.a).childCount)
    }
}
