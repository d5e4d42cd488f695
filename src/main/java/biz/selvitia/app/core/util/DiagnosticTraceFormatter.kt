/*
 * Turns diagnostics into bounded text. mainThread reads an ANR trace stream, gzip-compressed or
 * plain, up to a byte cap and returns only the "main" thread section. throwable renders a limited
 * cause chain. Both results go through bounded, which caps them at 12,000 characters.
 */
package biz.selvitia.app.core.util

import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.Collections
import java.util.IdentityHashMap
import java.util.zip.GZIPInputStream

object DiagnosticTraceFormatter {
    private const val MAX_CHARS = 12_000
    private const val TRUNCATED = "\n... diagnostic truncated ...\n"

    @Throws(IOException::class)
    fun mainThread(stream: InputStream): String {
        val buffered = if (stream is BufferedInputStream) stream else BufferedInputStream(stream)
        // Marking before the two-byte peek lets reset rewind, so the gzip check consumes no data.
        buffered.mark(2)
        val first = buffered.read()
        val second = buffered.read()
        buffered.reset()
        val input = if (first == 0x1f && second == 0x8b) GZIPInputStream(buffered) else buffered
        val output = ByteArrayOutputStream()
        val buffer = ByteArray(4096)
        // Read at most 512 000 bytes of the trace
        while (output.size() < 512_000) {
            val count = input.read(buffer, 0, minOf(4096, 512_000 - output.size()))
            if (count <= 0) break
            output.write(buffer, 0, count)
        }
        val bytes = output.toByteArray()
        val text = bytes.toString(Charsets.UTF_8)
        // The main section starts at a line beginning with "main" in quotes, followed by
        // whitespace.
        val start = Regex("""(?m)^"main"\s""").find(text)
            ?: return "Main thread section unavailable"
        val next = Regex("""(?m)^"[^"]+"\s""").find(text, start.range.last + 1)
        // The section ends at the next quoted thread header. The truncation marker is added only
        // when no header follows and the byte cap was reached.
        return bounded(text.substring(start.range.first, next?.range?.first ?: text.length) + if (next == null && bytes.size == 512_000) TRUNCATED else "")
    }

    fun throwable(error: Throwable): String {
        val seen = Collections.newSetFromMap(IdentityHashMap<Throwable, Boolean>())
        val report = buildString {
            var current: Throwable? = error
            var depth = 0
            // The identity set stops cyclic cause chains, and the depth limit stops long ones
            // after eight entries.
            while (current != null && depth < 8 && seen.add(current)) {
                if (depth > 0) append("Caused by: ")
                append(current.javaClass.name).append(": ").append(current.message.orEmpty().take(500)).appendLine()
                current.stackTrace.take(16).forEach { append("  at ").appendLine(it.toString().take(300)) }
                if (current.stackTrace.size > 16) append("  ... ").append(current.stackTrace.size - 16).appendLine(" more frames")
                current = current.cause
                depth++
            }
            if (current != null) appendLine("... cause chain truncated or cyclic ...")
        }
        return bounded(report)
    }

    private fun bounded(value: String) =
        if (value.length <= MAX_CHARS) value else value.take(MAX_CHARS * 2 / 3) + TRUNCATED + value.takeLast(MAX_CHARS / 3 - TRUNCATED.length)
}
