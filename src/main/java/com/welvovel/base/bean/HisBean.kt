/*
 * All eleven fields are non-null; equality requires every one to match, including the Double
 * percent.
 */
package com.welvovel.base.bean

data class HisBean(
    val id: Int,
    val vod_id: Int,
    val percent: Double,
    val user_id: Int,
    val view_second: Int,
    val numIndex: Int,
    val sourceIndex: Int,
    val last_view_time: Long,
    val uni_code: String,
    val name: String,
    val source: String
)
