/*
 * Describes one admin override of an audio feature for an account or a room, checked on
 * construction; edits produce copies with new flags and expiry.
 */
package biz.selvitia.app.features.audio

internal data class AudioAdminTarget(
    val feature: AudioFeature,
    val scope: AudioAdminTargetScope,
    val target: String,
    val roomBirth: Long,
    val visible: AudioAdminTargetFlag,
    val enabled: AudioAdminTargetFlag,
    val expiresAt: Long,
    val revision: Long,
) {
    init {
        require(target.isNotBlank() && target.length <= 512 && '/' !in target)
        require(roomBirth >= 0L && expiresAt >= 0L && revision >= 0L)
        // Account targets must have roomBirth 0 and room targets a positive one, so a Room target
        // with roomBirth 0 throws.
        require(
            (scope == AudioAdminTargetScope.Account && roomBirth == 0L) ||
                (scope == AudioAdminTargetScope.Room && roomBirth > 0L),
        )
    }

    /**
     * Feature, scope, target, roomBirth and revision stay the same, and copy reruns the init
     * checks on the new expiresAt.
     */
    fun edited(
        visible: AudioAdminTargetFlag,
        enabled: AudioAdminTargetFlag,
        expiresAt: Long,
    ): AudioAdminTarget =
        copy(
            visible = visible,
            enabled = enabled,
            expiresAt = expiresAt,
        )
}
