/*
 * Decides whether scene assets may be fetched. An asset counts as available when SceneAssetCache
 * already holds it; otherwise it is available only on a connected, unmetered network with data
 * saver off.
 */
package biz.selvitia.app.features.scenes

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

internal object SceneDownloadPolicy {
    fun allowLargeDownload(
        connected: Boolean,
        metered: Boolean,
        dataSaver: Boolean,
    ): Boolean = connected && !metered && !dataSaver

    suspend fun available(context: Context, asset: SceneAsset): Boolean =
        SceneAssetCache.get(context).isCached(asset) || canDownload(context)

    fun canDownload(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // From API 23 the active network must report internet capability; older releases fall back
        // to the deprecated connection flag.
        val connected = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val network = manager.activeNetwork
            network != null && manager.getNetworkCapabilities(network)
                ?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
        } else {
            @Suppress("DEPRECATION")
            manager.activeNetworkInfo?.isConnected == true
        }
        return allowLargeDownload(
            connected,
            manager.isActiveNetworkMetered,
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                manager.restrictBackgroundStatus ==
                ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED,
        )
    }
}
