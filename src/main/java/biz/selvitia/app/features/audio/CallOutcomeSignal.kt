/*
 * Carries a flat map of strings as the attributes of an empty call-result extension element, and
 * registers a Smack provider that parses such elements back into this type. Serialization writes
 * each map entry as one attribute. Incoming stanzas yield this type only after register has run.
 */
package biz.selvitia.app.features.audio

import javax.xml.namespace.QName
import org.jivesoftware.smack.packet.ExtensionElement
import org.jivesoftware.smack.packet.XmlEnvironment
import org.jivesoftware.smack.provider.ExtensionElementProvider
import org.jivesoftware.smack.provider.ProviderManager
import org.jivesoftware.smack.util.XmlStringBuilder
import org.jivesoftware.smack.xml.XmlPullParser

internal class CallOutcomeSignal(val values: Map<String, String>) : ExtensionElement {
    override fun getNamespace() = NS
    override fun getElementName() = ELEMENT
    override fun getQName(): QName = super<ExtensionElement>.getQName()
    override fun getLanguage(): String? = null
    override fun toXML(): CharSequence = toXML(XmlEnvironment.EMPTY)
    override fun toXML(enclosingNamespace: String): CharSequence =
        super<ExtensionElement>.toXML(enclosingNamespace)

    // The values are written as the element's attributes, as the provider reads them back.
    override fun toXML(xmlEnvironment: XmlEnvironment?): CharSequence =
        XmlStringBuilder(this).apply { values.forEach { (name, value) -> attribute(name, value) } }.closeEmptyElement()

    companion object {
        const val NS = "selvitia:audio:history:2"
        const val ELEMENT = "call-result"

        @Synchronized
        fun register() {
            // Registration is synchronized and returns early when a provider already exists, so
            // repeated calls add it only once.
            if (ProviderManager.getExtensionProvider(ELEMENT, NS) != null) return
            ProviderManager.addExtensionProvider(ELEMENT, NS, object : ExtensionElementProvider<CallOutcomeSignal>() {
                override fun parse(parser: XmlPullParser, depth: Int, xmlEnvironment: XmlEnvironment?) =
                    CallOutcomeSignal(readCallSignalAttributes(parser, depth, 9) ?: emptyMap())
            })
        }
    }
}
