/*
 * Validates and serializes an offer bundle draft as a JSON object with exactly fourteen keys. The
 * init block enforces the text, price, time, count and component rules, so drafts built by the
 * constructor or by parse are within bounds. json writes the fixed version and duration_start
 * values that parse demands, and both sides cap the UTF-8 size at 16384 bytes.
 */
package biz.selvitia.app.features.offers

import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject
import kotlin.text.Charsets

data class OfferBundleDraft(
    val titleAr: String,
    val titleEn: String,
    val descriptionAr: String,
    val descriptionEn: String,
    val price: Long,
    val startsAt: Long,
    val endsAt: Long,
    val redeemDays: Int,
    val perAccount: Int,
    val audience: BundleAudience,
    val popup: Boolean,
    val components: List<BundleComponent>,
) {
    init {
        require(bundleText(titleAr, 80) && bundleText(titleEn, 80))
        require(bundleText(descriptionAr, 400) && bundleText(descriptionEn, 400))
        require(price in 0..100_000_000L && startsAt in 0..<4_102_444_801L)
        // endsAt must be strictly later, so startsAt 100 with endsAt 100 is rejected.
        require(endsAt in 1..<4_102_444_801L && endsAt > startsAt)
        require(redeemDays in 1..365 && perAccount in 1..100)
        require(components.size in 1..12)
        // Duplicate component codes fail: codes [a, a, b] give 2 distinct codes against 3
        // components.
        require(components.map { it.code }.distinct().size == components.size)
    }

    fun json(): String = JSONObject()
        .put("version", 2)
        .put("duration_start", "purchase")
        .put("title_ar", titleAr)
        .put("title_en", titleEn)
        .put("description_ar", descriptionAr)
        .put("description_en", descriptionEn)
        .put("price_stc", price)
        .put("starts_at", startsAt)
        .put("ends_at", endsAt)
        .put("redeem_days", redeemDays)
        .put("per_account", perAccount)
        .put("audience", audience.json())
        .put("popup", popup)
        .put("components", JSONArray(components.map(BundleComponent::json)))
        .toString().also {
            // The cap counts UTF-8 bytes, so Arabic letters, at two bytes each, reach it before
            // 16384 characters.
            require(it.toByteArray(Charsets.UTF_8).size <= 16_384)
        }

    companion object {
        /**
         * UUID text without hyphens is 32 lowercase hex digits, so every generated code passes
         * validCode.
         */
        fun newCode(): String = "bundle-${UUID.randomUUID().toString().replace("-", "")}"
        fun validCode(code: String): Boolean = code.matches(Regex("bundle-[a-f0-9]{32}"))

        fun parse(raw: String): OfferBundleDraft {
            require(raw.toByteArray(Charsets.UTF_8).size <= 16_384)
            val root = JSONObject(raw)
            root.exactKeys(
                "version",
                "title_ar",
                "title_en",
                "description_ar",
                "description_en",
                "price_stc",
                "starts_at",
                "ends_at",
                "redeem_days",
                "per_account",
                "audience",
                "popup",
                "components",
                "duration_start",
            )
            // The is Boolean test refuses values such as the string "true" that getBoolean could
            // otherwise accept.
            require(root.strictLong("version") == 2L && root.get("popup") is Boolean)
            require(root.strictString("duration_start") == "purchase")
            val components = root.getJSONArray("components")
            // Refuses more than 12 components before any of them is parsed.
            require(components.length() in 1..12)
            return OfferBundleDraft(
                root.strictString("title_ar"),
                root.strictString("title_en"),
                root.strictString("description_ar"),
                root.strictString("description_en"),
                root.strictLong("price_stc"),
                root.strictLong("starts_at"),
                root.strictLong("ends_at"),
                root.boundedInt("redeem_days", 1, 365),
                root.boundedInt("per_account", 1, 100),
                BundleAudience.parse(root.getJSONObject("audience")),
                root.getBoolean("popup"),
                (0 until components.length()).map { BundleComponent.parse(components.getJSONObject(it)) },
            )
        }
    }
}

/**
 * True only for non-blank text of at most maxCodePoints code points, with a surrogate pair
 * counting once, and with no UTF-16 unit in the listed ranges.
 */
fun bundleText(value: String, maxCodePoints: Int): Boolean =
    value.isNotBlank() && value.codePointCount(0, value.length) <= maxCodePoints && value.none {
        it.code < 0x20 || it.code in 0x7F..0x9F || it.code in 0x202A..0x202E || it.code in 0x2066..0x2069
    } && value.toByteArray(Charsets.UTF_8).toString(Charsets.UTF_8) == value

fun JSONObject.exactKeys(vararg keys: String) {
    // Set equality fails on any missing or extra key.
    require(this.keys().asSequence().toSet() == keys.toSet())
}

/**
 * Only integral JSON numbers pass; 2.5 or the string "2" throws.
 */
fun JSONObject.strictLong(key: String): Long = when (val value = get(key)) {
    is Int -> value.toLong()
    is Long -> value
    else -> throw IllegalArgumentException(key)
}

fun JSONObject.strictString(key: String): String = get(key) as? String ?: throw IllegalArgumentException(key)

/**
 * The range is checked on the Long before toInt, so 4294967297 cannot wrap to 1 and pass.
 */
fun JSONObject.boundedInt(key: String, min: Int, max: Int): Int = strictLong(key).also { require(it in min..max) }.toInt()
