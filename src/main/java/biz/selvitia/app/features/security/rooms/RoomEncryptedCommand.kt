/*
 * Four kinds of encrypted room command, with no data attached to any constant.
 */
package biz.selvitia.app.features.security.rooms

enum class RoomEncryptedCommand {
    EDIT,
    RETRACT,
    REACTION,
    READ,
}
