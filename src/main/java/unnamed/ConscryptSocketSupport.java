/*
 * Adapts TLS sockets backed by Conscrypt. Availability comes from a shared flag. For Conscrypt
 * sockets only, it reads the negotiated application protocol, or turns on session tickets and
 * installs the application protocol list.
 */
package unnamed;

import java.util.List;

import javax.net.ssl.SSLSocket;

import org.conscrypt.Conscrypt;

public final class ConscryptSocketSupport implements TlsSocketAdapter {
    public static final ConscryptSocketFactory instance = new ConscryptSocketFactory();

    @Override
    public final boolean isSupported() {
        boolean supported = ConscryptFlags.supported;
        return ConscryptFlags.supported;
    }

    @Override
    public final String selectedProtocol(SSLSocket sslSocket) {
        // A socket from another provider yields null rather than an exception.
        return matchesSocket(sslSocket) ? Conscrypt.getApplicationProtocol(sslSocket) : null;
    }

    @Override
    public final boolean matchesSocket(SSLSocket sslSocket) {
        return Conscrypt.isConscrypt(sslSocket);
    }


    @Override
    public final void configureTlsExtensions(SSLSocket sslSocket, String hostName, List protocols) {
        // A null protocol list fails with NullPointerException even when the socket is not a
        // Conscrypt one.
        protocols.getClass();
        if (matchesSocket(sslSocket)) {
            Conscrypt.setUseSessionTickets(sslSocket, true);
            PlatformAccess platform = PlatformAccess.instance;
            Conscrypt.setApplicationProtocols(sslSocket, (String[]) DeviceCodecHelper.protocolNames(protocols).toArray(new String[0]));
        }
    }


}
