/*
 * Holds one audio node as listed for administration: endpoints, lifecycle, weight, features, hosts
 * and readiness check time.
 */
package biz.selvitia.app.features.audio

internal data class AudioNodeAdminRow(
    val id: String,
    val wsUrl: String,
    val apiUrl: String,
    val lifecycle: AudioNodeLifecycle,
    val weight: Int,
    val features: Set<AudioFeature>,
    val hosts: Set<String>,
    val ready: Boolean,
    val checkedAt: Long,
)
