/*
 * Paged response envelope with code, message and page counts; its list field is a single String.
 */
package com.welvovel.base.bean

data class SearchResultListBean (
    val code: Int,
    val msg: String,
    val total: Int,
    val pagecount: Int,
    val page: Int,
    val random: String,
    val list: String)
