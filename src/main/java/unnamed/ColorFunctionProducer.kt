/*
 * Adapts a ColorLambda to ColorProducer, running the lambda on each invoke. Equality and hashing
 * follow the wrapped function, so two wrappers around the same function compare equal.
 */
package unnamed

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorProducer
import kotlin.jvm.internal.FunctionAdapter

class ColorFunctionProducer(
    @JvmField val colorFunction: ColorLambda,
) : ColorProducer, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = colorFunction
    override fun invoke(): Color = colorFunction()

    /**
     * Any ColorProducer that is also a FunctionAdapter counts as equal when its delegate equals
     * colorFunction, matching hashCode, which uses only colorFunction.
     */
    override fun equals(other: Any?) =
        other is ColorProducer && other is FunctionAdapter && colorFunction == other.getFunctionDelegate()

    override fun hashCode() = colorFunction.hashCode()
}
