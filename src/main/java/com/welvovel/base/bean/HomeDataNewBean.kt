/*
 * Envelope of a nullable code, msg and HomeDataNewBeanData payload; any part may be null.
 */
package com.welvovel.base.bean

data class HomeDataNewBean(
    val code: Int?,
    val msg: String?,
    val data: HomeDataNewBeanData?
)
