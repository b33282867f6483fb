/*
 * Holds one video entry's fields, all nullable, so readers must handle any field being absent;
 * data-class equality compares all fourteen.
 */
package com.welvovel.base.bean

data class HomeDataSection(
    val is_follow: Int?,
    val type_id: Int?,
    val vod_blurb: String?,
    val vod_color: String?,
    val vod_id: Int?,
    val vod_level: Int?,
    val vod_name: String?,
    val vod_pic: String?,
    val vod_pic_screenshot: String?,
    val vod_pic_thumb: String?,
    val vod_play_url: String?,
    val vod_remarks: String?,
    val vod_score: String?,
    val vod_sub: String?
)
