/*
 * Pairs the arbiter's next state with the list of actions that go with it.
 */
package biz.selvitia.app.features.audio

data class AudioArbiterResult(
    val state: AudioArbiterState,
    val actions: List<AudioArbiterAction>,
)
