/*
 * Suspend helpers that run inside a pointer-event scope. The first reruns a gesture handler until
 * its coroutine context ends. The second reports a press on the first down pointer and a release
 * once that pointer stops being pressed. The third forwards pointer events into a holder's channel
 * and then signals closure.
 */
package unnamed

import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext

suspend fun AwaitPointerEventScope.runWhileActive(context: CoroutineContext, function: suspend AwaitPointerEventScope.() -> Unit) {
    // Each pass runs the handler and then waits for all pointers to lift, so a new pass never
    // begins while a finger from the previous gesture is still down.
    while (context.isActive) {
        try {
            function()
            PointerWaits.awaitAllPointersUp(this)
        } catch (e: CancellationException) {
            // A cancellation is rethrown only when the surrounding context has ended; otherwise it
            // counts as a cancelled gesture and the loop continues.
            if (!context.isActive) {
                throw e
            }
            // The gesture was cancelled; wait for all pointers to lift before starting over.
            PointerWaits.awaitAllPointersUp(this)
        }
    }
}

suspend fun AwaitPointerEventScope.awaitPressedChange(detector: GestureDetector2) {
    val change = GestureScopes.awaitFirstDown(this, 2)
    val position = change.position
    detector.onPress()

    // Reads events until no change with the first down's id is still pressed; that covers both
    // lifting the pointer and its change vanishing from the event.
    while (true) {
        val event = ComposeHelpers.awaitEvent(this, null, 1)
        val changes = event.changes

        var found = false
        for (candidate in changes) {
            if (candidate.id == change.id && candidate.pressed) {
                found = true
                break
            }
        }

        if (!found) {
            detector.onRelease()
            return
        }
    }
}

suspend fun AwaitPointerEventScope.forwardUntilClosed(holder: ChannelHolder, scope: CoroutineScope) {
    val channel = holder.events
    try {
        androidx.compose.foundation.gestures.b.a(this, channel, holder.config)
    } catch (e: CancellationException) {
        if (!scope.isActive) {
            throw e
        }
    } finally {
        // The finally block runs after normal completion, a swallowed cancellation or a rethrown
        // one, and trySend does not suspend, so the close attempt happens even while cancelling.
        channel.trySend(CloseSignal)
    }
}
