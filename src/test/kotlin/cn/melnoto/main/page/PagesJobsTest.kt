/*
 * Checks the user's list screens, watch history, feedback, settings, points and static pages by
 * driving activities and reading the server's request log. Each test starts with an empty, unsaved
 * local watch history, and closes its server afterwards. Data is seeded either by calling the API
 * directly before a screen opens, or by writing into a ViewModel's LiveData after it opens. The
 * helpers either check that a tap opens VideoDetailsActivity with the expected KEY_VOD_ID, count a
 * list's rows, or URL-decode the latest matching request so assertions can read plain text.
 */
package cn.melnoto.main.page

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import android.view.ViewGroup
import cn.melnoto.main.R
import cn.melnoto.main.page.collect.CollectActivity
import cn.melnoto.main.page.collect.CollectViewModel
import cn.melnoto.main.page.feedback.FeedbackActivity
import cn.melnoto.main.page.feedback.FeedbackListActivity
import cn.melnoto.main.page.feedback.FeedbackVideoActivity
import cn.melnoto.main.page.login.LoginActivity
import cn.melnoto.main.page.main.MainActivity
import cn.melnoto.main.page.main.user.HotIssueActivity
import cn.melnoto.main.page.main.user.XyActivity
import cn.melnoto.main.page.main.user.score.ScoreInfoActivity
import cn.melnoto.main.page.main.user.zhuigeng.FollowUpActivity
import cn.melnoto.main.page.record.RecordActivity
import cn.melnoto.main.page.record.RecordViewModel
import cn.melnoto.main.page.search.SearchActivity
import cn.melnoto.main.page.setting.SettingActivity
import cn.melnoto.main.page.setting.change.ChangeAvatarActivity
import cn.talroro.VideoDetailsActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.kto.gysg.Device
import com.kto.gysg.login
import com.kto.gysg.pointedServer
import com.google.android.material.tabs.TabLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.welvovel.base.AppState
import com.welvovel.base.api.ApiClient
import com.welvovel.base.bean.ScoreInfoBean
import com.welvovel.base.bean.VideoHisBean.HisBean
import com.welvovel.base.bean.VlogListBean
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URLDecoder

/** Opening videos from the user's lists, watch history, feedback list and error report, cache, points and static pages. */
@RunWith(RobolectricTestRunner::class)
class PagesJobsTest {
    private val server = pointedServer()
    /**
     * Read again on each use rather than stored, so it always returns Robolectric's current
     * application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun point() {
        // History is loaded, then its list is emptied and save_his is reset. This stops saved
        // entries or the flag from affecting the next test.
        AppState.instance.loadVideoHistory()
        AppState.instance.videoHistory.hisList.clear()
        AppState.instance.videoHistory.save_his = false
    }

    @After
    fun stop() = server.close()

    /**
     * Each screen gets a "name" extra, which is empty by default. settle(1000) lets the first load
     * finish.
     */
    private fun open(cls: Class<out Activity>, name: String = ""): Device = Device().apply {
        start(Intent(app, cls).putExtra("name", name))
        settle(1000)
    }

    /**
     * The row is tapped and the test checks both the screen that opens and the video id passed in
     * the intent.
     */
    private fun Device.opensVideo(row: String, vodId: String) {
        tap(row).settle(1500)
        assertEquals(screen(), VideoDetailsActivity::class.java, top()!!.javaClass)
        assertEquals(vodId, top()!!.intent.getStringExtra("KEY_VOD_ID"))
    }

    private fun history(vararg beans: HisBean) {
        // The beans are added last to first and then saved, so the activity reads them from
        // storage when it opens.
        beans.reversed().forEach { AppState.instance.videoHistory.addData(it) }
        AppState.instance.saveVideoHistory()
    }

    /**
     * Counts the adapter's items, not the visible child views, so rows off screen still count.
     */
    private fun Device.rows(id: String) = (find(id) as RecyclerView).adapter!!.itemCount

    /**
     * Takes the most recent request that contains the path and decodes it, so checks such as
     * "ids=-1" or Chinese form text match literally.
     */
    private fun query(path: String) = URLDecoder.decode(server.requests().last { it.contains(path) }, "UTF-8")

    @Test
    fun aTapOnAFavouriteOpensTheVideo() {
        val me = login()
        // The entry is added through the API with the login token before CollectActivity opens, so
        // its first load already contains it.
        runBlocking { ApiClient.instance.apiService.addUlog(me.token, 2, "1", "1", "1") }
        open(CollectActivity::class.java).opensVideo("星海归途", "1")
    }

    @Test
    fun aTapOnAFollowUpOpensTheVideo() {
        val me = login()
        runBlocking { ApiClient.instance.apiService.addFlog(me.token, "2") }
        open(FollowUpActivity::class.java).opensVideo("午夜列车", "2")
    }

    @Test
    fun historyTypeTabsShowTheirTypesEntriesAndATapOpensTheVideo() {
        // The second field differs (1 and 2). The first tab shows only the type-1 entry and the
        // 电视剧 tab shows only the type-2 one.
        history(HisBean("1", 1, "星海归途", "", 0, 0, 0f, 0.1f), HisBean("5", 2, "长安夜话", "", 0, 1, 0f, 0.2f))
        val device = open(RecordActivity::class.java)
        assertTrue(device.screen(), device.texts().contains("星海归途") && !device.texts().contains("长安夜话"))
        device.tap("电视剧").settle(300)
        assertTrue(device.screen(), device.texts().contains("长安夜话") && !device.texts().contains("星海归途"))
        device.opensVideo("长安夜话", "5")
    }

    @Test
    fun syncingTheServerHistoryKeepsLocalEntriesAddsTheOthersAndClearsTheServerCopy() {
        history(HisBean("2", 1, "午夜列车", "", 0, 2, 0f, 0.5f))
        val device = open(RecordActivity::class.java)
        // Setting vlogList directly injects a server history without a request, as if the server
        // had returned these two entries.
        ViewModelProvider(device.top() as RecordActivity).get(RecordViewModel::class.java).vlogList.value = listOf(
            VlogListBean(vod_id = "2", type_id = 1, vod_name = "午夜列车", numIndex = 0, percent = 0.1),
            VlogListBean(vod_id = "3", type_id = 1, vod_name = "笑到最后", numIndex = 1, percent = 0.3))
        device.settle(300).tap("记录同步").settle(800)
        // Video 2 keeps its local values (index 2, 0.5), shown as 第3集 50%. The new video 3 (index
        // 1, 0.3) shows as 第2集 30%, because the index is shown plus one.
        assertTrue(device.screen(), device.texts().containsAll(listOf("第3集   50%", "笑到最后", "第2集   30%")))
        // After the merge the server copy is cleared with ids=-1.
        assertTrue(query("vlog/del_vlog").contains("ids=-1"))
        // Reloading from storage proves the save_his flag was saved, not just set in memory.
        AppState.instance.loadVideoHistory()
        assertTrue(AppState.instance.videoHistory.save_his)
    }

    @Test
    fun clearingTheServerHistoryAsksTheServerAndStopsThePrompt() {
        val device = open(RecordActivity::class.java)
        ViewModelProvider(device.top() as RecordActivity).get(RecordViewModel::class.java).vlogList.value = listOf(VlogListBean(vod_id = "3"))
        device.settle(300).tap("清除记录").settle(800)
        assertTrue(query("vlog/del_vlog").contains("ids=-1"))
        AppState.instance.loadVideoHistory()
        // Clearing must leave the local list empty and still set save_his.
        assertTrue(AppState.instance.videoHistory.save_his && AppState.instance.videoHistory.hisList.isEmpty())
    }

    @Test
    fun myFeedbackListLoadsTheNextPageUntilTheLast() {
        val me = login()
        // A page size of 2 makes the three notes below span two pages.
        server.settings().getAsJsonObject("page_size").addProperty("note/list", 2)
        for (i in 1..3) runBlocking { ApiClient.instance.apiService.sendNote(me.token, "反馈$i", 2, "", "", "") }
        val device = open(FeedbackListActivity::class.java)
        assertEquals(2, device.rows("bu"))
        val refresh = device.find("bx") as SmartRefreshLayout
        refresh.autoLoadMore()
        device.settle(1500)
        assertEquals(3, device.rows("bu"))
        // The second load must have asked for pg=2.
        assertTrue(server.requests().any { it.contains("note/list") && it.contains("pg=2") })
        // With all 3 notes loaded, a further load-more must refuse to start.
        assertFalse(refresh.autoLoadMore())
    }

    @Test
    fun theVideoErrorReportSendsTheFormInItsFields() {
        login()
        // The title 星海归途 reaches the screen through the "name" extra.
        val device = open(FeedbackVideoActivity::class.java, "星海归途")
        device.type("O", "第2集黑屏").type("J", "星海归途 第2集").tap("提交").settle(500)
        val sent = query("note/message")
        // The decoded body must hold both typed fields and type_id=0.
        assertTrue(sent, sent.contains("content=第2集黑屏") && sent.contains("type_id=0") && sent.contains("title=星海归途 第2集"))
        // After a send, the content box is empty again.
        assertEquals("", (device.find("O") as android.widget.EditText).text.toString())
    }

    @Test
    fun settingsShowTheCacheSizeAndClearTheCacheWhenTheRewardedVideoHasNoFill() {
        // A 3000-byte file makes the cache size shown different from the 1KB shown after clearing.
        val file = File(app.cacheDir, "poster.jpg").apply { writeBytes(ByteArray(3000)) }
        val device = open(MainActivity::class.java).tap("我的").settle(800).tap("设置").settle(500)
        val size = (device.find("cN") as android.widget.TextView).text.toString()
        assertTrue(size, size.endsWith("KB") && size != "1KB")
        device.tap("清除缓存").settle(500)
        assertFalse(file.exists())
        assertEquals("1KB", (device.find("cN") as android.widget.TextView).text.toString())
        // The view aK must stay enabled after the clear.
        assertTrue(device.find("aK")!!.isEnabled)
    }

    @Test
    fun pointsDetailSpendingTabAsksForTheSpendingEntries() {
        // Registers a new account through the API and saves its login, so the points log starts
        // with only the registration entry.
        AppState.instance.saveLoginData(runBlocking { ApiClient.instance.apiService.getRegister("13912345678", "abcdef", "123").apiData()!! })
        val device = open(ScoreInfoActivity::class.java).tap("支出").settle(800)
        assertTrue(server.requests().any { it.contains("score/log") && it.contains("type=2") })
        // Reads the list data behind each tab's fragment. Tab 0 holds 注册奖励 and the spending tab
        // (tab 1) is empty.
        val tabs = (device.top() as ScoreInfoActivity).supportFragmentManager.fragments.map {
            (it.requireView().findViewById<RecyclerView>(cn.melnoto.main.R.id.h).adapter as BaseQuickAdapter<*, *>).data
        }
        assertEquals(listOf("注册奖励"), tabs[0].map { (it as ScoreInfoBean).desc })
        assertTrue(tabs[1].isEmpty())
    }

    @Test
    fun theAgreementAndFaqPagesOpenByTheirIntents() {
        assertTrue(open(XyActivity::class.java).texts().contains("协议"))
        val faq = open(HotIssueActivity::class.java)
        assertTrue(faq.screen(), faq.texts().containsAll(listOf("播放不出来怎么办？", "反感广告")))
        faq.tap("反感广告")
        // Tapping an answer keeps the user on the FAQ screen.
        assertEquals(HotIssueActivity::class.java, faq.top()!!.javaClass)
    }

    @Test
    fun settingsClearTheCacheAtOnceForALoggedInUser() {
        login()
        val file = File(app.cacheDir, "poster.jpg").apply { writeBytes(ByteArray(3000)) }
        val device = open(SettingActivity::class.java).tap("清除缓存").settle(500)
        assertFalse(file.exists())
        assertEquals("1KB", (device.find("cN") as android.widget.TextView).text.toString())
        assertTrue(device.find("aK")!!.isEnabled)
    }

    @Test
    fun aFailedAvatarPageEndsTheLoadMore() {
        login()
        val device = open(ChangeAvatarActivity::class.java)
        val refresh = device.find("bx") as SmartRefreshLayout
        // The server is closed before loading more, so the request fails. The refresh layout must
        // still leave the Loading state.
        server.close()
        assertTrue(refresh.autoLoadMore())
        device.settle(1500)
        assertNotEquals(RefreshState.Loading, refresh.state)
    }

    @Test
    fun theDownloadButtonsWithNoConfigLoadedSayNoBrowserIsFound() {
        // With no app config, the download buttons fall back to the no-browser toast.
        AppState.instance.setAppConfig(null)
        open(FeedbackActivity::class.java).tap("tv_download")
        assertEquals("没有找到您手机上的浏览器!", ShadowToast.getTextOfLatestToast())
        // Resetting the toast means the second check only sees the toast from
        // FeedbackVideoActivity.
        ShadowToast.reset()
        open(FeedbackVideoActivity::class.java).tap("cC")
        assertEquals("没有找到您手机上的浏览器!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theFavouritesTabsAreBuiltOnceWhenTheTypesComeAgain() {
        login()
        val device = open(CollectActivity::class.java)
        val tabs = device.top()!!.findViewById<TabLayout>(R.id.bX)
        val count = tabs.tabCount
        assertTrue(count > 1)
        // Loading the types a second time must not add a second set of tabs.
        ViewModelProvider(device.top() as CollectActivity).get(CollectViewModel::class.java).loadRankingVodTypes()
        device.settle(800)
        assertEquals(count, tabs.tabCount)
    }

    @Test
    fun aScreenLeftAndReturnedToShowsOneBanner() {
        listOf(Intent(app, FeedbackActivity::class.java), Intent(app, FeedbackListActivity::class.java), Intent(app, RecordActivity::class.java),
            Intent(app, SearchActivity::class.java).putExtra("type", SearchActivity.getTypeHot()), Intent(app, LoginActivity::class.java),
            Intent(app, CollectActivity::class.java)).forEach { intent ->
            val device = Device().apply { start(intent); settle(800) }
            // Opening XyActivity and going back resumes the screen under test twice.
            repeat(2) { device.apply { start(Intent(app, XyActivity::class.java)); settle(300) }.back() }
            // FeedbackActivity keeps its banner in banner_container and LoginActivity in d; every
            // other screen uses c.
            val container = mapOf(FeedbackActivity::class.java.name to R.id.banner_container, LoginActivity::class.java.name to R.id.d)
                .getOrDefault(intent.component!!.className, R.id.c)
            // The class name is the failure message, so a failure names the screen that added an
            // extra banner.
            assertEquals(intent.component!!.className, 1, device.top()!!.findViewById<ViewGroup>(container).childCount)
        }
    }
}
