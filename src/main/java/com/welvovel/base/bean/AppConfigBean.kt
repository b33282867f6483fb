package com.welvovel.base.bean

/** The app config from index/index. limit_city 0 means the user's region is blocked. */
data class AppConfigBean(
    val free_time: Int = 0,
    val limit_city: Int = 1,
    val ad_delay_time: Int = 0,
    val notice_status: Int = 0,
    val notice_title: String? = null,
    val notice_content: String? = null,
    val screen_ad: ScreenAdBean? = null,
    val download_url: String? = null,
    val cache_status: Int = 0,
    var message_num: Int = 0,
    val mh_site_list: List<BookSiteBean>? = null,
    val xs_site_list: List<BookSiteBean>? = null,
    var download_times: Int = 0,
    var ad_times: Int = 0,
) {
    /** The timed screen ad: shown out_seconds after start when status is 1. */
    data class ScreenAdBean(
        val status: Int = 0,
        val out_seconds: Int? = null,
        val ad_img: String? = null,
        val title: String? = null,
        val button: String? = null,
        val jump_type: Int = 0,
        val link: String? = null,
    )
}
