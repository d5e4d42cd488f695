/*
 * Carries the view-once protocol over XMPP IQ stanzas in one namespace. request builds an outgoing
 * query holding at most one action element with attributes. The provider installed by register
 * turns a reply's query into the name of its single matching child element and that child's
 * attributes. Outgoing instances leave result and values empty, while parsed ones have no action,
 * and register must run before replies can be read back as this type.
 */
package biz.selvitia.app.features.viewonce

import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.packet.XmlEnvironment
import org.jivesoftware.smack.provider.IQProvider
import org.jivesoftware.smack.provider.ProviderManager
import org.jivesoftware.smack.xml.XmlPullParser

class ViewOnceIq private constructor(
    private val action: String? = null,
    private val attributes: Map<String, String> = emptyMap(),
    val result: String? = null,
    val values: Map<String, String> = emptyMap(),
) : IQ("query", "selvitia:view-once:1") {
    /**
     * With no action this yields an empty query; action "open" with id=x yields a query containing
     * <open id="x"/>.
     */
    override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder) =
        xml.apply {
            if (action == null) {
                setEmptyElement()
            } else {
                rightAngleBracket()
                halfOpenElement(action)
                attributes.forEach { (name, value) -> attribute(name, value) }
                closeEmptyElement()
            }
        }

    companion object {
        fun register() {
            ProviderManager.addIQProvider(
                "query",
                "selvitia:view-once:1",
                object : IQProvider<ViewOnceIq>() {
                    override fun parse(
                        parser: XmlPullParser,
                        initialDepth: Int,
                        xmlEnvironment: XmlEnvironment?,
                    ): ViewOnceIq {
                        var response: String? = null
                        var values = emptyMap<String, String>()
                        while (true) {
                            when (parser.next()) {
                                // Only direct children of query in this namespace are read; deeper
                                // or foreign elements are skipped.
                                XmlPullParser.Event.START_ELEMENT ->
                                    if (
                                        parser.depth == initialDepth + 1 &&
                                        parser.namespace == "selvitia:view-once:1"
                                    ) {
                                        // A second matching child throws IllegalStateException
                                        // rather than overwriting the first.
                                        check(response == null)
                                        response = parser.name
                                        values =
                                            (0 until parser.attributeCount).associate { index ->
                                                parser.getAttributeName(index) to
                                                    parser.getAttributeValue(index)
                                            }
                                    }
                                XmlPullParser.Event.END_ELEMENT ->
                                    if (parser.depth == initialDepth) {
                                        // Depth back at initialDepth means the query element
                                        // itself closed; with no matching child, result is null.
                                        return ViewOnceIq(result = response, values = values)
                                    }
                                // The stream ended before query closed.
                                XmlPullParser.Event.END_DOCUMENT -> error("Incomplete response")
                                else -> Unit
                            }
                        }
                    }
                },
            )
        }

        fun request(action: String? = null, attributes: Map<String, String> = emptyMap()) =
            ViewOnceIq(action = action, attributes = attributes)
    }
}
