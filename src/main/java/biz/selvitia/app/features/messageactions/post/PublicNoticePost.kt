/*
 * Parses a message's raw stanza XML with a pull parser and decodes the text of a single post
 * element against the owner's server domain. The message must also match that domain and carry no
 * DOCTYPE or ENTITY.
 */
package biz.selvitia.app.features.messageactions.post

import biz.selvitia.app.features.chat.model.ChatMessage
import java.io.StringReader
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

/**
 * Reads the post carried by a message from the owner's server domain.
 * Returns null when the message has no raw XML, carries no post or fails a check.
 */
fun publicNoticePost(row: ChatMessage): PublicPost? = runCatching {
    // If ownerJid has no '@', substringAfter yields the whole string.
    val owner = row.ownerJid.substringAfter('@')
    require(!row.isEncrypted && !row.isRetracted && !row.isSentByMe && row.contactJid == owner)
    val raw = row.rawXml ?: return@runCatching null
    require(raw.length <= 256 * 1024 && !raw.contains("<!DOCTYPE") && !raw.contains("<!ENTITY"))
    val parser = XmlPullParserFactory.newInstance().apply { isNamespaceAware = true }.newPullParser()
    parser.setInput(StringReader(raw))
    var post: String? = null
    while (parser.eventType != XmlPullParser.END_DOCUMENT) {
        // Any document type declaration makes the parse fail and return null.
        if (parser.eventType == XmlPullParser.DOCDECL) require(false)
        if (parser.eventType == XmlPullParser.START_TAG) {
            if (parser.depth == 1) {
                require(parser.name == "message" && (parser.namespace ?: "") in setOf("", "jabber:client", "jabber:server"))
                require(parser.getAttributeValue(null, "from") == owner)
                parser.getAttributeValue(null, "to")?.let { require(it.substringBefore('/') == row.ownerJid) }
            } else if (parser.depth == 2 && parser.name == "post" && parser.namespace == "selvitia:post:1") {
                require(post == null)
                // nextText leaves the parser on the post end tag, so the next() below moves past
                // it. A second post element then fails the check above.
                post = parser.nextText()
            }
        }
        parser.next()
    }
    post?.let { PublicPost.decode(it, owner) }
}.getOrNull()
