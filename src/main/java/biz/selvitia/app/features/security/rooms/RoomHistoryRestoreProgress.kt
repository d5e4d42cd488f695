/*
 * Immutable value holding the scanned count, the target, and the complete and more flags.
 */
package biz.selvitia.app.features.security.rooms

data class RoomHistoryRestoreProgress(
    val scanned: Int,
    val target: Long,
    val complete: Boolean,
    val more: Boolean,
)
