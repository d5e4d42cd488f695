/*
 * Sealed set of actions, so a when over them can be exhaustive; Connect, Disconnect and RetryAfter
 * each carry a generation number.
 */
package biz.selvitia.app.features.audio

sealed interface AudioArbiterAction {
    data class Connect(val lease: AudioRouteLease, val generation: Long) : AudioArbiterAction
    data class RefreshDescriptor(val surface: AudioSurface) : AudioArbiterAction
    data class Disconnect(val surface: AudioSurface, val generation: Long) : AudioArbiterAction
    data class RetryAfter(
        val lease: AudioRouteLease,
        val generation: Long,
        val delayMillis: Long,
    ) : AudioArbiterAction
    /**
     * Carries no data, so one shared instance serves every use.
     */
    data object RejectCallEncryption : AudioArbiterAction
}
