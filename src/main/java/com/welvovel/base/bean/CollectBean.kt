/*
 * Holds a user name, numeric ulog fields and a Data value; only isChecked is mutable, defaulting
 * to false.
 */
package com.welvovel.base.bean

data class CollectBean(
    var isChecked : Boolean = false,
    val data: Data,
    val ulog_id: Int,
    val ulog_mid: Int,
    val ulog_nid: Int,
    val ulog_points: Int,
    val ulog_rid: Int,
    val ulog_sid: Int,
    val ulog_time: Int,
    val ulog_type: Int,
    val user_id: Int,
    val user_name: String
)
