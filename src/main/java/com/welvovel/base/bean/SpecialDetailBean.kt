/*
 * No method here checks code as VodTypesBean.apiData does, so callers test it themselves; info
 * defaults to null, vod_list to empty.
 */
package com.welvovel.base.bean

/** vod/topic_detail's answer: the topic and its videos. */
data class SpecialDetailBean(val code: Int = 0, val msg: String? = null, val info: InfoBean? = null) {
    data class InfoBean(
        val topic_name: String? = null,
        val topic_pic_slide: String? = null,
        val topic_blurb: String? = null,
        val vod_list: List<DataBean> = emptyList(),
    )

    data class DataBean(
        val vod_id: Int = 0,
        val vod_pic: String? = null,
        val vod_name: String? = null,
        val vod_remarks: String? = null,
    )
}
