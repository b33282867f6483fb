package com.welvovel.base.bean

/** The novel home page; no reader takes a field of it. */
class NovelMianBean
