/*
 * Pairs a film id with intro text, both defaulting to empty strings.
 */
package com.welvovel.base.bean

data class AddFilmBeans(
    var vod_id: String= "",
    var intro: String = ""
)
