/*
 * Groups one feature's admin settings, combining lifecycle, audiences, mode and catalog with
 * purchase, service and emergency switches under a policy revision.
 */
package biz.selvitia.app.features.audio

data class AudioAdminPolicy(
    val feature: AudioFeature,
    val lifecycle: AudioAdminLifecycle,
    val discovery: AudioAdminAudience,
    val usage: AudioAdminAudience,
    val mode: AudioAdminMode,
    val catalog: AudioAdminCatalog,
    val purchaseEnabled: Boolean,
    val serviceEnabled: Boolean,
    val emergencyStop: Boolean,
    val policyRevision: Long,
)
