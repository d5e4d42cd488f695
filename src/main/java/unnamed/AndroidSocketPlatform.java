/*
 * Wraps a TLS socket in the first handler, from a fixed ordered list, that claims it. That handler
 * applies the TLS configuration and reports the negotiated protocol. The handler list is filtered
 * once, in the constructor, by each handler's isSupported. configureTls and selectedProtocol scan
 * that same list in the same order, so a socket reaches the same handler for both calls. Chain
 * cleaners are built from the trust manager, and cleartext checks go to the platform's network
 * security policy.
 */
package unnamed;

import android.net.http.X509TrustManagerExtensions;
import android.os.Build;
import android.security.NetworkSecurityPolicy;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.X509TrustManager;

import kotlin.collections.CollectionsKt;

public final class AndroidSocketPlatform extends SocketPlatform {
    /**
     * True only when running on Android at API level 29 or above.
     */
    public static final boolean isSupported;

    public final ArrayList handlers;

    static {
        boolean z;
        if (PlatformCheck.isAndroid() && Build.VERSION.SDK_INT >= 29) {
            z = true;
        } else {
            z = false;
        }
        isSupported = z;
    }

    public AndroidSocketPlatform() {
        // The platform handler goes in first only on Android 29+; otherwise the slot is null and
        // listOfNotNull drops it. The three lazy handlers follow, and this order becomes the match
        // priority.
        Iterable iterable = CollectionsKt.listOfNotNull(new SocketHandler[]{PlatformCheck.isAndroid() && Build.VERSION.SDK_INT >= 29 ? new PlatformSocketHandler() : null, new LazySocketHandler(AndroidHandlerFactory.factory), new LazySocketHandler(ProviderHandlerFactory.factory), new LazySocketHandler(FallbackHandlerFactory.factory)});
        // keep only the handlers usable on this device
        ArrayList list = new ArrayList<>();
        for (Object obj : iterable) {
            if (((SocketHandler) obj).isSupported()) {
                list.add(obj);
            }
        }
        this.handlers = list;
    }

    @Override
    public final CategoryBase chainCleaner(X509TrustManager x509TrustManager) {
        ExtensionChainCleaner cleaner = null;
        X509TrustManagerExtensions extensions = null;
        // X509TrustManagerExtensions throws IllegalArgumentException for a trust manager it cannot
        // wrap. In that case extensions stays null and the method falls back to a
        // BasicChainCleaner built from trustRootIndex.
        try {
            extensions = new X509TrustManagerExtensions(x509TrustManager);
        } catch (IllegalArgumentException ignored) {
            // the trust manager is not supported by the platform extensions
        }
        if (extensions != null) {
            cleaner = new ExtensionChainCleaner(x509TrustManager, extensions);
        }
        if (cleaner != null) {
            return cleaner;
        }
        return new BasicChainCleaner(trustRootIndex(x509TrustManager));
    }

    @Override
    public final void configureTls(SSLSocket sSLSocket, String str, List list) throws IOException, NoSuchMethodException {
        ArrayList arrayList = this.handlers;
        Object obj = null;
        // The first matching handler wins. If none matches, the socket is left unconfigured and no
        // exception is raised.
        for (Object candidate : arrayList) {
            if (((SocketHandler) candidate).matches(sSLSocket)) {
                obj = candidate;
                break;
            }
        }
        SocketHandler handler = (SocketHandler) obj;
        if (handler != null) {
            handler.configure(sSLSocket, str, list);
        }
    }

    @Override
    public final String selectedProtocol(SSLSocket sSLSocket) throws NoSuchMethodException {
        ArrayList arrayList = this.handlers;
        Object obj = null;
        for (Object candidate : arrayList) {
            if (((SocketHandler) candidate).matches(sSLSocket)) {
                obj = candidate;
                break;
            }
        }
        SocketHandler handler = (SocketHandler) obj;
        // With no matching handler the method returns null rather than throwing.
        if (handler != null) {
            return handler.protocol(sSLSocket);
        }
        return null;
    }

    @Override
    public final boolean isCleartextPermitted(String str) {
        // Answers per host name, as decided by the platform's NetworkSecurityPolicy.
        return NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted(str);
    }
}
