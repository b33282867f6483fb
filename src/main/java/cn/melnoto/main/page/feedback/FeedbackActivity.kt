/*
 * Feedback form whose mode depends on the `type` intent extra. Type 1 hides the category group and
 * fills the content with the passed name; any other value shows the categories and may prefill a
 * "no playback address" note. Submitting checks that the content is non-empty, then passes the
 * category, text and contact fields to `FeedbackViewModel`; a true `submitResult` clears the
 * content. While the user is logged out, resuming or submitting loads an interstitial that shows
 * itself once loaded. Resuming also adds a banner to an empty container, and closing the banner
 * removes it again.
 */
package cn.melnoto.main.page.feedback

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import cn.melnoto.main.R
import com.anythink.banner.api.ATBannerListener
import com.anythink.banner.api.ATBannerView
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATNetworkConfirmInfo
import com.anythink.core.api.AdError
import com.anythink.interstitial.api.ATInterstitial
import com.anythink.interstitial.api.ATInterstitialExListener
import com.welvovel.base.AppState
import com.welvovel.base.ui.BaseVmActivity
import com.welvovel.base.util.ToastUtils

class FeedbackActivity : BaseVmActivity<FeedbackViewModel>() {
    /**
     * Category code sent with each submission, updated only by the radio group listener.
     */
    private var selectedType = 1
    private var adTag = true
    /**
     * Holds the most recent interstitial; `onResume` treats null as none built yet, and every
     * `loadInterstitial` call replaces it.
     */
    var interstitialAd: ATInterstitial? = null
        private set

    override fun getLayoutId() = R.layout.activity_feedback

    override fun onActionClick() {
    }

    override fun viewModelClass(): Class<FeedbackViewModel> {
        return FeedbackViewModel::class.java
    }

    override fun observe() {
        super.observe()
        // Only a successful result clears the text; on failure the content stays so the user can
        // retry.
        mViewModel.submitResult.observe(this) { result ->
            if (result) {
                findViewById<EditText>(R.id.et_content).setText("")
            }
        }
    }

    override fun initView() {
        if (TextUtils.isEmpty(AppState.instance.getAdTag(6))) {
            adTag = false
        }
        val name = intent.getStringExtra("name")
        // A missing extra reads as 0, so any launch without type 1 takes the category branch.
        if (intent.getIntExtra("type", 0) == 1) {
            findViewById<RadioGroup>(R.id.rg_type).visibility = View.GONE
            findViewById<EditText>(R.id.et_content).setText(name)
            findViewById<TextView>(R.id.tv_title).text = "催更新"
        } else {
            findViewById<TextView>(R.id.tv_title).text = "资源找片"
            findViewById<RadioGroup>(R.id.rg_type).visibility = View.VISIBLE
            // `name` is null when the extra is absent; the content is only prefilled when the name
            // has text.
            if (!TextUtils.isEmpty(name) && name != null) {
                findViewById<EditText>(R.id.et_content).setText(name + "无播放地址")
            }
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_feedback_list).setOnClickListener {
            startActivity(Intent(this, FeedbackListActivity::class.java))
        }
        // Maps the checked button's label text to a code, for example the third label to 2; a
        // label not listed leaves `selectedType` unchanged.
        findViewById<RadioGroup>(R.id.rg_type).setOnCheckedChangeListener { _, checkedId ->
            val radioButton = findViewById<RadioButton>(checkedId)
            when (radioButton.text.toString()) {
                "内容报错" -> selectedType = 0
                "资源找片" -> selectedType = 1
                "功能建议" -> selectedType = 2
                "其他" -> selectedType = 3
            }
        }
        findViewById<TextView>(R.id.tv_download).setOnClickListener {
            val downLoaded = AppState.instance.appConfig?.download_url
            val intent = Intent(Intent.ACTION_VIEW)
            // download_url may be null when no config is loaded; it then parses as an empty address,
            // and resolveActivity decides whether anything can open the Intent before startActivity
            // is called.
            intent.data = Uri.parse(downLoaded ?: "")
            if (intent.resolveActivity(packageManager) != null) {
                startActivity(intent)
            } else {
                Toast.makeText(this, "没有找到您手机上的浏览器!", Toast.LENGTH_SHORT).show()
            }
        }

        findViewById<TextView>(R.id.tv_submit).setOnClickListener {
            val content = findViewById<EditText>(R.id.et_content).text.toString()
            val qqWeChat = findViewById<EditText>(R.id.et_qq_wechat).text.toString()
            val mobile = findViewById<EditText>(R.id.et_mobile).text.toString()
            // Empty content stops here, before any ad or request; the two contact fields may be
            // blank.
            if (TextUtils.isEmpty(content)) {
                ToastUtils.instance.showToast("请输入提交内容")
                return@setOnClickListener
            }
            // The interstitial loads in parallel, and the submission below does not wait for it.
            if (AppState.instance.isLoggedOut) {
                loadInterstitial("YOUR_SUBMIT_INTERSTITIAL_PLACEMENT_ID")
            }
            mViewModel.submitFeedback(selectedType, content, "", qqWeChat, mobile)
        }

        findViewById<EditText>(R.id.et_content).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    p0: CharSequence?,
                    p1: Int,
                    p2: Int,
                    p3: Int
                ) {
                }

                override fun onTextChanged(
                    p0: CharSequence?,
                    p1: Int,
                    p2: Int,
                    p3: Int
                ) {
                }

                // The selected state is only a visual cue; the click handler checks the content on
                // its own.
                override fun afterTextChanged(p0: Editable?) {
                    findViewById<TextView>(R.id.tv_submit).isSelected =
                        !TextUtils.isEmpty(findViewById<EditText>(R.id.et_content).text.toString())
                }
            }
        )
        // Syncs the initial state, because the prefill text was set before the watcher was
        // attached and so never triggered it.
        findViewById<TextView>(R.id.tv_submit).isSelected =
            !TextUtils.isEmpty(findViewById<EditText>(R.id.et_content).text.toString())
    }

    override fun onResume() {
        super.onResume()
        if (AppState.instance.isLoggedOut) {
            // Only the first resume builds an interstitial, so closing it does not bring another;
            // a banner is added only while the container holds none.
            if (interstitialAd == null) loadInterstitial("YOUR_RESUME_INTERSTITIAL_PLACEMENT_ID")
            if (findViewById<FrameLayout>(R.id.banner_container).childCount == 0) showBanner()
        }
    }

    private fun showBanner() {
        // The banner spans the full screen width in pixels and wraps its height.
        val view = ATBannerView(this)
        view.setPlacementId("YOUR_BANNER_PLACEMENT_ID")
        val displayMetrics = this.resources.displayMetrics
        val width: Int = displayMetrics.widthPixels
        view.layoutParams = FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        findViewById<FrameLayout>(R.id.banner_container).addView(view)
        view.loadAd()
        view.setBannerAdListener(BannerCloseListener(view))
    }

    /**
     * Only the close callback does work: it detaches the banner, which leaves the container empty,
     * so the next `onResume` adds a fresh banner.
     */
    class BannerCloseListener(private val view: ATBannerView) : ATBannerListener {

        override fun onBannerLoaded() {

        }

        override fun onBannerFailed(error: AdError?) {
        }

        override fun onBannerClicked(atAdInfo: ATAdInfo?) {
        }

        override fun onBannerShow(atAdInfo: ATAdInfo?) {
        }

        override fun onBannerClose(atAdInfo: ATAdInfo?) {
            // A null parent means the view was already detached, so nothing is removed.
            if (view.parent != null) {
                val parent: ViewGroup = view.parent as ViewGroup
                parent.removeView(view)
            }
        }

        override fun onBannerAutoRefreshed(atAdInfo: ATAdInfo?) {
        }

        override fun onBannerAutoRefreshFail(error: AdError?) {
        }
    }

    /**
     * Each call builds a new interstitial for the given placement and overwrites `interstitialAd`,
     * so the listener below always acts on the latest instance.
     */
    private fun loadInterstitial(placementId: String) {
        interstitialAd = ATInterstitial(this, placementId)
        interstitialAd?.load()
        interstitialAd?.setAdListener(object : ATInterstitialExListener {
            override fun onInterstitialAdLoaded() {
                // A loaded but not-ready ad triggers another load, and each successful ready load
                // shows the ad over this activity.
                if (interstitialAd?.isAdReady == true) {
                    interstitialAd?.show(this@FeedbackActivity)
                } else {
                    interstitialAd?.load()
                }
            }

            override fun onInterstitialAdLoadFail(adError: AdError?) {

            }

            override fun onInterstitialAdClicked(entity: ATAdInfo?) {

            }

            override fun onInterstitialAdShow(entity: ATAdInfo?) {

            }

            override fun onInterstitialAdClose(entity: ATAdInfo?) {
            }

            override fun onInterstitialAdVideoStart(entity: ATAdInfo?) {

            }

            override fun onInterstitialAdVideoEnd(entity: ATAdInfo?) {

            }

            override fun onInterstitialAdVideoError(error: AdError?) {

            }

            override fun onDeeplinkCallback(entity: ATAdInfo?, isSuccess: Boolean) {

            }

            override fun onDownloadConfirm(
                context: Context?,
                entity: ATAdInfo?,
                atNetworkConfirmInfo: ATNetworkConfirmInfo?,
            ) {

            }
        })
    }

    override fun initData() {
    }

    override fun getLightMode(): Boolean {
        return true
    }
}
