/*
 * Immutable holder of an integer code and three non-null strings, compared by value.
 */
package com.welvovel.base.bean

data class ApiResult2(
    val code: Int,
    val msg: String,
    val random: String,
    val url: String
)
