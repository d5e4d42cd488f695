/*
 * Describes an edit to an existing audio node's endpoints, weight and feature flags, made against
 * an expected revision.
 */
package biz.selvitia.app.features.audio

internal data class AudioNodeConfigureChange(
    val id: String,
    val wsUrl: String,
    val apiUrl: String,
    val weight: Int,
    val audioStage: Boolean,
    val voiceCall: Boolean,
    val expectedRevision: Long,
) {
    /**
     * The built object is discarded, and anything that constructor throws propagates out of this
     * init.
     */
    init {
        // Builds the equivalent add change so the same validation applies.
        AudioNodeAddChange(
            id = id,
            wsUrl = wsUrl,
            apiUrl = apiUrl,
            weight = weight,
            audioStage = audioStage,
            voiceCall = voiceCall,
            expectedRevision = expectedRevision,
        )
    }
}
