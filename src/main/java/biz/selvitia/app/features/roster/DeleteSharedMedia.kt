/*
 * Retracts a shared media message in a one-to-one chat, then clears the pending-delete state and
 * either bumps the refresh counter so observers reload or shows a failure toast.
 */
package biz.selvitia.app.features.roster

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import biz.selvitia.app.R
import biz.selvitia.app.data.xmpp.XmppManager

private suspend fun deleteSharedMedia(
    requested: SharedMediaEntry,
    context: Context,
    xmppManager: XmppManager,
    jid: String,
    pendingDelete: MutableState<SharedMediaEntry?>,
    refresh: MutableIntState,
) {
    val stanzaId = requested.message.stanzaId
    // A missing stanza id counts as failure without calling retractMessage.
    val success = stanzaId != null && xmppManager.retractMessage(
        jid = jid,
        isGroupChat = false,
        stanzaId = stanzaId
    )
    pendingDelete.value = null
    if (success) {
        refresh.intValue = refresh.intValue + 1
    } else {
        Toast.makeText(context, R.string.contact_gallery_delete_failed, Toast.LENGTH_SHORT).show()
    }
}
