/*
 * Collects the manager's connection states into a ConnectionStateCollector for as long as the flow
 * emits.
 */
package biz.selvitia.app

import kotlinx.coroutines.CoroutineScope

internal class ConnectionStateWatcher(
    private val activity: MainActivity
) {
    suspend fun watch(scope: CoroutineScope) {
        activity.xmppManager.connectionState.collect(ConnectionStateCollector(activity, scope))
    }
}
