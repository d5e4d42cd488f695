package biz.selvitia.app.features.wallet

/**
 * Result of checking a room name before a room purchase (WalletViewModel.checkRoom and
 * checkRoomResult): EMPTY before anything is typed, CHECKING while the query runs, then what the
 * server or the room directory said.
 */
enum class RoomCheckStatus {
    EMPTY,
    CHECKING,
    INVALID,
    AVAILABLE,
    TAKEN,
    OWNED,
    NOT_OWNER,
    MISSING,
    DISCONNECTED,
    SERVER_UPDATE_REQUIRED,
    UNAVAILABLE,
}
