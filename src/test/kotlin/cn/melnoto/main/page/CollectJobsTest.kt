/*
 * Robolectric tests for the favourites, follow-up, feedback, points, web-page, settings and
 * history screens, run against a local server from pointedServer(). Each test seeds data first,
 * through login(), ApiClient calls, server helpers or AppState, and only then opens the screen, so
 * the screen's first fetch already sees that data. open() starts an activity directly with an
 * empty "name" extra and waits. editAndDelete() runs the shared edit-mode delete flow and asserts
 * that the row is gone.
 */
package cn.melnoto.main.page

import android.app.Activity
import android.content.Intent
import cn.melnoto.main.page.collect.CollectActivity
import cn.melnoto.main.page.main.user.zhuigeng.FollowUpActivity
import com.kto.gysg.Device
import com.kto.gysg.login
import com.kto.gysg.pointedServer
import com.welvovel.base.AppState
import com.welvovel.base.api.ApiClient
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CollectJobsTest {
    private val server = pointedServer()

    @After
    fun stop() = server.close()

    private fun open(cls: Class<out Activity>): Device = Device().apply {
        // Every activity opened here gets an empty "name" extra.
        start(Intent(RuntimeEnvironment.getApplication(), cls).putExtra("name", ""))
        settle(1000)
    }

    private fun editAndDelete(device: Device, row: String) {
        // Enters edit mode, selects the row, taps the delete button labelled with one selection,
        // and confirms; the screen dump is the failure message.
        device.tap("编辑").tap(row).tap("删除（1）").tap("确定").settle(800)
        assertFalse(device.screen(), device.texts().contains(row))
    }

    @Test
    fun favouritesListTheUsersVideosAndDeleteInEditMode() {
        val me = login()
        // The favourite is added through the API with the user's token before the screen opens, so
        // the list request must return it.
        runBlocking { ApiClient.instance.apiService.addUlog(me.token, 2, "1", "1", "1") }
        val device = open(CollectActivity::class.java)
        assertTrue(device.screen(), device.texts().contains("星海归途"))
        assertTrue(server.requests().any { it.contains("ulog/log_list") })
        editAndDelete(device, "星海归途")
        assertTrue(server.requests().any { it.contains("ulog/del_log") })
    }

    @Test
    fun followUpsListTheVideosAndDeleteInEditMode() {
        val me = login()
        runBlocking { ApiClient.instance.apiService.addFlog(me.token, "2") }
        val device = open(FollowUpActivity::class.java)
        assertTrue(device.screen(), device.texts().contains("午夜列车"))
        editAndDelete(device, "午夜列车")
        assertTrue(server.requests().any { it.contains("flog/del_flog") })
    }

    @Test
    fun feedbackRefusesAnEmptyContentSendsANoteAndListsItWithTheReply() {
        login()
        val device = open(cn.melnoto.main.page.feedback.FeedbackActivity::class.java)
        device.tap("tv_submit")
        // An empty content must be refused with a toast and must send no request.
        assertEquals("请输入提交内容", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        assertFalse(server.requests().any { it.contains("note/message") })
        device.type("et_content", "第3集没声音").type("et_mobile", "13800000001").tap("tv_submit").settle(500)
        assertTrue(server.requests().any { it.contains("note/message") })
        // The reply is added on the server after the note is sent, so the list opened next must
        // show both.
        server.replyFeedback(1, "已修复")
        device.tap("tv_feedback_list").settle(800)
        assertTrue(device.screen(), device.texts().contains("第3集没声音") && device.texts().any { it.contains("已修复") })
    }

    @Test
    fun pointsDetailListsTheIncome() {
        // Registers a new account instead of calling login() and stores its login data, so the
        // points log should hold the registration entry.
        val me = runBlocking { ApiClient.instance.apiService.getRegister("13912345678", "abcdef", "123").apiData()!! }
        AppState.instance.saveLoginData(me)
        val device = open(cn.melnoto.main.page.main.user.score.ScoreInfoActivity::class.java)
        assertTrue(device.screen(), device.texts().contains("注册奖励"))
        assertTrue(server.requests().any { it.contains("score/log") })
    }

    @Test
    fun theWebPageShowsItsTitleAndLoadsItsUrl() {
        val device = Device().apply {
            // The title and address come only from the stringTitle and url extras.
            start(Intent(RuntimeEnvironment.getApplication(), cn.melnoto.main.page.main.user.ExemptionActivity::class.java)
                .putExtra("stringTitle", "活动说明").putExtra("url", server.baseUrl() + "index/index"))
            settle(500)
        }
        assertTrue(device.screen(), device.texts().contains("活动说明"))
        val web = device.find("web_view") as android.webkit.WebView
        assertEquals(server.baseUrl() + "index/index", org.robolectric.Shadows.shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun settingsShowANewerVersionInTheUpdateDialogAndOpenTheAgreement() {
        // The server reports a higher version, so the update dialog opened by be must name it.
        server.setVersion("v9.9.9", 999)
        val device = open(cn.melnoto.main.page.setting.SettingActivity::class.java)
        assertTrue(device.find("dF") != null)
        device.tap("be")
        assertTrue(device.screen(), device.texts().contains("v9.9.9"))
        device.back()
        device.tap("x")
        // The agreement activity is matched by its class name.
        assertEquals("com.welvovel.base.BaseAgreementActivity", device.top()!!.javaClass.name)
    }

    @Test
    fun historyListsThePlaybackEntriesAndDeletesThemInEditMode() {
        // Loads the stored history first, so the added entry is saved together with any existing
        // entries.
        AppState.instance.loadVideoHistory()
        AppState.instance.videoHistory.addData(com.welvovel.base.bean.VideoHisBean.HisBean("1", 1, "星海归途", "", 0, 2, 30f, 0.5f))
        AppState.instance.saveVideoHistory()
        val device = open(cn.melnoto.main.page.record.RecordActivity::class.java)
        // The entry must be shown as "第3集   50%", spacing included.
        assertTrue(device.screen(), device.texts().contains("第3集   50%"))
        editAndDelete(device, "星海归途")
        // Reloading from storage shows that the delete was saved, not only removed from the
        // screen.
        AppState.instance.loadVideoHistory()
        assertTrue(AppState.instance.videoHistory.hisList.isEmpty())
    }
}
