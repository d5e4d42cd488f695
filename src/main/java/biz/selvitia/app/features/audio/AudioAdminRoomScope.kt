/*
 * Checks a scope response against the binding and an expected room, and returns a room scope. Any
 * failed check makes require throw IllegalArgumentException, so null is never returned.
 */
package biz.selvitia.app.features.audio

/** A room target's identity, parsed from the host owner's scope response. */
data class AudioAdminRoomScope(
    val binding: AudioPolicyBinding,
    val room: String,
    val roomBirth: Long,
    val controlRevision: Long,
) {
    companion object {
        fun parse(
            binding: AudioPolicyBinding,
            expectedRoom: String,
            response: AudioCommerceResponse,
        ): AudioAdminRoomScope? {
            // Only the host's owner account may bind, and only a response of kind scope is
            // accepted.
            require(binding.account == "owner@${binding.host}" && response.kind == "scope")
            require(response.root == mapOf(
                "version" to "1",
                "host" to binding.host,
                "account" to binding.account,
            ))
            // Exact set equality rejects both missing and extra values.
            require(response.values.keys == setOf(
                "room",
                "room-birth",
                "control-revision",
            ))
            // The room must end in @conference. followed by the binding's host and contain no
            // slash.
            require(
                response.values["room"] == expectedRoom &&
                    expectedRoom.endsWith("@conference.${binding.host}") &&
                    !expectedRoom.contains('/')
            )
            val birth = response.number("room-birth")
            // Upper bound is 2^53, the largest exactly representable integer range in a double.
            require(birth >= 1L && birth < 9_007_199_254_740_992L)
            // controlRevision has no range check here, unlike roomBirth.
            return AudioAdminRoomScope(
                binding = binding,
                room = expectedRoom,
                roomBirth = birth,
                controlRevision = response.number("control-revision"),
            )
        }
    }
}
