/*
 * Holds a restriction target and flattens it into string attributes.
 */
package biz.selvitia.app.features.roomactivity

internal data class RestrictionTarget(
    val nickname: String,
    val feature: RestrictedActivity,
    val installation: Boolean,
    val key: String = "",
) {
    /**
     * An empty key yields three entries; any other key adds an installation entry.
     */
    fun attributes(): Map<String, String> = mapOf(
        "nick" to nickname,
        "feature" to feature.wire,
        "kind" to if (installation) "installation" else "account",
    ) + if (key.isEmpty()) emptyMap() else mapOf("installation" to key)
}
