/*
 * Lets the user choose how many seconds of a video's intro and outro to skip, and shows a banner
 * ad while AppState reports the user as logged out. initView wires the two setting rows to
 * showSkipDialog, and observe fills the two seconds labels from SharedPrefs. The dialog's confirm
 * button checks the typed value, pushes it into the view model's live data, saves it under the key
 * that observe reads and updates the matching label. onResume decides on each resume whether
 * showBannerAd builds and loads a fresh banner.
 */
package cn.talroro

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.anythink.banner.api.ATBannerListener
import com.anythink.banner.api.ATBannerView
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.welvovel.base.AppState
import com.welvovel.base.ui.BaseVmFragment
import com.welvovel.base.util.SharedPrefs

class PlaySettingFragment @JvmOverloads constructor(private val layoutRes: Int = R.layout.o) :
    BaseVmFragment<PlayerViewModel>() {
    override fun getLayoutId(): Int = layoutRes

    private fun showBannerAd() {
        activity?.let {
            val banner =  ATBannerView(it)
            banner.setPlacementId("PLACEMENT_ID")
            banner.layoutParams = FrameLayout.LayoutParams(
                 resources.displayMetrics.widthPixels,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )

            // The banner spans the full screen width and takes its height from the loaded ad. It
            // takes the place of the banner of an earlier resume.
            requireView().findViewById<FrameLayout>(R.id.a).run {
                (getChildAt(0) as? ATBannerView)?.destroy()
                removeAllViews()
                addView(banner)
            }
            banner.loadAd()
            banner.setBannerAdListener(object : ATBannerListener {
                override fun onBannerLoaded() {

                }

                override fun onBannerFailed(adError: AdError) {

                }

                override fun onBannerClicked(entity: ATAdInfo) {

                }

                override fun onBannerShow(entity: ATAdInfo) {

                }

                // Closing the ad removes the banner from its container, so the slot stays empty
                // until the next resume adds a new one.
                override fun onBannerClose(entity: ATAdInfo) {
                    if (banner.parent != null) {
                        (banner.parent as ViewGroup).removeView(banner)
                    }
                }

                override fun onBannerAutoRefreshed(p0: ATAdInfo?) {
                }

                override fun onBannerAutoRefreshFail(p0: AdError?) {
                }

            })
        }
    }

    override fun initView() {
        // Both rows open the same dialog; the flag passed in picks intro or outro for the title,
        // the live value, the prefs key and the label.
        requireView().findViewById<LinearLayout>(R.id.ad).setOnClickListener { onSkipIntroClick(it) }
        requireView().findViewById<LinearLayout>(R.id.ae).setOnClickListener { onSkipOutroClick(it) }
    }

    override fun observe() {
        mViewModel.run {
            // Intro seconds are kept under KEY_SKIP_INTRO and outro seconds under
            // KEY_SKIP_OUTRO; showSkipDialog writes the same keys. Shows 0 until a value is saved.
            requireView().findViewById<TextView>(R.id.bQ).text =
                SharedPrefs.get(
                    requireContext(),
                    PlayerViewModel.KEY_SKIP_INTRO,
                    0
                ).toString()
            requireView().findViewById<TextView>(R.id.bR).text =
                SharedPrefs.get(
                    requireContext(),
                    PlayerViewModel.KEY_SKIP_OUTRO,
                    0
                ).toString()
        }
    }

    private fun onSkipIntroClick(view: View) {
        showSkipDialog(true)
    }

    private fun onSkipOutroClick(view: View) {
        showSkipDialog(false)
    }

    private fun showSkipDialog(skipIntro: Boolean) {
        // The dialog starts empty and gets the inflated layout through setView before show.
        val dialog = AlertDialog.Builder(mContext, R.style.c).create()
        val view = View.inflate(mContext, R.layout.e, null)
        view.run {
            findViewById<TextView>(R.id.bH).text =
                if (skipIntro) "跳过片头秒数" else "跳过片尾秒数"
            val text = findViewById<EditText>(R.id.r)
            dialog.setView(this)
            findViewById<View>(R.id.bS).setOnClickListener{
                val string = text.text.toString()

                // Empty input only raises a toast and returns, so the dialog stays open for
                // another try.
                if (TextUtils.isEmpty(string)) {
                    mViewModel.toastStr.value = "请输入秒数"
                    return@setOnClickListener
                }

                // The upper bound is inclusive: 180 is accepted, while 181 or 200 gets a toast and
                // leaves the dialog open.
                if (string.toInt() > 180) {
                    mViewModel.toastStr.value = "秒数不得高于180"
                    return@setOnClickListener
                }

                val time = string.toInt()
                // The value goes both to live data, for current observers, and to SharedPrefs, so
                // observe shows it after the view is rebuilt.
                if (skipIntro) {
                    mViewModel.skipIntroLive.value = time
                    SharedPrefs.put(this@PlaySettingFragment.mContext,
                        PlayerViewModel.KEY_SKIP_INTRO, time)
                } else {
                    mViewModel.skipOutroLive.value = time
                    SharedPrefs.put(this@PlaySettingFragment.mContext,
                        PlayerViewModel.KEY_SKIP_OUTRO, time)
                }

                // The seconds labels live in the fragment's layout, not the dialog's
                val targetViewId = if (skipIntro) R.id.bQ else R.id.bR
                this@PlaySettingFragment.requireView().findViewById<TextView>(targetViewId).text = "$time"
                dialog.dismiss()
            }

            // Cancel closes the dialog without saving anything, so the label and prefs keep their
            // old value.
            findViewById<View>(R.id.bv).setOnClickListener {
                dialog.dismiss()
            }
        }
        dialog.show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    override fun onResume() {
        super.onResume()
        // A banner loads on every resume, only while isLoggedOut is true, in place of the last one.
        if (AppState.instance.isLoggedOut){
            showBannerAd()
        }
    }

    override fun viewModelClass(): Class<PlayerViewModel> {
        return PlayerViewModel::class.java
    }
}
