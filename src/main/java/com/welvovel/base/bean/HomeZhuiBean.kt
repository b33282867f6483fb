/*
 * Wraps a nullable list of HomeDataBean.ZhuiDTO, null by default, so check before iterating.
 */
package com.welvovel.base.bean

data class HomeZhuiBean(
    val zhui: List<HomeDataBean.ZhuiDTO>? = null
)
