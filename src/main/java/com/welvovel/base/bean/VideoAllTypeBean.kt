/*
 * Pairs a type id with a mutable name list and label defaulting to 全部.
 */
package com.welvovel.base.bean

data class VideoAllTypeBean(
    val typeId: Int = 0,
    var typeList: ArrayList<String>,
    var type: String = "全部"
)
