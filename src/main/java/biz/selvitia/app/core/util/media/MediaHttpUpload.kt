package biz.selvitia.app.core.util.media

import biz.selvitia.app.core.security.LegacyTlsCompat
import java.io.File
import java.io.IOException
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.suspendCancellableCoroutine
import unnamed.e60
import unnamed.k60
import unnamed.lf2
import unnamed.mf2
import unnamed.pp4
import unnamed.q24
import unnamed.r24
import unnamed.su4
import unnamed.ue6
import unnamed.uv4

/**
 * Uploads files to HTTP upload slots on the allowed hosts and checks stored uploads with HEAD requests.
 * Only the Authorization, Cookie and Expires slot headers are passed on.
 */
object MediaHttpUpload {
  class PermanentUploadException(message: String, val status: Int? = null) : IOException(message)
  data class Slot(val putUrl: String, val getUrl: String, val headers: Map<String, String>)

  private val hosts = setOf("files.example", "media.example", "share.example")

  private val client = r24(
    q24().apply {
      h = false
      i = false
      b(20L)
      z = ue6.b(60L)
      c(60L)
    }
      .let { LegacyTlsCompat.configure(it) }
  )

  private suspend fun e60.await(): uv4 =
    suspendCancellableCoroutine { continuation ->
      continuation.invokeOnCancellation { (this as pp4).d() }
      (this as pp4).e(
        object : k60 {
          override fun onResponse(call: e60, response: uv4) {
            // A response that arrives after cancellation is closed rather than leaked.
            continuation.resume(response, onCancellation = { _, value, _ -> value.close() })
          }

          override fun onFailure(call: e60, error: IOException) {
            if (!continuation.isCancelled) continuation.resumeWithException(error)
          }
        }
      )
    }

  private fun safeUrl(url: String): mf2 = requireNotNull(
    try {
      lf2().apply { d(null, url) }.b()
    } catch (e: IllegalArgumentException) {
      null
    }
  ).also { value ->
    require(value.j && value.d in hosts && value.e == 443)
    require(value.b.isEmpty() && value.c.isEmpty() && value.b().startsWith("/upload/"))
  }

  suspend fun exists(slot: Slot, bytes: Long): Boolean {
    require(bytes > 0L)
    val getUrl = safeUrl(slot.getUrl)
    val request = su4().apply {
      a = getUrl
      c("HEAD", null)
    }.a()
    pp4(client, request, false).await().use { response ->
      if (response.d == 408 || response.d == 429 || response.d >= 500)
        throw IOException("Upload verification unavailable")
      // A missing or non-numeric Content-Length counts as a mismatch.
      return response.d in 200..299 && uv4.h(response, "Content-Length")?.toLongOrNull() == bytes
    }
  }

  suspend fun upload(file: File, mime: String, slot: suspend () -> Slot, progress: (Long, Long) -> Unit, maxAttempts: Int = 3): String {
    require(maxAttempts in 1..3)
    var lastError: IOException? = null
    repeat(maxAttempts) { attempt ->
      currentCoroutineContext().ensureActive()
      // Backoff before retries: 1500 ms before the second attempt, 3000 ms before the third.
      if (attempt > 0) delay(1_500L shl (attempt - 1))
      // Each attempt asks for a fresh slot.
      val current = slot()
      val putUrl = safeUrl(current.putUrl)
      // The download URL is checked before any bytes are sent, so a bad one fails without
      // uploading.
      safeUrl(current.getUrl)
      val body = FileRequestBody(mime, file, progress, currentCoroutineContext())
      val request = su4().apply {
        a = putUrl
        c("PUT", body)
        current.headers.forEach { (name, value) ->
          require(name.lowercase() in setOf("authorization", "cookie", "expires"))
          c.p(name, value)
        }
      }.a()
      try {
        pp4(client, request, false).await().use { response ->
          if (response.d !in 200..299) {
            if (response.d == 408 || response.d == 429 || response.d >= 500)
              throw IOException("Temporary upload HTTP ${response.d}")
            throw PermanentUploadException("HTTP ${response.d}", response.d)
          }
          return current.getUrl
        }
      } catch (e: PermanentUploadException) {
        throw e
      } catch (e: IOException) {
        lastError = e
      }
    }
    throw lastError ?: IOException("Upload failed")
  }
}
