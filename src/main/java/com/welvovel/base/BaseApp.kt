/*
 * Sets up the process-wide application object. onCreate stores the instance, configures logging,
 * login state, the event bus and the default refresh header and footer, pre-initialises an SDK,
 * publishes current connectivity as the auto-play flag and registers a receiver for later network
 * changes. Night mode is applied only in the main process; the rest of onCreate runs in every
 * process. checkSafeMode and checkProxyOrVpn are not called from onCreate. The first starts
 * analytics setup on a worker thread and fills the shared uniqueId, and the second reports whether
 * a proxy or VPN is active and toasts a warning on the UI thread.
 */
package com.welvovel.base

import android.app.Activity
import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.util.Base64
import androidx.multidex.MultiDexApplication
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ThreadUtils
import com.welvovel.base.api.NetworkChangeReceiver
import com.welvovel.base.prefs.NightModeSettings
import com.welvovel.base.util.ContextUtils
import com.welvovel.base.util.ProcessUtils
import com.welvovel.base.util.SharedPrefs
import com.welvovel.base.util.SystemUtil
import com.welvovel.base.util.ToastUtils
import com.welvovel.base.util.bus.BusHolder
import com.welvovel.base.util.NightModeKt.setNightMode
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout

/** 基类 Application */
open class BaseApp : MultiDexApplication() {

    companion object {
        /**
         * Fixed at true and passed to LogUtils in onCreate, so library logging is always switched
         * on.
         */
        private val debug = true

        /**
         * 获取唯一标识uid
         */
        var uniqueId = ""

        /** The device's uni code that the API sends as uni_code. */
        val uniCode: String
            get() = uniqueId
        /**
         * Assigned first thing in onCreate; as lateinit, any read before that throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: BaseApp
        /**
         * Volatile makes a write on one thread visible to reads on other threads; nothing in this
         * class assigns it, so a read before some other code sets it throws.
         */
        @Volatile
        lateinit var topActivity: Activity


        /// 配置刷新头
        private fun createRefreshHeader(context: Context, layout: RefreshLayout): RefreshHeader {
            // Once onCreate registers the creator, every SmartRefreshLayout in the process gets
            // this header; the layout argument is not used.
            return com.scwang.smart.refresh.header.ClassicsHeader(context)
        }

        /// 配置刷新尾
        private fun createRefreshFooter(context: Context, layout: RefreshLayout): RefreshFooter {
            // Footer built with a drawable size of 20f; the header above takes the default
            // build.
            return com.scwang.smart.refresh.footer.ClassicsFooter(context).setDrawableSize(20f)
        }
        /**
         * Runs on the new thread started in checkSafeMode, so analytics setup does not block the
         * caller.
         */
        private fun initAdSdk(app: BaseApp) {
            val context = app.applicationContext
            SdkInitializer.instance.initAnalytics(context)
        }


        private fun showProxyWarning() {
            ToastUtils.instance.showToast("请关闭代理连接后重新打开app")
        }

        private fun showVpnWarning() {
            ToastUtils.instance.showToast("请关闭vpn后重新打开app")
        }


    }
    /**
     * 全局初始化工具类和监听
     */
    private fun initSdk() {
        // 夜间模式
        val nightMode = NightModeSettings.instance.isNightMode()
        setNightMode(nightMode)
    }

    /**
     * 检查是否开启了代理
     */
    open fun isProxyEnabled(context: Context):Boolean{
        val host= System.getProperty("http.proxyHost")
        val port= System.getProperty("http.proxyPort")
        // A missing port becomes -1, so a host without a port gives false; a host with port 8080
        // gives true.
        val portNum= Integer.parseInt(port?:"-1")
        return host!=null && portNum!=-1



    }

    /**
     * 检查是否开启了vpn
     */
    fun isVpnConnected(context: Context): Boolean {
        try {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // activeNetwork needs API 23, which is why checkProxyOrVpn calls this only on M and
            // above; a null network or null capabilities gives false, and an exception is printed
            // and gives false.
            val activeNetwork = connectivityManager.activeNetwork
            val networkCapabilities =
                connectivityManager.getNetworkCapabilities(activeNetwork)
            return networkCapabilities != null && networkCapabilities.hasTransport(
                NetworkCapabilities.TRANSPORT_VPN
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }


    fun checkSafeMode(){
        // The stored flag defaults to false; while it is false, neither analytics setup nor id
        // generation runs, and uniqueId stays empty.
        val isMode= SharedPrefs.getValue(this,"safe",false)
        if (!isMode) return
        // Analytics setup runs on a plain new Thread, so generateUniqueId below may finish before
        // or after it.
        Thread {
            initAdSdk(this)
        }.start()
        generateUniqueId()
    }

    fun isVpnNetwork(context: Context): Boolean {
        try {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

            // Checks every network, not only the active one; the first with TYPE_VPN returns true.
            for (network in connectivityManager.allNetworks) {
                val networkInfo = connectivityManager.getNetworkInfo(network)
                if (networkInfo!=null && networkInfo.type==ConnectivityManager.TYPE_VPN){
                    return true
                }
            }
        } catch (e: Exception) {
           e.printStackTrace()
        }
        return false
    }
    fun checkProxyOrVpn():Boolean{
        // The proxy check runs first and returns at once, so with both a proxy and a VPN on, only
        // the proxy warning appears. Below API 23, the VPN result is returned without a toast.
        if (isProxyEnabled(this)) {
            ThreadUtils.runOnUiThread(Runnable {
                showProxyWarning()
            })
            return true
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // 对于API 23以下的设备
            return isVpnNetwork(this)
        }
        // 对于API 23及以上的设备
        if (!isVpnConnected(this)) {
            return false
        }
        // Posted to the UI thread so the toast works even when this method is called from a worker
        // thread.
        ThreadUtils.runOnUiThread(Runnable {
            showVpnWarning()
        })
        return true

    }

    fun generateUniqueId() {
        // 设备唯一标识经 Base64 编码后保存
        val uid = SystemUtil.getUniqueID(this)
        // NO_WRAP keeps the encoded text free of line breaks; the result overwrites the shared
        // uniqueId that uniCode returns.
        uniqueId = Base64.encodeToString(uid.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        ContextUtils.init(this)
        LogUtils.getConfig().setLogSwitch(debug)
        //检查登录状态
        AppState.instance.refreshLoginData()
        // Event bus config
        LiveEventBus.config().enableLogger(false)
        // Init data if is in main process
        if (ProcessUtils.isMainProcess(this)) {
            // Only the main process applies night mode; the refresh creators, SDK pre-init and
            // network setup below run in every process.
            initSdk()
        }
        // SmartRefreshLayout setup
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, layout -> createRefreshHeader(context, layout) }
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, layout -> createRefreshFooter(context, layout) }
        SdkInitializer.instance.preInitUmeng(this)
        // Initial auto-play flag: no active network gives false and a connected one gives true,
        // and the value is posted on the bus under the key network.
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // 获取当前的网络信息
        val activeNetwork = connectivityManager.activeNetworkInfo
        // 检查是否连接到网络
        val isConnected = activeNetwork?.isConnected == true
        AppState.instance.setAutoPlayEnabled(isConnected)
        BusHolder.instance.postLiveData("network", AppState.instance.isAutoPlayEnabled())
        // 监听网络变化
        val networkChangeReceiver = NetworkChangeReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        // Registered at runtime for CONNECTIVITY_ACTION, so NetworkChangeReceiver handles changes
        // after this initial state.
        registerReceiver(networkChangeReceiver, intentFilter)
    }
}
