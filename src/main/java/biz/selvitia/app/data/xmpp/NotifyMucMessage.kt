package biz.selvitia.app.data.xmpp

import biz.selvitia.app.service.notification.MessageNotification

/** Coroutine launched from the MUC handler callback to show a message notification. */
internal suspend fun XmppManager.notifyMucMessage(notification: MessageNotification) {
    // maybeNotify decides whether this notification is actually shown.
    maybeNotify(notification)
}
