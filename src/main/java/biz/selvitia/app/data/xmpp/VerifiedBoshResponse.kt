/*
 * Sends one BOSH payload as an HTTPS POST on the given executor as soon as the object is built,
 * and exposes the outcome through the jbosh HTTPResponse interface. The submitted task opens the
 * connection, writes the UTF-8 payload, accepts only HTTP 200 and parses the reply stream into a
 * body; getBody and getHTTPStatus both block on that same Future. The connection field and the
 * aborted flag are shared between the task and abort, so abort from another thread can disconnect
 * a request in flight or stop one not yet begun.
 */
package biz.selvitia.app.data.xmpp

import biz.selvitia.app.core.security.LegacyTlsCompat
import biz.selvitia.app.data.xmpp.connection.ConnectionTiming
import java.net.URL
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Future
import java.util.concurrent.atomic.AtomicBoolean
import javax.net.ssl.HttpsURLConnection
import org.igniterealtime.jbosh.AbstractBody
import org.igniterealtime.jbosh.BOSHException
import org.igniterealtime.jbosh.HTTPResponse
import org.igniterealtime.jbosh.StaticBody

/** Minimal HTTPS BOSH transport with normal Android certificate/hostname verification. */
class VerifiedBoshResponse(
    url: URL,
    payload: String,
    private val executor: ExecutorService,
    private val open: (URL) -> HttpsURLConnection = ::openHttpsConnection,
) : HTTPResponse {
    /**
     * Holds a value only while the task owns an open connection, so abort can disconnect it;
     * Volatile makes the task's write visible to the aborting thread.
     */
    @Volatile private var connection: HttpsURLConnection? = null
    private val aborted = AtomicBoolean(false)
    private val result: Future<Pair<Int, AbstractBody>> =
        executor.submit<Pair<Int, AbstractBody>> {
            if (aborted.get()) throw BOSHException("HTTPS request cancelled")
            val connection = open(url)
            this.connection = connection
            try {
                // Checked again after the connection is published, so an abort landing between
                // open and the assignment still stops the request before any bytes are sent.
                if (aborted.get()) throw BOSHException("HTTPS request cancelled")
                LegacyTlsCompat.socketFactory()?.let { connection.sslSocketFactory = it }
                connection.requestMethod = "POST"
                connection.doOutput = true
                // A 3xx reply is not followed and so fails the status check below.
                connection.instanceFollowRedirects = false
                connection.connectTimeout = ConnectionTiming.SOCKET_CONNECT_MS
                connection.readTimeout = ConnectionTiming.BOSH_READ_MS
                connection.hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier()
                connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8")
                connection.setRequestProperty("Accept-Encoding", "identity")
                connection.outputStream.use {
                    it.write(payload.toByteArray(Charsets.UTF_8))
                }
                val status = connection.responseCode
                // Any status other than 200, including other 2xx codes, becomes a BOSHException
                // that reaches callers wrapped by await.
                if (status != HttpsURLConnection.HTTP_OK) {
                    throw BOSHException("Unexpected HTTPS status: $status")
                }
                connection.inputStream.use { stream ->
                    status to StaticBody.fromStream(stream)
                }
            } finally {
                // Runs on success and failure alike; clearing the field afterwards keeps a later
                // abort from touching a finished connection.
                connection.disconnect()
                this.connection = null
            }
        }

    override fun abort() {
        aborted.set(true)
        connection?.disconnect()
        // Cancelling with interruption also stops a task still queued on the executor; waiters
        // then get CancellationException, turned into BOSHException by await.
        result.cancel(true)
    }

    override fun getBody(): AbstractBody = await().second

    override fun getHTTPStatus(): Int = await().first

    private fun await(): Pair<Int, AbstractBody> {
        return try {
            result.get()
        } catch (e: InterruptedException) {
            // An interrupted waiter aborts the request before rethrowing, so the task does not
            // keep running unobserved.
            abort()
            throw e
        } catch (e: CancellationException) {
            throw BOSHException("HTTPS request cancelled", e)
        } catch (e: ExecutionException) {
            // Passes the task's own exception as the cause rather than the executor's wrapper.
            throw BOSHException("HTTPS request failed", e.cause ?: e)
        }
    }

    companion object {
        private fun openHttpsConnection(url: URL) =
            url.openConnection() as HttpsURLConnection
    }
}
