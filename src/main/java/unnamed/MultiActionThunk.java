/*
 * Packs one of thirty deferred UI or workflow calls into a single no-argument function: the
 * selector picks a static target, and the three stored objects are cast and passed to it. The
 * fields are plain Object slots whose meaning depends on the selector, and the position each one
 * fills in the call changes from case to case. Casts are checked only when invoke runs, so a
 * selector paired with objects of the wrong types fails then, not at construction.
 */
package unnamed;

import android.webkit.WebView;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.focus.FocusManager;
import androidx.compose.ui.platform.SoftwareKeyboardController;

import biz.selvitia.app.MainActivity;
import biz.selvitia.app.core.ui.components.ChatMessageFormat;
import biz.selvitia.app.core.util.xmpp.PlatformManager;
import biz.selvitia.app.data.local.AppSettings;
import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.features.admin.PlatformManagersScreenKt;
import biz.selvitia.app.features.admin.PlatformManagersViewModel;
import biz.selvitia.app.features.chat.components.MessageDesignSheetKt;
import biz.selvitia.app.features.chat.components.OccupantsDrawerKt;
import biz.selvitia.app.features.chat.forwarding.ForwardMessageDialogKt;
import biz.selvitia.app.features.chat.model.ChatMessage;
import biz.selvitia.app.features.chat.model.OpenChatThread;
import biz.selvitia.app.features.chat.model.RoomParticipant;
import biz.selvitia.app.features.chat.reactions.MessageReactionStripKt;
import biz.selvitia.app.features.chat.reactions.ReactionCount;
import biz.selvitia.app.features.gameprogress.EarnedGameTitle;
import biz.selvitia.app.features.gameprogress.GameProgressCardKt;
import biz.selvitia.app.features.gameprogress.GameProgressProfile;
import biz.selvitia.app.features.gamerewards.GameRewardsDialogKt;
import biz.selvitia.app.features.gamerewards.GameRewardsViewModel;
import biz.selvitia.app.features.games.GameWebHost;
import biz.selvitia.app.features.games.GamesWorkspaceKt;
import biz.selvitia.app.features.messageactions.PlainNoticeActionsKt;
import biz.selvitia.app.features.messageactions.post.PostBlock;
import biz.selvitia.app.features.messageactions.post.PostBlockInspectorKt;
import biz.selvitia.app.features.messageactions.post.PostCanvasEditorKt;
import biz.selvitia.app.features.messageactions.post.PostDraftBlock;
import biz.selvitia.app.features.messageactions.post.PostMediaPickerKt;
import biz.selvitia.app.features.offers.OfferBundleDraft;
import biz.selvitia.app.features.offers.OfferBundleStudioScreenKt;
import biz.selvitia.app.features.roster.RosterViewModel;
import biz.selvitia.app.features.roster.components.OpenChatsTabKt;
import biz.selvitia.app.features.security.account.EncryptionSessionBindingWorkflow;
import biz.selvitia.app.features.security.account.EpochChainPage;
import biz.selvitia.app.features.security.account.HistoricalGrantReview;
import biz.selvitia.app.features.security.account.HistoricalGrantWorkflow;
import biz.selvitia.app.features.security.account.KeyRotationWorkflow;
import biz.selvitia.app.features.security.account.NewDeviceApprovalWorkflow;
import biz.selvitia.app.features.security.control.EncryptionAdminDevicesController;
import biz.selvitia.app.features.security.control.EncryptionDeviceSummary;
import biz.selvitia.app.features.security.crypto.AccountEpochKeys;
import biz.selvitia.app.features.security.crypto.DeviceApprovalPin;
import biz.selvitia.app.features.security.crypto.LocalDeviceIdentity;
import biz.selvitia.app.features.security.crypto.PendingKeyRotation;
import biz.selvitia.app.features.security.crypto.SecureKeyMaterial;
import biz.selvitia.app.features.security.peers.PeerComparisonReview;
import biz.selvitia.app.features.security.peers.PeerKeyWorkflow;
import biz.selvitia.app.features.security.peers.TrustedPeerEpoch;
import biz.selvitia.app.features.security.ui.EncryptionOwnerDevicesPanelKt;
import biz.selvitia.app.features.security.ui.EncryptionSecurityContentKt;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class MultiActionThunk implements Function0 {
    /**
     * Values 0 to 28 pick a numbered case; any other value, including a negative one, runs the
     * onGalleryClicked call.
     */
    public final int selector;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Arguments arrive as third, first, second and then the selector, so the parameter order does
     * not follow the field names.
     */
    public MultiActionThunk(Object third, Object first, Object second, int selector) {
        this.selector = selector;
        this.third = third;
        this.first = first;
        this.second = second;
    }

    /**
     * Takes third and second before first, unlike the four-argument form.
     */
    public MultiActionThunk(Object third, Object second, boolean flag, Object first, int selector) {
        this.selector = selector;
        this.third = third;
        this.second = second;
        this.first = first;
    }

    /**
     * Fixes the selector at 1, which matches the onDeviceSelected case; that case uses the fields
     * in first, second, third order.
     */
    public MultiActionThunk(EncryptionDeviceSummary first, MutableState second, MutableState third) {
        this.selector = 1;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object invoke() {
        switch (this.selector) {
            // Case 0 passes third first: the controller, then the device summary and the state.
            case 0: return EncryptionOwnerDevicesPanelKt.handleDeviceAction((EncryptionAdminDevicesController) this.third, (EncryptionDeviceSummary) this.first, (MutableState) this.second);
            case 1: return EncryptionSecurityContentKt.onDeviceSelected((EncryptionDeviceSummary) this.first, (MutableState) this.second, (MutableState) this.third);
            // Cases 2, 7, 9, 11, 12, 17, 23 and 24 call a static helper whose first argument,
            // taken from third, is the workflow object itself.
            case 2: return EncryptionSessionBindingWorkflow.bindSession((EncryptionSessionBindingWorkflow) this.third, (LocalDeviceIdentity) this.first, (AccountEpochKeys) this.second);
            // Cases 3 and 15 pass a keyboard controller along with a follow-up action; in case 3
            // the controller comes from first, in case 15 from third.
            case 3: return ForwardMessageDialogKt.hideKeyboardAndRun((FocusManager) this.third, (SoftwareKeyboardController) this.first, (Function0) this.second);
            case 4: return GameProgressCardKt.invokeSelectTitle((Function1) this.third, (GameProgressProfile) this.first, (EarnedGameTitle) this.second);
            // Case 5 passes second before first: the view model, then the mutable state, then the
            // read-only state.
            case 5: return GameRewardsDialogKt.onRewardAction((GameRewardsViewModel) this.third, (MutableState) this.second, (State) this.first);
            // Case 6 passes the game host, the web view and a state, in third, first, second
            // order.
            case 6: return GamesWorkspaceKt.stopGameBrowser((GameWebHost) this.third, (WebView) this.first, (MutableState) this.second);
            case 7: return HistoricalGrantWorkflow.applyGrantReview((HistoricalGrantWorkflow) this.third, (AccountEpochKeys) this.first, (HistoricalGrantReview) this.second);
            // Unlike its neighbours, case 8 takes no workflow: third holds the epoch keys, and the
            // call then receives the review and the key material.
            case 8: return HistoricalGrantWorkflow.sealGrantMaterial((AccountEpochKeys) this.third, (HistoricalGrantReview) this.first, (SecureKeyMaterial) this.second);
            // Case 9 swaps the order: the keys come from second and the device summary from first.
            case 9: return HistoricalGrantWorkflow.grantToDevice((HistoricalGrantWorkflow) this.third, (AccountEpochKeys) this.second, (EncryptionDeviceSummary) this.first);
            // Case 10 puts the list in third and the workflow in first.
            case 10: return HistoricalGrantWorkflow.grantToDevices((List) this.third, (HistoricalGrantWorkflow) this.first, (AccountEpochKeys) this.second);
            case 11: return KeyRotationWorkflow.loadFragment((KeyRotationWorkflow) this.third, (PendingKeyRotation) this.first, (String) this.second);
            case 12: return KeyRotationWorkflow.replaceRotation((KeyRotationWorkflow) this.third, (PendingKeyRotation) this.first, (PendingKeyRotation) this.second);
            // Cases 13 and 14 both take a coroutine scope from first; in case 13 the activity is
            // in third, in case 14 it is in second, after the settings.
            case 13: return MainActivity.invokeScopedActivityLaunch((MainActivity) this.third, (CoroutineScope) this.first, (AppNavigator) this.second);
            case 14: return MainActivity.invokeSettingsScopeLaunch((AppSettings) this.third, (CoroutineScope) this.first, (MainActivity) this.second);
            case 15: return MessageDesignSheetKt.hideKeyboardAndSelectComponent((SoftwareKeyboardController) this.third, (Function1) this.first, (ChatMessageFormat.Component) this.second);
            // Cases 16, 18, 20, 22 and 27 share one shape: a one-argument callback in third, the
            // item in first and a mutable state in second; case 19 has the same shape with a
            // two-argument callback.
            case 16: return MessageReactionStripKt.onReactionClick((Function1) this.third, (ReactionCount) this.first, (MutableState) this.second);
            case 17: return NewDeviceApprovalWorkflow.approveWithPin((NewDeviceApprovalWorkflow) this.third, (DeviceApprovalPin) this.first, (AccountEpochKeys) this.second);
            case 18: return OccupantsDrawerKt.onContactDetailsClick((Function1) this.third, (RoomParticipant) this.first, (MutableState) this.second);
            case 19: return OccupantsDrawerKt.onParticipantAction((Function2) this.third, (RoomParticipant) this.first, (MutableState) this.second);
            case 20: return OfferBundleStudioScreenKt.onBundleDraftAction((Function1) this.third, (OfferBundleDraft) this.first, (MutableState) this.second);
            // Cases 21 and 26 take a view model from third, the item from first and a mutable
            // state from second.
            case 21: return OpenChatsTabKt.handleOpenChatDismiss((RosterViewModel) this.third, (OpenChatThread) this.first, (MutableState) this.second);
            case 22: return OpenChatsTabKt.openChatThreadSelect((Function1) this.third, (OpenChatThread) this.first, (MutableState) this.second);
            case 23: return PeerKeyWorkflow.confirmComparison((PeerKeyWorkflow) this.third, (PeerComparisonReview) this.first, (String) this.second);
            case 24: return PeerKeyWorkflow.verifyEpochChain((PeerKeyWorkflow) this.third, (TrustedPeerEpoch) this.first, (EpochChainPage) this.second);
            // Case 25 passes the XMPP manager, the message and a follow-up action.
            case 25: return PlainNoticeActionsKt.handleServicesClick((XmppManager) this.third, (ChatMessage) this.first, (Function0) this.second);
            case 26: return PlatformManagersScreenKt.removeManagerAndClearTarget((PlatformManagersViewModel) this.third, (PlatformManager) this.first, (MutableState) this.second);
            case 27: return PostBlockInspectorKt.onImageEdited((Function1) this.third, (PostDraftBlock) this.first, (MutableState) this.second);
            // Case 28 reads the list from first and the block from second.
            case 28: return PostCanvasEditorKt.removeBlock((Function1) this.third, (List) this.first, (PostBlock) this.second);
            // The fallback passes second before first, both as mutable states, after the callbacks
            // object in third.
            default: return PostMediaPickerKt.onGalleryClicked((ChatCallbacks) this.third, (MutableState) this.second, (MutableState) this.first);
        }
    }
}
