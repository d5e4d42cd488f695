package biz.selvitia.app.data.xmpp.handlers

import kotlinx.coroutines.CoroutineScope
import org.jivesoftware.smack.AbstractXMPPConnection

// Resumes pending uploads once the new connection is the active, authenticated one.
internal fun XmppMediaHandler.connectionChangeTask(
    newConnection: AbstractXMPPConnection
): suspend CoroutineScope.() -> Unit = {
    val current = connection
    if (current === newConnection && newConnection.isAuthenticated && !cancelling) {
        // Skipped if a newer connection replaced this one, authentication was lost, or cancelling
        // is set.
        resumePendingUploads()
    }
}
