/*
 * Base for handlers that keep a state and a listener and take reset, results and events.
 */
package unnamed;

public abstract class AbstractStreamHandler
{
    public State2 state;
    public Connection listener;

    public abstract void reset();

    public abstract void handleResult(final Result2 result);

    public abstract void handleEvent(final Event event);
}
