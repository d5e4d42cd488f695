/*
 * Holds a parsed commerce reply (root attributes, child kind, child attributes, room rows) and
 * reads child attributes as booleans or non-negative numbers.
 */
package biz.selvitia.app.features.audio

data class AudioCommerceResponse(
    val root: Map<String, String>,
    val kind: String,
    val values: Map<String, String>,
    val rows: List<Map<String, String>> = emptyList()
) {
    fun flag(key: String) = when (values[key]) {
        "true" -> true
        "false" -> false
        else -> error("invalid_stage_offer")
    }

    /**
     * A missing, non-numeric or negative value throws. For example, "42" gives 42 and "-1" fails.
     */
    fun number(key: String): Long {
        val value = requireNotNull(values[key]?.toLongOrNull())
        require(value >= 0L)
        return value
    }
}
