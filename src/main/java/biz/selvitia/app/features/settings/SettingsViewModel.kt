/*
 * Backs the settings screen by exposing persisted AppSettings and XMPP-derived account state as
 * flows, and by mirroring every editable option into Compose state that init fills once from the
 * repository. Edits stay in memory until save or saveAll copy them onto the latest settings value
 * and write it through AppSettingsRepository. Profile edits go to XmppManager.updateMyProfile, and
 * a pending avatar or removal flag stops vCard reloads from overwriting unsaved choices. Privacy,
 * password, deletion and encryption checks record the signed-in JID when they start and drop their
 * results if the account changed before they finished.
 */
package biz.selvitia.app.features.settings

import android.content.Context
import android.content.res.Configuration
import android.net.Uri
import android.os.SystemClock
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import biz.selvitia.app.R
import biz.selvitia.app.core.ui.components.roomNicknameIssueMessage
import biz.selvitia.app.core.util.PlatformConversation
import biz.selvitia.app.core.util.xmpp.AccountPrivacy
import biz.selvitia.app.data.local.AppSettings
import biz.selvitia.app.data.local.AppSettingsRepository
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.data.xmpp.hasOmemoForCurrentUser
import biz.selvitia.app.data.xmpp.getVCard
import biz.selvitia.app.features.chat.model.ConversationControl
import biz.selvitia.app.features.chat.model.OpenChatThread
import biz.selvitia.app.features.roster.model.Contact
import biz.selvitia.app.util.RoomNamePolicy
import biz.selvitia.app.util.toChatTitle
import biz.selvitia.app.util.toUsername
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import org.jivesoftware.smack.packet.Presence
import androidx.lifecycle.ViewModel

/**
 * Holds both the draft settings and the account operations; appContext is used for locale-specific
 * strings and for avatar decoding off the main thread.
 */
class SettingsViewModel(
    internal val appContext: Context,
    private val settingsRepository: AppSettingsRepository,
    private val xmppManager: XmppManager
) : ViewModel() {

    /**
     * WhileSubscribed(5000) keeps the upstream collection alive for five seconds after the last
     * collector leaves, and AppSettings() is the value until the first emission.
     */
    val settings = settingsRepository.settingsFlow
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), AppSettings())
    val canOpenAdministration = xmppManager.canOpenAdministration
    val conversationControls = xmppManager.conversationControls
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyMap())
    val currentPresence = xmppManager.currentPresence
    val authenticatedUserJid = xmppManager.authenticatedUserJid
    /**
     * Recomputed whenever the roster, the open chats or the settings change, so a language switch
     * re-localizes the platform notice title without any other trigger.
     */
    val conversationItems = combine(
        xmppManager.rosterFlow,
        xmppManager.openChatsFlow,
        settingsRepository.settingsFlow
    ) { contacts, openChats, appSettings ->
        buildConversationItems(contacts, openChats, appSettings.uiLanguage)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Draft copies of the persisted settings; the defaults here show only until init reads the
     * first settings snapshot.
     */
    var host by mutableStateOf("")
    var mucHost by mutableStateOf("")
    var port by mutableStateOf("")
    var secure by mutableStateOf(false)

    var notificationsEnabled by mutableStateOf(true)
    var notificationSoundEnabled by mutableStateOf(true)
    var notificationVibrationEnabled by mutableStateOf(true)
    var inAppNoticesEnabled by mutableStateOf(true)
    var inAppNoticeSoundEnabled by mutableStateOf(true)
    var inAppNoticeVibrationEnabled by mutableStateOf(true)
    var defaultMucNickname by mutableStateOf("")
    var enableClickableLinks by mutableStateOf(true)

    var primaryColor by mutableIntStateOf(0xFF6200EE.toInt())
    var themePreset by mutableStateOf("moon")
    var useDynamicTheming by mutableStateOf(false)
    var themeMode by mutableStateOf("system")
    var chatBackgroundPreset by mutableStateOf("default")
    var bubbleStyle by mutableStateOf("Rounded")
    var outgoingBubbleColor by mutableIntStateOf(0xFF5A6FA8.toInt())
    var incomingBubbleColor by mutableIntStateOf(0xFFE4E9F5.toInt())
    var outgoingBubbleTextColor by mutableIntStateOf(0)
    var incomingBubbleTextColor by mutableIntStateOf(0)
    var messageTextSizeMultiplier by mutableFloatStateOf(1.0f)
    var fontSizeMultiplier by mutableFloatStateOf(1.0f)
    var showAvatarsInChat by mutableStateOf(true)
    var autoPlayAnimatedMedia by mutableStateOf(true)
    var audioStagesEnabled by mutableStateOf(true)
    var incomingVoiceCallsEnabled by mutableStateOf(true)
    var enableSwipeToReply by mutableStateOf(true)
    var showQuickSwitcher by mutableStateOf(false)
    var autoAwayEnabled by mutableStateOf(false)
    var autoAwayStatusText by mutableStateOf("")
    var enableRoomParticipantDetails by mutableStateOf(false)
    var expandRoomParticipantDetails by mutableStateOf(false)
    var enableChatHistory by mutableStateOf(true)

    /**
     * myAvatarBytes is what the UI shows, pendingAvatarBytes is a picked image not yet uploaded,
     * and shouldRemoveAvatar asks the next profile save to delete the avatar; either pending
     * marker blocks loadMyProfile from replacing the draft.
     */
    var myNickname by mutableStateOf("")
    var myBio by mutableStateOf("")
    var myAvatarBytes: ByteArray? by mutableStateOf(null)
        private set
    private var pendingAvatarBytes: ByteArray? by mutableStateOf(null)
    private var shouldRemoveAvatar by mutableStateOf(false)
    var isSavingProfile by mutableStateOf(false)
    var isDeletingAccount by mutableStateOf(false)
        private set
    var accountDeletionError by mutableStateOf<Int?>(null)
        private set
    var blockedJids by mutableStateOf<Set<String>>(emptySet())
        private set
    var isProcessingAvatar by mutableStateOf(false)
        private set
    var avatarProcessError by mutableStateOf<Int?>(null)
        private set
    var profileSaveError by mutableStateOf<Int?>(null)
        private set
    var isChangingPassword by mutableStateOf(false)
        private set
    var passwordChangeResult by mutableStateOf<XmppManager.PasswordChangeResult?>(null)
        private set
    val encryptionConnectionState = xmppManager.connectionState
    var encryptionEntryVisible by mutableStateOf(false)
        private set
    /**
     * The JID the last encryption check ran for, the elapsedRealtime of its last positive result,
     * and the check still in flight.
     */
    private var encryptionEntryOwner: String? = null
    private var encryptionEntryCheckedAt = 0L
    private var encryptionEntryJob: Job? = null
    val capturePrivacyEpoch = xmppManager.privacyService.captureEpoch
    var accountPrivacy by mutableStateOf<AccountPrivacy?>(null)
        private set
    var privacyBusy by mutableStateOf(false)
        private set
    var privacyError by mutableStateOf<Int?>(null)
        private set
    /**
     * The JID the running or last privacy fetch or save belongs to; results are kept only while it
     * matches the signed-in account.
     */
    private var privacyOwner: String? = null

    init {
        viewModelScope.launch {
            // Every account change, including sign-out, first clears privacy and block data so
            // nothing from the previous account stays visible.
            authenticatedUserJid.collect { jid ->
                accountPrivacy = null
                privacyError = null
                blockedJids = emptySet()
                if (jid == null) {
                    privacyBusy = false
                    privacyOwner = null
                } else {
                    // A newly signed-in account gets fresh block state and a privacy fetch.
                    xmppManager.refreshBlockState()
                    refreshAccountPrivacy()
                }
            }
        }
        viewModelScope.launch {
            xmppManager.refreshServerAdminStatus()
        }
        refreshBlockedJids()
        viewModelScope.launch {
            // first() takes a single snapshot, so later repository writes never overwrite drafts
            // the user is editing.
            val s = settingsRepository.settingsFlow.first()
            host = s.host
            mucHost = s.mucHost
            port = s.port.toString()
            secure = s.secureConnection
            notificationsEnabled = s.notificationsEnabled
            notificationSoundEnabled = s.notificationSoundEnabled
            notificationVibrationEnabled = s.notificationVibrationEnabled
            inAppNoticesEnabled = s.inAppNoticesEnabled
            inAppNoticeSoundEnabled = s.inAppNoticeSoundEnabled
            inAppNoticeVibrationEnabled = s.inAppNoticeVibrationEnabled
            defaultMucNickname = s.defaultMucNickname
            enableClickableLinks = s.enableClickableLinks
            primaryColor = s.primaryColor
            themePreset = s.themePreset
            useDynamicTheming = s.useDynamicTheming
            themeMode = s.themeMode
            chatBackgroundPreset = s.chatBackgroundPreset
            bubbleStyle = s.bubbleStyle
            outgoingBubbleColor = s.outgoingBubbleColor
            incomingBubbleColor = s.incomingBubbleColor
            outgoingBubbleTextColor = s.outgoingBubbleTextColor
            incomingBubbleTextColor = s.incomingBubbleTextColor
            messageTextSizeMultiplier = s.messageTextSizeMultiplier
            fontSizeMultiplier = s.fontSizeMultiplier
            showAvatarsInChat = s.showAvatarsInChat
            autoPlayAnimatedMedia = s.autoPlayAnimatedMedia
            audioStagesEnabled = s.audioStagesEnabled
            incomingVoiceCallsEnabled = s.incomingVoiceCallsEnabled
            enableSwipeToReply = s.enableSwipeToReply
            showQuickSwitcher = s.showQuickSwitcher
            autoAwayEnabled = s.autoAwayEnabled
            autoAwayStatusText = s.autoAwayStatusText
            enableRoomParticipantDetails = s.enableRoomParticipantDetails
            expandRoomParticipantDetails = s.expandRoomParticipantDetails
            enableChatHistory = s.enableChatHistory
            // Started only after the drafts are filled, and it keeps following the authenticated
            // JID from then on.
            loadMyProfile()
        }
    }

    /**
     * Merges open chats and roster contacts into one list sorted by title, localizing the title of
     * platform notice conversations.
     */
    private fun buildConversationItems(
        contacts: List<Contact>,
        openChats: List<OpenChatThread>,
        language: String
    ): List<ConversationControlUiItem> {
        // Open chats and contacts share one key, "chat:" plus the lowercased JID; a contact with an
        // open chat, or a second roster entry differing only in case, such as "Bob@x" after
        // "bob@x", hits the containsKey check and is skipped.
        val items = LinkedHashMap<String, ConversationControlUiItem>()
        // A configuration copy with the chosen language tag makes the notice title follow the
        // in-app language rather than the system locale.
        val localized = appContext.createConfigurationContext(
            Configuration(appContext.resources.configuration).apply {
                setLocale(Locale.forLanguageTag(language))
            }
        ).getString(R.string.platform_notifications)
        openChats.forEach { chat ->
            items["chat:${chat.contactJid.lowercase()}"] = ConversationControlUiItem(
                chat.contactJid,
                if (PlatformConversation.isPlatformNotice(chat.contactJid)) {
                    localized
                } else {
                    chat.contactJid.toChatTitle()
                },
                chat.contactJid,
                chat.isGroupChat
            )
        }
        contacts.forEach { contact ->
            val jid = contact.jidString
            val key = "chat:${jid.lowercase()}"
            if (items.containsKey(key)) return@forEach
            val title = if (PlatformConversation.isPlatformNotice(jid)) {
                localized
            } else {
                // A blank or missing roster name falls back to the username part of the JID.
                contact.name?.takeIf { it.isNotBlank() } ?: jid.toUsername()
            }
            items[key] = ConversationControlUiItem(jid, title, jid, false)
        }
        // sortedBy is stable, so entries whose lowercased titles tie keep their insertion order,
        // open chats before contacts.
        return items.values.sortedBy { it.title.lowercase() }
    }

    /**
     * For each non-null authenticated JID, fetches the vCard and fills nickname, bio and avatar; a
     * null vCard leaves the current values.
     */
    private fun loadMyProfile() {
        xmppManager.authenticatedUserJid
            .filterNotNull()
            .onEach { jid ->
                if (isSavingProfile || pendingAvatarBytes != null || shouldRemoveAvatar) return@onEach
                val vCard = xmppManager.getVCard(jid) ?: return@onEach
                // Checked again after the fetch returns, so a save or avatar change that began
                // during it is not overwritten by server data.
                if (isSavingProfile || pendingAvatarBytes != null || shouldRemoveAvatar) return@onEach
                // A missing nickname falls back to the JID username, a missing DESC field to an
                // empty bio, and an empty avatar array counts as no avatar.
                myNickname = vCard.nickName ?: jid.toUsername()
                myBio = vCard.getField("DESC") ?: ""
                val avatarBytes = vCard.avatar
                myAvatarBytes = if (avatarBytes != null && avatarBytes.isNotEmpty()) {
                    avatarBytes
                } else {
                    null
                }
            }
            .launchIn(viewModelScope)
    }

    /**
     * Uploads nickname, bio and either the pending image or a removal request; success clears both
     * pending markers so vCard reloads apply again, and failure keeps them for a retry.
     */
    private suspend fun persistProfile() {
        isSavingProfile = true
        try {
            val success = xmppManager.updateMyProfile(
                nickname = myNickname,
                bio = myBio,
                newAvatarBytes = pendingAvatarBytes,
                removeAvatar = shouldRemoveAvatar
            )
            if (success) {
                pendingAvatarBytes = null
                shouldRemoveAvatar = false
                profileSaveError = null
                // Seeds the default room nickname from a valid profile nickname only when none is
                // set; in saveAll this runs before persistSettings, so the seeded value is saved
                // too.
                if (defaultMucNickname.isBlank() && RoomNamePolicy.validNickname(myNickname)) {
                    defaultMucNickname = RoomNamePolicy.normalize(myNickname)
                }
            } else {
                profileSaveError = R.string.profile_save_failed
            }
        } finally {
            // Reset in finally, so an exception from updateMyProfile cannot leave later saves
            // blocked by isSavingProfile.
            isSavingProfile = false
        }
    }

    private suspend fun persistSettings() {
        // An empty normalized nickname is saved as is, a valid one replaces the stored value, and
        // an invalid non-empty one turns into null and keeps the previously saved nickname.
        val normalizedMucNickname = RoomNamePolicy.normalize(defaultMucNickname)
        val validatedMucNickname = normalizedMucNickname
            .takeIf { normalizedMucNickname.isEmpty() || RoomNamePolicy.validNickname(it) }
        // Marks setup as completed; fields not listed in the copy keep their persisted values from
        // the stored snapshot, and the auto-away text is trimmed before saving.
        val stored = settingsRepository.settingsFlow.first()
        val p = stored.copy(
            host = host,
            mucHost = mucHost,
            port = port.toIntOrNull() ?: stored.port,
            notificationsEnabled = notificationsEnabled,
            notificationSoundEnabled = notificationSoundEnabled,
            notificationVibrationEnabled = notificationVibrationEnabled,
            inAppNoticesEnabled = inAppNoticesEnabled,
            inAppNoticeSoundEnabled = inAppNoticeSoundEnabled,
            inAppNoticeVibrationEnabled = inAppNoticeVibrationEnabled,
            defaultMucNickname = validatedMucNickname ?: stored.defaultMucNickname,
            enableClickableLinks = enableClickableLinks,
            primaryColor = primaryColor,
            themePreset = themePreset,
            useDynamicTheming = useDynamicTheming,
            themeMode = themeMode,
            chatBackgroundPreset = chatBackgroundPreset,
            bubbleStyle = bubbleStyle,
            outgoingBubbleColor = outgoingBubbleColor,
            incomingBubbleColor = incomingBubbleColor,
            outgoingBubbleTextColor = outgoingBubbleTextColor,
            incomingBubbleTextColor = incomingBubbleTextColor,
            messageTextSizeMultiplier = messageTextSizeMultiplier,
            fontSizeMultiplier = fontSizeMultiplier,
            showAvatarsInChat = showAvatarsInChat,
            autoPlayAnimatedMedia = autoPlayAnimatedMedia,
            audioStagesEnabled = audioStagesEnabled,
            incomingVoiceCallsEnabled = incomingVoiceCallsEnabled,
            enableSwipeToReply = enableSwipeToReply,
            showQuickSwitcher = showQuickSwitcher,
            enableChatHistory = enableChatHistory,
            autoAwayEnabled = autoAwayEnabled,
            autoAwayStatusText = autoAwayStatusText.trim(),
            enableRoomParticipantDetails = enableRoomParticipantDetails,
            expandRoomParticipantDetails = expandRoomParticipantDetails
        )
        settingsRepository.updateSettings(p)
        // Service discovery is refreshed after every settings write.
        xmppManager.refreshServerServiceDiscovery()
    }

    /**
     * Decides whether the encryption entry is shown by asking hasOmemoForCurrentUser; signing out
     * hides it and resets the cache.
     */
    fun refreshEncryptionEntry(force: Boolean = false) {
        val jid = authenticatedUserJid.value
        if (jid == null) {
            encryptionEntryVisible = false
            encryptionEntryOwner = null
            encryptionEntryCheckedAt = 0L
            return
        }
        val now = SystemClock.elapsedRealtime()
        // A fresh result or a running check for the same account is reused unless forced.
        val recentlyChecked = encryptionEntryOwner == jid &&
            now - encryptionEntryCheckedAt < ENCRYPTION_ENTRY_CHECK_INTERVAL_MS
        // Besides a fresh cached result, a check still running for the same account is also reused
        // unless force is set.
        if ((!force && recentlyChecked) || (!force && encryptionEntryOwner == jid && encryptionEntryJob?.isActive == true)) {
            return
        }
        // The visible flag is cleared only when the account differs, so a recheck for the same
        // account keeps the entry shown until the new answer arrives.
        encryptionEntryJob?.cancel()
        if (encryptionEntryOwner != jid) {
            encryptionEntryVisible = false
        }
        encryptionEntryOwner = jid
        encryptionEntryJob = viewModelScope.launch {
            try {
                val available = xmppManager.hasOmemoForCurrentUser()
                val current = authenticatedUserJid.value
                if (current == jid) {
                    encryptionEntryVisible = available
                    // Only a positive answer records a time, so a negative answer is checked again
                    // on the next call.
                    if (available) encryptionEntryCheckedAt = now
                }
            } catch (error: CancellationException) {
                throw error
            } catch (_: Exception) {
                val current = authenticatedUserJid.value
                if (current == jid) {
                    encryptionEntryVisible = false
                }
            }
        }
    }

    /**
     * Decodes the picked image on the IO dispatcher, one at a time; the result is only shown and
     * marked pending, and is uploaded by the next profile save.
     */
    fun updateProfileAvatar(uri: Uri) {
        if (isProcessingAvatar) return
        avatarProcessError = null
        isProcessingAvatar = true
        viewModelScope.launch {
            val processed = withContext(Dispatchers.IO) { readProfileAvatarBytes(uri) }
            if (processed != null) {
                myAvatarBytes = processed
                pendingAvatarBytes = processed
                shouldRemoveAvatar = false
            } else {
                avatarProcessError = R.string.profile_photo_error
            }
            isProcessingAvatar = false
        }
    }

    /**
     * Local only; the removal reaches the server on the next profile save.
     */
    fun removeProfileAvatar() {
        myAvatarBytes = null
        pendingAvatarBytes = null
        shouldRemoveAvatar = true
    }

    /**
     * Saves settings without touching the profile.
     */
    fun save() {
        viewModelScope.launch { persistSettings() }
    }

    /**
     * With includeProfile, an invalid non-blank room nickname aborts before any write and is
     * reported through profileSaveError; otherwise profile then settings are saved in order and
     * onFinished runs even when the profile upload returned false.
     */
    fun saveAll(includeProfile: Boolean, onFinished: () -> Unit) {
        if (isSavingProfile) return
        if (includeProfile && defaultMucNickname.isNotBlank() &&
            !RoomNamePolicy.validNickname(defaultMucNickname)
        ) {
            profileSaveError = roomNicknameIssueMessage(
                RoomNamePolicy.nicknameIssue(defaultMucNickname)
            )
            return
        }
        viewModelScope.launch {
            try {
                if (includeProfile) persistProfile()
                persistSettings()
                onFinished()
            } finally {
                isSavingProfile = false
            }
        }
    }

    fun saveProfile() {
        if (isSavingProfile) return
        viewModelScope.launch { persistProfile() }
    }

    fun getConversationControl(conversationId: String, isGroupChat: Boolean): ConversationControl {
        return xmppManager.getConversationControl(conversationId, isGroupChat)
    }

    /**
     * Runs one fetch at a time; a call made while busy for another account only clears the shown
     * data and relies on the finally block to fetch again.
     */
    fun refreshAccountPrivacy() {
        if (privacyBusy) {
            if (privacyOwner != xmppManager.authenticatedUserJid.value) {
                accountPrivacy = null
            }
            return
        }
        privacyBusy = true
        privacyOwner = xmppManager.authenticatedUserJid.value
        accountPrivacy = null
        privacyError = null
        viewModelScope.launch {
            try {
                xmppManager.privacyService.fetch().also { outcome ->
                    outcome
                        .onSuccess {
                            // A result that arrives after the account changed is dropped.
                            accountPrivacy = it.takeIf { privacyOwner == xmppManager.authenticatedUserJid.value }
                        }
                        .onFailure { privacyError = R.string.privacy_unavailable }
                }
            } finally {
                privacyBusy = false
                // If the account changed during the fetch, the next fetch starts at once for the
                // new account.
                if (privacyOwner != xmppManager.authenticatedUserJid.value) {
                    refreshAccountPrivacy()
                }
            }
        }
    }

    /**
     * Requires loaded privacy data for the current account and no operation in progress;
     * captureProtected defaults to the loaded value and the loaded revision is carried into the
     * candidate.
     */
    fun updateAccountPrivacy(
        additionsLocked: Boolean,
        roomPrivateLocked: Boolean,
        captureProtected: Boolean? = accountPrivacy?.captureProtected
    ) {
        if (
            privacyBusy ||
            accountPrivacy == null ||
            privacyOwner != xmppManager.authenticatedUserJid.value
        ) {
            return
        }
        val owner = privacyOwner ?: return
        val connection = xmppManager.connection ?: return
        val current = accountPrivacy ?: return
        val candidate = AccountPrivacy(
            additionsLocked = additionsLocked,
            roomPrivateLocked = roomPrivateLocked,
            revision = current.revision,
            captureProtected = captureProtected
        )
        privacyBusy = true
        privacyError = null
        viewModelScope.launch {
            try {
                xmppManager.privacyService.save(candidate, owner, connection).also { outcome ->
                    outcome
                        .onSuccess {
                            accountPrivacy = it.takeIf { privacyOwner == xmppManager.authenticatedUserJid.value }
                        }
                        .onFailure {
                            // After a failed save the data is cleared, and since updates need
                            // loaded data, a refresh must run before the next update.
                            accountPrivacy = null
                            privacyError = R.string.privacy_save_failed
                        }
                }
            } finally {
                privacyBusy = false
                if (privacyOwner != xmppManager.authenticatedUserJid.value) {
                    refreshAccountPrivacy()
                }
            }
        }
    }

    fun updateConversationControl(
        conversationId: String,
        isGroupChat: Boolean,
        muteNotifications: Boolean,
        muteMessages: Boolean
    ) {
        xmppManager.updateConversationControl(
            jid = conversationId,
            isGroup = isGroupChat,
            muteNotifications = muteNotifications,
            muteMessages = muteMessages
        )
    }

    /**
     * The presence type is always available; only mode and status text vary.
     */
    fun updatePresence(mode: Presence.Mode?, status: String?) {
        xmppManager.updatePresence(
            type = Presence.Type.available,
            mode = mode ?: Presence.Mode.available,
            status = status
        )
        // Kept for the next sessions, which send it on sign-in (PresencePolicy.saved).
        viewModelScope.launch {
            settingsRepository.updatePresencePersistence((mode ?: Presence.Mode.available).name, status.orEmpty())
        }
    }

    /**
     * Blank input is ignored; the block list is re-read 500 ms later instead of being edited
     * locally.
     */
    fun blockJid(jid: String) {
        val normalized = jid.trim()
        if (normalized.isBlank()) return
        xmppManager.blockUser(normalized)
        viewModelScope.launch {
            delay(500)
            refreshBlockedJids()
        }
    }

    /**
     * Unlike blockJid, the JID is passed on without trimming.
     */
    fun unblockJid(jid: String) {
        xmppManager.unblockUser(jid)
        viewModelScope.launch {
            delay(500)
            refreshBlockedJids()
        }
    }

    fun refreshBlockedJids() {
        viewModelScope.launch {
            blockedJids = xmppManager.getBlockedJids()
        }
    }

    fun clearAvatarError() {
        avatarProcessError = null
    }

    fun clearProfileSaveError() {
        profileSaveError = null
    }

    fun clearAccountDeletionError() {
        accountDeletionError = null
    }

    /**
     * One change at a time; the result is shown only if the same account is still signed in, and
     * any non-cancellation exception is reported as CONNECTION_ERROR.
     */
    fun changeAccountPassword(currentPassword: String, newPassword: String) {
        if (isChangingPassword) return
        val jidAtStart = authenticatedUserJid.value ?: return
        passwordChangeResult = null
        isChangingPassword = true
        viewModelScope.launch {
            try {
                val result = xmppManager.changeCurrentAccountPassword(
                    currentPassword = currentPassword,
                    newPassword = newPassword,
                    expectedUserJid = jidAtStart
                )
                if (authenticatedUserJid.value == jidAtStart) {
                    passwordChangeResult = result
                }
            } catch (error: CancellationException) {
                throw error
            } catch (_: Exception) {
                if (authenticatedUserJid.value == jidAtStart) {
                    passwordChangeResult = XmppManager.PasswordChangeResult.CONNECTION_ERROR
                }
            } finally {
                isChangingPassword = false
            }
        }
    }

    fun clearPasswordChangeResult() {
        passwordChangeResult = null
    }

    /**
     * Maps the server outcome to a message resource, with SUCCESS clearing it; results for an
     * account that is no longer signed in are dropped and exceptions count as connection errors.
     */
    fun deleteAccount(currentPassword: String) {
        if (isDeletingAccount) return
        val jidAtStart = authenticatedUserJid.value ?: return
        accountDeletionError = null
        isDeletingAccount = true
        viewModelScope.launch {
            try {
                val result = xmppManager.deleteCurrentAccount(
                    currentPassword = currentPassword,
                    expectedUserJid = jidAtStart
                )
                if (authenticatedUserJid.value == jidAtStart) {
                    accountDeletionError = when (result) {
                        XmppManager.AccountDeletionResult.SUCCESS -> null
                        XmppManager.AccountDeletionResult.WRONG_PASSWORD -> R.string.delete_account_wrong_password
                        XmppManager.AccountDeletionResult.NOT_SUPPORTED -> R.string.delete_account_not_supported
                        XmppManager.AccountDeletionResult.CONNECTION_ERROR -> R.string.delete_account_connection_error
                        XmppManager.AccountDeletionResult.SERVER_REJECTED -> R.string.delete_account_server_rejected
                    }
                }
            } catch (error: CancellationException) {
                throw error
            } catch (_: Exception) {
                if (authenticatedUserJid.value == jidAtStart) {
                    accountDeletionError = R.string.delete_account_connection_error
                }
            } finally {
                isDeletingAccount = false
            }
        }
    }

    /**
     * True only for avatar changes; nickname and bio edits are not counted.
     */
    val hasPendingProfileChanges: Boolean
        get() = pendingAvatarBytes != null || shouldRemoveAvatar

    private companion object {
        /**
         * How long a positive encryption check is reused for the same account before the server is
         * asked again.
         */
        const val ENCRYPTION_ENTRY_CHECK_INTERVAL_MS = 60_000L
    }
}
