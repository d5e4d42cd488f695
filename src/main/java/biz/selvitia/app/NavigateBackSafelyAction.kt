/*
 * Packages navigateBackSafely with a fixed controller, saved-account flag and connection-state
 * holder as a no-argument callback, passing the State holder itself rather than a snapshot value.
 */
package biz.selvitia.app

import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import biz.selvitia.app.data.xmpp.XmppManager

internal class NavigateBackSafelyAction(
    private val navController: NavHostController,
    private val savedAccountAvailable: Boolean,
    private val connectionState: State<XmppManager.ConnectionState>
) : () -> Unit {
    override fun invoke() {
        navigateBackSafely(
            navController = navController,
            savedAccountAvailable = savedAccountAvailable,
            connectionState = connectionState
        )
    }
}
