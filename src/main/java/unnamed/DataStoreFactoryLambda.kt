/*
 * Produces one of two things for an owner store. Mode 0 returns the coordinator of the owner's
 * existing file connection. Any other mode opens a new connection for the owner's file. Before it
 * opens that connection, it records the file's canonical path in a shared set. The check and the
 * add both happen under one shared lock, so two callers cannot both see the path as free.
 */
package unnamed

import java.io.File

/** Mode 0 returns the connection's coordinator; otherwise opens a new connection for the file. */
class DataStoreFactoryLambda(val owner: FileDataStore, val mode: Int) : () -> Any? {

    override fun invoke(): Any? {
        when (mode) {
            0 -> return (owner.connection.value as FileConnection).coordinator
            else -> {
                val storage = owner.storage
                // Canonicalizing resolves relative parts and links, so different paths that name
                // the same file map to one entry in the active set.
                val canonicalFile = (storage.produceFile.invoke() as File).canonicalFile
                synchronized(FileStorageFactory.activeFilesLock) {
                    val absolutePath = canonicalFile.absolutePath
                    val activeFiles = FileStorageFactory.activeFiles
                    // A path already in the set fails with IllegalStateException, and no
                    // connection is created.
                    if (activeFiles.contains(absolutePath)) {
                        val message = "There are multiple DataStores active for the same file: " + absolutePath +
                            ". You should either maintain your DataStore as a singleton or confirm that there is no two DataStore's active on the same file (by confirming that the scope is cancelled)."
                        throw IllegalStateException(message)
                    }
                    activeFiles.add(absolutePath)
                }
                return FileConnection(
                    canonicalFile,
                    storage.coordinatorProducer.invoke(canonicalFile) as FileCoordinator,
                    FileCallback(canonicalFile, 13)
                )
            }
        }
    }
}
