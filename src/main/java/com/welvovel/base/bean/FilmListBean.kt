package com.welvovel.base.bean

/** A film list of lists/user_lists. */
data class FilmListBean(val id: Int = 0, val title: String? = null)
