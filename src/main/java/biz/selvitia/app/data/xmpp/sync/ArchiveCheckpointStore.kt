/*
 * Stores one ArchiveCheckpoint per owner and archive pair in a private preferences file, under two
 * entries named by a hex SHA-256 digest of both. load gives a null cursor and zero timestamp when
 * nothing was saved.
 */
package biz.selvitia.app.data.xmpp.sync

import android.content.Context
import java.security.MessageDigest

/** Versioned preferences keyed by a SHA-256 hash of owner and archive. */
class ArchiveCheckpointStore(context: Context, owner: String, archive: String) {
    private val preferences = context.getSharedPreferences(
        "message_archive_checkpoints_v2",
        Context.MODE_PRIVATE,
    )
    /**
     * The NUL separator keeps pairs such as "ab" with "c" and "a" with "bc" from hashing alike.
     */
    private val key = MessageDigest.getInstance("SHA-256")
        .digest("$owner\u0000$archive".toByteArray(Charsets.UTF_8))
        .joinToString(separator = "") { byte -> "%02x".format(byte) }

    fun load(): ArchiveCheckpoint = ArchiveCheckpoint(
        cursor = preferences.getString("${key}_cursor", null),
        serverTimestamp = preferences.getLong("${key}_timestamp", 0L),
    )

    fun save(checkpoint: ArchiveCheckpoint) {
        val written = preferences.edit()
                .putString("${key}_cursor", checkpoint.cursor)
                .putLong("${key}_timestamp", checkpoint.serverTimestamp)
                .commit()
        // commit is synchronous, so a failed write throws here.
        check(written) { "archive_checkpoint_write_failed" }
    }
}
