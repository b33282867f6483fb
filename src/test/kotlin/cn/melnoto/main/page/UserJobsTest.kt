/*
 * Checks the user tab and the profile screens, logged in and logged out, against the local server.
 * userTab() opens MainActivity and switches to 我的. Most tests log in as the first seeded phone
 * number first. They check the follower count refreshing after other screens are visited,
 * following and unfollowing another user, editing the profile with a gallery avatar, the server's
 * rejection message, and that each logged-out screen keeps one banner. Each test closes its server
 * afterwards.
 */
package cn.melnoto.main.page

import android.content.Intent
import android.widget.FrameLayout
import cn.melnoto.main.R
import cn.melnoto.main.page.login.LoginActivity
import cn.melnoto.main.page.main.MainActivity
import cn.melnoto.main.page.main.user.user_home.UserHomeActivity
import cn.melnoto.main.page.main.user.user_home.UserInfoSettingActivity
import cn.melnoto.main.page.main.user.zhuigeng.FollowUpActivity
import com.kto.gysg.Device
import com.kto.gysg.login
import com.kto.gysg.follow
import com.kto.gysg.open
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class UserJobsTest {
    private val server = pointedServer()

    @After
    fun stop() = server.close()

    /**
     * Settling after the tap lets the user tab load the profile.
     */
    private fun userTab(): Device = open(MainActivity::class.java).tap("我的").settle(800)

    @Test
    fun loggedOutTheUserTabAsksToLogInAndGatesItsRows() {
        val device = userTab()
        assertTrue(device.texts().contains("请先登录"))
        assertFalse(device.texts().contains("粉丝"))
        device.tap("我的收藏")
        assertEquals(LoginActivity::class.java, device.top()!!.javaClass)
    }

    @Test
    fun loggedInTheUserTabShowsTheProfileRefreshesOnResumeAndOpensItsRows() {
        login("13800000001")
        val device = userTab()
        assertTrue(device.screen(), device.texts().contains("影迷小王"))
        // The follower count starts at "0". The follow added next must show up only after the tab
        // resumes from the screens below.
        assertEquals("0", text(device, "cI"))
        server.follow("13800000002", "13800000001")
        // Loading the history first means the history screen opens with stored data.
        AppState.instance.loadVideoHistory()
        // A linked map keeps the order in which the rows are tapped. Each value is the end of the
        // class name expected on top.
        val rows = linkedMapOf(
            "ar" to "message.MyMessageActivity", "我的收藏" to "collect.CollectActivity", "观看历史" to "record.RecordActivity",
            "意见反馈" to "feedback.FeedbackActivity", "设置" to "setting.SettingActivity",
            "邀请好友一起看" to "spread.SpreadFragment", "电视投屏" to "cast.ShowCastInfoActivity", "bf" to "user_home.UserHomeActivity")
        for ((row, screen) in rows) {
            device.tap(row)
            // The failure message names the row and the screen that actually opened.
            assertTrue(row + " -> " + device.top()!!.javaClass.name, device.top()!!.javaClass.name.endsWith(screen))
            device.back().settle(500)
        }
        // Coming back to the tab has refreshed the follower count to "1".
        assertEquals("1", text(device, "cI"))
        device.find("aZ")!!.performClick()
        // Clicking aZ must start a share chooser intent.
        val chooser = shadowOf(device.top()).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
    }

    private fun text(device: Device, id: String) = (device.find(id) as android.widget.TextView).text.toString()

    @Test
    fun anotherUsersHomeFollowsAndUnfollows() {
        login("13800000001")
        val device = open(UserHomeActivity::class.java, "user_id" to server.userId("13800000002"))
        assertTrue(device.screen(), device.texts().contains("追剧达人"))
        // Tapping f follows, so G reads 已关注. Tapping G unfollows, so f comes back.
        device.tap("f").settle(500)
        assertEquals("已关注", text(device, "G"))
        assertTrue(server.requests().any { it.contains("fans/add_follow") })
        device.tap("G").settle(500)
        assertTrue(device.find("f") != null)
        assertTrue(server.requests().any { it.contains("fans/del_follow") })
    }

    @Test
    fun ownHomeEditsTheProfileWithAGalleryAvatarAndTheUserTabShowsIt() {
        val me = login("13800000001")
        val device = userTab()
        device.tap("bf").settle(800)
        assertTrue(device.screen(), device.texts().contains("编辑资料"))
        device.tap("编辑资料")
        assertTrue(device.screen(), device.top()!!.javaClass.name.endsWith("UserInfoSettingActivity"))
        device.tap("ll_avatar").settle(800)
        assertTrue(device.screen(), device.top()!!.javaClass.name.endsWith("ChangeAvatarActivity"))
        val grid = device.find("bu") as androidx.recyclerview.widget.RecyclerView
        // The third avatar in the grid (index 2) is expected to be saved as avatar/3.png.
        grid.getChildAt(2).performClick()
        device.settle(300).tap("确定")
        device.type("et_nickname", "新昵称").tap("保存").settle(800)
        // Reads the profile back from the API, to prove the nickname and avatar were saved on the
        // server.
        val profile = runBlocking { ApiClient.instance.apiService.getUserPerson(me.user_id).apiData()!! }
        assertEquals("新昵称", profile.user_nick_name)
        assertTrue(profile.user_portrait, profile.user_portrait.endsWith("avatar/3.png"))
        device.back().settle(800)
        // Returning to the tab must show the new nickname.
        assertTrue(device.screen(), device.texts().contains("新昵称"))
    }

    @Test
    fun loggedOutPagesHoldOneBannerHoweverOftenTheyResume() {
        fun resumeTwice(device: Device) = repeat(2) {
            device.start(Intent(RuntimeEnvironment.getApplication(), LoginActivity::class.java))
            device.settle(300).back().settle(300)
        }
        fun banners(device: Device, id: Int) = device.top()!!.findViewById<FrameLayout>(id).childCount
        val tab = userTab().also { resumeTwice(it) }
        // Each screen keeps its banner in its own container: e on the user tab, c on the others.
        assertEquals(1, banners(tab, R.id.e))
        val home = open(UserHomeActivity::class.java, "user_id" to server.userId("13800000002")).also { resumeTwice(it) }
        assertEquals(1, banners(home, R.id.c))
        val followUps = open(FollowUpActivity::class.java).also { resumeTwice(it) }
        assertEquals(1, banners(followUps, R.id.c))
    }

    @Test
    fun aProfileSaveTheServerRefusesShowsItsMessageAndStays() {
        login("13800000001")
        val device = open(UserInfoSettingActivity::class.java)
        // The nickname is 21 characters, one over the 20-character limit, so the server refuses
        // it.
        device.type("et_nickname", "一二三四五六七八九十一二三四五六七八九十一").tap("保存").settle(800)
        assertEquals("昵称为1到20个字，签名最多60个字", ShadowToast.getTextOfLatestToast())
        // After a refusal the screen stays open, so the user can correct the input.
        assertEquals(UserInfoSettingActivity::class.java, device.top()!!.javaClass)
    }

    @Test
    fun ownHomeStaysOnATapOfTheSignatureOnceTheSessionIsGone() {
        val me = login("13800000001")
        val device = open(UserHomeActivity::class.java, "user_id" to me.user_id)
        AppState.instance.clearLoginData()
        // With the session gone, tapping the signature (dJ) leaves the user on the home screen.
        device.tap("dJ")
        assertEquals(UserHomeActivity::class.java, device.top()!!.javaClass)
    }
}
