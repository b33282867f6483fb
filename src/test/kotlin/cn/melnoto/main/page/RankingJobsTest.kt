/*
 * Checks rankings, topic lists and details, and live channels against the local server. ranked()
 * fetches the server's ranking list directly, so the screens are compared with live data rather
 * than fixed names. Each test starts with the stored ranking period set to week, and closes its
 * server afterwards. Screens are reached either by launching the app and agreeing to the prompt,
 * by starting an activity with an intent, or by adding a fragment to a bare host activity.
 */
package cn.melnoto.main.page

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import cn.melnoto.main.page.login.LoginActivity
import cn.melnoto.main.page.main.found.live.LiveMainActivity
import cn.melnoto.main.page.main.ranking.RankingFragment
import cn.melnoto.main.page.main.ranking.RankingFragmentViewModel
import androidx.fragment.app.FragmentActivity
import cn.melnoto.main.page.main.topic.TopicDetailsActivity
import cn.melnoto.main.page.main.topic.TopicFragment
import org.robolectric.Robolectric
import cn.melnoto.main.page.ranking.RankingActivity
import cn.melnoto.main.page.videos.dj.DJVideoActivity
import cn.talroro.VideoDetailsActivity
import cn.talroro.live.LivePlayerActivity
import cn.talroro.normal.AvVideoView
import com.google.gson.JsonParser
import com.kto.gysg.Device
import com.kto.gysg.pointedServer
import com.welvovel.base.AppState
import com.welvovel.base.ui.LoadState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.util.ReflectionHelpers
import xyz.doikki.videoplayer.player.AbstractPlayer
import xyz.doikki.videoplayer.standin.ClockPlayer
import java.net.URL

/** Rankings, topics and live channels on the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class RankingJobsTest {
    private val server = pointedServer()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun point() {
        // Setting the stored period to week makes the ranking tab start on the weekly list.
        AppState.instance.rankPeriod = "week"
    }

    @After
    fun stop() = server.close()

    /** The names the server ranks first for the type and period. */
    private fun ranked(type: Int, period: String): List<String> =
        JsonParser().parse(URL(server.baseUrl() + "vod/rank?pg=1&type_id=$type&order=$period").readText())
            .asJsonObject["list"].asJsonArray.map { it.asJsonObject["vod_name"].asString }

    /** The ranked names the screen shows, in its order. */
    private fun Device.shown(names: List<String>) = texts().filter { it in names }

    /**
     * Asks that at least two ranked names are on screen, in the server's order. For example, if
     * the server returns [A, B, C] and the screen shows A and B, the check compares them with
     * take(2) = [A, B].
     */
    private fun Device.assertShowsInOrder(names: List<String>) {
        val shown = shown(names)
        assertTrue(screen(), shown.size >= 2)
        assertEquals(names.take(shown.size), shown)
    }

    @Test
    fun theRankingTabShowsEachTypeInTheServersOrderReloadsByPeriodAndOpensAVideo() {
        val device = Device().launch().tap("同意").settle(1500).tap("排行").settle(1500)
        assertTrue(device.screen(), device.texts().containsAll(listOf("电影", "电视剧", "短剧")))
        device.assertShowsInOrder(ranked(1, "week"))
        // No item may show a bare "0" on the screen.
        assertTrue(device.screen(), "0" !in device.texts())
        device.tap("月榜").settle(1000)
        assertTrue(server.requests().any { it.contains("vod/rank") && it.contains("order=month") })
        device.assertShowsInOrder(ranked(1, "month"))
        // Tapping the top monthly title first triggers vod/is_short for its id (3) and then opens
        // the details screen.
        device.tap(ranked(1, "month")[0]).settle(1500)
        assertTrue(server.requests().toString(), server.requests().any { it.contains("vod/is_short?vod_id=3") })
        assertEquals(VideoDetailsActivity::class.java, device.top()!!.javaClass)
    }

    @Test
    fun aRankingShorterThanAPageEndsLoadMore() {
        // The ViewModel is driven without any UI: keyword "1" is the type and the period is all.
        val vm = RankingFragmentViewModel().apply { keyword = "1"; period = "all" }
        vm.refresh()
        // Settling a new Device only runs the main looper, so the refresh can finish.
        Device().settle(1000)
        assertEquals(ranked(1, "all"), vm.items.value!!.map { it.vod_name })
        // The list is shorter than a page, so the load state goes straight to END.
        assertEquals(LoadState.END, vm.loadState.value)
    }

    @Test
    fun theRankingScreenShowsATabPerTypeAndTheRankingOfTheFirst() {
        val device = Device().apply { start(Intent(app, RankingActivity::class.java)) }.settle(1500)
        assertTrue(device.screen(), device.texts().containsAll(listOf("推荐", "电影", "电视剧")))
        // The first tab's ranking is fetched with type_id=19.
        assertTrue(server.requests().any { it.contains("vod/rank") && it.contains("type_id=19") })
    }

    @Test
    fun theTopicListShowsTheServersTopicsAndATapOpensOne() {
        // TopicFragment is hosted in a plain FragmentActivity, with commitNow so it is attached
        // before settling.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, TopicFragment()).commitNow()
        val device = Device().settle(1500)
        assertTrue(device.screen(), device.texts().containsAll(listOf("专题", "悬疑佳作", "短剧追更")))
        device.tap("短剧追更").settle(1000)
        assertEquals(TopicDetailsActivity::class.java, device.top()!!.javaClass)
        assertTrue(device.screen(), device.texts().contains("热门短剧合集。"))
    }

    @Test
    fun aTopicShowsItsTitleBlurbAndVideosAndATapPlaysOne() {
        // The cast picks the Serializable overload of putExtra, so the extra is stored as a
        // Serializable rather than an int.
        val intent = Intent(app, TopicDetailsActivity::class.java).putExtra("topic_id", 2 as java.io.Serializable)
        val device = Device().apply { start(intent) }.settle(1500)
        assertTrue(device.screen(), device.texts().containsAll(listOf("短剧追更", "热门短剧合集。", "总裁的逆袭", "千金归来", "闪婚甜妻")))
        device.tap("千金归来").settle(1000)
        assertEquals(DJVideoActivity::class.java, device.top()!!.javaClass)
    }

    @Test
    fun liveChannelsComeFromTheTabsContentAndTheChosenOnePlaysItsLines() {
        val device = Device().apply { start(Intent(app, LiveMainActivity::class.java)) }.settle(1500)
        assertTrue(device.screen(), device.texts().containsAll(listOf("央视", "卫视", "综合频道", "新闻频道", "体育频道")))
        device.tap("综合频道").settle(1000)
        assertEquals(LivePlayerActivity::class.java, device.top()!!.javaClass)
        val view = device.top()!!.findViewById<AvVideoView>(cn.talroro.R.id.c)
        // Reads the private mMediaPlayer field by reflection on every call and returns its url, or
        // an empty string when no player is set.
        val url = { (ReflectionHelpers.getField<AbstractPlayer?>(view, "mMediaPlayer") as ClockPlayer?)?.url.orEmpty() }
        assertTrue(url(), url().endsWith("live/1/1/1/index.m3u8"))
        device.top()!!.findViewById<View>(cn.talroro.R.id.aF).performClick()
        device.settle(500)
        assertTrue(url(), url().endsWith("live/1/1/2/index.m3u8") && view.isPlaying)
        // Clicking T stops playback.
        device.top()!!.findViewById<View>(cn.talroro.R.id.T).performClick()
        assertTrue(!view.isPlaying)
    }

    @Test
    fun theLoggedOutRankingTabHoldsOneBannerHoweverOftenItResumes() {
        val device = Device().launch().tap("同意").settle(1500).tap("排行").settle(1500)
        repeat(2) { device.start(Intent(app, LoginActivity::class.java)); device.settle(300).back().settle(300) }
        // single() fails if resuming has created a second RankingFragment.
        val tab = (device.top() as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<RankingFragment>().single()
        assertEquals(1, tab.requireView().findViewById<FrameLayout>(cn.melnoto.main.R.id.c).childCount)
    }
}
