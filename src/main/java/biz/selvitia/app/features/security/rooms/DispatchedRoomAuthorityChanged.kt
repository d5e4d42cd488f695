package biz.selvitia.app.features.security.rooms

/**
 * Raised when the room authority changed after an outbox record was dispatched.
 */
internal class DispatchedRoomAuthorityChanged : IllegalStateException("room_outbox_dispatched_authority_changed")
