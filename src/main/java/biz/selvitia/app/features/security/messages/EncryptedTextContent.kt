/*
 * Models the decrypted payload of a chat message and converts it to and from a versioned JSON
 * record. The constructor decides which parts may appear together: at most one of actions,
 * viewOnce and control, each with its own limits on body, reply and attachments. encode picks the
 * record version from whichever of those is set, falling back to text (v1) or media (v2). decode
 * reads the version first, then checks that version's exact key set and its sender and recipient
 * rules, and builds the object through the same constructor.
 */
package biz.selvitia.app.features.security.messages

import biz.selvitia.app.features.chat.reactions.MessageReaction
import biz.selvitia.app.features.messageactions.EncryptedNavigationActions
import com.nimbusds.jose.util.JSONObjectUtils

class EncryptedTextContent(
    val body: String,
    val reply: Reply? = null,
    val forwarded: Boolean = false,
    attachments: List<EncryptedAttachment> = emptyList(),
    val control: EncryptedMessageControl? = null,
    val verifiedEdited: Boolean = false,
    val editPending: Boolean = false,
    val verifiedReactions: MessageReaction? = null,
    val reactionPending: Boolean = false,
    val viewOnce: EncryptedViewOnce? = null,
    val actions: EncryptedNavigationActions? = null,
) {
    /**
     * Copies the caller's list, so later changes to a mutable list passed in do not alter this
     * message.
     */
    val attachments = attachments.toList()

    init {
        // A message must carry something, so an action card with a blank body and no attachments
        // fails here.
        require(body.isNotBlank() || this.attachments.isNotEmpty() || control != null || viewOnce != null)
        // The cap counts UTF-8 bytes, not characters, so multi-byte text reaches it sooner.
        require(body.encodeToByteArray().size <= 65_536)
        require(this.attachments.size <= 10)
        require(this.attachments.map { it.id }.toSet().size == this.attachments.size)
        // Action cards exclude view-once and control; view-once may carry only a reply; control
        // carries nothing else, not even a reply.
        require(actions == null || (viewOnce == null && control == null))
        require(viewOnce == null || (body.isEmpty() && this.attachments.isEmpty() && control == null && !forwarded))
        require(control == null || (body.isEmpty() && reply == null && !forwarded && this.attachments.isEmpty()))
    }

    /**
     * init allows at most one of actions, viewOnce and control, so exactly one branch applies. The
     * action-card, control and plain branches check the whole JSON against the 65,536-byte cap,
     * because escaping and the extra fields make it longer than the body alone.
     */
    fun encode(): String =
        if (actions != null) {
            val value = JSONObjectUtils.toJSONString(mapOf(
                "v" to 5,
                "kind" to "action-card",
                "body" to body,
                "forwarded" to forwarded,
                "attachments" to attachments.map { it.record() },
                "reply" to reply?.let { mapOf("id" to it.stanzaId, "sender" to it.sender) },
                "actions" to actions.record(),
            ))
            require(value.encodeToByteArray().size <= 65_536)
            value
        } else if (viewOnce != null) {
            JSONObjectUtils.toJSONString(mapOf(
                "v" to 4,
                "kind" to "view-once",
                "asset" to viewOnce.record(),
                "reply" to reply?.let { mapOf("id" to it.stanzaId, "sender" to it.sender) },
            ))
        } else if (control != null) {
            val value = JSONObjectUtils.toJSONString(mapOf(
                "v" to 3,
                "kind" to "control",
                "control" to control.record(),
            ))
            require(value.encodeToByteArray().size <= 65_536)
            value
        } else
            (mapOf(
                "v" to if (attachments.isEmpty()) 1 else 2,
                "kind" to if (attachments.isEmpty()) "text" else "media",
                "body" to body,
                "forwarded" to forwarded,
            ) + (reply?.let { mapOf("reply" to mapOf("id" to it.stanzaId, "sender" to it.sender)) } ?: emptyMap()) +
                if (attachments.isEmpty()) emptyMap()
                else mapOf("attachments" to attachments.map { it.record() })).let {
                // Example: no attachments gives v 1 and kind text with no attachments key, while
                // one or more gives v 2 and kind media. The reply key is added only when a reply
                // exists.
                val value = JSONObjectUtils.toJSONString(it)
                require(value.encodeToByteArray().size <= 65_536)
                value
            }

    class Reply(
        val stanzaId: String,
        val sender: String,
    ) {
        init {
            // The stanza id must be 1 to 256 UTF-8 bytes with no NUL, CR or LF.
            require(stanzaId.encodeToByteArray().size in 1..<257 && stanzaId.none { it == '\u0000' || it == '\r' || it == '\n' })
            // The sender must be 3 to 3,071 UTF-8 bytes, contain '@' and no '/', and have no NUL,
            // CR or LF.
            require(sender.encodeToByteArray().size in 3..<3_072 && sender.contains('@') && !sender.contains('/') && sender.none { it == '\u0000' || it == '\r' || it == '\n' })
        }

        override fun toString(): String =
            "Reply([redacted])"
    }

    override fun toString(): String =
        "EncryptedTextContent([redacted])"

    companion object {
        /**
         * sender and recipient are the two parties. A quoted reply's sender and a control's author
         * must be one of them. allowPending is passed unchanged to each attachment parse.
         */
        fun decode(
            value: String,
            sender: String,
            recipient: String,
            allowPending: Boolean = false,
        ): EncryptedTextContent {
            require(value.encodeToByteArray().size in 1..65_536)
            val record = JSONObjectUtils.parse(value, -1)
            // The version must be a JSON integer, so a string value fails here before the cast
            // below.
            require(record["v"] is Int || record["v"] is Long)
            val version = (record["v"] as Number).toLong()
            if (version == 5L) {
                // Only the text after the first '@' is compared: sender a@x with recipient b@x
                // passes, a@x with b@y fails.
                require(record.keys == setOf("v", "kind", "body", "forwarded", "attachments", "reply", "actions") &&
                    record["kind"] == "action-card" && sender.substringAfter('@') == recipient.substringAfter('@'))
                val actions = EncryptedNavigationActions.parse(
                    record["actions"]!!,
                    sender.substringAfter('@')
                )
                val attachmentRecords = record["attachments"] as List<*>
                // Up to ten attachments, and here zero is accepted.
                require(attachmentRecords.size <= 10)
                val attachments = attachmentRecords.map {
                    EncryptedAttachment.parse(it as Map<*, *>, allowPending)
                }
                @Suppress("UNCHECKED_CAST")
                val replyRecord = record["reply"] as Map<String, String>?
                val reply = replyRecord?.let {
                    require(it.keys == setOf("id", "sender"))
                    Reply(it["id"] as String, it["sender"] as String).also {
                        require(it.sender in setOf(sender, recipient))
                    }
                }
                return EncryptedTextContent(
                    body = record["body"] as String,
                    reply = reply,
                    forwarded = record["forwarded"] as Boolean,
                    attachments = attachments,
                    actions = actions,
                )
            }
            if (version == 4L) {
                require(record.keys == setOf("v", "kind", "asset", "reply") && record["kind"] == "view-once")
                val viewOnce = EncryptedViewOnce.parse(record["asset"] as Map<*, *>)
                // The asset's host must equal the sender's domain, the part after the first '@'.
                require(viewOnce.host == sender.substringAfter('@'))
                @Suppress("UNCHECKED_CAST")
                val replyRecord = record["reply"] as Map<String, String>?
                return EncryptedTextContent(
                    body = "",
                    reply = replyRecord?.let {
                        require(it.keys == setOf("id", "sender"))
                        Reply(it["id"] as String, it["sender"] as String).also {
                            require(it.sender in setOf(sender, recipient))
                        }
                    },
                    viewOnce = viewOnce,
                )
            }
            if (version == 3L) {
                require(record.keys == setOf("v", "kind", "control") && record["kind"] == "control")
                val control = EncryptedMessageControl.parse(record["control"] as Map<*, *>)
                // The author must be one of the two parties. EDIT and RETRACT must come from the
                // sender. READ must not come from the sender, so it must come from the recipient:
                // a READ from a@x that a@x sent is rejected.
                require(control.author in setOf(sender, recipient))
                require(control.action !in setOf(
                    EncryptedControlAction.EDIT,
                    EncryptedControlAction.RETRACT,
                ) || control.author == sender)
                require(!(control.action == EncryptedControlAction.READ && control.author == sender))
                return EncryptedTextContent(body = "", control = control)
            }
            // Only v1 with kind text or v2 with kind media get past the next check.
            val mediaMessage = version == 2L && record["kind"] == "media"
            require(
                (version == 1L && record["kind"] == "text") ||
                mediaMessage
            )
            val allowedFields = setOf("v", "kind", "body", "forwarded") +
                if (mediaMessage) setOf("attachments") else emptySet<String>()
            // Text needs exactly v, kind, body and forwarded, and media adds attachments. Either
            // may add reply, and no other key is allowed.
            require(record.keys == allowedFields || record.keys == allowedFields + "reply")
            // A reply key that is present must hold an object, so a null value fails and an absent
            // reply must be left out, as encode does.
            require(record.containsKey("reply") == (record["reply"] is Map<*, *>))
            @Suppress("UNCHECKED_CAST")
            val replyRecord = record["reply"] as Map<String, String>?
            val reply = replyRecord?.let {
                require(it.keys == setOf("id", "sender"))
                Reply(it["id"] as String, it["sender"] as String).also {
                    require(it.sender in setOf(sender, recipient))
                }
            }
            val attachments = if (mediaMessage) {
                val attachmentRecords = record["attachments"] as List<*>
                // Media needs 1 to 10 attachments, matching encode, which writes v 2 only for a
                // non-empty list.
                require(attachmentRecords.size in 1..10)
                attachmentRecords.map {
                    EncryptedAttachment.parse(it as Map<*, *>, allowPending)
                }
            } else {
                emptyList()
            }
            return EncryptedTextContent(
                body = record["body"] as String,
                reply = reply,
                forwarded = record["forwarded"] as Boolean,
                attachments = attachments,
            )
        }
    }
}
