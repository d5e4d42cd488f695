/*
 * Bundles a binding, a room snapshot, an operation, a day count and a reason into one value.
 */
package biz.selvitia.app.features.audio

internal data class StageGrantConfirmation(
    val binding: AudioPolicyBinding,
    val room: StageAdminRoom,
    val operation: String,
    val days: Int,
    val reason: String
)
