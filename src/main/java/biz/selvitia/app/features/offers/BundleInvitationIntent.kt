/*
 * Describes one pending purchase of a room invitation paid with a bundle credit, and the
 * constructor checks every field. parse rebuilds an intent from the JSON that json writes. iq
 * turns the intent into a purchase request, and receiptArgs turns it into receipt fields. Any
 * invalid field or malformed input makes construction or parse throw.
 */
package biz.selvitia.app.features.offers

import biz.selvitia.app.core.util.xmpp.RoomInvitesIq
import biz.selvitia.app.features.catalog.ServiceCatalog

import org.json.JSONObject
import org.jxmpp.jid.impl.JidCreate

data class BundleInvitationIntent(
    val account: String,
    val epoch: String,
    val credit: String,
    val code: String,
    val room: String,
    val template: String,
    val requestId: String,
) {
    init {
        require(validBundleEpoch(epoch))
        require(ServiceCatalog.validCode(code) && ServiceCatalog.validCode(template))
        // credit has the same op2_ shape as a credit id and must end with a colon followed by
        // code.
        require(Regex("op2_[0-9]{10}_[a-f0-9]{32}:[a-zA-Z0-9_-]{1,48}").matches(credit) && credit.substringAfter(':') == code)
        require(Regex("op2_[0-9]{10}_[a-f0-9]{32}").matches(requestId))
        val accountBare = JidCreate.entityBareFrom(account)
        // Comparing the parsed JID's string with the input rejects any account not already written
        // as a bare JID in that exact form.
        require(accountBare.toString() == account)
        val roomJid = JidCreate.entityBareFrom(room)
        require(room.toByteArray().size <= 128 &&
            roomJid.toString() == room &&
            roomJid.domain.toString() == "conference.${accountBare.domain}")
    }

    /**
     * The credit string goes in as bundleCredit.
     */
    fun iq(): RoomInvitesIq = RoomInvitesIq.purchase(room, code, template, requestId, 0L, bundleCredit = credit)

    /**
     * These key names must match the list passed to exactKeys in parse, or parse will reject
     * stored intents.
     */
    fun json(): String = JSONObject()
        .put("account", account)
        .put("epoch", epoch)
        .put("credit", credit)
        .put("code", code)
        .put("room", room)
        .put("template", template)
        .put("request_id", requestId)
        .toString()

    /**
     * Receipt keys use request-id with a hyphen, unlike the request_id JSON key, and text is
     * always empty.
     */
    fun receiptArgs(): Map<String, String> = mapOf(
        "request-id" to requestId,
        "credit" to credit,
        "code" to code,
        "room" to room,
        "template" to template,
        "text" to "",
    )

    companion object {
        fun parse(raw: String): BundleInvitationIntent {
            // The size cap counts UTF-8 bytes and is checked before any JSON parsing.
            require(raw.toByteArray().size <= 4096)
            val value = JSONObject(raw)
            value.exactKeys("account", "epoch", "credit", "code", "room", "template", "request_id")
            return BundleInvitationIntent(
                value.strictString("account"),
                value.strictString("epoch"),
                value.strictString("credit"),
                value.strictString("code"),
                value.strictString("room"),
                value.strictString("template"),
                value.strictString("request_id"),
            )
        }
    }
}
