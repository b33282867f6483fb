/*
 * Runs the login screen. It fills the phone and password fields from SharedPrefs, checks the
 * password length and passes the credentials to LoginViewModel. The view model's loginLiveData and
 * findPassLiveData both lead to the same success handling: store the phone, blank the saved
 * password, save the bean in AppState, then either finish (when started with "isPlay" true) or
 * open MainActivity. While AppState reports logged out, it also loads an interstitial ad from
 * initView and adds a banner to a FrameLayout container from onResume.
 */
package cn.melnoto.main.page.login

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import cn.melnoto.main.R
import cn.melnoto.main.page.main.MainActivity
import cn.melnoto.main.page.register.RegisterActivity
import com.anythink.banner.api.ATBannerListener
import com.anythink.banner.api.ATBannerView
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATNetworkConfirmInfo
import com.anythink.core.api.AdError
import com.anythink.interstitial.api.ATInterstitial
import com.anythink.interstitial.api.ATInterstitialExListener
import com.welvovel.base.AppState
import com.welvovel.base.BaseApp
import com.welvovel.base.bean.LoginDataBean
import com.welvovel.base.ui.BaseVmActivity
import com.welvovel.base.util.ActivityTracker
import com.welvovel.base.util.SharedPrefs
import com.welvovel.base.util.ToastUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LoginActivity : BaseVmActivity<LoginViewModel>() {
    val type: Int = 0

    /**
     * Set from the "isPlay" intent extra; when true a successful login only closes this screen
     * instead of opening MainActivity.
     */
    private var playMode = false

    /**
     * Stays null until loadInterstitial runs, which happens only when the user is logged out.
     */
    private var interstitialAd: ATInterstitial? = null

    companion object {
        /**
         * Starts with no "isPlay" extra, so playMode stays false and success leads to
         * MainActivity.
         */
        fun launch(context: Context) {
            context.startActivity(Intent(context, LoginActivity::class.java))
        }
    }

    override fun viewModelClass() = LoginViewModel::class.java

    /**
     * Both streams go to handlers with the same body, so a result from either one logs the user in
     * the same way.
     */
    override fun observe() {
        mViewModel.loginLiveData.observe(this) {
            onLoginSuccess(it)
        }
        mViewModel.findPassLiveData.observe(this) {
            onFindPassSuccess(it)
        }
    }


    override fun getLightMode(): Boolean {
        return true

    }

    override fun getLayoutId(): Int {
        return R.layout.j
    }

    override fun initData() {
        // Both keys default to "". Each success stores "" for "password", so after a login the
        // password field reopens empty while the phone is kept.
        findViewById<EditText>(R.id.S).setText(SharedPrefs.get(mContext!!, "phone", ""))
        findViewById<EditText>(R.id.R).setText(SharedPrefs.get(mContext!!, "password", ""))
    }

    override fun initView() {
        //加载插屏广告
        if (AppState.instance.isLoggedOut()) {
            // The load runs in a GlobalScope coroutine, which is not tied to this activity's
            // lifecycle.
            GlobalScope.launch {
                loadInterstitial("YOUR_INTERSTITIAL_PLACEMENT_ID")
            }
        }
        if (intent != null) {
            // Defaults to false when the extra is absent.
            playMode = intent.getBooleanExtra("isPlay", false)
        }
        findViewById<ImageView>(R.id.bj).setOnClickListener {
            val phone = findViewById<EditText>(R.id.S).text.toString()
            val pass = findViewById<EditText>(R.id.R).text.toString()
            // 3. 判断密码长度是否在 6-18 位之间
            if (TextUtils.isEmpty(pass) || pass.length < 6 || pass.length > 18) {
                ToastUtils.instance.showToast("请输入正确密码")
                return@setOnClickListener
            }
            mViewModel.login(phone, pass, BaseApp.uniCode)
        }
        findViewById<ImageView>(R.id.am).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.av).setOnClickListener {
            startActivity(Intent(this, RegisterActivity::class.java))
        }
        findViewById<TextView>(R.id.df).setOnClickListener {
            startActivity(Intent(this, FindPwdActivity::class.java))
        }
    }

    /**
     * A null bean is ignored, so the screen neither finishes nor navigates. The phone saved is the
     * field's current text, read when the result arrives.
     */
    private fun onLoginSuccess(bean: LoginDataBean?) {
        bean?.let {
            it.phone = findViewById<EditText>(R.id.S).text.toString()
            SharedPrefs.put(mContext!!, "phone", it.phone)
            SharedPrefs.put(mContext!!, "password", "")
            AppState.instance.saveLoginData(it)
            if (playMode) {
                finish()
            } else {
                navigateToMain()
            }
        }
    }

    /**
     * Same steps as onLoginSuccess, applied to a result posted on findPassLiveData.
     */
    private fun onFindPassSuccess(bean: LoginDataBean?) {
        bean?.let {
            it.phone = findViewById<EditText>(R.id.S).text.toString()
            SharedPrefs.put(mContext!!, "phone", it.phone)
            SharedPrefs.put(mContext!!, "password", "")
            AppState.instance.saveLoginData(it)
            if (playMode) {
                finish()
            } else {
                navigateToMain()
            }
        }
    }

    private fun navigateToMain() {
        startActivity(Intent(this, MainActivity::class.java))
        // Finishing after the start removes the login screen from the back stack.
        finish()
    }

    //插屏广告
    private fun loadInterstitial(id: String) {
        // load() is called before the listener is set.
        interstitialAd = ATInterstitial(this, id)
        interstitialAd!!.load()
        interstitialAd!!.setAdListener(object : ATInterstitialExListener{
            override fun onInterstitialAdLoaded() {
                // On load, the ad is shown only if it is ready and ActivityTracker still reports
                // this activity open; if it is not ready, load() is called again.
                if (interstitialAd != null && interstitialAd!!.isAdReady) {
                    // 当前页面仍打开时才显示
                    if (ActivityTracker.getInstance().isActivityOpen(LoginActivity::class.java)) {
                        interstitialAd?.show(this@LoginActivity)
                    }
                } else {
                    interstitialAd?.load()
                }
            }

            // The other callbacks take no action, so a failed load is not retried here.
            override fun onInterstitialAdLoadFail(adError: AdError?) {}

            override fun onInterstitialAdClicked(adInfo: ATAdInfo?) {}

            override fun onInterstitialAdShow(adInfo: ATAdInfo?) {}

            override fun onInterstitialAdClose(adInfo: ATAdInfo?) {}

            override fun onInterstitialAdVideoStart(adInfo: ATAdInfo?) {}

            override fun onInterstitialAdVideoEnd(adInfo: ATAdInfo?) {}

            override fun onInterstitialAdVideoError(adError: AdError?) {}

            override fun onDeeplinkCallback(adInfo: ATAdInfo?, isSuccess: Boolean) {}

            override fun onDownloadConfirm(context: Context?, adInfo: ATAdInfo?, networkConfirmInfo: ATNetworkConfirmInfo?) {}

        })
    }

    /**
     * Builds a banner as wide as the screen in pixels, with wrap-content height, and adds it to
     * container R.id.d before loading. On close it removes itself from its parent, which leaves
     * the container empty so the next onResume can add a new banner.
     */
    private fun loadBannerAd() {
        // 1. 创建 Banner View
        val bannerAdView = ATBannerView(this)

        // 2. 设置广告位 ID
        bannerAdView.setPlacementId("YOUR_BANNER_PLACEMENT_ID")

        val width = resources.displayMetrics.widthPixels
        val params: FrameLayout.LayoutParams = FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        bannerAdView.layoutParams = params

        // 4. 添加到界面
        val container: FrameLayout = findViewById<FrameLayout>(R.id.d)

        container.addView(bannerAdView)
        bannerAdView.loadAd()
        bannerAdView.setBannerAdListener(object : ATBannerListener {
            override fun onBannerLoaded() {}

            override fun onBannerFailed(adError: AdError?) {}

            override fun onBannerClicked(entity: ATAdInfo) {}

            override fun onBannerShow(entity: ATAdInfo) {}

            override fun onBannerClose(entity: ATAdInfo) {
                if (bannerAdView.parent != null) {
                    val parent = bannerAdView.parent
                    (parent as ViewGroup).removeView(bannerAdView)
                }
            }

            override fun onBannerAutoRefreshed(entity: ATAdInfo) {}

            override fun onBannerAutoRefreshFail(adError: AdError?) {}
        })
    }

    override fun onResume() {
        super.onResume()
        // A banner is added only while the container holds none.
        if (AppState.instance.isLoggedOut() && findViewById<FrameLayout>(R.id.d).childCount == 0) {
            loadBannerAd()
        }
    }

    /**
     * Returns null until loadInterstitial has run.
     */
    fun getInterstitialAd(): ATInterstitial? {
        return interstitialAd
    }
}
