/*
 * Picks a transform origin from the component state's ordinal. Ordinal 0 prefers the container
 * style's scale origin and then the content style's, ordinal 2 checks them the other way round,
 * and ordinal 1 uses the fixed origin.
 */
package unnamed

import androidx.compose.ui.graphics.TransformOrigin
import kotlin.jvm.internal.Lambda

class TransformOriginSelector(
    private val origin: TransformOrigin,
    private val layerState: ContainerStyle,
    private val layerScope: ContentStyle
) : Lambda<TransformOrigin?>(1), Function1<ComponentState, TransformOrigin?> {

    override fun invoke(componentState: ComponentState): TransformOrigin? {
        val style = this.layerState.data
        val transformOrigin: TransformOrigin? = when (componentState.ordinal) {
            0 -> {
                val scaleData = style.scale ?: this.layerScope.data.scale
                scaleData?.transformOrigin
            }
            1 -> this.origin
            2 -> {
                val scaleData = this.layerScope.data.scale ?: style.scale
                scaleData?.transformOrigin
            }
            else -> {
                // Any other ordinal goes to throwNoWhenBranch, and null is returned only if that
                // call returns normally.
                AccessibilityActions.throwNoWhenBranch()
                return null
            }
        }
        // A missing scale or origin from either branch falls back to TransformOrigin.Center.
        return transformOrigin ?: TransformOrigin.Center
    }
}
