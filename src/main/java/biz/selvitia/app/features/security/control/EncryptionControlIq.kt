/*
 * Carries encryption-control requests and replies as an IQ with a query child in the
 * selvitia:encryption:1 namespace. Outgoing requests put an optional operation and extra
 * attributes on the query element, plus a JSON payload in a single data child. Incoming replies
 * are decoded by the provider that register installs, which exposes the JSON object as response.
 * register has to run before replies can be parsed into this type.
 */
package biz.selvitia.app.features.security.control

import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.packet.XmlEnvironment
import org.jivesoftware.smack.provider.IQProvider
import org.jivesoftware.smack.provider.ProviderManager
import org.jivesoftware.smack.xml.XmlPullParser
import com.nimbusds.jose.util.JSONObjectUtils

class EncryptionControlIq(
    private val operation: String = "",
    private val attributes: Map<String, String> = emptyMap(),
    private val data: Map<String, Any?>? = null,
    private val encodedData: String? = null,
    val response: Map<String, Any?>? = null,
) : IQ("query", NAMESPACE) {
    /**
     * encodedData wins over data when both are set. With neither, the query element carries only
     * attributes and has no children.
     */
    override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder {
        if (operation.isNotEmpty()) xml.attribute("operation", operation)
        attributes.forEach { (key, value) -> xml.attribute(key, value) }
        xml.rightAngleBracket()
        (encodedData ?: data?.let { JSONObjectUtils.toJSONString(it) })?.let { xml.element("data", it) }
        return xml
    }
    companion object {
        const val NAMESPACE = "selvitia:encryption:1"
        /**
         * Repeated or concurrent calls install at most one provider, and any provider already
         * registered for this element and namespace is kept.
         */
        @Synchronized fun register() {
            if (ProviderManager.getIQProvider("query", NAMESPACE) != null) return
            ProviderManager.addIQProvider("query", NAMESPACE, ControlIqProvider())
        }

        private class ControlIqProvider : IQProvider<EncryptionControlIq>() {
            override fun parse(parser: XmlPullParser, initial: Int, env: XmlEnvironment): EncryptionControlIq {
                var data: Map<String, Any?>? = null
                try {
                    while (true) {
                        val event = parser.next()
                        // initial is the depth of the query start tag, so the loop stops at its
                        // matching end tag and only direct children reach the check below.
                        if (event == XmlPullParser.Event.END_ELEMENT && parser.depth == initial) break
                        if (event == XmlPullParser.Event.START_ELEMENT && parser.depth == initial + 1) {
                            // Any direct child other than a single data element in this namespace
                            // fails here and goes to the catch, including a second data element.
                            require(parser.name == "data" && parser.namespace == NAMESPACE && data == null)
                            val text = parser.nextText()
                            // Caps the payload at 196,608 UTF-8 bytes.
                            require(text.toByteArray(Charsets.UTF_8).size <= 192 * 1024)
                            data = JSONObjectUtils.parse(text, -1)
                        }
                    }
                } catch (e: Exception) {
                    // Advances to the query end tag or the document end, leaving the parser where
                    // the caller expects it, and turns any malformed reply into a null response
                    // instead of an exception.
                    while ((parser.eventType != XmlPullParser.Event.END_ELEMENT || parser.depth != initial) &&
                        parser.next() != XmlPullParser.Event.END_DOCUMENT
                    );
                    data = null
                }
                return EncryptionControlIq(response = data)
            }
        }
    }
}
