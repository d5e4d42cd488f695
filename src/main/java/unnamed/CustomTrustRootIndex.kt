/*
 * Finds the trusted issuer of a certificate by invoking a reflected method on a wrapped
 * X509TrustManager and reading the certificate from the TrustAnchor it returns. Equality, hashing
 * and toString all use both the manager and the method, so instances built from the same pair
 * compare equal.
 */
package unnamed

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.security.cert.TrustAnchor
import java.security.cert.X509Certificate

import javax.net.ssl.X509TrustManager

/** Finds a trusted certificate that issued a given certificate using a reflected method on the [trustManager]. */
class CustomTrustRootIndex(
    val trustManager: X509TrustManager,
    val findByIssuerAndSignatureMethod: Method
) : CertificateAnchorFinder {
    override fun findByIssuerAndSignature(cert: X509Certificate): X509Certificate? {
        return try {
            // An IllegalAccessException is rethrown as an AssertionError. An
            // InvocationTargetException, raised when the reflected method itself throws, gives
            // null, as if no issuer were found.
            val trustAnchor = findByIssuerAndSignatureMethod.invoke(trustManager, cert)
            return (trustAnchor as TrustAnchor).trustedCert
        } catch (e: IllegalAccessException) {
            throw AssertionError("unable to get issues and signature", e)
        } catch (e: InvocationTargetException) {
            null
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CustomTrustRootIndex) return false
        return trustManager == other.trustManager &&
            findByIssuerAndSignatureMethod == other.findByIssuerAndSignatureMethod
    }

    override fun hashCode(): Int {
        var result = trustManager.hashCode()
        result = 31 * result + findByIssuerAndSignatureMethod.hashCode()
        return result
    }

    override fun toString() = "CustomTrustRootIndex(" +
        "trustManager=$trustManager, " +
        "findByIssuerAndSignatureMethod=$findByIssuerAndSignatureMethod)"
}
