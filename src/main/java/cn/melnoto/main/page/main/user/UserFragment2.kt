/*
 * Drives the user profile page: it wires each row of the layout to a private handler that opens a
 * screen, gating some of them on login through openActivity, and shows banner and native ads only
 * while the user is logged out. The login state and cached login data in AppState decide what
 * bindUserInfo draws. initView registers the click handlers and requests share info. onResume
 * recreates the banner when logged out, redraws the user info and, when logged in, requests sign
 * info and the profile. The results come back through the observers set in observe: profile data
 * is merged into AppState and saved before the page is redrawn, and a login-state event also
 * triggers a redraw.
 */
package cn.melnoto.main.page.main.user

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import cn.talroro.download.AllDownloadActivity
import cn.melnoto.main.R
import cn.melnoto.main.page.collect.CollectActivity
import cn.melnoto.main.page.feedback.FeedbackActivity
import cn.melnoto.main.page.login.LoginActivity
import cn.melnoto.main.page.main.MainViewModel
import cn.melnoto.main.page.main.spread.SpreadFragment
import cn.melnoto.main.page.main.user.cast.ShowCastInfoActivity
import cn.melnoto.main.page.main.user.message.MessageFansActivity
import cn.melnoto.main.page.main.user.message.MessageFollowActivity
import cn.melnoto.main.page.main.user.message.MyMessageActivity
import cn.melnoto.main.page.main.user.user_home.UserHomeActivity
import cn.melnoto.main.page.record.RecordActivity
import cn.melnoto.main.page.setting.SettingActivity
import com.anythink.banner.api.ATBannerListener
import com.anythink.banner.api.ATBannerView
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.nativead.api.ATNativeView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvovel.base.AppState
import com.welvovel.base.BaseApp
import com.welvovel.base.ads.BannerLoader
import com.welvovel.base.ads.nativead.NativeAdLoader
import com.welvovel.base.bean.ApiResult
import com.welvovel.base.bean.InviteBean
import com.welvovel.base.bean.LoginDataBean
import com.welvovel.base.bean.SignInfoBean
import com.welvovel.base.ui.BaseVmFragment
import com.welvovel.base.util.SharedPrefs
import com.welvovel.base.util.StoragePermissions
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * 我的
 */
class UserFragment2(private val layoutRes: Int = R.layout.al) : BaseVmFragment<MainViewModel>() {
    /**
     * The constructor parameter defaults to R.layout.al, so the same class can inflate another
     * layout when one is passed.
     */
    override fun getLayoutId() = layoutRes
    /**
     * Every feed ad held here is destroyed in onDestroy.
     */
    private val feedAds = ArrayList<TTFeedAd>()
    /**
     * Stays null until the first logged-out resume; setupBannerAd replaces it on each such resume
     * and onStop destroys and detaches it.
     */
    private var bannerView: ATBannerView? = null

    /**
     * May return null, or a banner that onStop has already destroyed.
     */
    fun getBannerView(): ATBannerView? {
        return bannerView
    }
    override fun viewModelClass(): Class<MainViewModel> {
        return MainViewModel::class.java
    }

    /**
     * The ads are loaded only if the user is logged out at view creation; logging in later does
     * not remove them here.
     */
    override fun initView() {
        if (AppState.instance.isLoggedOut()){

            BannerLoader.loadBanner(requireContext(), requireView().findViewById<FrameLayout>(R.id.dP), "YOUR_USER_BANNER_PLACEMENT_ID")
            NativeAdLoader().loadAd(requireActivity(), requireContext(), requireView().findViewById<ATNativeView>(R.id.bl), requireView().findViewById<View>(R.id.A), "YOUR_NATIVE_PLACEMENT_ID", 300, 150)
        }
        // Each listener hands its clicked view to a private handler, and most handlers ignore that
        // view.
        requireView().findViewById<ConstraintLayout>(R.id.ar).setOnClickListener { openMyMessage(it) }
        requireView().findViewById<LinearLayout>(R.id.ay).setOnClickListener { openSettings(it) }
        requireView().findViewById<TextView>(R.id.az).setOnClickListener { openSpread(it) }
        requireView().findViewById<LinearLayout>(R.id.aZ).setOnClickListener { shareApp(it) }
        requireView().findViewById<LinearLayout>(R.id.aX).setOnClickListener { openRecord(it) }
        requireView().findViewById<LinearLayout>(R.id.r).setOnClickListener { ignoreClick(it) }
        requireView().findViewById<LinearLayout>(R.id.aL).setOnClickListener { openCollect(it) }
        requireView().findViewById<LinearLayout>(R.id.aM).setOnClickListener { openDownloads(it) }
        requireView().findViewById<LinearLayout>(R.id.aP).setOnClickListener { openFeedback(it) }
        requireView().findViewById<LinearLayout>(R.id.bd).setOnClickListener { openCastInfo(it) }
        requireView().findViewById<LinearLayout>(R.id.aS).setOnClickListener { openFollowMessages(it) }
        requireView().findViewById<LinearLayout>(R.id.aQ).setOnClickListener { openFansMessages(it) }
        requireView().findViewById<ConstraintLayout>(R.id.bf).setOnClickListener { openUserHome(it) }
        // The share info comes back through the getInviteInfo observer and ends in
        // shareInviteLink.
        mViewModel.loadShareInfo(BaseApp.uniCode)
        // When ad tag 8 is empty, initView returns before checkCachedLogin, which repeats the same
        // test.
        if (TextUtils.isEmpty(AppState.instance.getAdTag(8))) {
            return
        }
        checkCachedLogin()
    }

    override fun observe() {
        // javaObjectType gives the boxed Boolean class that the bus needs; refreshUserInfo ignores
        // the value, so every event causes a redraw.
        LiveEventBus.get("user_login_state_changed", Boolean::class.javaObjectType).observe(this, Observer {
            refreshUserInfo(it)
        })
        mViewModel.getInviteInfo().observe(this) {
            shareInviteLink(it)

        }
        // Any sign result, whatever its content, leads to a fresh sign-info request while logged
        // in.
        mViewModel.getSignResult().observe(this){
            onApiResult(it)
        }
        mViewModel.getLoginData().observe(this){
            updateLoginData(it)
        }
    }

    /**
     * Feed ads are released when the fragment itself is destroyed, not when its view is.
     */
    override fun onDestroy() {
        super.onDestroy()
        for (feedAd in feedAds) {
            feedAd.destroy()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The banner is created before bindUserInfo runs; both loads happen only when logged in, and
     * their results arrive later through the observers in observe.
     */
    override fun onResume() {
        super.onResume()
        if (AppState.instance.isLoggedOut()){
            setupBannerAd()
        }
        bindUserInfo()
        if (AppState.instance.isLoggedIn()) {
            mViewModel.loadSignInfo()
            mViewModel.loadUserProfile()

        }
    }

    override fun onStop() {
        super.onStop()
        // The banner is destroyed and taken out of its container on every stop, and onResume
        // creates a new one when logged out, so the container holds one banner at a time.
        bannerView?.destroy()
        (bannerView?.parent as? ViewGroup)?.removeView(bannerView)
    }

    /**
     * The banner spans the full screen width in pixels and wraps its height, and it is added to
     * container R.id.e before loadAd. The listener is attached after loadAd, and only
     * onBannerClose acts, by detaching the view from its parent.
     */
    private fun setupBannerAd() {
        bannerView = ATBannerView(requireContext())
        bannerView?.setPlacementId("YOUR_BANNER_PLACEMENT_ID")
        val width = resources.displayMetrics.widthPixels
        val params = FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT)
        bannerView?.layoutParams = params
        requireView().findViewById<FrameLayout>(R.id.e).addView(bannerView)
        bannerView?.loadAd()
        bannerView?.setBannerAdListener(object : ATBannerListener {
            override fun onBannerLoaded() {
            }

            override fun onBannerFailed(adError: AdError?) {
            }

            override fun onBannerClicked(adInfo: ATAdInfo?) {
            }

            override fun onBannerShow(adInfo: ATAdInfo?) {
            }

            override fun onBannerClose(adInfo: ATAdInfo?) {
                // The check matters because onStop may already have removed the banner from its
                // container.
                if (bannerView?.parent != null){
                    val viewGroup = bannerView?.parent as ViewGroup
                    viewGroup.removeView(bannerView)
                }
            }

            override fun onBannerAutoRefreshed(adInfo: ATAdInfo?) {

            }

            override fun onBannerAutoRefreshFail(adError: AdError?) {

            }

        })
    }

    /**
     * Returns without doing anything, whether or not the tag is empty.
     */
    fun checkCachedLogin() {
        if (TextUtils.isEmpty(AppState.instance.getAdTag(8))) return
    }

    /**
     * Shares fixed text through a system chooser; the view argument is not used.
     */
    private fun shareApp(view: View?) {
        val intent = Intent()
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        intent.action = Intent.ACTION_SEND
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT,"请使用浏览器打开此链接：\n https://www.app-share.example/9226.html")
        startActivity(Intent.createChooser(intent, "分享到"))
    }

    private fun openCastInfo(view: View?) {
        openActivity(ShowCastInfoActivity::class.java, false)
    }

    /**
     * Stores the invite link in shared preferences under the key "link".
     */
    private fun shareInviteLink(data: InviteBean) {
        SharedPrefs.put(mContext, "link", data.link)
    }

    /**
     * Copies eight profile fields onto the cached login object. Each ?. step is skipped when no
     * login data is cached, and the !! below then throws in that case.
     */
    private fun updateLoginData(data: LoginDataBean) {
        AppState.instance.getLoginData()?.user_sex = data.user_sex
        AppState.instance.getLoginData()?.point = data.point
        AppState.instance.getLoginData()?.message_num = data.message_num
        AppState.instance.getLoginData()?.up_num = data.up_num
        AppState.instance.getLoginData()?.follow = data.follow
        AppState.instance.getLoginData()?.fans = data.fans
        AppState.instance.getLoginData()?.user_nick_name = data.user_nick_name
        AppState.instance.getLoginData()?.user_portrait = data.user_portrait
        val loginData = AppState.instance.getLoginData()!!
        // The merged object is saved first, so bindUserInfo reads the updated values.
        AppState.instance.saveLoginData(loginData)
        bindUserInfo()
    }

    private fun openFeedback(view: View?) {
        openActivity(FeedbackActivity::class.java, true)
    }

    private fun openSettings(view: View?) {
        openActivity(SettingActivity::class.java, false)
    }

    private fun openMyMessage(view: View) {
        openActivity(MyMessageActivity::class.java, true)
    }

    private fun openCollect(view: View?) {
        openActivity(CollectActivity::class.java, true)
    }

    /**
     * Without storage permission, this tap calls the inherited initPermission and does not open
     * the downloads screen.
     */
    private fun openDownloads(view: View?) {
        if (StoragePermissions.hasStoragePermissions()) {
            openActivity(AllDownloadActivity::class.java, false)
        } else {
            initPermission()
        }
    }

    /**
     * When logged in, the avatar is loaded with a circle crop only if its URL is non-empty, and
     * the counters use !!, so login data must be present whenever isLoggedIn is true. When logged
     * out, a prompt text and the default image are shown and row R.id.bh is hidden.
     */
    private fun bindUserInfo() {
        if (AppState.instance.isLoggedIn()) {
            if (!TextUtils.isEmpty(AppState.instance.getLoginData()?.user_portrait)) {
                Glide.with(mContext)
                    .load(AppState.instance.getLoginData()?.user_portrait)
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .into(requireView().findViewById<ImageView>(R.id.m))
            }
            requireView().findViewById<TextView>(R.id.cW).text = AppState.instance.getLoginData()?.user_nick_name
            // The string template turns each count into text; for example, a message_num of 3
            // shows as "3".
            requireView().findViewById<TextView>(R.id.cD).text = "${AppState.instance.getLoginData()!!.message_num}"
            requireView().findViewById<TextView>(R.id.cM).text = "${AppState.instance.getLoginData()!!.follow}"
            requireView().findViewById<TextView>(R.id.cI).text = "${AppState.instance.getLoginData()!!.fans}"
            requireView().findViewById<LinearLayout>(R.id.bh).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.cW).text = "请先登录"
            requireView().findViewById<LinearLayout>(R.id.bh).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.m).setImageResource(R.mipmap.a)
        }
    }

    /**
     * The video history is loaded lazily, once. Storage permission is checked only while the
     * history is still null, so after the first load later taps skip the check.
     */
    private fun openRecord(view: View?) {
        if (AppState.instance.getVideoHistory() == null) {
            if (!StoragePermissions.hasStoragePermissions()) {
                initPermission()
                return
            }
            AppState.instance.loadVideoHistory()
        }
        openActivity(RecordActivity::class.java, false)
    }

    private fun openSpread(view: View) {
        openActivity(SpreadFragment::class.java,false)
    }

    private fun ignoreClick(ignore: View?) {

    }

    /**
     * Binds sign-in day items. Status 0 gets colour o and drawable f, any other status gets colour
     * p and drawable e, and the date text is always set.
     */
    class MyAdapter protected constructor() : BaseQuickAdapter<SignInfoBean.SignLiat, BaseViewHolder>(0) {
        protected override fun convert(holder: BaseViewHolder, item: SignInfoBean.SignLiat) {
            bindSignItem(holder, item)
        }

        protected fun bindSignItem(holder: BaseViewHolder, item: SignInfoBean.SignLiat) {
            if (item.status == 0) {
                holder.setTextColor(R.id.du, context.resources.getColor(R.color.o))
                holder.setBackgroundResource(R.id.bH, R.drawable.f)
            } else {
                holder.setTextColor(R.id.du, context.resources.getColor(R.color.p))
                holder.setBackgroundResource(R.id.bH, R.drawable.e)
            }
            holder.setText(R.id.du, item.date)
        }

    }

    private fun onApiResult(result: ApiResult<*>) {
        result.code
        if (AppState.instance.isLoggedIn()){
            mViewModel.loadSignInfo()
        }
    }

    /**
     * Both message lists are started with the logged-in user's id (the launcher checks login).
     */
    private fun openFansMessages(view: View) {
        // The user id falls back to 0 when no login data is cached.
        MessageFansActivity.launcher.start(requireContext(), AppState.instance.getLoginData()?.user_id ?: 0)
    }

    private fun openFollowMessages(view: View) {
        MessageFollowActivity.launcher.start(requireContext(), AppState.instance.getLoginData()?.user_id ?: 0)
    }

    private fun refreshUserInfo(refresh: Boolean) {
        bindUserInfo()
    }

    /**
     * When needLogin is true and the user is logged out, the login screen opens instead of cls.
     * Otherwise cls is started with a "name" extra.
     */
    private fun openActivity(cls: Class<*>?, needLogin: Boolean) {
        if (needLogin && !AppState.instance.isLoggedIn()) {
            LoginActivity.launch(mContext)
        } else {
            val intent = Intent(mContext, cls)
            intent.putExtra("name", "")
            startActivity(intent)
        }
    }

    /**
     * Relies on isLoggedIn implying cached login data, because the user id is read with !!.
     */
    private fun openUserHome(view: View) {
        if (AppState.instance.isLoggedIn()) {
            UserHomeActivity.open(mContext, AppState.instance.getLoginData()!!.user_id)
        } else {
            LoginActivity.launch(mContext)
        }
    }

}
