/*
 * Copies outgoing attachments into a private directory and keeps a JSON checkpoint beside each
 * copy so pending uploads can be rebuilt later. stage validates and copies a batch, then
 * checkpoints each entry. entries rebuilds one owner's entries from those checkpoints in send
 * order. checkpoint rewrites an entry's JSON, for example once its url is known. remove and
 * discard delete both the checkpoint and the copy, and every public method locks on the instance.
 */
package biz.selvitia.app.core.util.media

import android.content.Context
import android.util.AtomicFile
import biz.selvitia.app.features.chat.model.ChatMessage
import java.io.File
import java.io.IOException
import java.util.UUID
import org.json.JSONObject

/** Durable staging of attachments waiting for upload; each staged file has a JSON checkpoint beside it. */
class MediaUploadOutbox(context: Context) {
    /**
     * One staged file. Files staged together share album, with index giving the position among
     * count files.
     */
    data class Entry(
        val id: String,
        val owner: String,
        val recipient: String,
        val group: Boolean,
        val file: File,
        val url: String? = null,
        val album: String? = null,
        val index: Int = 0,
        val count: Int = 1,
        val createdAt: Long = 0L,
        val replyTo: ChatMessage? = null
    )

    private val directory = File(context.filesDir, "media_upload_outbox").apply { mkdirs() }

    @Synchronized fun stage(owner: String, recipient: String, group: Boolean, sources: List<File>, replyTo: ChatMessage? = null): List<Entry> {
        // Each failed require throws IllegalArgumentException: both ids must be non-blank, a batch
        // holds 1 to 10 files, and a reply must belong to the same owner.
        require(owner.isNotBlank() && recipient.isNotBlank()); require(sources.size in 1..10); require(replyTo == null || replyTo.ownerJid == owner)
        val bytes = sources.sumOf(File::length); val stored = (directory.listFiles().orEmpty()).sumOf(File::length)
        // Stored bytes include checkpoints and leftover staging files. For example, 500 MiB stored
        // plus 20 MiB new is 520 MiB, which is over 512 MiB and rejected.
        if (stored + bytes > 512L * 1024 * 1024 || directory.usableSpace < bytes + 16L * 1024 * 1024) throw IOException("Outbox storage limit")
        val album = if (sources.size > 1) UUID.randomUUID().toString() else null
        // Places the batch strictly after the owner's newest entry even if the clock went back. If
        // the newest is 1000 and the clock reads 900, the batch gets 1001.
        val created = maxOf(System.currentTimeMillis(), (entries(owner).maxOfOrNull(Entry::createdAt) ?: 0L) + 1L)
        val staged = mutableListOf<Entry>()
        // If any file fails, every entry already staged in this batch is removed, so a batch lands
        // whole or not at all.
        try { sources.forEachIndexed { index, source ->
            require(source.isFile && source.canRead())
            require(source.length() in 1L..100L * 1024L * 1024L)
            // Extensions must be 1 to 8 letters or digits and never json, otherwise bin is used.
            // This stops entries from reading a copy as a checkpoint.
            val id = UUID.randomUUID().toString(); val extension = source.extension.takeIf { it.matches(Regex("[a-zA-Z0-9]{1,8}")) && !it.equals("json", ignoreCase = true) } ?: "bin"
            val staging = File(directory, "$id.staging"); val target = File(directory, "$id.$extension")
            runCatching {
                // The copy is synced under the .staging name and then renamed, so the target name
                // only exists once its content is complete.
                source.inputStream().use { input -> staging.outputStream().use { output -> input.copyTo(output); output.fd.sync() } }
                check(staging.renameTo(target))
            }.onFailure { staging.delete(); target.delete(); throw it }
            // The reply body is cut to 4096 characters.
            val entry = Entry(
                id,
                owner,
                recipient,
                group,
                target,
                null,
                album,
                index,
                sources.size,
                created,
                replyTo?.copy(body = replyTo.body.take(4_096))
            ); staged += entry
            checkpoint(entry)
        }; return staged } catch (error: Throwable) { staged.forEach(::remove); throw error }
    }
    /**
     * Only json files up to 64 KiB are read. Any file that fails parsing or a check below is
     * skipped through getOrNull.
     */
    @Synchronized fun entries(owner: String): List<Entry> = directory.listFiles().orEmpty().filter { it.extension == "json" && it.length() <= 64 * 1024 }
        .sortedBy { it.lastModified() }
        .mapNotNull { metadata -> runCatching {
            val json = JSONObject(String(AtomicFile(metadata).readFully(), Charsets.UTF_8))
            // Checkpoints of other owners are skipped.
            if (json.getString("owner") != owner) return@runCatching null
            val id = json.getString("id"); require(UUID.fromString(id).toString() == id)
            // The canonical-parent check keeps the referenced file directly inside the outbox
            // directory.
            val file = File(directory, json.getString("file")); require(file.canonicalFile.parentFile == directory.canonicalFile); require(file.isFile)
            require(file.length() in 1L..100L * 1024L * 1024L)
            Entry(
                id = id,
                owner = owner,
                recipient = json.getString("recipient"),
                group = json.getBoolean("group"),
                file = file,
                url = json.optString("url").ifEmpty { null },
                album = json.optString("album").ifEmpty { null },
                index = json.optInt("index"),
                count = json.optInt("count", 1),
                createdAt = json.optLong("createdAt", file.lastModified()),
                replyTo = json.optJSONObject("reply")?.let {
                    // The reply's timestamp is not stored, so it comes back as 0, and its contact
                    // is taken from the entry's recipient.
                    ChatMessage(
                        id = it.getLong("id"),
                        ownerJid = owner,
                        contactJid = json.getString("recipient"),
                        body = it.getString("body"),
                        timestamp = 0,
                        isSentByMe = it.getBoolean("sentByMe"),
                        isGroupChat = json.getBoolean("group"),
                        stanzaId = it.optString("stanzaId").takeIf(String::isNotBlank),
                        senderNickname = it.optString("nickname").takeIf(String::isNotBlank),
                        participantJid = it.optString("participant").takeIf(String::isNotBlank)
                    )
                }
            )
        }.getOrNull() }
        .sortedWith(compareBy<Entry> { it.createdAt }.thenBy { it.album ?: it.id }.thenBy { it.index })
    /**
     * Null fields are written as empty strings, which entries turns back into null.
     */
    @Synchronized fun checkpoint(entry: Entry) {
        val json = JSONObject().put("id", entry.id).put("owner", entry.owner).put("recipient", entry.recipient)
            .put("group", entry.group).put("file", entry.file.name).put("url", entry.url ?: "").put("album", entry.album ?: "")
            .put("index", entry.index).put("count", entry.count).put("createdAt", entry.createdAt)
        entry.replyTo?.let {
            json.put("reply", JSONObject().put("id", it.id).put("stanzaId", it.stanzaId ?: "")
                .put("body", it.body.take(4_096)).put("nickname", it.senderNickname ?: "")
                .put("participant", it.participantJid ?: "").put("sentByMe", it.isSentByMe))
        }
        // Overwrites any earlier checkpoint with the same id.
        val metadata = AtomicFile(File(directory, "${entry.id}.json"))
        val stream = metadata.startWrite()
        // If the write fails, failWrite drops the partial write and the error is rethrown.
        runCatching { stream.write(json.toString().toByteArray(Charsets.UTF_8)); metadata.finishWrite(stream) }
            .onFailure { metadata.failWrite(stream); throw it }
    }
    /**
     * The checkpoint is deleted before the file, so a copy left behind has no checkpoint pointing
     * to it.
     */
    @Synchronized fun remove(entry: Entry) { AtomicFile(File(directory, "${entry.id}.json")).delete(); entry.file.delete() }

    /**
     * Counts only entries that entries could read, so skipped or damaged checkpoints are neither
     * removed nor counted.
     */
    @Synchronized fun discard(owner: String): Int = entries(owner).also { it.forEach(::remove) }.size
}
