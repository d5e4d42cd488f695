/*
 * Stages local files as sealed attachment files in a per-owner outbox under the app's files
 * directory, and removes them again. stage checks counts, sizes and free space for the whole
 * batch, then seals each source through AttachmentFileCipher into a file named by a fresh UUID.
 * Each owner's directory is named by the SHA-256 hex of the owner string, and every sealed-file
 * path goes through file. stage, removeOrphans and discardOwner share one process-wide lock, while
 * allocated serializes suspending blocks on a separate shared mutex.
 */
package biz.selvitia.app.features.security.messages

import android.content.Context
import biz.selvitia.app.core.security.FlashMediaCrypto
import java.io.File
import java.net.URLConnection
import java.security.MessageDigest
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class EncryptedAttachmentFiles(private val context: Context) {

    /**
     * Store limits count the files under every owner's directory, and each source adds its length
     * plus 32 bytes to the incoming total. For example, with 127 stored files, two sources make
     * 129 and throw AttachmentStorageFull.
     */
    fun stage(
        owner: String,
        peer: String,
        sources: List<File>,
        checkActive: () -> Unit,
    ): List<EncryptedAttachment> = synchronized(LOCK) {
        require(sources.size in 1..10)
        val files = root.walkTopDown().filter { it.isFile }.toList()
        val incoming = sources.fold(0L) { total, source ->
            val bytes = source.length()
            require(source.isFile && bytes in 1..104_857_568L)
            total + bytes + 32L
        }
        if (files.size + sources.size > MAX_STORE_FILES ||
            files.sumOf(File::length) + incoming > MAX_STORE_BYTES
        ) throw AttachmentStorageFull()
        // A shortfall against the 16 MiB reserve fails through require, not AttachmentStorageFull.
        require(root.usableSpace >= incoming + MIN_FREE_BYTES)
        val staged = mutableListOf<EncryptedAttachment>()
        try {
            sources.forEach { source ->
                checkActive()
                val id = UUID.randomUUID().toString()
                // Control characters and path separators are replaced, then the name is cut to 60 code points.
                val name = source.name.map { char -> if (char < ' ' || char == '/' || char == '\\') '_' else char }
                    .joinToString("")
                    .let { it.substring(0, it.offsetByCodePoints(0, minOf(60, it.codePointCount(0, it.length)))) }
                    .ifBlank { "attachment" }
                // Locale.ROOT keeps the lowercased type independent of the device locale.
                val mime = FlashMediaCrypto.detectMimeType(
                    source,
                    URLConnection.guessContentTypeFromName(source.name),
                ).lowercase(Locale.ROOT)
                val attachment = AttachmentFileCipher.seal(
                    source = source,
                    destination = file(owner, id),
                    sender = owner,
                    recipient = peer,
                    id = id,
                    name = name,
                    mime = mime,
                    checkActive = checkActive,
                )
                staged += attachment
            }
        } catch (failure: Throwable) {
            // Only attachments already added to staged are deleted before the failure is rethrown.
            staged.forEach { file(owner, it.id).delete() }
            throw failure
        }
        staged
    }

    /**
     * Deletes files whose name is a canonical UUID plus .bin and whose id is not in retained, and
     * returns the ids actually deleted. Other entries, and files that fail to delete, are skipped.
     */
    internal fun removeOrphans(owner: String, retained: Set<String>): List<String> = synchronized(LOCK) {
        directory(owner).listFiles().orEmpty().mapNotNull { encrypted ->
            val id = encrypted.name.removeSuffix(".bin")
            val staleStaging = encrypted.isFile &&
                encrypted.extension == "bin" &&
                runCatching { UUID.fromString(id).toString() == id }.getOrDefault(false) &&
                id !in retained
            if (staleStaging && encrypted.delete()) id else null
        }
    }

    fun remove(owner: String, attachments: List<EncryptedAttachment>) {
        attachments.forEach { file(owner, it.id).delete() }
    }

    internal fun discardOwner(owner: String): Boolean = synchronized(LOCK) {
        directory(owner).deleteRecursively()
    }

    /**
     * The round-trip check rejects non-canonical ids, such as uppercase forms, so the id cannot
     * add path separators to the file name.
     */
    fun file(owner: String, id: String): File {
        require(UUID.fromString(id).toString() == id)
        return File(directory(owner), "$id.bin")
    }

    private fun directory(owner: String): File {
        val digest = MessageDigest.getInstance("SHA-256").digest(owner.toByteArray())
        val hash = digest.joinToString("") { "%02x".format(it) }
        return File(root, hash).apply { mkdirs() }
    }

    private val root: File get() = File(context.filesDir, "encrypted_attachment_outbox").apply { mkdirs() }

    companion object {
        private const val MAX_STORE_FILES = 128
        private const val MAX_STORE_BYTES = 512L * 1024L * 1024L
        private const val MIN_FREE_BYTES = 16L * 1024L * 1024L
        private val LOCK = Any()
        private val allocations = Mutex()

        /**
         * Holds one mutex shared by all instances, so concurrent callers run their blocks one at a
         * time.
         */
        internal suspend fun <T> allocated(block: suspend () -> T): T {
            allocations.withLock { return block() }
        }
    }
}
