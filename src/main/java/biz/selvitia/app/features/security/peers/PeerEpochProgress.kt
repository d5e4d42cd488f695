/*
 * Tracks verified epochs against a target, and complete is true only when they are equal.
 */
package biz.selvitia.app.features.security.peers

data class PeerEpochProgress(
    val verified: Long,
    val target: Long,
) {
    val complete: Boolean
        get() = verified == target
}
