/*
 * Holds a code, a data value, a message and a picture string, each of which may be null.
 */
package com.welvovel.base.bean

data class PlayerProxyBean(
    val code: Int?,
    val data: Int?,
    val msg: String?,
    val pic: String?
)
