/*
 * Holds one user's entry for a comment; only isChecked can change after creation.
 */
package com.welvovel.base.bean

data class UpListBean(
    val id: Int,
    val comment_id: Int,
    val user_id: Int,
    val add_time: Int,
    val user_nick_name: String,
    val user_portrait: String,
    var isChecked: Boolean
)
