/*
 * Reacts to connection state emissions by starting the background XMPP service when one is wanted
 * but not running, and reports a refused start with a log warning and a long toast.
 */
package biz.selvitia.app

import android.util.Log
import android.widget.Toast
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.service.XmppService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

/**
 * On every connection state change, starts the background connection service
 * when a background connection is wanted but the service isn't running.
 */
internal class ConnectionStateCollector(
    private val activity: MainActivity,
    private val scope: CoroutineScope
) : FlowCollector<XmppManager.ConnectionState> {
    override suspend fun emit(state: XmppManager.ConnectionState) {
        // The emitted state itself is never read; each emission only prompts a fresh check of the
        // desired-connection flag and the service's running status.
        if (!activity.xmppManager.hasDesiredBackgroundConnection()) return
        if (!XmppService.isRunning()) {
            // runCatching keeps a thrown start failure from escaping emit and ending the
            // collection, so later state changes try again.
            runCatching { XmppService.startService(activity.applicationContext) }
                .onFailure {
                    Log.w(
                        "MainActivity",
                        "Connection service start rejected: ${it.javaClass.simpleName}",
                    )
                    Toast.makeText(
                        activity.applicationContext,
                        activity.getString(R.string.error_background_service_blocked),
                        Toast.LENGTH_LONG,
                    ).show()
                }
        }
    }
}
