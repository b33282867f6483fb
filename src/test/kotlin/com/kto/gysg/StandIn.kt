package com.kto.gysg

import com.welvovel.base.AppState
import com.welvovel.base.BaseApp
import com.welvovel.base.api.ApiClient
import com.welvovel.base.bean.LoginDataBean
import kotlinx.coroutines.runBlocking
import stubserver.BackendServer

/** A new stand-in server with the app's server setting pointed at it (AppState outlives a test, so each test points it), on a phone's platform. */
fun pointedServer(): BackendServer = BackendServer.start().also {
    Device.usePhonePlatform()
    System.setProperty(AppState.SERVERS_PROPERTY, it.baseUrl())
    AppState.instance.setUrls(listOf(it.baseUrl()))
}

/** A seeded user's session from the server's user/login. */
fun session(phone: String = "13800000001"): LoginDataBean = runBlocking {
    ApiClient.instance.apiService.login(phone, "123456", BaseApp.uniCode).apiData()!!
}

/** Logs a seeded user in and keeps the session as the app does. */
fun login(phone: String = "13800000001"): LoginDataBean = session(phone).also { AppState.instance.saveLoginData(it) }
