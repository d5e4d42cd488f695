/*
 * Lists three audio stage display modes: Hidden, CompactOverlay and EmbeddedDeck.
 */
package biz.selvitia.app.features.audio

enum class AudioStageDisplayMode {
    Hidden,
    CompactOverlay,
    EmbeddedDeck,
}
