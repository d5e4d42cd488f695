/*
 * Holds a validated admin view of audio features for one host: exactly one matching policy for
 * each feature, plus at most 200 targets with distinct identities.
 */
package biz.selvitia.app.features.audio

internal data class AudioAdminSnapshot(
    val host: String,
    val revision: Long,
    val policies: Map<AudioFeature, AudioAdminPolicy>,
    val targets: List<AudioAdminTarget>,
) {
    init {
        require(host.isNotBlank() && host.length <= 255)
        require(revision >= 0L)
        // Every AudioFeature entry needs a policy, so a map with a missing key or an extra key
        // throws IllegalArgumentException.
        require(policies.keys == AudioFeature.entries.toSet())
        require(policies.all { (feature, policy) -> feature == policy.feature })
        require(targets.size <= 200)
        // No two targets may share feature, scope, target and room birth.
        val identities = targets.map { listOf(it.feature, it.scope, it.target, it.roomBirth) }
        require(identities.toSet().size == identities.size)
    }
}
