/*
 * Every field is nullable, so callers must handle null for each, including vod_id.
 */
package com.welvovel.base.bean

data class HomeBannerBean(
    val vod_blurb: String?,
    val vod_color: String?,
    val vod_id: Int?,
    val vod_name: String?,
    val vod_pic_thumb: String?
)
