/*
 * Implements one single-argument function object whose behaviour is fixed by `kind` at
 * construction, with `source` holding the object each branch casts and acts on. Each call casts
 * `source` and the argument to the types its branch expects, so either one having the wrong type
 * throws ClassCastException. The only state kept between calls is what a branch writes back into
 * its source. Several branches return Unit, while others return a Float, String, Boolean or mapped
 * point.
 */
package unnamed

import androidx.compose.runtime.FloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Matrix
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.findRootCoordinates
import androidx.compose.ui.platform.InspectorInfo
import androidx.compose.ui.text.input.EditCommand
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.Job

// Shared single-argument lambda; `kind` selects the behaviour.
class DispatchLambda3(
    val source: Any?,
    val kind: Int,
) : Lambda<Any?>(1), Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> {
            val command = p1 as EditCommand
            (source as EditCommandSink).onEditCommand(command)
            Unit
        }

        1 -> {
            // Only a CancellationException cancels the source Job, and it is passed on as the
            // cause. Null or any other Throwable leaves the job running.
            val e = p1 as Throwable?
            if (e is CancellationException) {
                (source as Job).cancel(e)
            }
            Unit
        }

        // Returns "(this)" when the argument is the container itself, and otherwise the argument's
        // toString. A null argument gives "null".
        2 -> if (p1 === (source as ElementContainer)) "(this)" else p1.toString()

        // Scrolls by the delta, keeping the sub-pixel remainder for the next call.
        3 -> {
            val delta = (p1 as Number).toFloat()
            val state = source as IntScrollState
            val valueState: MutableIntState = state.valueState
            // Example: value 10, accumulator 0.3, delta 2.5, max 100 gives target 12.8 and
            // consumed 2.8. The value becomes 13, the accumulator becomes -0.2, and 2.5 is
            // returned.
            val target = valueState.intValue + delta + state.accumulator
            val clamped = target.coerceIn(0f, state.maxValueState.intValue.toFloat())
            val withinBounds = target == clamped
            val consumed = clamped - valueState.intValue
            val rounded = Math.round(consumed)
            valueState.intValue = valueState.intValue + rounded
            state.accumulator = consumed - rounded
            // Past a bound the consumed amount is returned instead. Example: value 98, max 100,
            // delta 5 gives 2.
            if (!withinBounds) consumed else delta
        }

        4 -> {
            // A null argument is stored as well, clearing the coordinates.
            val coordinates = p1 as LayoutCoordinates?
            (source as PositionedNode).layoutInfo.coordinates = coordinates
            Unit
        }

        5 -> {
            val offset = p1 as Offset
            val mapper = source as PointMapper
            PointMapper.mapOffset(mapper, mapper.sourceSpace, offset, mapper.targetSpace)
        }

        6 -> {
            p1 as Offset
            (source as TapHandler).invoke()
            Unit
        }

        7 -> {
            val index = (p1 as Number).toInt()
            val table = source as FieldTable
            table.names[index] + ": " + table.elements[index].describe()
        }

        // The result depends only on the source density. At density 2.0 it is 112f.
        8 -> {
            (p1 as Number).toFloat()
            with(source as Density) { 56.dp.toPx() }
        }

        9 -> {
            // Logs only when the configured level is at or below VERBOSE. It then clears the
            // pending connect and aborts the transport of any current session.
            if (LogLevel.VERBOSE >= LogConfig.level) {
                logMessage(LogLevel.VERBOSE, null, "connect cancelled, abort websocket")
            }
            val connection = source as WebSocketConnection
            connection.pendingConnect = null
            val session = connection.session
            if (session != null) {
                session.transport.abort()
            }
            Unit
        }

        10 -> {
            val key: Any? = source as ItemKey
            (p1 as KeyedItem).key == key
        }

        11 -> {
            val info = p1 as InspectorInfo
            info.name = "tabIndicatorOffset"
            info.value = source as TabPlacement
            Unit
        }

        12 -> {
            val matrix = p1 as Matrix
            val coordinates = source as LayoutCoordinates
            // Detached coordinates leave the matrix untouched. Otherwise the matrix receives the
            // transform from these coordinates to the root.
            if (coordinates.isAttached) {
                coordinates.findRootCoordinates().transformFrom(coordinates, matrix)
            }
            Unit
        }

        // Clamps the delta so that the offset stays between 0 and the maximum.
        13 -> {
            var delta = (p1 as Number).toFloat()
            val state = source as BoundedOffsetState
            val offset: FloatState = state.offset
            val target = offset.floatValue + delta
            val limit: FloatState = state.maxOffset
            // Example: offset 40, max 50, delta 20 gives target 60, which is above the limit, so
            // the delta becomes 10. The offset ends at 50 and 10 is returned.
            if (target > limit.floatValue) {
                delta = limit.floatValue - offset.floatValue
            } else if (target < 0f) {
                delta = -offset.floatValue
            }
            val newOffset = offset.floatValue + delta
            state.offset.floatValue = newOffset
            delta
        }

        14 -> {
            val offset = p1 as Offset
            (source as PointerFilter).predicate.invoke(offset) as Boolean
        }

        else -> {
            // Every kind outside 0 to 14 lands here and records the insets under the "insets"
            // property.
            val info = p1 as InspectorInfo
            info.name = "windowInsetsPadding"
            info.properties["insets"] = source as PaddingInsets
            Unit
        }
    }
}
