/*
 * Checks one page of catalog items for a single kind in a room service reply and turns it into a
 * ServiceCatalogPage. Any field out of bounds makes require throw IllegalArgumentException. Items
 * are checked against per-kind rules, then the page is checked for ascending codes and a
 * consistent cursor.
 */
package biz.selvitia.app.features.catalog

import biz.selvitia.app.core.util.xmpp.RoomServiceRecord
import biz.selvitia.app.core.util.xmpp.RoomServiceReply

object ServiceCatalog {
    const val NAMESPACE = "selvitia:service-catalog:1"
    const val MODERN_NAMESPACE = "selvitia:service-catalog:2"

    /**
     * after is the last code already seen. When exact is non-empty, only that one code is
     * accepted.
     */
    fun parse(reply: RoomServiceReply, kind: ServiceCatalogKind, after: String = "", exact: String = ""): ServiceCatalogPage {
        require(reply.get("kind") == kind.wire && reply.records.size <= 25)
        val modern = reply.get("version") == "2"
        require(reply.get("version") in setOf("", "1", "2"))
        val items = reply.records.map { item ->
            require(item.kind == "item" && item.get("kind") == kind.wire && validCode(item.get("code")))
            // Codes must sort strictly after the cursor. An empty after therefore admits every
            // valid code.
            require(item.get("code") > after && (exact.isEmpty() || item.get("code") == exact))
            listOf("title-ar", "title-en").forEach { require(text(item.get(it), 80)) }
            listOf("description-ar", "description-en").forEach { require(item.get(it).isNotBlank() && text(item.get(it), 400)) }
            val price = requireNotNull(item.get("base-price").toLongOrNull())
            require(price in 0..100_000_000)
            val duration = requireNotNull(item.get("duration-days").toIntOrNull())
            val revision = requireNotNull(item.get("revision").toLongOrNull())
            if (kind == ServiceCatalogKind.ROOM_GAME) {
                require(item.get("code") in setOf("tarneeb41", "trix"))
                // Version 2 game items need a revision in 1..2^53-1 and a duration of 30. Older
                // replies must report zero revision, duration and price.
                if (modern) require(revision in 1L..(1L shl 53) - 1L && duration == 30) else require(revision == 0L && duration == 0 && price == 0L)
            } else {
                require(revision > 0)
                if (kind == ServiceCatalogKind.GIFT) require(duration == 0 && item.get("code").startsWith("gift-"))
                else if (kind == ServiceCatalogKind.INVITATION) require(modern && duration == 0)
                else if (kind == ServiceCatalogKind.AUDIO_STAGE) require(modern && duration in 1..366 && item.get("code") == "audio-stage")
                else require(duration in 1..3660)
            }
            item.get("preview").let { preview -> require(preview.isEmpty() || validCode(preview)) }
            ServiceCatalogItem(kind, item.get("code"), item.get("title-ar"), item.get("title-en"), item.get("description-ar"),
                item.get("description-en"), price, duration, revision, item.get("preview"))
        }
        // Requiring strictly ascending codes also rules out duplicate codes within a page.
        require(items.zipWithNext().all { it.first.code < it.second.code })
        val next = reply.get("next")
        // A cursor is allowed only on a full page of 25 items and must equal the last code, so the
        // next request can pass it as after.
        require(next.isEmpty() || items.size == 25 && validCode(next) && next == items.last().code)
        return ServiceCatalogPage(items, next)
    }

    /**
     * Accepts letters, digits, underscore and hyphen, 1 to 48 characters. For example, gift-rose
     * passes, while an empty string fails.
     */
    fun validCode(code: String): Boolean = "[a-zA-Z0-9_-]{1,48}".toRegex().matches(code)

    // Rejects control characters and bidirectional embedding/override marks.
    private fun text(value: String, max: Int): Boolean = value.codePointCount(0, value.length) <= max &&
        value.none { it.code < 0x20 || it.code in 0x7F..0x9F || it.code in 0x202A..0x202E }
}
