/*
 * Reacts to connectivity broadcasts by enabling auto-play only while an active network is
 * connected, then posts the resulting flag on the bus under the "network" key.
 */
package com.welvovel.base.api

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import com.welvovel.base.AppState
import com.welvovel.base.util.bus.BusHolder

class NetworkChangeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        // A null activeNetworkInfo counts as disconnected, so auto-play is turned off.
        AppState.instance.setAutoPlayEnabled(activeNetworkInfo != null && activeNetworkInfo.isConnected)
        BusHolder.instance.postEvent("network", AppState.instance.isAutoPlayEnabled)
    }
}
