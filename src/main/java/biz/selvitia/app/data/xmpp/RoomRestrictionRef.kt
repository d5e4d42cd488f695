/*
 * Function object that forwards a platform room restriction to the manager, which shows a notice
 * for it.
 */
package biz.selvitia.app.data.xmpp

import biz.selvitia.app.core.util.xmpp.PlatformRoomRestriction

internal class RoomRestrictionRef(
    private val manager: XmppManager
) : (PlatformRoomRestriction) -> Unit {
    override fun invoke(restriction: PlatformRoomRestriction) = manager.showRoomRestrictionNotice(restriction)
}
