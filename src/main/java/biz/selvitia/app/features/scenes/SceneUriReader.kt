/*
 * Copies a content URI's bytes into memory in 1 KiB chunks and decodes them as UTF-8 text. It
 * fails when no stream can be opened or when the content passes 16 KiB.
 */
package biz.selvitia.app.features.scenes

import android.content.Context
import android.net.Uri
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.CoroutineScope

/** Reads a selected document as text. */
internal class SceneUriReader(private val context: Context, private val uri: Uri) {
    /** Reads the document as UTF-8, rejecting content larger than 16 KiB. */
    suspend operator fun invoke(scope: CoroutineScope): String =
        checkNotNull(context.contentResolver.openInputStream(uri)).use { input ->
            val output = ByteArrayOutputStream()
            val buffer = ByteArray(1024)
            while (true) {
                val count = input.read(buffer)
                if (count < 0) break
                // The size is checked before each write, so 16384 bytes are accepted while a
                // 16385th byte throws IllegalArgumentException, and use still closes the stream.
                require(output.size() + count <= 16 * 1024)
                output.write(buffer, 0, count)
            }
            output.toString(Charsets.UTF_8.name())
        }
}
