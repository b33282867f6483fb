/*
 * Drives the login, register, password-reset, token-expiry and logout flows through Robolectric.
 * Each test gets a fresh server from pointedServer, which also clears any saved session. The
 * helpers start LoginActivity and fill the fields S and R before tapping bj. Results are checked
 * through AppState.instance, the top activity, the latest toast and the saved preferences.
 */
package com.kto.gysg

import android.content.Intent
import cn.melnoto.main.page.login.LoginActivity
import cn.melnoto.main.page.main.MainActivity
import cn.melnoto.main.page.main.MainViewModel
import com.welvovel.base.bean.LoginDataBean
import cn.melnoto.main.page.setting.SettingActivity
import com.welvovel.base.AppState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /**
     * Built for each test and closed in stop, so every test starts logged out against its own
     * server.
     */
    private val server = pointedServer()

    @After
    fun stop() = server.close()

    private fun loginScreen(): Device = Device().apply {
        start(Intent(RuntimeEnvironment.getApplication(), LoginActivity::class.java))
        settle(200)
    }

    /**
     * For two-argument calls this private helper wins over the top-level login(phone), so these
     * logins go through the screen rather than the API.
     */
    private fun login(phone: String, password: String): Device =
        loginScreen().type("S", phone).type("R", password).tap("bj").settle(800)

    @Test
    fun loginSavesTheSessionAndOpensTheMainScreen() {
        val device = login("13800000001", "123456")
        assertTrue(AppState.instance.isLoggedIn)
        assertEquals(server.userId("13800000001"), AppState.instance.loginData.user_id)
        assertEquals(MainActivity::class.java, device.top()!!.javaClass)
    }

    @Test
    fun aWrongPasswordShowsTheServersMessageAndStays() {
        val device = login("13800000001", "wrong-pass")
        assertFalse(AppState.instance.isLoggedIn)
        assertEquals(LoginActivity::class.java, device.top()!!.javaClass)
        assertTrue(ShadowToast.getTextOfLatestToast().isNotEmpty())
        // A three-character password must show exactly this toast, while the wrong password above
        // is only checked for a non-empty toast.
        login("13800000001", "123").run { assertEquals("请输入正确密码", ShadowToast.getTextOfLatestToast()) }
    }

    @Test
    fun registerLogsTheNewUserIn() {
        val device = loginScreen().tap("av")
        device.type("S", "13912345678").type("R", "abcdef").tap("au").settle(800)
        assertTrue(AppState.instance.isLoggedIn)
        assertEquals(MainActivity::class.java, device.top()!!.javaClass)
        // Registering the same phone twice must leave RegisterActivity on top, named here by
        // string.
        val again = loginScreen().tap("av").type("S", "13912345678").type("R", "abcdef").tap("au").settle(800)
        assertEquals("cn.melnoto.main.page.register.RegisterActivity", again.top()!!.javaClass.name)
    }

    @Test
    fun aResetPasswordWorksAtTheNextLogin() {
        // Resets 13800000002's password through the df screen, so the old 123456 must then fail
        // and newpass1 must succeed.
        loginScreen().tap("df").type("M", "13800000002").type("K", "newpass1").tap("dn").settle(800)
        login("13800000002", "123456")
        assertFalse(AppState.instance.isLoggedIn)
        login("13800000002", "newpass1")
        assertTrue(AppState.instance.isLoggedIn)
    }

    @Test
    fun aTokenTheServerNoLongerKnowsLogsTheUserOut() {
        // Saves a session whose token this new server never issued.
        AppState.instance.saveLoginData(LoginDataBean(1, "stale-token", "n", "", "13800000001", "13800000001", ""))
        MainViewModel().loadUserProfile()
        Device().settle(800)
        assertFalse(AppState.instance.isLoggedIn)
    }

    @Test
    fun logoutClearsTheSessionAndOpensTheLoginScreen() {
        login("13800000001", "123456")
        val device = Device().apply {
            start(Intent(RuntimeEnvironment.getApplication(), SettingActivity::class.java))
            settle(300)
        }
        device.tap("cl").tap("确定")
        assertFalse(AppState.instance.isLoggedIn)
        assertEquals(LoginActivity::class.java, device.top()!!.javaClass)
    }

    @Test
    fun theLogoutConfirmKeepsItsTextsWhenTheScreenIsRecreated() {
        login("13800000001", "123456")
        val device = open(SettingActivity::class.java)
        // Recreating the activity while the cl confirm is open must bring back its message and
        // both buttons.
        device.tap("cl").top()!!.recreate()
        assertTrue(device.settle(300).texts().containsAll(listOf("确定退出登录吗？", "确定", "取消")))
    }

    @Test
    fun registerAndLoginKeepNoPasswordOnThePhone() {
        loginScreen().tap("av").type("S", "13912345678").type("R", "secret77").tap("au").settle(800)
        login("13912345678", "secret77")
        assertTrue(AppState.instance.isLoggedIn)
        val app = RuntimeEnvironment.getApplication()
        // Joins both preference files into one string, which also serves as the failure message.
        val kept = listOf("sp_default", "sp_app_state").joinToString { app.getSharedPreferences(it, 0).all.toString() }
        assertFalse(kept, kept.contains("secret77"))
    }
}
