/*
 * Holds one offer-bundle component and validates it in init, so values built by from or parse meet
 * the same rules. Counted kinds carry a quantity and zero days, while other kinds carry days and a
 * quantity of one. json writes the five keys that parse reads.
 */
package biz.selvitia.app.features.offers

import biz.selvitia.app.features.catalog.ServiceCatalog
import biz.selvitia.app.features.catalog.ServiceCatalogItem
import org.json.JSONException
import org.json.JSONObject

data class BundleComponent(
    val kind: String,
    val code: String,
    val revision: Long,
    val days: Int,
    val quantity: Int
) {
    init {
        require(kind in KINDS && ServiceCatalog.validCode(code) &&
                revision in 1..MAX_REVISION)
        // A failed require throws IllegalArgumentException. For example, "gift" with days 30
        // fails, and so does "room" with quantity 2.
        if (kind in COUNTED) require(days == 0 && quantity in 1..100)
        else require(days in 1..365 && quantity == 1)
    }

    fun json(): JSONObject = JSONObject()
        .put("kind", kind)
        .put("code", code)
        .put("revision", revision)
        .put("days", days)
        .put("quantity", quantity)

    companion object {
        const val MAX_REVISION = 9_007_199_254_740_991L

        // Kinds granted by quantity instead of by a number of days.
        val COUNTED: Set<String> = setOf("gift", "invitation")
        val KINDS: Set<String> = setOf(
            "member", "room", "room-game", "audio-stage", "entrance",
            "badge", "frame", "font", "style", "phrase"
        ) + COUNTED

        // Kinds that are not counted start at 30 days, and both branches use quantity 1.
        fun from(item: ServiceCatalogItem): BundleComponent = BundleComponent(
            item.kind.wire,
            item.code,
            item.revision,
            if (item.kind.wire in COUNTED) 0 else 30,
            1
        )

        @Throws(JSONException::class)
        fun parse(j: JSONObject): BundleComponent {
            // The range 0..365 for days covers both branches of init, which then narrows it by
            // kind: days 0 on "room" is read here but rejected by init.
            j.exactKeys("kind", "code", "revision", "days", "quantity")
            return BundleComponent(
                j.strictString("kind"),
                j.strictString("code"),
                j.strictLong("revision"),
                j.boundedInt("days", 0, 365),
                j.boundedInt("quantity", 1, 100)
            )
        }
    }
}
