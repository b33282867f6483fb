package com.welvovel.base.bean

/** A film list's details (lists screens); no field of it is read yet. */
class FilmDetailBean
