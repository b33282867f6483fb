/*
 * Mutable record whose four String fields can be reassigned after construction.
 */
package com.welvovel.base.bean

data class LivesBean(
    var vod_id: String,
    var vod_name: String,
    var vod_pic: String,
    var vod_play_url: String
)
