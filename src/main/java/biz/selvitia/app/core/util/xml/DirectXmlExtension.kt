/*
 * Extracts the non-namespaced attributes of one element in a given namespace that sits directly
 * under a message root. It returns null for blank, oversized or DTD-bearing input, for parse
 * errors, and when zero or several elements match. Input without a message root is wrapped in one,
 * then a namespace-aware pull parser walks it.
 */
package biz.selvitia.app.core.util.xml

import java.io.StringReader
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

/** Small parser for the attributes of a single element placed directly under <message>. */
object DirectXmlExtension {
    fun attributes(
        xml: String?,
        element: String,
        namespace: String,
        expectedAttribute: Pair<String, String>? = null
    ): Map<String, String>? {
        if (xml.isNullOrBlank() || xml.length > 256 * 1024 || "<!DOCTYPE" in xml || "<!ENTITY" in xml) return null
        return try {
            val factory = XmlPullParserFactory.newInstance()
            factory.isNamespaceAware = true
            val parser = factory.newPullParser()
            // The regex checks only the leading tag, so "<x/>" becomes "<message><x/></message>"
            // and x lands at depth 2.
            val wrapped = if (Regex("""^\s*<message(?:\s|>)""").containsMatchIn(xml)) xml else "<message>$xml</message>"
            parser.setInput(StringReader(wrapped))
            var result: MutableMap<String, String>? = null
            while (parser.eventType != XmlPullParser.END_DOCUMENT) {
                if (parser.eventType == XmlPullParser.START_TAG && parser.depth == 2 &&
                    parser.name == element && parser.namespace == namespace
                ) {
                    // With expectedAttribute null both sides are null, so every element passes.
                    // Otherwise that attribute's value must equal the pair's second value.
                    if (expectedAttribute?.let { parser.getAttributeValue(null, it.first) } != expectedAttribute?.second) {
                        parser.next(); continue
                    }
                    // More than one matching element is treated as ambiguous.
                    if (result != null) return null
                    // Namespaced attributes are dropped, and the linked map keeps document order.
                    val names = (0 until parser.attributeCount).filter {
                        parser.getAttributeNamespace(it).isNullOrEmpty()
                    }
                    result = names.associateTo(linkedMapOf()) {
                        parser.getAttributeName(it) to parser.getAttributeValue(it)
                    }
                }
                parser.next()
            }
            result
        } catch (_: Exception) {
            null
        }
    }
}
