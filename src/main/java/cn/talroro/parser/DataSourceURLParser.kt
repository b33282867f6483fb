/*
 * Turns one episode of a play source into a playable address and reports it through
 * DownloadListener. The constructor copies the episode list, the parse prefixes and an optional
 * comma-separated fallback list. startParser either returns the raw episode URL or joins the
 * current prefix with it and resolves that on an IO coroutine, directly or through the app's own
 * endpoint. Each failure advances parseIndex and retries on the main thread until the prefixes run
 * out. Set listener before calling startParser, or results are dropped.
 */
package cn.talroro.parser

import com.google.gson.Gson
import com.welvovel.base.AppState
import com.welvovel.base.BaseApp
import com.welvovel.base.bean.NBYBean
import com.welvovel.base.bean.VodBean
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import java.net.Proxy

/**
 * 数据源URL解析器，根据播放器配置的解析类型获取播放地址
 */
class DataSourceURLParser(
    private val playFrom: VodBean.PlayFromBean?,
    private val playIndex: Int,
    var parseIndex: Int,
    private var name: String?,
) {

    /**
     * Gets onUrlReady with the resolved address and episode index, or onParseFinished. release
     * nulls it, so later results are silently dropped by the safe calls.
     */
    var listener: DownloadListener? = null
    private val activeTasks = mutableListOf<android.webkit.WebView>()
    private val fallbackParsers = mutableListOf<String>()

    private var urls = mutableListOf<VodBean.UrlBean>()
    private var selectedIndex = -1
    private var parseUrls = mutableListOf<String>()

    private var position = 0

    init {
        // Both !! throw during construction if playFrom, its urls or its parse list is null. After
        // this line playFrom is smart-cast to non-null.
        this.urls.addAll(playFrom?.urls!!)
        this.parseUrls.addAll(playFrom.player_info.parse!!)
        val parse2 = playFrom.player_info?.parse2
        if (parse2 != null) {
            // "a,b" gives two entries and "a" gives one; an empty string also adds one empty
            // entry.
            if (parse2.contains(",")) {
                fallbackParsers.addAll(parse2.split(","))
            } else {
                fallbackParsers.add(parse2)
            }
        }
        selectedIndex = -1
        position = 0
    }

    fun startParser(index: Int) {
        // Checked first, so when it returns true no request is sent and only onParseFinished is
        // reported.
        if (BaseApp.instance.checkProxyOrVpn()) {
            listener?.onParseFinished()
            return
        }
        cancelTasks()
        // With three episodes, index 3 ends the parse with onParseFinished.
        if (index >= urls.size) {
            listener?.onParseFinished()
            return
        }
        var playUrl: String = ""
        // Mode 0 ignores parseIndex and the prefixes entirely.
        if (playFrom?.player_info?.is_parse == 0) {
            listener?.onUrlReady(urls[index].url!!, index)
            return
        } else if (parseIndex >= parseUrls.size) {
            parseIndex = 0
            EventBus.getDefault().post("huanyuan")
            return
        }
        // Plain concatenation with no separator. is_parse values other than 0, 1 or 2 build this
        // URL but send nothing.
        playUrl = parseUrls[parseIndex] + urls[index].url
        if (playFrom?.player_info?.is_parse == 1) {
            if (playUrl.isNullOrEmpty()) return
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    val client = OkHttpClient()
                    val request = Request.Builder().url(playUrl).build()
                    val response = client.newCall(request).execute()
                    if (response.isSuccessful) {
                        val strings = response.body?.string()
                        withContext(Dispatchers.Main) {
                            // A null body makes nbyBean null, and reading code then throws. The
                            // outer catch handles that, so it also counts as a failed prefix.
                            val nbyBean = Gson().fromJson<NBYBean>(strings, NBYBean::class.java)
                            if (nbyBean.code == 200) {
                                // The last resolved address is stored in the default MMKV under
                                // "url" before the listener is told.
                                MMKV.defaultMMKV().putString("url", nbyBean.url)
                                listener?.onUrlReady(nbyBean.url, index)
                            } else {
                                // Retrying from the main thread re-runs every check in
                                // startParser, including cancelTasks, before a new coroutine is
                                // launched.
                                parseIndex++
                                startParser(index)
                            }
                        }
                    } else {
                        // An HTTP error status fails this prefix too.
                        withContext(Dispatchers.Main) {
                            parseIndex++
                            startParser(index)
                        }
                    }
                } catch (e: Exception) {
                    withContext(Dispatchers.Main) {
                        e.printStackTrace()
                        parseIndex++
                        startParser(index)
                    }
                }

            }

        } else if (playFrom?.player_info?.is_parse == 2) {

            GlobalScope.launch(Dispatchers.IO) {
                // The combined prefix-plus-episode URL is sent as the "url" form field to the
                // app's current base address.
                val parseApi = AppState.instance.currentUrl + "vod/m_jie_xi"
                val formBody: RequestBody =
                    FormBody.Builder().add("url", playUrl).build()
                try {
                    val request: Request =
                        Request.Builder().url(parseApi).post(formBody).build()

                    // 创建无代理的OkHttpClient
                    val client = OkHttpClient()
                    // Only this request bypasses any system proxy; the is_parse 1 client uses
                    // default settings.
                    val noProxyClient = client.newBuilder()
                        .proxy(Proxy.NO_PROXY)
                        .build()
                    val response = noProxyClient.newCall(request).execute()
                    if (response.isSuccessful) {
                        val strings = response.body?.string()
                        withContext(Dispatchers.Main) {
                            val nbyBean = Gson().fromJson<NBYBean>(strings, NBYBean::class.java)
                            if (nbyBean.code == 200) {
                                MMKV.defaultMMKV().putString("url", nbyBean.url)
                                listener?.onUrlReady(nbyBean.url, index)
                            } else {
                                parseIndex++
                                startParser(index)
                            }
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            parseIndex++
                            startParser(index)
                        }
                    }
                } catch (e: Exception) {
                    withContext(Dispatchers.Main) {
                        e.printStackTrace()
                        parseIndex++
                        startParser(index)
                    }

                }
            }
        }
    }

    /**
     * 取消所有任务
     */
    fun cancelTasks() {
        activeTasks.forEach {
            it.destroy()
        }
        activeTasks.clear()
    }

    /**
     * 释放资源
     */
    fun release() {
        cancelTasks()
        listener = null
    }


    /**
     * Leaves parseIndex unchanged, so the next parse continues from the current prefix.
     */
    fun reset() {
        selectedIndex = -1
        position = 0
    }
}
