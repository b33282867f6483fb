package com.welvovel.base.bean

/** A comment or a reply; sub holds the replies shown under a comment. */
data class CommentBean(
    val comment_id: String? = null,
    val user_id: String? = null,
    val comment_name: String = "",
    val comment_content: String = "",
    val user_portrait: String = "",
    val nick_name: String = "",
    val comment_time: Long = 0,
    var is_up: Int = 0,
    val is_reply: Int = 0,
    var comment_up: Int = 0,
    val comment_reply: Int = 0,
    val d_url: String = "",
    var page: Int = 0,
    var sub: ArrayList<CommentBean>? = null,
)
