/*
 * Checks that media links in a forwarded message can still be reached. check narrows the extracted
 * items to distinct links under /upload/ on the app's own hosts, then hands each to
 * checkWithClient. checkWithClient probes the link with the shared, lazily built client and throws
 * IOException when the probe fails.
 */
package biz.selvitia.app.features.chat.forwarding

import biz.selvitia.app.core.security.LegacyTlsCompat
import biz.selvitia.app.core.util.media.MessageMediaExtractor
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

/** Checks that forwarded media uploaded to the app's own hosts is still reachable. */
internal object ForwardMediaAvailability {
    /**
     * The host check compares the whole host string, so subdomains of these names are not matched.
     */
    private val hosts = setOf("selvitia.biz", "selvitia.cc", "selvitia.im")
    private val client by lazy {
        LegacyTlsCompat.configure(OkHttpClient.Builder().apply {
            // Redirects are not followed, so a 3xx answer counts as unsuccessful; each call gets
            // its own 5-second budget.
            followRedirects(false); followSslRedirects(false); callTimeout(5, TimeUnit.SECONDS)
        }).build()
    }

    @Throws(IOException::class)
    suspend fun check(items: List<MessageMediaExtractor.MediaItem>) {
        // Duplicates are removed before the cap, so at most 15 distinct URLs are probed.
        items.filter { it.type in setOf(MessageMediaExtractor.MediaType.IMAGE, MessageMediaExtractor.MediaType.AUDIO, MessageMediaExtractor.MediaType.VIDEO, MessageMediaExtractor.MediaType.FILE) }
            .map { it.url }.distinct().take(15).forEach { raw ->
                coroutineContext.ensureActive()
                // A string that is not an HTTP(S) URL is skipped rather than failing the check.
                val url = try { raw.toHttpUrl() } catch (_: IllegalArgumentException) { return@forEach }
                if (url.host !in hosts || !url.encodedPath.startsWith("/upload/")) return@forEach
                require(url.isHttps && url.port == 443 && url.username.isEmpty() && url.password.isEmpty())
                checkWithClient(client, raw)
            }
    }

    // A successful HEAD is enough; servers that reject HEAD get a one-byte ranged GET instead.
    @Throws(IOException::class)
    internal fun checkWithClient(client: OkHttpClient, url: String) {
        client.newCall(Request.Builder().url(url).head().build()).execute().use {
            if (it.isSuccessful) return
            // Any other failure, such as 404, is final; only 405 and 501 fall through to the GET.
            if (it.code != 405 && it.code != 501) throw IOException("Media unavailable")
        }
        // Both 206 and a full 200 count as success.
        client.newCall(Request.Builder().url(url).header("Range", "bytes=0-0").build()).execute().use { if (!it.isSuccessful) throw IOException("Media unavailable") }
    }
}
