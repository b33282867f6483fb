/*
 * Helpers for hiding the soft keyboard and removing views from their parent containers.
 */
package com.welvovel.base.ext

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout

/**
 * 隐藏键盘
 */
fun View.hideKeyboard() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Passing this view's own window token targets the keyboard attached to its window.
    imm.hideSoftInputFromWindow(windowToken, 0)
}

/**
 * Removes the first child of the given type from the container.
 */
fun removeChildOfType(container: FrameLayout, viewType: Class<*>) {
    for (i in 0 until container.childCount) {
        val child = container.getChildAt(i)

        if (viewType.isInstance(child)) {
            container.removeView(child)
            // Stopping here removes at most one child and ends the loop before the shrunken child
            // count matters.
            break
        }
    }
}

fun View.detachFromParent() {
    val parent = parent
    if (parent != null) {
        (parent as ViewGroup).removeView(this)
    }
}
