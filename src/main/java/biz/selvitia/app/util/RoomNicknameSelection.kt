/*
 * Picks a room nickname by taking the first valid normalized candidate from room, requested,
 * local, profile, then the account localpart.
 */
package biz.selvitia.app.util

object RoomNicknameSelection {
    private fun normalizeNullableNickname(value: String?): String {
        return RoomNamePolicy.normalize(value.orEmpty())
    }

    fun choose(
        room: String?,
        requested: String?,
        localNickname: String?,
        profile: String?,
        account: String
    ): String {
        // If none pass, the filtered account localpart is tried, then "u_" plus the account hash
        // in hex; a hash of -1 gives u_ffffffff.
        return sequenceOf(
            room,
            requested,
            localNickname,
            profile,
            account.substringBefore('@')
        ).map(::normalizeNullableNickname)
            .firstOrNull { RoomNamePolicy.validNickname(it) }
            ?: RoomNamePolicy.suggestCompatibleNickname(account.substringBefore('@'))
            ?: "u_${account.hashCode().toUInt().toString(16)}"
    }
}
