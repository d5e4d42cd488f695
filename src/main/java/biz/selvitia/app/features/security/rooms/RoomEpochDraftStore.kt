/*
 * Keeps room epoch key records per owner in an EncryptionSecretStore. Each owner has at most one
 * pending draft under a fixed entry: stage writes it without an epoch, recordEpoch assigns one,
 * and activate copies it to a per-epoch entry, rewrites the room's current pointer and then
 * deletes the draft. The per-epoch entry name is a SHA-256 digest of room, incarnation and epoch.
 * active follows the pointer and cross-checks the record it names, while historical reads a
 * per-epoch entry holding either a version 1 record or an imported version 2 key. Each read and
 * write passes size caps, exact key sets and field format checks, and most failed checks throw
 * from require.
 */
package biz.selvitia.app.features.security.rooms

import biz.selvitia.app.features.security.crypto.EncryptionSecretStore
import java.security.MessageDigest
import java.util.UUID
import com.nimbusds.jose.util.JSONObjectUtils

public class RoomEpochDraftStore(private val secrets: EncryptionSecretStore) {
    public fun stage(draft: PendingRoomEpoch) {
        // A draft is accepted only if it has no epoch yet and the owner has no pending draft, so a
        // second stage before activate or discardExpired fails.
        require(draft.epoch == null && pending(draft.owner) == null)
        write(draft)
    }

    public fun recordEpoch(expected: PendingRoomEpoch, epoch: Long): PendingRoomEpoch {
        require(epoch > 0)
        val current = requireNotNull(pending(expected.owner))
        // The second clause lets a repeated call with the same epoch succeed: expected has a null
        // epoch, stored has epoch 5, and a call with 5 matches. A different epoch already recorded
        // fails.
        require(current == expected || current == expected.copy(epoch = epoch))
        return current.copy(epoch = epoch).also(::write)
    }

    public fun pending(owner: String): PendingRoomEpoch? =
        secrets.read(owner, PENDING)?.let { decode(owner, it) }

    public fun historical(owner: String, room: String, incarnation: Long, epoch: Long): StoredRoomEpochKey? {
        val encoded = secrets.read(owner, epochEntry(room, incarnation, epoch)) ?: return null
        // Entries are either full epoch records or imported version 2 keys.
        val draft = runCatching { decode(owner, encoded) }.getOrNull()
        if (draft != null) {
            // The record must describe the same room, incarnation and epoch that its entry name
            // was derived from.
            require(
                draft.room == room &&
                    draft.incarnation == incarnation &&
                    draft.epoch == epoch,
            )
            // The actor and id fields are dropped, so an activated record and an imported key with
            // the same fields compare equal.
            return StoredRoomEpochKey(owner, room, incarnation, epoch, draft.manifest, draft.groupKey)
        }
        val stored = decodeStored(owner, encoded)
        require(stored.room == room && stored.incarnation == incarnation && stored.epoch == epoch)
        return stored
    }

    public fun importHistorical(
        owner: String,
        room: String,
        incarnation: Long,
        epoch: Long,
        manifest: String,
        groupKey: String,
    ) {
        val key = StoredRoomEpochKey(owner, room, incarnation, epoch, manifest, groupKey)
        validateStored(key)
        val entry = epochEntry(room, incarnation, epoch)
        val encoded = secrets.read(owner, entry)
        // Importing is idempotent: an existing entry passes only if it holds exactly this key, and
        // a conflicting one fails instead of being overwritten.
        if (encoded != null) {
            require(historical(owner, room, incarnation, epoch) == key)
            return
        }
        val payload = JSONObjectUtils.toJSONString(
            mapOf(
                "version" to 2,
                "owner" to owner,
                "room" to room,
                "incarnation" to incarnation,
                "epoch" to epoch,
                "manifest" to manifest,
                "group_key" to groupKey,
            ),
        )
        // Same cap as decodeStored, so an imported key can always be read back.
        require(payload.toByteArray().size <= 2048)
        secrets.write(owner, entry, payload)
    }

    public fun adoptVerifiedCurrent(
        value: StoredRoomEpochKey,
        actorDevice: String,
        actorSigning: String,
        rootSigning: String,
        serverTime: Long,
    ) {
        validateStored(value)
        // The key must already be stored, normally by importHistorical, before it can become
        // current.
        require(historical(value.owner, value.room, value.incarnation, value.epoch) == value)
        // Adopting is refused while the owner has a pending draft for this same room.
        require(pending(value.owner)?.room != value.room)
        val current = active(value.owner, value.room)
        // Within one incarnation the epoch may not go back, and the same epoch must keep its
        // manifest. With a current epoch of 4, epoch 3 fails, epoch 4 with another manifest fails,
        // and epoch 5 passes. A different incarnation skips these checks.
        if (current != null && current.incarnation == value.incarnation) {
            val currentEpoch = requireNotNull(current.epoch)
            require(currentEpoch <= value.epoch)
            if (currentEpoch == value.epoch) require(
                current.manifest == value.manifest,
            )
        }
        // The record gets a fresh random id and uses serverTime as its creation time, so the
        // version 2 entry is replaced by a full version 1 record.
        val draft = PendingRoomEpoch(
            value.owner,
            value.room,
            value.incarnation,
            value.manifest,
            UUID.randomUUID().toString(),
            value.groupKey,
            actorDevice,
            actorSigning,
            rootSigning,
            serverTime,
            value.epoch,
        )
        val encoded = encode(draft)
        // Round-trip through decode so an invalid record is never written.
        decode(value.owner, encoded)
        secrets.write(value.owner, epochEntry(draft), encoded)
        // The pointer is written only after the record it names.
        secrets.write(
            value.owner,
            pointerEntry(value.room),
            JSONObjectUtils.toJSONString(
                mapOf(
                    "room" to value.room,
                    "incarnation" to value.incarnation,
                    "epoch" to value.epoch,
                    "manifest" to value.manifest,
                    "entry" to epochEntry(draft),
                ),
            ),
        )
    }

    public fun activate(expected: PendingRoomEpoch) {
        val current = requireNotNull(pending(expected.owner))
        // Only an exact match of the stored draft with an epoch already recorded can be activated.
        require(current == expected && current.epoch != null)
        secrets.write(current.owner, epochEntry(current), encode(current))
        secrets.write(
            current.owner,
            pointerEntry(current.room),
            JSONObjectUtils.toJSONString(
                mapOf(
                    "room" to current.room,
                    "incarnation" to current.incarnation,
                    "epoch" to current.epoch,
                    "manifest" to current.manifest,
                    "entry" to epochEntry(current),
                ),
            ),
        )
        // The draft is deleted last, so if an earlier write throws, the pending entry remains and
        // activate can be called again.
        secrets.delete(current.owner, PENDING)
    }

    public fun discardExpired(expected: PendingRoomEpoch, serverTime: Long) {
        // With createdAt 1000 and a TTL of 900, the draft can be discarded at serverTime 1900 or
        // later, in the same units as createdAt.
        require(
            serverTime >= expected.createdAt + TTL_SECONDS,
        )
        // The draft is deleted only if the stored draft still equals the caller's copy.
        require(pending(expected.owner) == expected)
        secrets.delete(expected.owner, PENDING)
    }

    public fun active(owner: String, room: String): PendingRoomEpoch? {
        val pointerText = secrets.read(owner, pointerEntry(room)) ?: return null
        require(pointerText.toByteArray().size <= 1024)
        val pointer = JSONObjectUtils.parse(pointerText, -1)
        // The pointer must have exactly these keys and must name the requested room.
        require(
            pointer.keys == setOf("room", "incarnation", "epoch", "manifest", "entry") &&
                pointer["room"] == room,
        )
        val epoch = decodeNumber(pointer, "epoch")
        val entry = pointer["entry"] as String
        // The entry name is recomputed from the pointer's own incarnation and epoch, so the
        // pointer cannot lead to another epoch's record.
        require(
            entry == epochEntry(
                room,
                decodeNumber(pointer, "incarnation"),
                epoch,
            ),
        )
        // A pointer whose record is absent fails here rather than returning null.
        val encoded = requireNotNull(secrets.read(owner, entry))
        val draft = decode(owner, encoded)
        require(
            draft.room == room &&
                draft.incarnation == decodeNumber(pointer, "incarnation") &&
                draft.epoch == epoch &&
                draft.manifest == pointer["manifest"],
        )
        return draft
    }

    private fun write(draft: PendingRoomEpoch) {
        val encoded = encode(draft)
        // The 4096-byte cap matches decode's cap, so a stored draft can always be read back.
        require(encoded.toByteArray().size <= 4096)
        secrets.write(draft.owner, PENDING, encoded)
    }

    private fun epochEntry(draft: PendingRoomEpoch): String =
        epochEntry(draft.room, draft.incarnation, requireNotNull(draft.epoch))

    /**
     * The NUL separators keep triples apart: without them, room "a@b" with incarnation 12 and room
     * "a@b1" with incarnation 2 would yield the same string for epoch 3.
     */
    private fun epochEntry(room: String, incarnation: Long, epoch: Long): String =
        "room-key-${digest("$room\u0000$incarnation\u0000$epoch")}"

    private fun pointerEntry(room: String): String =
        "room-current-${digest(room)}"

    /**
     * The digest is written as 64 lowercase hex characters, two per byte.
     */
    private fun digest(value: String): String =
        MessageDigest.getInstance("SHA-256")
            .digest(value.toByteArray())
            .joinToString("") { "%02x".format(it) }

    /**
     * A null epoch is written as JSON null, so the key is still present and decode's exact key set
     * check holds.
     */
    private fun encode(draft: PendingRoomEpoch): String =
        JSONObjectUtils.toJSONString(
            mapOf(
                "version" to 1,
                "owner" to draft.owner,
                "room" to draft.room,
                "incarnation" to draft.incarnation,
                "manifest" to draft.manifest,
                "id" to draft.id,
                "group_key" to draft.groupKey,
                "actor_device" to draft.actorDevice,
                "actor_signing" to draft.actorSigning,
                "creator_root_signing" to draft.creatorRootSigning,
                "created_at" to draft.createdAt,
                "epoch" to draft.epoch,
            ),
        )

    private fun decode(owner: String, value: String): PendingRoomEpoch {
        // The size is checked before parsing, so oversized input is never parsed.
        require(value.toByteArray().size <= 4096)
        val item = JSONObjectUtils.parse(value, -1)
        require(
            item.keys == setOf(
                "version",
                "owner",
                "room",
                "incarnation",
                "manifest",
                "id",
                "group_key",
                "actor_device",
                "actor_signing",
                "creator_root_signing",
                "created_at",
                "epoch",
            ) &&
                item["version"].toString() == "1" &&
                item["owner"] == owner,
        )
        val draft = PendingRoomEpoch(
            owner,
            item["room"] as String,
            decodeNumber(item, "incarnation"),
            item["manifest"] as String,
            item["id"] as String,
            item["group_key"] as String,
            item["actor_device"] as String,
            item["actor_signing"] as String,
            item["creator_root_signing"] as String,
            decodeNumber(item, "created_at"),
            (item["epoch"] as? Number)?.toLong(),
        )
        // The room needs 3 to 3071 characters, an '@' and no '/'. Fingerprints are exactly 43
        // URL-safe base64 characters.
        require(
            draft.room.length in 3..<3072 &&
                '@' in draft.room &&
                '/' !in draft.room &&
                draft.incarnation > 0 &&
                FINGERPRINT.matches(draft.manifest) &&
                FINGERPRINT.matches(draft.groupKey) &&
                FINGERPRINT.matches(draft.actorSigning) &&
                FINGERPRINT.matches(draft.creatorRootSigning) &&
                draft.id == UUID.fromString(draft.id).toString() &&
                draft.actorDevice == UUID.fromString(draft.actorDevice).toString() &&
                draft.createdAt > 0 &&
                (draft.epoch == null || draft.epoch!! > 0),
        )
        return draft
    }

    private fun decodeStored(owner: String, value: String): StoredRoomEpochKey {
        // This 2048-byte cap is the one importHistorical enforces before writing.
        require(value.toByteArray().size <= 2048)
        val item = JSONObjectUtils.parse(value, -1)
        require(
            item.keys == setOf(
                "version",
                "owner",
                "room",
                "incarnation",
                "epoch",
                "manifest",
                "group_key",
            ) &&
                item["version"].toString() == "2" &&
                item["owner"] == owner,
        )
        val key = StoredRoomEpochKey(
            owner,
            item["room"] as String,
            decodeNumber(item, "incarnation"),
            decodeNumber(item, "epoch"),
            item["manifest"] as String,
            item["group_key"] as String,
        )
        validateStored(key)
        return key
    }

    /**
     * validateStored runs on imports, on adopted values and on every version 2 read, so a key that
     * passes it once also passes on read-back.
     */
    private fun validateStored(key: StoredRoomEpochKey) {
        require(
            key.owner.length in 3..<3072 && '@' in key.owner && '/' !in key.owner,
        )
        require(
            key.room.length in 3..<3072 && '@' in key.room && '/' !in key.room,
        )
        require(
            key.incarnation > 0 && key.epoch > 0 &&
                FINGERPRINT.matches(key.manifest) &&
                FINGERPRINT.matches(key.groupKey),
        )
    }

    /**
     * A missing or non-numeric value throws from the cast rather than from require, and fractions
     * are truncated, so 1.5 becomes 1.
     */
    private fun decodeNumber(item: Map<String, Any?>, key: String): Long =
        (item[key] as Number).toLong()

    public companion object {
        private const val PENDING = "pending-room-epoch"
        // 15 * 60 gives 900, compared against createdAt in discardExpired.
        public const val TTL_SECONDS: Long = 15 * 60

        // Only whole-string matches count, because the code calls matches.
        private val FINGERPRINT = Regex("""[A-Za-z0-9_-]{43}""")
    }
}
