package com.welvovel.base.bean

/** vod/type's answer: the video types, with the envelope's code and msg. */
data class VodTypesBean(
    val code: Int = 0,
    val msg: String = "",
    val list: List<VodTypeBean> = emptyList(),
) {
    /**
     * Unwraps the envelope. It returns list only when code is 1; any other code throws
     * ApiException with msg.
     */
    fun apiData(): List<VodTypeBean> {
        if (code != 1) throw ApiException(code, msg)
        return list
    }
}
