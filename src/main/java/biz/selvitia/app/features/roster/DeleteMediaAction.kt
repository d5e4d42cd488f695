package biz.selvitia.app.features.roster

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import biz.selvitia.app.R
import biz.selvitia.app.data.xmpp.XmppManager

import java.util.concurrent.CancellationException

/** DeleteMediaAction retracts one media message and updates the gallery state. */
internal class DeleteMediaAction(
    private val entry: SharedMediaEntry,
    private val manager: XmppManager,
    private val vm: ContactGalleryViewModel,
    private val context: Context,
    private val account: State<String>,
    private val jid: String,
    private val deletion: MutableState<SharedMediaEntry?>,
    private val selected: MutableState<SharedMediaEntry?>,
    private val details: MutableState<SharedMediaEntry?>,
) {
    /** Retracts the message and updates the gallery when the result is still valid. */
    suspend operator fun invoke() {
        // Read before the suspending retraction so the owner check below compares against the
        // account active when deletion started.
        val owner = account.value
        val retracted = try {
            // An entry without a stanza id cannot be retracted and counts as a failure.
            entry.message.stanzaId?.let { stanza -> manager.retractMessage(jid, false, stanza) } ?: false
        } catch (cancelled: CancellationException) {
            // Rethrown so cancellation propagates instead of becoming a failed result.
            throw cancelled
        } catch (failure: Exception) {
            false
        }
        // Skip the UI updates when the gallery owner changed in the meantime.
        if (manager.currentGalleryOwner() != owner) return
        // The pending deletion is cleared on success and failure alike.
        deletion.value = null
        if (retracted) {
            selected.value = null
            details.value = null
            vm.refresh()
        } else {
            // A failed retraction is not reported as success.
            Toast.makeText(context, R.string.contact_gallery_delete_failed, Toast.LENGTH_SHORT).show()
        }
    }
}
