/*
 * A centred popup, built on CenterPopupView with layout R.layout.g, that offers four actions. It
 * can copy a fixed page address to the clipboard and open it in a viewer, copy a fixed text with
 * its own toast, relaunch the app, or close the popup. Clicks are wired in onCreate, and every
 * copy goes through copyToClipboard, which also shows the confirmation toast.
 */
package com.welvovel.base

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.blankj.utilcode.util.AppUtils
import com.lxj.xpopup.core.CenterPopupView

class ErrorHttpDialog(context: Context) :
    CenterPopupView(context) {
    /**
     * Holds the constructor's context for the clipboard, toast and startActivity calls;
     * dialogContext returns this same object.
     */
    private val context: Context

    init {
        this.context = context
    }

    val dialogContext: Context
        get() = context

    /**
     * Click handlers are bound here, after super.onCreate(), since the views must already exist.
     */
    override fun onCreate() {
        super.onCreate()
        // R.id.D, E, F and e must exist in R.layout.g; a missing id makes findViewById return null
        // and the listener call throw a NullPointerException.
        findViewById<TextView>(R.id.D).setOnClickListener { view: View ->
            this.openDownloadPage(
                view
            )
        }
        findViewById<TextView>(R.id.E).setOnClickListener { view: View ->
            this.onWeChatCopyClick(
                view
            )
        }
        findViewById<TextView>(R.id.F).setOnClickListener { view: View ->
            this.onRestartClick(
                view
            )
        }
        findViewById<ImageView>(R.id.e).setOnClickListener { view: View ->
            this.onCloseClick(
                view
            )
        }
    }

    private fun openDownloadPage(view: View) {
        // The address is copied first and then opened, so it is on the clipboard before the viewer
        // starts.
        val url = "https://www.movie-app.example/9226.html"
        copyToClipboard(url, "\u590d\u5236\u6210\u529f")
        openUrl(url)
    }

    private fun onWeChatCopyClick(view: View) {
        copyToClipboard(
            "\u6668\u66e6\u5c0f\u7ad9",
            "\u516c\u4f17\u53f7\u590d\u5236\u6210\u529f,\u8bf7\u5230\u5fae\u4fe1\u516c\u4f17\u53f7\u641c\u7d22\u5173\u6ce8"
        )
    }

    private fun onRestartClick(view: View) {
        // Restarts the whole app through AppUtils instead of just dismissing the popup.
        AppUtils.relaunchApp()
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun openUrl(url: String) {
        val intent = Intent("android.intent.action.VIEW", Uri.parse(url))
        // FLAG_ACTIVITY_NEW_TASK is needed because the context here may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * The clip label is always the fixed string label; the toast shows msg, not the copied text.
     */
    fun copyToClipboard(text: String, msg: String) {
        (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(
            ClipData.newPlainText(
                "label",
                text
            )
        )
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.g
    }
}
