package com.welvovel.base.bean

/** A video from vod/detail2: its details and its sources (play_list), each with episodes. */
data class VodBean(
    val vod_id: String = "",
    val vod_name: String = "",
    val vod_pic: String = "",
    val type_id: Int = 0,
    val comment_num: Int = 0,
    val vod_remarks: String? = null,
    val vod_year: String? = null,
    val type: TypeBean? = null,
    val vod_area: String? = null,
    val vod_actor: String? = null,
    val vod_content: String? = null,
    val jie_xi: String? = null,
    val vod_play_list: List<PlayFromBean> = emptyList(),
) {
    /**
     * Keeps only the type's name.
     */
    data class TypeBean(val type_name: String? = null)

    /**
     * One source of the video. player_info says how to play its episodes; urls holds the episodes
     * and may be null. player_info defaults to an empty PlayerInfoBean, so it can be read without
     * a null check.
     */
    data class PlayFromBean(
        val player_info: PlayerInfoBean = PlayerInfoBean(),
        val urls: List<UrlBean>? = null,
    )

    /** is_parse: 0 plays the URL as it is, 1 prefixes it with parse[0], 2 resolves it by vod/m_jie_xi. */
    data class PlayerInfoBean(
        val show: String = "",
        val des: String? = null,
        val tip: String? = null,
        val player_ad: Int? = 0,
        val parse: List<String>? = null,
        val parse2: String? = null,
        val is_parse: Int = 0,
        val headers: String? = null,
        val issethead: Int = 0,
    )

    /** short_ad 0 means the episode is unlocked. */
    data class UrlBean(
        val name: String? = null,
        val url: String? = null,
        var short_ad: Int? = 0,
    )
}
