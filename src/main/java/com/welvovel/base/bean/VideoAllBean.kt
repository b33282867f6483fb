package com.welvovel.base.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/** vod/list's answer: the type's filters (classes.type_extend) and a page of videos. */
data class VideoAllBean(
    val classes: ClassesBean? = null,
    val list: ArrayList<ListBean> = ArrayList(),
) {
    /**
     * Holds only the type's filters; every other field of classes is dropped.
     */
    data class ClassesBean(val type_extend: TypeExtendBean? = null)

    /** Comma-separated filter values. */
    data class TypeExtendBean(
        val state: String? = null,
        val classes: String? = null,
        val area: String? = null,
        val year: String? = null,
        val version: String? = null,
    )

    /** A video row (itemType 222), or an empty ad row (111). */
    data class ListBean(
        val vod_id: String? = null,
        val vod_name: String? = null,
        val vod_pic: String? = null,
        val vod_remarks: String? = null,
        val vod_content: String? = null,
        var type: Int = 222,
    ) : MultiItemEntity {
        /**
         * The multi-type adapter picks a row's layout from itemType. Setting type to 111 turns a
         * row into an ad row without rebuilding the list.
         */
        override val itemType: Int
            get() = type
    }
}
