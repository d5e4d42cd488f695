package unnamed

import androidx.compose.ui.platform.InspectorInfo
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.selected

import kotlin.Unit

/** Sets the selected semantics or the "visible" inspector entry from [visible], chosen by [kind]. */
class VisibilityLambda(
    val visible: Boolean,
    val kind: Int,
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        // Kind 0 writes selected semantics. Every other kind records an inspector entry named
        // "visible" holding the same flag.
        if (kind == 0) {
            (value as SemanticsPropertyReceiver).selected = visible
        } else {
            val inspector = value as InspectorInfo
            inspector.name = "visible"
            inspector.properties["visible"] = visible
        }
    }
}
