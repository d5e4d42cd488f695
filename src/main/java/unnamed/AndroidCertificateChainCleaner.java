/*
 * Checks a server certificate chain against the platform trust store through
 * X509TrustManagerExtensions and returns the chain the platform accepted. Any trust failure is
 * turned into an SSLPeerUnverifiedException. Equality and hashing use only the identity of the
 * wrapped trust manager.
 */
package unnamed;

import android.net.http.X509TrustManagerExtensions;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.X509TrustManager;

public final class AndroidCertificateChainCleaner extends ComposableBox {
    public final X509TrustManager trustManager;
    public final X509TrustManagerExtensions trustManagerExtensions;

    public AndroidCertificateChainCleaner(X509TrustManager trustManager, X509TrustManagerExtensions trustManagerExtensions) {
        this.trustManager = trustManager;
        this.trustManagerExtensions = trustManagerExtensions;
    }

    @Override // unnamed.ComposableBox
    public final List clean(List list, String hostname) {
        try {
            // The zero-length array only supplies the element type; an element that is not an
            // X509Certificate makes toArray throw ArrayStoreException.
            X509Certificate[] chain = (X509Certificate[]) list.toArray(new X509Certificate[0]);
            try {
                // The auth type is fixed to "RSA", and the hostname is passed so the platform can
                // run its host-aware checks.
                List<X509Certificate> trustedChain = this.trustManagerExtensions.checkServerTrusted(chain, "RSA", hostname);
                // getClass() works as a null check, so a null result throws NullPointerException
                // instead of being returned.
                trustedChain.getClass();
                return trustedChain;
            } catch (CertificateException e) {
                SSLPeerUnverifiedException exception = new SSLPeerUnverifiedException(e.getMessage());
                // Keeping the original exception as the cause preserves the platform's reason for
                // rejecting the chain.
                exception.initCause(e);
                throw exception;
            }
        } catch (Throwable th) {
            // Checked exceptions, including the SSLPeerUnverifiedException above, pass through
            // unchanged instead of being wrapped.
            throw rethrow(th);
        }
    }

    public boolean equals(Object obj) {
        return (obj instanceof AndroidCertificateChainCleaner) && ((AndroidCertificateChainCleaner) obj).trustManager == this.trustManager;
    }

    public int hashCode() {
        // Uses the trust manager's identity hash to match equals, which compares by reference.
        return System.identityHashCode(this.trustManager);
    }

    // Rethrows the original throwable, including checked exceptions, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
