/*
 * Adapts XmppManager's flows and calls into state for the flash screens. Posts follow the
 * signed-in JID: when it changes, the view model switches to that account's flash flow, and it
 * shows an empty list while no one is signed in. The posts, contacts and own-post count only run
 * while collected, and stay active for five seconds after the last collector leaves. Publish and
 * retry run in viewModelScope and report progress through publishState, which the UI returns to
 * Idle with resetPublishState. Blocked JIDs load once at construction and again on each
 * refreshPrivacy call.
 */
package biz.selvitia.app.features.flashes

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.data.xmpp.getFlashesFlow
import biz.selvitia.app.data.xmpp.refreshAccountHistory
import biz.selvitia.app.features.flashes.media.FlashVideoInspector
import biz.selvitia.app.features.flashes.model.FlashContentType
import biz.selvitia.app.features.flashes.model.FlashPost
import biz.selvitia.app.features.flashes.model.FlashPrivacy
import biz.selvitia.app.features.flashes.model.FlashViewReceipt
import biz.selvitia.app.features.roster.model.Contact
import java.io.File
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class FlashViewModel(private val xmppManager: XmppManager) : ViewModel() {
    val archiveRestoreState: StateFlow<XmppManager.ArchiveRestoreState> = xmppManager.archiveRestoreState
    /**
     * flatMapLatest cancels the previous account's flow when the JID changes, so posts from a
     * former account are not mixed into the new list.
     */
    val posts: StateFlow<List<FlashPost>> = xmppManager.authenticatedUserJid
        .flatMapLatest { jid -> jid?.let(xmppManager::getFlashesFlow) ?: flowOf(emptyList()) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())
    val contacts: StateFlow<List<Contact>> = xmppManager.rosterFlow
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())
    // Number of posts authored by the signed-in user (JIDs compared case-insensitively).
    val activeOwnCount: StateFlow<Int> = combine(posts, xmppManager.authenticatedUserJid) { items, ownJid ->
        if (ownJid == null) 0 else items.count { it.authorJid.equals(ownJid, ignoreCase = true) }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), 0)

    /**
     * Replaced as a whole set by refreshPrivacy and starts empty until the first lookup completes.
     */
    var blockedJids by mutableStateOf<Set<String>>(emptySet())
        private set

    var publishState by mutableStateOf<FlashPublishState>(FlashPublishState.Idle)
        private set

    init { refreshPrivacy() }

    fun publish(type: FlashContentType, text: String?, mediaFile: File?, mimeType: String?, color: Long, privacy: FlashPrivacy, chosenJids: Set<String>, onPublished: () -> Unit) {
        // Returns without launching anything while a publish or retry is still marked Publishing.
        if (publishState is FlashPublishState.Publishing) return
        viewModelScope.launch {
            publishState = FlashPublishState.Publishing
            // The inspector check runs only for videos that have a file; if it rejects the file,
            // the state becomes Error("video_too_long") and publishFlash is never called.
            if (type == FlashContentType.VIDEO && mediaFile != null && !FlashVideoInspector.isAllowed(mediaFile)) {
                publishState = FlashPublishState.Error("video_too_long")
                return@launch
            }
            // The caller's onPublished callback runs only on success, after publishState is
            // already Published.
            xmppManager.publishFlash(type, text, mediaFile, mimeType, color, privacy, chosenJids)
                .onSuccess { publishState = FlashPublishState.Published; onPublished() }
                .onFailure { publishState = FlashPublishState.Error(it.message) }
        }
    }

    fun refreshPrivacy() { viewModelScope.launch { blockedJids = xmppManager.getBlockedJids() } }
    /**
     * Clears a finished Published or Error state so the next publish starts from Idle.
     */
    fun resetPublishState() { publishState = FlashPublishState.Idle }
    fun markSeen(post: FlashPost) { xmppManager.markFlashSeen(post) }
    fun retry(post: FlashPost) {
        viewModelScope.launch {
            publishState = FlashPublishState.Publishing
            xmppManager.retryFlash(post)
                .onSuccess { publishState = FlashPublishState.Published }
                .onFailure { publishState = FlashPublishState.Error(it.message) }
        }
    }
    /**
     * onDeleted runs once deleteFlash returns; the outcome of deleteFlash is not checked here.
     */
    fun delete(post: FlashPost, onDeleted: () -> Unit = {}) { viewModelScope.launch { xmppManager.deleteFlash(post); onDeleted() } }
    /**
     * Hands back the manager's flow unchanged, so the caller decides how long it is collected.
     */
    fun viewReceipts(flashId: String): Flow<List<FlashViewReceipt>> = xmppManager.getFlashViewReceiptsFlow(flashId)

    fun retryArchiveRestore() {
        xmppManager.refreshAccountHistory()
    }
}
