/*
 * Holds a validated policy: construction rejects out-of-range fields, payload turns it into a
 * snake_case map that leaves out the revision, and parse rebuilds one from such a map.
 */
package biz.selvitia.app.features.security.control

data class EncryptionPolicy(
    val revision: Long = 0,
    val visible: Boolean = false,
    val mode: String = "off",
    val cohort: Int = 0,
    val minBuild: Int = 88,
    val legacyUntil: Long = 0
) {
    init {
        require(revision >= 0 && mode in setOf("off", "optional", "required", "inherit"))
        // The upper bound is exclusive, so legacyUntil may be at most 4_102_444_800.
        require(cohort in 0..100 && minBuild >= 0 && legacyUntil in 0..<4_102_444_801L)
    }

    fun payload(): Map<String, Any> = mapOf(
        "visible" to visible,
        "mode" to mode,
        "cohort" to cohort,
        "min_build" to minBuild,
        "legacy_until" to legacyUntil
    )

    companion object {
        // visible and mode are cast directly, so a missing or mistyped entry throws.
        fun parse(value: Map<*, *>): EncryptionPolicy = EncryptionPolicy(
            EncryptionNumbers.long(value["revision"]),
            value["visible"] as Boolean,
            value["mode"] as String,
            EncryptionNumbers.int(value["cohort"], 100),
            EncryptionNumbers.int(value["min_build"]),
            EncryptionNumbers.long(value["legacy_until"], 4_102_444_800)
        )
    }
}
