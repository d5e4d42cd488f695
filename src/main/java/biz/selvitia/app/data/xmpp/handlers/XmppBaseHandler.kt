package biz.selvitia.app.data.xmpp.handlers

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import org.jivesoftware.smack.AbstractXMPPConnection

abstract class XmppBaseHandler(
    val context: Context,
    val scope: CoroutineScope
) {
    var connection: AbstractXMPPConnection? = null

    /**
     * Overrides should call super; otherwise connection keeps pointing at the previous connection.
     */
    open fun onConnectionChanged(newConnection: AbstractXMPPConnection?) {
        connection = newConnection
    }
}
