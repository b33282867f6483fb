/*
 * Gives view models a common base for running network work in viewModelScope, with failover across
 * the server URLs held in AppState, and for turning errors into toast text or a login-reset event.
 * launch first fills an empty URL list through fetchServerUrls. It then runs the block against
 * each URL, rotating on network-type failures, and finally falls back to AppState's default URLs.
 * Errors that end a run are shown through onError, which writes toastStr, and are then passed to
 * the caller's handler. Exhausted defaults or a cancellation set _showDialog.
 */
package com.welvovel.base.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import retrofit2.HttpException
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.welvovel.base.AppState
import com.welvovel.base.bean.ApiException
import com.jeremyliao.liveeventbus.LiveEventBus
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import javax.net.ssl.SSLException
import javax.net.ssl.SSLHandshakeException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.internal.http2.StreamResetException

open class BaseViewModel : ViewModel() {

    /**
     * ApiException.code is compared with this in onError to trigger the login reset; subclasses
     * may override it.
     */
    open var login_invalid_code = 199

    open val submitting = MutableLiveData<Boolean>()

    /**
     * Holds the message text chosen by onError. It is written with value, so it may only be
     * written from the main thread.
     */
    open val toastStr = MutableLiveData<String>()

    /**
     * launch sets this to true when every default URL fails with a network-type error, and also on
     * cancellation.
     */
    val _showDialog = MutableLiveData<Boolean>()

    /**
     * ApiException shows its message, and some network exceptions get fixed texts. Several
     * transport exceptions are dropped without a message, and any other exception is logged and
     * shown by its message.
     */
    private fun onError(e: Exception) {
        when (e) {
            is ApiException -> {
                // A matching code clears login data and posts false on the login-state event bus
                // key. It returns before any toast is set.
                if (e.code == login_invalid_code) {
                    onLoginInvalid()
                    LiveEventBus.get("user_login_state_changed", Boolean::class.javaObjectType).post(false)
                    return
                }
                toastStr.value = e.message
            }
            is SocketTimeoutException -> toastStr.value = "连接超时"
            is ConnectException -> toastStr.value = "连接失败"
            is JsonParseException -> toastStr.value = "数据解析错误"
            is InterruptedException -> {
                // Restores the thread's interrupt flag, which catching the exception cleared.
                Thread.currentThread().interrupt()
            }

            is SSLException,
            is SocketException,
            is StreamResetException,
            is IOException,
            is SSLHandshakeException -> {
            }

            is UnknownHostException -> toastStr.value = "网络错误"

            else -> {
                com.blankj.utilcode.util.LogUtils.e(e.message)
                e.printStackTrace()
                toastStr.value = e.message
            }
        }
    }

    /**
     * Starts block in viewModelScope and returns its Deferred, so the work is cancelled when the
     * view model is cleared. Unlike launch, it does no URL failover or error mapping.
     */
    protected fun <T> async(block: suspend () -> T) =
        viewModelScope.async {
            block()
        }

    /**
     * A null job is ignored, and cancel is only called on a job that is still active.
     */
    protected fun cancelJob(job: Job?) {
        job?.let {
            if (it.isActive && !it.isCompleted && !it.isCancelled) {
                it.cancel()
            }
        }
    }

    /**
     * A single client is shared by every fetchServerUrls call on this instance.
     */
    private val client = OkHttpClient()

    /**
     * Runs the blocking request on the IO dispatcher and returns the parsed URL array. On a
     * non-success response or any exception, including a parse failure, it resets AppState to the
     * default URLs and returns an empty list.
     */
    suspend fun fetchServerUrls(): List<String> =
        withContext(Dispatchers.IO) {
            try {
                val request = Request.Builder()
                    .url("https://config-bucket.example/url.json")
                    .get()
                    .build()

                val response = client.newCall(request).execute()

                if (response.isSuccessful) {
                    val body = response.body?.string()
                    // The body must be a JSON array of strings; for example, ["a","b"] gives a
                    // two-item list.
                    val urls = Gson().fromJson(body, Array<String>::class.java).toList()
                    urls
                } else {
                    AppState.instance.setUrls(AppState.instance.defaultUrls)
                    emptyList<String>()
                }
            } catch (e: Exception) {
                AppState.instance.setUrls(AppState.instance.defaultUrls)
                emptyList<String>()
            }
        }

    /**
     * Example: three URLs and two defaults, all failing with ConnectException. The first loop
     * calls nextUrl three times and sets allFailed. The second loop tries both defaults and breaks
     * at retryIndex 2, then sets _showDialog and passes a generic exception to onError. If the URL
     * list is still empty after the fetch, neither loop runs block.
     */
    protected fun launch(
        block: suspend () -> Unit,
        onError: ((e: Exception) -> Unit)? = null,
        onCancel: ((e: CancellationException) -> Unit)? = null
    ): Job {
        return viewModelScope.launch {
            try {
                if (AppState.instance.urls.isEmpty()) {
                    try {
                        // Only a non-empty result replaces the list, because fetchServerUrls has
                        // already switched to the defaults on failure.
                        val urls = fetchServerUrls()
                        if (urls.isNotEmpty()) {
                            AppState.instance.setUrls(urls)
                        }
                    } catch (_: Exception) {
                        // 忽略获取失败，按当前域名列表继续
                    }
                }
                var success = false
                var allFailed = false
                var retryIndex = 0

                // Runs block once per entry in the URL list at most. Network-type failures rotate
                // AppState to the next URL before retrying, so block must be safe to run more than
                // once; any other exception goes to onError and ends the call, as a cancellation does.
                while (retryIndex < AppState.instance.urls.size && !success) {
                    try {
                        block()
                        success = true
                    } catch (e: Exception) {
                        when (e) {
                            is HttpException, is UnknownHostException,
                            is ConnectException,
                            is SocketTimeoutException, is SSLHandshakeException -> {
                                AppState.instance.nextUrl()
                                retryIndex++
                                if (retryIndex == AppState.instance.urls.size) allFailed = true
                            }
                            else -> {
                                retryIndex++
                                if (e !is CancellationException) this@BaseViewModel.onError(e)
                                // onError has already set the toast. Rethrowing lets the outer
                                // catch pass the same exception to the caller's onError, or to
                                // onCancel for a cancellation.
                                throw e
                            }
                        }
                    }
                }

                if (allFailed) {
                    // Switches AppState to the defaults and resets the counter to zero for the
                    // second loop.
                    AppState.instance.setUrls(AppState.instance.defaultUrls)
                    retryIndex = 0
                    // 只有最后一个兜底域名因网络错误失败时才提示
                    var defaultsFailed = false
                    // Network-type failures move to the next default. The loop ends on the first
                    // success, after every default has been tried, or at the break below.
                    while (!success && retryIndex < AppState.instance.defaultUrls.size) {
                        try {
                            block()
                            success = true
                        } catch (e: Exception) {
                            retryIndex++
                            when (e) {
                                is HttpException, is UnknownHostException,
                                is ConnectException,
                                is SocketTimeoutException, is SSLHandshakeException -> {
                                    // Only a network-type failure on the last default raises the
                                    // dialog. Other failures end the call as in the loop above.
                                    AppState.instance.nextUrl()
                                    if (retryIndex == AppState.instance.defaultUrls.size) {
                                        defaultsFailed = true
                                        break
                                    }
                                }
                                else -> {
                                    if (e !is CancellationException) this@BaseViewModel.onError(e)
                                    throw e
                                }
                            }
                        }
                    }

                    if (defaultsFailed) {
                        _showDialog.value = true
                        onError?.invoke(Exception("所有兜底域名都失败"))
                    }
                }

            } catch (e: CancellationException) {
                // A cancellation rethrown from either loop reaches onCancel here and also raises
                // the dialog.
                onCancel?.invoke(e)
                _showDialog.value = true
            } catch (e: Exception) {
                // Errors that end the retry loops, and those thrown outside them such as from
                // AppState, reach the caller's onError here.
                onError?.invoke(e)
            }
        }
    }

    /**
     * onError calls this for the login-invalid code, and subclasses may also call it directly.
     */
    protected fun onLoginInvalid() {
        AppState.instance.clearLoginData()
    }
}
