/*
 * Drives the message hub and its child list screens under Robolectric against the local server
 * from pointedServer. It checks both what each screen shows and which requests reach the server.
 * hub() saves a session for the first seeded phone number before opening MyMessageActivity, so
 * every test that calls it starts logged in. editAndDelete is the edit, select, delete and confirm
 * sequence that the list screens share. unread reads counts from the API so a test can compare
 * them before and after an action. Each test closes its server afterwards.
 */
package cn.melnoto.main.page

import cn.melnoto.main.page.login.LoginActivity
import cn.melnoto.main.page.main.user.message.MessageDetailsActivity
import cn.melnoto.main.page.main.MainActivity
import cn.melnoto.main.page.main.user.message.MessageFansActivity
import cn.melnoto.main.page.main.user.message.MessageFollowActivity
import cn.melnoto.main.page.main.user.message.MessageReplyActivity
import cn.melnoto.main.page.main.user.message.MessageUpActivity
import cn.melnoto.main.page.main.user.message.MyMessageActivity
import com.kto.gysg.Device
import com.kto.gysg.follow
import com.kto.gysg.open
import com.kto.gysg.pointedServer
import com.kto.gysg.session
import com.welvovel.base.AppState
import com.welvovel.base.api.ApiClient
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** User 2 (追剧达人) replied to and liked a comment of user 1 (影迷小王) in the seeded catalogue. */
@RunWith(RobolectricTestRunner::class)
class MessageJobsTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own server and request log.
     */
    private val server = pointedServer()

    @After
    fun stop() = server.close()

    private fun hub(): Device {
        // The session has to be saved before the activity opens, because the screen reads the
        // login state while it loads.
        AppState.instance.saveLoginData(session("13800000001"))
        return open(MyMessageActivity::class.java)
    }

    private fun editAndDelete(device: Device, row: String) {
        // The steps run in this order: enter edit mode, select the row, tap the delete button for
        // one selected item, then confirm. settle(800) gives the delete request and the list
        // update time to finish before the row is checked.
        device.tap("编辑").tap(row).tap("删除（1）").tap("确定").settle(800)
        // Passing screen() as the message prints the whole screen if the row is still there.
        assertFalse(device.screen(), device.texts().contains(row))
    }

    /**
     * runBlocking calls the suspend API on the test thread. Any kind other than "notice" or "fans"
     * reads the comment count, so an unknown kind silently returns comments.
     */
    private fun unread(kind: String): Int = runBlocking {
        val m = ApiClient.instance.apiService.getMessageList().apiData()!!
        when (kind) { "notice" -> m.notice!!.num; "fans" -> m.fans!!.num; else -> m.comment!!.num }
    }

    @Test
    fun theHubShowsEachKindsCountLatestTextAndTimeAndItsFansRowFollowsBack() {
        // The second user following the first gives the hub a fans entry, and the posted notice
        // gives it a notice entry with a title and body.
        server.follow("13800000002", "13800000001")
        server.postNotice("维护通知", "今晚升级")
        val device = hub()
        val texts = device.texts()
        assertTrue(device.screen(), texts.contains("追剧达人 评论了你：同意，第三集最精彩。"))
        assertTrue(texts.contains("追剧达人 赞了你的评论"))
        assertTrue(texts.any { it.startsWith("维护通知：今晚升级") })
        // After the single follow above, the badge with id dV is expected to read exactly "1".
        assertEquals("1", (device.find("dV") as android.widget.TextView).text.toString())
        assertTrue(device.find("dv").let { it is android.widget.TextView && it.text.isNotEmpty() })
        device.tap("bB")
        assertEquals(MessageFansActivity::class.java, device.top()!!.javaClass)
        // The new follower has not been followed back yet, so the row offers 回关 and no 取消关注.
        assertTrue(device.screen(), device.texts().contains("追剧达人") && !device.texts().contains("取消关注"))
        // Following back sends add_follow and turns the button into 取消关注. The next tap depends on
        // that label change, so these two steps cannot swap.
        device.tap("回关").settle(500)
        assertTrue(server.requests().any { it.contains("fans/add_follow") })
        device.tap("取消关注").settle(500)
        assertTrue(server.requests().any { it.contains("fans/del_follow") })
        // Entering edit mode is what makes the view bF appear on this screen.
        assertNotNull(device.tap("编辑").find("bF"))
    }

    @Test
    fun commentsReceivedDeleteInEditMode() {
        val device = hub().tap("bC")
        assertTrue(device.screen(), device.texts().contains("评论了您：同意，第三集最精彩。"))
        editAndDelete(device, "追剧达人")
        // Matching on "POST " checks the HTTP method as well as the path.
        assertTrue(server.requests().any { it.startsWith("POST message/delete_comment") })
    }

    @Test
    fun likesReceivedListTheLikerAndDeleteInEditMode() {
        val device = hub().tap("bD")
        assertEquals(MessageUpActivity::class.java, device.top()!!.javaClass)
        assertTrue(device.screen(), device.texts().contains("追剧达人"))
        editAndDelete(device, "追剧达人")
        assertTrue(server.requests().any { it.startsWith("POST message/del_msg") })
    }

    @Test
    fun repliesReceivedDeleteInEditMode() {
        // This screen is opened directly, without the hub, so the session is saved here by hand.
        AppState.instance.saveLoginData(session("13800000001"))
        val device = open(MessageReplyActivity::class.java)
        assertTrue(device.screen(), device.texts().any { it.startsWith("回复了您") })
        editAndDelete(device, "追剧达人")
        assertTrue(server.requests().any { it.startsWith("POST message/delete_reply") })
    }

    @Test
    fun aNoticeOpensItsDetailWhichMarksItReadAndNoticesDeleteInEditMode() {
        server.postNotice("维护通知", "今晚升级")
        val device = hub()
        // The count is read before the detail opens, so opening it must lower the count by exactly
        // one; for example 1 becomes 0.
        val before = unread("notice")
        device.tap("bE").tap("维护通知")
        assertEquals(MessageDetailsActivity::class.java, device.top()!!.javaClass)
        assertTrue(device.texts().contains("今晚升级"))
        assertEquals(before - 1, unread("notice"))
        // Going back returns to the notice list, where the delete happens.
        device.back()
        editAndDelete(device, "维护通知")
    }

    @Test
    fun theFollowingListShowsTheFollowedUserAndUnfollows() {
        server.follow("13800000001", "13800000002")
        AppState.instance.saveLoginData(session("13800000001"))
        // Reaches the following list through the main tabs: the 我的 tab, then the row with id aS.
        val device = open(MainActivity::class.java).tap("我的").settle(800).tap("aS").settle(800)
        assertEquals(MessageFollowActivity::class.java, device.top()!!.javaClass)
        assertTrue(device.screen(), device.texts().contains("追剧达人"))
        assertNotNull(device.tap("编辑").find("bF"))
        // Tapping 取消 leaves edit mode, so bF is gone again and find returns null.
        assertEquals(null, device.tap("取消").find("bF"))
        device.tap("取消关注").settle(500)
        assertTrue(server.requests().any { it.contains("fans/del_follow") })
        assertFalse(device.screen(), device.texts().contains("追剧达人"))
    }

    @Test
    fun theFollowingListDeletesInEditModeByUnfollowing() {
        server.follow("13800000001", "13800000002")
        AppState.instance.saveLoginData(session("13800000001"))
        // Extras are passed as name-to-value pairs; the screen gets the logged-in user's server
        // id.
        val device = open(MessageFollowActivity::class.java, "user_id" to server.userId("13800000001"))
        editAndDelete(device, "追剧达人")
        assertTrue(server.requests().any { it.contains("fans/del_follow") })
    }

    @Test
    fun theHubsFansAndLikesRowsOpenLoginOnceTheSessionIsGone() {
        val device = hub()
        // The session is cleared after the hub has already loaded, so the rows must check login at
        // tap time, not at load time.
        AppState.instance.clearLoginData()
        device.tap("bD")
        assertEquals(LoginActivity::class.java, device.top()!!.javaClass)
        // Going back from the login screen returns to the hub before the fans row is tried.
        device.back().tap("bB")
        assertEquals(LoginActivity::class.java, device.top()!!.javaClass)
    }
}
