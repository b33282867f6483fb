package com.welvovel.base.bean

import com.google.gson.annotations.SerializedName

/** vod/new_hot_search's answer: recommended keywords and the classes that have hot lists. */
data class NewSearchBean(
    val recommend: MutableList<SearchBean>? = null,
    @SerializedName("class") val classX: List<ClassBean> = emptyList(),
) {
    /**
     * One entry of the JSON "class" list. It is named classX because class is a Kotlin keyword.
     */
    data class ClassBean(val type_id: Int = 0, val type_name: String? = null)
}
