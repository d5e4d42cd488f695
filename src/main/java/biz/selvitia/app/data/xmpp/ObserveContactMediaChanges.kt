package biz.selvitia.app.data.xmpp

import androidx.room.InvalidationTracker
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

internal suspend fun ProducerScope<Unit>.observeContactMediaChanges(
    manager: XmppManager,
) {
    // The messages table holds the media rows too: every stored, edited or removed message signals.
    val observer = object : InvalidationTracker.Observer(arrayOf("chat_messages")) {
        override fun onInvalidated(tables: Set<String>) {
            trySend(Unit)
        }
    }
    manager.database.invalidationTracker.addObserver(observer)
    // Emits once right away so collectors load before any table change; trySend drops a signal
    // only when the buffer is full.
    trySend(Unit)
    // Suspends until the channel closes, then unregisters the observer so it isn't kept alive.
    awaitClose {
        manager.database.invalidationTracker.removeObserver(observer)
    }
}
