/*
 * Streams a file as an OkHttp request body in 64 KiB chunks, calls the progress callback with
 * bytes sent and the file length, and stops between chunks once the given coroutine context is no
 * longer active.
 */
package biz.selvitia.app.core.util.media

import java.io.File
import java.io.InterruptedIOException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.isActive
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okio.BufferedSink

/** Streams [file] as the request body, reports progress and stops once [coroutine] is no longer active. */
class FileRequestBody(
  private val mime: String,
  private val file: File,
  private val progress: (Long, Long) -> Unit,
  private val coroutine: CoroutineContext,
) : RequestBody() {
  override fun contentType(): MediaType? =
    try {
      mime.toMediaType()
    } catch (e: IllegalArgumentException) {
      // If the mime string cannot be parsed, the body is sent without a Content-Type.
      null
    }
  override fun contentLength() = file.length()
  override fun isOneShot() = true

  override fun writeTo(sink: BufferedSink) {
    file.inputStream().use { input ->
      val buffer = ByteArray(64 * 1024)
      var sent = 0L
      progress(0L, file.length())
      while (coroutine.isActive) {
        val read = input.read(buffer)
        if (read < 0) return
        sink.write(buffer, 0, read)
        sent += read.toLong()
        progress(sent, file.length())
      }
      // This line is reached only when cancellation ends the loop, because a fully read file
      // returns at end of stream.
      throw InterruptedIOException("Upload cancelled")
    }
  }
}
