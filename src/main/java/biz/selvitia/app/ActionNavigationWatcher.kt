/*
 * Feeds every message-action navigation event from the XMPP manager into a collector that filters
 * by account and lifecycle before navigating.
 */
package biz.selvitia.app

import androidx.navigation.NavHostController
import kotlinx.coroutines.CoroutineScope

internal class ActionNavigationWatcher(
    private val activity: MainActivity,
    private val navController: NavHostController
) {
    suspend fun watch(scope: CoroutineScope) {
        activity.xmppManager.messageActionNavigation.collect(
            ActionNavigationCollector(activity, navController)
        )
    }
}
