/*
 * Resolves published data tracks for a sync state through a hand-written continuation step.
 * collectPublishedTracks reuses a SyncStateCollection whose label carries the sign-bit resume
 * marker, or wraps a new one, then branches on label: 0 returns an empty list under lock, 1
 * returns the stored result as a list, and other labels log an error and return null.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package unnamed

import java.util.concurrent.CancellationException

import kotlin.collections.emptyList
import kotlin.coroutines.jvm.internal.ContinuationImpl

class PublishedTrackCollector(
    val trackSource: Identifier,
    v: SupportHandle,
    mc: ResourceProvider,
) {
    val lock = Any()

    init {
        ComposeXmppUtils(this, 23)
    }

    fun syncBarrier() {
        synchronized(lock) {
            return
        }
    }

    fun collectPublishedTracks(impl: ContinuationImpl): List<Any?>? {
        val continuation =
            if (impl is SyncStateCollection) {
                val syncState = impl.label
                // Sign bit set means resumed: clearing it turns 0x80000001 into label 1.
                if (syncState and Int.MIN_VALUE != 0) {
                    impl.label = syncState xor Int.MIN_VALUE
                    impl
                } else {
                    SyncStateCollection(this, impl)
                }
            } else {
                SyncStateCollection(this, impl)
            }
        return when (continuation.label) {
            0 -> {
                synchronized(lock) {
                    emptyList()
                }
            }
            1 ->
                try {
                    continuation.result as List<Any?>
                } catch (e: Exception) {
                    // Cancellation is rethrown; any other failure is logged as a warning when WARN
                    // passes the minimum level and yields an empty list.
                    if (e is CancellationException) {
                        throw e
                    }
                    LogLevel.WARN.also { required ->
                        if (required >= LogConfig.minLevel) {
                            Logger4.log(
                                required,
                                e,
                                "Failed to collect published data tracks for sync state",
                            )
                        }
                    }
                    emptyList()
                }
            else -> {
                Logger3.error("call to 'resume' before 'invoke' with coroutine")
                null
            }
        }
    }
}
