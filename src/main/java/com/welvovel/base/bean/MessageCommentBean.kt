/*
 * Holds one comment entry with its author details and a selection flag.
 */
package com.welvovel.base.bean

/**
 * Only isChecked can change after construction, so selection toggles in place while the comment
 * data stays fixed.
 */
data class MessageCommentBean(
    val id:Int,
    val content:String,
    val user_id:Int,
    val recommend_id:Int,
    val status:Int,
    val add_time:Int,
    val up_num:Int,
    val user_nick_name:String,
    val user_portrait:String,
    val medal:String,
    val is_up:Int,
    var isChecked: Boolean
)
