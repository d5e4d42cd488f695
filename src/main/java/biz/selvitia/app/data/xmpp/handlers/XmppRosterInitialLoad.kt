/*
 * Reloads the Smack roster, logging and swallowing any failure so callers never see an exception.
 */
package biz.selvitia.app.data.xmpp.handlers

import android.util.Log

import org.jivesoftware.smack.roster.Roster

internal suspend fun reloadRoster(roster: Roster) {
    try {
        roster.reload()
    } catch (e: Throwable) {
        Log.w("XmppRosterHandler", "Roster initial load failed: ${e.message}")
    }
}
