package com.welvovel.base.bean

/** A page of home videos ("guess you like"): the list of videos. */
data class HomePageDataBean(val list: ArrayList<ListDTO> = ArrayList()) {
    /**
     * One video. vod_id is an Int here, while HomeDataBean's cards use a String.
     */
    data class ListDTO(
        val vod_id: Int = 0,
        val vod_pic: String? = null,
        val vod_name: String? = null,
        val vod_remarks: String? = null,
        val vod_content: String? = null,
        val vod_score: String? = null,
    )
}
