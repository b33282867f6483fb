/*
 * Wraps a nullable list of HomeDataBean.LikeDTO, which stays null when omitted.
 */
package com.welvovel.base.bean

data class HomeXiBean(
    val like: List<HomeDataBean.LikeDTO>? = null
)
