/*
 * Wraps one of many composable content calls in a single two-argument function object. The Compose
 * caller passes a Composer and an Integer to invoke, which picks the target by a fixed index and
 * forwards those two values plus three values captured when the object was built. The three
 * constructors differ only in where a Function0 argument goes, and all of them put it into the
 * same field. Each target casts the captured values to its own parameter types, so the index and
 * the field contents must match when the object is created.
 */
package unnamed;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import biz.selvitia.app.MainActivity;
import biz.selvitia.app.core.sync.AccountRestoreBannerKt;
import biz.selvitia.app.core.ui.components.AvatarPreviewDialogKt;
import biz.selvitia.app.core.ui.components.PresencePresentation;
import biz.selvitia.app.core.ui.components.StatusEditDialogKt;
import biz.selvitia.app.core.util.xmpp.DistinctionProduct;
import biz.selvitia.app.core.util.xmpp.PlatformManager;
import biz.selvitia.app.data.local.AppSettings;
import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.features.admin.NativeAdminScreensKt;
import biz.selvitia.app.features.admin.NativeAdminTool;
import biz.selvitia.app.features.admin.PlatformManagersScreenKt;
import biz.selvitia.app.features.admin.PlatformManagersViewModel;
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
import biz.selvitia.app.features.offers.BundleCheckoutSession;
import biz.selvitia.app.features.offers.OfferBundleStudioScreenKt;
import biz.selvitia.app.features.roster.RosterScreenKt;
import biz.selvitia.app.features.roster.RosterViewModel;
import biz.selvitia.app.features.roster.components.OpenChatsTabKt;
import biz.selvitia.app.features.security.account.EnrollmentUiState;
import biz.selvitia.app.features.security.ui.EncryptionSetupPresentationKt;
import biz.selvitia.app.features.security.ui.RecoveryBackupExportDialogKt;
import biz.selvitia.app.features.settings.MentionSettingsScreenKt;
import biz.selvitia.app.features.settings.sections.ProfileSettingsScreenKt;
import biz.selvitia.app.features.wallet.DistinctionPreviewKt;
import biz.selvitia.app.features.wallet.ServicesOverviewScreenKt;

import java.text.NumberFormat;
import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import org.jivesoftware.smack.packet.Presence;

/**
 * Composable content lambda that forwards three captured values to one of
 * several content functions, chosen by {@link #switchIndex}.
 */
public final class ComposableAdapter2 implements Function2 {

    /**
     * Fixed at construction. Values 0 to 28 each select a named case, and any other value,
     * including a negative one, falls to the default branch.
     */
    public final int switchIndex;

    /**
     * These three fields are untyped. Nothing is checked when the object is built, so a wrong
     * value for the chosen index only shows up as a ClassCastException when invoke runs.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Stores the three values in argument order. It is meant for targets where no captured value
     * has to sit in the Function0 slot.
     */
    public ComposableAdapter2(Object first, Object second, Object third, int switchIndex) {
        this.switchIndex = switchIndex;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * obj is cast to Composer and obj2 to Integer, and both are passed unchanged as the last two
     * arguments of every target. The result is whatever the selected target returns.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The position of each field in the target's parameter list changes from case to case, so
        // swapping fields between constructors or cases silently changes which argument a target
        // receives.
        switch (this.switchIndex) {
            case 0:
                // This case casts third to Function0 even though it comes last, so an instance
                // using index 0 must be built with the callback in the third field.
                return AccountRestoreBannerKt.restoreBannerContent((XmppManager.ArchiveRestoreState) this.first,
                        (XmppManager.ArchiveRestoreProgress) this.second,
                        (kotlin.jvm.functions.Function0) this.third, (Composer) obj, (Integer) obj2);
            case 1:
                // third is passed first here, and first is passed on uncast as a plain Object, so
                // this target accepts any value in first.
                return AvatarPreviewDialogKt.avatarPreviewContent((kotlin.jvm.functions.Function0) this.third, this.first, (String) this.second, (Composer) obj, (Integer) obj2);
            case 2:
                return CardGameRoomPanelKt.buildEndGameButton((CardGameViewModel) this.first,
                        (Map) this.second, (MutableState) this.third, (Composer) obj, (Integer) obj2);
            case 3:
                return ChatInputKt.messagePreviewContent((kotlin.jvm.functions.Function0) this.third, (ChatMessage) this.first, (Context) this.second, (Composer) obj, (Integer) obj2);
            case 4:
                return ChatScreenKt.chatContent((ChatViewModel) this.first,
                        (State) this.second,
                        (State) this.third, (Composer) obj, (Integer) obj2);
            case 5:
                return ChatScreenKt.chatActionContent((MutableState) this.first, (CoroutineScope) this.second, (ChatViewModel) this.third, (Composer) obj, (Integer) obj2);
            case 6:
                return ChatTopBarTitlesKt.presenceIndicatorContent((Boolean) this.first, (Presence.Type) this.second, (Presence.Mode) this.third, (Composer) obj, (Integer) obj2);
            case 7:
                return ChessBoardKt.renderMoveButtons((MutableState) this.first, (MutableState) this.second, (Function1) this.third, (Composer) obj, (Integer) obj2);
            case 8:
                return DistinctionPreviewKt.distinctionPreviewContent((DistinctionProduct) this.first, (String) this.second, (String) this.third, (Composer) obj, (Integer) obj2);
            case 9:
                return EncryptionSetupPresentationKt.renderSubmitButton((kotlin.jvm.functions.Function0) this.third, (EnrollmentUiState) this.first, (String) this.second, (Composer) obj, (Integer) obj2);
            case 10:
                // second holds a Function1 but is passed after the Function0 from third, so the
                // order of the arguments differs from the order of the fields.
                return FlashShelfKt.drawShelfContent((List) this.first, (kotlin.jvm.functions.Function0) this.third, (Function1) this.second, (Composer) obj, (Integer) obj2);
            case 11:
                // This case uses the same field-to-parameter swap as case 10.
                return KlipyPickerSheetKt.klipyPickerContent((KlipyUiState) this.first, (kotlin.jvm.functions.Function0) this.third, (Function1) this.second, (Composer) obj, (Integer) obj2);
            case 12:
                return MainActivity.appSettingsContent((MainActivity) this.first, (AppSettings) this.second, (MutableState) this.third, (Composer) obj, (Integer) obj2);
            case 13:
                return MainActivity.voiceCallContent((VoiceCallUiState) this.first,
                        (MainActivity) this.second,
                        (MutableState) this.third, (Composer) obj, (Integer) obj2);
            case 14:
                return MentionSettingsScreenKt.mentionSettingsContent((kotlin.jvm.functions.Function0) this.third, (State) this.first, (MutableState) this.second, (Composer) obj, (Integer) obj2);
            case 15:
                return MessageReactionStripKt.renderReactionRow((MessageReaction) this.first, (NumberFormat) this.second, (String) this.third, (Composer) obj, (Integer) obj2);
            case 16:
                return NativeAdminScreensKt.adminToolContent((NativeAdminTool) this.first, (MutableState) this.second, (MutableState) this.third, (Composer) obj, (Integer) obj2);
            case 17:
                return OccupantsDrawerKt.occupantsDrawerContent((Context) this.first, (State) this.second, (String) this.third, (Composer) obj, (Integer) obj2);
            case 18:
                return OfferBundleStudioScreenKt.renderCheckoutDialog((MutableState) this.first,
                        (MutableState) this.second,
                        (BundleCheckoutSession) this.third, (Composer) obj, (Integer) obj2);
            case 19:
                return OpenChatsTabKt.openChatsContent((String) this.first, (MutableState) this.second, (MutableState) this.third, (Composer) obj, (Integer) obj2);
            case 20:
                return PlatformManagersScreenKt.platformManagersContent((kotlin.jvm.functions.Function0) this.third, (PlatformManagersViewModel) this.first, (State) this.second, (Composer) obj, (Integer) obj2);
            case 21:
                return PlatformManagersScreenKt.platformManagerItemContent((PlatformManagersViewModel) this.first,
                        (PlatformManager) this.second,
                        (MutableState) this.third, (Composer) obj, (Integer) obj2);
            case 22:
                // The Function0 from third is passed in the middle, and the PresencePresentation
                // from second is passed last.
                return ProfileSettingsScreenKt.presenceSettingsContent((Presence) this.first, (kotlin.jvm.functions.Function0) this.third, (PresencePresentation) this.second, (Composer) obj, (Integer) obj2);
            case 23:
                return RecoveryBackupExportDialogKt.ActionButton((kotlin.jvm.functions.Function0) this.third, (MutableState) this.first, (String) this.second, (Composer) obj, (Integer) obj2);
            case 24:
                return RoomDirectoryScreenKt.roomDirectoryContent((ChatViewModel) this.first, (kotlin.jvm.functions.Function0) this.third, (MutableState) this.second, (Composer) obj, (Integer) obj2);
            case 25:
                return RoomDirectoryScreenKt.roomDirectoryDialogContent((ChatViewModel) this.first, (MutableState) this.second, (MutableState) this.third, (Composer) obj, (Integer) obj2);
            case 26:
                return RosterScreenKt.rosterContent((RosterViewModel) this.first,
                        (MutableState) this.second,
                        (MutableState) this.third, (Composer) obj, (Integer) obj2);
            case 27:
                return RosterScreenKt.rosterListContent((List) this.first, (Function1) this.second, (Function1) this.third, (Composer) obj, (Integer) obj2);
            case 28:
                return ServicesOverviewScreenKt.servicesOverviewContent((kotlin.jvm.functions.Function0) this.third, (MutableIntState) this.first, (MutableState) this.second, (Composer) obj, (Integer) obj2);
            default:
                // Any index not listed above ends up here, so a mistyped index produces a cast
                // failure or wrong content rather than an explicit error.
                return StatusEditDialogKt.ModeSelectionContent((List) this.first, (MutableState) this.second, (MutableState) this.third, (Composer) obj, (Integer) obj2);
        }
    }

    /**
     * Puts the Function0, given as the second argument, into third, and the trailing Object into
     * second. This matches cases such as 1, 3 and 9, which read their callback from third.
     */
    public ComposableAdapter2(Object first, kotlin.jvm.functions.Function0 function0, Object second, int switchIndex) {
        this.switchIndex = switchIndex;
        this.first = first;
        this.third = function0;
        this.second = second;
    }

    /**
     * Puts a leading Function0 into third and shifts the next two arguments into first and second.
     * The resulting layout is the same as with the other callback constructor.
     */
    public ComposableAdapter2(kotlin.jvm.functions.Function0 function0, Object first, Object second, int switchIndex) {
        this.switchIndex = switchIndex;
        this.third = function0;
        this.first = first;
        this.second = second;
    }
}
