/*
 * Reads a file into a zt3 through ho1.i, guarded by a closed flag: once close has run, readFile
 * throws IllegalStateException, and a file that does not exist yields zt3(true) instead of an
 * error.
 */
package unnamed

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.util.concurrent.atomic.AtomicBoolean

open class FileSource(private val file: File) : qk0 {

    private val closed = AtomicBoolean(false)

    open suspend fun readFile(): zt3 {
        check(!closed.get()) { "This scope has already been closed." }

        return try {
            FileInputStream(file).use { ho1.i(it) }
        } catch (e: FileNotFoundException) {
            // Read again only if the file exists; otherwise fall back to the default value.
            if (file.exists()) {
                // A second FileNotFoundException here is not caught and propagates to the caller.
                FileInputStream(file).use { ho1.i(it) }
            } else {
                zt3(true)
            }
        }
    }

    final override fun close() {
        closed.set(true)
    }
}
