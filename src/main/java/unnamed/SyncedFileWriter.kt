/*
 * Writes one value to the scope's file, replacing its contents, then syncs the descriptor so the
 * data reaches storage before the stream closes; refuses once the scope is closed.
 */
package unnamed

import java.io.File
import java.io.FileOutputStream

class SyncedFileWriter(file: File) : ScopedFileOperation(file) {

    suspend fun writeAndSync(v: Any?): Unit? {
        if (closed.get()) {
            ErrorReporter.throwIllegalState("This scope has already been closed.")
            return null
        }
        FileOutputStream(file).use { fos ->
            StreamWriterUtil.writeValue(v, StreamSink(fos))
            fos.fd.sync()
        }
        return Unit
    }
}
