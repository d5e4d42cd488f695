/*
 * Click action that passes one captured suggested room to the row's click handler.
 */
package biz.selvitia.app.features.roster

import biz.selvitia.app.core.util.xmpp.SuggestedRoom

/** Click on a suggested room row. */
private class SuggestedRoomClick(
    private val onSuggestedRoomClick: (SuggestedRoom) -> Unit,
    private val room: SuggestedRoom,
) : () -> Unit {
    override fun invoke() = onSuggestedRoomClick(room)
}
