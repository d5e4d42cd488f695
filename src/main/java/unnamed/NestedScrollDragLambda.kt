/*
 * Feeds each drag update through nested scrolling as user input. Only the part not yet consumed is
 * sent: value minus the shared FloatRef total, turned into an oriented Offset and dispatched
 * through the parent's scrolling logic. The amount consumed is then added to the total. velocity
 * is not used.
 */
package unnamed

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import kotlin.jvm.internal.Ref

class NestedScrollDragLambda(
    private val totalConsumed: Ref.FloatRef,
    private val consumer: OffsetCalculator,
    private val parent: NestedScrollOwner

) : Function2<Float, Float, Unit> {

    override fun invoke(value: Float, velocity: Float){
        // Example: value 30 with 10 already consumed dispatches 20.
        val totalLeftForDrag = value - totalConsumed.element
        val calculator = consumer
        val concrete: Offset = calculator.orientDelta(calculator.toOffset(totalLeftForDrag))

        val source = NestedScrollSource.UserInput
        val logic = parent.scrollingLogic
        val dispatched = OffsetCalculator.dispatchScroll(logic, logic.scrollScope, concrete, source)
        val concreteConsumed: Float = calculator.toFloat(calculator.orientConsumed(dispatched))
        totalConsumed.element += concreteConsumed
    }
}
