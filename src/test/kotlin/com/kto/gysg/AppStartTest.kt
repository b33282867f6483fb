/*
 * Launches the app from its first run and checks the startup path: the agreement dialog, the
 * config fetch and the home screen. It also covers the failure dialog when no server answers, the
 * update download and install, the notice and the screen ad. Before launch, each test changes its
 * own server's settings JSON or version to turn features on. Several tests recreate the top
 * activity to check that dialogs keep their texts or stay closed.
 */
package com.kto.gysg

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import cn.melnoto.main.page.main.MainActivity
import com.welvovel.base.AppState
import com.welvovel.base.ui.NoticeDialogFragment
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
import org.robolectric.shadows.ShadowDialog
import stubserver.BackendServer

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private val server = BackendServer.start()

    @Before
    fun point() {
        System.setProperty(AppState.SERVERS_PROPERTY, server.baseUrl())
        // AppState outlives a test, so URLs saved earlier are cleared and only the property points
        // at this server.
        AppState.instance.setUrls(emptyList())
    }

    @After
    fun stop() = server.close()

    @Test
    fun firstRunAgreesLoadsTheConfigAndOpensTheHomeTab() {
        val device = Device().launch()
        assertTrue(device.texts().contains("同意"))
        device.tap("同意").settle(1500)
        assertEquals(MainActivity::class.java, device.top()!!.javaClass)
        // The view ae must be selected on arrival, and ai must be selected after tapping 我的.
        assertTrue(device.top()!!.findViewById<ImageView>(cn.melnoto.main.R.id.ae).isSelected)
        assertTrue(server.requests().any { it.contains("index/index") })
        device.tap("我的").settle(500)
        assertTrue(device.top()!!.findViewById<ImageView>(cn.melnoto.main.R.id.ai).isSelected)
    }

    @Test
    fun refusingTheAgreementClosesTheApp() {
        val device = Device().launch()
        device.tap("不同意")
        assertNull(device.top())
    }

    @Test
    fun theAgreementLinksOpenTheirPagesAndTheExitConfirmEndsTheApp() {
        val device = Device().launch()
        device.tap("《影视隐私政策》").settle(500)
        assertTrue(device.screen(), device.top()!!.javaClass.name.endsWith("BaseAgreementActivity"))
        device.back().tap("同意").settle(1500).back().tap("退出")
        assertNull(device.top())
    }

    @Test
    fun aServerThatDoesNotAnswerShowsTheFailureDialog() {
        // Nothing is expected to answer on port 1 of the local host, so the config fetch fails.
        System.setProperty(AppState.SERVERS_PROPERTY, "http://127.0.0.1:1/")
        val device = Device().launch()
        device.tap("同意").settle(1500)
        assertTrue(device.texts().contains("网络连接失败"))
    }

    @Test
    fun aNewerVersionOnTheServerShowsTheUpdateDialogWhichDownloadsAndInstallsIt() {
        server.setVersion("v9.9.9", 999)
        val device = Device().launch()
        device.tap("同意").settle(1500)
        assertTrue(device.texts().toString(), device.texts().contains("v9.9.9"))
        // Grants both storage permissions through Robolectric before 立即下载 is clicked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        device.find("立即下载")!!.performClick()
        var install: Intent? = null
        // Polls for up to 200 rounds, each idling the main looper and then sleeping 20 ms, about 4
        // s of sleep in all. If no activity starts, install stays null and the asserts below fail.
        for (i in 0 until 200) {
            if (install != null) break
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
            install = shadowOf(device.top()).nextStartedActivity
        }
        assertEquals("application/vnd.android.package-archive", install?.type)
        assertEquals("com.kto.gysg.fileProvider", install?.data?.authority)
    }

    @Test
    fun aNoticeInTheConfigShowsItsTitleAndTextUntilAcknowledged() {
        server.settings().getAsJsonObject("app_config").addProperty("notice_status", 1)
        val device = Device().launch().tap("同意").settle(1500)
        assertTrue(device.texts().toString(), device.texts().containsAll(listOf("公告", "欢迎使用，本服务为本地替身服务器。")))
        assertFalse(device.tap("我知道了").texts().contains("公告"))
    }

    @Test
    fun theNoticeKeepsItsTitleAndTextWhenTheScreenIsRecreated() {
        server.settings().getAsJsonObject("app_config").addProperty("notice_status", 1)
        val device = Device().launch().tap("同意").settle(1500)
        device.top()!!.recreate()
        // Every NoticeDialogFragment found after recreation must still show the 公告 title, not just
        // one of them.
        val notices = (device.settle(500).top() as MainActivity).supportFragmentManager.fragments.filterIsInstance<NoticeDialogFragment>()
        assertTrue(notices.isNotEmpty())
        notices.forEach { assertEquals("公告", it.requireDialog().findViewById<TextView>(com.welvovel.base.R.id.tv_dialog_title).text.toString()) }
    }

    @Test
    fun theFailureDialogOnceClosedDoesNotComeBackWhenTheScreenIsRecreated() {
        System.setProperty(AppState.SERVERS_PROPERTY, "http://127.0.0.1:1/")
        val device = Device().launch()
        // Closes the failure dialog with e, then points both the property and the URL list at the
        // live server before recreating. Even so, the dialog must not return.
        device.tap("同意").settle(1500).tap("e")
        System.setProperty(AppState.SERVERS_PROPERTY, server.baseUrl())
        AppState.instance.setUrls(listOf(server.baseUrl()))
        device.top()!!.recreate()
        assertFalse(device.settle(1500).texts().contains("网络连接失败"))
    }

    @Test
    fun theScreenAdShowsAfterItsDelayButNotOnceTheAppHasEnded() {
        server.settings().getAsJsonObject("app_config").getAsJsonObject("screen_ad").addProperty("status", 1)
        // Leaves the app with back and 退出, then checks that the dialog count does not grow over
        // 5500 ms.
        val left = Device().launch().tap("同意").settle(1500).back().tap("退出")
        val shown = ShadowDialog.getShownDialogs().size
        left.elapse(5500)
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
        // The agreement may already be accepted from the launch above, so 同意 is tapped only if it
        // is shown.
        val stayed = Device().launch().apply { if (find("同意") != null) tap("同意") }.settle(1500).elapse(5500)
        assertTrue(stayed.texts().toString(), stayed.texts().containsAll(listOf("活动", "查看")))
    }
}
