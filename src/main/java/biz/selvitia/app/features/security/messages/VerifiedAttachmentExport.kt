/*
 * Copies a file into a caller-opened stream, checking for cancellation before, between reads and
 * after both streams close, and removing partial output on any failure after opening.
 */
package biz.selvitia.app.features.security.messages

import java.io.File
import java.io.OutputStream

/** Streams a file to an external destination, removing the partial output on failure. */
internal object VerifiedAttachmentExport {
    fun copy(source: File, open: () -> OutputStream, removePartial: () -> Unit, checkActive: () -> Unit) {
        checkActive()
        // If open() throws, this stays false and nothing is removed.
        var opened = false
        try {
            source.inputStream().use { input ->
                open().use { output ->
                    opened = true
                    // The 8 KiB default times 16 gives a 128 KiB buffer.
                    val buffer = ByteArray(DEFAULT_BUFFER_SIZE * 16)
                    try {
                        while (true) {
                            checkActive()
                            val count = input.read(buffer)
                            if (count < 0) break
                            output.write(buffer, 0, count)
                        }
                    } finally {
                        // Wipe the copied bytes from memory.
                        buffer.fill(0)
                    }
                }
            }
            checkActive()
        } catch (error: Throwable) {
            // Cleanup errors are swallowed so the original error is rethrown.
            if (opened) runCatching(removePartial)
            throw error
        }
    }
}
