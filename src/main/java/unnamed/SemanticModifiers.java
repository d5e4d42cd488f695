/*
 * Shared Compose constants: a 10 dp value, and a modifier chain built once at class load from a
 * layout step, a semantics block and that value.
 */
package unnamed;

import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.LayoutModifierKt;
import androidx.compose.ui.semantics.SemanticsModifierKt;
import androidx.compose.ui.unit.Dp;

public abstract class SemanticModifiers {
    /**
     * Dp.constructor_impl returns the raw float, so this field holds 10.0f at runtime.
     */
    public static final float padding = Dp.constructor_impl(10.0F);
    public static final Modifier paddedSemantics = androidx.compose.foundation.layout.a.p(SemanticsModifierKt.semantics(LayoutModifierKt.layout(Modifier.Companion, CallResultType.layoutMeasure), true, MappingLambda.emptyReceiverAction), padding, 0.0F, 2);
}
