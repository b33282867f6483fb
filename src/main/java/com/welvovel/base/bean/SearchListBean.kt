/*
 * Holds a single non-null suggestion string; as a data class, two instances with equal text
 * compare equal.
 */
package com.welvovel.base.bean

data class SearchListBean(
    val suggestion: String ,  //搜索keyword
)
