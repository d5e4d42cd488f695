/*
 * Picks how the audio stage shows: hidden unless live, otherwise the deck or the overlay.
 */
package biz.selvitia.app.features.audio

object AudioStagePresentation {
    fun mode(
        stage: AudioStageUiState?,
        embeddedGameVisible: Boolean,
        userExpanded: Boolean? = null,
    ): AudioStageDisplayMode {
        if (stage?.live != true) return AudioStageDisplayMode.Hidden
        // The user's choice wins; without one, a visible embedded game selects the overlay.
        val expanded = userExpanded ?: !embeddedGameVisible
        return if (expanded) AudioStageDisplayMode.EmbeddedDeck else AudioStageDisplayMode.CompactOverlay
    }
}
