package unnamed;

import javax.net.ssl.SSLSocket;

public final class SocketAdapterFactory implements SocketAdapterProvider {

    @Override
    public boolean matchesSocket(SSLSocket sslSocket) {
        // The flag is only read; no socket is ever matched.
        boolean supported = SocketFeatureFlags.supported;
        return false;
    }

    @Override
    public SocketAdapter create(SSLSocket sslSocket) {
        // The socket argument is ignored, and a new adapter is built on every call.
        return new BcAlpnProvider();
    }
}
