/*
 * Carries one advertisement record's settings and timestamps; implementing Serializable lets it
 * travel as a serialized value, such as an Intent extra.
 */
package com.welvovel.base.bean

import java.io.Serializable

data class AdvertisementBean(
    val id: Int,
    val position: Int,
    val status: Int,
    val seconds: Int,
    val ad_type: Int,
    val typename: String,
    val tag: String,
    val remark: String,
    val create_time: Long,
    val update_time: Long
):Serializable
