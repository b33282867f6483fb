package com.welvovel.base.bean

/** A list of special topics; the screens that hold one read none of its fields. */
class SpecialListBean
