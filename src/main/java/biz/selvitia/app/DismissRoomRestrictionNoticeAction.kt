/*
 * Lets the room restriction notice dismissal be passed as a plain callback.
 */
package biz.selvitia.app

import biz.selvitia.app.data.xmpp.XmppManager

internal class DismissRoomRestrictionNoticeAction(
    private val xmppManager: XmppManager,
) : () -> Unit {
    override fun invoke() {
        xmppManager.dismissRoomRestrictionNotice()
    }
}
