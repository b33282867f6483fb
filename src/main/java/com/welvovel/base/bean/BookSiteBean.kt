/*
 * Describes one book site: its host, charset, rule strings for names, authors, images,
 * descriptions, search, list pages and content, plus prefixes and flags; being Serializable, it
 * can be passed whole.
 */
package com.welvovel.base.bean

import java.io.Serializable

/**
 * Only result_link_prefix has a default value, so every other argument must be given.
 */
data class BookSiteBean(
    val id: Int,
    val type: Int,
    val title: String,
    val host: String,
    val charset: String,

    val name_rule: String,
    val author_rule: String,
    val img_rule: String,
    val desc_rule: String,

    val search_rule: String,
    val listpage_rule: String,
    val list_rule: String,
    val content_rule: String,

    val threads: String,
    val result_img_prefix: String,
    val result_link_prefix: String = "",
    val is_detail_prefix: Int,
    val status: Int
) : Serializable
