/*
 * Describes a requested node lifecycle change, tied to an expected revision.
 */
package biz.selvitia.app.features.audio

data class AudioNodeLifecycleChange(
    val id: String,
    val lifecycle: AudioNodeLifecycle,
    val expectedRevision: Long,
) {
    init {
        // Throws IllegalArgumentException for ids over 32 characters, uppercase ids or negative
        // revisions.
        require(id.matches(Regex("^[a-z0-9][a-z0-9_-]{0,31}$")) && expectedRevision >= 0)
    }
}
