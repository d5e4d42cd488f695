/*
 * Builds a graphics-layer block that, on each call, copies the current alpha, scale and transform
 * origin from optional states into the GraphicsLayerScope it receives. Values are cast to Number,
 * so a state of any numeric type works.
 */
package unnamed

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.TransformOrigin
import kotlin.jvm.internal.Lambda

// Applies the animated alpha, scale and transform origin to a graphics layer; missing states use defaults.
class GraphicsLayerLambda(
    val alphaState: State<*>?,
    val scaleState: State<*>?,
    val transformOriginState: State<*>?,
) : Lambda<Any?>(1), Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? {
        val receiver = p1 as GraphicsLayerScope
        receiver.alpha = if (alphaState != null) (alphaState.value as Number).toFloat() else 1F
        // Both scale axes read the same state, so scaling is always uniform. A null state gives 1.
        receiver.scaleX = if (scaleState != null) (scaleState.value as Number).toFloat() else 1F
        receiver.scaleY = if (scaleState != null) (scaleState.value as Number).toFloat() else 1F
        receiver.transformOrigin =
            if (transformOriginState != null) transformOriginState.value as TransformOrigin
            else TransformOrigin.Center
        return Unit
    }
}
