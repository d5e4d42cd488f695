/*
 * Rotates a private room's shared group key to a new epoch in two phases that share state through
 * the draft store. prepare checks the room plan, the local identity and current keys, and the
 * device inventory, then stages a local draft holding a fresh random group key. resume replays
 * that draft against the server: it binds the device if needed, stages the epoch, uploads sealed
 * per-member grants in batches, checks the stored count and activates. resume needs a draft staged
 * by prepare, and every public method runs under one mutex.
 */
package biz.selvitia.app.features.security.rooms

import biz.selvitia.app.features.security.account.AccountEncryptionRemote
import biz.selvitia.app.features.security.control.EncryptionDeviceInventory
import biz.selvitia.app.features.security.crypto.EncryptionKeyRepository
import biz.selvitia.app.features.security.crypto.SecureKeyMaterial
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import com.nimbusds.jose.util.Base64URL
import java.security.SecureRandom
import java.util.UUID

internal class PrivateRoomEpochWorkflow(
    private val remote: AccountEncryptionRemote,
    private val keys: EncryptionKeyRepository,
    private val drafts: RoomEpochDraftStore,
    private val cipher: RoomKeyGrantCipher = RoomKeyGrantCipher(),
) {
    /**
     * Serializes pending, prepare and resume, so two calls cannot stage or resume the same draft
     * at once.
     */
    private val mutex = Mutex()

    suspend fun pending(): PrivateRoomEpochReview? = mutex.withLock {
        drafts.pending(remote.owner)?.let { review(it) }
    }

    suspend fun prepare(room: String): PrivateRoomEpochReview? = mutex.withLock {
        // An existing draft blocks a new one: the same room returns its review, and any other room
        // fails the require.
        drafts.pending(remote.owner)?.let { pending -> require(pending.room == room) { "encryption_room_epoch_pending" }; return review(pending) }
        val plan = PrivateRoomEncryptionRemote(remote).plan(room)
        // The manifest must be non-null because the draft stores it and later plans are compared
        // against it.
        require(plan.ready && plan.manifest != null)
        val identity = runInterruptible(Dispatchers.IO) { requireNotNull(keys.identity(remote.owner)) }
        val current = runInterruptible(Dispatchers.IO) { requireNotNull(keys.current(remote.owner)) }
        // single throws if the owner is missing from the members or listed more than once.
        val creator = plan.members.single { it.account == remote.owner }
        require(creator.epoch == current.epoch)
        val state = remote.read("state")
        // The returned inventory is discarded; this call only fails early if the device is not
        // trusted, has other keys, or rotation is required.
        checkedInventory(state, identity.id, identity.encryption.fingerprint, identity.signing.fingerprint, current.epoch)
        // 32 random bytes become the new group key, stored base64url-encoded in the draft.
        val secret = ByteArray(32).also(SecureRandom()::nextBytes)
        val draft = PendingRoomEpoch(
            remote.owner,
            room = room,
            incarnation = plan.incarnation,
            manifest = plan.manifest,
            id = UUID.randomUUID().toString(),
            groupKey = Base64URL.encode(secret).toString(),
            actorDevice = identity.id,
            actorSigning = identity.signing.fingerprint,
            creatorRootSigning = current.signing.fingerprint,
            createdAt = plan.serverTime,
        )
        runInterruptible(Dispatchers.IO) { drafts.stage(draft) }
        // Nothing has been sent to the server yet, so there is no epoch and zero stored grants.
        PrivateRoomEpochReview(room, plan.members.size, null, 0)
    }

    suspend fun resume(): Boolean = mutex.withLock {
        var draft = runInterruptible(Dispatchers.IO) { requireNotNull(drafts.pending(remote.owner)) }
        val plan = PrivateRoomEncryptionRemote(remote).plan(draft.room)
        // Any change to incarnation or manifest since prepare makes the draft unusable.
        require(plan.ready && plan.incarnation == draft.incarnation && plan.manifest == draft.manifest)
        val identity = runInterruptible(Dispatchers.IO) { requireNotNull(keys.identity(remote.owner)) }
        val current = runInterruptible(Dispatchers.IO) { requireNotNull(keys.current(remote.owner)) }
        // The same device and signing keys that staged the draft must still be the local ones.
        require(identity.id == draft.actorDevice && identity.signing.fingerprint == draft.actorSigning && current.signing.fingerprint == draft.creatorRootSigning)
        val creator = plan.members.single { it.account == remote.owner }
        require(creator.epoch == current.epoch)
        // An earlier run may already have activated this epoch on the server.
        if (draft.epoch != null && activeMatches(draft)) {
            runInterruptible(Dispatchers.IO) { drafts.activate(draft) }
            return@withLock true
        }
        // Drafts older than 15 minutes (server time) are dropped instead of resumed.
        if (plan.serverTime >= draft.createdAt + 900) {
            runInterruptible(Dispatchers.IO) { drafts.discardExpired(draft, plan.serverTime) }
            error("encryption_room_epoch_expired")
        }
        var state = remote.read("state")
        var inventory = checkedInventory(state, identity.id, identity.encryption.fingerprint, identity.signing.fingerprint, current.epoch)
        if (!bound(state, identity.id)) {
            // Each write passes the latest inventory revision, and the returned state replaces the
            // local one, so the inventory is re-checked after it.
            state = remote.write("bind", device = identity.id, revision = inventory.revision, data = emptyMap(), signer = identity.signing)
            inventory = checkedInventory(state, identity.id, identity.encryption.fingerprint, identity.signing.fingerprint, current.epoch)
            require(bound(state, identity.id))
        }
        // A null epoch means room-stage has not completed; the server-assigned epoch is recorded
        // before grants, so a retry skips staging.
        if (draft.epoch == null) {
            state = remote.write("room-stage", device = identity.id, revision = inventory.revision, data = authority(draft), signer = identity.signing)
            inventory = checkedInventory(state, identity.id, identity.encryption.fingerprint, identity.signing.fingerprint, current.epoch)
            val status = requireNotNull(readStatus(draft))
            draft = runInterruptible(Dispatchers.IO) { drafts.recordEpoch(draft, status.epoch) }
        }
        val epoch = requireNotNull(draft.epoch)
        // Grants go up eight per write; 20 members give writes of 8, 8 and 4, each using the
        // revision from the previous response.
        plan.members.chunked(GRANT_BATCH).forEach { chunk ->
            val grants = runInterruptible(Dispatchers.Default) {
                chunk.map { member ->
                    val material = SecureKeyMaterial.publicKey(member.encryptionPublicKey, false)
                    mapOf(
                        "account" to member.account,
                        "epoch" to member.epoch,
                        "sealed" to cipher.encrypt(draft.room, draft.incarnation, epoch, draft.manifest, member.account, member.epoch, draft.groupKey, material, current.signing),
                    )
                }
            }
            state = remote.write("room-grants", device = identity.id, revision = inventory.revision, data = authority(draft) + ("grants" to grants), signer = identity.signing)
            inventory = checkedInventory(state, identity.id, identity.encryption.fingerprint, identity.signing.fingerprint, current.epoch)
        }
        val complete = requireNotNull(readStatus(draft))
        // Activation proceeds only once the server reports a grant stored for every planned
        // member.
        require(complete.epoch == epoch && complete.manifest == draft.manifest && complete.stored == plan.members.size)
        // The activate response is not inspected; activeMatches reads the active epoch back to
        // confirm it.
        remote.write("room-activate", device = identity.id, revision = inventory.revision, data = authority(draft), signer = identity.signing)
        require(activeMatches(draft))
        runInterruptible(Dispatchers.IO) { drafts.activate(draft) }
        true
    }

    /**
     * Re-plans the room and reports zero stored grants when the draft status cannot be read.
     */
    private suspend fun review(draft: PendingRoomEpoch): PrivateRoomEpochReview {
        val plan = PrivateRoomEncryptionRemote(remote).plan(draft.room)
        require(plan.incarnation == draft.incarnation && plan.manifest == draft.manifest)
        return PrivateRoomEpochReview(draft.room, plan.members.size, draft.epoch, readStatus(draft)?.stored ?: 0)
    }

    /**
     * Missing fields, wrong types or a failed check all yield null instead of throwing; stored
     * must lie in 0..256.
     */
    private suspend fun readStatus(draft: PendingRoomEpoch): Status? = runCatching {
        val response = remote.read("room-draft", mapOf("room" to draft.room, "incarnation" to draft.incarnation.toString(), "id" to draft.id))
        Status((response["epoch"]!! as Number).toLong(), response["manifest"]!! as String, (response["stored"]!! as Number).toInt()).also {
            require(it.epoch > 0 && it.manifest == draft.manifest && it.stored in 0..256)
        }
    }.getOrNull()

    /**
     * Returns false when no active entry exists; otherwise both epoch and manifest must equal the
     * draft's.
     */
    private suspend fun activeMatches(draft: PendingRoomEpoch): Boolean {
        val response = remote.read("room-active", mapOf("room" to draft.room))
        val active = response["active"] as? Map<*, *> ?: return false
        return (active["epoch"] as? Number)?.toLong() == draft.epoch && active["manifest"] == draft.manifest
    }

    /**
     * Throws on an epoch mismatch, pending rotation, a missing or duplicated device, or any trust
     * or fingerprint mismatch.
     */
    private fun checkedInventory(state: Map<String, Any?>, device: String, enc: String, sign: String, epoch: Long): EncryptionDeviceInventory {
        val inventory = EncryptionDeviceInventory.parse(state)
        require(inventory.epoch == epoch && !inventory.requiresRotation)
        val summary = inventory.devices.single { it.id == device }
        require(summary.status == "trusted" && summary.decryptAllowed && summary.encryptionFingerprint == enc && summary.signingFingerprint == sign)
        return inventory
    }

    /**
     * The device counts as bound only when the binding names it, is trusted and allows decryption.
     */
    private fun bound(state: Map<String, Any?>, device: String): Boolean {
        val binding = state["binding"] as? Map<*, *> ?: return false
        return binding["id"] == device && binding["status"] == "trusted" && binding["decrypt"] == true
    }

    /**
     * Identifies the draft in every room write and draft-status read.
     */
    private fun authority(draft: PendingRoomEpoch): Map<String, Any?> = mapOf(
        "room" to draft.room,
        "incarnation" to draft.incarnation,
        "manifest" to draft.manifest,
        "id" to draft.id,
    )

    /**
     * Server-side draft progress: assigned epoch, manifest and number of stored grants.
     */
    data class Status(val epoch: Long, val manifest: String, val stored: Int)

    companion object {
        // Grants sealed and uploaded per write.
        private const val GRANT_BATCH = 8
    }
}
