/*
 * Turns a stored receipt and a JSON map of per-component active expiries into an owned bundle. The
 * purchase intent is rebuilt from receipt fields, then the raw receipt goes back through
 * BundleReceipts.parse inside a built room reply. The active expiries are then checked against the
 * receipt's own per-name expiries.
 */
package biz.selvitia.app.features.offers

import biz.selvitia.app.core.util.xmpp.RoomServiceReply

import org.json.JSONObject

data class BundleOwned(
    val intent: BundlePurchase,
    val receipt: BundleReceipt,
    val serverNow: Long,
    val activeUntil: Long,
    val activeExpires: Map<String, Long>,
) {
    companion object {
        // Rebuilds an owned bundle from a stored receipt and its active expiry map, rejecting anything out of bounds.
        fun parse(raw: String, account: String, epoch: String, now: Long, activeUntil: Long, activeJson: String): BundleOwned {
            // The receipt may be at most 20,000 UTF-8 bytes, and now must lie from 1,000,000,000
            // up to but not including 4,102,444,801.
            require(raw.toByteArray(Charsets.UTF_8).size <= 20_000 && now in 1_000_000_000L..<4_102_444_801L)
            val receiptJson = JSONObject(raw)
            val requestId = receiptJson.strictString("request_id")
            // The request id must be op2_, ten digits, an underscore and 32 lowercase hex
            // characters. The receipt's account_event must equal epoch.
            require(
                Regex("op2_[0-9]{10}_[a-f0-9]{32}").matches(requestId) &&
                    receiptJson.strictString("account_event") == epoch,
            )
            // serverNow is the ten-digit request id field minus 120, so op2_1700000000_… gives
            // 1699999880. room_context is read only when room is present, and both fall back to
            // empty strings.
            val intent = BundlePurchase(
                BundleOffer(
                    code = receiptJson.strictString("code"),
                    revision = receiptJson.strictLong("revision"),
                    definition = OfferBundleDraft.parse(receiptJson.getJSONObject("definition").toString()),
                    account = account,
                    epoch = epoch,
                    serverNow = requestId.split('_')[1].toLong() - 120L,
                ),
                requestId,
                if (receiptJson.has("room")) receiptJson.strictString("room") else "",
                if (receiptJson.has("room")) receiptJson.strictString("room_context") else "",
            )
            val state = BundleReceipts.parse(RoomServiceReply(mapOf(
                "receipt-recovery" to "deadline-v1",
                "created" to "false",
                "receipt" to raw,
            )), intent)
            // The cast throws if the reply parses to any state other than Purchased.
            val receipt = (state as BundleReceiptState.Purchased).receipt
            // activeUntil must be after now and no later than the latest receipt expiry.
            // requireNotNull fails when the receipt has no expiries.
            require(activeUntil > now && activeUntil <= requireNotNull(receipt.expires.values.maxOrNull()))
            require(activeJson.toByteArray(Charsets.UTF_8).size <= 4096)
            val root = JSONObject(activeJson)
            // The map must hold 1 to 12 entries.
            require(root.length() in 1..12)
            val active = root.keys().asSequence().toList().associateWith { name ->
                val expiry = root.strictLong(name)
                // Each name must exist in the receipt's expiries and must expire after now but no
                // later than the receipt allows.
                require(expiry > now && expiry <= requireNotNull(receipt.expires[name]))
                expiry
            }
            // activeUntil must equal the largest active expiry, so {a: 500, b: 900} needs
            // activeUntil 900.
            require(active.values.maxOrNull() == activeUntil)
            return BundleOwned(intent, receipt, now, activeUntil, active)
        }
    }
}
