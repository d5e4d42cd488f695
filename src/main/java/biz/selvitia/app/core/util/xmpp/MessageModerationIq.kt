/*
 * Builds an IQ request whose moderate child names the target message by id and nests an empty
 * retract element inside it.
 */
package biz.selvitia.app.core.util.xmpp

import org.jivesoftware.smack.packet.IQ

/**
 * XEP-0425 message moderation request:
 * `<moderate xmlns='urn:xmpp:message-moderate:1' id='stanza-id'>` with
 * `<retract xmlns='urn:xmpp:message-retract:1'/>`.
 */
class MessageModerationIq(
    private val targetId: String
) : IQ("moderate", "urn:xmpp:message-moderate:1") {

    override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder {
        // Closing the opening tag here lets the retract child nest inside moderate.
        xml.attribute("id", targetId).rightAngleBracket()
        xml.halfOpenElement("retract").xmlnsAttribute(MessageRetractionExtension.NAMESPACE).closeEmptyElement()
        return xml
    }
}
