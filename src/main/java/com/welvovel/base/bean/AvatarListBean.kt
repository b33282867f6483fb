package com.welvovel.base.bean

/** user/avatar_list's answer; total is the page count. */
data class AvatarListBean(val code: Int = 0, val msg: String? = null, val total: Int = 0, val list: List<ListDTO> = emptyList()) {
    /**
     * One avatar; img_url defaults to an empty string, never null.
     */
    data class ListDTO(val img_url: String = "")
}
