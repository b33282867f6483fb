package com.welvovel.base.bean

/** message/lists' answer: the newest message of each kind and its unread count. */
data class MessageBean(
    val fans: ItemBean? = null,
    val comment: ItemBean? = null,
    val up: ItemBean? = null,
    val notice: ItemBean? = null,
) {
    /**
     * The newest message of one kind. num is its unread count, and add_time is an Int.
     */
    data class ItemBean(
        val num: Int = 0,
        val content: String = "",
        val user_nick_name: String = "",
        val user_id: Int = 0,
        val action: String = "",
        val add_time: Int = 0,
    )
}
