/*
 * Defers construction of an AnimatedFloatHolder: each invoke call builds a new holder from the
 * four captured constructor values.
 */
package unnamed

import androidx.compose.ui.unit.Density

class ContentFactoryLambda(
    val enabled: Boolean,
    val density: Density,
    val scopeHolder: ScopeHolder,
    val factory: Function1<Any?, Any?>,
) : Function0<Any> {
    override fun invoke(): Any {
        return AnimatedFloatHolder(enabled, density, scopeHolder, factory)
    }
}
