/*
 * Validates owner-side admin responses for stage rooms and builds grant or revoke request
 * parameters. parse checks the response envelope, the exact key set and the host-scoped
 * identifiers, then returns a StageAdminRoom snapshot. action turns that snapshot into a map that
 * carries the room birth, the owner and both revisions. rooms validates one page of room JIDs
 * together with its next marker.
 */
package biz.selvitia.app.features.audio

internal data class StageAdminRoom(
    val binding: AudioPolicyBinding,
    val room: String,
    val birth: Long,
    val owner: String,
    val control: Long,
    val revision: Long,
    val source: String,
    val expiresAt: Long,
    val mode: String,
    val servicePublished: Boolean
) {
    /**
     * Each require throws IllegalArgumentException, so no map is built for an unknown operation or
     * reason.
     */
    fun action(operation: String, days: Int, reason: String): Map<String, String> {
        require(operation in setOf("grant", "revoke"))
        // A grant needs 1 to 366 days and a revoke exactly 0; for example, a grant with 0 days or
        // a revoke with 7 fails.
        require(operation == "grant" && days in 1..366 || operation == "revoke" && days == 0)
        require(reason in setOf("owner_gift", "testing", "compensation", "correction"))
        return mapOf(
            "operation" to operation,
            "days" to days.toString(),
            "reason" to reason,
            "room-birth" to birth.toString(),
            "owner" to owner,
            "control-revision" to control.toString(),
            "entitlement-revision" to revision.toString()
        )
    }

    companion object {
        fun parse(binding: AudioPolicyBinding, response: AudioCommerceResponse): StageAdminRoom {
            // Only the host's owner account passes; for host h, the account must be owner@h.
            require(binding.account == "owner@${binding.host}")
            require(response.root == mapOf(
                "version" to "1",
                "host" to binding.host,
                "account" to binding.account
            ))
            require(response.kind == "room-subscription" && response.rows.isEmpty())
            val values = response.values
            // The key set must match exactly, so any missing or extra key fails.
            require(values.keys == setOf(
                "room",
                "room-birth",
                "owner",
                "control-revision",
                "entitlement-revision",
                "source",
                "expires-at",
                "lifecycle",
                "mode",
                "service",
                "emergency"
            ))
            val room = requireNotNull(values["room"])
            // The room must sit on the host's conference domain and carry no slash-separated
            // resource part.
            require(room.endsWith("@conference.${binding.host}") && '/' !in room)
            val owner = requireNotNull(values["owner"])
            require(owner.endsWith("@${binding.host}") && '/' !in owner)
            val source = requireNotNull(values["source"])
            require(source in setOf("none", "grant", "purchase"))
            val birth = response.number("room-birth")
            // Birth must be positive; zero or a negative value fails.
            require(birth > 0L)
            // servicePublished is true only when lifecycle is "published", service is set and
            // emergency is not set.
            return StageAdminRoom(
                binding,
                room,
                birth,
                owner,
                response.number("control-revision"),
                response.number("entitlement-revision"),
                source,
                response.number("expires-at"),
                requireNotNull(values["mode"]).also { require(it in setOf("free", "paid", "grant_only")) },
                values["lifecycle"] == "published" && response.flag("service") && !response.flag("emergency")
            )
        }

        /**
         * Returns the room JIDs on this page paired with next. Each row must hold only the jid
         * key, and that key must be scoped to the host's conference domain.
         */
        fun rooms(binding: AudioPolicyBinding, response: AudioCommerceResponse): Pair<List<String>, String> {
            require(binding.account == "owner@${binding.host}")
            require(response.root == mapOf(
                "version" to "1",
                "host" to binding.host,
                "account" to binding.account
            ))
            require(response.kind == "room-page" && response.values.keys == setOf("next"))
            // A page holds at most 50 rooms.
            require(response.rows.size <= 50)
            val rooms = response.rows.map { row ->
                require(row.keys == setOf("jid"))
                val room = requireNotNull(row["jid"])
                require(room.endsWith("@conference.${binding.host}") && '/' !in room)
                room
            }
            val next = requireNotNull(response.values["next"])
            // next is either empty or equal to this page's last JID; on an empty page, only an
            // empty next passes.
            require(next.isEmpty() || next == rooms.lastOrNull())
            return rooms to next
        }
    }
}
