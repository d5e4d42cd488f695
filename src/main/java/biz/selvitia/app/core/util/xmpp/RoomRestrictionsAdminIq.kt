/*
 * Builds outgoing room-restriction admin queries in one fixed namespace and parses the replies. A
 * request carries an operation attribute, any extra attributes and an optional reason child
 * element. The nested Provider turns a reply into at most 25 restriction rows, at most 25 events,
 * an optional detail record, a paging token and an error code. Replies only parse into this type
 * after registerProvider has run. The companion helpers check reasons and account JIDs before they
 * go into a request.
 */
package biz.selvitia.app.core.util.xmpp

import androidx.compose.runtime.internal.StabilityInferred
import biz.selvitia.app.util.platformAccountJid
import java.util.concurrent.atomic.AtomicBoolean
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.packet.XmlEnvironment
import org.jivesoftware.smack.provider.IQProvider
import org.jivesoftware.smack.provider.ProviderManager
import org.jivesoftware.smack.util.PacketParserUtils
import org.jivesoftware.smack.xml.XmlPullParser
import org.jxmpp.jid.impl.JidCreate

@StabilityInferred(parameters = 0)
class RoomRestrictionsAdminIq(
    private val operation: String = "",
    private val attributes: Map<String, String> = emptyMap(),
    private val reason: String? = null,
    val rows: List<RoomRestrictionRecord> = emptyList(),
    val events: List<RoomRestrictionEvent> = emptyList(),
    val detail: RoomRestrictionRecord? = null,
    val next: String = "",
    val errorCode: String? = null,
) : IQ("query", NAMESPACE) {
    companion object {
        const val NAMESPACE = "selvitia:room-restrictions:1"
        /**
         * Makes repeated or concurrent registration calls add the provider only once.
         */
        private val registered = AtomicBoolean()

        fun registerProvider() {
            // compareAndSet lets exactly one caller switch the flag from false to true, and every
            // later call returns without touching ProviderManager.
            if (registered.compareAndSet(false, true))
                ProviderManager.addIQProvider("query", NAMESPACE, Provider())
        }

        /**
         * Parses target as an entity bare JID and resolves value against that JID's domain. It
         * returns the result only when that result equals the room JID string. A malformed target
         * or any thrown exception gives null through runCatching.
         */
        fun confirmedAccount(value: String, target: String): String? = runCatching {
            val room = JidCreate.entityBareFrom(target)
            val roomService = room.domain.toString()
            platformAccountJid(value, roomService)?.takeIf {
                it == room.toString()
            }
        }.getOrNull()

        /**
         * Checks the trimmed text: it must be non-empty, UTF-8 encodable, at most 512 UTF-8 bytes
         * and free of ISO control characters. For example, "  spam " passes as "spam", while 200
         * three-byte characters (600 bytes) fail.
         */
        fun validReason(value: String): Boolean {
            val reason = value.trim()
            return reason.isNotEmpty() &&
                Charsets.UTF_8.newEncoder().canEncode(reason) &&
                reason.encodeToByteArray().size <= 512 &&
                reason.none(Char::isISOControl)
        }

        /**
         * Gives null when platformAccountJid gives null. A result that is not a valid entity bare
         * JID makes entityBareFrom throw, and that exception is not caught here.
         */
        fun scopedUsername(value: String, domain: String): String? {
            val account = platformAccountJid(value, domain) ?: return null
            return JidCreate.entityBareFrom(account).localpart.toString()
        }
    }

    override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder) =
        xml.apply {
            attribute("operation", operation)
            attributes.forEach { (name, value) -> attribute(name, value) }
            // Without a reason the query closes as an empty element. Otherwise rightAngleBracket
            // must come before the reason child can be written.
            if (reason == null) setEmptyElement() else {
                rightAngleBracket()
                element("reason", reason)
            }
        }

    @StabilityInferred(parameters = 0)
    class Provider : IQProvider<RoomRestrictionsAdminIq>() {
        /**
         * Expects the parser on a record's start tag. It reads the nine known attributes, with
         * missing ones becoming "" and each value cut to 2047 characters, then consumes the
         * element up to its own end tag.
         */
        private fun readRecord(parser: XmlPullParser) = run {
            val base = parser.depth
            val fields = mutableMapOf(
                "jid" to "", "blocked" to "", "revision" to "",
                "at" to "", "actor" to "", "protected" to "",
                "id" to "", "action" to "", "source" to "",
            ).mapValuesTo(linkedMapOf()) { (name) ->
                parser.getAttributeValue("", name).orEmpty().take(2047)
            }
            while (true) when (parser.next()) {
                // Only direct children named reason or previous are kept, with their text cut to
                // 512 characters. A repeated child overwrites the earlier one, and deeper elements
                // are skipped.
                XmlPullParser.Event.START_ELEMENT -> if (parser.depth == base + 1 && parser.name in setOf("reason", "previous")) {
                    fields[parser.name] = PacketParserUtils.parseElementText(parser).take(512)
                }
                // Reaching depth base again means the record's own end tag, so the caller resumes
                // just after this element.
                XmlPullParser.Event.END_ELEMENT -> if (parser.depth == base) break
                XmlPullParser.Event.END_DOCUMENT ->
                    throw IllegalArgumentException("Incomplete room restriction record")
                else -> Unit
            }
            fields
        }

        override fun parse(
            parser: XmlPullParser,
            initialDepth: Int,
            xmlEnvironment: XmlEnvironment,
        ): RoomRestrictionsAdminIq {
            val error = parser.getAttributeValue("", "error")?.take(64)
            val next = parser.getAttributeValue("", "next").orEmpty().take(2048)
            val rows = mutableListOf<RoomRestrictionRecord>()
            val updates = mutableListOf<RoomRestrictionEvent>()
            var detail: RoomRestrictionRecord? = null
            while (true) when (parser.next()) {
                // Only direct children of the query with these names count, and all other elements
                // fall through unread.
                XmlPullParser.Event.START_ELEMENT -> if (
                    parser.depth == initialDepth + 1 &&
                    parser.name in setOf("restriction", "event", "detail")
                ) {
                    val kind = parser.name
                    // readRecord consumes the child through its end tag, so the outer END_ELEMENT
                    // branch never sees that tag.
                    val fields = readRecord(parser)
                    fun raw(key: String) = fields[key].orEmpty()
                    // Events past the 25th are still consumed by readRecord but dropped.
                    if (kind == "event" && updates.size < 25) {
                        updates += RoomRestrictionEvent(
                            raw("id").toLongOrNull() ?: 0,
                            raw("jid"),
                            raw("action"),
                            raw("reason"),
                            raw("previous"),
                            raw("actor"),
                            raw("source"),
                            raw("at").toLongOrNull() ?: 0,
                        )
                    } else if (kind != "event") {
                        // Only the exact string "true" sets the flags, and a non-numeric revision
                        // or timestamp becomes 0.
                        val value = RoomRestrictionRecord(
                            raw("jid"),
                            raw("blocked") == "true",
                            raw("reason"),
                            raw("revision").toLongOrNull() ?: 0,
                            raw("at").toLongOrNull() ?: 0,
                            raw("actor"),
                            raw("protected") == "true",
                        )
                        // A later detail element replaces an earlier one, and rows past the 25th
                        // are dropped.
                        if (kind == "detail") detail = value else if (rows.size < 25) rows += value
                    }
                }
                XmlPullParser.Event.END_ELEMENT -> if (parser.depth == initialDepth) break
                XmlPullParser.Event.END_DOCUMENT ->
                    throw IllegalArgumentException("Incomplete room restriction admin response")
                else -> Unit
            }
            // The parsed instance keeps the default empty operation, no attributes and a null
            // reason, so it is meant for reading results.
            return RoomRestrictionsAdminIq(
                rows = rows,
                events = updates,
                detail = detail,
                next = next,
                errorCode = error,
            )
        }
    }
}
