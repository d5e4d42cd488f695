/*
 * One callback class whose kind picks among four jobs. These are filling InspectorInfo for a
 * background modifier, shifting an OffsetAnimationHolder's offset from an Animatable value, or
 * passing colorValue and a float from payload to drawscope.a.o. The meaning of colorValue and
 * payload changes with kind.
 */
package unnamed

import androidx.compose.animation.core.Animatable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.platform.InspectorInfo
import androidx.compose.ui.unit.IntOffset

public class ComposeLambda5(
    private val kind: Int,
    private val colorValue: Long,
    private val payload: Any?,
) : (Any?) -> Unit {
    /**
     * Builds a kind 1 instance in which l is the packed offset.
     */
    public constructor(ou: OffsetAnimationHolder, l: Long) : this(1, l, ou)

    override fun invoke(it: Any?) {
        when (kind) {
            0 -> {
                val info = it as InspectorInfo
                info.name = "background"
                // colorValue holds raw color bits, and toULong keeps the bit pattern unchanged for
                // Color.
                info.value = Color(colorValue.toULong())
                info.properties["color"] = Color(colorValue.toULong())
                info.properties["shape"] = payload as Shape
            }
            1 -> {
                // For example, an animated IntOffset(30, 40) with a packed offset of (10, 15)
                // stores (20, 25) in offsetState.
                val anim = it as Animatable<*, *>
                val ou = payload as OffsetAnimationHolder
                // colorValue holds a packed offset here: x in the high 32 bits, y in the low 32 bits
                ou.offsetState.value = (anim.value as IntOffset) - IntOffset((colorValue shr 32).toInt(), colorValue.toInt())
                // Runs after offsetState is written, so the callback sees the new offset.
                ou.onOffsetChanged()
            }
            2 -> {
                // The float is read from a State holding a Number and clamped to 0..1; for
                // example, 1.4 becomes 1f and -0.2 becomes 0f.
                androidx.compose.ui.graphics.drawscope.a.o(
                    it as DrawScope,
                    colorValue,
                    0L,
                    0L,
                    payload.let { v -> (v as State<*>).value as Number }.toFloat().coerceIn(0f, 1f),
                    null,
                    null,
                    0,
                    118,
                    null,
                )
            }
            else -> {
                // The call is the same as kind 2, but the float comes from invoking a () -> Number
                // lambda on each run and is not clamped.
                androidx.compose.ui.graphics.drawscope.a.o(
                    it as DrawScope,
                    colorValue,
                    0L,
                    0L,
                    payload.let { v -> (v as (() -> Number)).invoke().toFloat() },
                    null,
                    null,
                    0,
                    118,
                    null,
                )
            }
        }
    }
}
