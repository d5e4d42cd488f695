package biz.selvitia.app.features.audio

/** A surface that plays audio. */
enum class AudioSurface {
    Stage,
    PrivateCall,
}
