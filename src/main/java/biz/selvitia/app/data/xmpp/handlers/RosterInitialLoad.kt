/*
 * Reloads the roster once, logging a warning instead of throwing if the reload fails.
 */
package biz.selvitia.app.data.xmpp.handlers

import android.util.Log
import org.jivesoftware.smack.roster.Roster

internal fun reloadRosterInitially(roster: Roster) {
    runCatching { roster.reload() }
        .onFailure { error -> Log.w("XmppRosterHandler", "Roster initial load failed: ${error.message}") }
}
