package com.welvovel.base

import android.app.Application
import android.content.Context

/**
 * Starts the analytics SDK. That SDK is a service that can't be had here, so nothing is started:
 * both calls only record that they were made.
 */
class SdkInitializer private constructor() {
    var initialized = false
        private set

    fun preInitUmeng(app: Application) {
        // Pre-init leaves the flag false. Only initAnalytics sets it to true.
        initialized = false
    }

    fun initAnalytics(context: Context) {
        initialized = true
    }

    companion object {
        @JvmField
        val instance = SdkInitializer()
    }
}
