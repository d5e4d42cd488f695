/*
 * Turns platform network callbacks into calls to the changed listener. Each callback, start and
 * refresh only requests a coalesced check; the check later reads the active network and usable()
 * and passes both to the route state, which yields a result only for some changes. Usability
 * requires background network use to be allowed and, from M, an internet-capable active network
 * that is not a captive portal.
 */
package biz.selvitia.app.data.xmpp.connection

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import kotlinx.coroutines.CoroutineScope

/** Observes platform network callbacks and reports changes in network usability and route. */
class ConnectionNetworkMonitor(
    private val manager: ConnectivityManager,
    private val scope: CoroutineScope,
    private val changed: (usable: Boolean, routeChanged: Boolean) -> Unit,
    private val backgroundNetworkAllowed: () -> Boolean = { true },
) {
    private val routes = NetworkRouteState<Any>()
    // Bursts of callbacks collapse into one delayed observation on scope instead of one per
    // callback.
    private val observation = CoalescedNetworkCheck(scope, ::observeNetworkState)
    private val callback =
        object : ConnectivityManager.NetworkCallback() {
            // The network argument is ignored; every callback re-reads the whole active state.
            override fun onAvailable(network: Network) = reconcile()

            override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) = reconcile()

            override fun onLost(network: Network) = reconcile()
        }

    private fun reconcile() = observation.request()

    fun start() {
        // From N the callback follows the default network; older releases instead watch any
        // internet-capable network.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            manager.registerDefaultNetworkCallback(callback)
        } else {
            @Suppress("DEPRECATION")
            manager.registerNetworkCallback(
                NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build(),
                callback,
            )
        }
        // Requests an initial check so the listener learns the state even if no callback fires.
        reconcile()
    }

    fun usable(): Boolean {
        if (!backgroundNetworkAllowed()) return false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A null active network or null capabilities makes the result false.
            val capabilities = manager.getNetworkCapabilities(manager.activeNetwork)
            return capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true &&
                !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL)
        } else {
            @Suppress("DEPRECATION")
            return manager.activeNetworkInfo?.isConnected == true
        }
    }

    fun refresh() = reconcile()

    private fun observeNetworkState() {
        @Suppress("DEPRECATION")
        val active =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                manager.activeNetwork
            } else {
                // Before M the route is keyed by the connected network's type, or null when
                // nothing is connected.
                manager.activeNetworkInfo?.takeIf { it.isConnected }?.type
            }
        // changed runs only when update returns a result, with its verifyTransport flag passed as
        // routeChanged.
        routes.update(active, usable())?.let { changed(it.usable, it.verifyTransport) }
    }
}
