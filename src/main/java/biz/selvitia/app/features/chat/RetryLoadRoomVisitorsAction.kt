/*
 * Holds the same state and connection as the first-load action and forwards them all to load when
 * called. This gives the retry path its own no-argument callable with the same behaviour.
 */
package biz.selvitia.app.features.chat

import androidx.compose.runtime.MutableState
import biz.selvitia.app.core.util.xmpp.RoomVisitor
import biz.selvitia.app.data.xmpp.XmppManager
import kotlinx.coroutines.CoroutineScope
import org.jivesoftware.smack.packet.StanzaError

private class RetryLoadRoomVisitorsAction(
    private val scope: CoroutineScope,
    private val loading: MutableState<Boolean>,
    private val failed: MutableState<Boolean>,
    private val visitors: MutableState<List<RoomVisitor>>,
    private val invited: MutableState<Set<String>>,
    private val xmppManager: XmppManager,
    private val roomJid: String,
    private val error: MutableState<StanzaError.Condition>,
) : () -> Unit {
    override fun invoke() {
        // The same call as the first load, so a retry resets and fills the shared visitor state in
        // the same way.
        load(scope, loading, failed, visitors, invited, xmppManager, roomJid, error)
    }
}
