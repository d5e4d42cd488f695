package biz.selvitia.app.features.audio

/** A surface that plays audio. */
internal enum class AudioSurface {
    Stage,
    PrivateCall,
}
