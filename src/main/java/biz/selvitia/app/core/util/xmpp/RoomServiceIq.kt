/*
 * Sends and parses query stanzas whose namespace each caller picks. A request holds at most one
 * action child carrying its arguments as attributes. A reply becomes a RoomServiceReply with the
 * query's own attributes plus one RoomServiceRecord per direct child in the same namespace.
 * register must run for a namespace before its replies can parse, and the first registration's
 * limits stay in effect. Oversized input fails with IllegalArgumentException instead of being
 * truncated.
 */
package biz.selvitia.app.core.util.xmpp

import androidx.compose.runtime.internal.StabilityInferred
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.packet.XmlEnvironment
import org.jivesoftware.smack.provider.IQProvider
import org.jivesoftware.smack.provider.ProviderManager
import org.jivesoftware.smack.xml.XmlPullParser

@StabilityInferred(parameters = 0)
class RoomServiceIq(
    namespace: String,
    private val action: String? = null,
    private val arguments: Map<String, String> = emptyMap(),
    val reply: RoomServiceReply = RoomServiceReply(),
) : IQ("query", namespace) {
    companion object {
        @Synchronized
        fun register(
            namespace: String,
            maxAttributeChars: Int = 4096,
            maxRecords: Int = 256,
        ) {
            // Rejects out-of-range limits up front; for example, maxRecords 300 throws.
            require(maxAttributeChars in 1..16384 && maxRecords in 1..256)
            // Skips namespaces that already have a provider, so a later call with other limits
            // changes nothing.
            if (ProviderManager.getIQProvider("query", namespace) != null) return
            ProviderManager.addIQProvider("query", namespace, object : IQProvider<RoomServiceIq>() {
                private fun attributes(parser: XmlPullParser): Map<String, String> {
                    // More than 32 attributes, or any value longer than maxAttributeChars, throws.
                    // With duplicate names, toMap keeps the last value.
                    require(parser.attributeCount <= 32)
                    return List(parser.attributeCount) {
                        val value = parser.getAttributeValue(it)
                        require(value.length <= maxAttributeChars)
                        parser.getAttributeName(it) to value
                    }.toMap()
                }

                override fun parse(
                    parser: XmlPullParser,
                    depth: Int,
                    environment: XmlEnvironment,
                ): RoomServiceIq {
                    val reply = attributes(parser)
                    val records = mutableListOf<RoomServiceRecord>()
                    while (true) when (parser.next()) {
                        // Children in another namespace or nested deeper are ignored. Records keep
                        // only attributes, never text or nested elements.
                        XmlPullParser.Event.START_ELEMENT -> if (
                            parser.depth == depth + 1 && parser.namespace == namespace
                        ) {
                            // Exceeding maxRecords throws rather than dropping the extra records.
                            require(records.size < maxRecords)
                            records += RoomServiceRecord(parser.name, attributes(parser))
                        }
                        XmlPullParser.Event.END_ELEMENT -> if (parser.depth == depth) break
                        XmlPullParser.Event.END_DOCUMENT ->
                            throw IllegalArgumentException("invalid_room_service_response")
                        else -> Unit
                    }
                    return RoomServiceIq(
                        namespace = namespace,
                        reply = RoomServiceReply(reply, records),
                    )
                }
            })
        }
    }

    override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder) =
        xml.apply {
            // Action "list" with argument limit=10 produces a query holding one empty list element
            // with attribute limit='10'.
            if (action == null) setEmptyElement() else {
                rightAngleBracket()
                halfOpenElement(action)
                arguments.forEach { (name, value) -> attribute(name, value) }
                closeEmptyElement()
            }
        }
}
