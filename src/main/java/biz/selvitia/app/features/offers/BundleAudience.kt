/*
 * Describes who an offer bundle targets, checks each type's fields on construction, and converts
 * to and from JSON. json writes only the fields the type uses. parse reads them back after
 * requiring the object to carry exactly those keys, so unused fields keep their defaults.
 */
package biz.selvitia.app.features.offers

import org.json.JSONException
import org.json.JSONObject

data class BundleAudience(
    val type: String = "all",
    val username: String = "",
    val ageDays: Int = 7,
    val track: String = "global",
    val level: Int = 5,
) {
    init {
        require(type in TYPES)
        // Fields that the chosen type does not use are left unchecked.
        when (type) {
            "account" -> {
                require(bundleText(username, 64))
                require(username.none { char -> char in "@/ " })
            }
            "new-user" -> require(ageDays in 1..30)
            "game-progress" -> require(
                track in setOf("global", "xo", "chess", "tarneeb41", "trix") &&
                    level in 1..1_000,
            )
        }
    }

    fun json(): JSONObject = JSONObject()
        .put("type", type)
        .apply {
            // For example, a game-progress audience on chess at level 12 gives type, track and
            // level keys, while all, supporter and similar types give only type.
            when (type) {
                "new-user" -> put("age_days", ageDays)
                "account" -> put("username", username)
                "game-progress" -> put("track", track).put("level", level)
            }
        }

    companion object {
        val TYPES = listOf(
            "all", "account", "room-owner", "supporter",
            "new-user", "first-purchase", "game-progress",
        )

        @Throws(JSONException::class)
        fun parse(source: JSONObject): BundleAudience {
            val type = source.strictString("type")
            // Types without fields, such as room-owner, take only the type key. An unknown type
            // still reaches the constructor, whose require throws IllegalArgumentException rather
            // than JSONException.
            return when (type) {
                "new-user" -> {
                    source.exactKeys("type", "age_days")
                    BundleAudience(
                        type = type,
                        ageDays = source.boundedInt("age_days", 1, 30),
                    )
                }
                "account" -> {
                    source.exactKeys("type", "username")
                    BundleAudience(
                        type = type,
                        username = source.strictString("username"),
                    )
                }
                "game-progress" -> {
                    source.exactKeys("type", "track", "level")
                    BundleAudience(
                        type = type,
                        track = source.strictString("track"),
                        level = source.boundedInt("level", 1, 1000),
                    )
                }
                else -> {
                    source.exactKeys("type")
                    BundleAudience(type = type)
                }
            }
        }
    }
}
