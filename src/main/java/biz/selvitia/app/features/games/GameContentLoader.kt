/*
 * Serves game files to a WebView by refetching them over a shared OkHttp client. Requests must be
 * GET and pass the catalog check, and the response is either the file or a bodiless error. Bodies
 * are buffered whole in memory under a size cap, and content type comes from the path extension.
 * Any exception during fetching becomes 503.
 */
package biz.selvitia.app.features.games

import android.content.Context
import android.webkit.WebResourceResponse
import biz.selvitia.app.core.security.LegacyTlsCompat
import okhttp3.Cache
import okhttp3.CookieJar
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.TimeUnit
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.URI

object GameContentLoader {

    /**
     * The limit is 1 MiB, or 1,048,576 bytes, per body. The HTTP disk cache gets sixteen times
     * that.
     */
    private const val MAX_BYTES = 1024 * 1024

    @Volatile
    private var transport: OkHttpClient? = null

    @Volatile
    internal var testClient: OkHttpClient? = null

    private fun client(context: Context): OkHttpClient {
        // When set, testClient takes precedence over the cached client.
        testClient?.let { return it }
        // This is double-checked lazy creation: the volatile read avoids locking once built, and
        // the synchronized block builds at most one client.
        transport?.let { return it }
        return synchronized(this) {
            transport ?: run {
                val builder = LegacyTlsCompat.configure(OkHttpClient.Builder())
                builder.cookieJar(CookieJar.NO_COOKIES)
                // With redirects off, a 3xx reply counts as unsuccessful and is turned into 502
                // below.
                builder.followRedirects(false)
                builder.followSslRedirects(false)
                builder.connectTimeout(15L, TimeUnit.SECONDS)
                builder.readTimeout(20L, TimeUnit.SECONDS)
                builder.callTimeout(30L, TimeUnit.SECONDS)
                // Stored under the app's cache directory.
                builder.cache(Cache(
                    File(context.applicationContext.cacheDir, "games_http"),
                    MAX_BYTES * 16L,
                ))
                builder.build()
                    .also { transport = it }
            }
        }
    }

    private fun denied(): WebResourceResponse = failure(403)

    /**
     * Each error response has an empty body and is marked no-store. The reason phrase is chosen
     * from the status, and unlisted codes read "Unavailable".
     */
    private fun failure(status: Int): WebResourceResponse = WebResourceResponse(
        "text/plain",
        "UTF-8",
        status,
        when (status) {
            403 -> "Blocked"
            404 -> "Not Found"
            410 -> "Gone"
            else -> "Unavailable"
        },
        mapOf(
            "Cache-Control" to "no-store",
            "X-Content-Type-Options" to "nosniff",
        ),
        ByteArrayInputStream(ByteArray(0)),
    )

    fun load(
        context: Context,
        url: String,
        method: String = "GET",
    ): WebResourceResponse {
        // Denials return 403 before any network call. Early returns inside fetch, such as 413,
        // pass through unchanged because they are not exceptions.
        if (method != "GET" || !GamesCatalog.allowsResource(url)) return denied()
        return try {
            fetch(context, url)
        } catch (_: Exception) {
            failure(503)
        }
    }

    private fun fetch(
        context: Context,
        url: String,
    ): WebResourceResponse {
        // Only the raw path of the requested URL is kept, so its scheme, host, query and fragment
        // are all discarded.
        val target = "https://games.example${URI(url).rawPath}"
        val httpClient = client(context)
        val builder = Request.Builder()
        builder.url(target)
        builder.header("Accept", "*/*")
        val request = builder.build()
        val response = httpClient.newCall(request).execute()
        response.use { source ->
            if (!source.isSuccessful) {
                val status = source.code
                // Statuses from 400 to 599 are passed through. Anything else unsuccessful, such as
                // a 302, becomes 502.
                return failure(if (status == 404 || status == 410 || status in 400..599) status else 502)
            }
            val body = source.body ?: return failure(502)
            // contentLength is -1 when unknown, which passes this check and leaves enforcement to
            // the read loop.
            if (body.contentLength() > MAX_BYTES) return failure(413)
            val output = ByteArrayOutputStream()
            body.byteStream().use { input ->
                val chunk = ByteArray(8192)
                while (true) {
                    val read = input.read(chunk)
                    if (read < 0) break
                    // The limit is checked before writing, so a stream that exceeds it by one byte
                    // yields 413.
                    if (output.size() + read > MAX_BYTES) return failure(413)
                    output.write(chunk, 0, read)
                }
            }
            // The decoded path decides the type. An unlisted extension is refused with 403 even
            // after the download.
            val path = URI(url).path
            val contentType =
                when {
                    path.endsWith(".html") -> "text/html"
                    path.endsWith(".js") -> "application/javascript"
                    path.endsWith(".css") -> "text/css"
                    path.endsWith(".png") -> "image/png"
                    path.endsWith(".txt") -> "text/plain"
                    else -> return denied()
                }
            // Images get no text encoding; all other listed types use UTF-8.
            val encoding = if (contentType.startsWith("image/")) null else "UTF-8"
            return WebResourceResponse(
                contentType,
                encoding,
                200,
                "OK",
                mapOf(
                    "Content-Security-Policy" to
                        "default-src 'none'; script-src 'self'; style-src 'self' " +
                        "'unsafe-inline'; img-src 'self' data:; connect-src 'none'; " +
                        "frame-src 'none'; object-src 'none'; base-uri 'none'; " +
                        "form-action 'none'",
                    "X-Content-Type-Options" to "nosniff",
                    "Cache-Control" to "public, max-age=3600",
                ),
                ByteArrayInputStream(output.toByteArray()),
            )
        }
    }
}
