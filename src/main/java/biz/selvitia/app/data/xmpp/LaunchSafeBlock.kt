/*
 * Runs a suspending block, silently dropping cancellation, showing a notice for room restrictions,
 * and reporting other exceptions before publishing them as the global error.
 */
package biz.selvitia.app.data.xmpp

import android.content.pm.ApplicationInfo
import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.PlatformRoomRestriction
import java.util.concurrent.CancellationException

/** Body of the coroutine started by [XmppManager.launchSafe]. */
internal suspend fun XmppManager.launchSafeBlock(block: suspend () -> Unit, operation: String) {
    try {
        block()
    } catch (e: Exception) {
        // Checked first so cancellation is never reported or shown.
        if (e is CancellationException) return
        PlatformRoomRestriction.fromException(e)?.let { restriction ->
            showRoomRestrictionNotice(restriction)
            return
        }
        // Debuggable builds expose the raw message; others show a generic string.
        val isDebug = (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        reportError("launchSafe:$operation", e)
        _globalError.value =
            if (isDebug) e.message ?: "Error in $operation"
            else context.getString(R.string.system_error_auto_fix)
    }
}
