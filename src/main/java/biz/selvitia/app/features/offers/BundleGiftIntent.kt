/*
 * Holds one gift request that is checked on construction, written out by json and read back by
 * parse with the same keys; args builds the request-id, credit, room and target map.
 */
package biz.selvitia.app.features.offers

import kotlin.text.Charsets
import org.json.JSONObject
import org.jxmpp.jid.impl.JidCreate

data class BundleGiftIntent(
    val account: String,
    val epoch: String,
    val credit: String,
    val room: String,
    val target: String,
    val value: Long,
    val requestId: String
) {
    init {
        // Comparing each parsed JID's string form with its input rejects values that are not
        // already in bare, canonical form.
        require(JidCreate.entityBareFrom(account).toString() == account && validBundleEpoch(epoch))
        val roomJid = JidCreate.entityBareFrom(room)
        require(roomJid.toString() == room && roomJid.domain.toString() == "conference.${JidCreate.entityBareFrom(account).domain}")
        require(room.toByteArray(Charsets.UTF_8).size <= 128)
        require(credit.matches(Regex("op2_[0-9]{10}_[a-f0-9]{32}:gift-[a-zA-Z0-9_-]{1,43}")))
        require(target.matches(Regex("[a-f0-9]{64}")))
        require(value in 1..100_000_000)
        require(requestId.matches(Regex("op2_[0-9]{10}_[a-f0-9]{32}")))
    }

    fun args() =
        mapOf("request-id" to requestId, "credit" to credit, "room" to room, "target" to target)

    fun json() = JSONObject()
        .put("account", account).put("epoch", epoch).put("credit", credit)
        .put("room", room).put("target", target).put("value", value)
        .put("request_id", requestId).toString()

    companion object {
        fun parse(raw: String): BundleGiftIntent {
            // The 4096-byte UTF-8 cap applies before any JSON parsing happens.
            require(raw.toByteArray(Charsets.UTF_8).size <= 4096)
            return JSONObject(raw).run {
                exactKeys("account", "epoch", "credit", "room", "target", "value", "request_id")
                BundleGiftIntent(
                    strictString("account"), strictString("epoch"), strictString("credit"),
                    strictString("room"), strictString("target"), strictLong("value"),
                    strictString("request_id")
                )
            }
        }
    }
}
