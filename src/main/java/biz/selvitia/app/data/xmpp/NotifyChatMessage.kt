/*
 * Suspending helper that hands a message notification to the manager's maybeNotify.
 */
package biz.selvitia.app.data.xmpp

import biz.selvitia.app.service.notification.MessageNotification

internal suspend fun notifyChatMessage(
    manager: XmppManager,
    notification: MessageNotification
) {
    manager.maybeNotify(notification)
}
