/*
 * Derives ids used to match message replicas: the sender-chosen id, or a stanza-id stamped by a
 * named entity. The direct lookup prefers the sender-chosen id and falls back to the stamped one
 * only when that is missing or blank.
 */
package biz.selvitia.app.data.xmpp.sync

import biz.selvitia.app.core.util.xmpp.OriginIdExtension
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.packet.StandardExtensionElement
import org.jivesoftware.smackx.sid.element.OriginIdElement
import org.jivesoftware.smackx.sid.element.StanzaIdElement

object MessageReplicaIdentity {
    /**
     * An origin-id wins over the stanza's id attribute, and a blank value from either source is
     * skipped.
     */
    fun clientId(message: Message): String? =
        when (val originId = message.getExtensionElement("origin-id", "urn:xmpp:sid:0")) {
            is OriginIdElement -> originId.id
            is OriginIdExtension -> originId.id
            else -> null
        }?.takeIf { it.isNotBlank() } ?: message.stanzaId?.takeIf { it.isNotBlank() }

    fun direct(
        message: Message,
        owner: String,
    ): String? = clientId(message) ?: stableFor(message, owner)

    fun stableFor(
        message: Message,
        expectedBy: String,
    ): String? {
        // A message can carry several stanza-id elements from different "by" entities, so each one
        // is scanned and the first non-blank id whose "by" equals expectedBy is returned.
        for (extension in message.extensions) {
            if (extension.elementName != "stanza-id" || extension.namespace != "urn:xmpp:sid:0") continue
            val identity =
                when (extension) {
                    is StanzaIdElement -> extension.by to extension.id
                    is StandardExtensionElement -> extension.getAttributeValue("by") to extension.getAttributeValue("id")
                    else -> continue
                }
            val id = identity.second
            if (identity.first == expectedBy && id != null && id.isNotBlank()) return id
        }
        return null
    }
}
