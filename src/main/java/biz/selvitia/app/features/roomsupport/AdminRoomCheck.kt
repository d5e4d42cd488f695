package biz.selvitia.app.features.roomsupport

/**
 * Check of the room an admin enters in the room support admin section (RoomSupportViewModel
 * adminRoomCheck): INVALID until a valid room JID is typed, CHECKING while the server is asked,
 * then READY, MISSING (no such room), OWNER_MISSING (no valid owner) or ERROR (no answer).
 */
enum class AdminRoomCheck {
    INVALID,
    CHECKING,
    READY,
    MISSING,
    OWNER_MISSING,
    ERROR,
}
