/*
 * Lists eleven named failure cases as plain enum constants with no data or behavior.
 */
package biz.selvitia.app.features.roomsupport

enum class SupportLoadError {
    PRICE_CHANGED,
    DISCONNECTED,
    SERVER_UPDATE_REQUIRED,
    TIMEOUT,
    FORBIDDEN,
    ROOM_NOT_FOUND,
    GIFT_REJECTED,
    INVALID_OPERATION,
    INSUFFICIENT,
    SERVER,
    UNEXPECTED,
}
