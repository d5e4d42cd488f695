/*
 * Pairs one host's admin node rows with their revision and server time.
 */
package biz.selvitia.app.features.audio

internal data class AudioNodeAdminSnapshot(
    val host: String,
    val revision: Long,
    val serverTime: Long,
    val nodes: List<AudioNodeAdminRow>,
)
