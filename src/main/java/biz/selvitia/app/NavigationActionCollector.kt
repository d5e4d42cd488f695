/*
 * Receives message-action navigation events from a flow and sends the host to each event's route,
 * but only after account and lifecycle checks pass.
 */
package biz.selvitia.app

import biz.selvitia.app.features.messageactions.ActionNavigation
import kotlinx.coroutines.flow.FlowCollector
import unnamed.ActivityHost
import unnamed.LifecycleState

internal class NavigationActionCollector(
    private val activity: MainActivity,
    private val navController: ActivityHost,
) : FlowCollector<ActionNavigation> {

    override suspend fun emit(navigation: ActionNavigation) {
        // Events are dropped, not queued, when their account differs from the authenticated user
        // JID or the lifecycle is below RESUMED.
        if (activity.xmppManager.authenticatedUserJid.value != navigation.account ||
            activity.lifecycle.currentState < LifecycleState.RESUMED
        ) {
            return
        }
        navController.navigate(navigation.route()) {
            launchSingleTop = true
        }
    }
}
