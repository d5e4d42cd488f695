package biz.selvitia.app.data.xmpp

import android.content.Context
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.util.Log
import biz.selvitia.app.core.security.AppSecurityGuard
import biz.selvitia.app.core.util.xmpp.DistinctionEffect
import biz.selvitia.app.core.util.xmpp.DistinctionEntranceDelivery
import biz.selvitia.app.core.util.xmpp.DistinctionEntranceEvent
import biz.selvitia.app.core.util.xmpp.DistinctionIq
import biz.selvitia.app.core.util.xmpp.PlatformAccess
import biz.selvitia.app.core.util.xmpp.PlatformRolesIq
import biz.selvitia.app.core.util.xmpp.PlatformRoomRestriction
import biz.selvitia.app.core.util.xmpp.RoomAnnouncementIq
import biz.selvitia.app.core.util.xmpp.RoomCaptchaChallenge
import biz.selvitia.app.core.util.xmpp.RoomFlashIq
import biz.selvitia.app.core.util.xmpp.RoomInvitesIq
import biz.selvitia.app.core.util.xmpp.RoomListAuditIq
import biz.selvitia.app.core.util.xmpp.RoomOwnerIq
import biz.selvitia.app.core.util.xmpp.RoomVisitorsIq
import biz.selvitia.app.core.util.xmpp.SslUtils
import biz.selvitia.app.core.util.xmpp.SuggestedRoom
import biz.selvitia.app.core.util.xmpp.SuggestedRoomsIq
import biz.selvitia.app.core.util.xmpp.SuggestionAccess
import biz.selvitia.app.core.util.xmpp.SuggestionPricing
import biz.selvitia.app.core.util.xmpp.SuggestionStyle
import biz.selvitia.app.data.local.AppSettings
import biz.selvitia.app.data.local.AppSettingsRepository
import biz.selvitia.app.data.local.SecureCredentialsStore
import biz.selvitia.app.data.xmpp.connection.ConnectionNetworkMonitor
import biz.selvitia.app.data.xmpp.connection.ConnectionRecoveryLoop
import biz.selvitia.app.data.xmpp.connection.ConnectionShutdownGate
import biz.selvitia.app.data.xmpp.connection.ConnectionTiming
import biz.selvitia.app.data.xmpp.connection.ConnectionWakeLease
import biz.selvitia.app.data.xmpp.connection.ForegroundSessionTracker
import biz.selvitia.app.data.xmpp.handlers.RoomDiscoveryState
import biz.selvitia.app.data.xmpp.handlers.XmppDiscoveryHandler
import biz.selvitia.app.data.xmpp.handlers.XmppPrivacyService
import biz.selvitia.app.data.xmpp.model.AnnouncementType
import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.chat.model.ConversationControl
import biz.selvitia.app.features.chat.model.DiscoveredRoom
import biz.selvitia.app.features.chat.model.JoinedRoom
import biz.selvitia.app.features.chat.model.OpenChatThread
import biz.selvitia.app.features.chat.model.RoomDirectory
import biz.selvitia.app.features.chat.model.RoomInvitation
import biz.selvitia.app.features.chat.model.RoomPreference
import biz.selvitia.app.features.chat.model.RoomVisitEvent
import biz.selvitia.app.features.chat.model.SavedRoom
import biz.selvitia.app.features.chat.search.ConversationSearchHit
import biz.selvitia.app.features.flashes.model.FlashContentType
import biz.selvitia.app.features.flashes.model.FlashPost
import biz.selvitia.app.features.flashes.model.FlashPrivacy
import biz.selvitia.app.features.flashes.model.FlashViewReceipt
import biz.selvitia.app.features.messageactions.ActionNavigation
import biz.selvitia.app.features.messageactions.ActionPage
import biz.selvitia.app.features.messageactions.ActionTarget
import biz.selvitia.app.features.messageactions.MessageAction
import biz.selvitia.app.features.messageactions.post.PostDocument
import biz.selvitia.app.features.roomgames.RoomGame
import biz.selvitia.app.features.roomsafety.ProtectedRoomEntryGate
import biz.selvitia.app.features.roster.model.Contact
import biz.selvitia.app.features.scenes.SceneRepository
import biz.selvitia.app.util.AuthFailurePolicy
import biz.selvitia.app.util.XmppErrorTranslator
import java.io.File
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import kotlin.coroutines.cancellation.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeout
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.ConnectionConfiguration
import org.jivesoftware.smack.SmackException
import org.jivesoftware.smack.bosh.BOSHConfiguration
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.packet.Presence
import org.jivesoftware.smack.packet.Stanza
import org.jivesoftware.smack.packet.StanzaBuilder
import org.jivesoftware.smack.sasl.SASLErrorException
import org.jivesoftware.smack.tcp.XMPPTCPConnection
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration
import org.jivesoftware.smackx.chatstates.ChatState
import org.jivesoftware.smackx.commands.AdHocCommandManager
import org.jivesoftware.smackx.commands.RemoteCommand
import org.jivesoftware.smackx.disco.packet.DiscoverItems
import org.jivesoftware.smackx.xdata.form.FillableForm
import org.jivesoftware.smackx.xdata.packet.DataForm
import org.jxmpp.jid.EntityFullJid
import org.jxmpp.jid.Jid
import org.jxmpp.jid.impl.JidCreate

/** The work behind XmppManager's members, in the domain files (…Impl). */
internal object XmppManagerOperations : XmppManager.Operations {
    override suspend fun changeCurrentAccountPassword(manager: XmppManager, currentPassword: String, newPassword: String, expectedUserJid: String?): XmppManager.PasswordChangeResult =
        manager.changeCurrentAccountPasswordImpl(currentPassword, newPassword, expectedUserJid)
    override suspend fun deleteCurrentAccount(manager: XmppManager, currentPassword: String, expectedUserJid: String?): XmppManager.AccountDeletionResult =
        manager.deleteCurrentAccountImpl(currentPassword, expectedUserJid)
    override fun joinedRoomsJids(manager: XmppManager): StateFlow<List<String>> = manager.joinedRoomsJidsImpl
    override fun getJoinedRoomsJids(manager: XmppManager): Flow<List<String>> = manager.getJoinedRoomsJidsImpl()
    override fun joinedRoomsFlow(manager: XmppManager): Flow<List<JoinedRoom>> = manager.joinedRoomsFlowImpl
    override fun savedRoomsFlow(manager: XmppManager): Flow<List<SavedRoom>> = manager.savedRoomsFlowImpl
    override fun roomInvitationsFlow(manager: XmppManager): Flow<List<RoomInvitation>> = manager.roomInvitationsFlowImpl
    override fun roomCaptchaChallenge(manager: XmppManager): StateFlow<RoomCaptchaChallenge?> = manager.roomCaptchaChallengeImpl
    override fun dismissRoomCaptchaChallenge(manager: XmppManager): Unit = manager.dismissRoomCaptchaChallengeImpl()
    override fun getRoomDirectoryFlow(manager: XmppManager, roomJid: String): Flow<RoomDirectory> = manager.getRoomDirectoryFlowImpl(roomJid)
    override fun refreshRoomDirectory(manager: XmppManager, roomJid: String): Unit = manager.refreshRoomDirectoryImpl(roomJid)
    override fun getOccupantsFlow(manager: XmppManager, roomJid: String): Flow<List<EntityFullJid>> = manager.getOccupantsFlowImpl(roomJid)
    override fun getOccupantEnterFlow(manager: XmppManager, roomJid: String): Flow<List<EntityFullJid>> = manager.getOccupantEnterFlowImpl(roomJid)
    override fun getRoomTypingFlow(manager: XmppManager, roomJid: String): Flow<List<String>> = manager.getRoomTypingFlowImpl(roomJid)
    override fun getRoomVisitLogFlow(manager: XmppManager, roomJid: String): Flow<List<RoomVisitEvent>> = manager.getRoomVisitLogFlowImpl(roomJid)
    override suspend fun getRoomDetails(manager: XmppManager, roomJid: String): DiscoveredRoom? = manager.getRoomDetailsImpl(roomJid)
    override suspend fun getRoomOccupantsCount(manager: XmppManager, roomJid: String): Int = manager.getRoomOccupantsCountImpl(roomJid)
    override suspend fun getRoomOccupantList(manager: XmppManager, roomJid: String): List<String> = manager.getRoomOccupantListImpl(roomJid)
    override suspend fun getRoomOccupants(manager: XmppManager, roomJid: String): List<String> = manager.getRoomOccupantsImpl(roomJid)
    override suspend fun getRoomPhoto(manager: XmppManager, roomJid: String): ByteArray? = manager.getRoomPhotoImpl(roomJid)
    override fun peekRoomPhoto(manager: XmppManager, roomJid: String): ByteArray? = manager.peekRoomPhotoImpl(roomJid)
    override suspend fun updateRoomPhoto(manager: XmppManager, roomJid: String, jpeg: ByteArray): Boolean = manager.updateRoomPhotoImpl(roomJid, jpeg)
    override fun resolveUserJid(manager: XmppManager, handle: String): String = manager.resolveUserJidImpl(handle)
    override suspend fun joinRoom(manager: XmppManager, roomJid: String, nickname: String?, password: String?): String = manager.joinRoomImpl(roomJid, nickname, password)
    override suspend fun leaveRoom(manager: XmppManager, roomJid: String): Boolean = manager.leaveRoomImpl(roomJid)
    override suspend fun createRoom(manager: XmppManager, roomJid: String, nickname: String): String = manager.createRoomImpl(roomJid, nickname)
    override suspend fun destroyRoom(manager: XmppManager, roomJid: String, reason: String?): Unit = manager.destroyRoomImpl(roomJid, reason)
    override suspend fun acceptRoomInvitation(manager: XmppManager, invitation: RoomInvitation, nickname: String?, password: String?): String = manager.acceptRoomInvitationImpl(invitation, nickname, password)
    override suspend fun declineRoomInvitation(manager: XmppManager, invitation: RoomInvitation): Unit = manager.declineRoomInvitationImpl(invitation)
    override suspend fun saveRoom(manager: XmppManager, roomJid: String, roomName: String?): Unit = manager.saveRoomImpl(roomJid, roomName)
    override suspend fun removeSavedRoom(manager: XmppManager, roomJid: String): Unit = manager.removeSavedRoomImpl(roomJid)
    override suspend fun inviteToRoom(manager: XmppManager, roomJid: String, userJid: String, reason: String?): Boolean = manager.inviteToRoomImpl(roomJid, userJid, reason)
    override suspend fun inviteMember(manager: XmppManager, roomJid: String, userJid: String): Unit = manager.inviteMemberImpl(roomJid, userJid)
    override suspend fun changeNickname(manager: XmppManager, roomJid: String, nickname: String): Boolean = manager.changeNicknameImpl(roomJid, nickname)
    override suspend fun kickParticipant(manager: XmppManager, roomJid: String, nickname: String, reason: String?): Boolean = manager.kickParticipantImpl(roomJid, nickname, reason)
    override suspend fun banParticipant(manager: XmppManager, roomJid: String, bareJid: String, reason: String?): Boolean = manager.banParticipantImpl(roomJid, bareJid, reason)
    override suspend fun unbanParticipant(manager: XmppManager, roomJid: String, bareJid: String): Boolean = manager.unbanParticipantImpl(roomJid, bareJid)
    override suspend fun muteParticipant(manager: XmppManager, roomJid: String, nickname: String): Boolean = manager.muteParticipantImpl(roomJid, nickname)
    override suspend fun unmuteParticipant(manager: XmppManager, roomJid: String, nickname: String): Boolean = manager.unmuteParticipantImpl(roomJid, nickname)
    override suspend fun grantAdmin(manager: XmppManager, roomJid: String, bareJid: String): Boolean = manager.grantAdminImpl(roomJid, bareJid)
    override suspend fun revokeAdmin(manager: XmppManager, roomJid: String, bareJid: String): Boolean = manager.revokeAdminImpl(roomJid, bareJid)
    override suspend fun grantMembership(manager: XmppManager, roomJid: String, bareJid: String): Boolean = manager.grantMembershipImpl(roomJid, bareJid)
    override suspend fun revokeMembership(manager: XmppManager, roomJid: String, bareJid: String): Boolean = manager.revokeMembershipImpl(roomJid, bareJid)
    override suspend fun grantOwnership(manager: XmppManager, roomJid: String, bareJid: String): Boolean = manager.grantOwnershipImpl(roomJid, bareJid)
    override suspend fun revokeOwnership(manager: XmppManager, roomJid: String, bareJid: String): Boolean = manager.revokeOwnershipImpl(roomJid, bareJid)
    override suspend fun updateRoomSubject(manager: XmppManager, roomJid: String, subject: String): Unit = manager.updateRoomSubjectImpl(roomJid, subject)
    override suspend fun getRoomConfigurationForm(manager: XmppManager, roomJid: String): DataForm? = manager.getRoomConfigurationFormImpl(roomJid)
    override suspend fun sendRoomConfigurationForm(manager: XmppManager, roomJid: String, baseForm: DataForm, filledForm: FillableForm, clearedMultiFields: Set<String>): Unit = manager.sendRoomConfigurationFormImpl(roomJid, baseForm, filledForm, clearedMultiFields)
    override suspend fun getRoomPrimaryOwnership(manager: XmppManager, roomJid: String): RoomOwnerIq? = manager.getRoomPrimaryOwnershipImpl(roomJid)
    override suspend fun clearRoomPrimaryOwnership(manager: XmppManager, roomJid: String): Boolean = manager.clearRoomPrimaryOwnershipImpl(roomJid)
    override suspend fun transferRoomPrimaryOwnership(manager: XmppManager, roomJid: String, newOwner: String): Boolean = manager.transferRoomPrimaryOwnershipImpl(roomJid, newOwner)
    override suspend fun getRoomListAudit(manager: XmppManager, roomJid: String, before: Long?): RoomListAuditIq = manager.getRoomListAuditImpl(roomJid, before)
    override suspend fun getRoomVisitors(manager: XmppManager, roomJid: String): RoomVisitorsIq = manager.getRoomVisitorsImpl(roomJid)
    override suspend fun getRoomAnnouncements(manager: XmppManager, roomJid: String): RoomAnnouncementIq = manager.getRoomAnnouncementsImpl(roomJid)
    override suspend fun createRoomAnnouncement(manager: XmppManager, roomJid: String, title: String, body: String, audience: String, hours: Int): RoomAnnouncementIq = manager.createRoomAnnouncementImpl(roomJid, title, body, audience, hours)
    override suspend fun deleteRoomAnnouncement(manager: XmppManager, roomJid: String, id: String): RoomAnnouncementIq = manager.deleteRoomAnnouncementImpl(roomJid, id)
    override suspend fun markRoomAnnouncementRead(manager: XmppManager, roomJid: String, id: String): RoomAnnouncementIq = manager.markRoomAnnouncementReadImpl(roomJid, id)
    override suspend fun getRoomPreference(manager: XmppManager, roomJid: String): RoomPreference = manager.getRoomPreferenceImpl(roomJid)
    override suspend fun setRoomAutoJoin(manager: XmppManager, roomJid: String, autoJoin: Boolean): Unit = manager.setRoomAutoJoinImpl(roomJid, autoJoin)
    override suspend fun setRoomNickname(manager: XmppManager, roomJid: String, nickname: String): Unit = manager.setRoomNicknameImpl(roomJid, nickname)
    override fun messagesFlow(manager: XmppManager): Flow<Unit> = manager.messagesFlowImpl
    override fun observeContactMediaChanges(manager: XmppManager): Flow<Unit> = manager.observeContactMediaChangesImpl()
    override fun openChatsFlow(manager: XmppManager): Flow<List<OpenChatThread>> = manager.openChatsFlowImpl
    override fun unreadCountsFlow(manager: XmppManager, owner: String): Flow<Map<String, Int>> = manager.unreadCountsFlowImpl(owner)
    override suspend fun sendGroupMessage(manager: XmppManager, groupJid: String, text: String, replyTarget: ChatMessage?): Unit = manager.sendGroupMessageImpl(groupJid, text, replyTarget)
    override fun sendChatState(manager: XmppManager, jid: String, state: ChatState, isGroupChat: Boolean): Unit = manager.sendChatStateImpl(jid, state, isGroupChat)
    override fun getChatStateFlow(manager: XmppManager, jid: String): Flow<ChatState> = manager.getChatStateFlowImpl(jid)
    override fun fetchMamHistory(manager: XmppManager, jid: String, isGroupChat: Boolean, beforeStanzaId: String?): Unit = manager.fetchMamHistoryImpl(jid, isGroupChat, beforeStanzaId)
    override fun requestFullMamSync(manager: XmppManager, jid: String, isGroupChat: Boolean): Unit = manager.requestFullMamSyncImpl(jid, isGroupChat)
    override fun retryOutgoingMessage(manager: XmppManager, id: Long): Unit = manager.retryOutgoingMessageImpl(id)
    override suspend fun getVisibleMessages(manager: XmppManager, jid: String, limit: Int): List<ChatMessage> = manager.getVisibleMessagesImpl(jid, limit)
    override fun getRecentMessages(manager: XmppManager, jid: String, isGroupChat: Boolean, limit: Int): Flow<List<ChatMessage>> = manager.getRecentMessagesImpl(jid, isGroupChat, limit)
    override suspend fun getMessageContext(manager: XmppManager, jid: String, isGroupChat: Boolean, messageId: Long, anchor: ChatMessage?): Flow<List<ChatMessage>>? = manager.getMessageContextImpl(jid, isGroupChat, messageId, anchor)
    override suspend fun getVisibleMessageWindow(manager: XmppManager, jid: String, messageId: Long, radius: Int): List<ChatMessage>? = manager.getVisibleMessageWindowImpl(jid, messageId, radius)
    override suspend fun getLatestVisibleMessageKey(manager: XmppManager, jid: String): Pair<Long, Long>? = manager.getLatestVisibleMessageKeyImpl(jid)
    override fun requestMoreMessages(manager: XmppManager, id: Long?): Flow<List<ChatMessage>> = manager.requestMoreMessagesImpl(id)
    override suspend fun moderateMessage(manager: XmppManager, roomJid: String, stanzaId: String): Boolean = manager.moderateMessageImpl(roomJid, stanzaId)
    override suspend fun clearAllChats(manager: XmppManager): Boolean = manager.clearAllChatsImpl()
    override suspend fun clearLocalRoomConversation(manager: XmppManager, roomJid: String): Unit = manager.clearLocalRoomConversationImpl(roomJid)
    override suspend fun purgePrivateConversation(manager: XmppManager, contactJid: String): Unit = manager.purgePrivateConversationImpl(contactJid)
    override suspend fun resolveSearchResult(manager: XmppManager, message: ChatMessage): ChatMessage? = manager.resolveSearchResultImpl(message)
    override suspend fun resolveConversationSearchHit(manager: XmppManager, owner: String, hit: ConversationSearchHit, jid: String, isGroupChat: Boolean): ChatMessage? = manager.resolveConversationSearchHitImpl(owner, hit, jid, isGroupChat)
    override suspend fun prepareArchiveSearch(manager: XmppManager, jid: String, isGroupChat: Boolean): Int = manager.prepareArchiveSearchImpl(jid, isGroupChat)
    override suspend fun searchAccountMessages(manager: XmppManager, query: String, before: ChatMessage?, after: ChatMessage?): XmppManager.MessageSearchPage = manager.searchAccountMessagesImpl(query, before, after)
    override suspend fun getContactMediaCandidatesPage(manager: XmppManager, jid: String, beforeTimestamp: Long, beforeId: Long, limit: Int, query: String, newer: Boolean, inclusive: Boolean, forceAccountBare: String?, mediaKind: String): List<ChatMessage> = manager.getContactMediaCandidatesPageImpl(jid, beforeTimestamp, beforeId, limit, query, newer, inclusive, forceAccountBare, mediaKind)
    override suspend fun getGalleryMessagesByIds(manager: XmppManager, jid: String, ids: List<Long>, owner: String): List<ChatMessage> = manager.getGalleryMessagesByIdsImpl(jid, ids, owner)
    override suspend fun loadContactMedia(manager: XmppManager, jid: String, owner: String?): List<ChatMessage> = manager.loadContactMediaImpl(jid, owner)
    override fun rosterFlow(manager: XmppManager): Flow<List<Contact>> = manager.rosterFlowImpl
    override fun subscriptionRequests(manager: XmppManager): StateFlow<List<Jid>> = manager.subscriptionRequestsImpl
    override fun getContact(manager: XmppManager, jid: String): Contact? = manager.getContactImpl(jid)
    override fun addContact(manager: XmppManager, jid: String?, name: String?): Unit = manager.addContactImpl(jid, name)
    override fun removeContact(manager: XmppManager, jid: String): Unit = manager.removeContactImpl(jid)
    override fun requestContactSubscription(manager: XmppManager, jid: String, name: String?): Unit = manager.requestContactSubscriptionImpl(jid, name)
    override fun acceptSubscription(manager: XmppManager, jid: Jid): Unit = manager.acceptSubscriptionImpl(jid)
    override fun rejectSubscription(manager: XmppManager, jid: Jid): Unit = manager.rejectSubscriptionImpl(jid)
    override suspend fun updateMyProfile(manager: XmppManager, nickname: String?, bio: String?, newAvatarBytes: ByteArray?, removeAvatar: Boolean): Boolean = manager.updateMyProfileImpl(nickname, bio, newAvatarBytes, removeAvatar)
    override fun blockUser(manager: XmppManager, jid: String): Unit = manager.blockUserImpl(jid)
    override fun unblockUser(manager: XmppManager, jid: String): Unit = manager.unblockUserImpl(jid)
    override suspend fun getBlockedJids(manager: XmppManager): Set<String> = manager.getBlockedJidsImpl()
    override fun refreshBlockState(manager: XmppManager): Unit = manager.refreshBlockStateImpl()
    override fun isUploading(manager: XmppManager): StateFlow<Boolean> = manager.isUploadingImpl
    override fun uploadError(manager: XmppManager): StateFlow<String?> = manager.uploadErrorImpl
    override fun uploadProgress(manager: XmppManager): StateFlow<Float> = manager.uploadProgressImpl
    override fun pendingUploads(manager: XmppManager): StateFlow<Int> = manager.pendingUploadsImpl
    override fun clearUploadError(manager: XmppManager): Unit = manager.clearUploadErrorImpl()
    override fun cancelMediaUploads(manager: XmppManager): Unit = manager.cancelMediaUploadsImpl()
    override suspend fun sendRemoteSticker(manager: XmppManager, to: String, url: String, packName: String, isGroupChat: Boolean, replyTo: ChatMessage?): Unit = manager.sendRemoteStickerImpl(to, url, packName, isGroupChat, replyTo)
    override suspend fun sendRemoteKlipyGif(manager: XmppManager, to: String, url: String, isGroupChat: Boolean, replyTo: ChatMessage?): Unit = manager.sendRemoteKlipyGifImpl(to, url, isGroupChat, replyTo)
    override suspend fun uploadSceneAsset(manager: XmppManager, file: File, owner: String): String = manager.uploadSceneAssetImpl(file, owner)
    override suspend fun consumeViewOnceLocally(manager: XmppManager, message: ChatMessage): Boolean = manager.consumeViewOnceLocallyImpl(message)
    override fun flashesFlow(manager: XmppManager, owner: String): Flow<List<FlashPost>> = manager.flashesFlowImpl(owner)
    override suspend fun publishFlash(manager: XmppManager, type: FlashContentType, text: String?, mediaFile: File?, mimeType: String?, accentColor: Long, privacy: FlashPrivacy, chosenJids: Set<String>): Result<FlashPost> = manager.publishFlashImpl(type, text, mediaFile, mimeType, accentColor, privacy, chosenJids)
    override fun markFlashSeen(manager: XmppManager, post: FlashPost): Unit = manager.markFlashSeenImpl(post)
    override suspend fun retryFlash(manager: XmppManager, post: FlashPost): Result<FlashPost> = manager.retryFlashImpl(post)
    override suspend fun deleteFlash(manager: XmppManager, post: FlashPost): Unit = manager.deleteFlashImpl(post)
    override fun getFlashViewReceiptsFlow(manager: XmppManager, flashId: String): Flow<List<FlashViewReceipt>> = manager.getFlashViewReceiptsFlowImpl(flashId)
    override suspend fun publishRoomFlashMedia(manager: XmppManager, room: String, id: String, kind: String, body: String, media: File?, mime: String, color: String, viewers: List<String>): RoomFlashIq = manager.publishRoomFlashMediaImpl(room, id, kind, body, media, mime, color, viewers)
    override fun scenes(manager: XmppManager): SceneRepository = manager.scenesImpl
    override fun messageActionNavigation(manager: XmppManager): SharedFlow<ActionNavigation> = manager.messageActionNavigationImpl
    override fun openMessageActionPage(manager: XmppManager, owner: String, page: ActionPage): Unit = manager.openMessageActionPageImpl(owner, page)
    override fun openMessageActionCatalog(manager: XmppManager, owner: String, target: ActionTarget.Catalog): Unit = manager.openMessageActionCatalogImpl(owner, target)
    override suspend fun canManageRoomGame(manager: XmppManager, game: RoomGame, account: String?): Boolean = manager.canManageRoomGameImpl(game, account)
    override suspend fun getSuggestedRoomsAdmin(manager: XmppManager): List<SuggestedRoom> = manager.getSuggestedRoomsAdminImpl()
    override suspend fun getSuggestedRoomsAccess(manager: XmppManager): SuggestionAccess? = manager.getSuggestedRoomsAccessImpl()
    override suspend fun getSuggestionsStyle(manager: XmppManager): SuggestionStyle = manager.getSuggestionsStyleImpl()
    override suspend fun getSuggestionsPricing(manager: XmppManager): SuggestionPricing = manager.getSuggestionsPricingImpl()
    override suspend fun sendPlatformAnnouncement(manager: XmppManager, type: AnnouncementType, text: String, durationMs: Long, room: String?, startsInMs: Long?, buttons: List<MessageAction>, account: String): Boolean = manager.sendPlatformAnnouncementImpl(type, text, durationMs, room, startsInMs, buttons, account)
    override suspend fun preparePublicPost(manager: XmppManager, document: PostDocument, files: List<File>, actions: List<MessageAction>, author: String, connection: AbstractXMPPConnection): String = manager.preparePublicPostImpl(document, files, actions, author, connection)
    override suspend fun queryAudioRoomsSupport(manager: XmppManager): Result<Boolean> = manager.queryAudioRoomsSupportImpl()
    override suspend fun queryChessSupport(manager: XmppManager): Result<Boolean> = manager.queryChessSupportImpl()
    override suspend fun requestRoomInvites(manager: XmppManager): Result<RoomInvitesIq> = manager.requestRoomInvitesImpl()
    override fun refreshServerServiceDiscovery(manager: XmppManager): Unit = manager.refreshServerServiceDiscoveryImpl()
    override suspend fun changePassword(manager: XmppManager, newPassword: String, currentPassword: String, jid: String?): XmppManager.PasswordChangeResult = manager.changePasswordImpl(newPassword, currentPassword, jid)
    override suspend fun sendMessage(manager: XmppManager, toJid: String, text: String, replyTarget: ChatMessage?): Unit = manager.sendMessageImpl(toJid, text, replyTarget)
    override fun markConversationMessagesAsRead(manager: XmppManager, jid: String, isGroupChat: Boolean): Unit = manager.markConversationMessagesAsReadImpl(jid, isGroupChat)
    override suspend fun retractMessage(manager: XmppManager, jid: String, isGroupChat: Boolean, stanzaId: String): Boolean = manager.retractMessageImpl(jid, isGroupChat, stanzaId)
    override suspend fun correctMessage(manager: XmppManager, peerJid: String, isGroupChat: Boolean, originalStanzaId: String, newText: String): Boolean = manager.correctMessageImpl(peerJid, isGroupChat, originalStanzaId, newText)
    override suspend fun uploadAndSendFiles(manager: XmppManager, to: String, files: List<File>, isGroupChat: Boolean, replyTo: ChatMessage?, expectedOwner: String?): Boolean = manager.uploadAndSendFilesImpl(to, files, isGroupChat, replyTo, expectedOwner)
    override suspend fun sendViewOnceImage(manager: XmppManager, peerJid: String, sourceFile: File, isGroupChat: Boolean, replyTarget: ChatMessage?, accountJid: String?): Unit = manager.sendViewOnceImageImpl(peerJid, sourceFile, isGroupChat, replyTarget, accountJid)
    override suspend fun sendDesignedPost(manager: XmppManager, to: String, document: PostDocument, attachments: List<File>, buttons: List<MessageAction>, isGroup: Boolean, account: String, connection: AbstractXMPPConnection, reply: ChatMessage?): Unit = manager.sendDesignedPostImpl(to, document, attachments, buttons, isGroup, account, connection, reply)
    override suspend fun sendActionPost(manager: XmppManager, connection: AbstractXMPPConnection, account: String, chatJid: String, isRoom: Boolean, document: PostDocument, images: List<File>, actions: List<MessageAction>, reply: ChatMessage?): Unit = manager.sendActionPostImpl(connection, account, chatJid, isRoom, document, images, actions, reply)
}

/** Joins the members' work to the manager; AppModule calls it with [attachHandlers]. */
fun XmppManager.attachOperations() {
    operations = XmppManagerOperations
}
