/*
 * Indexes certificates by subject so that finding a certificate's issuer is one map lookup
 * followed by signature checks on the few candidates under that name.
 */
package unnamed

import java.security.cert.X509Certificate
import javax.security.auth.x500.X500Principal

class CertificateIssuerIndex(vararg certificates: X509Certificate) :
    CertificateAnchorFinder {
    val certificatesByIssuer: LinkedHashMap<X500Principal, MutableSet<X509Certificate>> =
        linkedMapOf()

    /**
     * Keyed by subject because lookup uses the child's issuer name; certificates sharing a subject
     * collect in one set.
     */
    init {
        certificates.forEach { certificate ->
            certificatesByIssuer.getOrPut(certificate.subjectX500Principal) {
                mutableSetOf()
            }.add(certificate)
        }
    }

    /**
     * Returns the first candidate whose public key verifies the signature; any exception from
     * verify counts as a mismatch, and null comes back when nothing matches.
     */
    override fun findIssuer(certificate: X509Certificate): X509Certificate? {
        val certificateFound = certificatesByIssuer[certificate.issuerX500Principal] ?: return null

        var issuerCertificate: X509Certificate? = null
        for (trustedCert in certificateFound) {
            try {
                certificate.verify(trustedCert.publicKey)
                issuerCertificate = trustedCert
                break
            } catch (_: Exception) {
            }
        }
        return issuerCertificate
    }

    override fun equals(other: Any?): Boolean =
        other === this || other is CertificateIssuerIndex &&
                other.certificatesByIssuer == this.certificatesByIssuer

    override fun hashCode(): Int = certificatesByIssuer.hashCode()
}
