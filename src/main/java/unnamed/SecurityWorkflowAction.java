/*
 * Turns a call into a deferred no-argument action: a constructor captures up to three values and a
 * kind code, and invoke later casts those values and forwards them to one of thirty static
 * handlers. The handlers span security workflows, admin and chat screens, drawing, card games and
 * outbox storage. The kind code and the captured value types must agree, because each case casts
 * to the types its handler expects. A mismatch throws ClassCastException when the action runs, not
 * when it is built. Any kind not matched by cases 0 to 28 runs the outbox store handler.
 */
package unnamed;

import android.content.Context;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.room.BaseRoomConnectionManager;

import biz.selvitia.app.core.util.xmpp.AccountRestrictionRule;
import biz.selvitia.app.core.util.xmpp.RoomServiceRecord;
import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.features.admin.AccountRestrictionAdminScreenKt;
import biz.selvitia.app.features.admin.AdHocFormKt;
import biz.selvitia.app.features.admin.AdHocState;
import biz.selvitia.app.features.admin.AdminCommandsScreenKt;
import biz.selvitia.app.features.audio.AudioAdminScreenKt;
import biz.selvitia.app.features.audio.AudioAdminTarget;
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
import biz.selvitia.app.features.messageactions.ActionLayout;
import biz.selvitia.app.features.messageactions.ActionShape;
import biz.selvitia.app.features.messageactions.AnnouncementButtonEditorKt;
import biz.selvitia.app.features.offers.BundleAvailabilityControlsKt;
import biz.selvitia.app.features.offers.BundleSaleStatus;
import biz.selvitia.app.features.offers.OfferDraftDetail;
import biz.selvitia.app.features.roomactivity.DrawingBrush;
import biz.selvitia.app.features.roomactivity.DrawingRoomPanelKt;
import biz.selvitia.app.features.roster.ConversationGalleryScreenKt;
import biz.selvitia.app.features.roster.GalleryFilter;
import biz.selvitia.app.features.roster.GalleryState;
import biz.selvitia.app.features.security.account.AccountEpochAdvanceWorkflow;
import biz.selvitia.app.features.security.account.AccountRecoveryWorkflow;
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
import biz.selvitia.app.features.settings.SettingsViewModel;
import biz.selvitia.app.features.settings.sections.AccountSecuritySettingsScreenKt;

import java.util.List;
import java.util.Map;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class SecurityWorkflowAction implements Function0 {
    /**
     * Dispatch code read by invoke: values 0 to 28 name specific handlers, and anything else
     * reaches the default outbox store case.
     */
    public final int kind;
    public final Object first;
    /**
     * Declared before second, but the four-argument constructor still fills it from its third
     * parameter. Only the kind 25 constructor stores its arguments out of parameter order.
     */
    public final Object third;
    public final Object second;

    /**
     * Fixes kind 25 and stores workflow in third and epochKeys in second, the reverse of the
     * parameter order. Case 25 reads them back from those same fields, so protectWithEpoch
     * receives the peer epoch, workflow and keys exactly as passed here.
     */
    public SecurityWorkflowAction(TrustedPeerEpoch peerEpoch, ConversationProtectionWorkflow workflow, AccountEpochKeys epochKeys) {
        this.kind = 25;
        this.first = peerEpoch;
        this.third = workflow;
        this.second = epochKeys;
    }

    /**
     * General constructor for every kind. The arguments are kept as given, and their types are
     * checked only when invoke casts them; for example, kind 0 needs an
     * AccountEpochAdvanceWorkflow followed by two AccountEpochKeys.
     */
    public SecurityWorkflowAction(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // The fields are final, so copying them to locals only shortens each case and never sees a
        // changed value.
        int kind = this.kind;
        Object third = this.third;
        Object second = this.second;
        Object first = this.first;
        switch (kind) {
            case 0:
                return AccountEpochAdvanceWorkflow.advanceEpoch((AccountEpochAdvanceWorkflow) first, (AccountEpochKeys) second, (AccountEpochKeys) third);
            case 1:
                return AccountRecoveryWorkflow.recoverWithCode((AccountRecoveryWorkflow) first, (Map) second, (RecoveryCode) third);
            case 2:
                return AccountRecoveryWorkflow.restoreForDevice((AccountRecoveryWorkflow) first, (AccountEpochKeys) second, (LocalDeviceIdentity) third);
            case 3:
                return AccountRestrictionAdminScreenKt.applyLift((AccountRestrictionRule) first, (MutableState) second, (MutableState) third);
            case 4:
                return AccountSecuritySettingsScreenKt.openDeleteAccountDialog((SettingsViewModel) first, (MutableState) second, (MutableState) third);
            case 5:
                return AdHocFormKt.toggleMultilineOption((Function1) first, (String) second, (String) third);
            case 6:
                return AdminCommandsScreenKt.cancelCommandAction((AdHocState.NeedInput) first, (CoroutineScope) second, (MutableState) third);
            case 7:
                return AnnouncementButtonEditorKt.applyShapeToAll((Function1) first, (List) second, (ActionShape) third);
            case 8:
                return AnnouncementButtonEditorKt.addDefaultButton((Context) first, (Function1) second, (List) third);
            case 9:
                return AnnouncementButtonEditorKt.applyLayoutToAll((Function1) first, (List) second, (ActionLayout) third);
            case 10:
                return AudioAdminScreenKt.onTargetSelected((AudioAdminTarget) first, (MutableState) second, (MutableState) third);
            case 11:
                // The middle value goes through uncast, so any object can serve as the chosen item
                // for kind 11.
                return AudioAdminScreenKt.onChoiceSelected((Function1) first, second, (MutableState) third);
            case 12:
                return AudioStageOwnerPanelKt.dismissAndInvoke((Function1) first, (AudioStageUiState) second, (MutableState) third);
            case 13:
                // Kind 13 calls a static method on a nested class, passing the connection manager
                // and its driver wrapper first and a String third.
                return BaseRoomConnectionManager.DriverWrapper.a((BaseRoomConnectionManager) first, (BaseRoomConnectionManager.DriverWrapper) second, (String) third);
            case 14:
                return BundleAvailabilityControlsKt.onSaleStatusChosen((BundleSaleStatus) first, (OfferDraftDetail) second, (MutableState) third);
            case 15:
                return CardGameRoomPanelKt.endMatchAndHideAction((CardGameViewModel) first, (Map) second, (MutableState) third);
            case 16:
                return CardGameSubscriptionsKt.onSubscriptionToggled((CardGame) first, (RoomServiceRecord) second, (MutableState) third);
            case 17:
                return CatalogItemScreenKt.onCatalogItemChosen((ServiceCatalogService) first, (Function1) second, (ServiceCatalogItem) third);
            case 18:
                // Each case returns its handler's result directly, so for kind 18 the invoker
                // receives the visibility check's answer.
                return ChatAudioVisibilityKt.isAudioVisible((ChatAudioVisibility) first, (String) second, (ChatMediaSource) third);
            case 19:
                return ChatScreenKt.syncStateFlags((State) first, (MutableState) second, (MutableState) third);
            case 20:
                return ChatScreenKt.submitMessageText((ChatViewModel) first, (String) second, (State) third);
            case 21:
                return ContactTransferChecks.verifyDeviceTransfer((EncryptionKeyRepository) first, (AccountEpochKeys) second, (EncryptionDeviceSummary) third);
            case 22:
                return ContactTrustExportWorkflow.exportTrustFor((ContactTrustExportWorkflow) first, (String) second, (String) third);
            case 23:
                return ConversationGalleryScreenKt.onFilterSelected((Function2) first, (GalleryState) second, (GalleryFilter) third);
            case 24:
                return ConversationProtectionDialogKt.confirmProtection((XmppManager) first, (String) second, (Function0) third);
            case 25:
                // The arguments go out as first, third, second to match where the kind 25
                // constructor stored them.
                return ConversationProtectionWorkflow.protectWithEpoch((TrustedPeerEpoch) first, (ConversationProtectionWorkflow) third, (AccountEpochKeys) second);
            case 26:
                // Unlike most of the workflow and store cases, kind 26 takes a CoroutineContext as
                // its first value and the transport object second.
                return DirectEncryptedChatTransport.sendInContext((CoroutineContext) first, (DirectEncryptedChatTransport) second, (String) third);
            case 27:
                return DrawingRoomPanelKt.onBrushPicked((DrawingBrush) first, (MutableState) second, (MutableState) third);
            case 28:
                return EncryptedOutboxStore.sealForPeer((EncryptedOutboxPacket) first, (PublicAccountEpoch) second, (TrustedPeerEpoch) third);
            // Reached by kind 29 and by every other unlisted value, so a wrong kind still ends up
            // casting its values to the outbox store types here.
            default:
                return EncryptedOutboxStore.storeEncryptedEntry((EncryptedOutboxStore) first, (EncryptedOutboxEntry) second, (EncryptedTextContent) third);
        }
    }
}
