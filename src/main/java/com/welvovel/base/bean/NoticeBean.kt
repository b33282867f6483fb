/*
 * Carries announcement or QQ contact data; every field is nullable, so readers must check for
 * null.
 */
package com.welvovel.base.bean

data class NoticeBean(
    val content: String?,
    val is_notice: Int?,  //1 公告   2 qq
    val qq: Int?, //QQ号
    val title: String?,  //标题
    val key: String?,
    val qq_switch: Int?,
)
