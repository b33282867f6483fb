/*
 * Shows a full-width dialog pinned to the bottom of the screen, with one text field, a live
 * character counter, a cancel button and a submit button, and passes non-blank trimmed text to a
 * registered listener. The listener is set through a chaining setter before show(), and the submit
 * handler reads it only at click time. Cancel closes the dialog, while submitting only whitespace
 * shows a toast and leaves the dialog open.
 */
package cn.talroro

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils

/**
 * 评论输入对话框
 */
class CommentInputDialog(
    private val mContext: Context,
    private val mHint: String = ""
) : Dialog(mContext, R.style.c) {

    /**
     * The content view is set at construction so the findViewById calls in onCreate can reach the
     * field, counter and buttons.
     */
    init {
        setContentView(R.layout.L)
    }

    private var submitListener: CommentSubmitListener? = null

    /**
     * Returns this so a caller can chain show() right after registering.
     */
    fun setOnCommentSubmitListener(onCommentSubmitClickListener: CommentSubmitListener): CommentInputDialog {
        this.submitListener = onCommentSubmitClickListener
        return this
    }

    fun hideKeyboard() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(false)
        // Stretches the dialog across the screen width, lets its height follow the content, and
        // anchors it to the bottom edge.
        window!!.attributes = window?.attributes?.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            gravity = Gravity.BOTTOM
        }
        findViewById<TextView>(R.id.aQ).setOnClickListener { onCancelClick(it) }
        findViewById<EditText>(R.id.s).hint = mHint
        findViewById<EditText>(R.id.s).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Counter shows the current length against 300. For example, typing "hello" gives
                // "5/300".
                findViewById<TextView>(R.id.aR).text = "${s?.length ?: 0}/300"
            }
        })
        findViewById<TextView>(R.id.aX).setOnClickListener { onSubmitClick(it) }
        KeyboardUtils.showSoftInput(findViewById<EditText>(R.id.s))
    }

    private fun onCancelClick(v: View?) {
        hideKeyboard()
        dismiss()
    }

    private fun onSubmitClick(v: View?) {
        // Trimming first makes whitespace-only input count as empty. For example, "  hi " is
        // submitted as "hi".
        val content = findViewById<EditText>(R.id.s).text.trim().toString()
        if (content.isEmpty()) {
            ToastUtils.showShort("评论内容不能为空")
        } else {
            // The listener runs only after the dialog is closed, and it receives the trimmed text.
            dismiss()
            hideKeyboard()
            submitListener?.onSubmit(content)
        }
    }

    interface CommentSubmitListener {
        fun onSubmit(comment: String)
    }
}
