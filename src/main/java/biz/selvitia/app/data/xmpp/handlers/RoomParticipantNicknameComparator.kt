/*
 * Orders room participants alphabetically by nickname regardless of case, so nicknames that differ
 * only in case compare as equal.
 */
package biz.selvitia.app.data.xmpp.handlers

import biz.selvitia.app.features.chat.model.RoomParticipant
import kotlin.comparisons.compareValues

/**
 * Comparator for sorting participants by nickname, ignoring case.
 */
private class RoomParticipantNicknameComparator : Comparator<RoomParticipant> {
    override fun compare(o: RoomParticipant, o2: RoomParticipant): Int {
        return compareValues(o.nickname.lowercase(), o2.nickname.lowercase())
    }
}
