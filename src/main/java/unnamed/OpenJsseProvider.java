/*
 * Plugs the OpenJSSE security provider into a platform abstraction. A static probe records whether
 * the library is on the classpath. An instance builds SSL contexts and the default X.509 trust
 * manager from that provider. Setting application protocols only null-checks the list, and reading
 * one always returns null.
 */
package unnamed;

import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.openjsse.net.ssl.OpenJSSE;

public final class OpenJsseProvider extends Unit2 {
    public static final boolean openJsseAvailable;
    public final Provider provider;

    static {
        boolean available = false;
        try {
            // Passing false loads the class without running its static initializers, and AppLog's
            // class loader is the one searched.
            Class.forName("org.openjsse.net.ssl.OpenJSSE", false, AppLog.class.getClassLoader());
            available = true;
        } catch (ClassNotFoundException e) {
            // OpenJSSE is not on the classpath
        }
        openJsseAvailable = available;
    }

    public OpenJsseProvider() {
        // Links OpenJSSE directly, so build instances only when openJsseAvailable is true;
        // otherwise class loading fails here.
        this.provider = (Provider) (new OpenJSSE());
    }

    @Override
    public void setApplicationProtocols(SSLSocket socket, String hostname, List protocols) {
        protocols.getClass();
    }

    @Override
    public String getApplicationProtocol(SSLSocket socket) {
        return null;
    }

    @Override
    public SSLContext createSslContext() throws NoSuchAlgorithmException {
        SSLContext sslContext = SSLContext.getInstance("", this.provider);
        sslContext.getClass();
        return sslContext;
    }

    @Override
    public X509TrustManager getTrustManager() {
        try {
            String defaultAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(defaultAlgorithm, this.provider);
            // A null KeyStore makes the factory fall back to its default trust material.
            tmf.init((KeyStore) null);
            TrustManager[] trustManagers = tmf.getTrustManagers();
            trustManagers.getClass();
            // Only a single X509TrustManager is accepted; any other result is logged and null is
            // returned.
            if (trustManagers.length == 1) {
                TrustManager trustManager = trustManagers[0];
                if (trustManager instanceof X509TrustManager) {
                    trustManager.getClass();
                    return (X509TrustManager) trustManager;
                }
            }

            String managersText = Arrays.toString(trustManagers);
            managersText.getClass();
            Logger2.warn(managersText, "Unexpected default trust managers: ");
            return null;
        } catch (Throwable thrown) {
            // Checked exceptions from the factory are rethrown unchanged, without being declared.
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Never returns normally; the RuntimeException return type lets callers write throw and end
     * the branch.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable  t) throws T {
        throw ((T) t);
    }
}
