package biz.selvitia.app.features.messageactions

import biz.selvitia.app.core.util.PlatformConversation
import biz.selvitia.app.features.chat.model.ChatMessage
import java.io.StringReader
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

/**
 * Accepts only plain one-to-one stanzas sent by the owner's own server domain.
 */
object PlainNoticeActions {
    fun eligible(message: ChatMessage): Boolean = runCatching {
        if (message.isSentByMe || message.isGroupChat || message.isEncrypted ||
            message.isRetracted
        ) return false
        val expectedFrom = message.ownerJid.substringAfter('@', "").substringBefore('/')
        if (message.contactJid != expectedFrom ||
            PlatformConversation.canonical(expectedFrom) != expectedFrom
        ) return false
        val xml = message.rawXml?.takeIf {
            // Stanzas carrying the action namespace are left to MessageActions.
            it.length <= 256 * 1024 && "<!DOCTYPE" !in it && "<!ENTITY" !in it &&
                MessageActions.NS !in it
        } ?: return false
        val parser = XmlPullParserFactory.newInstance().apply { isNamespaceAware = true }
            .newPullParser()
        parser.setInput(StringReader(xml))
        var ordinaryBody = false
        while (parser.eventType != XmlPullParser.END_DOCUMENT) {
            if (parser.eventType == XmlPullParser.START_TAG) {
                if (parser.depth == 1) {
                    require(parser.name == "message")
                    require((parser.namespace ?: "") in setOf("",
                        "jabber:client"))
                    // from must be exactly the bare domain, and to without its resource must equal
                    // ownerJid.
                    require(parser.getAttributeValue(null, "from") == expectedFrom)
                    require(
                        parser.getAttributeValue(null, "to")?.substringBefore('/') ==
                            message.ownerJid,
                    )
                    require(parser.getAttributeValue(null, "type") != "error")
                    ordinaryBody = true
                } else if (parser.namespace in setOf(
                        "urn:xmpp:forward:0",
                        "urn:xmpp:carbons:2",
                        "urn:xmpp:mam:2",
                    )
                ) return false
            }
            parser.nextToken()
        }
        // True only after the root message element passed every check.
        ordinaryBody
    }.getOrDefault(false)
}
