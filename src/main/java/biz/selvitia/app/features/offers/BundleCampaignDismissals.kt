/*
 * Remembers, per account and epoch, which campaign revisions the user dismissed. They are stored
 * in shared preferences as a JSON array of code:revision strings under a SHA-256 hex key. hide
 * keeps only the latest revision for each code, and hidden checks for an exact match.
 */
package biz.selvitia.app.features.offers

import android.content.Context
import org.json.JSONArray
import java.security.MessageDigest

/** Per-account campaign dismissal records kept in shared preferences. */
class BundleCampaignDismissals(
    context: Context,
    account: String,
    epoch: String,
    storageName: String = "bundle_campaign_dismissals_v1",
) {
    private val preferences =
        context.applicationContext.getSharedPreferences(storageName, Context.MODE_PRIVATE)
    private val key = MessageDigest.getInstance("SHA-256")
        .digest("$account\n$epoch".toByteArray(Charsets.UTF_8))
        .joinToString("") { byte -> "%02x".format(byte) }

    init {
        require(account.isNotBlank() && validBundleEpoch(epoch))
    }

    /**
     * An unreadable value, or one with more than 500 entries, counts as no dismissals at all.
     */
    private fun records(): List<String> = runCatching {
        val array = JSONArray(preferences.getString(key, "[]"))
        require(array.length() <= 500)
        List(array.length()) { index -> array.getString(index) }
    }.getOrDefault(emptyList())

    fun hidden(code: String, revision: Long): Boolean =
        "$code:$revision" in records()

    /** Returns false instead of evicting an older dismissal when storage is full. */
    fun hide(code: String, revision: Long): Boolean = synchronized(lock) {
        require(OfferBundleDraft.validCode(code) && revision in 1L..<(1L shl 53))
        // A new account key is refused once the preferences file already holds 32 keys.
        if (!preferences.contains(key) && preferences.all.size >= 32) {
            return@synchronized false
        }
        val record = "$code:$revision"
        // Dismissing code A at revision 4 after A:3 replaces that record, so hidden("A", 3)
        // becomes false.
        val next = (records().filterNot { item -> item.startsWith("$code:") } + record)
            .takeIf { items -> items.size <= 500 }
            ?: return@synchronized false
        preferences.edit().putString(key, JSONArray(next).toString()).commit()
    }

    companion object {
        private val lock = Any()
    }
}
