/*
 * Passes a message notification on to maybeNotify unchanged.
 */
package biz.selvitia.app.data.xmpp

import biz.selvitia.app.service.notification.MessageNotification

internal suspend fun XmppManager.notifyMessage(message: MessageNotification) {
    maybeNotify(message)
}
