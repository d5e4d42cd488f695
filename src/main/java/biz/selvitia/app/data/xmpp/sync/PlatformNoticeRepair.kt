/*
 * Walks an owner's legacy platform notice rows page by page and checks each row's stored stanza.
 * Rows that pass are rewritten with a canonical contact source. The predicate current is checked
 * before each page and each row, so repair stops as soon as it turns false.
 */
package biz.selvitia.app.data.xmpp.sync

import android.util.Xml
import biz.selvitia.app.core.util.PlatformConversation
import biz.selvitia.app.data.local.dao.ChatMessageDao
import biz.selvitia.app.features.chat.model.ChatMessage
import java.util.Locale
import kotlinx.coroutines.yield

/**
 * Repairs legacy platform notice rows. The stored raw stanza of each row is the
 * only input.
 */
object PlatformNoticeRepair {
    private val SERVICE_DOMAINS = listOf("chat-primary.example", "chat-secondary.example", "chat-tertiary.example")

    /**
     * Any failed require, null assertion or parser exception makes runCatching return null, so the
     * row is left unrepaired.
     */
    fun canonicalSource(row: ChatMessage): String? = runCatching {
        require(!row.isSentByMe && !row.isGroupChat && !row.isEncrypted)
        val xml = row.rawXml?.also { require(it.length <= 262_144) }!!
        val parser = Xml.newPullParser()
        parser.setInput(xml.reader())
        parser.nextTag()
        require(parser.name == "message" &&
            parser.namespace in setOf("", "jabber:client"))
        val from = parser.getAttributeValue(null, "from")!!
        val contact = PlatformConversation.canonical(from)!!
        // The bare sender JID must already be in canonical form, so senders that only canonicalise
        // to the contact are rejected.
        require(from.substringBefore('/').lowercase(Locale.ROOT) == contact)
        require(
            parser.getAttributeValue(null, "to")
                ?.substringBefore('/')?.lowercase(Locale.ROOT) == row.ownerJid.lowercase(Locale.ROOT)
        )
        require(row.contactJid == "$contact@$contact" || row.contactJid == "host@$contact")
        contact
    }.getOrNull()

    suspend fun repair(
        dao: ChatMessageDao,
        owner: String,
        current: () -> Boolean
    ) {
        val sources = SERVICE_DOMAINS.flatMap {
            listOf("$it@$it", "host@$it")
        }
        // Set to each processed row's id so the next page query continues after it.
        var cursor = 0L
        while (current()) {
            val rows = dao.legacyPlatformNoticeRows(owner, sources, cursor)
            if (rows.isEmpty()) return
            rows.forEach { row ->
                cursor = row.id
                if (!current()) return
                canonicalSource(row)?.let { source ->
                    dao.repairPlatformNotice(row, source)
                }
            }
            // Lets other coroutines run between pages and gives a cancelled caller a point to
            // stop.
            yield()
        }
    }
}
