/*
 * Forwards each value a flow emits into a ProduceStateScope, so the produced Compose state always
 * holds the latest emission. Both kind branches do the same thing, so kind does not change
 * behaviour, and emit returns Unit without suspending.
 */
package unnamed;

import androidx.compose.runtime.ProduceStateScope;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class ProduceStateCollector implements FlowCollector {
    public final int kind;
    public final ProduceStateScope scope;

    public ProduceStateCollector(ProduceStateScope user, int i) {
        this.kind = i;
        this.scope = user;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        switch (this.kind) {
            case 0:
                this.scope.setValue(value);
                return Unit.INSTANCE;
            default:
                this.scope.setValue(value);
                return Unit.INSTANCE;
        }
    }
}
