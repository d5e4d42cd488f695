/*
 * Checks a room service reply against a bundle purchase intent and turns it into a receipt state,
 * throwing IllegalArgumentException on any mismatch. A reply without a receipt must echo every
 * intent argument and name a state. Otherwise the receipt JSON's key set, request, offer fields,
 * definition and items must all agree with the intent. After that, each item's expiry is collected
 * by its code. The return type is nullable, but every path shown either returns a state or throws.
 */
package biz.selvitia.app.features.offers

import biz.selvitia.app.core.util.xmpp.RoomServiceReply
import org.json.JSONObject

object BundleReceipts {
    fun parse(reply: RoomServiceReply, intent: BundlePurchase): BundleReceiptState? {
        // Any record, or a different receipt-recovery value, rejects the reply before the receipt
        // is read.
        require(reply.records.isEmpty() && reply.get("receipt-recovery") == "deadline-v1")
        val receipt = reply.get("receipt")
        if (receipt.isEmpty()) {
            require(intent.args().all { (key, value) -> reply.get(key) == value })
            return when (reply.get("receipt-state")) {
                "not_purchased" -> BundleReceiptState.NotPurchased
                "unknown" -> BundleReceiptState.Unknown
                else -> throw IllegalArgumentException("invalid_receipt_state")
            }
        }
        // The size cap counts encoded bytes and is applied before JSON parsing.
        require(receipt.toByteArray().size <= 20000)
        val json = JSONObject(receipt)
        // A room-less intent allows no room keys. A room intent needs both keys, each equal to the
        // intent's value.
        if (intent.room.isEmpty()) {
            json.exactKeys("request_id", "account_event", "code", "revision", "price_stc", "purchased_at", "definition", "items")
        } else {
            json.exactKeys("request_id", "account_event", "code", "revision", "price_stc", "purchased_at", "definition", "items", "room", "room_context")
            require(json.strictString("room") == intent.room && json.strictString("room_context") == intent.roomContext)
        }
        require(json.strictString("request_id") == intent.requestId)
        require(json.strictString("account_event") == intent.offer.epoch)
        require(json.strictString("code") == intent.offer.code)
        require(json.strictLong("revision") == intent.offer.revision)
        require(json.strictLong("price_stc") == intent.offer.definition.price)
        require(OfferBundleDraft.parse(json.getJSONObject("definition").toString()) == intent.offer.definition)
        val purchasedAt = json.strictLong("purchased_at")
        // The upper bound is exclusive, so 4_102_444_800 is the largest accepted value.
        require(purchasedAt in 1_000_000_000L..<4_102_444_801L)
        val items = json.getJSONArray("items")
        // The equal count, the one-match lookup and the duplicate-code check together mean each
        // component is covered by exactly one item.
        require(items.length() == intent.offer.definition.components.size)
        val leases = linkedMapOf<String, Long>()
        for (index in 0 until items.length()) {
            val item = items.getJSONObject(index)
            val kind = item.strictString("kind")
            require(kind in BUNDLE_SUPPORTED_KINDS)
            if (kind in BundleComponent.COUNTED) item.exactKeys("kind", "code", "starts_at", "expires_at", "quantity")
            else item.exactKeys("kind", "code", "starts_at", "expires_at")
            val code = item.strictString("code")
            // Each item must match exactly one component of the offered bundle.
            val component = requireNotNull(intent.offer.definition.components.singleOrNull { it.code == code && it.kind == kind })
            val startsAt = item.strictLong("starts_at")
            // Checking code against keys already stored rejects a second item with the same code.
            require(startsAt in 0..purchasedAt && code !in leases)
            val expiresAt = item.strictLong("expires_at")
            if (kind in BundleComponent.COUNTED) {
                // Counted items start at purchase and expire after redeemDays, e.g. purchasedAt
                // 1_700_000_000 with 30 days gives 1_702_592_000.
                require(item.strictLong("quantity") == component.quantity.toLong() && item.strictLong("starts_at") == purchasedAt)
                require(expiresAt == purchasedAt + intent.offer.definition.redeemDays * 86_400L)
            } else {
                // Timed items last at least their own days and at most ten 366-day years.
                val componentExpires = purchasedAt + component.days * 86_400L
                // For a 7-day component, expiresAt must lie between purchasedAt + 604_800 and
                // purchasedAt + 316_224_000.
                require(expiresAt <= purchasedAt + 10 * 366L * 86_400L && componentExpires <= expiresAt)
            }
            // linkedMapOf keeps the items' order in the receipt's expiry map.
            leases[code] = expiresAt
        }
        // Only the literal strings "true" and "false" are accepted for created.
        require(reply.get("created") in setOf("true", "false"))
        return BundleReceiptState.Purchased(BundleReceipt(purchasedAt, leases, reply.get("created") == "true"))
    }
}
