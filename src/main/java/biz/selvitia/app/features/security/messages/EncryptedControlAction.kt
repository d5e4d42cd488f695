/*
 * Names the four control actions applied to encrypted messages.
 */
package biz.selvitia.app.features.security.messages

enum class EncryptedControlAction {
    EDIT,
    RETRACT,
    REACTION,
    READ
}
