/*
 * Keeps at most one pending OfferPurchase per account as JSON in a shared preferences file, keyed
 * by an account hash. stage writes an entry only when none exists, resolve deletes it only when it
 * matches, and load reads it back.
 */
package biz.selvitia.app.features.offers

import android.content.Context
import android.content.SharedPreferences

import java.security.MessageDigest

import org.json.JSONException
import org.json.JSONObject

/** Durable per-account purchase journal holding at most one pending purchase per account. */
class OfferPurchaseJournal(context: Context, account: String) {
    private val preferences = context.applicationContext.getSharedPreferences(
        "offer_purchase_intents_v1",
        Context.MODE_PRIVATE,
    )

    // Hex SHA-256 of the account name.
    private val key = MessageDigest.getInstance("SHA-256")
        .digest(account.toByteArray())
        .joinToString("", transform = { "%02x".format(it) })

    /**
     * Throws JSONException for a missing field and IllegalArgumentException if stored values fail
     * OfferPurchase's checks; it takes no lock itself.
     */
    fun load(): OfferPurchase? =
        preferences.getString(key, null)?.let { value ->
            JSONObject(value).run {
                OfferPurchase(
                    getString("room")!!,
                    getString("code")!!,
                    getLong("revision"),
                    getLong("price"),
                    getString("request")!!,
                )
            }
        }

    @Throws(JSONException::class)
    fun stage(purchase: OfferPurchase): Boolean = synchronized(lock) {
        val current = load()
        when {
            // Staging the identical purchase again (all five fields equal) returns true; a
            // different pending purchase is kept and false is returned.
            current != null -> current == purchase
            // Refuse new entries once 32 are stored.
            preferences.all.size >= 32 -> false
            else -> preferences.edit().putString(
                key,
                JSONObject()
                    .put("room", purchase.room)
                    .put("code", purchase.code)
                    .put("revision", purchase.revision)
                    .put("price", purchase.price)
                    .put("request", purchase.requestId)
                    .toString(),
            ).commit()
        }
    }

    /**
     * Returns commit's result when the stored entry equals purchase; otherwise returns false and
     * leaves any other entry in place.
     */
    fun resolve(purchase: OfferPurchase) = synchronized(lock) {
        if (load() == purchase) {
            preferences.edit().remove(key).commit()
        } else {
            false
        }
    }

    companion object {
        /**
         * Held in the companion so all journal instances, for any account, serialize stage and
         * resolve on one lock.
         */
        private val lock = Any()
    }
}
