package biz.selvitia.app.features.security.rooms

/** Historical room-key epoch and its sealed grant for one account. */
data class RoomGrantEpoch(
    val epoch: Long,
    val manifest: String,
    val creator: String,
    val creatorEpoch: Long,
    val creatorSigning: String,
    val activated: Long,
    val accountEpoch: Long,
    val encryptionFingerprint: String,
    val sealed: String,
)
