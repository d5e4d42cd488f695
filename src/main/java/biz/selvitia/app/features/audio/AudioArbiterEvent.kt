/*
 * Inputs to the audio arbiter: stage and call requests carrying a lease, their end signals, and
 * connection outcomes tagged with a surface and generation.
 */
package biz.selvitia.app.features.audio

sealed interface AudioArbiterEvent {
    data class RequestStage(val lease: AudioRouteLease) : AudioArbiterEvent

    data object EndStage : AudioArbiterEvent

    data class RequestCall(val lease: AudioRouteLease) : AudioArbiterEvent

    data object EndCall : AudioArbiterEvent

    data class Connected(val surface: AudioSurface, val generation: Long) : AudioArbiterEvent

    data class ConnectionFailed(val surface: AudioSurface, val generation: Long) : AudioArbiterEvent
}
