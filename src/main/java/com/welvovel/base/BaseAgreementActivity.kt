/*
 * Shows one of two text resources under the title it was launched with. launch passes that title
 * in the intent, and main picks the text by comparing it with a fixed literal.
 */
package com.welvovel.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.welvovel.base.ui.AbsActivity

/** Shows the user agreement or the privacy policy, whichever title it is opened with. */
class BaseAgreementActivity : AbsActivity() {
    override fun getLayoutId(): Int = R.layout.activity_agreement

    override fun getLightMode(): Boolean = true

    override fun main(savedInstanceState: Bundle?) {
        val title = intent.getStringExtra(KEY_TITLE) ?: ""
        setHeadTitle(title)
        findViewById<TextView>(R.id.agreement_text).text =
            getString(if (title == "隐私政策") R.string.privacy_policy else R.string.user_agreement, getString(R.string.a))
    }

    companion object {
        private const val KEY_TITLE = "title"

        fun launch(context: Context, title: String) {
            context.startActivity(Intent(context, BaseAgreementActivity::class.java).putExtra(KEY_TITLE, title))
        }
    }
}
