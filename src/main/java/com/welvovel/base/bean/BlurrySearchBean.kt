/*
 * Holds one search result whose four fields may each be null.
 */
package com.welvovel.base.bean

data class BlurrySearchBean(
    val vod_name: String?,
    val vod_pic: String?,
    val vod_content: String?,
    val type_name: String?
)
