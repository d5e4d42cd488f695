/*
 * Checks and serializes a purchase request for a bundle offer. The init block rejects any instance
 * whose request id, room fields or timing do not fit the offer. args() builds the ordered string
 * arguments for the request. json() and parse() convert to and from a JSON form with a fixed key
 * set and a 20000-byte cap. parse() builds the offer first and then calls the constructor, so
 * every init check runs again on parsed input.
 */
package biz.selvitia.app.features.offers

import org.json.JSONObject
import org.jxmpp.jid.impl.JidCreate

data class BundlePurchase(
    val offer: BundleOffer,
    val requestId: String,
    val room: String = "",
    val roomContext: String = "",
) {
    init {
        // The request id must be "op2_", then ten digits, then an underscore and 32 lowercase hex
        // characters. Because of this, split('_') later yields exactly three fields.
        require(requestId.matches(Regex("op2_[0-9]{10}_[a-f0-9]{32}")))
        // Offers with a room component must name a conference room on the account's server.
        val hasRoom = offer.definition.components.any { it.kind in BUNDLE_ROOM_KINDS }
        if (hasRoom) {
            val parsedRoom = JidCreate.entityBareFrom(room)
            val expectedDomain = "conference.${JidCreate.entityBareFrom(offer.account).domain}"
            // Comparing toString() with the input rejects any room that JidCreate would rewrite,
            // so the room must already be in canonical form. For an account user@host, the room's
            // domain must be conference.host.
            require(parsedRoom.toString() == room && parsedRoom.domain.toString() == expectedDomain)
            // The 128-byte limit counts UTF-8 bytes, so multibyte characters use up more of it.
            // roomContext must be exactly 64 lowercase hex characters.
            require(room.toByteArray(Charsets.UTF_8).size <= 128 && roomContext.matches(Regex("[a-f0-9]{64}")))
        } else {
            // Without a room component both fields stay empty, so later code can test
            // room.isEmpty() alone to decide whether room data exists.
            require(room.isEmpty() && roomContext.isEmpty())
        }
        // The request id carries the offer's server time shifted by 120.
        val fields = requestId.split('_')
        // For example, a serverNow of 1000000000 requires fields[1] to be "1000000120". A value
        // such as "0001000000120" cannot occur because the regex allows only ten digits.
        require(fields[1].toLong() == offer.serverNow + 120L)
    }
 
    fun args(): Map<String, String> {
        // linkedMapOf keeps insertion order, so the keys come out in the listed order and any room
        // keys come last.
        val base = linkedMapOf(
            "code" to offer.code, "revision" to offer.revision.toString(),
            "expected-price" to offer.definition.price.toString(), "account-event" to offer.epoch,
            "request-id" to requestId,
        )
        if (room.isEmpty()) return base
        base["room"] = room
        base["room-context"] = roomContext
        return base
    }
 
    fun json(): String {
        val root = JSONObject()
            .put("code", offer.code)
            .put("revision", offer.revision)
            .put("account", offer.account)
            .put("epoch", offer.epoch)
            .put("server_now", offer.serverNow)
            .put("definition", JSONObject(offer.definition.json()))
            .put("request_id", requestId)
        // room_context is written only together with room, which matches the two key sets that
        // parse() accepts.
        if (room.isNotEmpty()) root.put("room", room).put("room_context", roomContext)
        val raw = root.toString()
        // json() applies the same byte cap that parse() checks, so its output never fails parse()
        // on size.
        require(raw.toByteArray(Charsets.UTF_8).size <= 20000)
        return raw
    }
 
    companion object {
        fun parse(raw: String): BundlePurchase {
            // The size is checked before any JSON parsing happens.
            require(raw.toByteArray(Charsets.UTF_8).size <= 20000)
            val root = JSONObject(raw)
            // Whether "room" is present decides which exact key set the object must have.
            if (root.has("room")) {
                root.exactKeys(
                    "code", "revision", "account", "epoch", "server_now", "definition",
                    "request_id", "room", "room_context",
                )
            } else {
                root.exactKeys("code", "revision", "account", "epoch", "server_now", "definition", "request_id")
            }
            val offer = BundleOffer(
                root.strictString("code"), root.strictLong("revision"),
                OfferBundleDraft.parse(root.getJSONObject("definition").toString()),
                root.strictString("account"), root.strictString("epoch"),
                root.strictLong("server_now"),
            )
            // Building through the constructor reruns the init checks. Parsed data that breaks
            // them throws IllegalArgumentException instead of producing an instance.
            return BundlePurchase(
                offer, root.strictString("request_id"),
                if (root.has("room")) root.strictString("room") else "",
                if (root.has("room")) root.strictString("room_context") else "",
            )
        }
    }
}

val BUNDLE_ROOM_KINDS: Set<String> = setOf("room", "room-game", "audio-stage")
val BUNDLE_TIMED_KINDS: Set<String> = setOf("member", "style", "badge", "frame", "font", "entrance", "phrase")
/**
 * The union is rebuilt each time this property is read.
 */
val BUNDLE_SUPPORTED_KINDS: Set<String>
    get() = BUNDLE_TIMED_KINDS + BundleComponent.COUNTED + BUNDLE_ROOM_KINDS

/**
 * This accepts only the literal "legacy" or exactly 32 uppercase hex characters, unlike the
 * lowercase hex used in request ids.
 */
fun validBundleEpoch(epoch: String) = epoch == "legacy" || epoch.matches("[A-F0-9]{32}".toRegex())
