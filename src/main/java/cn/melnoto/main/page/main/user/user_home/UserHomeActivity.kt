/*
 * Shows one user's home page: a profile header, counters, follow controls and styled tabs, plus
 * ads while AppState reports the user as logged out. The companion open() sends callers to login
 * unless AppState reports them logged in, and otherwise passes the target id as the "user_id"
 * extra. initView copies that id into the view model and wires every click and scroll listener.
 * Each onResume asks the view model to load the profile, and the observer registered in observe()
 * hands each result to bindUserInfo. Follow, fans, up and settings actions all read
 * mViewModel.userId, so they depend on initView having run first.
 */
package cn.melnoto.main.page.main.user.user_home

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.isVisible

import cn.melnoto.main.R
import cn.melnoto.main.page.login.LoginActivity
import cn.melnoto.main.page.main.user.message.MessageFansActivity
import cn.melnoto.main.page.main.user.message.MessageFollowActivity
import cn.melnoto.main.page.main.user.message.MessageUpActivity

import com.anythink.banner.api.ATBannerListener
import com.anythink.banner.api.ATBannerView
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATNetworkConfirmInfo
import com.anythink.core.api.AdError
import com.anythink.interstitial.api.ATInterstitial
import com.anythink.interstitial.api.ATInterstitialExListener
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.welvovel.base.AppState
import com.welvovel.base.bean.LoginDataBean
import com.welvovel.base.ui.BaseVmActivity
import com.welvovel.base.util.ImageLoader

import kotlin.math.abs

/**
 * Both parameters have defaults, so Kotlin also emits a no-argument constructor, which is what
 * lets the system create this activity; it then runs with layout R.layout.w and light mode true.
 */
class UserHomeActivity(
    private val layoutRes: Int = R.layout.w,
    private val light: Boolean = true
) : BaseVmActivity<UserHomeViewModel>() {
    override fun getLayoutId() = layoutRes
    override fun getLightMode() = light
    /**
     * Tabs get a TextView as custom view the first time their state changes, and later changes
     * restyle that same view. Selected tabs use 18sp bold in color c and unselected tabs use 16sp
     * normal in color b, so the selected tab stands out by size, weight and color.
     */
    private val tabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            if (tab.customView == null) {
                val textView = TextView(this@UserHomeActivity)
                textView.textSize = 18f
                textView.setTextColor(resources.getColor(R.color.c))
                textView.text= tab.text
                textView.typeface= Typeface.defaultFromStyle(Typeface.BOLD)
                tab.customView= textView
            } else {
                val textView = tab.customView as TextView?
                textView?.textSize = 18f
                textView?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                textView?.setTextColor(resources.getColor(R.color.c))

            }
        }
        override fun onTabUnselected(tab: TabLayout.Tab) {
            if (tab.customView == null) {
                val textView = TextView(this@UserHomeActivity)
                textView.textSize = 16f
                textView.setTextColor(resources.getColor(R.color.b))
                textView.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                textView.text = tab.text
                tab.customView = textView
            } else {
                val textView = tab.customView as TextView?

                textView?.textSize = 16f
                textView?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                textView?.setTextColor(resources.getColor(R.color.b))
            }
        }
        override fun onTabReselected(tab: TabLayout.Tab) {

        }

    }


    private fun onUpClick(v: View) {
        MessageUpActivity.launcher.start(this,mViewModel.userId)
    }

    private var interstitial: ATInterstitial? = null

    private fun bindUserInfo(loginData: LoginDataBean?) {
        if (loginData != null) {
            // The if expression decides the visibility of N: true only when the shown profile has
            // the same user_id as the stored login data. The else branch first sets up the follow
            // views and then yields false. On the user's own page, G and f are left untouched.
            findViewById<TextView>(R.id.N).isVisible = if (AppState.instance.loginData?.user_id == loginData.user_id) {
                true
            } else {
                // Status 0 shows only f. Status 1 shows only G, labelled 已关注, and status 2 shows
                // only G, labelled 互相关注. Any other value leaves both views as they were.
                if(loginData.follow_status==0){
                    findViewById<TextView>(R.id.G).visibility =View.GONE
                    findViewById<TextView>(R.id.f).visibility = View.VISIBLE
                }
                else if(loginData.follow_status==1){
                    findViewById<TextView>(R.id.G).visibility =View.VISIBLE
                    findViewById<TextView>(R.id.G).text ="已关注"
                    findViewById<TextView>(R.id.f).visibility = View.GONE
                }

                else if(loginData.follow_status==2){
                    findViewById<TextView>(R.id.G).visibility =View.VISIBLE
                    findViewById<TextView>(R.id.G).text ="互相关注"
                    findViewById<TextView>(R.id.f).visibility = View.GONE
                }

                false
            }
            // The same portrait goes into three image views. aC and aD use the avatar options, and
            // ap loads with null options.
            ImageLoader.instance.loadImage(this, loginData.user_portrait, findViewById(R.id.aC), ImageLoader.instance.avatarOptions)
            ImageLoader.instance.loadImage(this, loginData.user_portrait, findViewById(R.id.aD), ImageLoader.instance.avatarOptions)
            ImageLoader.instance.loadImage(this, loginData.user_portrait, findViewById(R.id.ap), null)
            findViewById<TextView>(R.id.dG).text = loginData.user_nick_name
            findViewById<TextView>(R.id.dH).text = loginData.user_nick_name
            // TextUtils.isEmpty treats null and "" alike, so both show the placeholder prompt.
            findViewById<TextView>(R.id.dJ).text = if (TextUtils.isEmpty(loginData.user_sign)) {
                "还没填写个性签名，点击添加"
            } else loginData.user_sign
            findViewById<TextView>(R.id.ea).text = loginData.up_num.toString()
            findViewById<TextView>(R.id.Y).text = loginData.follow.toString()
            findViewById<TextView>(R.id.V).text = loginData.fans.toString()
            findViewById<TextView>(R.id.dI).text = loginData.user_sex
            // Only the exact string "女" selects mipmap h. Any other value, null included, gets
            // mipmap g.
            var drawable = if ("女" == loginData.user_sex) {
                resources.getDrawable(R.mipmap.h)
            } else {
                resources.getDrawable(R.mipmap.g)
            }
            // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
            // set to the drawable's minimum size first.
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            findViewById<TextView>(R.id.dI).setCompoundDrawables(drawable, null, null, null)
            // On the user's own page, sex and point of the shown profile are copied into the
            // stored login data and saved. A null sex is stored as "-".
            if (AppState.instance.loginData?.user_id == loginData.user_id) {
            AppState.instance.loginData!!.user_sex = loginData.user_sex ?: "-"
            AppState.instance.loginData!!.point = loginData.point
            AppState.instance.saveLoginData(AppState.instance.loginData!!)
            }
        }
    }

    /**
     * This runs only from initView and only when AppState reports a logged-out state. The object
     * is kept in interstitial, which getInterstitial exposes and which stays null otherwise.
     */
    private fun initInterstitialAd() {
        interstitial = ATInterstitial(this, "b66921613e47b4")
        interstitial?.load()
        // 广告加载状态的监听回调
        interstitial?.setAdListener(object : ATInterstitialExListener {
            override fun onInterstitialAdVideoStart(atAdInfo: ATAdInfo?) {

            }

            override fun onInterstitialAdVideoEnd(atAdInfo: ATAdInfo?) {

            }

            override fun onInterstitialAdVideoError(adError: AdError?) {

            }

            override fun onDeeplinkCallback(atAdInfo: ATAdInfo?, isSuccess: Boolean) {
            }

            override fun onDownloadConfirm(
                context: Context?,
                atAdInfo: ATAdInfo?,
                atNetworkConfirmInfo: ATNetworkConfirmInfo?
            ) {
            }

            // When a load completes, the ad is shown at once if it reports ready; otherwise
            // another load is requested, which calls back here again.
            override fun onInterstitialAdLoaded() {
                if(interstitial!=null){
                    if(interstitial!!.isAdReady){
                        interstitial?.show(this@UserHomeActivity)

                    }
                    else{
                        interstitial?.load()
                    }
                }


            }

            override fun onInterstitialAdLoadFail(adError: AdError?) {

            }

            override fun onInterstitialAdClicked(atAdInfo: ATAdInfo?) {
            }

            override fun onInterstitialAdShow(atAdInfo: ATAdInfo?) {
            }

            override fun onInterstitialAdClose(atAdInfo: ATAdInfo?) {

            }

        })
    }

    private fun onFansClick(v: View) {
        MessageFansActivity.launcher.start(this,mViewModel.userId)
    }

    /**
     * Of all these callbacks, only onBannerClose has an effect: it detaches the banner from its
     * parent. A null banner, or one already detached, is left alone.
     */
    class BannerCloseListener(private val banner: ATBannerView?) : ATBannerListener {
        override fun onBannerLoaded() {
        }

        override fun onBannerFailed(adError: AdError?) {
        }

        override fun onBannerClicked(atAdInfo: ATAdInfo?) {

        }

        override fun onBannerShow(atAdInfo: ATAdInfo?) {
        }

        override fun onBannerClose(atAdInfo: ATAdInfo?) {
            // 当广告被关闭时移除广告View.
            if (banner?.parent != null) {
                (banner.parent as ViewGroup).removeView(banner)
            }
        }

        override fun onBannerAutoRefreshed(atAdInfo: ATAdInfo?) {
        }

        override fun onBannerAutoRefreshFail(adError: AdError?) {
        }
    }

    /**
     * Each call creates a new banner in container c in place of an earlier resume's one, which is
     * destroyed, so one banner shows however often the page resumes while logged out.
     */
    private fun initBannerAd() {
        val banner = ATBannerView(this)
        banner?.setPlacementId("b669216269eec2")
        // The banner is as wide as the screen in pixels, for example 1080 on a 1080-pixel-wide
        // display, and its height wraps its content.
        val displayMetrics: DisplayMetrics = resources.displayMetrics
        val screenWidth: Int = displayMetrics.widthPixels
        val params = FrameLayout.LayoutParams(
            screenWidth, FrameLayout.LayoutParams.WRAP_CONTENT
        )
        banner.layoutParams = params
        val container = findViewById<FrameLayout>(R.id.c)
        (container.getChildAt(0) as? ATBannerView)?.destroy()
        container.removeAllViews()
        container.addView(banner)
        banner.loadAd()

        // The close listener gets this same banner, so closing it removes the view that was just
        // added to container c.
        banner?.setBannerAdListener(BannerCloseListener(banner))

    }
    fun getInterstitial()=interstitial
    private fun onFollowClick(v: View) {
        MessageFollowActivity.launcher.start(this,mViewModel.userId)
    }

    private fun onEditProfileClick(v: View) {
        // Settings open only on the signed-in user's own page; without login data nothing opens.
        if (AppState.instance.loginData?.user_id == mViewModel.userId) {
            val intent =Intent(this,UserInfoSettingActivity::class.java)
            startActivity(intent)
        }
    }

    private fun onEditSettingClick(v: View) {


        if (AppState.instance.loginData?.user_id == mViewModel.userId) {
            val intent =Intent(this,UserInfoSettingActivity::class.java)
            startActivity(intent)
        }
    }
    /**
     * A follow request goes out only when the loaded profile has status 0. If no profile is loaded
     * yet, nothing happens.
     */
    private fun onFollowAction(v:View){

        if(mViewModel.userProfile.value?.follow_status==0){
            mViewModel.addFollow()
        }
    }

    /**
     * Any status other than 0 calls delFollow. Afterwards the view model is expected to publish a
     * new profile, which bindUserInfo uses to switch between G and f.
     */
    private fun onUnfollowAction(v: View){
        if(!(mViewModel.userProfile.value?.follow_status==0)){
            mViewModel.delFollow()
        }
    }

    override fun viewModelClass(): Class<UserHomeViewModel> = UserHomeViewModel::class.java

    override fun initData() {

    }

    override fun initView() {
        // A missing extra gives userId 0, and every later load and launch uses that value.
        mViewModel.userId = intent.getIntExtra("user_id", 0)

        // Without braces, this condition covers only the interstitial setup; all the lines below
        // run in every case.
        if(AppState.instance.isLoggedOut)
        initInterstitialAd()
        // AppBarLayout offsets run from 0 when expanded down to minus totalScrollRange when fully
        // collapsed. With a range of 600, an offset of -600 shows bg, while -599 or 0 hides it. bg
        // is therefore visible only when the header is completely collapsed.
        findViewById<AppBarLayout>(R.id.g).addOnOffsetChangedListener(object :AppBarLayout.OnOffsetChangedListener{
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                val percentage = (abs(verticalOffset)).toFloat()
                Log.e("verticalOffset",verticalOffset.toString() + "==percentage==" + percentage / appBarLayout!!.totalScrollRange)
                if (abs(verticalOffset)==appBarLayout.totalScrollRange) {
                    findViewById<LinearLayout>(R.id.bg).visibility=View.VISIBLE
                    //完全滑出
                } else {
                    findViewById<LinearLayout>(R.id.bg).visibility=View.GONE
                }
            }
        })
        findViewById<TabLayout>(R.id.bW).addOnTabSelectedListener(tabSelectedListener)
        val list = arrayOf("动态", "片单")

        // Each click target is bound to a method reference. The count rows open the up, fans and
        // follow lists for the shown user, and the sign and N both lead to the settings check.
        findViewById<LinearLayout>(R.id.bi).setOnClickListener(::onUpClick)
        findViewById<LinearLayout>(R.id.aO).setOnClickListener(::onFansClick)
        findViewById<LinearLayout>(R.id.aR).setOnClickListener(::onFollowClick)
        findViewById<TextView>(R.id.dJ).setOnClickListener(::onEditProfileClick)
        findViewById<TextView>(R.id.N).setOnClickListener(::onEditSettingClick)
        findViewById<TextView>(R.id.f).setOnClickListener(::onFollowAction)
        findViewById<TextView>(R.id.G).setOnClickListener(::onUnfollowAction)
    }

    override fun observe() {
        super.observe()
        // Each value the profile emits, null included, goes to bindUserInfo, which ignores null.
        mViewModel.userProfile.observe(this, ::bindUserInfo)
    }

    override fun onActionClick() {
        super.onActionClick()
    }


    /**
     * The profile is reloaded on every resume, so counts and follow state changed on pages opened
     * from here show up on return. A logged-out state also gets a fresh banner each time.
     */
    override fun onResume() {
        super.onResume()
        if (AppState.instance.isLoggedOut){
            initBannerAd()
        }
        mViewModel.loadUserProfile()
    }

    companion object {
        /**
         * Without a login according to AppState, only the login page is launched and the user home
         * page is not started.
         */
        fun open(context: Context, userId: Int) {
            if (!AppState.instance.isLoggedIn){
                LoginActivity.launch(context)
                return
            }
            val intent = Intent(context, UserHomeActivity::class.java)
            intent.putExtra("user_id", userId)
            context.startActivity(intent)
        }
    }


}
