package biz.selvitia.app.features.security.rooms

/** Raised when an encrypted room message has been retracted. */
internal class EncryptedRoomMessageRetracted : IllegalStateException("encrypted_room_message_retracted")
