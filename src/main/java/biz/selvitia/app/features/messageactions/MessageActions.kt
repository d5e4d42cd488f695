/*
 * Turns the raw XML stanza of a chat message into a MessageActionPack of at most 12 buttons, or
 * returns null. parse first screens the message flags and the raw text. It then walks the stanza
 * with a namespace-aware pull parser: the depth-1 element fixes the sender and id, one depth-2
 * actions element in NS sets the version and expiry, and each depth-3 button becomes a
 * MessageAction with a typed ActionTarget. Every require throws and the outer runCatching turns
 * that into null, so any failed check drops the whole pack. parseAttributes, safeText and https
 * are the checks used along the way.
 */
package biz.selvitia.app.features.messageactions

import biz.selvitia.app.features.catalog.ServiceCatalog
import biz.selvitia.app.features.catalog.ServiceCatalogKind
import biz.selvitia.app.features.chat.model.ChatMessage
import java.io.StringReader
import java.net.URI
import org.jxmpp.jid.impl.JidCreate
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

object MessageActions {
    const val NS = "selvitia:actions:1"
    const val CATALOG_FEATURE = "selvitia:actions:catalog:1"
    private val identifier = Regex("[a-zA-Z0-9_-]{1,96}")
    private val token = Regex("[a-zA-Z0-9_-]{16,96}")

    /**
     * Since && binds tighter than ||, authored = true accepts only messages sent by me, and
     * authored = false accepts only messages that are not. Encrypted or retracted messages are
     * refused either way.
     */
    fun parse(message: ChatMessage, authored: Boolean = false): MessageActionPack? = runCatching {
        if (message.isEncrypted || message.isRetracted || message.isSentByMe && !authored ||
            authored && !message.isSentByMe
        ) return null
        // Cheap text checks run before parsing: at most 262144 characters, the NS string must
        // appear, and no DOCTYPE or ENTITY text may appear.
        val xml = message.rawXml?.takeIf {
            it.length <= 256 * 1024 && it.contains(NS) &&
                "<!DOCTYPE" !in it && "<!ENTITY" !in it
        } ?: return null
        val parser = XmlPullParserFactory.newInstance().apply { isNamespaceAware = true }
            .newPullParser()
        parser.setInput(StringReader(xml))
        var from = ""
        var messageId = ""
        var expires = 0L
        var sawActions = false
        var insideActions = false
        val actions = mutableListOf<MessageAction>()
        while (parser.eventType != XmlPullParser.END_DOCUMENT) {
            // Document type declarations are never accepted.
            if (parser.eventType == XmlPullParser.DOCDECL) return null
            if (parser.eventType == XmlPullParser.START_TAG) {
                if (parser.depth == 1) {
                    require(parser.name == "message")
                    require((parser.namespace ?: "") in setOf("", "jabber:client", "jabber:server"))
                    // A missing from is filled in only for authored messages: contactJid plus
                    // "/local-card" in group chat, ownerJid otherwise. A received message without
                    // from yields null.
                    from = parser.getAttributeValue(null, "from") ?: if (authored) {
                        if (message.isGroupChat) "${message.contactJid}/local-card"
                        else message.ownerJid
                    } else return null
                    messageId = parser.getAttributeValue(null, "id") ?: return null
                    require(identifier.matches(messageId))
                    if (authored) {
                        require(messageId == message.stanzaId)
                        parser.getAttributeValue(null, "to")?.let {
                            require(JidCreate.from(it) == JidCreate.from(message.contactJid))
                        }
                    }
                    // The sender is compared with ownerJid for authored one-to-one messages and
                    // with contactJid otherwise. Bare JIDs must match. In one-to-one chat, an
                    // expected JID that carries a resource must match in full. In group chat the
                    // resource must be non-blank, so "room@host/local-card" passes.
                    val declaredFrom = JidCreate.from(from)
                    val expectedFrom = JidCreate.from(
                        if (authored && !message.isGroupChat) message.ownerJid else message.contactJid,
                    )
                    require(declaredFrom.asBareJid() == expectedFrom.asBareJid())
                    if (!message.isGroupChat && expectedFrom.hasResource()) {
                        require(declaredFrom == expectedFrom)
                    }
                    if (message.isGroupChat) require(declaredFrom.resourceOrEmpty.toString().isNotBlank())
                } else if (parser.depth == 2 && parser.name == "actions" && parser.namespace == NS) {
                    // A second actions element fails here, so the pack comes from exactly one
                    // element.
                    require(!sawActions)
                    sawActions = true
                    insideActions = true
                    val attrs = parseAttributes(
                        parser,
                        setOf("version", "message-id", "expires-at"),
                    ) ?: return null
                    require(attrs["version"] == "1" && attrs["message-id"] == messageId)
                    // A missing or non-numeric expires-at becomes 0, which still passes the range
                    // check but rules out callback buttons.
                    expires = attrs["expires-at"]?.toLongOrNull() ?: 0L
                    require(expires in 0L..<4102444801L)
                } else if (insideActions) {
                    when {
                        parser.depth == 3 && parser.namespace == NS && parser.name == "button" -> {
                            require(sawActions)
                            require(parser.getAttributeValue(null, "id") != null)
                            // The count is checked before each append, so the 13th button throws.
                            require(actions.size < 12)
                            val attrs = parseAttributes(
                                parser,
                                setOf("id", "kind", "label-ar", "label-en", "style", "target", "token", "layout", "shape"),
                            ) ?: return null
                            val id = attrs["id"] ?: return null
                            require(id.matches(identifier) && actions.none { it.id == id })
                            val labelAr = attrs["label-ar"] ?: return null
                            val labelEn = attrs["label-en"] ?: return null
                            require(labelAr.safeText() && labelEn.safeText())
                            // Attribute values are matched against lowercased enum names, so
                            // "violet" matches and "Violet" returns null. The same holds for
                            // layout and shape.
                            val style = ActionStyle.entries.firstOrNull {
                                it.name.lowercase() == (attrs["style"] ?: "violet")
                            } ?: return null
                            val layout = ActionLayout.entries.firstOrNull {
                                it.name.lowercase() == (attrs["layout"] ?: "grid")
                            } ?: return null
                            val shape = ActionShape.entries.firstOrNull {
                                it.name.lowercase() == (attrs["shape"] ?: "rounded")
                            } ?: return null
                            val target = when (attrs["kind"] ?: return null) {
                                "callback" -> {
                                    // A callback needs no target, a positive expiry, a token of 16
                                    // to 96 characters from [a-zA-Z0-9_-], and a sender JID with a
                                    // localpart.
                                    require(attrs["target"] == null && expires > 0)
                                    val value = attrs["token"].orEmpty()
                                    require(value.matches(token))
                                    require(JidCreate.from(from).hasLocalpart())
                                    ActionTarget.Callback(attrs.getValue("token"))
                                }
                                "url" -> {
                                    require(attrs["token"] == null &&
                                        https(attrs["target"].orEmpty()))
                                    ActionTarget.Web(attrs.getValue("target"))
                                }
                                "page" -> {
                                    require(attrs["token"] == null)
                                    ActionTarget.Page(
                                        ActionPage.entries.firstOrNull {
                                            it.wire == attrs["target"]
                                        } ?: return null,
                                    )
                                }
                                "room" -> {
                                    require(attrs["token"] == null)
                                    val room = JidCreate.entityBareFrom(attrs["target"] ?: return null)
                                    val serviceDomain = "conference.${
                                        JidCreate.entityBareFrom(message.ownerJid).domain
                                    }"
                                    require(
                                        room.domain.toString() == serviceDomain &&
                                            '/' !in attrs.getValue("target"),
                                    )
                                    ActionTarget.Room(room.toString())
                                }
                                "catalog" -> {
                                    require(attrs["token"] == null)
                                    // The target must split into exactly two parts on ':', such as
                                    // "kind:code". "a:b:c" fails. single throws when no kind or
                                    // more than one kind matches, and that also ends in null.
                                    val catalogTarget = attrs["target"].orEmpty().split(':')
                                    require(
                                        catalogTarget.size == 2 &&
                                            ServiceCatalog.validCode(catalogTarget[1]),
                                    )
                                    ActionTarget.Catalog(
                                        ServiceCatalogKind.entries.single { it.wire == catalogTarget[0] },
                                        catalogTarget[1],
                                    )
                                }
                                else -> return null
                            }
                            actions += MessageAction(
                                id, labelAr, labelEn, style, target, layout, shape,
                            )
                        }
                        else -> return null
                    }
                }
            }
            // Once actions closes, content after it is no longer checked by the two rules below.
            if (insideActions && parser.eventType == XmlPullParser.END_TAG &&
                parser.depth == 2 && parser.name == "actions" && parser.namespace == NS
            ) insideActions = false
            // Whitespace between buttons is allowed. Any other text inside actions rejects the
            // stanza.
            if (insideActions && parser.eventType == XmlPullParser.TEXT &&
                !parser.text.isNullOrBlank()
            ) return null
            // nextToken, unlike next, reports DOCDECL events, which the check at the top of the
            // loop relies on.
            parser.nextToken()
        }
        // Locally authored packs may not carry callback buttons, even after the whole stanza has
        // passed.
        if (authored && actions.any { it.target is ActionTarget.Callback }) return null
        if (!sawActions || actions.isEmpty()) return null
        // The pack keeps both the declared sender and its bare form.
        MessageActionPack(
            messageId, from, JidCreate.from(from).asBareJid().toString(), expires, actions,
        )
    }.getOrNull()

    /**
     * Returns null when there are more than 12 attributes, any attribute has a namespace, a name
     * is not in allowed, or a value is longer than 2048 characters. The map keeps document order.
     */
    private fun parseAttributes(
        parser: XmlPullParser,
        allowed: Set<String>,
    ): Map<String, String>? {
        if (parser.attributeCount > 12) return null
        val out = linkedMapOf<String, String>()
        repeat(parser.attributeCount) { index ->
            if (!parser.getAttributeNamespace(index).isNullOrEmpty()) return null
            val name = parser.getAttributeName(index)
            val value = parser.getAttributeValue(index)
            if (name !in allowed || value.length > 2048) return null
            out[name] = value
        }
        return out
    }

    /**
     * Length counts code points, so a surrogate pair counts once. Control characters and the
     * bidirectional embedding, override and isolate characters (U+202A–202E, U+2066–2069) are
     * refused.
     */
    private fun String.safeText(): Boolean =
        isNotBlank() && codePointCount(0, length) <= 60 &&
            none { ch -> ch.isISOControl() ||
                ch.code in 0x202A..0x202E || ch.code in 0x2066..0x2069 }

    /**
     * Needs scheme https, a non-blank host, no user info, no port or port 443, at most 2048
     * characters and no backslash. A URI that fails to parse gives false.
     */
    fun https(value: String): Boolean = runCatching {
        val uri = URI(value)
        value.length <= 2048 && uri.scheme == "https" && !uri.host.isNullOrBlank() &&
            uri.userInfo == null && (uri.port == -1 || uri.port == 443) && '\\' !in value
    }.getOrDefault(false)
}
