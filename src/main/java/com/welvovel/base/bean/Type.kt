package com.welvovel.base.bean

/**
 * @Description 类型
 */
data class Type(
    val type_id: Int,
    val type_name: String
)
