/*
 * A handler with an empty body; registering it makes the signal produce no action.
 */
package unnamed;

import sun.misc.Signal;
import sun.misc.SignalHandler;

public final class EmptySignalHandler implements SignalHandler {
    @Override
    public void handle(Signal signal) {
        // Ignores the signal.
    }
}
