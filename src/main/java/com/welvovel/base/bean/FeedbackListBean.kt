package com.welvovel.base.bean

/** note/list's answer: the user's feedback and the replies; total is the page count. */
data class FeedbackListBean(val code: Int = 0, val msg: String? = null, val total: Int = 0, val list: List<ListBean>? = null) {
    /**
     * One feedback entry and its reply. Only reply may be null; the other fields default to empty
     * or 0.
     */
    data class ListBean(
        val content: String = "",
        val add_time: String = "",
        val type_id: Int = 0,
        val reply: String? = null,
        val reply_time: String = "",
    )
}
