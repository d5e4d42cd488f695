/*
 * Holds an atomic reference, starting null, beside a coroutine Mutex.
 */
package unnamed

import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.sync.Mutex

class ActiveRequestHolder {
    val current = AtomicReference<Any?>(null)
    val mutex = Mutex()
}
