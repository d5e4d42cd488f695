/*
 * Runs tap detection on the pointer scope and wraps the callback in a TapCallback whose kind is 2
 * when `kind` is 0 and 3 otherwise.
 */
package unnamed

import androidx.compose.ui.input.pointer.PointerInputScope

class PointerInputSuspendLambda(private val kind: Int, private val block: () -> Unit) :
    suspend (PointerInputScope) -> Unit {
    override suspend fun invoke(scope: PointerInputScope) {
        when (kind) {
            0 -> PointerEventAwaiter.detectTaps(scope, onTap = TapCallback(2, block))
            else -> PointerEventAwaiter.detectTaps(scope, onTap = TapCallback(3, block))
        }
    }
}
