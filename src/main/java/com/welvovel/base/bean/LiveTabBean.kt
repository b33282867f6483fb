/*
 * Immutable record: Int id, type name, content text and Int status.
 */
package com.welvovel.base.bean

data class LiveTabBean(
    val id: Int,
    val type_name: String,
    val content: String,
    val status: Int
)
