package com.welvovel.base.bean

/**
 * A status of 1 enables associated search suggestions and 0 disables them.
 */
data class SearchBean(
    val vod_name: String,  //搜索keyword
    val status: Int, //  1开启 0关闭联想搜索功能
)
