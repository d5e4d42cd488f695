package biz.selvitia.app.features.security.rooms

// Loads a single visible projection by message id, sharing the given record cache.
internal fun readVisibleLoader(
    records: LinkedHashMap<Long, VerifiedRoomProjection>,
    reader: RoomEncryptedProjectionReader,
    ownerJid: String,
    roomJid: String,
): suspend (Long) -> VerifiedRoomProjection = { messageId ->
    RoomEncryptedProjectionReader.readVisibleLoadOnce(records, reader, ownerJid, roomJid, messageId)
}
