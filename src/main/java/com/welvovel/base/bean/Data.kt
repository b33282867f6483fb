/*
 * Immutable record whose data-class equality and copy span all eight fields, including type.
 */
package com.welvovel.base.bean

data class Data(
    val content: String,
    val id: Int,
    val total: Int,
    val link: String,
    val name: String,
    val pic: String,
    val remark: String,
    val type: Type
)
