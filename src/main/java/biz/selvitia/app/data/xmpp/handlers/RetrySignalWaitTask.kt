package biz.selvitia.app.data.xmpp.handlers

import kotlinx.coroutines.CoroutineScope

// Suspends until a retry is signalled.
internal fun XmppMediaHandler.retrySignalWaitTask(): suspend CoroutineScope.() -> Unit = {
    retrySignal.receive()
}
