/*
 * Listener implementation that only holds the ListenerHost given to its constructor.
 */
package unnamed;

public final class SinkAdapter implements Listener {
    public final ListenerHost sink;

    public SinkAdapter(ListenerHost listenerHost) {
        this.sink = listenerHost;
    }
}
