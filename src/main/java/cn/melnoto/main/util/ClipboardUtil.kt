/*
 * Reads and wipes the system clipboard through the ClipboardManager taken from the BaseApp
 * instance. getClipboardText returns the first clip item's text, or an empty string when there is
 * no clip, no item, null text or any exception, so callers never handle null. clearClipboard
 * replaces the primary clip with an empty plain-text clip.
 */
package cn.melnoto.main.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import com.welvovel.base.BaseApp

class ClipboardUtil {

    fun getClipboardText(): String = try {
        val clipboardManager =
            BaseApp.instance.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        if (clipboardManager.hasPrimaryClip() == true &&
            clipboardManager.primaryClip != null &&
            clipboardManager.primaryClip!!.itemCount > 0
        ) {
            var addedText = clipboardManager.primaryClip!!.getItemAt(0).text
            if (addedText != null) {
                val addedTextString = addedText.toString()
                if (!TextUtils.isEmpty(addedTextString)) addedTextString else ""
            } else ""
        } else ""
    } catch (e: java.lang.Exception) {
        ""
    }
    public fun clearClipboard() {
        val clipboardManager =
            BaseApp.instance.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        try {
            clipboardManager.setPrimaryClip(clipboardManager.primaryClip!!)
            // An empty label and empty text make a later getClipboardText call return an empty
            // string.
            clipboardManager.setPrimaryClip(ClipData.newPlainText("", ""))
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
