package biz.selvitia.app.features.security.rooms

/** A pending room epoch with its manifest, group key and signing identities. */
data class PendingRoomEpoch(
    val owner: String,
    val room: String,
    val incarnation: Long,
    val manifest: String,
    val id: String,
    val groupKey: String,
    val actorDevice: String,
    val actorSigning: String,
    val creatorRootSigning: String,
    val createdAt: Long,
    val epoch: Long? = null,
)
