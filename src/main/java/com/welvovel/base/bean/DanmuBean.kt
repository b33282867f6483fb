/*
 * Immutable holder pairing a String id and content with a Long v_time.
 */
package com.welvovel.base.bean

data class DanmuBean(
    val id: String,
    val content: String,
    val v_time: Long,
)
