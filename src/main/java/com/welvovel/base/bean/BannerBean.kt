/*
 * Holds one banner entry: a video's id, name and slide picture.
 */
package com.welvovel.base.bean

data class BannerBean(
    val vod_id: String,
    val vod_name: String,
    val vod_pic_slide:String
)
