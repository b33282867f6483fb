/*
 * Holds two scores, both as Strings, with no defaults and no logic.
 */
package com.welvovel.base.bean

data class SignBean (
        val score : String,
        val ad_score : String
    )
