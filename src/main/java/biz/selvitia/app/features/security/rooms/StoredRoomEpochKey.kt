/*
 * Holds an owner's group key for one room incarnation, epoch and manifest.
 */
package biz.selvitia.app.features.security.rooms

data class StoredRoomEpochKey(
    val owner: String,
    val room: String,
    val incarnation: Long,
    val epoch: Long,
    val manifest: String,
    val groupKey: String,
)
