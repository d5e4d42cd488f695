/*
 * Sends encryption-control queries as custom IQ stanzas to the server domain of an authenticated
 * XMPP connection and returns the response map. Every query goes through request, which runs one
 * at a time under a mutex, starts at least 300 ms after the previous start, retries
 * resource-constraint errors and checks that the same connection and bare account are still in
 * place before and after. The policy, audit and save methods only fill in attributes for request.
 * signedRequest, under its own mutex, fetches a challenge, signs it with device key material and
 * sends the action with the proof.
 */
package biz.selvitia.app.features.security.control

import biz.selvitia.app.features.security.crypto.DeviceProofSigner
import biz.selvitia.app.features.security.crypto.SecureKeyMaterial
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.XMPPException
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.packet.StanzaError
import org.jxmpp.jid.impl.JidCreate
import com.nimbusds.jose.util.JSONObjectUtils

/**
 * The supplier is called again at each check, so isCurrent can detect a reconnect or an account
 * switch between steps by object identity.
 */
class EncryptionControlService(
    private val expectedOwner: String? = null,
    private val connection: () -> AbstractXMPPConnection?,
) {
    /**
     * requests guards every IQ round trip and lastQueryStarted; proofs keeps whole challenge, sign
     * and send sequences from overlapping each other.
     */
    private val requests = Mutex()
    private val proofs = Mutex()
    /**
     * Zero means no query has started yet, which skips the first spacing delay.
     */
    private var lastQueryStarted = 0L

    fun forAccount(owner: String): EncryptionControlService {
        // The owner must look like a bare JID: non-blank, containing an @ and with no
        // slash-separated resource.
        require(owner.isNotBlank() && owner.contains('@') && !owner.contains('/'))
        return EncryptionControlService(owner, connection)
    }

    /**
     * Without an account the caller's own policy is read with "policy"; with an account,
     * "admin-policy" is queried for it.
     */
    suspend fun policy(account: String? = null): EncryptionPolicySnapshot = EncryptionPolicySnapshot.parse(
        request(
            if (account == null) "policy" else "admin-policy",
            attributes = account?.let { mapOf("account" to it) }.orEmpty(),
        ),
    )

    /**
     * Sent as a set carrying the new revision, the base revision it was edited from and a fresh
     * random request id on each call.
     */
    suspend fun savePolicy(
        account: String,
        policy: EncryptionPolicy,
        baseRevision: Long,
    ): EncryptionPolicySnapshot = EncryptionPolicySnapshot.parse(
        request(
            "admin-policy",
            true,
            mapOf(
                "account" to account,
                "revision" to policy.revision.toString(),
                "base" to baseRevision.toString(),
                "request" to UUID.randomUUID().toString(),
            ),
            policy.payload(),
        ),
    )

    suspend fun audit(account: String, before: Long = 0L): Map<String, Any?> = request(
        "admin-audit",
        attributes = mapOf(
            "account" to account,
            "before" to before.toString(),
        ),
    )

    suspend fun signedRequest(
        action: String,
        device: String,
        revision: Long,
        data: Map<String, Any?>,
        signer: SecureKeyMaterial,
    ): Map<String, Any?> = proofs.withLock {
        val active = connection()?.takeIf { it.isAuthenticated } ?: error("encryption_offline")
        val owner = requireNotNull(active.user).asBareJid().toString()
        check(expectedOwner == null || owner == expectedOwner) { "encryption_account_changed" }
        val resource = requireNotNull(active.user).resourceOrEmpty.toString()
        val encodedBody = JSONObjectUtils.toJSONString(data)
        // The encoded JSON body may be at most 245,760 bytes in the platform default charset.
        require(encodedBody.toByteArray().size <= 240 * 1024)
        val challenge = (
            request(
                "challenge",
                attributes = mapOf("device" to device, "action" to action),
            )
        )
        // Checked after the challenge round trip so nothing is signed if the connection or account
        // changed meanwhile.
        check(isCurrent(active, owner))
        val nonce = challenge["nonce"] as String
        val expires = (challenge["expires"] as Number).toLong()
        // A missing or mistyped nonce, expires or server_time makes these casts throw before
        // signing. With server_time 1000, expires 1001 to 1120 passes; 1000 or 1121 fails.
        val serverTime = (challenge["server_time"] as Number).toLong()
        // The challenge must expire after the server time and within two minutes of it.
        require(expires > serverTime && expires <= serverTime + 120)
        // Signing runs on the Default dispatcher and can be interrupted by cancellation. The proof
        // covers the service domain, bare owner, resource, device, action, nonce, revision and the
        // exact encoded body.
        val proof = runInterruptible(Dispatchers.Default) {
            DeviceProofSigner().sign(
                active.xmppServiceDomain.toString(),
                owner,
                resource,
                device,
                action,
                nonce,
                revision,
                encodedBody,
                signer,
            )
        }
        check(isCurrent(active, owner))
        // The signed string itself is sent as encodedData, so the body matches what the proof
        // covers.
        request(
            action,
            true,
            mapOf(
                "device" to device,
                "revision" to revision.toString(),
                "nonce" to nonce,
                "proof" to proof,
            ),
            encodedData = encodedBody,
        )
    }

    suspend fun request(
        operation: String,
        set: Boolean = false,
        attributes: Map<String, String> = emptyMap(),
        data: Map<String, Any?>? = null,
        encodedData: String? = null,
    ): Map<String, Any?> = requests.withLock {
        // Keep at least 300 ms between consecutive queries.
        val elapsed = System.nanoTime() - lastQueryStarted
        // If the previous query started 120 ms ago this waits 180 ms; after 300 ms or more it
        // waits 0.
        if (lastQueryStarted != 0L) delay((300L - elapsed / 1_000_000L).coerceAtLeast(0L))
        val active = connection()?.takeIf { it.isAuthenticated } ?: error("encryption_offline")
        val owner = active.user?.asBareJid()?.toString() ?: error("encryption_owner_missing")
        check(expectedOwner == null || owner == expectedOwner) { "encryption_account_changed" }
        EncryptionControlIq.register()
        // Spacing is measured between query starts, not completions.
        lastQueryStarted = System.nanoTime()
        val packet = EncryptionControlIq(operation, attributes, data, encodedData).apply {
            type = if (set) IQ.Type.set else IQ.Type.get
            to = JidCreate.domainBareFrom(active.xmppServiceDomain)
        }
        encryptionRequestWithDeadline(15_000L) {
            // Retry up to two times while the server reports a resource constraint.
            repeat(3) { attempt ->
                check(isCurrent(active, owner))
                try {
                    // Each reply wait is capped at 12,000 ms; the whole loop runs inside the
                    // 15,000 ms passed to encryptionRequestWithDeadline.
                    return@encryptionRequestWithDeadline runInterruptible(Dispatchers.IO) {
                        (
                            active.createStanzaCollectorAndSend(packet)
                                .nextResultOrThrow<EncryptionControlIq>(12_000)
                            ).response ?: error("encryption_invalid_response")
                    }
                } catch (error: XMPPException.XMPPErrorException) {
                    // Other error conditions, or a resource constraint on the third attempt, are
                    // rethrown.
                    if (
                        error.stanzaError.condition != StanzaError.Condition.resource_constraint ||
                        attempt == 2
                    ) {
                        val marker = "encryption_operation:$operation"
                        // The operation marker is added only once, even if the same error object
                        // passes through again.
                        if (error.suppressed.none { it.message == marker }) {
                            error.addSuppressed(IllegalStateException(marker))
                        }
                        throw error
                    }
                    // The backoff is 500 ms after the first failure and 1000 ms after the second,
                    // and spacing then restarts from the retry.
                    delay(500L * (attempt + 1))
                    lastQueryStarted = System.nanoTime()
                }
            }
            error("encryption_protocol_failure")
        }.also { check(isCurrent(active, owner)) }
    }

    /**
     * True only while the supplier returns this very connection object, it is authenticated and
     * its bare JID equals owner.
     */
    private fun isCurrent(active: AbstractXMPPConnection, owner: String): Boolean =
        connection() === active &&
            active.isAuthenticated &&
            active.user?.asBareJid()?.toString() == owner
}
