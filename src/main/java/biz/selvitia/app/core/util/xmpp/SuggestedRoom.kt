package biz.selvitia.app.core.util.xmpp

/** A suggested room. [placements] is a bitmask of [COMMUNICATE], [JOINED],
 * [SAVED] and [DISCOVERED]. */
data class SuggestedRoom(
    val rank: Int,
    val jid: String,
    val message: String,
    val placements: Int,
    val expiresAtSeconds: Long,
    val style: SuggestionStyle = SuggestionStyle.DEFAULT,
) {
    /**
     * Matches if any bit of place is shared; hidden once nowSeconds reaches expiresAtSeconds.
     */
    fun appearsIn(place: Int, nowSeconds: Long = System.currentTimeMillis() / 1000): Boolean =
        expiresAtSeconds > nowSeconds && (placements and place) != 0

    companion object {
        /**
         * Powers of two, so JOINED or SAVED gives 6.
         */
        const val COMMUNICATE = 1
        const val JOINED = 2
        const val SAVED = 4
        const val DISCOVERED = 8
    }
}
