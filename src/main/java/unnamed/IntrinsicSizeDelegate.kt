/*
 * Forwards intrinsic width queries to an IntrinsicMeasurable2 held in Compose mutable state, so
 * assigning delegateState.value redirects all later calls, and reads made inside snapshot-observed
 * scopes are tracked for recomposition.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

class IntrinsicSizeDelegate(delegate: IntrinsicMeasurable2) :
    IntrinsicMeasurable2 {

    /**
     * Every forwarding method reads value on each call rather than caching the delegate.
     */
    val delegateState: MutableState<IntrinsicMeasurable2> = mutableStateOf(delegate)

    override fun minWidth(density: Density): Int =
        delegateState.value.minWidth(density)

    override fun minWidthIn(density: Density, direction: LayoutDirection): Int =
        delegateState.value.minWidthIn(density, direction)

    override fun maxWidth(density: Density): Int =
        delegateState.value.maxWidth(density)

    override fun maxWidthIn(density: Density, direction: LayoutDirection): Int =
        delegateState.value.maxWidthIn(density, direction)
}
