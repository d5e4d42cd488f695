/*
 * Audio features, each with the wireId that server policy attributes must match.
 */
package biz.selvitia.app.features.audio

enum class AudioFeature(val wireId: String) {
    Stage("audio-stage"),
    Call("voice-call"),
}
