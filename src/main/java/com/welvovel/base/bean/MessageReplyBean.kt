package com.welvovel.base.bean

/**
 * 评论回复实体类
 */
data class MessageReplyBean(
    /**
     * 回复id
     */
    val comment_id: Int,
    /**
     *被回复的楼主id
     */
    val comment_rid: Int,
    /**
     * 回复者
     */
    val user_id: Int,
    /**
     * 回复者名称
     */
    val comment_name: String,
    /**
     * 时间
     */
    val comment_time: Int,
    /**
     * 楼主回复主体内容
     */
    val comment_content: String,
    /**
     * 回复者头像
     */
    val user_portrait: String,

    /**
     * 选中，用这个去判断checkbox是否被勾选
     */
    var isChecked: Boolean

)
