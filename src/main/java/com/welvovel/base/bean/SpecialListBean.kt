package com.welvovel.base.bean

/** A list of topics; no reader takes a field of it. */
class SpecialListBean
