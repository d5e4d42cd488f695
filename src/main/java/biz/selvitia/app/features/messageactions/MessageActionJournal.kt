/*
 * Records one-time claims on message actions in a private preference store, mapping each hashed
 * key to an expiry in epoch seconds. key builds the identifier, claim reserves it under a lock
 * shared by every instance while pruning expired entries, and claimed checks a reservation without
 * taking that lock.
 */
package biz.selvitia.app.features.messageactions

import android.content.Context
import android.content.SharedPreferences
import java.security.MessageDigest
import kotlin.text.Charsets

internal class MessageActionJournal(
    context: Context,
    storageName: String = STORAGE,
) {
    private val preferences = context.applicationContext.getSharedPreferences(storageName, Context.MODE_PRIVATE)

    /**
     * Занимает ключ до момента expiresAt, попутно удаляя до 128 истёкших записей.
     * Возвращает false, если ключ уже занят, срок истёк или журнал переполнен.
     */
    fun claim(key: String, expiresAt: Long, now: Long = System.currentTimeMillis() / 1_000L): Boolean =
        synchronized(lock) {
            // A key whose stored expiry has passed counts as free, so it can be claimed again.
            if (expiresAt <= now || claimed(key, now)) return false
            val values = preferences.all
            // Any stored value that is not a Long counts as 0, so it is always treated as expired
            // and pruned.
            val deletable = values.filterValues { expired -> ((expired as? Long) ?: 0L) <= now }
                .keys
                .take(128)
            val retained = values.size - deletable.size
            // With 2,100 entries of which 100 have expired, 2,000 remain and the claim fits, but
            // 2,048 live entries reject it.
            if (retained + 1 > 2_048) return false
            val editor = preferences.edit()
            deletable.forEach(editor::remove)
            editor.putLong(key, expiresAt).commit()
        }

    fun claimed(key: String, now: Long = System.currentTimeMillis() / 1_000L): Boolean =
        preferences.getLong(key, 0L) > now

    /**
     * The fields are joined with NUL characters and hashed, giving a 64-character lowercase hex
     * key, and a target that is not a callback adds an empty token.
     */
    fun key(account: String, pack: MessageActionPack, action: MessageAction): String =
        MessageDigest.getInstance("SHA-256")
            .digest(listOf(account, pack.sender, pack.conversation, pack.messageId, action.id, (action.target as? ActionTarget.Callback)?.token.orEmpty())
                .joinToString("\u0000")
                .toByteArray(Charsets.UTF_8))
            .joinToString("") { byte -> "%02x".format(byte) }

    private companion object {
        const val STORAGE = "message_action_intents_v1"
        val lock = Any()
    }
}
