/*
 * Shared IntOffset spring with stiffness 400 that ends once within the IntOffset visibility
 * threshold.
 */
package unnamed

import androidx.compose.animation.core.SpringSpec
import androidx.compose.animation.core.VisibilityThreshold
import androidx.compose.animation.core.spring
import androidx.compose.ui.unit.IntOffset

object SpringDefaults {
    val offsetSpring: SpringSpec<IntOffset> = spring(
        stiffness = 400f,
        visibilityThreshold = IntOffset.VisibilityThreshold,
    )
}
