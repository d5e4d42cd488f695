/*
 * Arbiter snapshot; by default it holds no leases, no active surface and zero counters.
 */
package biz.selvitia.app.features.audio

data class AudioArbiterState(
    val desiredStage: AudioRouteLease? = null,
    val desiredCall: AudioRouteLease? = null,
    val active: AudioSurface? = null,
    val generation: Long = 0,
    val retryAttempt: Int = 0,
)
