/*
 * Keeps one pending stage receipt per account, an id and a room, as JSON in private shared
 * preferences under a SHA-256 hash of the account. save and clear commit synchronously on the IO
 * dispatcher and throw if the commit fails.
 */
package biz.selvitia.app.features.audio

import android.content.Context
import android.content.SharedPreferences
import java.security.MessageDigest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class PendingStagePurchase(context: Context) {
    private val preferences: SharedPreferences =
        context.applicationContext.getSharedPreferences("audio-stage-receipts", Context.MODE_PRIVATE)

    fun read(account: String): Pair<String, String>? {
        return runCatching {
            val value = preferences.getString(key(account), null) ?: return null
            val json = JSONObject(value)
            val id = json.getString("id")
            val room = json.getString("room")
            // The id must be 16 to 128 letters, digits, underscores or hyphens, and the room at
            // most 512 characters; otherwise read returns null.
            require(id.matches(Regex("[A-Za-z0-9_-]{16,128}")) && room.length <= 512)
            id to room
        }.getOrNull()
    }


    suspend fun save(account: String, id: String, room: String) = withContext(Dispatchers.IO) {
        check(preferences.edit()
            .putString(key(account), JSONObject().put("id", id).put("room", room).toString())
            .commit())
    }

    suspend fun clear(account: String) = withContext(Dispatchers.IO) {
        check(preferences.edit().remove(key(account)).commit())
    }

    // Preference key: hex-encoded SHA-256 of the account.
    private fun key(account: String): String {
        // Each byte is masked to 0..255 and printed as two hex digits, so every key is 64
        // characters.
        val digest = MessageDigest.getInstance("SHA-256")
            .digest(account.toByteArray(Charsets.UTF_8))
            .joinToString("") { byte -> "%02x".format(byte.toInt() and 0xff) }
        return digest
    }
}
