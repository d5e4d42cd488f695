package biz.selvitia.app.features.roster

import android.content.Context
import android.widget.Toast
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import biz.selvitia.app.R
import biz.selvitia.app.data.xmpp.XmppManager
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * The media shared in one conversation (route `contact-gallery/{jid}`): a [GalleryPager] over
 * [ConversationGallerySource], rebuilt whenever the account or contact changes.
 */
class ContactGalleryViewModel(private val manager: XmppManager) : ViewModel() {
    private val mutable = MutableStateFlow(GalleryState())
    val state: StateFlow<GalleryState> = mutable.asStateFlow()
    private val syncing = MutableStateFlow(false)
    val archiveSyncing: StateFlow<Boolean> = syncing.asStateFlow()
    private val syncFailed = MutableStateFlow(false)
    val archiveFailed: StateFlow<Boolean> = syncFailed.asStateFlow()

    private var session: String? = null
    private var pager: GalleryPager? = null
    private var pagerJob: Job? = null
    private var syncJob: Job? = null

    /** Binds the gallery to one contact of one account; the same pair again keeps the pager. */
    fun bind(jid: String, account: String?) {
        val key = "$account|$jid"
        if (key == session) return
        session = key
        pager?.close()
        pagerJob?.cancel()
        syncJob?.cancel()
        syncing.value = false
        syncFailed.value = false
        pager = null
        mutable.value = GalleryState(session = key)
        // Without an owner account there is nothing to page.
        if (account == null) return
        val next = GalleryPager(ConversationGallerySource(manager, jid, account), viewModelScope, session = key)
        pager = next
        pagerJob = viewModelScope.launch { next.state.collect { mutable.value = it } }
    }

    /** Fetches the conversation's archive from the server, then rescans the loaded window. */
    fun syncArchive(jid: String) {
        if (syncJob?.isActive == true) return
        syncJob = viewModelScope.launch {
            syncing.value = true
            syncFailed.value = false
            try {
                manager.requestFullMamSync(jid, false)
                pager?.rescan()
            } catch (cancelled: CancellationException) {
                throw cancelled
            } catch (failure: Exception) {
                syncFailed.value = true
            } finally {
                syncing.value = false
            }
        }
    }

    /** Refreshes the window on every stored-media change; runs while the screen is started. */
    suspend fun bindLifecycle() {
        manager.observeContactMediaChanges().collect { pager?.refresh() }
    }

    fun older() { pager?.older() }
    fun newer() { pager?.newer() }
    fun retry() { pager?.retry() }
    fun latest() { pager?.latest() }
    fun viewportAtTop(nearTop: Boolean) { pager?.viewportAtTop(nearTop) }
    fun configure(query: String, filter: GalleryFilter) { pager?.configure(query, filter) }

    /**
     * Retracts the entry's message. Returns the entry as it stands after the delete (null once the
     * message holds no media); a failed delete shows a toast and returns null.
     */
    suspend fun deleteMedia(entry: SharedMediaEntry, xmppManager: XmppManager, context: Context, jid: String): SharedMediaEntry? {
        val owner = xmppManager.currentGalleryOwner()
        val stanzaId = entry.message.stanzaId
        val retracted = try {
            stanzaId != null && xmppManager.retractMessage(jid = jid, isGroupChat = false, stanzaId = stanzaId)
        } catch (cancelled: CancellationException) {
            throw cancelled
        } catch (failure: Exception) {
            false
        }
        if (!retracted) {
            Toast.makeText(context, R.string.contact_gallery_delete_failed, Toast.LENGTH_SHORT).show()
            return null
        }
        pager?.refresh()
        if (owner == null || xmppManager.currentGalleryOwner() != owner) return null
        return ConversationGallerySource(xmppManager, jid, owner)
            .resolve(listOf(entry.message.id), "")
            .flatMap { it.entries }
            .firstOrNull { it.key == entry.key }
    }

    override fun onCleared() {
        pager?.close()
    }
}
