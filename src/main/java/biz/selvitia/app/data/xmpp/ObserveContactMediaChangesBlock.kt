package biz.selvitia.app.data.xmpp

import androidx.room.InvalidationTracker
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

/** Producer body of [XmppManager.observeContactMediaChanges]. */
internal suspend fun XmppManager.observeContactMediaChangesBlock(scope: ProducerScope<Unit>) {
    // The messages table: every stored, edited or removed message signals the collectors.
    val tables = arrayOf("chat_messages")
    val observer = object : InvalidationTracker.Observer(tables) {
        override fun onInvalidated(tables: Set<String>) {
            scope.trySend(Unit)
        }
    }
    database.invalidationTracker.addObserver(observer)
    // Initial signal lets collectors load once without waiting for an invalidation.
    scope.trySend(Unit)
    // The observer stays registered until the producer closes or is cancelled.
    scope.awaitClose {
        database.invalidationTracker.removeObserver(observer)
    }
}
