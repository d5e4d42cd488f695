/*
 * Acts as a one-argument function whose behaviour is chosen by kind. Most kinds write text into a
 * semantics receiver as a pane title, content description or error, kind 5 compares a string with
 * text, and kind 2 passes text as UTF-8 bytes to a native method on an IncomingDataStreamManager.
 * The native path guards the manager with a shared call counter, so cleanup runs only after the
 * last active call ends.
 */
package unnamed

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.error
import androidx.compose.ui.semantics.isTraversalGroup
import androidx.compose.ui.semantics.paneTitle
import androidx.compose.ui.semantics.traversalIndex
import io.livekit.ffi.IncomingDataStreamManager
import io.livekit.ffi.RustBuffer
import io.livekit.ffi.UniffiLib
import io.livekit.ffi.UniffiRustCallStatus
import java.nio.CharBuffer
import java.nio.charset.CodingErrorAction
import kotlin.text.Charsets

class SemanticsSetter(
    val text: String,
    val kind: Int
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        // Kinds 1, 6, 7, 10 and any unlisted kind all set only contentDescription; kinds 0 and 3
        // both set only paneTitle.
        return when (kind) {
            0 -> {
                (p1 as SemanticsPropertyReceiver).paneTitle = text
                Unit
            }
            1 -> {
                (p1 as SemanticsPropertyReceiver).contentDescription = text
                Unit
            }
            2 -> {
                val manager = p1 as IncomingDataStreamManager
                val cleanable = manager.b
                val callCounter = manager.d
                // Count the call so the native handle is not released while it is in use.
                var current: Long
                // Compare-and-set in a loop means concurrent callers never lose an increment; a
                // count of 0 means destroyed and Long.MAX_VALUE would overflow, and both report an
                // illegal state and return null if the report returns.
                do {
                    current = callCounter.get()
                    if (current == 0L) {
                        StateErrors.illegalState(
                            IncomingDataStreamManager::class.java.simpleName + " object has already been destroyed"
                        )
                        return null
                    }
                    if (current == Long.MAX_VALUE) {
                        StateErrors.illegalState(
                            IncomingDataStreamManager::class.java.simpleName + " call counter would overflow"
                        )
                        return null
                    }
                } while (!callCounter.compareAndSet(current, current + 1L))
                try {
                    val pointer = manager.h()
                    val errorHandler = io.livekit.ffi.UnexpectedCallErrorHandler.INSTANCE
                    val status = UniffiRustCallStatus()
                    val lib = UniffiLib.a
                    // The strict encoder reports malformed input, such as an unpaired surrogate,
                    // instead of replacing it, so bad text fails before any native call.
                    val encoder = Charsets.UTF_8.newEncoder()
                    encoder.onMalformedInput(CodingErrorAction.REPORT)
                    val encoded = encoder.encode(CharBuffer.wrap(text))
                    // The buffer is sized to the encoded byte count, e.g. "héllo" needs 6 bytes
                    // for 5 chars.
                    val rustBuffer = RustBuffer.Companion.a(encoded.limit().toULong())
                    val target = rustBuffer.asByteBuffer()
                    target!!.put(encoded)
                    lib.uniffi_livekit_ffi_fn_method_incomingdatastreammanager_abort_streams_from(
                        pointer,
                        rustBuffer,
                        status
                    )
                    // The call status is checked only after the native method has returned.
                    io.livekit.ffi.i0.a(errorHandler, status)
                } finally {
                    // Decrementing in finally keeps the count right even when encoding or the
                    // native call throws; whichever caller takes it to 0 runs clean().
                    if (callCounter.decrementAndGet() == 0L && cleanable != null) {
                        cleanable.clean()
                    }
                }
                Unit
            }
            3 -> {
                (p1 as SemanticsPropertyReceiver).paneTitle = text
                Unit
            }
            4 -> {
                val receiver = p1 as SemanticsPropertyReceiver
                receiver.paneTitle = text
                receiver.traversalIndex = 0f
                Unit
            }
            // Kind 5 returns a Boolean, true when the argument equals text, instead of Unit.
            5 -> (p1 as String) == text
            6 -> {
                (p1 as SemanticsPropertyReceiver).contentDescription = text
                Unit
            }
            7 -> {
                (p1 as SemanticsPropertyReceiver).contentDescription = text
                Unit
            }
            8 -> {
                (p1 as SemanticsPropertyReceiver).error(text)
                Unit
            }
            9 -> {
                val receiver = p1 as SemanticsPropertyReceiver
                // Marking a traversal group makes accessibility visit this node's children
                // together.
                receiver.isTraversalGroup = true
                receiver.contentDescription = text
                Unit
            }
            10 -> {
                (p1 as SemanticsPropertyReceiver).contentDescription = text
                Unit
            }
            else -> {
                (p1 as SemanticsPropertyReceiver).contentDescription = text
                Unit
            }
        }
    }
}
