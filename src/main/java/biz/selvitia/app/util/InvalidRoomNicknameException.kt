/*
 * Carries the specific RoomNicknameIssue for the rejected nickname, falling back to
 * INVALID_RESOURCE when the policy finds none.
 */
package biz.selvitia.app.util

class InvalidRoomNicknameException(
    value: String
) : IllegalArgumentException("Room nickname is incompatible with the server") {
    val issue: RoomNicknameIssue = RoomNamePolicy.nicknameIssue(value)
        ?: RoomNicknameIssue.INVALID_RESOURCE
}
