/*
 * One row of a ranking list; vod_id is nullable yet defaults to 0, the rest to null.
 */
package com.welvovel.base.bean

data class RankingBean(
    val vod_id: Int? = 0,
    val vod_pic: String? = null,
    val vod_name: String? = null,
    val vod_year: String? = null,
    val vod_remarks: String? = null,
    val vod_area: String? = null,
    val vod_actor: String? = null,
    val vod_score: String? = null,
)
