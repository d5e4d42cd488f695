/*
 * Builds outgoing custom IQ queries and parses their responses in the same namespace. When sent,
 * an optional action name and its arguments become a single child element of the query, with the
 * arguments as attributes. Responses are parsed only after register has installed a provider for
 * that namespace. The provider collects the query's own attributes and its direct child elements
 * into an XoReply, which is attached to a new XoIq.
 */
package biz.selvitia.app.core.util.xmpp

import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.packet.XmlEnvironment
import org.jivesoftware.smack.provider.IQProvider
import org.jivesoftware.smack.provider.ProviderManager
import org.jivesoftware.smack.xml.XmlPullParser

/** The wire element: <query xmlns='selvitia:xo:1'><action k='v'/></query> */
class XoIq(
    private val action: String? = null,
    private val args: Map<String, String> = emptyMap(),
    val reply: XoReply = XoReply(),
    private val namespace: String = NS,
) : IQ("query", namespace) {

    /**
     * With action "pay" and args {a=1}, the output is <query xmlns='selvitia:xo:1'><pay
     * a='1'/></query>. Attributes follow the map's iteration order.
     */
    override fun getIQChildElementBuilder(
        xml: IQChildElementXmlStringBuilder,
    ): IQChildElementXmlStringBuilder {
        val actionName = action
        if (actionName == null) {
            // Without an action the query element is sent empty.
            xml.setEmptyElement()
            return xml
        }
        // Closes the query's opening tag so the child can follow. The query's closing tag is not
        // written here.
        xml.rightAngleBracket()
        xml.halfOpenElement(actionName)
        for ((k, v) in args) xml.attribute(k, v)
        xml.closeEmptyElement()
        return xml
    }

    companion object {
        const val NS = "selvitia:xo:1"

        // Synchronized so the check and the registration below happen together.
        @Synchronized
        fun register(namespace: String = NS) {
            // Returns early when any provider already exists for query in this namespace, even one
            // that was not added by this method.
            if (ProviderManager.getIQProvider("query", namespace) != null) return
            ProviderManager.addIQProvider("query", namespace, object : IQProvider<XoIq>() {
                override fun parse(p: XmlPullParser, outer: Int, env: XmlEnvironment): XoIq {
                    val attrs = mutableMapOf<String, String>()
                    // Attributes of the query element itself.
                    for (i in 0 until p.attributeCount) attrs[p.getAttributeName(i)] = p.getAttributeValue(i)
                    val records = mutableListOf<XoRecord>()
                    // Runs until the END_ELEMENT at depth outer, which is the query's own closing
                    // tag. Closing tags at deeper levels are passed over.
                    while (true) {
                        when (p.next()) {
                            XmlPullParser.Event.START_ELEMENT -> {
                                // Only direct children in this namespace become records;
                                // deeper elements are skipped.
                                if (p.depth == outer + 1 && p.namespace == namespace) {
                                    val ra = mutableMapOf<String, String>()
                                    for (i in 0 until p.attributeCount) ra[p.getAttributeName(i)] = p.getAttributeValue(i)
                                    records.add(XoRecord(p.name, ra))
                                }
                            }
                            // The returned IQ has no action, so it carries only the parsed reply.
                            XmlPullParser.Event.END_ELEMENT -> if (p.depth == outer) return XoIq(
                                reply = XoReply(attrs, records), namespace = namespace,
                            )
                            // If the stream ends before the query closes, error() throws
                            // IllegalStateException and parsing fails.
                            XmlPullParser.Event.END_DOCUMENT -> error("invalid_response")
                            else -> Unit
                        }
                    }
                }
            })
        }
    }
}
