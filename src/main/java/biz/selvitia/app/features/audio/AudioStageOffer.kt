/*
 * Checks a commerce response of kind "offer" against a policy binding and room, then builds an
 * offer from its values. Any mismatch makes require throw IllegalArgumentException instead of
 * yielding an offer.
 */
package biz.selvitia.app.features.audio

internal data class AudioStageOffer(
    val binding: AudioPolicyBinding,
    val room: String,
    val price: Long,
    val days: Int,
    val revision: Long,
    val controlRevision: Long,
    val roomBirth: Long,
    val published: Boolean,
    val canBuy: Boolean,
    val active: Boolean,
    val expiresAt: Long,
) {
    companion object {
        fun parse(
            binding: AudioPolicyBinding,
            room: String,
            response: AudioCommerceResponse,
        ): AudioStageOffer? {
            require(response.kind == "offer")
            // The root must equal exactly these three entries, so an extra key or a different host
            // or account fails.
            require(response.root == mapOf("version" to "1", "host" to binding.host, "account" to binding.account))
            // The key set must match exactly: a missing or extra value fails.
            require(response.values.keys == setOf(
                "price", "days", "offer-revision", "control-revision", "room-birth", "published", "can-buy", "active", "expires-at",
            ))
            require(room.isEmpty() || room.endsWith("@conference.${binding.host}") && '/' !in room)
            val days = response.number("days")
            // Capping days at 366 also keeps toInt below lossless.
            require(days in 1..366)
            val price = response.number("price")
            // Only an upper bound of 100,000,000 is checked here.
            require(price <= 100_000_000L)
            return AudioStageOffer(
                binding = binding,
                room = room,
                price = price,
                days = days.toInt(),
                revision = response.number("offer-revision"),
                controlRevision = response.number("control-revision"),
                roomBirth = response.number("room-birth"),
                published = response.flag("published"),
                canBuy = response.flag("can-buy"),
                active = response.flag("active"),
                expiresAt = response.number("expires-at"),
            )
        }
    }
}
