/*
 * Adapts a no-argument function call to the `invokeSuspend$current` helper, passing the stored
 * manager, source connection and owner.
 */
package biz.selvitia.app.data.xmpp

import org.jivesoftware.smack.AbstractXMPPConnection

internal class ForwardMessageCurrent(
    private val manager: XmppManager,
    private val sourceConnection: AbstractXMPPConnection,
    private val owner: String,
) : () -> Unit {
    override fun invoke() {
        `XmppManager$forwardMessage$2`.`invokeSuspend$current`(manager, sourceConnection, owner)
    }
}
