/*
 * Groups a room name with member and upload counts and an optional epoch.
 */
package biz.selvitia.app.features.security.rooms

data class PrivateRoomEpochReview(
    val room: String,
    val members: Int,
    val epoch: Long?,
    val uploaded: Int,
)
