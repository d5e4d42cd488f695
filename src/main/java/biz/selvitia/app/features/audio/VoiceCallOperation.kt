package biz.selvitia.app.features.audio

/** The call-action names of selvitia:audio:1. */
enum class VoiceCallOperation(val wireName: String) {
    Start("start"),
    Accept("accept"),
    Decline("decline"),
    Finish("end"),
}
