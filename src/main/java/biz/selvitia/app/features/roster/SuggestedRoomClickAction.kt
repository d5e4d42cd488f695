/*
 * Click handler that passes the SuggestedRoom fixed at construction to onSuggestedRoomClick each
 * time it is invoked.
 */
package biz.selvitia.app.features.roster

import biz.selvitia.app.core.util.xmpp.SuggestedRoom

internal class SuggestedRoomClickAction(private val onSuggestedRoomClick: (SuggestedRoom) -> Unit, private val room: SuggestedRoom) : () -> Unit {
    override fun invoke() {
        this.onSuggestedRoomClick(this.room)
    }
}
