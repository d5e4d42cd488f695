/*
 * Fetches up to 40 media candidates for jid under the current account, converts them to entries
 * and keeps at most the first six.
 */
package biz.selvitia.app.features.roster

import androidx.compose.runtime.State
import biz.selvitia.app.data.xmpp.XmppManager

private suspend fun loadSharedMediaCandidates(
    xmppManager: XmppManager,
    jid: String,
    account: State<String>,
): List<SharedMediaEntry> = sharedMediaEntries(
    xmppManager.getContactMediaCandidatesPage(
        jid = jid,
        limit = 40,
        forceAccountBare = account.value
    )
).take(6)
