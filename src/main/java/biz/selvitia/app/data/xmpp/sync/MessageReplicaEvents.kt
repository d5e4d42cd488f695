/*
 * Reads a message's extensions to find which earlier message it corrects or retracts, and whether
 * it is itself a retraction tombstone. Each check accepts the typed extension classes and the
 * generic StandardExtensionElement, so the result does not depend on which class the element was
 * parsed into. Blank ids count as absent, so callers get null rather than an empty target.
 */
package biz.selvitia.app.data.xmpp.sync

import biz.selvitia.app.core.util.xmpp.MessageCorrectionExtension
import biz.selvitia.app.core.util.xmpp.MessageRetractionExtension
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.packet.StandardExtensionElement
import org.jivesoftware.smackx.message_correct.element.MessageCorrectExtension

object MessageReplicaEvents {
    /**
     * Typed correction classes are tried first, then the generic element's "id" attribute; a
     * replace element with id="" yields null.
     */
    fun correctionTarget(message: Message): String? =
        when (val correct = message.getExtensionElement("replace", "urn:xmpp:message-correct:0")) {
            is MessageCorrectionExtension -> correct.targetId
            is MessageCorrectExtension -> correct.idInitialMessage
            is StandardExtensionElement -> correct.getAttributeValue("id")
            else -> null
        }?.takeUnless { it.isBlank() }

    /**
     * A tombstone is marked by a "retracted" element in either the version 1 or version 0
     * namespace.
     */
    fun isTombstone(message: Message): Boolean =
        message.hasExtension(
            "retracted",
            "urn:xmpp:message-retract:1",
        ) || message.hasExtension("retracted", "urn:xmpp:message-retract:0")

    fun retractionTarget(message: Message): String? {
        // Version 1 is tried before version 0, so a message carrying both reports the version 1
        // target.
        for (namespace in listOf("urn:xmpp:message-retract:1", "urn:xmpp:message-retract:0")) {
            val targetId =
                when (val retract = message.getExtensionElement("retract", namespace)) {
                    is MessageRetractionExtension -> retract.targetId
                    is StandardExtensionElement -> retract.getAttributeValue("id")
                    else -> null
                }?.takeUnless { it.isBlank() }
            if (targetId != null) return targetId
        }
        // Older form: the retraction (possibly wrapped in a moderation) sits inside a fastening "apply-to" element.
        val fasten =
            message
                .getExtensionElement(
                    "apply-to",
                    "urn:xmpp:fasten:0"
                ) as? StandardExtensionElement
                ?: return null
        // The fastening counts only if it wraps a retract directly or inside a moderated element;
        // otherwise its id is ignored and null is returned.
        val retracted =
            fasten.getFirstElement(
                "retract",
                "urn:xmpp:message-retract:0"
            ) != null || fasten.getFirstElement(
                "moderated",
                "urn:xmpp:message-moderate:0"
            )?.getFirstElement(
                "retract",
                "urn:xmpp:message-retract:0",
            ) != null
        return fasten
            .getAttributeValue("id")
            ?.takeIf { retracted && it.isNotBlank() }
    }
}
