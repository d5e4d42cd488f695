/*
 * Holds one room message payload, which is a text or media message, a control command, a view-once
 * asset or an action card, and validates how these may combine when it is constructed. encode
 * picks the wire version from whichever optional part is set and serializes a map with
 * JSONObjectUtils. decode dispatches on "v" and "kind", demands exact key sets, and rebuilds the
 * object through the constructor, so decoded input passes the same init checks. Both directions
 * cap the JSON text at 65,536 bytes.
 */
package biz.selvitia.app.features.security.rooms

import biz.selvitia.app.features.messageactions.EncryptedNavigationActions
import biz.selvitia.app.features.security.messages.EncryptedAttachment
import biz.selvitia.app.features.security.messages.EncryptedViewOnce
import com.nimbusds.jose.util.JSONObjectUtils

class RoomEncryptedContent(
    val body: String = "",
    attachments: List<EncryptedAttachment> = emptyList(),
    val reply: RoomEncryptedReply? = null,
    val control: RoomEncryptedControl? = null,
    val viewOnce: EncryptedViewOnce? = null,
    val actions: EncryptedNavigationActions? = null,
) {
    /**
     * Copies the caller's list, so later changes to that list cannot bypass the checks below.
     */
    val attachments: List<EncryptedAttachment> = attachments.toList()

    init {
        // The limit counts UTF-8 bytes, not characters.
        require(body.toByteArray().size <= 65_536)
        require(this.attachments.size <= MAX_ATTACHMENTS)
        // Attachment ids must be unique: two attachments that share an id are rejected.
        require(this.attachments.map { it.id }.distinct().size == this.attachments.size)
        // The rest of the checks enforce mutual exclusion. Actions exclude view-once and control.
        // View-once excludes body, attachments and control. Control excludes body, attachments and
        // reply. Content that has only a blank body and nothing else is rejected.
        require(actions == null || (viewOnce == null && control == null))
        require(viewOnce == null || (body.isEmpty() && this.attachments.isEmpty() && control == null))
        require(control != null || body.isNotBlank() || this.attachments.isNotEmpty() || viewOnce != null)
        require(control == null || (body.isEmpty() && this.attachments.isEmpty() && reply == null))
    }

    // Wire versions: 3 = action card, 2 = view-once, 1 = control, text or media.
    fun encode(): String {
        // init allows at most one of actions, viewOnce and control, so exactly one branch applies.
        // The last branch covers plain text or media.
        val record = if (actions != null) {
            mapOf(
                "v" to 3,
                "kind" to "action-card",
                "body" to body,
                "attachments" to attachments.map(EncryptedAttachment::record),
                "reply" to reply?.let { mapOf("id" to it.messageId, "sender" to it.sender) },
                "actions" to actions.record(),
            )
        } else if (viewOnce != null) {
            mapOf(
                "v" to 2,
                "kind" to "view-once",
                "asset" to viewOnce.record(),
                "reply" to reply?.let { mapOf("id" to it.messageId, "sender" to it.sender) },
            )
        } else if (control != null) mapOf(
            "v" to 1,
            "kind" to "control",
            "command" to control.command.name.lowercase(),
            "reference" to control.reference,
            "target" to control.targetId,
            "sequence" to control.sequence,
            "value" to control.value,
        ) else mapOf(
            "v" to 1,
            "kind" to if (attachments.isEmpty()) "text" else "media",
            "body" to body,
            "attachments" to attachments.map(EncryptedAttachment::record),
            "reply" to reply?.let { mapOf("id" to it.messageId, "sender" to it.sender) },
        )
        val encoded = JSONObjectUtils.toJSONString(record)
        // The size is checked again after serialization, because JSON escaping and attachment
        // records can push a body under 65,536 bytes over the limit.
        require(encoded.toByteArray().size in 1..65_536)
        return encoded
    }

    override fun toString(): String = "RoomEncryptedContent([redacted])"

    companion object {
        private const val MAX_ATTACHMENTS = 10

        /**
         * allowPending is forwarded to every attachment parse. host is needed only for version 3
         * records.
         */
        fun decode(value: String, allowPending: Boolean = false, host: String? = null): RoomEncryptedContent {
            require(value.toByteArray().size in 1..65_536)
            val record = JSONObjectUtils.parse(value, -1)
            // The JSON parser may return either Int or Long for an integral number, so both are
            // accepted. Fractional or string versions fail.
            require(record["v"] is Int || record["v"] is Long)
            if ((record["v"] as Number).toLong() == 3L) {
                // The key set must match exactly, so a missing key or an extra key is rejected. A
                // null "reply" still has to be present as a key.
                require(record.keys == setOf("v", "kind", "body", "attachments", "reply", "actions") && record["kind"] == "action-card")
                // requireNotNull throws when a version 3 record is decoded without a host.
                val navigation = EncryptedNavigationActions.parse(record["actions"]!!, requireNotNull(host))
                val attachments = (record["attachments"] as List<*>).also { require(it.size <= MAX_ATTACHMENTS) }
                    .map { EncryptedAttachment.parse(it as Map<String, Any?>, allowPending) }
                val reply = (record["reply"] as Map<String, Any?>?)?.let {
                    require(it.keys == setOf("id", "sender"))
                    RoomEncryptedReply(it["id"] as String, it["sender"] as String)
                }
                return RoomEncryptedContent(record["body"] as String, attachments, reply, actions = navigation)
            }
            if ((record["v"] as Number).toLong() == 2L) {
                require(record.keys == setOf("v", "kind", "asset", "reply") && record["kind"] == "view-once")
                val once = EncryptedViewOnce.parse(record["asset"] as Map<String, Any?>)
                val reply = (record["reply"] as Map<String, Any?>?)?.let {
                    require(it.keys == setOf("id", "sender"))
                    RoomEncryptedReply(it["id"] as String, it["sender"] as String)
                }
                return RoomEncryptedContent(body = "", attachments = emptyList(), reply = reply, control = null, viewOnce = once, actions = null)
            }
            // Any version other than 1, 2 or 3 fails here.
            require((record["v"] as Number).toLong() == 1L)
            if (record["kind"] == "control") {
                require(
                    record.keys ==
                        setOf("v", "kind", "command", "reference", "target", "sequence", "value"),
                )
                return RoomEncryptedContent(
                    "",
                    emptyList(),
                    null,
                    RoomEncryptedControl(
                        command = RoomEncryptedCommand.valueOf(
                            (record["command"] as String).uppercase(),
                        ),
                        reference = record["reference"] as String,
                        targetId = record["target"] as String,
                        sequence = (record["sequence"] as Number).toLong(),
                        value = record["value"] as String?,
                    ),
                )
            }
            // Both kinds expect the same key set. The kind itself is checked on the next line.
            val expected = if (record["kind"] == "media") setOf("v", "kind", "body", "attachments", "reply") else setOf("v", "kind", "body", "attachments", "reply")
            // An unknown kind raises IllegalStateException through error(), not
            // IllegalArgumentException like the other checks.
            if (record["kind"] != "text" && record["kind"] != "media") error("unsupported_room_encrypted_content")
            require(record.keys == expected)
            val attachments = (record["attachments"] as List<*>).also { require(it.size <= MAX_ATTACHMENTS) }
                .map { EncryptedAttachment.parse(it as Map<String, Any?>, allowPending) }
            // The kind must agree with the attachments. For example, "media" with zero attachments
            // fails, and so does "text" with one attachment.
            require(record["kind"] == "media" == attachments.isNotEmpty())
            val reply = (record["reply"] as Map<String, Any?>?)?.let {
                require(it.keys == setOf("id", "sender"))
                RoomEncryptedReply(it["id"] as String, it["sender"] as String)
            }
            // No control is passed, so init rejects a text record whose body is blank.
            return RoomEncryptedContent(record["body"] as String, attachments, reply, null)
        }
    }
}
