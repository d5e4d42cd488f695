/*
 * An exception carrying the room, incarnation and epoch whose key is required.
 */
package biz.selvitia.app.features.security.rooms

public class RoomEpochRequired(
    public val room: String,
    public val incarnation: Long,
    public val epoch: Long,
) : IllegalStateException("encrypted_room_epoch_required")
