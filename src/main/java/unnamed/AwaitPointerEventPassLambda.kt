/*
 * Delegates to GestureScopes.awaitEventOnPass with this scope and PointerEventPass.Main, and
 * returns that call's result unchanged.
 */
package unnamed

import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass

suspend fun AwaitPointerEventScope.awaitPointerEventPassLambda(): Any? {
    val gestureLambda: GestureSuspendLambda = GestureScopes.gestureLambda
    return GestureScopes.awaitEventOnPass(this, PointerEventPass.Main)
}
