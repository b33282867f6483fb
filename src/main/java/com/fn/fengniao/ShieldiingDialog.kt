package com.fn.fengniao

import android.content.Context
import android.widget.TextView
import com.kto.gysg.R
import com.lxj.xpopup.core.CenterPopupView

/** Tells the user that the app isn't offered in their region; closing it calls onDialogDismissed. */
open class ShieldiingDialog(context: Context) : CenterPopupView(context) {
    override fun getImplLayoutId(): Int = R.layout.dialog_shielding

    override fun onCreate() {
        super.onCreate()
        // The OK button only dismisses. Any follow-up belongs in onDialogDismissed.
        findViewById<TextView>(R.id.shielding_ok).setOnClickListener { dismiss() }
    }

    override fun onDismiss() {
        super.onDismiss()
        // Runs after the base dismiss, for every way the dialog closes, not only the OK button.
        onDialogDismissed()
    }

    open fun onDialogDismissed() {}
}
