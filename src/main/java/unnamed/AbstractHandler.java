/*
 * Base for handlers: handle does nothing unless overridden, and every subclass must supply
 * process.
 */
package unnamed;

public abstract class AbstractHandler {
    public static final NoopDispatcher noopDispatcher = new NoopDispatcher();

    public void handle(Packet packet, Output output) {
        // Nothing to do by default.
    }

    public abstract void process(Payload payload);
}
