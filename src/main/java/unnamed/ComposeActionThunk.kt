/*
 * Packs up to three captured values and a case number into one zero-argument callable. On each
 * invoke, caseIndex picks the function to call, and the stored values are cast to that function's
 * parameter types. A value stored under the wrong index fails with ClassCastException only when
 * invoke runs, not when the thunk is built. Every cast is to a non-null type, so a null stored
 * value also throws once its case runs. Any index outside 0 to 28, negatives included, falls
 * through to the YouTube case, so a new case needs its own fresh number.
 */
package unnamed

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.platform.ClipboardManager

import biz.selvitia.app.core.util.xmpp.RoomRestrictionRecord
import biz.selvitia.app.core.util.xmpp.RoomServiceRecord
import biz.selvitia.app.core.util.xmpp.WalletProduct
import biz.selvitia.app.core.util.xmpp.WalletTransaction
import biz.selvitia.app.core.util.xmpp.XoRecord
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.data.xmpp.handlers.XmppChatHandler
import biz.selvitia.app.data.xmpp.handlers.XmppDiscoveryHandler
import biz.selvitia.app.features.admin.AdminGroup
import biz.selvitia.app.features.admin.RoomRestrictionsState
import biz.selvitia.app.features.admin.copyRestrictionRecord
import biz.selvitia.app.features.admin.handleAdminGroupBack
import biz.selvitia.app.features.admin.onRestrictionsConfirm
import biz.selvitia.app.features.audio.AudioStageSeatUi
import biz.selvitia.app.features.audio.AudioStageUiState
import biz.selvitia.app.features.audio.StageAudioRoute
import biz.selvitia.app.features.audio.StageToolsSnapshot
import biz.selvitia.app.features.audio.confirmStageStop
import biz.selvitia.app.features.audio.invokeAudioRouteSelected
import biz.selvitia.app.features.audio.invokeSeatCallback
import biz.selvitia.app.features.audio.setPendingSeatSelection
import biz.selvitia.app.features.audio.togglePendingChange
import biz.selvitia.app.features.chat.ChatViewModel
import biz.selvitia.app.features.chat.onDirectoryActionClick
import biz.selvitia.app.features.chat.onDirectoryConfirm
import biz.selvitia.app.features.chat.components.YouTubePlaybackSession
import biz.selvitia.app.features.chat.components.openInYouTube
import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.roomactivity.selectRecordAndClearExplanation
import biz.selvitia.app.features.roomsupport.RoomSupportViewModel
import biz.selvitia.app.features.roomsupport.loadApplicationsSection
import biz.selvitia.app.features.roomsupport.selectAdminRoom
import biz.selvitia.app.features.roster.ContactSort
import biz.selvitia.app.features.roster.RosterViewModel
import biz.selvitia.app.features.roster.contactSortSelect
import biz.selvitia.app.features.roster.onRosterConfirm
import biz.selvitia.app.features.safety.SafetyService
import biz.selvitia.app.features.security.account.EncryptionSessionGate
import biz.selvitia.app.features.security.account.TrustedDeviceApprovalWorkflow
import biz.selvitia.app.features.security.crypto.AccountEpochKeys
import biz.selvitia.app.features.security.crypto.VerifiedDeviceKey
import biz.selvitia.app.features.security.rooms.PrivateRoomEncryptionPlan
import biz.selvitia.app.features.security.rooms.PrivateRoomEpochWorkflow
import biz.selvitia.app.features.security.rooms.RoomEncryptedAttachmentUploader
import biz.selvitia.app.features.settings.SettingsViewModel
import biz.selvitia.app.features.settings.sections.onBlockClicked
import biz.selvitia.app.features.wallet.WalletViewModel
import biz.selvitia.app.features.wallet.copyPublicReference
import biz.selvitia.app.features.wallet.selectRoomKind
import biz.selvitia.app.features.wallet.submitRate
import biz.selvitia.app.features.xo.XoPageViewModel
import biz.selvitia.app.features.xo.onXoShopAction
import biz.selvitia.app.features.xo.selectXoRecord

import kotlin.coroutines.CoroutineContext
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2
import kotlin.jvm.functions.Function3
import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope

import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.packet.Message

/**
 * Keeps its three values for as long as the thunk lives, so a captured view model, state or
 * connection stays reachable while the thunk does. Suppose a call passes a MutableState as its
 * third argument. It then resolves to the more specific secondary constructor, which swaps the
 * last two values so the state lands in second.
 */
class ComposeActionThunk(
    @JvmField
    val first: Any?,
    @JvmField
    val second: Any?,
    @JvmField
    val third: Any?,
    @JvmField
    val caseIndex: Int,
) : () -> Any? {

    // The state argument is stored as the second value, the other one as the third.
    constructor(first: Any?, third: Any?, second: MutableState<*>, caseIndex: Int) :
        this(first, second, third, caseIndex)

    /**
     * Each case passes arguments in the callee's parameter order, not in slot order. Cases 4, 5,
     * 8, 9, 10, 11, 15, 17, 19 and 21 read third before second because their MutableState was
     * stored in second by the secondary constructor.
     */
    override fun invoke(): Any? = when (caseIndex) {
        // third is cast only to State, so either a MutableState or a read-only State works here.
        0 -> onBlockClicked(first as SettingsViewModel, second as MutableState<*>, third as State<*>)
        1 -> PrivateRoomEpochWorkflow.discardExpiredDraft(first as PrivateRoomEpochWorkflow, second as Ref.ObjectRef<*>, third as PrivateRoomEncryptionPlan)
        2 -> submitRate(first as WalletViewModel, second as MutableState<*>, third as MutableState<*>)
        3 -> selectRoomKind(first as WalletProduct, second as MutableState<*>, third as MutableState<*>)
        4 -> onDirectoryActionClick(first as ChatViewModel, third as CoroutineScope, second as MutableState<*>)
        5 -> onDirectoryConfirm(first as ChatViewModel, third as Function0<*>, second as MutableState<*>)
        // The only case whose first value is a CoroutineContext rather than a receiver or
        // callback.
        6 -> RoomEncryptedAttachmentUploader.startUpload(first as CoroutineContext, second as RoomEncryptedAttachmentUploader, third as String)
        7 -> selectRecordAndClearExplanation(first as RoomServiceRecord, second as MutableState<*>, third as MutableState<*>)
        8 -> onRestrictionsConfirm(first as Function2<*, *, *>, third as RoomRestrictionsState, second as MutableState<*>)
        9 -> copyRestrictionRecord(first as ClipboardManager, third as RoomRestrictionRecord, second as MutableState<*>)
        10 -> loadApplicationsSection(first as String, third as RoomSupportViewModel, second as MutableState<*>)
        11 -> selectAdminRoom(first as Function1<*, *>, third as RoomSupportViewModel, second as MutableState<*>)
        12 -> onRosterConfirm(first as RosterViewModel, second as MutableState<*>, third as MutableState<*>)
        13 -> contactSortSelect(first as ContactSort, second as MutableState<*>, third as MutableState<*>)
        // Cases 14, 23 and 25 each need a live AbstractXMPPConnection in one slot and a String in
        // another.
        14 -> SafetyService.sendSafetyRequest(first as SafetyService, second as AbstractXMPPConnection, third as String)
        15 -> handleAdminGroupBack(first as AdminGroup, third as Function0<*>, second as MutableState<*>)
        // Cases 16 and 18 hold callbacks plus AudioStageUiState and keep no MutableState.
        16 -> confirmStageStop(first as Function0<*>, second as Function1<*, *>, third as AudioStageUiState)
        17 -> togglePendingChange(first as String, third as StageToolsSnapshot, second as MutableState<*>)
        18 -> invokeSeatCallback(first as Function3<*, *, *, *>, second as AudioStageUiState, third as AudioStageSeatUi)
        19 -> setPendingSeatSelection(first as AudioStageUiState, third as AudioStageSeatUi, second as MutableState<*>)
        20 -> TrustedDeviceApprovalWorkflow.verifyDeviceKey(first as TrustedDeviceApprovalWorkflow, second as AccountEpochKeys, third as VerifiedDeviceKey)
        21 -> invokeAudioRouteSelected(first as Function1<*, *>, third as StageAudioRoute, second as MutableState<*>)
        22 -> copyPublicReference(first as Context, second as String, third as WalletTransaction)
        23 -> XmppChatHandler.runChatTask(first as XmppChatHandler, second as AbstractXMPPConnection, third as String)
        // Here first is the ChatMessage and third is the Message, with the connection between them
        // in second.
        24 -> XmppChatHandler.sendChatMessage(first as ChatMessage, second as AbstractXMPPConnection, third as Message)
        25 -> XmppDiscoveryHandler.runDiscovery(first as AbstractXMPPConnection, second as String, third as String)
        26 -> XmppManager.prepareEncryptionSession(first as XmppManager, second as String, third as EncryptionSessionGate.Preparation)
        27 -> selectXoRecord(first as XoRecord, second as MutableState<*>, third as MutableState<*>)
        // Case 28 is the last numbered case; any other index reaches the default branch below.
        28 -> onXoShopAction(first as XoPageViewModel, second as MutableState<*>, third as MutableState<*>)
        else -> openInYouTube(first as YouTubePlaybackSession, second as String, third as Context)
    }
}
