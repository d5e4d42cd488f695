/*
 * Keeps at most one pending bundle purchase for an account and epoch in a key-value storage, under
 * a SHA-256 hex key of both. stage writes an intent only when the slot is empty or already holds
 * the same intent, and refuses to fill an empty slot once storage holds 32 entries; resolve clears
 * the slot only when it holds that exact intent. Both run under one lock shared by every instance.
 */
package biz.selvitia.app.features.offers

import android.content.Context
import java.security.MessageDigest

class BundlePurchaseJournal(
    private val storage: BundleIntentStorage,
    private val account: String,
    private val epoch: String,
) {
    /**
     * The newline separator keeps account and epoch apart inside the hashed text.
     */
    private val key = MessageDigest.getInstance("SHA-256")
        .digest("$account\n$epoch".toByteArray(Charsets.UTF_8))
        .joinToString("") { "%02x".format(it) }

    init {
        require(account.isNotBlank() && validBundleEpoch(epoch))
    }

    constructor(context: Context, account: String, epoch: String, storageName: String = "bundle_purchase_intents_v2") :
        this(PreferenceBundleIntentStorage(context, storageName), account, epoch)

    fun load(): BundlePurchase? = storage.read(key)?.let { BundlePurchase.parse(it) }?.also {
        require(it.offer.epoch == epoch && it.offer.account == account)
    }

    fun resolve(intent: BundlePurchase): Boolean = synchronized(lock) {
        load() == intent && storage.write(key, null)
    }

    fun stage(intent: BundlePurchase): Boolean = synchronized(lock) {
        require(intent.offer.epoch == epoch && intent.offer.account == account)
        val current = load()
        (current == null || current == intent) &&
            (current != null || storage.size() < 32) &&
            storage.write(key, intent.json())
    }

    companion object {
        /**
         * The lock lives in the companion, so journals built over separate storages still
         * serialize each other's read-then-write steps.
         */
        private val lock = Any()
    }
}
