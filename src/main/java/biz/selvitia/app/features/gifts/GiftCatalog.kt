package biz.selvitia.app.features.gifts

import biz.selvitia.app.core.util.xmpp.RoomGiftDesign
import biz.selvitia.app.core.util.xmpp.RoomServiceRecord
import biz.selvitia.app.core.util.xmpp.RoomServiceReply
import biz.selvitia.app.features.scenes.SceneManifest
import java.util.UUID

/**
 * Gift catalogue constants and validation of catalogue pages.
 */
object GiftCatalog {
    /** Namespace of the gift catalogue protocol. */
    const val NAMESPACE = "selvitia:gifts:2"

    /** Namespace of the catalogue protocol version that carries scene media. */
    const val MEDIA_NAMESPACE = "selvitia:gifts:3"

    /** The artwork key set, taken from the room-gift decoder. */
    val artworks: List<String> = RoomGiftDesign.artworks

    /**
     * Whether [code] is a canonical gift code; the room-gift decoder's rule,
     * forwarded.
     */
    fun validCode(code: String): Boolean = RoomGiftDesign.validCode(code)

    /**
     * Whether [value] is non-blank text of at most [max] code points without
     * control or bidi embedding/override characters.
     */
    fun validText(value: String, max: Int): Boolean =
        value.isNotBlank() &&
            value.codePointCount(0, value.length) <= max &&
            value.none { it.isISOControl() || it.code in 0x202A..0x202E }

    /** A new random gift code for [artwork]. */
    fun draftCode(artwork: String): String {
        // Only catalogue artwork keys are accepted. The result is the artwork, a dash, then 32 hex
        // digits from the UUID with its dashes removed.
        require(artwork in artworks)
        return artwork + "-" + UUID.randomUUID().toString().replace("-", "")
    }

    /**
     * An empty code means no scene and needs revision 0. Otherwise the code must be a scene but
     * not a companion, with a revision from 1 up to 2^53−1, the largest integer a double holds
     * exactly.
     */
    fun validMedia(code: String, revision: Long): Boolean = if (code.isEmpty()) revision == 0L
        else SceneManifest.isScene(code) && !SceneManifest.isCompanion(code) &&
            revision in 1L..9007199254740991L

    /**
     * Validates and maps one catalogue page; any invalid field throws.
     * Inactive or archived items are only accepted when [admin] is set.
     */
    fun parse(reply: RoomServiceReply, admin: Boolean): GiftCatalogPage {
        // Only versions 2 and 3 are understood, and a page holds at most 25 records.
        require(reply.get("version") in setOf("2", "3") && reply.records.size <= 25)
        val next = reply.get("next")
        require(next.isEmpty() || validCode(next))
        val items = reply.records.map { rec ->
            require(rec.kind == "item" && validCode(rec.get("code")) &&
                rec.get("artwork") in artworks)
            // Only the literal "true" or "false" is accepted; an empty or other value rejects the
            // page.
            val active = rec.get("active").also { require(it in setOf("true", "false")) } == "true"
            val archived = rec.get("archived").also { require(it in setOf("true", "false")) } == "true"
            // For non-admins, one inactive or archived item rejects the whole page rather than
            // being filtered out.
            require(admin || (active && !archived))
            val mediaCode = rec.get("scene-code")
            // A missing revision reads as 0, which validMedia accepts only with an empty scene
            // code. Non-numeric text throws.
            val mediaRev = rec.get("scene-revision").ifEmpty { "0" }.toLong()
            require(validMedia(mediaCode, mediaRev))
            // Version-2 pages must not carry scene media.
            require(reply.get("version") == "3" || mediaCode.isEmpty())
            GiftCatalogItem(
                rec.get("code"),
                parseTitle(rec, "title-ar"),
                parseTitle(rec, "title-en"),
                parseDescription(rec, "description-ar"),
                parseDescription(rec, "description-en"),
                parsePrice(rec, "price"),
                parsePrice(rec, "base-price"),
                rec.number("revision").also { require(0L < it) },
                rec.get("artwork"),
                active,
                archived,
                mediaCode,
                mediaRev
            )
        }
        require(items.map { it.code }.distinct().size == items.size)
        if (next.isNotEmpty()) {
            // In version 2, next must equal the last code, so an empty page can't have one.
            // Version 3 only needs next to sort at or after the last code.
            require(if (reply.get("version") == "2") items.lastOrNull()?.code == next
                else items.lastOrNull()?.code.orEmpty() <= next)
        }
        return GiftCatalogPage(items, next)
    }

    private fun parseTitle(rec: RoomServiceRecord, key: String): String =
        rec.get(key).also { require(validText(it, 80)) }

    /**
     * Unlike titles, descriptions may be empty.
     */
    private fun parseDescription(rec: RoomServiceRecord, key: String): String =
        rec.get(key).also { require(it.isEmpty() || validText(it, 400)) }

    private fun parsePrice(rec: RoomServiceRecord, key: String): Long =
        rec.number(key).also { require(it in 1L..100_000_000L) }
}
