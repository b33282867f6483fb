/*
 * Checks the base library's request path. BaseViewModel.launch runs API calls across the server
 * list, ApiResult.apiData turns failure codes into ApiException and a toast, and AppState keeps
 * the login across a restart. ProbeViewModel wraps real API calls in launch and counts each run of
 * the block, so runs shows whether a call moved to another server. Job.await blocks the test until
 * a call ends.
 */
package com.welvovel.base

import android.os.Looper
import com.welvovel.base.api.ApiClient
import com.welvovel.base.bean.ApiException
import com.welvovel.base.bean.ApiResult
import com.welvovel.base.bean.LoginDataBean
import com.welvovel.base.ui.BaseViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.BackendServer

/** A view model that runs the app's calls through BaseViewModel.launch, as the screens do. */
class ProbeViewModel : BaseViewModel() {
    /**
     * Incremented at the start of each run of a block, so it counts attempts, one per server
     * tried.
     */
    var runs = 0
    var user: LoginDataBean? = null
    var error: Exception? = null

    fun register(phone: String, pwd: String): Job = launch({
        runs++
        user = ApiClient.instance.apiService.getRegister(phone, pwd, "123").apiData()
    })

    fun login(phone: String, pwd: String): Job = launch({
        runs++
        user = ApiClient.instance.apiService.login(phone, pwd, BaseApp.uniCode).apiData()
    }, { error = it })

    /**
     * Delays for a minute, so within await's 10 s the job can only end by being cancelled.
     */
    fun waitLong(): Job = launch({
        runs++
        delay(60_000)
    })
}

/**
 * Blocks rather than suspends. It idles the main looper and sleeps 5 ms until the job completes or
 * 10 s pass, then fails if the job is still running.
 */
fun Job.await(): Job {
    val deadline = System.currentTimeMillis() + 10_000
    while (!isCompleted && System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
    assertTrue("the call finished", isCompleted)
    return this
}

@RunWith(RobolectricTestRunner::class)
class BaseLibraryTest {
    private val server = BackendServer.start()

    @org.junit.Before
    fun point() {
        // Only the property is set here, and each test sets its own URL list.
        System.setProperty(AppState.SERVERS_PROPERTY, server.baseUrl())
    }

    @After
    fun stop() = server.close()

    @Test
    fun launchLogsInAndShowsTheServersMessageOnAFailureCode() {
        AppState.instance.setUrls(listOf(server.baseUrl()))
        val vm = ProbeViewModel()
        vm.register("13900000001", "secret").await()
        assertEquals("13900000001", vm.user!!.user_phone)

        val wrong = ProbeViewModel()
        wrong.login("13900000001", "nope").await()
        assertNull(wrong.user)
        assertNotEquals(null, ShadowToast.getTextOfLatestToast())
        // A failure code must toast a message but leave _showDialog unset.
        assertEquals(null, wrong._showDialog.value)
    }

    @Test
    fun launchMovesToTheNextServerWhenTheFirstIsUnreachable() {
        AppState.instance.setUrls(listOf("http://127.0.0.1:1/", server.baseUrl()))
        val vm = ProbeViewModel()
        vm.register("13900000002", "secret").await()
        assertEquals("13900000002", vm.user!!.user_phone)
        // Two runs: the first on the port 1 address, the second on the live server.
        assertEquals(2, vm.runs)
    }

    @Test
    fun loginDataSurvivesARestart() {
        AppState.instance.setUrls(listOf(server.baseUrl()))
        val vm = ProbeViewModel()
        vm.register("13900000003", "secret").await()
        AppState.instance.saveLoginData(vm.user!!)
        // Builds a second AppState through its private constructor and reloads the saved session
        // into it.
        val restarted = AppState::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        restarted.refreshLoginData()
        assertEquals(vm.user!!.token, restarted.token)
        assertTrue(restarted.isLoggedIn)
    }

    @Test
    fun apiDataReturnsDataOrThrowsWithTheCode() {
        // Code 1 yields the data 5, while code 199 must throw with 199 and toast its message.
        assertEquals(5, ApiResult(1, "ok", "", 5).apiData())
        val e = assertThrows(ApiException::class.java) { ApiResult(199, "请先登录", "", 0).apiData() }
        assertEquals(199, e.code)
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aFailureCodeIsNotSentToTheOtherServersAndReachesTheCallersErrorHandler() {
        // Lists the same server twice, so a retry after the failure code would raise runs to 2.
        AppState.instance.setUrls(listOf(server.baseUrl(), server.baseUrl()))
        val vm = ProbeViewModel()
        vm.login("13900000005", "nope").await()
        assertEquals(1, vm.runs)
        assertTrue(vm.error is ApiException)
    }

    @Test
    fun whenTheServersAreDownTheDefaultsAreTriedInTurn() {
        // The stored list holds only the dead address, and the property lists it followed by the
        // live server.
        System.setProperty(AppState.SERVERS_PROPERTY, "http://127.0.0.1:1/," + server.baseUrl())
        AppState.instance.setUrls(listOf("http://127.0.0.1:1/"))
        val vm = ProbeViewModel()
        vm.register("13900000006", "secret").await()
        assertEquals("13900000006", vm.user!!.user_phone)
        assertNull(vm._showDialog.value)
    }

    @Test
    fun aCallIsNotRunAgainWhenItsViewModelIsCleared() {
        AppState.instance.setUrls(listOf(server.baseUrl(), server.baseUrl()))
        val store = ViewModelStore()
        val vm = ViewModelProvider(store, ViewModelProvider.NewInstanceFactory()).get(ProbeViewModel::class.java)
        val job = vm.waitLong()
        // Clears the view model while waitLong's delay is pending. runs staying at 1 shows the
        // block was not rerun on the second URL.
        store.clear()
        job.await()
        assertEquals(1, vm.runs)
    }
}
