/*
 * Watches connectivity. registerNetworkCallback gets the ConnectivityManager from
 * AdManager.application, logs if nothing is connected yet, and registers a callback for
 * internet-capable Wi-Fi or cellular networks. A network becoming available triggers
 * AdConfigCache.fetchConfig, while a loss only logs. The manager and callback are kept so that
 * unregisterNetworkCallback can remove the same callback.
 */
package network.monitor

import strings.StringDecoder
import ad.core.AdManager
import app.ads.cache.AdConfigCache
import app.util.DebugLog
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.NetworkRequest

internal object NetworkMonitor {

    /**
     * Null until registration, so unregisterNetworkCallback does nothing before then.
     */
    private var networkCallbackHolder: ConnectivityManager.NetworkCallback? = null
    private var connectivityManager: ConnectivityManager? = null

    fun registerNetworkCallback() {
        val context = AdManager.application
        connectivityManager = context.getSystemService(StringDecoder.decode("", "")) as ConnectivityManager
        val networkInfo: NetworkInfo? = connectivityManager?.activeNetworkInfo
        // This only logs; registration below goes ahead even with no connection.
        if (networkInfo == null || !networkInfo.isConnected || !networkInfo.isAvailable) {
            DebugLog.logWithTag(DebugLog.tag, StringDecoder.decode("", ""))
        }
        // Several transport types match any one of them, so Wi-Fi or cellular qualifies, and each
        // must offer internet.
        val request = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .build()

        val callback = object : ConnectivityManager.NetworkCallback() {
            // This can fire once per matching network, so fetchConfig may run more than once.
            override fun onAvailable(network: Network) {
                onNetworkAvailable()
            }

            override fun onLost(network: Network) {
                onNetworkLost()
            }

            override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
            }
        }
        networkCallbackHolder = callback

        connectivityManager?.registerNetworkCallback(request, callback)
    }

    fun onNetworkAvailable() {
        DebugLog.logWithTag(DebugLog.tag, StringDecoder.decode("", ""))
        AdConfigCache.fetchConfig()
    }

    fun onNetworkLost() {
        DebugLog.logWithTag(DebugLog.tag, StringDecoder.decode("", ""))
    }

    fun unregisterNetworkCallback() {
        networkCallbackHolder?.let {
            connectivityManager?.unregisterNetworkCallback(it)
        }
    }
}
