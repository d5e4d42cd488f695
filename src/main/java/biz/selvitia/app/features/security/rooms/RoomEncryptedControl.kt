/*
 * Describes one control command aimed at a target message. init rejects an invalid reference, an
 * empty or multi-line target, a non-positive sequence, or a value that does not suit the command.
 */
package biz.selvitia.app.features.security.rooms

import biz.selvitia.app.features.security.wire.EncryptedControlHint

data class RoomEncryptedControl(
    val command: RoomEncryptedCommand,
    val reference: String,
    val targetId: String,
    val sequence: Long,
    val value: String? = null,
) {
    init {
        require(EncryptedControlHint.valid(reference))
        require(targetId.toByteArray().size in 1..256 && '\u0000' !in targetId && '\r' !in targetId && '\n' !in targetId)
        require(sequence > 0)
        when (command) {
            RoomEncryptedCommand.EDIT -> require(!value.isNullOrBlank() && value.toByteArray().size <= MAX_VALUE_BYTES)
            // A reaction value may be null, empty, or at most 32 UTF-8 bytes.
            RoomEncryptedCommand.REACTION -> require(value == null || value.isEmpty() || value.toByteArray().size in 1..32)
            RoomEncryptedCommand.RETRACT, RoomEncryptedCommand.READ -> require(value == null)
        }
    }

    companion object { private const val MAX_VALUE_BYTES = 16 * 1024 }
}
