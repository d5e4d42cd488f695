/*
 * Reasons that RoomNamePolicy.nicknameIssue reports for a rejected nickname, in the order it
 * checks them.
 */
package biz.selvitia.app.util

enum class RoomNicknameIssue {
    EMPTY,
    TOO_LONG,
    CONTROL,
    UNSUPPORTED_SYMBOL,
    INVALID_RESOURCE
}
