/*
 * Models the XMPP out-of-band data element for the Smack library: an x element in the jabber:x:oob
 * namespace with an optional url and an optional description. toXML writes the element with only
 * the children that are non-null. The nested Provider rebuilds an instance from an incoming stanza
 * by reading the text of the url and desc children.
 */
package biz.selvitia.app.core.util.media

import javax.xml.namespace.QName
import org.jivesoftware.smack.packet.ExtensionElement
import org.jivesoftware.smack.packet.XmlEnvironment
import org.jivesoftware.smack.provider.ExtensionElementProvider
import org.jivesoftware.smack.util.XmlStringBuilder
import org.jivesoftware.smack.xml.XmlPullParser

class OOBData(
    val url: String?,
    val label: String?
) : ExtensionElement {

    companion object {
        const val ELEMENT = "x"
        const val NAMESPACE = "jabber:x:oob"
    }

    override fun getElementName(): String = ELEMENT
    override fun getNamespace(): String = NAMESPACE

    override fun getLanguage(): String? = null

    override fun getQName(): QName {
        return QName(namespace, elementName)
    }

    override fun toXML(xmlEnvironment: XmlEnvironment?): CharSequence {
        val xml = XmlStringBuilder(this).rightAngleBracket()
        if (url != null) xml.element("url", url)
        if (label != null) xml.element("desc", label)
        xml.closeElement(this)
        return xml
    }

    class Provider : ExtensionElementProvider<OOBData>() {
        override fun parse(
            parser: XmlPullParser,
            initialDepth: Int,
            xmlEnvironment: XmlEnvironment?
        ): OOBData {
            var url: String? = null
            var label: String? = null

            // Reads events until the end tag at initialDepth, which closes this x element. When
            // url or desc appears more than once, the last one wins, and other child elements are
            // ignored.
            while (true) {
                val eventType = parser.next()
                if (eventType == XmlPullParser.Event.START_ELEMENT) {
                    when (parser.name) {
                        "url" -> url = parser.nextText()
                        "desc" -> label = parser.nextText()
                    }
                } else if (eventType == XmlPullParser.Event.END_ELEMENT) {
                    if (parser.depth == initialDepth) {
                        break
                    }
                }
            }
            return OOBData(url, label)
        }
    }
}
