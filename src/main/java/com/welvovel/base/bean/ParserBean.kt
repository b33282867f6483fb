package com.welvovel.base.bean

/**
 * The code and success fields are strings where 1 marks a video address and 0 does not.
 */
data class ParserBean(
    val code: String,     //值为 1某些才播放地址为视频   0 非视频播放
    val success: String,    //值为 1某些才播放地址为视频    0 非视频播放
    val type: String,       //跳转类型，0为webview访问，默认为0
    val player: String,     //si嗅探器地址
    val encryption: Int    //使用代理地址，1：代理，0：无，默认1
)
