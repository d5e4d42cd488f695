/*
 * Builds the outgoing query IQ in the reaction namespace and registers the parser that turns
 * replies back into this class. With no action the query is empty. Otherwise it holds one child
 * element named by the action, with the arguments as attributes and one message element per key.
 */
package biz.selvitia.app.features.chat.reactions

import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.provider.ProviderManager

class MessageReactionsIq(
    private val action: String? = null,
    private val arguments: Map<String, String> = emptyMap(),
    private val keys: List<ReactionKey> = emptyList(),
    val states: List<MessageReaction> = emptyList(),
    val participants: List<ReactionParticipant> = emptyList(),
) : IQ("query", NS) {
    override fun getIQChildElementBuilder(
        xml: IQChildElementXmlStringBuilder,
    ): IQChildElementXmlStringBuilder {
        // A null action ends serialization here, giving an empty query element.
        val name = action ?: run {
            xml.setEmptyElement()
            return xml
        }
        xml.rightAngleBracket()
        xml.halfOpenElement(name)
        arguments.forEach { (key, value) -> xml.attribute(key, value) }
        // With no keys the action element closes itself, so action "x" with no keys gives a
        // self-closed x element.
        if (keys.isEmpty()) {
            xml.closeEmptyElement()
            return xml
        }
        xml.rightAngleBracket()
        keys.forEach {
            xml.halfOpenElement("message")
                .attribute("id", it.id)
                .attribute("outgoing", it.outgoing)
                .closeEmptyElement()
        }
        xml.closeElement(name)
        return xml
    }

    companion object {
        const val NS = "selvitia:message-reactions:1"

        @Synchronized
        fun register() {
            // Checking and adding under the lock means repeated or concurrent calls install the
            // provider only once.
            if (ProviderManager.getIQProvider("query", NS) != null) return
            ProviderManager.addIQProvider("query", NS, MessageReactionsIqProvider())
        }
    }
}
