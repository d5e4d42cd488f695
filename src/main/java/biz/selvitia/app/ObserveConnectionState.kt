/*
 * Suspends collecting xmppManager's connection states into a ConnectionStateCollector built with
 * this activity and scope.
 */
package biz.selvitia.app

import kotlinx.coroutines.CoroutineScope

private suspend fun CoroutineScope.observeConnectionState(activity: MainActivity) {
    activity.xmppManager.connectionState.collect(ConnectionStateCollector(activity, this))
}
