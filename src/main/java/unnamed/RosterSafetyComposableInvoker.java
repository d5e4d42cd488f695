/*
 * Maps a fixed integer selector onto thirty static composable entry points, so one class can serve
 * as Kotlin's two-argument function for all of them. Each invoke call casts its arguments to
 * Composer and Integer, passes them straight to the chosen method, and returns its result.
 * Selectors 0–17 go to ComposableSingletons$RosterScreenKt, and 18 upward go to
 * ComposableSingletons$SafetyScreenKt.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.features.roster.ComposableSingletons$RosterScreenKt;
import biz.selvitia.app.features.safety.ComposableSingletons$SafetyScreenKt;

import kotlin.jvm.functions.Function2;

public final class RosterSafetyComposableInvoker implements Function2 {
    /**
     * Set once in the constructor, so every call on one instance reaches the same target.
     */
    public final int kind;

    public RosterSafetyComposableInvoker(int kind) {
        this.kind = kind;
    }

    /**
     * A non-null argument of the wrong type makes its cast throw ClassCastException before the
     * target runs.
     */
    @Override
    public final Object invoke(Object composer, Object changed) {
        return switch (kind) {
            // Selectors are numbered per class, so selector 0 here calls a different method than
            // selector 0 in ChatComposableInvoker.
            case 0 -> ComposableSingletons$RosterScreenKt.V((Composer) composer, (Integer) changed);
            case 1 -> ComposableSingletons$RosterScreenKt.p((Composer) composer, (Integer) changed);
            case 2 -> ComposableSingletons$RosterScreenKt.c0((Composer) composer, (Integer) changed);
            case 3 -> ComposableSingletons$RosterScreenKt.r((Composer) composer, (Integer) changed);
            case 4 -> ComposableSingletons$RosterScreenKt.g((Composer) composer, (Integer) changed);
            case 5 -> ComposableSingletons$RosterScreenKt.G((Composer) composer, (Integer) changed);
            case 6 -> ComposableSingletons$RosterScreenKt.O((Composer) composer, (Integer) changed);
            case 7 -> ComposableSingletons$RosterScreenKt.E((Composer) composer, (Integer) changed);
            case 8 -> ComposableSingletons$RosterScreenKt.Q((Composer) composer, (Integer) changed);
            case 9 -> ComposableSingletons$RosterScreenKt.S((Composer) composer, (Integer) changed);
            case 10 -> ComposableSingletons$RosterScreenKt.Y((Composer) composer, (Integer) changed);
            case 11 -> ComposableSingletons$RosterScreenKt.v((Composer) composer, (Integer) changed);
            case 12 -> ComposableSingletons$RosterScreenKt.P((Composer) composer, (Integer) changed);
            case 13 -> ComposableSingletons$RosterScreenKt.t((Composer) composer, (Integer) changed);
            case 14 -> ComposableSingletons$RosterScreenKt.U((Composer) composer, (Integer) changed);
            case 15 -> ComposableSingletons$RosterScreenKt.b((Composer) composer, (Integer) changed);
            case 16 -> ComposableSingletons$RosterScreenKt.A((Composer) composer, (Integer) changed);
            case 17 -> ComposableSingletons$RosterScreenKt.F((Composer) composer, (Integer) changed);
            case 18 -> ComposableSingletons$SafetyScreenKt.w((Composer) composer, (Integer) changed);
            case 19 -> ComposableSingletons$SafetyScreenKt.f((Composer) composer, (Integer) changed);
            case 20 -> ComposableSingletons$SafetyScreenKt.h((Composer) composer, (Integer) changed);
            case 21 -> ComposableSingletons$SafetyScreenKt.y((Composer) composer, (Integer) changed);
            case 22 -> ComposableSingletons$SafetyScreenKt.k((Composer) composer, (Integer) changed);
            case 23 -> ComposableSingletons$SafetyScreenKt.p((Composer) composer, (Integer) changed);
            case 24 -> ComposableSingletons$SafetyScreenKt.x((Composer) composer, (Integer) changed);
            case 25 -> ComposableSingletons$SafetyScreenKt.v((Composer) composer, (Integer) changed);
            case 26 -> ComposableSingletons$SafetyScreenKt.t((Composer) composer, (Integer) changed);
            case 27 -> ComposableSingletons$SafetyScreenKt.o((Composer) composer, (Integer) changed);
            case 28 -> ComposableSingletons$SafetyScreenKt.u((Composer) composer, (Integer) changed);
            // Every selector outside 0–28, negatives included, falls to g instead of raising an
            // error.
            default -> ComposableSingletons$SafetyScreenKt.g((Composer) composer, (Integer) changed);
        };
    }
}
