/*
 * Stores three arguments and a variant number so that one call can be made later through the
 * no-argument Function0 interface. invoke switches on variant and passes the stored first, second
 * and third values to one static function from the security, chat, audio, admin, catalog,
 * card-game, offer or gallery code. Each value is cast to the type that target expects. Variants 0
 * to 28 each pick their own target, and any other value reaches the default. The constructors
 * check nothing, so a mismatch between variant and stored values shows up only when invoke runs.
 */
package unnamed;

import android.content.Context;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.focus.FocusManager;
import androidx.compose.ui.platform.SoftwareKeyboardController;
import androidx.room.BaseRoomConnectionManager;

import biz.selvitia.app.core.util.xmpp.RoomServiceRecord;
import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.features.admin.AdHocFormKt;
import biz.selvitia.app.features.admin.AdHocState;
import biz.selvitia.app.features.admin.AdminCommandsScreenKt;
import biz.selvitia.app.features.audio.AudioAdminScreenKt;
import biz.selvitia.app.features.audio.AudioNodeAdminRow;
import biz.selvitia.app.features.audio.AudioNodeAdminScreenKt;
import biz.selvitia.app.features.audio.AudioNodeLifecycle;
import biz.selvitia.app.features.audio.AudioStageOwnerPanelKt;
import biz.selvitia.app.features.audio.AudioStageUiState;
import biz.selvitia.app.features.cardgames.CardGame;
import biz.selvitia.app.features.cardgames.CardGameRoomPanelKt;
import biz.selvitia.app.features.cardgames.CardGameSubscriptionsKt;
import biz.selvitia.app.features.cardgames.CardGameViewModel;
import biz.selvitia.app.features.catalog.CatalogItemScreenKt;
import biz.selvitia.app.features.catalog.ServiceCatalogItem;
import biz.selvitia.app.features.catalog.ServiceCatalogService;
import biz.selvitia.app.features.chat.ChatScreenKt;
import biz.selvitia.app.features.chat.ChatViewModel;
import biz.selvitia.app.features.chat.components.ChatAudioVisibility;
import biz.selvitia.app.features.chat.components.ChatAudioVisibilityKt;
import biz.selvitia.app.features.chat.components.ChatInputKt;
import biz.selvitia.app.features.chat.forwarding.ForwardMessageDialogKt;
import biz.selvitia.app.features.messageactions.AnnouncementButtonEditorKt;
import biz.selvitia.app.features.offers.BundleAvailabilityControlsKt;
import biz.selvitia.app.features.offers.BundleSaleStatus;
import biz.selvitia.app.features.offers.OfferDraftDetail;
import biz.selvitia.app.features.roster.ConversationGalleryScreenKt;
import biz.selvitia.app.features.roster.GalleryFilter;
import biz.selvitia.app.features.roster.GalleryState;
import biz.selvitia.app.features.security.account.AccountEpochAdvanceWorkflow;
import biz.selvitia.app.features.security.account.AccountRecoveryWorkflow;
import biz.selvitia.app.features.security.account.EncryptionSessionBindingWorkflow;
import biz.selvitia.app.features.security.control.EncryptionAdminDevicesController;
import biz.selvitia.app.features.security.control.EncryptionDeviceSummary;
import biz.selvitia.app.features.security.crypto.AccountEpochKeys;
import biz.selvitia.app.features.security.crypto.EncryptionKeyRepository;
import biz.selvitia.app.features.security.crypto.LocalDeviceIdentity;
import biz.selvitia.app.features.security.crypto.PublicAccountEpoch;
import biz.selvitia.app.features.security.crypto.RecoveryCode;
import biz.selvitia.app.features.security.messages.DirectEncryptedChatTransport;
import biz.selvitia.app.features.security.messages.EncryptedTextContent;
import biz.selvitia.app.features.security.outbox.EncryptedOutboxEntry;
import biz.selvitia.app.features.security.outbox.EncryptedOutboxPacket;
import biz.selvitia.app.features.security.outbox.EncryptedOutboxStore;
import biz.selvitia.app.features.security.peers.ContactTransferChecks;
import biz.selvitia.app.features.security.peers.ContactTrustExportWorkflow;
import biz.selvitia.app.features.security.peers.ConversationProtectionWorkflow;
import biz.selvitia.app.features.security.peers.TrustedPeerEpoch;
import biz.selvitia.app.features.security.ui.ConversationProtectionDialogKt;
import biz.selvitia.app.features.security.ui.EncryptionOwnerDevicesPanelKt;
import biz.selvitia.app.features.security.ui.EncryptionSecurityContentKt;

import java.util.List;
import java.util.Map;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class DeferredInvoker implements Function0 {
    /**
     * Chooses the target in invoke; it is final, so one instance always makes the same call.
     */
    public final int variant;
    /**
     * Typed as Object so one class can carry arguments for every variant; each case casts it,
     * except case 6, which passes it on uncast.
     */
    public final Object second;
    public final Object third;
    public final Object first;

    /**
     * General constructor: each argument goes to the field of the same name, so values must be
     * given in the target's parameter order, except for variants 22 and 28, whose targets receive
     * third before second.
     */
    public DeferredInvoker(Object first, Object second, Object third, int i) {
        this.variant = i;
        this.second = second;
        this.third = third;
        this.first = first;
    }

    /**
     * Java picks this overload whenever the third argument's static type is AccountEpochKeys, and
     * it stores that argument in second and the second argument in third. For variant 0, new
     * DeferredInvoker(w, x, k, 0) therefore ends as advanceEpoch(w, k, x).
     */
    public DeferredInvoker(Object first, Object third, AccountEpochKeys accountEpochKeys, int i) {
        this.variant = i;
        this.first = first;
        this.third = third;
        this.second = accountEpochKeys;
    }

    @Override
    public final Object invoke() {
        // Each case returns whatever its target returns, so the result type depends on the
        // variant; a ClassCastException here means the variant and the stored values disagree.
        int i = this.variant;
        Object third = this.third;
        Object second = this.second;
        Object first = this.first;
        switch (i) {
            case 0:
                return AccountEpochAdvanceWorkflow.advanceEpoch((AccountEpochAdvanceWorkflow) first, (AccountEpochKeys) second, (AccountEpochKeys) third);
            case 1:
                return AccountRecoveryWorkflow.unlockRecoveryMaster((AccountRecoveryWorkflow) first, (Map) second, (RecoveryCode) third);
            case 2:
                // With the keys overload, new DeferredInvoker(w, identity, keys, 2) becomes
                // stageRecovery(w, keys, identity), because the keys sit in second.
                return AccountRecoveryWorkflow.stageRecovery((AccountRecoveryWorkflow) first, (AccountEpochKeys) second, (LocalDeviceIdentity) third);
            case 3:
                return AdHocFormKt.submitFieldValue((Function1) first, (String) second, (String) third);
            case 4:
                return AdminCommandsScreenKt.submitNeededInput((AdHocState.NeedInput) first, (CoroutineScope) second, (MutableState) third);
            case 5:
                return AnnouncementButtonEditorKt.addNewAction((Function1) first, (List) second, (Context) third);
            case 6:
                // Only case that forwards second as a plain Object, so the stored value is not
                // constrained by a cast here.
                return AudioAdminScreenKt.choiceSelected((Function1) first, second, (MutableState) third);
            case 7:
                return AudioNodeAdminScreenKt.selectRowForLifecycle((AudioNodeAdminRow) first, (AudioNodeLifecycle) second, (MutableState) third);
            case 8:
                return AudioStageOwnerPanelKt.dismissAndInvoke((Function1) first, (AudioStageUiState) second, (MutableState) third);
            case 9:
                return BaseRoomConnectionManager.DriverWrapper.a((BaseRoomConnectionManager) first, (BaseRoomConnectionManager.DriverWrapper) second, (String) third);
            case 10:
                return BundleAvailabilityControlsKt.selectPendingDraft((BundleSaleStatus) first, (OfferDraftDetail) second, (MutableState) third);
            case 11:
                return CardGameRoomPanelKt.endGameAndClose((CardGameViewModel) first, (Map) second, (MutableState) third);
            case 12:
                return CardGameSubscriptionsKt.selectRecordForShop((CardGame) first, (RoomServiceRecord) second, (MutableState) third);
            case 13:
                return CatalogItemScreenKt.onCatalogItemClicked((ServiceCatalogService) first, (Function1) second, (ServiceCatalogItem) third);
            case 14:
                return ChatAudioVisibilityKt.updateAudioVisibility((ChatAudioVisibility) first, (String) second, (RosterViewState) third);
            case 15:
                return ChatInputKt.hideKeyboardAndSubmit((SoftwareKeyboardController) first, (Function1) second, (MutableState) third);
            case 16:
                return ChatScreenKt.handleChatAction((ChatViewModel) first, (String) second, (State) third);
            case 17:
                return ChatScreenKt.syncChatState((State) first, (MutableState) second, (MutableState) third);
            case 18:
                // Built through the keys overload, new DeferredInvoker(repo, summary, keys, 18)
                // becomes requireVerifiedDevice(repo, keys, summary).
                return ContactTransferChecks.requireVerifiedDevice((EncryptionKeyRepository) first, (AccountEpochKeys) second, (EncryptionDeviceSummary) third);
            case 19:
                return ContactTrustExportWorkflow.storeEnvelopeAndManifest((ContactTrustExportWorkflow) first, (String) second, (String) third);
            case 20:
                return ConversationGalleryScreenKt.submitCurrentQuery((Function2) first, (GalleryState) second, (GalleryFilter) third);
            case 21:
                return ConversationProtectionDialogKt.invalidateAndDismiss((XmppManager) first, (String) second, (Function0) third);
            case 22:
                // Passes first, third, second, unlike most cases; with the keys overload, new
                // DeferredInvoker(peerEpoch, workflow, keys, 22) becomes
                // protectWithPeerEpoch(peerEpoch, workflow, keys) in the same order.
                return ConversationProtectionWorkflow.protectWithPeerEpoch((TrustedPeerEpoch) first, (ConversationProtectionWorkflow) third, (AccountEpochKeys) second);
            case 23:
                return DirectEncryptedChatTransport.checkAccountStillActive((CoroutineContext) first, (DirectEncryptedChatTransport) second, (String) third);
            case 24:
                return EncryptedOutboxStore.encryptForPeerEpoch((EncryptedOutboxPacket) first, (PublicAccountEpoch) second, (TrustedPeerEpoch) third);
            case 25:
                return EncryptedOutboxStore.storeEntryContent((EncryptedOutboxStore) first, (EncryptedOutboxEntry) second, (EncryptedTextContent) third);
            case 26:
                return EncryptionOwnerDevicesPanelKt.revokeAndDeselect((EncryptionAdminDevicesController) first, (EncryptionDeviceSummary) second, (MutableState) third);
            case 27:
                return EncryptionSecurityContentKt.selectDevice((EncryptionDeviceSummary) first, (MutableState) second, (MutableState) third);
            case 28:
                // Same reordering as case 22: new DeferredInvoker(workflow, identity, keys, 28)
                // becomes bindSession(workflow, identity, keys).
                return EncryptionSessionBindingWorkflow.bindSession((EncryptionSessionBindingWorkflow) first, (LocalDeviceIdentity) third, (AccountEpochKeys) second);
            // Catches variant 29 and every value outside 0 to 28, negatives included. A wrong
            // variant does not fail on the switch; it reaches this target and fails on the casts
            // unless the stored values happen to fit.
            default:
                return ForwardMessageDialogKt.dismissKeyboardAndInvoke((FocusManager) first, (SoftwareKeyboardController) second, (Function0) third);
        }
    }
}
