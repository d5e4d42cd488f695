/*
 * Defers building a socket adapter until a socket the provider accepts shows up, then caches that
 * adapter and forwards protocol selection and TLS extension setup to it. findDelegate is
 * synchronized, so concurrent callers create at most one delegate. Once set, the delegate is
 * returned for every later socket without checking the match again.
 */
package unnamed;

import java.io.IOException;
import java.util.List;

import javax.net.ssl.SSLSocket;

public final class LazySocketAdapter implements SocketAdapter {
    public SocketAdapter delegate;
    public final SocketAdapterProvider factory;

    public LazySocketAdapter(SocketAdapterProvider socketAdapterProvider) {
        this.factory = socketAdapterProvider;
    }

    @Override
    public final boolean isSupported() {
        return true;
    }

    @Override
    public final String getSelectedProtocol(SSLSocket sslSocket) throws NoSuchMethodException {
        SocketAdapter socketAdapter = findDelegate(sslSocket);
        if (socketAdapter != null) {
            return socketAdapter.getSelectedProtocol(sslSocket);
        }
        // When no adapter could be made, no protocol is reported, and configureTlsExtensions does
        // nothing for the same reason.
        return null;
    }

    @Override
    public final boolean matchesSocket(SSLSocket sslSocket) {
        return this.factory.matchesSocket(sslSocket);
    }

    @Override
    public final void configureTlsExtensions(SSLSocket sslSocket, String str,
            List list) throws IOException, NoSuchMethodException {
        list.getClass();
        SocketAdapter socketAdapter = findDelegate(sslSocket);
        if (socketAdapter != null) {
            socketAdapter.configureTlsExtensions(sslSocket, str, list);
        }
    }

    public final synchronized SocketAdapter findDelegate(SSLSocket socket) throws NoSuchMethodException {
        if (this.delegate == null && this.factory.matchesSocket(socket)) {
            this.delegate = this.factory.createAdapter(socket);
        }
        return this.delegate;
    }
}
