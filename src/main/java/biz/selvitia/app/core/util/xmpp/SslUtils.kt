/*
 * Supplies the X509TrustManager for TLS, always starting from the platform default trust store.
 * From Android 7.1 (N_MR1) on, that manager is returned as is. Older releases get a wrapper that
 * also accepts server chains anchored at a certificate loaded from a raw resource. The wrapper
 * tries the system check first and the bundled-root check second.
 */
package biz.selvitia.app.core.util.xmpp

import android.content.Context
import android.os.Build
import biz.selvitia.app.R
import java.security.KeyStore
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

object SslUtils {
    /**
     * @param context Android context
     * @return the system trust manager; on older releases it is combined with a trust manager
     * for the bundled ISRG Root X1 certificate
     */
    fun systemTrustManager(context: Context): X509TrustManager {
        // init with a null KeyStore loads the platform's default CA set. first() throws if no X509
        // manager is present.
        val systemTrustManager =
            TrustManagerFactory
                .getInstance(TrustManagerFactory.getDefaultAlgorithm())
                .apply { init(null as KeyStore?) }
                .trustManagers
                .filterIsInstance<X509TrustManager>()
                .first()

        // Newer releases return here, so the raw resource is never read on them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            return systemTrustManager
        }

        val legacyRoot =
            context.resources.openRawResource(R.raw.isrg_root_x1).use { stream ->
                CertificateFactory.getInstance("X.509").generateCertificate(stream)
            }

        val legacyTrustStore =
            KeyStore.getInstance(KeyStore.getDefaultType()).apply {
                // load(null, null) creates an empty in-memory store, which must happen before an
                // entry can be set. The store then holds only that one certificate.
                load(null, null)
                setCertificateEntry("isrg-root-x1", legacyRoot)
            }

        val legacyTrustManager =
            TrustManagerFactory
                .getInstance(TrustManagerFactory.getDefaultAlgorithm())
                .apply { init(legacyTrustStore) }
                .trustManagers
                .filterIsInstance<X509TrustManager>()
                .first()

        return object : X509TrustManager {
            // Client chains are checked by the system manager alone.
            override fun checkClientTrusted(
                chain: Array<out X509Certificate>,
                authType: String,
            ) = systemTrustManager.checkClientTrusted(chain, authType)

            override fun checkServerTrusted(
                chain: Array<out X509Certificate>,
                authType: String,
            ) {
                // A server chain passes if either manager accepts it. Because the system check
                // runs first, the usual case never touches the extra store.
                try {
                    systemTrustManager.checkServerTrusted(chain, authType)
                } catch (systemFailure: CertificateException) {
                    try {
                        legacyTrustManager.checkServerTrusted(chain, authType)
                    } catch (legacyFailure: CertificateException) {
                        // When both checks fail, the legacy error is thrown with the system error
                        // attached as suppressed, so both reasons show in the stack trace.
                        legacyFailure.addSuppressed(systemFailure)
                        throw legacyFailure
                    }
                }
            }

            // The joined array may list a root twice if both stores hold it.
            override fun getAcceptedIssuers(): Array<X509Certificate> =
                systemTrustManager.acceptedIssuers + legacyTrustManager.acceptedIssuers
        }
    }
}
