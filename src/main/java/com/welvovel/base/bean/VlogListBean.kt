/*
 * Holds one list entry; every property has a default, so an instance can be built with no
 * arguments.
 */
package com.welvovel.base.bean

/**
 * Only isChecked and id are var, so only they can change after construction.
 */
data class VlogListBean(
    var isChecked: Boolean = false,
    var id: Int = 0,
    val uni_code: String = "",
    val vod_id: String = "",
    val name: String = "",
    val source: String = "",
    val percent: Double = 0.0,
    val last_view_time: Long = 0,
    val user_id: Int = 0,
    val view_second: Int = 0,
    val numIndex: Int = 0,
    val sourceIndex: Int = 0,
    val type_id: Int = 0,
    val vod_name: String = "",
    val vod_pic: String = "",
    val pic_thumb: String = ""
)
