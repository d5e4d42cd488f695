/*
 * Packs three values and a selector, all fixed at construction, into a no-argument function that
 * can be stored and run later. Each invoke casts the three fields, in order, to the target's
 * parameter types and returns whatever that target returns. The targets cover game progress,
 * rewards, chat, roster, admin, wallet, settings and several security workflows. Selectors 0 to 28
 * each reach one target; any other value, negatives included, reaches forwardCopyJidAction.
 */
package unnamed

import android.webkit.WebView

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.platform.ClipboardManager

import biz.selvitia.app.MainActivity
import biz.selvitia.app.core.util.xmpp.PlatformManager
import biz.selvitia.app.core.util.xmpp.RoomRestrictionRecord
import biz.selvitia.app.core.util.xmpp.WalletProduct
import biz.selvitia.app.data.local.AppSettings
import biz.selvitia.app.features.admin.PlatformManagersScreenKt
import biz.selvitia.app.features.admin.PlatformManagersViewModel
import biz.selvitia.app.features.admin.RoomRestrictionsScreensKt
import biz.selvitia.app.features.admin.RoomRestrictionsState
import biz.selvitia.app.features.chat.ChatViewModel
import biz.selvitia.app.features.chat.RoomDirectoryScreenKt
import biz.selvitia.app.features.chat.components.OccupantsDrawerKt
import biz.selvitia.app.features.chat.model.OpenChatThread
import biz.selvitia.app.features.chat.model.RoomParticipant
import biz.selvitia.app.features.chat.reactions.MessageReactionStripKt
import biz.selvitia.app.features.chat.reactions.ReactionCount
import biz.selvitia.app.features.gameprogress.EarnedGameTitle
import biz.selvitia.app.features.gameprogress.GameProgressCardKt
import biz.selvitia.app.features.gameprogress.GameProgressProfile
import biz.selvitia.app.features.gamerewards.GameRewardsDialogKt
import biz.selvitia.app.features.gamerewards.GameRewardsViewModel
import biz.selvitia.app.features.games.GameWebHost
import biz.selvitia.app.features.games.GamesWorkspaceKt
import biz.selvitia.app.features.offers.OfferBundleDraft
import biz.selvitia.app.features.offers.OfferBundleStudioScreenKt
import biz.selvitia.app.features.roster.RosterViewModel
import biz.selvitia.app.features.roster.components.OpenChatsTabKt
import biz.selvitia.app.features.security.account.EpochChainPage
import biz.selvitia.app.features.security.account.HistoricalGrantReview
import biz.selvitia.app.features.security.account.HistoricalGrantWorkflow
import biz.selvitia.app.features.security.account.KeyRotationWorkflow
import biz.selvitia.app.features.security.account.NewDeviceApprovalWorkflow
import biz.selvitia.app.features.security.control.EncryptionDeviceSummary
import biz.selvitia.app.features.security.crypto.AccountEpochKeys
import biz.selvitia.app.features.security.crypto.DeviceApprovalPin
import biz.selvitia.app.features.security.crypto.PendingKeyRotation
import biz.selvitia.app.features.security.crypto.SecureKeyMaterial
import biz.selvitia.app.features.security.peers.PeerComparisonReview
import biz.selvitia.app.features.security.peers.PeerKeyWorkflow
import biz.selvitia.app.features.security.peers.TrustedPeerEpoch
import biz.selvitia.app.features.security.rooms.PrivateRoomEncryptionPlan
import biz.selvitia.app.features.security.rooms.PrivateRoomEpochWorkflow
import biz.selvitia.app.features.security.rooms.RoomEncryptedAttachmentUploader
import biz.selvitia.app.features.settings.SettingsViewModel
import biz.selvitia.app.features.settings.sections.PrivacySettingsScreenKt
import biz.selvitia.app.features.wallet.ProductAdminScreenKt
import biz.selvitia.app.features.wallet.WalletViewModel

import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope

// Forwards three captured values to the static callback chosen by [selector].
class DeferredInvoker3(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val selector: Int,
) : () -> Any? {
    /**
     * A field of the wrong class makes its cast throw. Casts to types such as MutableState<Any?>
     * or (Any?) -> Any? check only the raw type, because type arguments are erased, so a mismatch
     * shows up later inside the target.
     */
    override fun invoke(): Any? = when (selector) {
        // Here and in selectors 11, 13, 15 and 17 the first value is a one-argument function that
        // this class passes on without calling.
        0 -> GameProgressCardKt.onEarnedTitleClick(first as (Any?) -> Any?, second as GameProgressProfile?, third as EarnedGameTitle?)
        1 -> GameRewardsDialogKt.onRewardsDialogAction(first as GameRewardsViewModel, second as MutableState<Any?>, third as State<Any?>)
        2 -> GamesWorkspaceKt.onGameWebViewAction(first as GameWebHost, second as WebView?, third as MutableState<Any?>)
        // Selectors 3 to 6 all go to HistoricalGrantWorkflow with different argument shapes; only
        // 3 and 5 take the workflow instance first.
        3 -> HistoricalGrantWorkflow.requireVerifiedReview(first as HistoricalGrantWorkflow, second as AccountEpochKeys?, third as HistoricalGrantReview?)
        // No workflow instance is passed here, and all three values may be null.
        4 -> HistoricalGrantWorkflow.grantFor(first as AccountEpochKeys?, second as HistoricalGrantReview?, third as SecureKeyMaterial?)
        // The epoch keys are cast as non-null, so a null second value fails before the target
        // runs.
        5 -> HistoricalGrantWorkflow.requireVerifiedSummary(first as HistoricalGrantWorkflow, second as AccountEpochKeys, third as EncryptionDeviceSummary?)
        // The workflow comes second here and may be null; the first value is a list of strings.
        6 -> HistoricalGrantWorkflow.signingFingerprints(first as List<String>?, second as HistoricalGrantWorkflow?, third as AccountEpochKeys?)
        7 -> KeyRotationWorkflow.onRotationConfirmed(first as KeyRotationWorkflow, second as PendingKeyRotation?, third as String?)
        // The second and third values share the type PendingKeyRotation, so the casts cannot
        // detect them stored in swapped order.
        8 -> KeyRotationWorkflow.replacePendingRotation(first as KeyRotationWorkflow, second as PendingKeyRotation?, third as PendingKeyRotation?)
        // Selectors 9 and 10 both involve MainActivity, but only 9 takes it first; 10 takes the
        // settings first and the activity third.
        9 -> MainActivity.launchActivityAction(first as MainActivity, second as CoroutineScope?, third as MainActivityAction?)
        10 -> MainActivity.applySettingsInScope(first as AppSettings, second as CoroutineScope?, third as MainActivity?)
        // ReactionCount is cast as non-null, as RoomParticipant is in selectors 13 and 14.
        11 -> MessageReactionStripKt.onCountSelected(first as (Any?) -> Any?, second as ReactionCount, third as MutableState<Any?>)
        12 -> NewDeviceApprovalWorkflow.activateApproved(first as NewDeviceApprovalWorkflow, second as DeviceApprovalPin?, third as AccountEpochKeys?)
        13 -> OccupantsDrawerKt.onParticipantSelected(first as (Any?) -> Any?, second as RoomParticipant, third as MutableState<Any?>)
        // The first value here is a two-argument function, as in selector 28.
        14 -> OccupantsDrawerKt.onParticipantAction(first as (Any?, Any?) -> Any?, second as RoomParticipant, third as MutableState<Any?>)
        15 -> OfferBundleStudioScreenKt.applyDraftSelection(first as (Any?) -> Any?, second as OfferBundleDraft?, third as MutableState<Any?>)
        16 -> OpenChatsTabKt.onRosterThreadAction(first as RosterViewModel, second as OpenChatThread?, third as MutableState<Any?>)
        17 -> OpenChatsTabKt.onThreadSelected(first as (Any?) -> Any?, second as OpenChatThread?, third as MutableState<Any?>)
        18 -> PeerKeyWorkflow.pinComparedEpoch(first as PeerKeyWorkflow, second as PeerComparisonReview?, third as String?)
        19 -> PeerKeyWorkflow.advancePinnedEpoch(first as PeerKeyWorkflow, second as TrustedPeerEpoch?, third as EpochChainPage?)
        20 -> PlatformManagersScreenKt.onManagerAction(first as PlatformManagersViewModel, second as PlatformManager?, third as MutableState<Any?>)
        21 -> PrivacySettingsScreenKt.onPrivacySettingChange(first as SettingsViewModel, second as MutableState<Any?>, third as State<Any?>)
        // The second value is a non-null Ref.ObjectRef box, and the box itself is passed, so any
        // element the target stores is seen by every holder of that box.
        22 -> PrivateRoomEpochWorkflow.applyEncryptionPlan(first as PrivateRoomEpochWorkflow, second as Ref.ObjectRef<Any?>, third as PrivateRoomEncryptionPlan?)
        23 -> ProductAdminScreenKt.submitProductForm(first as WalletViewModel, second as MutableState<Any?>, third as MutableState<Any?>)
        // WalletProduct is cast as non-null, so the product must be present when the invoker is
        // built.
        24 -> ProductAdminScreenKt.editProduct(first as WalletProduct, second as MutableState<Any?>, third as MutableState<Any?>)
        25 -> RoomDirectoryScreenKt.refreshRoomDirectory(first as ChatViewModel, second as CoroutineScope?, third as MutableState<Any?>)
        // The second value is an optional no-argument function, passed on uncalled.
        26 -> RoomDirectoryScreenKt.onRoomDirectoryAction(first as ChatViewModel, second as (() -> Any?)?, third as MutableState<Any?>)
        // The coroutine context comes first, ahead of an uploader that may be null.
        27 -> RoomEncryptedAttachmentUploader.uploadInContext(first as CoroutineContext, second as RoomEncryptedAttachmentUploader?, third as String?)
        28 -> RoomRestrictionsScreensKt.restrictionFilterSelect(first as (Any?, Any?) -> Any?, second as RoomRestrictionsState, third as MutableState<Any?>)
        else -> RoomRestrictionsScreensKt.forwardCopyJidAction(first as ClipboardManager?, second as RoomRestrictionRecord?, third as MutableState<Any?>)
    }
}
