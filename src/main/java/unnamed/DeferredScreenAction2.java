/*
 * Defers one of thirty screen or background actions as a no-argument callback, keeping up to five
 * captured values and an int that says which action to run. The constructors differ only in
 * parameter types and order, which decide which field each argument lands in. invoke then casts
 * the fields back for the chosen case. A field's name does not describe its content: key, for
 * example, holds a String in some cases and a MutableState, State, MutableIntState, Function0 or
 * account keys in others. A caller must pair a discriminator with arguments whose types match that
 * case's casts, or invoke throws ClassCastException.
 */
package unnamed;

import android.content.Context;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.runtime.snapshots.SnapshotStateList;

import biz.selvitia.app.core.util.xmpp.PlatformManager;
import biz.selvitia.app.core.util.xmpp.RoomOffer;
import biz.selvitia.app.core.util.xmpp.SuggestedRoom;
import biz.selvitia.app.core.util.xmpp.SupportApplication;
import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.features.admin.PlatformManagersScreenKt;
import biz.selvitia.app.features.admin.RoomInvitesAdminScreenKt;
import biz.selvitia.app.features.admin.SuggestedRoomsAdminScreenKt;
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
import biz.selvitia.app.features.xo.XoPageViewModel;
import biz.selvitia.app.features.xo.XoRecordsScreenKt;
import biz.selvitia.app.features.xo.XoRoomManagementScreenKt;

import java.io.File;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import kotlinx.coroutines.CoroutineScope;

// Deferred screen callback; the discriminator selects which callback runs with the captured values.
public final class DeferredScreenAction2 implements Function0 {
    /**
     * Ranges 0 to 28 for the named cases; 29, and any value outside 0 to 28, runs the default
     * branch.
     */
    public final int discriminator;
    /**
     * Usually a MutableState, but case 9 casts it to EncryptedTextContent, case 10 to State, case
     * 16 to Function2 and case 21 to SecureKeyMaterial.
     */
    public final Object state;
    public final Object target;
    public final Object subject;
    public final Object extra;
    /**
     * Read as a String by cases such as 0, 2, 5, 11, 16 to 20, 22, 25, 26, 28 and the default, and
     * as a non-string holder or key object by the rest.
     */
    public final Object key;

    /**
     * Fixes discriminator 29, which reaches the default branch, so onSaveClicked receives state,
     * target, subject, extra and key in that order.
     */
    public DeferredScreenAction2(MutableState state, MutableState target, MutableState subject, XoPageViewModel extra, String key) {
        this.discriminator = 29;
        this.state = state;
        this.target = target;
        this.subject = subject;
        this.extra = extra;
        this.key = key;
    }

    /**
     * Fixes discriminator 20: the gift picker case sends this view model, room key and gift choice
     * along with two states.
     */
    public DeferredScreenAction2(RoomSupportViewModel target, String key, GiftChoice subject, MutableState state, MutableState extra) {
        this.discriminator = 20;
        this.target = target;
        this.key = key;
        this.subject = subject;
        this.state = state;
        this.extra = extra;
    }

    /**
     * Typing key as State suits a case such as 3, which casts key to State rather than
     * MutableState.
     */
    public DeferredScreenAction2(Object target, MutableState state, Object subject, MutableState extra, State key, int discriminator) {
        this.discriminator = discriminator;
        this.target = target;
        this.state = state;
        this.subject = subject;
        this.extra = extra;
        this.key = key;
    }

    /**
     * Takes the discriminator from the caller; nothing here checks that it agrees with the
     * argument types.
     */
    public DeferredScreenAction2(Object target, Object subject, MutableState state, MutableState extra, MutableState key, int discriminator) {
        this.discriminator = discriminator;
        this.target = target;
        this.subject = subject;
        this.state = state;
        this.extra = extra;
        this.key = key;
    }

    /**
     * Fully untyped, so it can build any case, including those whose key and state carry non-UI
     * values such as 9 and 21.
     */
    public DeferredScreenAction2(Object target, Object subject, Object extra, Object key, Object state, int discriminator) {
        this.discriminator = discriminator;
        this.target = target;
        this.subject = subject;
        this.extra = extra;
        this.key = key;
        this.state = state;
    }

    /**
     * Same fields as the constructor at 183, but it takes typed states in the state, subject and
     * extra positions.
     */
    public DeferredScreenAction2(Object target, String key, MutableState state, MutableState subject, MutableState extra, int discriminator) {
        this.discriminator = discriminator;
        this.target = target;
        this.key = key;
        this.state = state;
        this.subject = subject;
        this.extra = extra;
    }

    public DeferredScreenAction2(Object target, String key, Object subject, Object extra, Object state, int discriminator) {
        this.discriminator = discriminator;
        this.target = target;
        this.key = key;
        this.subject = subject;
        this.extra = extra;
        this.state = state;
    }

    /**
     * Places the key string first; the argument order still maps into the same five fields that
     * invoke reads.
     */
    public DeferredScreenAction2(String key, MutableState state, Object target, MutableState subject, MutableState extra, int discriminator) {
        this.discriminator = discriminator;
        this.key = key;
        this.state = state;
        this.target = target;
        this.subject = subject;
        this.extra = extra;
    }

    /**
     * Fixes discriminator 17: the manager dialog receives the key, the platform manager, a
     * callback and two states.
     */
    public DeferredScreenAction2(String key, PlatformManager target, Function0 subject, MutableState state, MutableState extra) {
        this.discriminator = 17;
        this.key = key;
        this.target = target;
        this.subject = subject;
        this.state = state;
        this.extra = extra;
    }

    /**
     * Fixes discriminator 18. Note that subject holds the Function2 and target holds the
     * Function1, matching the casts in that case.
     */
    public DeferredScreenAction2(String key, Function2 subject, Function1 target, MutableState state, MutableState extra) {
        this.discriminator = 18;
        this.key = key;
        this.subject = subject;
        this.target = target;
        this.state = state;
        this.extra = extra;
    }

    /**
     * Typing target as kotlin.Function accepts any Kotlin function value, as cases 1 and 13 need,
     * where target is cast to Function2 or Function1.
     */
    public DeferredScreenAction2(Function target, Object subject, Object extra, MutableState state, MutableState key, int discriminator) {
        this.discriminator = discriminator;
        this.target = target;
        this.subject = subject;
        this.extra = extra;
        this.state = state;
        this.key = key;
    }

    /**
     * Fixes discriminator 0, so invoke forwards the offer callback, the offer, a second callback,
     * the key and a state to openOfferAndDismiss.
     */
    public DeferredScreenAction2(Function1 target, BundleOffer extra, Function1 subject, String key, MutableState state) {
        this.discriminator = 0;
        this.target = target;
        this.extra = extra;
        this.subject = subject;
        this.key = key;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        // Each case casts the fields in its own order; the position a field takes in the call, not
        // the field's name, decides which parameter it fills.
        switch (this.discriminator) {
            case 0:
                return BundleServicesHighlightsKt.openOfferAndDismiss((Function1) this.target, (BundleOffer) this.extra, (Function1) this.subject, (String) this.key, (MutableState) this.state);
            case 1:
                // Here key is a MutableState and extra carries the privacy policy.
                return CallPrivacyControlsKt.onPeerPickerConfirmed((Function2) this.target, (CallPrivacyViewModel.State) this.subject, (CallPrivacyPolicy) this.extra, (MutableState) this.state, (MutableState) this.key);
            case 2:
                return CardGameGrantFormKt.submitGrantRequest((Function1) this.target, (String) this.key, (MutableState) this.state, (MutableState) this.subject, (MutableState) this.extra);
            case 3:
                return CardGameRecordsDialogKt.requestRecords((CardGameViewModel) this.target, (MutableState) this.state, (MutableState) this.subject, (MutableState) this.extra, (State) this.key);
            case 4:
                return ChatScreenKt.bindChatScreenAction((ChatViewModel) this.target, (MutableState) this.state, (MutableState) this.subject, (MutableState) this.extra, (MutableIntState) this.key);
            case 5:
                return ChatScreenKt.sendChatText((ChatViewModel) this.target, (String) this.key, (MutableState) this.state, (MutableState) this.subject, (MutableState) this.extra);
            case 6:
                // All of state, extra and key are read as MutableState here, so this case needs
                // the constructor variants that store states in those fields.
                return ChatScreenKt.launchAttachmentPicker((Context) this.target, (LauncherResultForwarder) this.subject, (MutableState) this.state, (MutableState) this.extra, (MutableState) this.key);
            case 7:
                return ChatScreenKt.handleCapturedPhoto((File) this.target, (Context) this.subject, (MutableState) this.state, (MutableState) this.extra, (MutableState) this.key);
            case 8:
                return ContactTrustTransferDialogsKt.startShareReview((CoroutineScope) this.target, (MutableState) this.state, (MutableState) this.subject, (MutableState) this.extra, (MutableState) this.key);
            case 9:
                // Here extra and key hold account epoch keys and a public epoch, and state holds
                // the text content, not UI state.
                return EncryptedOutboxStore.deliverOutboxEntry((EncryptedOutboxStore) this.target, (EncryptedOutboxEntry) this.subject, (AccountEpochKeys) this.extra, (PublicAccountEpoch) this.key, (EncryptedTextContent) this.state);
            case 10:
                // Here key is cast to Function0 and state to a read-only State.
                return FlashFeedScreenKt.openFlashPost((FlashPost) this.target, (RosterFilter) this.subject, (CoroutineScope) this.extra, (Function0) this.key, (State) this.state);
            case 11:
                return GameProgressRecordsScreenKt.onGameFilterSelected((String) this.key, (MutableState) this.state, (GameProgressRecordsViewModel) this.target, (MutableState) this.subject, (MutableState) this.extra);
            case 12:
                return GiftStudioScreenKt.launchGiftStudio((Context) this.target, (MutableState) this.state, (MutableState) this.subject, (MutableState) this.extra, (MutableState) this.key);
            case 13:
                return MessageReactionStripKt.onChipClick((Function1) this.target, (Function1) this.subject, (ReactionCount) this.extra, (MutableState) this.state, (MutableState) this.key);
            case 14:
                return OpenChatsTabKt.openChatsAction((CoroutineScope) this.target, (MutableState) this.state, (RosterViewModel) this.subject, (MutableState) this.extra, (MutableState) this.key);
            case 15:
                return OpenChatsTabKt.respondToInvitation((Function3) this.target, (RoomInvitation) this.subject, (MutableState) this.state, (MutableState) this.extra, (MutableState) this.key);
            case 16:
                // Here state carries a Function2 and key the string, with subject holding a
                // coroutine scope.
                return ParticipantDetailsScreenKt.openParticipantDetails((RoomParticipant) this.target, (String) this.key, (CoroutineScope) this.subject, (ChatViewModel) this.extra, (Function2) this.state);
            case 17:
                return PlatformManagersScreenKt.showPlatformManagerDialog((String) this.key, (PlatformManager) this.target, (Function0) this.subject, (MutableState) this.state, (MutableState) this.extra);
            case 18:
                return PlatformManagersScreenKt.showPlatformManagerEditor((String) this.key, (Function2) this.subject, (Function1) this.target, (MutableState) this.state, (MutableState) this.extra);
            case 19:
                return RoomFlashManagementScreenKt.submitRoomFlash((RoomFlashViewModel) this.target, (String) this.key, (MutableState) this.state, (MutableState) this.subject, (MutableState) this.extra);
            case 20:
                return RoomGiftPickerSheetKt.sendGiftAndClose((RoomSupportViewModel) this.target, (String) this.key, (GiftChoice) this.subject, (MutableState) this.state, (MutableState) this.extra);
            case 21:
                // Here key holds account epoch keys and state holds key material, so this entry
                // reaches the grant importer rather than a composable.
                return RoomHistoricalGrantImporter.decryptGrant((RoomKeyPage) this.target, (RoomGrantEpoch) this.subject, (RoomHistoricalGrantImporter) this.extra, (AccountEpochKeys) this.key, (SecureKeyMaterial) this.state);
            case 22:
                {
                    // key is read into a local and passed last, after the four states.
                    String key = (String) this.key;
                    return RoomInvitesAdminScreenKt.runInviteAdminAction((MutableState) this.state, (MutableState) this.target, (MutableState) this.subject, (MutableState) this.extra, key);
                }
            case 23:
                return RoomOffersScreenKt.showRoomOfferDialog((RoomOffer) this.target, (XmppManager) this.subject, (MutableState) this.state, (MutableState) this.extra, (MutableState) this.key);
            case 24:
                return RoomSupportAdminSectionScreenKt.reviewSupportApplication((RoomSupportViewModel) this.target, (SupportApplication) this.subject, (MutableState) this.state, (MutableState) this.extra, (MutableState) this.key);
            case 25:
                return RoomSupportScreensKt.submitRoomSupportAction((RoomSupportViewModel) this.target, (String) this.key, (MutableState) this.state, (MutableState) this.subject, (MutableState) this.extra);
            case 26:
                return SafetyScreenKt.safetyOwnerSearchOrDevices((Function0) this.target, (State) this.subject, (SafetyViewModel) this.extra, (String) this.key, (MutableState) this.state);
            case 27:
                // Both subject and key are read as MutableIntState, so they must be int holders,
                // not plain MutableState.
                return SuggestedRoomsAdminScreenKt.applySuggestedRoomChange((SuggestedRoom) this.target, (MutableIntState) this.subject, (MutableState) this.state, (MutableState) this.extra, (MutableIntState) this.key);
            case 28:
                // extra must be a SnapshotStateList in this case.
                return XoRecordsScreenKt.previousPage((MutableIntState) this.target, (String) this.key, (XoPageViewModel) this.subject, (SnapshotStateList) this.extra, (MutableState) this.state);
            default:
                // Runs for 29 and for any discriminator outside 0 to 28.
                return XoRoomManagementScreenKt.onSaveClicked((MutableState) this.state, (MutableState) this.target, (MutableState) this.subject, (XoPageViewModel) this.extra, (String) this.key);
        }
    }
}
