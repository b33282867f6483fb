package com.welvovel.base.bean

/** The newest version from index/version; type 1 downloads at once, 2 asks, 3 opens the browser. */
data class AppUpdateBean(
    val version_code: Int? = null,
    val is_dialog: Int = 0,
    val is_required: Int = 0,
    val summary: String? = null,
    val version: String? = null,
    val type: Int = 0,
    val url: String? = null,
    val url2: String? = null,
)
