/*
 * Immutable wrapper around one Int, free_time, which alone decides equality.
 */
package com.welvovel.base.bean

data class ExchangeScoreBean(
    val free_time: Int
)
