package biz.selvitia.app.core.util.xmpp

import java.util.concurrent.atomic.AtomicBoolean
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.packet.XmlEnvironment
import org.jivesoftware.smack.provider.IQProvider
import org.jivesoftware.smack.provider.ProviderManager
import org.jivesoftware.smack.xml.XmlPullParser

internal const val LIVE_NS = "selvitia:live-updates:1"

/**
 * Shared with LiveUpdateIq.register so the provider is added once per process.
 */
internal val providerRegistered = AtomicBoolean(false)

/**
 * IQ carrying a live update action element for a topic and room.
 * With a null action the child element is empty; the provider returns
 * such an instance for replies.
 */
internal class LiveUpdateIq(
    private val action: String?,
    private val topic: String = "",
    private val room: String = "",
) : IQ("query", LIVE_NS) {

    /**
     * With no action this writes an empty query element; otherwise a single empty child named by
     * action, carrying topic and room.
     */
    override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder {
        if (action == null) {
            xml.setEmptyElement()
            return xml
        }

        xml.rightAngleBracket()
        // action is written as the element name, so it must be a valid XML name.
        xml.halfOpenElement(action)
            .attribute("topic", topic)
            .attribute("room", room)
            .closeEmptyElement()
        return xml
    }

    companion object {
        /**
         * Registers, once, a provider that skips the reply's child element
         * and returns an empty instance.
         */
        fun register() {
            // compareAndSet lets only the first caller register, even across threads; later calls
            // return at once.
            if (!providerRegistered.compareAndSet(false, true)) return
            ProviderManager.addIQProvider(
                "query",
                LIVE_NS,
                object : IQProvider<LiveUpdateIq>() {
                    override fun parse(
                        parser: XmlPullParser,
                        initialDepth: Int,
                        xmlEnvironment: XmlEnvironment,
                    ): LiveUpdateIq {
                        // Consumes everything up to the query's own end tag, so the parser is left
                        // where Smack expects after a provider returns.
                        var event = parser.next()
                        while (event != XmlPullParser.Event.END_DOCUMENT &&
                            (event != XmlPullParser.Event.END_ELEMENT || parser.depth != initialDepth)
                        ) {
                            event = parser.next()
                        }
                        return LiveUpdateIq(action = null)
                    }
                },
            )
        }
    }
}
