/*
 * A jbosh HTTP sender that accepts only an HTTPS endpoint on port 443 at /bosh on an allowed XMPP
 * domain. It hands each request body, with the endpoint, to VerifiedBoshResponse together with a
 * shared pool of four daemon threads.
 */
package biz.selvitia.app.data.xmpp

import android.content.Context
import biz.selvitia.app.core.security.LegacyTlsCompat
import biz.selvitia.app.data.local.AppDefaults
import java.net.URL
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import org.igniterealtime.jbosh.AbstractBody
import org.igniterealtime.jbosh.BOSHClientConfig
import org.igniterealtime.jbosh.CMSessionParams
import org.igniterealtime.jbosh.HTTPResponse
import org.igniterealtime.jbosh.HTTPSender

class VerifiedBoshHttpsSender : HTTPSender {
    private lateinit var endpoint: URL

    override fun init(config: BOSHClientConfig) {
        val uri = config.uri
        require(uri.scheme == "https" && uri.port == 443 && uri.path == "/bosh")
        require(uri.host in AppDefaults.ALLOWED_XMPP_DOMAINS)
        endpoint = uri.toURL()
        // Set only after every check passes, and never cleared in this class, not even by destroy.
        // SecureBoshConnection reads this flag.
        initialized.set(true)
    }

    override fun send(session: CMSessionParams?, request: AbstractBody): HTTPResponse {
        return VerifiedBoshResponse(endpoint, request.toXML(), executor)
    }

    override fun destroy() = Unit

    companion object {
        internal val initialized = AtomicBoolean(false)
        /**
         * Daemon threads keep the pool from holding the process open at exit.
         */
        private val executor = Executors.newFixedThreadPool(4) { command ->
            Thread(command, "chat-bosh-https").apply { isDaemon = true }
        }
        internal fun configureLegacyTls(context: Context) {
            LegacyTlsCompat.install(context)
        }
    }
}
