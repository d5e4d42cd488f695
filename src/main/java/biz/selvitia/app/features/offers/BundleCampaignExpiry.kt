/*
 * Turns a server quote's end time into a deadline on the caller's elapsed-millisecond clock, so
 * the remaining time stops at zero.
 */
package biz.selvitia.app.features.offers

/** Campaign expiry converted once into a monotonic UI deadline. */
data class BundleCampaignExpiry private constructor(
    private val deadline: Long,
) {
    fun remaining(elapsedMillis: Long): Long =
        (deadline - elapsedMillis).coerceAtLeast(0L)

    companion object {
        fun fromQuote(
            serverNow: Long,
            endsAt: Long,
            elapsedMillis: Long,
        ): BundleCampaignExpiry {
            require(elapsedMillis >= 0)
            // Seconds left are clamped to 0..86400. With serverNow 1000 and endsAt 1090 this gives
            // 90_000 ms, so an elapsed value of 5_000 yields a deadline of 95_000.
            val remainingMillis =
                (endsAt - serverNow).coerceIn(0L, 86_400L) * 1_000L
            require(elapsedMillis <= Long.MAX_VALUE - remainingMillis)
            return BundleCampaignExpiry(elapsedMillis + remainingMillis)
        }
    }
}
