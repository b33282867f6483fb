package com.welvovel.base.bean

/** A home page's "you may like" list. */
data class HomePageDataBean(val list: ArrayList<ListDTO> = ArrayList()) {
    data class ListDTO(
        val vod_id: String? = null,
        val vod_pic: String? = null,
        val vod_name: String? = null,
        val vod_remarks: String? = null,
        val vod_content: String? = null,
        val vod_score: String? = null,
    )
}
