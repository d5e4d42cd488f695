package biz.selvitia.app.features.security.control

/**
 * observedAt is taken at construction, so serverTimeNow counts from when the snapshot was built.
 */
data class EncryptionPolicySnapshot(
    val global: EncryptionPolicy,
    val `override`: EncryptionPolicy?,
    val effective: EncryptionPolicy,
    val serverTime: Long,
    private val observedAt: Long = System.nanoTime()
) {
    // Server time advanced by the whole seconds elapsed since the snapshot was taken.
    fun serverTimeNow(): Long = serverTime + ((System.nanoTime() - observedAt) / 1_000_000_000).coerceAtLeast(0)

    // Without an override, the global policy is edited as an inheriting one.
    val edited: EncryptionPolicy
        get() = `override` ?: global.copy(revision = 0, mode = "inherit")

    companion object {
        // A missing or non-map override becomes null; global and effective must be maps or the
        // cast throws.
        fun parse(value: Map<String, Any?>): EncryptionPolicySnapshot = EncryptionPolicySnapshot(
            EncryptionPolicy.parse(value["global"] as Map<*, *>),
            (value["override"] as? Map<*, *>)?.let(EncryptionPolicy::parse),
            EncryptionPolicy.parse(value["effective"] as Map<*, *>),
            EncryptionNumbers.long(value["server_time"])
        )
    }
}
