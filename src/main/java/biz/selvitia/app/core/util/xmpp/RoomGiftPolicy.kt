/*
 * Turns a headline XMPP message with a gift extension into a RoomGiftEvent, or returns null when
 * any check fails. parse looks for the gift element under the media namespace, then the current
 * one, then the legacy one, and reads its attributes. It passes them to valid, which checks the
 * sender, room, id, code, artwork and price. Media gifts must also carry a scene code and a
 * revision that GiftCatalog.validMedia accepts.
 */
package biz.selvitia.app.core.util.xmpp

import biz.selvitia.app.features.gifts.GiftCatalog
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.packet.StandardExtensionElement

object RoomGiftPolicy {
    const val LEGACY_NAMESPACE = "selvitia:room-gift:1"
    const val MEDIA_NAMESPACE = "selvitia:room-gift:3"
    const val NAMESPACE = "selvitia:room-gift:2"

    fun parse(message: Message, domain: String, room: String): RoomGiftEvent? {
        if (message.type != Message.Type.headline) return null
        // Newest namespace first, falling back to older ones.
        val media = message.getExtensionElement(
            "gift",
            MEDIA_NAMESPACE
        ) as? StandardExtensionElement
        val current = media ?: message.getExtensionElement("gift", NAMESPACE) as? StandardExtensionElement
        val gift = current ?: message.getExtensionElement("gift", LEGACY_NAMESPACE) as? StandardExtensionElement
            ?: return null
        val id = gift.getAttributeValue("id")
        val code = gift.getAttributeValue("code")
        val price = gift.getAttributeValue("price")?.toLongOrNull()
        // Only legacy gifts may omit artwork, and then the code stands in for it.
        val artwork = gift.getAttributeValue("artwork")
            ?: code.takeIf { current == null }
        // Legacy gifts must use one of the fixed artworks, and that artwork must equal the code.
        if ((current != null || (code in RoomGiftDesign.artworks && artwork == code)) &&
            valid(message.from?.toString(), domain, gift.getAttributeValue("room"), room, id, code, price, artwork)
        ) {
            val sceneCode = media?.getAttributeValue("scene-code").orEmpty()
            val sceneRevision = when {
                media == null -> 0L
                else -> media.getAttributeValue("scene-revision")?.toLongOrNull() ?: return null
            }
            // Non-media gifts are also passed through validMedia, with an empty code and revision
            // 0.
            if (!GiftCatalog.validMedia(sceneCode, sceneRevision) || (media != null && sceneCode.isEmpty())) {
                return null
            }
            // The !! assertions depend on valid having rejected a null id, code, price or artwork.
            return RoomGiftEvent(
                id = id!!,
                code = code!!,
                nickname = gift.getAttributeValue("nickname").orEmpty()
                    .substringBefore('@')
                    .take(80),
                price = price!!,
                artwork = artwork!!,
                titleAr = gift.getAttributeValue("title-ar").orEmpty().take(160),
                titleEn = gift.getAttributeValue("title-en").orEmpty().take(160),
                sceneCode = sceneCode,
                sceneRevision = sceneRevision
            )
        }
        return null
    }

    /**
     * The sender must equal the domain string exactly. The price only needs to lie in 1 to
     * 100,000,000 and is not compared with roomGiftPrices.
     */
    fun valid(
        sender: String?,
        domain: String,
        eventRoom: String?,
        room: String,
        id: String?,
        code: String?,
        price: Long?,
        artwork: String? = code
    ) = sender == domain &&
        eventRoom == room &&
        id != null && !id.isBlank() &&
        id.length <= 128 &&
        code?.let(RoomGiftDesign::validCode) == true &&
        artwork in roomGiftPrices &&
        price != null && price in 1..100_000_000
}
