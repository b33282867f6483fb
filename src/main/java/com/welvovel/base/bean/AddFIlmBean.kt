/*
 * Holds one film entry with its log ids, time and descriptive text; isChecked (default false),
 * intro and is_fav are mutable, while every other field stays fixed after creation.
 */
package com.welvovel.base.bean

data class AddFIlmBean(
    val flog_id: Int,
    val fid: Int,
    val flog_rid: Int,
    val flog_time: Int,
    val id: Int,
    val vod_id: String,
    val vod_name: String,
    val vod_pic: String,
    val vod_remarks: String,
    val vod_score: String,
    val vod_actor: String,
    val type_name: String,
    val vod_area: String,
    val vod_year: String,
    val suggestion: String,
    var isChecked: Boolean = false,
    var intro:String,
    var is_fav:Int
)
