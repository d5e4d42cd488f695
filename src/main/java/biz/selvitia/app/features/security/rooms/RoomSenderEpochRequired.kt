/*
 * An illegal-state error carrying the sender, epoch and signing values it concerns.
 */
package biz.selvitia.app.features.security.rooms

internal class RoomSenderEpochRequired(
    val sender: String,
    val epoch: Long,
    val signing: String,
) : IllegalStateException("encrypted_room_sender_epoch_required")
