package com.welvovel.base.bean

/** An entry of message/dynamic. */
data class CommentDynamicBean(val id: Int = 0, val content: String? = null)
