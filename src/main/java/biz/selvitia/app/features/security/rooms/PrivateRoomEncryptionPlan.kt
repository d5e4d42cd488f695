/*
 * Validates a server's private room encryption plan, given as an untyped map, and builds an
 * immutable plan from it. parse checks the exact key set, the account and room formats, and the
 * ordering and disjointness of the lists. Only for a ready plan does it recompute the manifest
 * digest from the room, incarnation and members and require it to equal the one sent. Every failed
 * check throws, from require or from a cast, so no partial plan is ever returned.
 */
package biz.selvitia.app.features.security.rooms

import biz.selvitia.app.features.security.control.EncryptionNumbers
import biz.selvitia.app.features.security.crypto.SecureKeyMaterial

import java.security.MessageDigest
import java.util.Base64

import kotlin.text.Charsets
import kotlin.text.Regex

/**
 * Instances come from parse. missing and external hold accounts that are not in members, and
 * manifest is non-null exactly when ready is true.
 */
data class PrivateRoomEncryptionPlan(
    val room: String,
    val incarnation: Long,
    val membersOnly: Boolean,
    val persistent: Boolean,
    val archiveEnabled: Boolean,
    val members: List<PrivateRoomMember>,
    val missing: List<String>,
    val external: List<String>,
    val manifest: String?,
    val ready: Boolean,
    val serverTime: Long,
) {
    companion object {
        fun parse(owner: String, requestedRoom: String, value: Map<String, Any?>): PrivateRoomEncryptionPlan {
            // Set equality rejects both absent and extra keys, so a response carrying one more
            // field fails here.
            require(value.keys == responseKeys)
            requireCanonicalAccount(owner)
            require(roomPattern.matches(requestedRoom))
            // The room is read from the response but must equal the requested name, so a plan for
            // another room is rejected.
            val canonicalRoom = value["room"] as String
            require(canonicalRoom == requestedRoom)
            val incarnation = EncryptionNumbers.long(value["incarnation"])
            val serverTime = EncryptionNumbers.long(value["server_time"])
            // Both values must be positive, so zero fails.
            require(incarnation > 0L && serverTime > 0L)
            val membersOnly = value["members_only"] as Boolean
            val persistent = value["persistent"] as Boolean
            val mam = value["mam"] as Boolean
            // parseMembers caps members at 256, and missing and external are capped at 257 each.
            val members = parseMembers(value["members"])
            val missing = parseAccounts(value["missing"], 257)
            val external = parseAccounts(value["external"], 257)
            val active = members.map(PrivateRoomMember::account)
            val union = (active + missing + external).distinct()
            // Each list is already free of duplicates, so equal sizes mean no account appears in
            // two lists. For example, an account in both members and missing shrinks the union by
            // one and fails.
            require(union.size == members.size + missing.size + external.size)
            // The owner may be an active member or a missing one, but not external or absent.
            require(owner in members.map(PrivateRoomMember::account) || owner in missing)
            val ready = value["ready"] as Boolean
            val manifest = value["manifest"]
            if (ready) {
                // A ready plan needs a members-only, persistent, archived room with at least one
                // member and no missing or external accounts.
                require(
                    membersOnly &&
                        persistent &&
                        mam &&
                        missing.isEmpty() &&
                        external.isEmpty() &&
                        members.isNotEmpty(),
                )
                require(manifest is String)
                require(manifest.matches(fingerprintPattern))
                // Recomputing the manifest from the parsed members ties it to their exact order
                // and data, so a change to any epoch or fingerprint gives a different digest.
                require(manifest == manifest(canonicalRoom, incarnation, members))
            } else {
                // The key set was already checked, so a plan that is not ready must send manifest
                // with a null value.
                require(manifest == null)
            }
            return PrivateRoomEncryptionPlan(
                room = canonicalRoom,
                incarnation = incarnation,
                membersOnly = membersOnly,
                persistent = persistent,
                archiveEnabled = mam,
                members = members,
                missing = missing,
                external = external,
                manifest = manifest as String?,
                ready = ready,
                serverTime = serverTime,
            )
        }

        // SHA-256 over the NUL-separated room, incarnation and member lines, unpadded URL-safe Base64.
        private fun manifest(
            room: String,
            incarnation: Long,
            members: List<PrivateRoomMember>,
        ): String = MessageDigest.getInstance("SHA-256")
            .digest(
                buildString {
                    append(room).append('\u0000')
                    append(incarnation).append('\u0000')
                    members.forEach { member ->
                        append(member.account).append('\u0000')
                        append(member.epoch).append('\u0000')
                        append(member.encryptionFingerprint).append('\u0000')
                        append(member.signingFingerprint).append('\n')
                    }
                }.toByteArray(Charsets.UTF_8),
            ).let(Base64.getUrlEncoder().withoutPadding()::encodeToString)

        private fun parseMembers(raw: Any?): List<PrivateRoomMember> {
            val values = raw as List<*>
            // Up to 256 entries, and each entry must have exactly these five keys.
            require(values.size <= 256)
            val members = values.map { element ->
                val item = element as Map<String, Any?>
                require(item.keys == setOf("account", "epoch", "enc", "sig", "enc_public"))
                val account = item["account"] as String
                requireCanonicalAccount(account)
                val epoch = EncryptionNumbers.long(item["epoch"])
                require(epoch > 0L)
                val encryption = item["enc"] as String
                val signing = item["sig"] as String
                require(encryption.matches(fingerprintPattern) && signing.matches(fingerprintPattern))
                val public = item["enc_public"] as String
                val material = SecureKeyMaterial.publicKey(public, false)
                // The stated encryption fingerprint must equal the fingerprint SecureKeyMaterial
                // derives from enc_public, which binds the fingerprint to the key.
                require(material.fingerprint == encryption)
                PrivateRoomMember(account, epoch, encryption, signing, public)
            }
            // Equality with the sorted copy, together with the distinct check below, means
            // accounts must be strictly ascending. For example, ["b@x", "a@x"] fails.
            require(members.map(PrivateRoomMember::account) == members.map(PrivateRoomMember::account).sorted())
            require(members.map(PrivateRoomMember::account).distinct().size == members.size)
            return members
        }

        private fun parseAccounts(raw: Any?, maximum: Int): List<String> {
            val values = (raw as List<*>)
                .map {
                    val account = it as String
                    requireCanonicalAccount(account)
                    account
                }
            // Plain account lists follow the same rule: at most maximum entries, ascending order
            // and no duplicates. An empty list passes.
            require(
                values.size <= maximum &&
                    values == values.sorted() &&
                    values.distinct().size == values.size,
            )
            return values
        }

        private fun requireCanonicalAccount(account: String) {
            require(account.matches(accountPattern) && account == account.lowercase())
        }

        /**
         * matches requires the whole string to match. The local part and the domain are each 1 to
         * 255 characters from a lowercase-only set.
         */
        private val accountPattern = Regex("[a-z0-9.!#\$%&'*+/=?^_`{|}~-]{1,255}@[a-z0-9.-]{1,255}")
        private val roomPattern = Regex("[a-z0-9.!#\$%&'*+/=?^_`{|}~-]{1,255}@conference\\.[a-z0-9.-]{1,255}")
        /**
         * 43 characters of the URL-safe Base64 alphabet is the unpadded length of a 32-byte
         * SHA-256 digest, which is the form manifest produces.
         */
        private val fingerprintPattern = Regex("[A-Za-z0-9_-]{43}")
        private val responseKeys = setOf(
            "ready",
            "room",
            "incarnation",
            "members_only",
            "persistent",
            "mam",
            "members",
            "missing",
            "external",
            "manifest",
            "server_time",
        )
    }
}
