/*
 * Holds an expiring audio route session for a surface, with publish and E2EE-readiness flags.
 */
package biz.selvitia.app.features.audio

data class AudioRouteLease(
    val surface: AudioSurface,
    val sessionKey: String,
    val expiresAtSeconds: Long,
    val canPublish: Boolean,
    val e2eeReady: Boolean
)
