package biz.selvitia.app

import androidx.lifecycle.Lifecycle
import biz.selvitia.app.features.messageactions.ActionNavigation
import androidx.navigation.NavHostController
import kotlinx.coroutines.flow.FlowCollector

/**
 * Navigates to a message action's route, but only for the signed-in account
 * and while the activity is resumed.
 */
internal class ActionNavigationCollector(
    private val activity: MainActivity,
    private val navController: NavHostController
) : FlowCollector<ActionNavigation> {
    override suspend fun emit(navigation: ActionNavigation) {
        // Navigations meant for any account other than the signed-in one are dropped.
        if (activity.xmppManager.authenticatedUserJid.value != navigation.account) return
        // Dropped, not queued, while below RESUMED.
        if (activity.lifecycle.currentState < Lifecycle.State.RESUMED) return

        // launchSingleTop avoids stacking a duplicate when the route is already on top.
        navController.navigate(navigation.route()) { launchSingleTop = true }
    }
}
