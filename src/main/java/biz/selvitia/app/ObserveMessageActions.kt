/*
 * Feeds xmppManager's message-action navigation events into a NavigationActionCollector bound to
 * this activity and navController.
 */
package biz.selvitia.app

import unnamed.ActivityHost

private suspend fun MainActivity.observeMessageActionNavigation(navController: ActivityHost) {
    xmppManager.messageActionNavigation.collect(
        NavigationActionCollector(this, navController)
    )
}
