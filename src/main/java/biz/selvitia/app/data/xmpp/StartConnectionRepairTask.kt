/*
 * Runs platform notice repair on the manager's message store for one owner, logging a warning
 * instead of propagating any failure.
 */
package biz.selvitia.app.data.xmpp

import android.util.Log
import biz.selvitia.app.data.xmpp.sync.PlatformNoticeRepair

internal class StartConnectionRepairTask(
    private val manager: XmppManager,
    private val owner: String,
) {
    suspend fun run() {
        runCatching {
            // The third argument checks whether the authenticated user still equals owner.
            PlatformNoticeRepair.repair(
                manager.chatMessageDao,
                owner,
                { manager._authenticatedUserJid.value == owner },
            )
        }.onFailure {
            Log.w("XmppManager", "Platform notice repair deferred")
        }
    }
}
