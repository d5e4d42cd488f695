/*
 * Keeps one pending intent per account and epoch in BundleIntentStorage under a SHA-256 hex key of
 * both. stage writes only into an empty slot or over an equal intent, and resolve clears the slot
 * only when it holds an equal intent. Both run under one lock shared by every instance.
 */
package biz.selvitia.app.features.offers

import java.security.MessageDigest

class AccountIntentJournal<T : Any>(
    private val storage: BundleIntentStorage,
    account: String,
    epoch: String,
    private val decode: (String) -> T?,
    private val encode: (T) -> String,
    private val owns: (T) -> Boolean,
) {
    private val key = MessageDigest.getInstance("SHA-256")
        .digest("$account\n$epoch".toByteArray(Charsets.UTF_8))
        .joinToString("") { byte -> "%02x".format(byte) }

    init {
        require(account.isNotBlank() && validBundleEpoch(epoch))
    }

    fun load(): T? {
        val value = storage.read(key) ?: return null
        val intent = decode(value) ?: return null
        // A decoded intent that owns rejects makes load throw instead of returning null.
        require(owns(intent))
        return intent
    }

    fun resolve(intent: T): Boolean = synchronized(lock) {
        if (load() != intent) return@synchronized false
        storage.write(key, null)
    }

    fun stage(intent: T): Boolean = synchronized(lock) {
        require(owns(intent))
        val staged = load()
        if (staged != null && staged != intent) return@synchronized false
        // A new slot is refused once storage already holds 32 entries, but an existing slot may
        // still be rewritten.
        if (staged == null && storage.size() >= 32) {
            return@synchronized false
        }
        storage.write(key, encode(intent))
    }

    companion object {
        private val lock = Any()
    }
}
