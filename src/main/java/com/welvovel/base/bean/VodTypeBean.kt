/*
 * Pairs a string type_id with its type_name; both are required.
 */
package com.welvovel.base.bean

data class VodTypeBean(
    val type_id: String,
    val type_name: String
)
