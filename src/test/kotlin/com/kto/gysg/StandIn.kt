package com.kto.gysg

import android.app.Activity
import android.content.Intent
import com.blankj.utilcode.util.Utils
import com.welvovel.base.AppState
import com.welvovel.base.BaseApp
import com.welvovel.base.api.ApiClient
import com.welvovel.base.bean.LoginDataBean
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import stubserver.BackendServer

/**
 * A new stand-in server with the app's server setting pointed at it (AppState outlives a test, so each test points it), on a
 * phone's platform, and no one logged in; utilcode keeps the first test's Application and Activities, so it gets this one.
 */
fun pointedServer(): BackendServer = BackendServer.start().also {
    Device.usePhonePlatform()
    Utils.init(RuntimeEnvironment.getApplication())
    AppState.instance.clearLoginData()
    // Both the server setting and the current list are pointed at the new server.
    System.setProperty(AppState.SERVERS_PROPERTY, it.baseUrl())
    AppState.instance.setUrls(listOf(it.baseUrl()))
}

/** A seeded user's session from the server's user/login. */
fun session(phone: String = "13800000001"): LoginDataBean = runBlocking {
    // 123456 is the seeded users' password.
    ApiClient.instance.apiService.login(phone, "123456", BaseApp.uniCode).apiData()!!
}

/** Logs a seeded user in and keeps the session as the app does. */
fun login(phone: String = "13800000001"): LoginDataBean = session(phone).also { AppState.instance.saveLoginData(it) }

/** The user of fromPhone follows the user of toPhone. */
fun BackendServer.follow(fromPhone: String, toPhone: String) = runBlocking {
    // Each call logs fromPhone in again and uses that fresh token.
    ApiClient.instance.apiService.addFollow(session(fromPhone).token, userId(toPhone))
}

/** A device that starts cls by an Intent with the extras. */
fun open(cls: Class<out Activity>, vararg extras: Pair<String, Int>): Device = Device().apply {
    val intent = Intent(RuntimeEnvironment.getApplication(), cls)
    // Only Int extras can be passed.
    extras.forEach { intent.putExtra(it.first, it.second) }
    start(intent)
    settle(800)
}
