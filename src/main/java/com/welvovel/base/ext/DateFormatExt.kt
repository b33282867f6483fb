package com.welvovel.base.ext

/**
 * Kotlin forms of the date helpers: [formatDate] as an extension on epoch milliseconds (the
 * pattern defaults to "yyyy-MM-dd HH:mm", as in DateFormatKt), and [formatTime] both as an
 * extension and as a plain function, for the message lists' times.
 */
fun Long.formatDate(pattern: String = "yyyy-MM-dd HH:mm"): String = DateFormatKt.formatDate(this, pattern)

/**
 * Uses the same pattern as formatDate's default.
 */
fun Long.formatTime(): String = DateFormatKt.formatDate(this, "yyyy-MM-dd HH:mm")

/**
 * Without JvmName, this and the extension would both compile to formatTime(long) and clash.
 */
@JvmName("formatTimeOf")
fun formatTime(time: Long): String = time.formatTime()
