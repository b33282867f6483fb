package com.welvovel.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.welvovel.base.ui.AbsActivity

/**
 * The user agreement or the privacy policy, by the title it is opened with ("用户协议" or
 * "隐私政策"): the title in the header and the text below it.
 */
class BaseAgreementActivity : AbsActivity() {

    override fun getLayoutId() = R.layout.base_agreement

    override fun getLightMode() = true

    override fun main(savedInstanceState: Bundle?) {
        val title = intent.getStringExtra("title") ?: ""
        setHeadTitle(title)
        setBackIsWhite(false)
        findViewById<TextView>(R.id.agreementText).text =
            getString(R.string.base_agreement_text, getString(R.string.a), title)
    }

    companion object {
        fun launch(context: Context, title: String) {
            context.startActivity(Intent(context, BaseAgreementActivity::class.java).putExtra("title", title))
        }
    }
}
