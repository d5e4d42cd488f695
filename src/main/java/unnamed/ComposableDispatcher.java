/*
 * Adapts many different content and action functions to the single two-argument Function2
 * interface, so one class can stand in for each of them. A constructor captures up to three
 * objects plus an integer kind. Later, invoke casts those captured objects and its own two
 * arguments to the types the chosen target expects, calls that target and returns its result. In
 * every case except 18, the call's first argument is cast to a Compose Composer and the second to
 * an Integer. Case 18 instead takes a NativeAccountAction and a String.
 */
package unnamed;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import biz.selvitia.app.MainActivity;
import biz.selvitia.app.core.sync.AccountRestoreBannerKt;
import biz.selvitia.app.core.ui.components.AnnouncementOverlayKt;
import biz.selvitia.app.core.ui.components.AvatarPreviewDialogKt;
import biz.selvitia.app.core.ui.components.PresencePresentation;
import biz.selvitia.app.core.util.xmpp.DistinctionProduct;
import biz.selvitia.app.core.util.xmpp.PlatformManager;
import biz.selvitia.app.data.local.AppSettings;
import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.data.xmpp.model.ServerAnnouncement;
import biz.selvitia.app.features.admin.NativeAccountAction;
import biz.selvitia.app.features.admin.NativeAdminScreensKt;
import biz.selvitia.app.features.admin.NativeAdminViewModel;
import biz.selvitia.app.features.admin.PlatformManagersScreenKt;
import biz.selvitia.app.features.admin.PlatformManagersViewModel;
import biz.selvitia.app.features.audio.CallsScreenKt;
import biz.selvitia.app.features.audio.CallsViewModel;
import biz.selvitia.app.features.audio.VoiceCallUiState;
import biz.selvitia.app.features.cardgames.CardGameRoomPanelKt;
import biz.selvitia.app.features.cardgames.CardGameViewModel;
import biz.selvitia.app.features.chat.ChatScreenKt;
import biz.selvitia.app.features.chat.ChatViewModel;
import biz.selvitia.app.features.chat.KlipyUiState;
import biz.selvitia.app.features.chat.RoomDirectoryScreenKt;
import biz.selvitia.app.features.chat.components.ChatInputKt;
import biz.selvitia.app.features.chat.components.ChatTopBarTitlesKt;
import biz.selvitia.app.features.chat.components.KlipyPickerSheetKt;
import biz.selvitia.app.features.chat.components.OccupantsDrawerKt;
import biz.selvitia.app.features.chat.model.ChatMessage;
import biz.selvitia.app.features.chat.reactions.MessageReaction;
import biz.selvitia.app.features.chat.reactions.MessageReactionStripKt;
import biz.selvitia.app.features.chess.ChessBoardKt;
import biz.selvitia.app.features.flashes.components.FlashShelfKt;
import biz.selvitia.app.features.messageactions.post.PostCanvasEditorKt;
import biz.selvitia.app.features.messageactions.post.PostTone;
import biz.selvitia.app.features.offers.BundleCheckoutSession;
import biz.selvitia.app.features.offers.OfferBundleStudioScreenKt;
import biz.selvitia.app.features.roster.components.OpenChatsTabKt;
import biz.selvitia.app.features.security.account.EnrollmentUiState;
import biz.selvitia.app.features.security.ui.EncryptionSetupPresentationKt;
import biz.selvitia.app.features.security.ui.RecoveryBackupExportDialogKt;
import biz.selvitia.app.features.settings.MentionSettingsScreenKt;
import biz.selvitia.app.features.settings.sections.ProfileSettingsScreenKt;
import biz.selvitia.app.features.wallet.DistinctionPreviewKt;

import java.text.NumberFormat;
import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import kotlinx.coroutines.CoroutineScope;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.packet.Presence;

// Runs one of several captured two-argument callbacks (mostly composable content); `kind` selects which one.
public final class ComposableDispatcher implements Function2 {
    /**
     * Selects the target in invoke and is fixed at construction. Kinds 0 to 28 each name one
     * target, and any other value runs the room directory content.
     */
    public final int kind;
    /**
     * The captured values keep whatever role the constructor gave them. Invoke casts first, second
     * and third to the chosen target's parameter types, and the order in which they reach the
     * target differs between kinds.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * General constructor that checks nothing. A value of the wrong type for the kind fails with
     * ClassCastException only when invoke casts it, while null passes every cast.
     */
    public ComposableDispatcher(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object invoke(Object firstArg, Object secondArg) {
        // The fields are copied to locals once before the switch. Because they are final, this
        // does not change any result.
        int kind = this.kind;
        Object second = this.second;
        Object third = this.third;
        Object first = this.first;
        // Each case casts and forwards in a single call and returns the target's result directly,
        // so no case falls through to the next.
        switch (kind) {
            case 0:
                // Here and in most cases the Composer and the Integer go last, after the three
                // captured values, and the Integer is passed on unchanged.
                return AccountRestoreBannerKt.accountRestoreBannerContent((XmppManager.ArchiveRestoreState) first,
                        (XmppManager.ArchiveRestoreProgress) second, (Function0) third, (Composer) firstArg, (Integer) secondArg);
            case 1:
                return AnnouncementOverlayKt.announcementModalContent((Function3) first, (ServerAnnouncement) second, (Function1) third,
                        (Composer) firstArg, (Integer) secondArg);
            case 2:
                // The first value is passed without a cast, so any object is accepted for it. In
                // kinds 2, 3, 5, 11, 16, 24 and 28, the Function0 held in third goes to the target
                // ahead of the other captured values.
                return AvatarPreviewDialogKt.avatarPreviewDialogContent((Function0) third, first, (String) second, (Composer) firstArg,
                        (Integer) secondArg);
            case 3:
                return CallsScreenKt.callsScreenContent((Function0) third, (CallsViewModel) first, (Function0) second, (Composer) firstArg,
                        (Integer) secondArg);
            case 4:
                return CardGameRoomPanelKt.renderEndMatchButton((CardGameViewModel) first, (Map) second, (MutableState) third,
                        (Composer) firstArg, (Integer) secondArg);
            case 5:
                return ChatInputKt.chatInputMessageContent((Function0) third, (ChatMessage) first, (Context) second, (Composer) firstArg,
                        (Integer) secondArg);
            case 6:
                return ChatScreenKt.chatScreenContent((ChatViewModel) first, (State) second, (State) third, (Composer) firstArg,
                        (Integer) secondArg);
            case 7:
                return ChatScreenKt.chatScreenStartContent((MutableState) first, (CoroutineScope) second, (ChatViewModel) third,
                        (Composer) firstArg, (Integer) secondArg);
            case 8:
                return ChatTopBarTitlesKt.chatTopTitlePresence((Boolean) first, (Presence.Type) second, (Presence.Mode) third,
                        (Composer) firstArg, (Integer) secondArg);
            case 9:
                return ChessBoardKt.promotionDialogContent((MutableState) first, (MutableState) second, (Function1) third,
                        (Composer) firstArg, (Integer) secondArg);
            case 10:
                return DistinctionPreviewKt.previewEntranceRowContent((DistinctionProduct) first, (String) second, (String) third,
                        (Composer) firstArg, (Integer) secondArg);
            case 11:
                return EncryptionSetupPresentationKt.encryptionSetupScreenContent((Function0) third, (EnrollmentUiState) first,
                        (String) second, (Composer) firstArg, (Integer) secondArg);
            case 12:
                // In kinds 12, 13 and 27 and in the default case, third is passed between first
                // and second rather than last.
                return FlashShelfKt.flashShelfContent((List) first, (Function0) third, (Function1) second, (Composer) firstArg,
                        (Integer) secondArg);
            case 13:
                return KlipyPickerSheetKt.kindFilterTabs((KlipyUiState) first, (Function0) third, (Function1) second,
                        (Composer) firstArg, (Integer) secondArg);
            case 14:
                return MainActivity.forwardRootContent((MainActivity) first, (AppSettings) second, (MutableState) third,
                        (Composer) firstArg, (Integer) secondArg);
            case 15:
                return MainActivity.renderVoiceCall((VoiceCallUiState) first, (MainActivity) second, (MutableState) third,
                        (Composer) firstArg, (Integer) secondArg);
            case 16:
                return MentionSettingsScreenKt.buildTopBar((Function0) third, (State) first, (MutableState) second,
                        (Composer) firstArg, (Integer) secondArg);
            case 17:
                return MessageReactionStripKt.messageReactionContent((MessageReaction) first, (NumberFormat) second, (String) third,
                        (Composer) firstArg, (Integer) secondArg);
            case 18:
                // This is the one case that does not read the call's arguments as Composer and
                // Integer. Here firstArg must be a NativeAccountAction and secondArg a String, so
                // this instance only works where its caller passes those.
                return NativeAdminScreensKt.accountSectionAction((NativeAdminViewModel) first, (AbstractXMPPConnection) second,
                        (State) third, (NativeAccountAction) firstArg, (String) secondArg);
            case 19:
                return NativeAdminScreensKt.nativeAdminMessagesContent((XmppManager) first, (MutableState) second, (State) third,
                        (Composer) firstArg, (Integer) secondArg);
            case 20:
                return NativeAdminScreensKt.showUserActionDialog((String) first, (NativeAccountAction) second, (MutableState) third,
                        (Composer) firstArg, (Integer) secondArg);
            case 21:
                return OccupantsDrawerKt.occupantAvatarContent((Context) first, (State) second, (String) third, (Composer) firstArg,
                        (Integer) secondArg);
            case 22:
                return OfferBundleStudioScreenKt.offerBundleStudioContent((MutableState) first, (MutableState) second,
                        (BundleCheckoutSession) third, (Composer) firstArg, (Integer) secondArg);
            case 23:
                return OpenChatsTabKt.showInvitation((String) first, (MutableState) second, (MutableState) third, (Composer) firstArg,
                        (Integer) secondArg);
            case 24:
                return PlatformManagersScreenKt.platformManagersScreenContent((Function0) third, (PlatformManagersViewModel) first,
                        (State) second, (Composer) firstArg, (Integer) secondArg);
            case 25:
                return PlatformManagersScreenKt.platformManagerRowContent((PlatformManagersViewModel) first, (PlatformManager) second,
                        (MutableState) third, (Composer) firstArg, (Integer) secondArg);
            case 26:
                return PostCanvasEditorKt.renderTonePicker((PostTone) first, (Function1) second, (MutableState) third,
                        (Composer) firstArg, (Integer) secondArg);
            case 27:
                return ProfileSettingsScreenKt.myPresenceCardContent((Presence) first, (Function0) third, (PresencePresentation) second,
                        (Composer) firstArg, (Integer) secondArg);
            case 28:
                return RecoveryBackupExportDialogKt.recoveryBackupExportDialogContent((Function0) third, (MutableState) first,
                        (String) second, (Composer) firstArg, (Integer) secondArg);
            default:
                // Any kind not matched above ends here, negative values included. The captured
                // values must then be a ChatViewModel, a MutableState and a Function0 in first,
                // second and third.
                return RoomDirectoryScreenKt.roomDirectoryScreenContent((ChatViewModel) first, (Function0) third, (MutableState) second,
                        (Composer) firstArg, (Integer) secondArg);
        }
    }

    /**
     * Variant for captures whose third value is a Function0. The parameters come in a different
     * order, but each value is stored in the field of the same name, so invoke behaves exactly as
     * with the general constructor.
     */
    public ComposableDispatcher(Object first, Function0 third, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.third = third;
        this.second = second;
    }

    /**
     * Same as the variant above, with the Function0 given first. Only the parameter order and
     * static types differ, and the stored fields are identical.
     */
    public ComposableDispatcher(Function0 third, Object first, Object second, int kind) {
        this.kind = kind;
        this.third = third;
        this.first = first;
        this.second = second;
    }
}
