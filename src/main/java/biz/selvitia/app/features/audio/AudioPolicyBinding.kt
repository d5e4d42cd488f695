/*
 * Ties an audio feature to a host, account and connection generation.
 */
package biz.selvitia.app.features.audio

data class AudioPolicyBinding(
    val host: String,
    val account: String,
    val connectionGeneration: Long,
    val feature: AudioFeature
)
