/*
 * Holds a status code and a URL; both have defaults, so it can be built without arguments.
 */
package com.welvovel.base.bean

data class NBYBean(
    val code: Int = 0, //0成功
    val url: String = "", //云播地址
)
