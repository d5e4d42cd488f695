/*
 * Keeps per-owner trust pins for peers' public account epochs: a verified-or-not record of the
 * first accepted epoch (anchor), the latest accepted epoch (head) and the recovery keys both must
 * share, plus a side store of intermediate epochs. Pins are created by pinCompared or pinObserved,
 * moved forward by advance, backfilled by retainHistory and copied between devices through
 * exportSnapshot and importAuthenticated. Records are JSON strings in EncryptionSecretStore under
 * hashed names, parsed by parseRecord and memoised in an access-ordered map. Every public method
 * holds one lock shared by all instances, and nested calls such as read re-enter it.
 */
package biz.selvitia.app.features.security.peers

import biz.selvitia.app.features.security.crypto.EncryptionKeyRepository
import biz.selvitia.app.features.security.crypto.EncryptionSecretStore
import biz.selvitia.app.features.security.crypto.PublicAccountEpoch
import biz.selvitia.app.features.security.crypto.RootEpochCertificate
import biz.selvitia.app.features.security.crypto.RootEpochIdentity
import biz.selvitia.app.features.security.crypto.SecureKeyMaterial
import biz.selvitia.app.features.security.crypto.SecureMessageContext

import java.security.MessageDigest
import java.util.Locale

import com.nimbusds.jose.util.JSONObjectUtils

class PeerTrustStore(
    private val secrets: EncryptionSecretStore,
    private val localKeys: EncryptionKeyRepository,
) {
    /**
     * Access-ordered LRU keyed by (owner, peer), holding the raw stored JSON beside its parsed pin
     * so a cached value is reused only while the stored text is unchanged.
     */
    private val parsed = LinkedHashMap<Pair<String, String>, Pair<String, TrustedPeerEpoch>>(16, 0.75f, true)

    fun read(owner: String, peer: String): TrustedPeerEpoch? = synchronized(LOCK) {
        SecureMessageContext(owner, peer, "pin")
        require(owner != peer)
        val cacheKey = owner to peer
        // The store stays the source of truth: it is read on every call, and a missing record also
        // evicts any cached pin.
        val encoded = secrets.read(owner, entry(peer))
        if (encoded == null) {
            parsed.remove(cacheKey)
            return null
        }
        // A lookup here also marks the entry as recently used, even when the text differs and it
        // is about to be replaced.
        parsed[cacheKey]?.takeIf { it.first == encoded }?.let { return it.second }
        val value = parseRecord(owner, peer, encoded)
        parsed[cacheKey] = encoded to value
        // Drop least recently used records beyond 24 entries or 256 KiB of stored JSON.
        while (parsed.size > 24 || parsed.values.sumOf { it.first.length } > 256 * 1024) {
            // With access order, the first key is the least recently touched. Each record is
            // capped at MAX_BYTES, so the length budget can evict first: nine records of 30,000
            // characters total 270,000, above 262,144, and the oldest is dropped.
            parsed.remove(parsed.keys.first())
        }
        return value
    }

    fun pinCompared(
        local: PublicAccountEpoch,
        peer: PublicAccountEpoch,
        comparison: String,
    ): TrustedPeerEpoch = synchronized(LOCK) {
        SecureMessageContext(local.owner, peer.owner, "pin")
        require(local.owner != peer.owner)
        // The caller's local epoch must still equal the owner's current key, so a comparison made
        // against an older local key is rejected.
        val current = requireNotNull(localKeys.current(local.owner))
        require(same(PublicAccountEpoch.from(current), local)) { "encryption_peer_stale_review" }
        require(
            ConversationSecurityCode
                .matches(ConversationSecurityCode.create(local, peer), comparison)
        ) { "encryption_peer_code_mismatch" }
        // The peer's security code must match before anything is stored; an existing pin may only
        // be confirmed, never replaced with a different head.
        validateAnchor(peer)
        val existing = read(local.owner, peer.owner)
        val pinned =
            if (existing != null) {
                require(same(existing.current, peer)) { "encryption_peer_identity_changed" }
                // An already verified pin is returned without a write; an unverified one is
                // rewritten with the same anchor, head and recovery keys and verified set to true.
                if (existing.identityVerified) {
                    existing
                } else {
                    val verified = record(
                        existing.owner,
                        existing.anchor,
                        existing.current,
                        existing.recoveryEncryption,
                        existing.recoverySigning,
                        verified = true,
                    )
                    save(verified)
                    verified
                }
            } else {
                // A first pin uses the peer epoch as both anchor and head, and record's default
                // marks it verified.
                val recovery = RootEpochIdentity.inspect(peer)
                record(
                    local.owner,
                    peer,
                    peer,
                    recovery.recoveryEncryption,
                    recovery.recoverySigning,
                ).also(::save)
            }
        return pinned
    }

    fun pinObserved(
        local: PublicAccountEpoch,
        peer: PublicAccountEpoch,
    ): TrustedPeerEpoch = synchronized(LOCK) {
        SecureMessageContext(local.owner, peer.owner, "pin")
        require(local.owner != peer.owner)
        val current = requireNotNull(localKeys.current(local.owner))
        require(same(PublicAccountEpoch.from(current), local))
        validateAnchor(peer)
        val existing = read(local.owner, peer.owner)
        // An existing pin is returned as is, so an earlier comparison is never downgraded and an
        // unverified pin is never upgraded here.
        if (existing != null) {
            require(same(existing.current, peer)) { "encryption_peer_identity_changed" }
            return existing
        }
        // Without a comparison, a new pin is stored unverified, which save writes as version 2.
        val recovery = RootEpochIdentity.inspect(peer)
        return record(
            local.owner,
            peer,
            peer,
            recovery.recoveryEncryption,
            recovery.recoverySigning,
            verified = false,
        ).also(::save)
    }

    fun exportSnapshot(owner: String, peer: String): String = synchronized(LOCK) {
        val pin = requireNotNull(read(owner, peer))
        // requireCurrent runs the check built in record, rereading the store to confirm that the
        // anchor and head have not moved since the pin was read.
        pin.requireCurrent()
        // The stored JSON is returned verbatim, so importAuthenticated can feed it back through
        // parseRecord.
        return requireNotNull(secrets.read(owner, entry(peer)))
    }

    /** Imports a contact snapshot only when its root and sending device match the local keys. */
    fun importAuthenticated(snapshot: AuthenticatedContactSnapshot): Boolean = synchronized(LOCK) {
        val current = requireNotNull(localKeys.current(snapshot.owner))
        require(
            current.epoch == snapshot.epoch &&
                current.signing.fingerprint == snapshot.root &&
                snapshot.source in localKeys.verifiedDevices(current),
        )
        require(snapshot.record.toByteArray(Charsets.UTF_8).size <= MAX_BYTES)
        // Only the peer name is read first, to locate any existing pin; parseRecord then checks
        // the full record, including that owner and peer match.
        val peer = JSONObjectUtils.parse(snapshot.record, -1)["peer"] as String
        validatePair(snapshot.owner, peer)
        val imported = parseRecord(snapshot.owner, peer, snapshot.record)
        val existing = read(snapshot.owner, peer)
        if (existing != null) {
            // An existing pin keeps priority: an import with the same anchor changes nothing and
            // returns false, even when its head is newer.
            require(same(existing.anchor, imported.anchor)) { "encryption_peer_identity_changed" }
            return false
        }
        save(imported)
        return true
    }

    fun advance(
        expected: TrustedPeerEpoch,
        epochs: List<PublicAccountEpoch>,
    ): TrustedPeerEpoch = synchronized(LOCK) {
        // Between one and eight epochs, each exactly one above the one before, starting from the
        // stored head; each is checked against the pin's recovery keys and the previous signing
        // key.
        require(epochs.size in 1..8)
        val current = requireNotNull(read(expected.owner, expected.current.owner))
        require(same(current.anchor, expected.anchor) && same(current.current, expected.current)) {
            "encryption_peer_stale_review"
        }
        var previous = current.current
        for (epoch in epochs) {
            require(epoch.owner == previous.owner && epoch.epoch == previous.epoch + 1L)
            RootEpochCertificate().verifyPublic(
                epoch,
                current.recoveryEncryption,
                current.recoverySigning,
                previous.signing.fingerprint,
                previous.signing,
            )
            previous = epoch
        }
        // The history store holds every epoch above the anchor. With anchor 1, head 3 and epochs
        // [4, 5], it caches 3, 4 and 5; with head equal to anchor 1 and epochs [2], it caches only
        // 2, since the anchor is already in the pin.
        val cached =
            if (current.current.epoch > current.anchor.epoch) {
                listOf(current.current) + epochs
            } else {
                epochs
            }
        // History is written before the pin, so a conflicting history entry throws and leaves the
        // pin where it was.
        cache(current, cached)
        val pin = record(
            current.owner,
            current.anchor,
            previous,
            current.recoveryEncryption,
            current.recoverySigning,
            current.identityVerified,
        )
        // The anchor and verified flag carry over, and only the head moves to the last epoch in
        // the chain.
        save(pin)
        return pin
    }

    fun verifiedEpoch(
        pin: TrustedPeerEpoch,
        epoch: Long,
        signing: String,
    ): PublicAccountEpoch = synchronized(LOCK) {
        pin.requireCurrent()
        // An epoch above the head raises PeerEpochRequired, as does a missing history entry, so
        // callers can fetch and advance; an epoch below the anchor fails require instead.
        if (epoch > pin.current.epoch) throw PeerEpochRequired(epoch, signing)
        val lowest = pin.anchor.epoch
        require(epoch in lowest..pin.current.epoch)
        // The anchor and head come from the pin itself; other epochs are read from history entries
        // keyed by anchor and epoch.
        val cached = listOf(pin.anchor, pin.current).firstOrNull { it.epoch == epoch }
        val value = cached ?: run {
            val encoded = secrets.read(pin.owner, historyEntry(pin.anchor, epoch))
                ?: throw PeerEpochRequired(epoch, signing)
            require(encoded.toByteArray(Charsets.UTF_8).size <= MAX_BYTES)
            val outer = JSONObjectUtils.parse(encoded, -1)
            require(
                outer.keys == setOf("v", "owner", "anchor", "peer", "epoch") &&
                    outer["v"].toString() == "1"
            )
            // A stored epoch must belong to this owner, peer and anchor and carry the pin's
            // recovery keys, so history from another anchor is never accepted.
            require(
                outer["owner"] == pin.owner &&
                    outer["peer"] == pin.current.owner &&
                    outer["anchor"] == pin.anchor.signing.fingerprint
            )
            val epochValue = parse(pin.current.owner, outer["epoch"] as Map<*, *>)
            val recovery = RootEpochIdentity.inspect(epochValue)
            require(
                epochValue.epoch == epoch &&
                    recovery.recoveryEncryption == pin.recoveryEncryption &&
                    recovery.recoverySigning == pin.recoverySigning
            )
            epochValue
        }
        // The caller's expected signing fingerprint must match, whichever source supplied the
        // epoch.
        require(value.signing.fingerprint == signing)
        return value
    }

    fun retainHistory(
        expected: TrustedPeerEpoch,
        predecessor: PublicAccountEpoch,
        epochs: List<PublicAccountEpoch>,
    ): PublicAccountEpoch = synchronized(LOCK) {
        expected.requireCurrent()
        require(epochs.size in 1..8)
        // The starting point must itself be retrievable through verifiedEpoch, so it is the
        // anchor, the head or an epoch already in history.
        require(
            same(
                verifiedEpoch(
                    expected,
                    predecessor.epoch,
                    predecessor.signing.fingerprint,
                ),
                predecessor,
            )
        )
        var previous = predecessor
        for (epoch in epochs) {
            require(
                epoch.owner == expected.current.owner &&
                    epoch.epoch == previous.epoch + 1L &&
                    epoch.epoch <= expected.current.epoch
            )
            RootEpochCertificate().verifyPublic(
                epoch,
                expected.recoveryEncryption,
                expected.recoverySigning,
                previous.signing.fingerprint,
                previous.signing,
            )
            // A chain that reaches the head must end on exactly the pinned head, and no epoch may
            // go beyond it.
            if (epoch.epoch == expected.current.epoch) require(same(epoch, expected.current))
            previous = epoch
        }
        cache(expected, epochs)
        return previous
    }

    private fun record(
        owner: String,
        anchor: PublicAccountEpoch,
        current: PublicAccountEpoch,
        recoveryEncryption: String,
        recoverySigning: String,
        verified: Boolean = true,
    ): TrustedPeerEpoch = TrustedPeerEpoch(
        owner,
        anchor,
        current,
        recoveryEncryption,
        recoverySigning,
        verified,
    ) { pin ->
        // A pin stays current only while the stored record has the same anchor and head.
        val stored = requireNotNull(read(pin.owner, pin.current.owner))
        require(same(stored.anchor, pin.anchor) && same(stored.current, pin.current)) {
            "encryption_peer_stale_review"
        }
    }

    private fun save(value: TrustedPeerEpoch) {
        val encoded =
            JSONObjectUtils.toJSONString(
                buildMap {
                    // Version 1 means verified and version 2 unverified; parseRecord accepts
                    // exactly these two key sets.
                    put("v", if (value.identityVerified) 1 else 2)
                    put("owner", value.owner)
                    put("peer", value.current.owner)
                    put("anchor", payload(value.anchor))
                    put("head", payload(value.current))
                    put("recovery_enc", value.recoveryEncryption)
                    put("recovery_sig", value.recoverySigning)
                    if (!value.identityVerified) put("verification", "unverified")
                }
            )
        // The size cap matches the one parseRecord applies, so any record saved here can be read
        // back.
        require(encoded.toByteArray(Charsets.UTF_8).size <= MAX_BYTES)
        secrets.write(value.owner, entry(value.current.owner), encoded)
    }

    private fun cache(saved: TrustedPeerEpoch, epochs: List<PublicAccountEpoch>) {
        // Every entry is encoded and compared before anything is written, so one conflicting entry
        // aborts the call with no writes; identical entries are skipped.
        val writes = epochs.map { value ->
            val name = historyEntry(saved.anchor, value.epoch)
            val encoded =
                JSONObjectUtils.toJSONString(
                    mapOf(
                        "v" to 1,
                        "owner" to saved.owner,
                        "anchor" to saved.anchor.signing.fingerprint,
                        "peer" to value.owner,
                        "epoch" to payload(value),
                    )
                )
            val existing = secrets.read(saved.owner, name)
            if (existing != null && existing != encoded) {
                throw IllegalArgumentException("encryption_peer_identity_changed")
            }
            Triple(name, encoded, existing == null)
        }
        writes.forEach { (name, encoded, missing) ->
            if (missing) secrets.write(saved.owner, name, encoded)
        }
    }

    /**
     * The keys here must stay identical to the set parse requires.
     */
    private fun payload(value: PublicAccountEpoch) = mapOf(
        "epoch" to value.epoch,
        "enc" to value.encryption.publicJson,
        "sig" to value.signing.publicJson,
        "certificate" to value.certificate,
    )

    private fun parseRecord(owner: String, peer: String, encoded: String): TrustedPeerEpoch {
        require(encoded.toByteArray(Charsets.UTF_8).size <= MAX_BYTES)
        val outer = JSONObjectUtils.parse(encoded, -1)
        val v1 = setOf("v", "owner", "peer", "anchor", "head", "recovery_enc", "recovery_sig")
        // The version picks the verified flag and the exact key set; the extra verification key is
        // allowed only in version 2.
        val verified =
            when (outer["v"].toString()) {
                "1" -> {
                    require(outer.keys == v1)
                    true
                }
                "2" -> {
                    require(
                        outer.keys == v1 + "verification" &&
                            outer["verification"] == "unverified"
                    )
                    false
                }
                else -> error("encryption_peer_record_version")
            }
        // The version must be a JSON number, so a string "1" passes the toString comparison above
        // but fails here.
        require(outer["v"] is Int || outer["v"] is Long)
        require(outer["owner"] == owner && outer["peer"] == peer)
        val anchor = parse(peer, outer["anchor"] as Map<*, *>)
        val current = parse(peer, outer["head"] as Map<*, *>)
        val anchorRecovery = RootEpochIdentity.inspect(anchor)
        val currentRecovery = RootEpochIdentity.inspect(current)
        require(current.epoch >= anchor.epoch)
        // Recovery keys stored beside the record must equal those inside the anchor, and the head
        // must carry the same ones.
        require(anchorRecovery.recoveryEncryption == outer["recovery_enc"])
        require(anchorRecovery.recoverySigning == outer["recovery_sig"])
        require(currentRecovery.recoveryEncryption == anchorRecovery.recoveryEncryption)
        require(currentRecovery.recoverySigning == anchorRecovery.recoverySigning)
        // When head and anchor share an epoch number they must be the same epoch.
        if (current.epoch == anchor.epoch) require(same(anchor, current))
        validateAnchor(anchor)
        return record(
            owner,
            anchor,
            current,
            anchorRecovery.recoveryEncryption,
            anchorRecovery.recoverySigning,
            verified,
        )
    }

    private fun parse(peer: String, value: Map<*, *>): PublicAccountEpoch {
        require(value.keys == setOf("epoch", "enc", "sig", "certificate"))
        val epoch = value["epoch"]
        // The JSON parser may return either integer type, so both are accepted before widening to
        // Long.
        require(epoch is Int || epoch is Long)
        return PublicAccountEpoch(
            peer,
            (epoch as Number).toLong(),
            SecureKeyMaterial.publicKey(value["enc"] as String, false),
            SecureKeyMaterial.publicKey(value["sig"] as String, true),
            value["certificate"] as String,
        )
    }

    private fun validateAnchor(value: PublicAccountEpoch) {
        val recovery = RootEpochIdentity.inspect(value)
        // Only an epoch-1 value is verified on its own, with an empty previous fingerprint and its
        // own signing key; other epochs return without a certificate call.
        if (value.epoch == 1L) {
            RootEpochCertificate().verifyPublic(
                value,
                recovery.recoveryEncryption,
                recovery.recoverySigning,
                "",
                value.signing,
            )
        }
    }

    private fun validatePair(owner: String, peer: String) {
        SecureMessageContext(owner, peer, "pin")
        require(owner != peer)
    }

    private fun entry(peer: String): String {
        val digest = MessageDigest.getInstance("SHA-256").digest(peer.toByteArray(Charsets.UTF_8))
        // Names hash the peer with SHA-256 and hex-encode it with ROOT locale. The mask maps a
        // byte of -1 to 255, written "ff", which gives 64 hex characters.
        return "peer-trust-${digest.joinToString("") { "%02x".format(Locale.ROOT, it.toInt() and 0xff) }}"
    }

    /**
     * NUL separators keep owner, fingerprint and epoch from running together, and the prefix swap
     * keeps history names apart from pin names.
     */
    private fun historyEntry(anchor: PublicAccountEpoch, epoch: Long): String =
        entry("${anchor.owner}\u0000${anchor.signing.fingerprint}\u0000$epoch")
            .replace("peer-trust-", "peer-epoch-")

    companion object {
        private const val MAX_BYTES = 32 * 1024
        // Held in the companion, so every instance in the process serialises on the same monitor.
        private val LOCK = Any()

        // Epochs are compared by owner, number, key fingerprints and certificate text.
        fun same(a: PublicAccountEpoch, b: PublicAccountEpoch): Boolean =
            a.owner == b.owner &&
                a.epoch == b.epoch &&
                a.encryption.fingerprint == b.encryption.fingerprint &&
                a.signing.fingerprint == b.signing.fingerprint &&
                a.certificate == b.certificate
    }
}
