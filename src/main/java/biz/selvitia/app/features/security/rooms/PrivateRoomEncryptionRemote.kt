/*
 * Fetches room plans and key pages through AccountEncryptionRemote and passes each raw reply to
 * the matching parser, together with the owner and the request values. Each response is therefore
 * checked against what was asked. A reply that is not a map fails the cast and throws.
 */
package biz.selvitia.app.features.security.rooms

import biz.selvitia.app.features.security.account.AccountEncryptionRemote

class PrivateRoomEncryptionRemote(
    private val remote: AccountEncryptionRemote,
) {
    suspend fun plan(room: String): PrivateRoomEncryptionPlan {
        return PrivateRoomEncryptionPlan.parse(
            remote.owner,
            room,
            remote.read("room-plan", mapOf("room" to room)) as Map<String, Any?>,
        )
    }

    /**
     * Numbers are sent as decimal strings, and before defaults to 0.
     */
    suspend fun keyPage(
        room: String,
        incarnation: Long,
        before: Long = 0L,
    ): RoomKeyPage {
        return RoomKeyPage.parse(
            remote.owner,
            room,
            incarnation,
            before,
            remote.read(
                "room-key-page",
                mapOf(
                    "room" to room,
                    "incarnation" to incarnation.toString(),
                    "before" to before.toString(),
                ),
            ) as Map<String, Any?>,
        )
    }
}
