package biz.selvitia.app.features.offers

import kotlin.text.Charsets

import org.json.JSONObject

/**
 * Round-tripping through UTF-8 rejects unpaired surrogates. A surrogate pair counts once toward
 * maxCodePoints.
 */
fun bundleText(value: String, maxCodePoints: Int): Boolean =
    value.isNotBlank() && value.codePointCount(0, value.length) <= maxCodePoints && value.none {
        it.code < 0x20 || it.code in 0x7F..0x9F || it.code in 0x202A..0x202E || it.code in 0x2066..0x2069
    } && value.toByteArray(Charsets.UTF_8).toString(Charsets.UTF_8) == value

fun JSONObject.exactKeys(vararg keys: String) {
    require(this.keys().asSequence().toSet() == keys.toSet())
}

fun JSONObject.strictLong(key: String): Long = when (val value = get(key)) {
    is Int -> value.toLong()
    is Long -> value
    else -> throw IllegalArgumentException(key)
}

fun JSONObject.strictString(key: String): String = get(key) as? String ?: throw IllegalArgumentException(key)

/**
 * The range is checked on the Long before toInt, so out-of-range values fail instead of wrapping.
 */
fun JSONObject.boundedInt(key: String, min: Int, max: Int): Int = strictLong(key).also { require(it in min..max) }.toInt()
