/*
 * Sends a local file by PUT to a slot URL from the caller, and can later check with HEAD that the
 * stored copy has the expected size. Every slot URL goes through safeUrl before any request is
 * made. Both paths use one client that does not follow redirects. The await function turns OkHttp
 * callbacks into coroutine results and cancels the call when the coroutine is cancelled.
 */
package biz.selvitia.app.core.util.media

import biz.selvitia.app.core.security.LegacyTlsCompat
import java.io.File
import java.io.IOException
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * Uploads files to HTTP upload slots on the allowed hosts and checks stored uploads with HEAD requests.
 * Only the Authorization, Cookie and Expires slot headers are passed on.
 */
object MediaHttpUpload {
  /**
   * This marks a failure that retrying will not fix, so upload rethrows it at once instead of
   * trying again.
   */
  class PermanentUploadException(message: String, val status: Int? = null) : IOException(message)
  data class Slot(val putUrl: String, val getUrl: String, val headers: Map<String, String>)

  private val hosts = setOf("files.example", "media.example", "share.example")

  private val client =
    OkHttpClient.Builder().apply {
      /**
       * With redirects off, a 3xx reply is returned as the response itself, so upload treats it as
       * a permanent failure.
       */
      followRedirects(false)
      followSslRedirects(false)
      connectTimeout(20L, TimeUnit.SECONDS)
      writeTimeout(60L, TimeUnit.SECONDS)
      readTimeout(60L, TimeUnit.SECONDS)
    }
      .let { LegacyTlsCompat.configure(it) }
      .build()

  private suspend fun Call.await(): Response =
    suspendCancellableCoroutine { continuation ->
      continuation.invokeOnCancellation { cancel() }
      enqueue(
        object : Callback {
          override fun onResponse(call: Call, response: Response) {
            // If the coroutine was cancelled before this resume takes effect, the response is
            // closed.
            continuation.resume(response, onCancellation = { _, value, _ -> value.close() })
          }

          override fun onFailure(call: Call, error: IOException) {
            // After a cancel, OkHttp also reports a failure, but the continuation is already
            // finished and is not resumed again.
            if (!continuation.isCancelled) continuation.resumeWithException(error)
          }
        }
      )
    }

  /**
   * A string that does not parse gives null, so requireNotNull throws IllegalArgumentException,
   * the same type as the checks below.
   */
  private fun safeUrl(url: String): HttpUrl = requireNotNull(
    try {
      url.toHttpUrl()
    } catch (e: IllegalArgumentException) {
      null
    }
  ).also { value ->
    require(value.isHttps && value.host in hosts && value.port == 443)
    require(value.encodedUsername.isEmpty() && value.encodedPassword.isEmpty() && value.encodedPath.startsWith("/upload/"))
  }

  suspend fun exists(slot: Slot, bytes: Long): Boolean {
    require(bytes > 0L)
    val getUrl = safeUrl(slot.getUrl)
    val request = Request.Builder().apply {
      url(getUrl)
      method("HEAD", null)
    }.build()
    client.newCall(request).await().use { response ->
      if (response.code == 408 || response.code == 429 || response.code >= 500)
        throw IOException("Upload verification unavailable")
      // A 2xx reply counts only when its Content-Length equals bytes. A missing or non-numeric
      // header gives false.
      return response.code in 200..299 && response.header("Content-Length")?.toLongOrNull() == bytes
    }
  }

  suspend fun upload(file: File, mime: String, slot: suspend () -> Slot, progress: (Long, Long) -> Unit, maxAttempts: Int = 3): String {
    require(maxAttempts in 1..3)
    var lastError: IOException? = null
    repeat(maxAttempts) { attempt ->
      currentCoroutineContext().ensureActive()
      // The loop waits 1500 ms before the second attempt and 3000 ms before the third.
      if (attempt > 0) delay(1_500L shl (attempt - 1))
      // Each attempt fetches a fresh slot, and both of its URLs are checked before the PUT is
      // sent.
      val current = slot()
      val putUrl = safeUrl(current.putUrl)
      safeUrl(current.getUrl)
      val body = FileRequestBody(mime, file, progress, currentCoroutineContext())
      val request = Request.Builder().apply {
        url(putUrl)
        method("PUT", body)
        current.headers.forEach { (name, value) ->
          require(name.lowercase() in setOf("authorization", "cookie", "expires"))
          addHeader(name, value)
        }
      }.build()
      try {
        client.newCall(request).await().use { response ->
          if (response.code !in 200..299) {
            if (response.code == 408 || response.code == 429 || response.code >= 500)
              throw IOException("Temporary upload HTTP ${response.code}")
            throw PermanentUploadException("HTTP ${response.code}", response.code)
          }
          return current.getUrl
        }
      } catch (e: PermanentUploadException) {
        throw e
      } catch (e: IOException) {
        // This also catches the InterruptedIOException raised when the coroutine is cancelled. If
        // attempts remain, the next ensureActive ends the loop.
        lastError = e
      }
    }
    // When every attempt has failed, the last transient error is thrown.
    throw lastError ?: IOException("Upload failed")
  }
}
