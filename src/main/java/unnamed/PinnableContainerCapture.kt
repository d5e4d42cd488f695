/*
 * Callback that reads LocalPinnableContainer through the node's composition locals and stores it
 * in resultRef, so the caller can use the value after the lambda runs.
 */
package unnamed

import androidx.compose.ui.layout.LocalPinnableContainer
import androidx.compose.ui.layout.PinnableContainer
import androidx.compose.ui.node.currentValueOf
import kotlin.jvm.internal.Ref

class PinnableContainerCapture(private val resultRef: Ref.ObjectRef<PinnableContainer?>, private val node: PinnableModifierNode) : () -> Unit {
    override fun `invoke`() {
        resultRef.element = node.currentValueOf(LocalPinnableContainer)
    }
}
