/*
 * Singleton Compose lambda that receives a GridScope, checks the change bits to decide whether it
 * can skip, and otherwise draws GridComposables.grid with default arguments.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class ComposableInvoker implements Function3 {
    public static final ComposableInvoker instance = new ComposableInvoker();

    @Override
    public final Object invoke(Object scope, Object compose, Object changedInt) {
        GridScope gridScope = (GridScope)scope;
        Composer composer = (Composer)compose;
        int changed = ((Number)changedInt).intValue();
        // If the low three bits are zero, the scope's change state is unknown, so the composer is
        // asked: 4 means changed and 2 means unchanged.
        if ((changed & 14) == 0) {
            changed |= composer.changed(gridScope) ? 4 : 2;
        }

        if ((changed & 91) == 18 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            GridComposables.grid(gridScope, null, null, null, null, null, 0.0F, false, composer, changed & 14);
        }

        return Unit.INSTANCE;
    }

}
