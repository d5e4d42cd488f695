/*
 * A Flow that collects its upstream StateFlow into the downstream collector, wrapped in a
 * SwitchingCollector. kind sets the wrapper's mode and how argument is typed, and collect returns
 * either the suspension marker or Unit.
 */
package unnamed;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.StateFlow;

public final class MappedFlow implements Flow {
    public final int kind;
    public final Flow upstream;
    /**
     * Must be a CancelableTask when kind is 0 and a TrackItem for any other kind. A mismatch fails
     * with ClassCastException, but only once collect runs.
     */
    public final Object argument;

    public MappedFlow(StateFlow stateFlow, Object obj, int i) {
        this.kind = i;
        this.upstream = stateFlow;
        this.argument = obj;
    }

    @Override // kotlinx.coroutines.flow.Flow
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        Object collect;
        switch (this.kind) {
            case 0:
                SwitchingCollector switchingCollector = new SwitchingCollector(0, flowCollector, (CancelableTask) this.argument);
                collect = this.upstream.collect(switchingCollector, (Continuation<? super Unit>) continuation);
                // If upstream collection suspends, the COROUTINE_SUSPENDED marker is passed back
                // unchanged so the caller suspends as well. A collection that finishes directly is
                // turned into Unit.
                if (collect != IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    collect = Unit.INSTANCE;
                    break;
                }
                break;
            default:
                SwitchingCollector switchingCollector2 = new SwitchingCollector(1, flowCollector, (TrackItem) this.argument);
                collect = this.upstream.collect(switchingCollector2, (Continuation<? super Unit>) continuation);
                if (collect != IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    collect = Unit.INSTANCE;
                    break;
                }
                break;
        }
        return collect;
    }
}
