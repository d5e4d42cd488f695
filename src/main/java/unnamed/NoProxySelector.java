/*
 * A ProxySelector that routes every non-null URI directly, returning a one-element list that holds
 * Proxy.NO_PROXY.
 */
package unnamed;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class NoProxySelector extends ProxySelector {
    public static final NoProxySelector INSTANCE = new NoProxySelector();

    @Override
    public final List select(URI uri) {
        if (uri != null) {
            return CollectionsKt.listOf(Proxy.NO_PROXY);
        }
        // A null URI is reported through ErrorReporter.fail, and null is returned only if that
        // call returns normally.
        ErrorReporter.fail("uri must not be null");
        return null;
    }

    /**
     * Connection failures are ignored, since there is no alternative proxy to fall back to.
     */
    @Override
    public final void connectFailed(URI uri, SocketAddress sockaddr, IOException ioe) {
    }
}
