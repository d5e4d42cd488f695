package biz.selvitia.app.features.audio

import org.jivesoftware.smack.packet.ExtensionElement
import org.jivesoftware.smack.packet.XmlEnvironment
import org.jivesoftware.smack.provider.ExtensionElementProvider
import org.jivesoftware.smack.provider.ProviderManager
import org.jivesoftware.smack.xml.XmlPullParser

/**
 * The `<call xmlns='selvitia:audio:1'/>` signal the server sends when a call changes. Its
 * attributes are those of a call row; [state] is null when they do not form a valid call.
 */
internal class VoiceCallSignal(val state: VoiceCallWireState?) : ExtensionElement {
    override fun getNamespace() = NS
    override fun getElementName() = ELEMENT
    override fun toXML(xmlEnvironment: XmlEnvironment?): CharSequence = "<$ELEMENT xmlns=\"$NS\"/>"

    companion object {
        const val NS = "selvitia:audio:1"
        const val ELEMENT = "call"

        @Synchronized
        fun register() {
            // The headline that ends a call carries <call-result/> beside <call/>.
            CallOutcomeSignal.register()
            // Registering twice is a no-op, as for CallOutcomeSignal.
            if (ProviderManager.getExtensionProvider(ELEMENT, NS) != null) return
            ProviderManager.addExtensionProvider(ELEMENT, NS, object : ExtensionElementProvider<VoiceCallSignal>() {
                override fun parse(parser: XmlPullParser, depth: Int, xmlEnvironment: XmlEnvironment?) =
                    VoiceCallSignal(
                        readCallSignalAttributes(parser, depth, 9)
                            ?.let { runCatching { AudioAccessIq.parseCall(it) }.getOrNull() }
                    )
            })
        }
    }
}
