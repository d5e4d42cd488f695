package biz.selvitia.app.core.security

import android.content.Context
import android.os.Build

import biz.selvitia.app.core.util.xmpp.SslUtils

import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager

import okhttp3.OkHttpClient

object LegacyTlsCompat {
    @Volatile
    private var legacy: LegacyTls? = null

    data class LegacyTls(
        val socketFactory: SSLSocketFactory,
        val trustManager: X509TrustManager,
    )

    // On API levels below 25 the system trust manager is installed as the process-wide TLS default.
    fun install(context: Context) {
        if (Build.VERSION.SDK_INT >= 25) return
        /**
         * Double-checked with the volatile field so repeat calls skip the lock.
         */
        if (legacy != null) return
        synchronized(this) {
            if (legacy != null) return
            val trustManager = SslUtils.systemTrustManager(context.applicationContext ?: context)
            val sslContext = SSLContext.getInstance("TLS")
            sslContext.init(null, arrayOf(trustManager), null)
            val factory = sslContext.socketFactory
            // Later SSLContext.getDefault and HttpsURLConnection users get this trust manager for
            // the whole process.
            SSLContext.setDefault(sslContext)
            HttpsURLConnection.setDefaultSSLSocketFactory(factory)
            legacy = LegacyTls(factory, trustManager)
        }
    }

    fun configure(builder: OkHttpClient.Builder): OkHttpClient.Builder {
        // Unchanged builder on API 25 and above or before install.
        val tls = legacy ?: return builder
        // The route database is cleared only when the TLS setup actually differs from the
        // builder's; the chain cleaner uses the same trust manager as the factory. OkHttp's
        // sslSocketFactory(factory, trustManager) does both.
        return builder.sslSocketFactory(tls.socketFactory, tls.trustManager)
    }

    /**
     * Null on API 25 and above or before install.
     */
    fun socketFactory(): SSLSocketFactory? = legacy?.socketFactory
}
