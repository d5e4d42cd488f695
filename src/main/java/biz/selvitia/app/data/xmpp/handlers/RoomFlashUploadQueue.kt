package biz.selvitia.app.data.xmpp.handlers

import android.content.Context
import android.util.AtomicFile
import biz.selvitia.app.core.security.FlashMediaCrypto
import biz.selvitia.app.core.util.xmpp.RoomFlashIq
import java.io.File
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONArray
import org.json.JSONObject

/**
 * Keeps each flash draft as a JSON file named by its id, so a send that stops before publishing
 * can be retried by resume. The queue encrypts the media, uploads it, publishes the draft and then
 * deletes the draft's files. submit and resume share one mutex, so only one draft is processed at
 * a time.
 */
class RoomFlashUploadQueue(
    private val context: Context,
    private val scope: CoroutineScope,
    private val owner: () -> String?,
    private val upload: suspend (File) -> String?,
    private val publish: suspend (Draft) -> RoomFlashIq,
) {
    private val directory = File(context.filesDir, "room_flash_uploads").apply { mkdirs() }
    private val mutex = Mutex()

    data class Draft(
        val owner: String, val room: String, val id: String, val kind: String,
        val body: String, val file: File?, val key: String, val mime: String,
        val color: String, val viewers: List<String>, val created: Long, val url: String = "",
    )

    /**
     * Runs in the queue's scope, not the caller's. The caller waits for the result and gets its
     * exception, but cancelling the caller stops only the await, not the work.
     */
    suspend fun submit(
        room: String, id: String, kind: String, body: String,
        source: File?, mime: String, color: String, viewers: List<String>,
    ): RoomFlashIq = scope.async {
        mutex.withLock {
            val account = requireNotNull(owner())
            // A saved draft with this id for the same account is reused. This skips encrypting
            // again, and also the upload if its url is already set. A draft from another account
            // is ignored and overwritten by the new save.
            val existing = read(File(directory, "$id.json"))?.takeIf { it.owner == account }
            val draft = existing ?: run {
                // Without a source file the draft has no file and an empty key, so process
                // publishes it without an upload.
                val media = source?.let { FlashMediaCrypto.encrypt(context, it, id) }
                // Saved before processing, so a crash or a failed upload leaves the draft on disk
                // for resume.
                Draft(
                    account, room, id, kind, body,
                    media?.file,
                    media?.encodedKey.orEmpty(),
                    mime, color, viewers, System.currentTimeMillis(),
                ).also(::save)
            }
            process(draft)
        }
    }.await()

    /**
     * Returns the job at once and retries the current account's drafts, oldest file first. It does
     * nothing when no account is set.
     */
    fun resume(): Job = scope.launch {
        mutex.withLock {
            val account = owner() ?: return@withLock
            directory.listFiles().orEmpty().filter { it.extension == "json" }.sortedBy { it.lastModified() }.forEach { item ->
                val draft = read(item)?.takeIf { it.owner == account } ?: return@forEach
                // Drafts older than a day are dropped instead of retried.
                if (System.currentTimeMillis() - draft.created >= 86_400_000L) remove(draft)
                else try {
                    process(draft)
                } catch (e: CancellationException) {
                    // Rethrown so that cancelling the scope ends the loop instead of counting as
                    // one draft's failure.
                    throw e
                } catch (e: Exception) {
                    // A failed draft stays on disk for the next resume.
                }
            }
        }
    }

    /**
     * Saves the uploaded url before publishing, so a retry after a failed publish does not upload
     * again. remove runs only if publish returns.
     */
    private suspend fun process(original: Draft): RoomFlashIq {
        check(owner() == original.owner)
        val draft = if (original.file != null && original.url.isEmpty()) {
            original.copy(url = upload(original.file) ?: error("upload_failed")).also(::save)
        } else original
        // Checked again after the upload suspends, so a draft is not published after the signed-in
        // account changes.
        check(owner() == draft.owner)
        return publish(draft).also { remove(draft) }
    }

    private fun save(draft: Draft) {
        val item = JSONObject()
            .put("owner", draft.owner).put("room", draft.room).put("id", draft.id)
            .put("kind", draft.kind).put("body", draft.body).put("file", draft.file?.absolutePath.orEmpty())
            .put("key", draft.key).put("mime", draft.mime).put("color", draft.color)
            .put("viewers", JSONArray(draft.viewers)).put("created", draft.created).put("url", draft.url)
        val atomic = AtomicFile(File(directory, "${draft.id}.json"))
        val stream = atomic.startWrite()
        // finishWrite commits the new content only when the whole write succeeds. failWrite drops
        // the partial data and keeps any earlier copy of the draft.
        try { stream.write(item.toString().toByteArray()); atomic.finishWrite(stream) }
        catch (error: Throwable) { atomic.failWrite(stream); throw error }
    }

    private fun read(file: File): Draft? = runCatching {
        // Empty files and files over 32 KiB are rejected. Any failure in this block makes read
        // return null, so callers skip the file.
        require(file.length() in 1..32_768)
        val source = JSONObject(String(AtomicFile(file).readFully()))
        val id = source.getString("id")
        // The id must be in canonical UUID text. An uppercase id fails because toString gives
        // lowercase.
        require(runCatching { UUID.fromString(id).toString() == id }.getOrDefault(false))
        // An empty or missing "file" value means the draft has no media.
        val path = source.optString("file").ifEmpty { null }?.let(::File)
        // Media must live directly in the private flash outbox.
        require(path == null || path.canonicalFile.parentFile == File(context.filesDir, "flash_outbox").canonicalFile)
        val viewersJson = source.getJSONArray("viewers")
        Draft(
            source.getString("owner"), source.getString("room"), id, source.getString("kind"),
            source.getString("body"), path, source.getString("key"), source.getString("mime"),
            source.getString("color"), List(viewersJson.length()) { index -> viewersJson.getString(index) },
            source.getLong("created"), source.optString("url"),
        )
    }.getOrNull()

    /**
     * Deletes both the JSON record and the draft's media file.
     */
    private fun remove(draft: Draft) {
        AtomicFile(File(directory, "${draft.id}.json")).delete()
        FlashMediaCrypto.deletePrivateFile(context, draft.file?.absolutePath)
    }
}
