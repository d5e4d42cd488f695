/*
 * Holds a screen or storage operation together with its arguments so it can run later as a
 * no-argument callback. Five Object slots hold the arguments, and each constructor fills them in
 * its own order. invoke casts the slots back according to the action index and calls one of thirty
 * static functions. Index and slot contents must agree, because invoke checks nothing: a slot of
 * the wrong type fails with ClassCastException only when the callback runs, not when it is built.
 * Six constructors fix their own index and arrange the slots so that invoke passes the values in
 * the order the constructor received them.
 */
package unnamed;

import android.content.Context;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import biz.selvitia.app.core.util.xmpp.AdminSession;
import biz.selvitia.app.core.util.xmpp.AdminUserDetails;
import biz.selvitia.app.core.util.xmpp.PlatformManager;
import biz.selvitia.app.core.util.xmpp.RoomOffer;
import biz.selvitia.app.core.util.xmpp.SupportApplication;
import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.features.admin.NativeAdminScreensKt;
import biz.selvitia.app.features.admin.PlatformManagersScreenKt;
import biz.selvitia.app.features.admin.RoomInvitesAdminScreenKt;
import biz.selvitia.app.features.audio.CallPrivacyPolicy;
import biz.selvitia.app.features.audio.CallPrivacyViewModel;
import biz.selvitia.app.features.cardgames.CardGameGrantFormKt;
import biz.selvitia.app.features.cardgames.CardGameRecordsDialogKt;
import biz.selvitia.app.features.cardgames.CardGameViewModel;
import biz.selvitia.app.features.chat.ChatScreenKt;
import biz.selvitia.app.features.chat.ChatViewModel;
import biz.selvitia.app.features.chat.ParticipantDetailsScreenKt;
import biz.selvitia.app.features.chat.model.RoomInvitation;
import biz.selvitia.app.features.chat.model.RoomParticipant;
import biz.selvitia.app.features.chat.reactions.MessageReactionStripKt;
import biz.selvitia.app.features.chat.reactions.ReactionCount;
import biz.selvitia.app.features.flashes.FlashFeedScreenKt;
import biz.selvitia.app.features.flashes.RoomFlashManagementScreenKt;
import biz.selvitia.app.features.flashes.RoomFlashViewModel;
import biz.selvitia.app.features.flashes.model.FlashPost;
import biz.selvitia.app.features.gameprogress.GameProgressRecordsScreenKt;
import biz.selvitia.app.features.gameprogress.GameProgressRecordsViewModel;
import biz.selvitia.app.features.gifts.GiftStudioScreenKt;
import biz.selvitia.app.features.offers.BundleOffer;
import biz.selvitia.app.features.offers.BundleServicesHighlightsKt;
import biz.selvitia.app.features.roomactivity.DrawingRoomController;
import biz.selvitia.app.features.roomactivity.DrawingVoiceGuessDialogKt;
import biz.selvitia.app.features.roomactivity.RoomPollEditorKt;
import biz.selvitia.app.features.roomsupport.GiftChoice;
import biz.selvitia.app.features.roomsupport.RoomGiftPickerSheetKt;
import biz.selvitia.app.features.roomsupport.RoomSupportAdminSectionScreenKt;
import biz.selvitia.app.features.roomsupport.RoomSupportScreensKt;
import biz.selvitia.app.features.roomsupport.RoomSupportViewModel;
import biz.selvitia.app.features.roster.RosterViewModel;
import biz.selvitia.app.features.roster.components.OpenChatsTabKt;
import biz.selvitia.app.features.safety.SafetyScreenKt;
import biz.selvitia.app.features.safety.SafetyViewModel;
import biz.selvitia.app.features.security.crypto.AccountEpochKeys;
import biz.selvitia.app.features.security.crypto.PublicAccountEpoch;
import biz.selvitia.app.features.security.crypto.SecureKeyMaterial;
import biz.selvitia.app.features.security.messages.EncryptedTextContent;
import biz.selvitia.app.features.security.outbox.EncryptedOutboxEntry;
import biz.selvitia.app.features.security.outbox.EncryptedOutboxStore;
import biz.selvitia.app.features.security.rooms.RoomGrantEpoch;
import biz.selvitia.app.features.security.rooms.RoomHistoricalGrantImporter;
import biz.selvitia.app.features.security.rooms.RoomKeyPage;
import biz.selvitia.app.features.security.ui.ContactTrustTransferDialogsKt;
import biz.selvitia.app.features.settings.sections.CallPrivacyControlsKt;
import biz.selvitia.app.features.wallet.RoomOffersScreenKt;

import java.io.File;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;

import kotlinx.coroutines.CoroutineScope;

public final class DeferredScreenAction implements Function0 {
    /**
     * Selects the call in invoke. Values 0 to 28 each map to one function, and any other value,
     * negative included, reaches the safety screen handler.
     */
    public final int actionIndex;
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;
    /**
     * Typed Object, so it holds whatever the chosen constructor puts there. In most layouts that
     * is a MutableState, but it is a Function2 for case 18, an EncryptedTextContent for case 10
     * and a SecureKeyMaterial for case 23.
     */
    public final Object stateArg;
    public final Object fourthArg;

    /**
     * Fixes index 18. The participant goes first, the string into fourthArg and the Function2 into
     * stateArg, exactly where case 18 casts them.
     */
    public DeferredScreenAction(RoomParticipant roomParticipant, String str, CoroutineScope coroutineScope, ChatViewModel chatViewModel, Function2 function2) {
        this.actionIndex = 18;
        this.firstArg = roomParticipant;
        this.fourthArg = str;
        this.secondArg = coroutineScope;
        this.thirdArg = chatViewModel;
        this.stateArg = function2;
    }

    /**
     * The only constructor that takes the index as its first parameter. The two states land in
     * stateArg and fourthArg and the three objects in the first three slots, the layout read by
     * cases such as 1, 14 and 15.
     */
    public DeferredScreenAction(int i, MutableState mutableState, MutableState mutableState2, Object obj, Object obj2, Object obj3) {
        this.actionIndex = i;
        this.firstArg = obj;
        this.secondArg = obj2;
        this.thirdArg = obj3;
        this.stateArg = mutableState;
        this.fourthArg = mutableState2;
    }

    /**
     * Fixes index 22. The string goes to fourthArg and the gift choice to secondArg, as case 22
     * reads them when it calls sendGift.
     */
    public DeferredScreenAction(RoomSupportViewModel roomSupportViewModel, String str, GiftChoice giftChoice, MutableState mutableState, MutableState mutableState2) {
        this.actionIndex = 22;
        this.firstArg = roomSupportViewModel;
        this.fourthArg = str;
        this.secondArg = giftChoice;
        this.stateArg = mutableState;
        this.thirdArg = mutableState2;
    }

    /**
     * Puts the State in fourthArg and the two MutableStates in stateArg and thirdArg. This fits
     * case 3, which casts fourthArg to State, provided obj2 is itself a MutableState.
     */
    public DeferredScreenAction(Object obj, MutableState mutableState, Object obj2, MutableState mutableState2, State state, int i) {
        this.actionIndex = i;
        this.firstArg = obj;
        this.stateArg = mutableState;
        this.secondArg = obj2;
        this.thirdArg = mutableState2;
        this.fourthArg = state;
    }

    /**
     * Puts the two objects in firstArg and secondArg and the three states in stateArg, thirdArg
     * and fourthArg. Cases such as 7 read this layout, with a File and a Context in the first two
     * slots.
     */
    public DeferredScreenAction(Object obj, Object obj2, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, int i) {
        this.actionIndex = i;
        this.firstArg = obj;
        this.secondArg = obj2;
        this.stateArg = mutableState;
        this.thirdArg = mutableState2;
        this.fourthArg = mutableState3;
    }

    /**
     * Fully generic, with the fifth object going to stateArg rather than fourthArg. That is where
     * cases 10, 11 and 23 take the last argument of their call. It also suits case 5, whose
     * fourthArg must hold a MutableIntState.
     */
    public DeferredScreenAction(Object obj, Object obj2, Object obj3, Object obj4, Object obj5, int i) {
        this.actionIndex = i;
        this.firstArg = obj;
        this.secondArg = obj2;
        this.thirdArg = obj3;
        this.fourthArg = obj4;
        this.stateArg = obj5;
    }

    /**
     * Sends the string to fourthArg and the three states to stateArg, secondArg and thirdArg.
     * Cases 2, 4, 21 and 28 read this layout.
     */
    public DeferredScreenAction(Object obj, String str, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, int i) {
        this.actionIndex = i;
        this.firstArg = obj;
        this.fourthArg = str;
        this.stateArg = mutableState;
        this.secondArg = mutableState2;
        this.thirdArg = mutableState3;
    }

    /**
     * Produces the same slot layout as the constructor above, with the parameters in a different
     * order. Case 12 reads it, and so does case 24 when obj is a MutableState.
     */
    public DeferredScreenAction(String str, MutableState mutableState, Object obj, MutableState mutableState2, MutableState mutableState3, int i) {
        this.actionIndex = i;
        this.fourthArg = str;
        this.stateArg = mutableState;
        this.firstArg = obj;
        this.secondArg = mutableState2;
        this.thirdArg = mutableState3;
    }

    /**
     * Fixes index 19. The manager goes to firstArg and the callback to secondArg, matching the
     * casts in case 19.
     */
    public DeferredScreenAction(String str, PlatformManager platformManager, Function0 function0, MutableState mutableState, MutableState mutableState2) {
        this.actionIndex = 19;
        this.fourthArg = str;
        this.firstArg = platformManager;
        this.secondArg = function0;
        this.stateArg = mutableState;
        this.thirdArg = mutableState2;
    }

    /**
     * Fixes index 20. The Function1 goes to firstArg and the Function2 to secondArg, so case 20
     * reads secondArg before firstArg to pass the Function2 ahead of the Function1.
     */
    public DeferredScreenAction(String str, Function2 function2, Function1 function1, MutableState mutableState, MutableState mutableState2) {
        this.actionIndex = 20;
        this.fourthArg = str;
        this.secondArg = function2;
        this.firstArg = function1;
        this.stateArg = mutableState;
        this.thirdArg = mutableState2;
    }

    /**
     * Fixes index 9. The controller sits in secondArg and the second state in thirdArg, as case 9
     * reads them.
     */
    public DeferredScreenAction(Function0 function0, MutableState mutableState, DrawingRoomController drawingRoomController, String str, MutableState mutableState2) {
        this.actionIndex = 9;
        this.firstArg = function0;
        this.stateArg = mutableState;
        this.secondArg = drawingRoomController;
        this.fourthArg = str;
        this.thirdArg = mutableState2;
    }

    /**
     * Fixes index 0. The offer goes to thirdArg and the second Function1 to secondArg, so
     * onOfferSelected gets the five values in constructor order.
     */
    public DeferredScreenAction(Function1 function1, BundleOffer bundleOffer, Function1 function12, String str, MutableState mutableState) {
        this.actionIndex = 0;
        this.firstArg = function1;
        this.thirdArg = bundleOffer;
        this.secondArg = function12;
        this.fourthArg = str;
        this.stateArg = mutableState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Casting a null slot succeeds, so a null argument reaches the called function unchanged.
        switch (this.actionIndex) {
            case 0:
                return BundleServicesHighlightsKt.onOfferSelected((Function1) this.firstArg, (BundleOffer) this.thirdArg, (Function1) this.secondArg, (String) this.fourthArg, (MutableState) this.stateArg);
            case 1:
                return CallPrivacyControlsKt.onPolicyChanged((Function2) this.firstArg, (CallPrivacyViewModel.State) this.secondArg, (CallPrivacyPolicy) this.thirdArg, (MutableState) this.stateArg, (MutableState) this.fourthArg);
            case 2:
                return CardGameGrantFormKt.submitGrant((Function1) this.firstArg, (String) this.fourthArg, (MutableState) this.stateArg, (MutableState) this.secondArg, (MutableState) this.thirdArg);
            case 3:
                return CardGameRecordsDialogKt.loadRecords((CardGameViewModel) this.firstArg, (MutableState) this.stateArg, (MutableState) this.secondArg, (MutableState) this.thirdArg, (State) this.fourthArg);
            case 4:
                return ChatScreenKt.showReactionPicker((ChatViewModel) this.firstArg, (String) this.fourthArg, (MutableState) this.stateArg, (MutableState) this.secondArg, (MutableState) this.thirdArg);
            case 5:
                return ChatScreenKt.onMessageLongPress((ChatViewModel) this.firstArg, (MutableState) this.stateArg, (MutableState) this.secondArg, (MutableState) this.thirdArg, (MutableIntState) this.fourthArg);
            case 6:
                return ChatScreenKt.showLinkPreview((Context) this.firstArg, (ConversationToggleHandler) this.secondArg, (MutableState) this.stateArg, (MutableState) this.thirdArg, (MutableState) this.fourthArg);
            case 7:
                return ChatScreenKt.saveDownloadedFile((File) this.firstArg, (Context) this.secondArg, (MutableState) this.stateArg, (MutableState) this.thirdArg, (MutableState) this.fourthArg);
            case 8:
                return ContactTrustTransferDialogsKt.startTrustTransfer((CoroutineScope) this.firstArg, (MutableState) this.stateArg, (MutableState) this.secondArg, (MutableState) this.thirdArg, (MutableState) this.fourthArg);
            case 9:
                return DrawingVoiceGuessDialogKt.submitGuess((Function0) this.firstArg, (MutableState) this.stateArg, (DrawingRoomController) this.secondArg, (String) this.fourthArg, (MutableState) this.thirdArg);
            case 10:
                // Calls a static helper and passes the store instance held in firstArg as its
                // first argument. Case 23 works the same way with the importer held in thirdArg.
                return EncryptedOutboxStore.encryptEntry((EncryptedOutboxStore) this.firstArg, (EncryptedOutboxEntry) this.secondArg, (AccountEpochKeys) this.thirdArg, (PublicAccountEpoch) this.fourthArg, (EncryptedTextContent) this.stateArg);
            case 11:
                return FlashFeedScreenKt.advanceAfterPost((FlashPost) this.firstArg, (FlashFeedState) this.secondArg, (CoroutineScope) this.thirdArg, (Function0) this.fourthArg, (State) this.stateArg);
            case 12:
                return GameProgressRecordsScreenKt.searchRecords((String) this.fourthArg, (MutableState) this.stateArg, (GameProgressRecordsViewModel) this.firstArg, (MutableState) this.secondArg, (MutableState) this.thirdArg);
            case 13:
                return GiftStudioScreenKt.onStudioAction((Context) this.firstArg, (MutableState) this.stateArg, (MutableState) this.secondArg, (MutableState) this.thirdArg, (MutableState) this.fourthArg);
            case 14:
                return MessageReactionStripKt.onReactionClick((Function1) this.firstArg, (Function1) this.secondArg, (ReactionCount) this.thirdArg, (MutableState) this.stateArg, (MutableState) this.fourthArg);
            case 15:
                return NativeAdminScreensKt.renderSessionDetailsPanel((AdminUserDetails) this.firstArg, (AdminSession) this.secondArg, (Function0) this.thirdArg, (MutableState) this.stateArg, (MutableState) this.fourthArg);
            case 16:
                return OpenChatsTabKt.onOpenChatsTabAction((CoroutineScope) this.firstArg, (MutableState) this.stateArg, (RosterViewModel) this.secondArg, (MutableState) this.thirdArg, (MutableState) this.fourthArg);
            case 17:
                return OpenChatsTabKt.onInvitationAction((Function3) this.firstArg, (RoomInvitation) this.secondArg, (MutableState) this.stateArg, (MutableState) this.thirdArg, (MutableState) this.fourthArg);
            case 18:
                return ParticipantDetailsScreenKt.openParticipantChat((RoomParticipant) this.firstArg, (String) this.fourthArg, (CoroutineScope) this.secondArg, (ChatViewModel) this.thirdArg, (Function2) this.stateArg);
            case 19:
                return PlatformManagersScreenKt.saveEditedManager((String) this.fourthArg, (PlatformManager) this.firstArg, (Function0) this.secondArg, (MutableState) this.stateArg, (MutableState) this.thirdArg);
            case 20:
                return PlatformManagersScreenKt.submitEditor((String) this.fourthArg, (Function2) this.secondArg, (Function1) this.firstArg, (MutableState) this.stateArg, (MutableState) this.thirdArg);
            case 21:
                return RoomFlashManagementScreenKt.grantPermission((RoomFlashViewModel) this.firstArg, (String) this.fourthArg, (MutableState) this.stateArg, (MutableState) this.secondArg, (MutableState) this.thirdArg);
            case 22:
                return RoomGiftPickerSheetKt.sendGift((RoomSupportViewModel) this.firstArg, (String) this.fourthArg, (GiftChoice) this.secondArg, (MutableState) this.stateArg, (MutableState) this.thirdArg);
            case 23:
                return RoomHistoricalGrantImporter.importPageGrant((RoomKeyPage) this.firstArg, (RoomGrantEpoch) this.secondArg, (RoomHistoricalGrantImporter) this.thirdArg, (AccountEpochKeys) this.fourthArg, (SecureKeyMaterial) this.stateArg);
            case 24:
                // Case 24 is the only one that passes the string last, after the four states.
                String kind = (String) this.fourthArg;
                return RoomInvitesAdminScreenKt.selectPackageKind((MutableState) this.stateArg, (MutableState) this.firstArg, (MutableState) this.secondArg, (MutableState) this.thirdArg, kind);
            case 25:
                return RoomOffersScreenKt.onOfferAction((RoomOffer) this.firstArg, (XmppManager) this.secondArg, (MutableState) this.stateArg, (MutableState) this.thirdArg, (MutableState) this.fourthArg);
            case 26:
                return RoomPollEditorKt.submitPoll((Function4) this.firstArg, (MutableState) this.stateArg, (MutableState) this.secondArg, (MutableState) this.thirdArg, (MutableState) this.fourthArg);
            case 27:
                return RoomSupportAdminSectionScreenKt.submitReview((RoomSupportViewModel) this.firstArg, (SupportApplication) this.secondArg, (MutableState) this.stateArg, (MutableState) this.thirdArg, (MutableState) this.fourthArg);
            case 28:
                return RoomSupportScreensKt.submitReport((RoomSupportViewModel) this.firstArg, (String) this.fourthArg, (MutableState) this.stateArg, (MutableState) this.secondArg, (MutableState) this.thirdArg);
            // Reached by index 29 and by any value outside 0 to 28.
            default:
                return SafetyScreenKt.ownerClickHandler((Function0) this.firstArg, (State) this.secondArg, (SafetyViewModel) this.thirdArg, (String) this.fourthArg, (MutableState) this.stateArg);
        }
    }
}
