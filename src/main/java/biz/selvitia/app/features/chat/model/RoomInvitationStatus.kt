/*
 * These are the stored states of a RoomInvitation; new invitations default to PENDING.
 */
package biz.selvitia.app.features.chat.model

enum class RoomInvitationStatus {
    PENDING,
    ACCEPTED,
    DECLINED
}
