/*
 * Every field is nullable, so callers must null-check each value, including id and user_id.
 */
package com.welvovel.base.bean

data class FeedbackListSection(
    val add_time: String?,
    val content: String?,
    val id: Int?,
    val ip: String?,
    val note_name: String?,
    val reply_time: String?,
    val type_id: Int?,
    val user_id: Int?
)
