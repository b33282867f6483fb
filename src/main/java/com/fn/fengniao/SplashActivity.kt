/*
 * Runs the launch screen: first-run consent, device identity, a splash ad, then the remote app
 * config that decides where to go next. initView shows the agreement dialog until the "safe"
 * preference is set, then bindData records the channel and a persistent id and starts the ad. Each
 * ad outcome that ends the ad (dismissed, timed out, no fill) goes through confirmSafe, which sets
 * "safe" and calls fetchAppConfig. The config result comes back through the view model's LiveData
 * in observe, which either opens a blocking dialog or moves on via jumpToMain.
 */
package com.fn.fengniao

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Base64
import android.widget.FrameLayout
import cn.melnoto.main.page.login.AgreementDialog
import cn.melnoto.main.page.main.MainActivity
import cn.melnoto.main.util.ClipboardUtil
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATNetworkConfirmInfo
import com.anythink.core.api.AdError
import com.anythink.splashad.api.ATSplashAd
import com.anythink.splashad.api.ATSplashAdExtraInfo
import com.anythink.splashad.api.ATSplashExListener
import com.welvovel.base.AppState
import com.welvovel.base.BaseApp
import com.welvovel.base.SignatureHasher
import com.welvovel.base.bean.AppConfigBean
import com.welvovel.base.ui.BaseVmActivity
import com.welvovel.base.util.DeviceUtil
import com.welvovel.base.util.SharedPrefs
import com.kto.gysg.R
import com.lxj.xpopup.XPopup
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class  SplashActivity : BaseVmActivity<SplashViewModel>() {

    var splashAd: ATSplashAd? = null

    /**
     * Builds the request token from the device id plus an optional invite code from the clipboard;
     * the clipboard is emptied whenever it held any text, marker or not, so the same text is not
     * read again on the next launch.
     */
    fun fetchAppConfig() {
        var codeStr = ""
        val clipText = ClipboardUtil().getClipboardText()
        if (!TextUtils.isEmpty( clipText)) {
            ClipboardUtil().clearClipboard()
        }
        // Invite code taken from the clipboard text, if it carries the marker
        if (clipText.contains("#invited")) {
            codeStr = clipText
            // Texts of 12 characters or fewer are used whole; longer ones drop the first 9 and
            // last 3 characters, e.g. a 20-character text keeps indices 9 to 16, 8 characters.
            if (clipText.length>12) {
                codeStr = clipText.substring(9, clipText.length - 3)
            }
        }else{
            codeStr = ""
        }
        // The escaped dollars give the literal separator $==$, so a device id "abc" with no invite
        // gives "abc$==$".
        val code = "${DeviceUtil.getDeviceId(mContext)}\$==\$$codeStr"
        var tid = ""
        try {
            // NO_WRAP keeps the token on one line; if encoding throws, tid stays empty and the
            // request is still sent.
            tid = Base64.encodeToString(code.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
        }catch ( e :Exception){
            e.printStackTrace()
        }
        mViewModel.getAppConfig(tid)
    }

    fun jumpToMain() {
        // A toAd extra of 1 only closes this screen, returning to whatever lies underneath,
        // instead of opening MainActivity.
        if (intent != null && intent.getIntExtra("toAd", 0) == 1){
            finish()
        } else {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }

    }

    fun loadSplashAd() {
        val splashContainer: FrameLayout = findViewById(R.id.splash_container)
        // 加载开屏广告
        splashAd = ATSplashAd(this,"YOUR_SPLASH_PLACEMENT_ID",object : ATSplashExListener {
            override fun onDeeplinkCallback(atAdInfo: ATAdInfo, isSuccess: Boolean) {
            }

            override fun onDownloadConfirm(context: Context, adInfo: ATAdInfo, networkConfirmInfo: ATNetworkConfirmInfo) {

            }

            // 开屏被关闭
            override fun onAdDismiss(adInfo: ATAdInfo?, extraInfo: ATSplashAdExtraInfo?) {
                confirmSafe()
            }

            // 超时不可再回到开屏广告
            override fun onAdLoadTimeout() {
                confirmSafe()
            }

            // 广告加载成功
            override fun onAdLoaded(before: Boolean) {
                // With the flag false the ad is shown in splash_container if ready, otherwise a
                // new load is requested; with it true nothing happens here and the flow waits for
                // another callback.
                if (!before){
                    if (splashAd?.isAdReady()!!) {
                        splashAd?.show(this@SplashActivity, splashContainer)
                    } else {
                        splashAd?.loadAd()
                    }
                }
            }

            // 广告请求失败
            override fun onNoAdError(adError: AdError?) {
                confirmSafe()
            }

            // 开屏展示
            override fun onAdShow(adInfo: ATAdInfo?) {
            }

            // 开屏点击
            override fun onAdClick(adInfo: ATAdInfo?) {

            }
        },5000)
        splashAd?.loadAd()
    }

    /**
     * Reads and writes the default MMKV store, so it must run after MMKV.initialize in initView.
     */
    private fun bindData() {
        val signatures = SignatureHasher.instance.getSignatureHashes(this@SplashActivity)
        // The first signature hash becomes the channel; with none, the channel keeps its earlier
        // value.
        if (!signatures.isNullOrEmpty()) {
            AppState.instance.channel = signatures[0]
        }
        AppState.instance.playIndex = 1

        val uniCode = MMKV.defaultMMKV().getString("UniCode", "")
        // The id is made once, as the Base64 of the device id, and read back from MMKV on later
        // launches.
        if (uniCode.isNullOrEmpty()){
            var base64 = "${DeviceUtil.getDeviceId(mContext)}".toByteArray()
            base64 = Base64.encode(base64, Base64.NO_WRAP)
            MMKV.defaultMMKV().putString("UniCode",String(base64))
            BaseApp.uniqueId = String(base64)
        }else{
            val storedId = MMKV.defaultMMKV().getString("UniCode", "")
            BaseApp.uniqueId = storedId ?: ""
        }

        GlobalScope.launch {
            loadSplashAd()
        }
    }

    /**
     * The "safe" flag is written only here, after the ad flow ends, so a launch that quits earlier
     * shows the agreement dialog again next time.
     */
    private fun confirmSafe() {
        // 用户已同意协议
        if (!(SharedPrefs.get(this, "safe", false) as Boolean)) {
            SharedPrefs.put(this, "safe", true)
        }
        fetchAppConfig()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun getLightMode(): Boolean {
        return true
    }

    override fun initData() {

    }

    override fun initView() {
        MMKV.initialize(this)
        AppState.instance.playIndex = 1
        // 判断是否首次启动
        if (!(SharedPrefs.get(this, "safe", false) as Boolean)) {
            // Agreeing continues through bindData; refusing closes the screen without fetching
            // config.
            val dialog = AgreementDialog(this, R.style.CenterDialogStyle)
            dialog.setListener(object : AgreementDialog.AgreementListener {
                override fun onAgree() {
                    bindData()
                }

                override fun onRefuse() {
                    finish()
                }
            })
            dialog.show()

        } else {
            bindData()
        }
    }

    override fun observe() {
        super.observe()
        with(mViewModel) {
            // A limit_city of 0 shows a dialog that tapping outside cannot dismiss, and closing it
            // finishes the activity instead of opening the main screen; any other value goes
            // through jumpToMain.
            initResult.observe(this@SplashActivity) {
                BaseApp.instance.checkSafeMode()
                AppState.instance.setLoginStatus(it.free_time)
                if (it.limit_city == 0){
                    XPopup
                        .Builder(this@SplashActivity)
                        .dismissOnTouchOutside(false)
                        .hasShadowBg(false)
                        .isDestroyOnDismiss(true)
                        .asCustom(object : ShieldiingDialog(this@SplashActivity) {
                            override fun onDialogDismissed() {
                                finish()
                            }
                        })
                        .show()
                }else{
                    jumpToMain()
                }
            }

            // toMain is set by the view model's failure paths, so a failed request still reaches
            // the main screen.
            toMain.observe(this@SplashActivity) {
                if (it) {
                    jumpToMain()
                }
            }
        }
    }

    override fun viewModelClass(): Class<SplashViewModel> = SplashViewModel::class.java

    override fun onDestroy() {
        super.onDestroy()
            // Resets the shared login flag whenever this screen is destroyed, including after
            // jumpToMain.
            AppState.instance.loginLiveData.value = false
    }

}
