/*
 * Base class that gives handlers a shared context, coroutine scope and current connection. The
 * connection starts as null and is replaced through onConnectionChanged.
 */
package biz.selvitia.app.data.xmpp.handlers

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import org.jivesoftware.smack.AbstractXMPPConnection

abstract class XmppBaseHandler(
    @get:JvmName("context") val context: Context,
    @get:JvmName("scope") val scope: CoroutineScope
) {
    /**
     * JvmName renames the generated accessors so the explicit get methods below don't clash with
     * them on the JVM.
     */
    @get:JvmName("connection") @set:JvmName("connection")
    var connection: AbstractXMPPConnection? = null

    // The handlers call these in getter form (getConnection() …).
    fun getConnection(): AbstractXMPPConnection? = connection
    fun getScope(): CoroutineScope = scope
    fun getContext(): Context = context

    open fun onConnectionChanged(newConnection: AbstractXMPPConnection?) {
        connection = newConnection
    }
}
