/*
 * Wraps a single success flag in a data class.
 */
package com.welvovel.base.bean

data class CheckAwardBean(
    val success: Boolean
)
