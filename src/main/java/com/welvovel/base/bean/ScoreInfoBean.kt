package com.welvovel.base.bean

/**
 * Description:积分所有信息
 */
data class ScoreInfoBean(
    val desc: String,
    val score: Int,
    val add_time: Long
)
