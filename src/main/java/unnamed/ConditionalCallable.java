/*
 * Callable that returns null once lock is cancelled and returns the stored unit when gate is
 * already done. Otherwise it begins gate, then begins fallback and returns the result of finishing
 * it with flag.
 */
package unnamed;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class ConditionalCallable implements Callable {
    public final CancelableTask gate;
    public final Cancellable lock;
    public final Object unit;
    public final CancelableTask fallback;
    public final boolean flag;

    public ConditionalCallable(Cancellable lock, CancelableTask gate, Unit unit, CancelableTask fallback, boolean flag) {
        this.lock = lock;
        this.gate = gate;
        this.unit = unit;
        this.fallback = fallback;
        this.flag = flag;
    }

    @Override
    public final Object call() {
        if(!this.lock.isCancelled()) {
            CancelableTask gate = this.gate;
            if(gate.isDone()) {
                return this.unit;
            }

            // gate is begun before fallback, and fallback's finish result becomes the call's
            // return value.
            gate.begin();
            return this.fallback.begin().finish(this.flag);
        }

        return null;
    }
}
