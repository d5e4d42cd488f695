package biz.selvitia.app.data.xmpp.handlers

import kotlinx.coroutines.CoroutineScope

// Drops all queued uploads of the owner and returns how many were removed.
internal fun XmppMediaHandler.cancelPendingUploadsTask(owner: String): suspend CoroutineScope.() -> Int = {
    outbox.discard(owner)
}
