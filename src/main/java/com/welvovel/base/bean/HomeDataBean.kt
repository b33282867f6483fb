/*
 * Each nested class holds one kind of home item. Every field defaults to null, 0 or a null list,
 * so an answer missing a field still yields an object, and readers check for null. The only
 * mutable state is ListDTO's counter.
 */
package com.welvovel.base.bean

/** The home sections' items: banner slides, section rows, "you may like" and follow-up cards. */
data class HomeDataBean(
    val banner: List<BannerDTO>? = null,
    val list: List<ListDTO>? = null,
    val like: List<LikeDTO>? = null,
    val zhui: List<ZhuiDTO>? = null,
    val type_title: String? = null,
) {
    /**
     * vod_id is an Int here, 0 when absent, while the other item types hold it as a nullable
     * String.
     */
    data class BannerDTO(
        val vod_id: Int = 0,
        val vod_name: String? = null,
        val vod_pic: String? = null,
        val vod_pic_thumb: String? = null,
        val vod_jump_type: Int = 0,
        val vod_jumpurl: String? = null,
    )

    data class ListSection(
        val vod_id: String? = null,
        val vod_name: String? = null,
        val vod_pic: String? = null,
        val vod_pic_thumb: String? = null,
        val vod_blurb: String? = null,
        val vod_remarks: String? = null,
        val vod_sub: String? = null,
        val vod_score: String? = null,
        val vod_content: String? = null,
        val vod_pic_screenshot: String? = null,
        val type_id: Int = 0,
    )

    data class ListDTO(
        val title: String? = null,
        val list: List<ListSection>? = null,
        val type_id: String? = null,
        val to_type_id: String? = null,
        val classes: String? = null,
        val area: String? = null,
        val year: String? = null,
    ) {
        /**
         * Declared in the body rather than the constructor, so equals, hashCode, toString and copy
         * ignore it: a copy starts again at 0, and two rows with equal data compare equal whatever
         * their counts.
         */
        private var index = 0
        fun getIndex(): Int = index
        /**
         * Only counts up by one; nothing here resets or bounds it.
         */
        fun addIndex() {
            index++
        }
    }

    data class LikeDTO(
        val vod_id: String? = null,
        val vod_pic: String? = null,
        val vod_name: String? = null,
        val vod_remarks: String? = null,
        val vod_content: String? = null,
        val vod_score: String? = null,
    )

    data class ZhuiDTO(
        val vod_id: String? = null,
        val vod_pic: String? = null,
        val vod_name: String? = null,
        val vod_content: String? = null,
        val vod_score: String? = null,
    )
}
