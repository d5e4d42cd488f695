/*
 * Runs a suspend transform on the value loaded from the store, using the given context, and saves
 * the result only when it differs from the input. After the transform, the value's hash is
 * compared with the index recorded at load time, which detects in-place mutation.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.withContext

class DataStoreUpdater(
    private val store: MutexLockHandler,
    private val context: CoroutineContext,
    private val transform: suspend (Any?) -> Any?
) {
    suspend operator fun invoke(): Any? {
        val value = this.store.loadSlot(true)

        return withContext(this.context) {
            transform(value.value)
        }.also {
            // The stored hash must still match; otherwise the data was changed in place.
            val originalHashCode = value.value?.hashCode() ?: 0

            // A null value counts as hash 0, so it matches an index of 0.
            if (originalHashCode == value.index) {
                // Uses equals, so a result equal to the input skips the save but is still
                // returned.
                if (value.value != it) {
                    this.store.saveValue(it, true)
                }
                return it
            }

            throw IllegalStateException("Data in DataStore was mutated but DataStore is only compatible with Immutable types.")
        }
    }
}
