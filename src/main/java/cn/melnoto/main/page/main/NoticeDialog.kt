/*
 * Shows a centred popup with a notice's title and HTML content, and actions to close it, copy a
 * number or open a group-join link. onCreate connects each view to a handler. The copy and join
 * handlers dismiss the popup only after their action runs.
 */
package cn.melnoto.main.page.main

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import cn.melnoto.main.R
import com.welvovel.base.bean.NoticeBean
import com.lxj.xpopup.core.CenterPopupView

class NoticeDialog(context: Context, val bean: NoticeBean) : CenterPopupView(context) {
    override fun getImplLayoutId(): Int =R.layout.P
    override fun onCreate() {
        super.onCreate()
        val tvAddGroup=findViewById<TextView>(R.id.cr)
        val tvCopy=findViewById<TextView>(R.id.cy)
        findViewById<TextView>(R.id.cY).setOnClickListener(::onConfirmClick)
        findViewById<ImageView>(R.id.al).setOnClickListener(::onCloseClick)
        tvCopy.setOnClickListener(::onCopyClick)
        tvAddGroup.setOnClickListener(::onAddGroupClick)
        findViewById<TextView>(R.id.I).text=bean.title
        // Html.fromHtml turns markup in content into styled text, so tags are not shown literally.
        findViewById<TextView>(R.id.ds).text=Html.fromHtml(bean.content)
        // Only the exact value 0 hides the two action views; any other value leaves them visible.
        if(bean.qq_switch==0){
            tvAddGroup.visibility=GONE
            tvCopy.visibility=GONE
        }
    }
    private fun onConfirmClick(view: View) {
        dismiss()
    }
    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun onCopyClick(view: View) {
        copyQq()
    }

    private fun onAddGroupClick(view: View) {
        joinQqGroup()
    }

    /**
     * 复制qq
     */
    private fun copyQq() {
        val clipboardManager =
            context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clipboard receives the string form of bean.qq.
        val clipData = ClipData.newPlainText("label", bean.qq.toString())
        clipboardManager.setPrimaryClip(clipData)
        Toast.makeText(context, "已复制到剪贴板", Toast.LENGTH_SHORT).show()
        dismiss()
    }

    /**
     * 加入qq群
     */
    private fun joinQqGroup(): Boolean {
        val intent = Intent()
        // bean.key is appended to the fixed prefix as is, with no further encoding.
        intent.data = Uri.parse(
            "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + bean.key
        )
        // If no app handles the link, startActivity throws and the catch returns false. The popup
        // then stays open, and onAddGroupClick ignores the result.
        return try {
            context.startActivity(intent)
            dismiss()
            true
        } catch (e: Exception) {
            false
        }
    }


}
