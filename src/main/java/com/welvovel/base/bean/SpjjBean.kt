package com.welvovel.base.bean

/** The agreement links (links.json); no reader takes a field of it. */
class SpjjBean
