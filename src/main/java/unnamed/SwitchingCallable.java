/*
 * Adapts many zero-argument actions to Kotlin's Function0, so each can be stored and run later as
 * a plain callback. The constructor captures an integer kind and two objects. Invoke casts the two
 * captured objects to the target's parameter types, calls the target chosen by kind and returns
 * its result. The targets include account epoch and history workflows and handlers for chat,
 * admin, audio, card game, chess, offer and settings screens. Kinds 0 to 28 each name one target,
 * and every other value runs the contact trust export.
 */
package unnamed;

import android.content.Context;

import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.media3.exoplayer.ExoPlayer;

import biz.selvitia.app.core.ui.components.AnnouncementOverlayKt;
import biz.selvitia.app.core.ui.components.ChatMessageFormat;
import biz.selvitia.app.core.ui.theme.SelviTiaPalette;
import biz.selvitia.app.core.util.media.VoiceRecorder;
import biz.selvitia.app.data.xmpp.model.ServerAnnouncement;
import biz.selvitia.app.features.admin.AdminAnnouncementsScreenKt;
import biz.selvitia.app.features.admin.AdminCommandDispatchKt;
import biz.selvitia.app.features.admin.AdminRequestBinding;
import biz.selvitia.app.features.audio.AudioAdminScreenKt;
import biz.selvitia.app.features.audio.AudioFeature;
import biz.selvitia.app.features.audio.AudioStageOffer;
import biz.selvitia.app.features.audio.AudioStageSeatUi;
import biz.selvitia.app.features.audio.AudioStageServiceScreenKt;
import biz.selvitia.app.features.audio.AudioStageSurfaceKt;
import biz.selvitia.app.features.audio.CallsScreenKt;
import biz.selvitia.app.features.audio.VoiceCallUiState;
import biz.selvitia.app.features.cardgames.CardGameShopDialogKt;
import biz.selvitia.app.features.cardgames.CardGameSubscriptionsKt;
import biz.selvitia.app.features.cardgames.CardGameTableKt;
import biz.selvitia.app.features.cardgames.CardGameViewModel;
import biz.selvitia.app.features.chat.ChatScreenKt;
import biz.selvitia.app.features.chat.ChatViewModel;
import biz.selvitia.app.features.chat.components.ChatDialogsKt;
import biz.selvitia.app.features.chat.components.ChatInputKt;
import biz.selvitia.app.features.chat.components.ChatTopAppBarKt;
import biz.selvitia.app.features.chat.model.ConversationControl;
import biz.selvitia.app.features.chess.ChessRoutesKt;
import biz.selvitia.app.features.messageactions.post.PublicPost;
import biz.selvitia.app.features.offers.BundleGiftRoom;
import biz.selvitia.app.features.offers.BundleRoomPickerKt;
import biz.selvitia.app.features.offers.BundleRoomPickerState;
import biz.selvitia.app.features.roomactivity.DrawingRoomController;
import biz.selvitia.app.features.roster.ContactMediaGalleryKt;
import biz.selvitia.app.features.roster.SharedMediaEntry;
import biz.selvitia.app.features.security.account.AccountEpochAdvanceWorkflow;
import biz.selvitia.app.features.security.account.AccountHistoryLoader;
import biz.selvitia.app.features.security.account.EpochChainPage;
import biz.selvitia.app.features.security.crypto.AccountEpochKeys;
import biz.selvitia.app.features.security.crypto.PublicAccountEpoch;
import biz.selvitia.app.features.security.crypto.VerifiedEpochChain;
import biz.selvitia.app.features.security.peers.ContactTrustExportWorkflow;
import biz.selvitia.app.features.settings.SettingsViewModel;
import biz.selvitia.app.features.settings.sections.AppearanceSettingsScreenKt;

import java.io.File;
import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

// Runs one of several captured no-argument callbacks; `kind` selects which one.
public final class SwitchingCallable implements Function0 {
    /**
     * Fixed at construction, so one instance always runs the same target.
     */
    public final int kind;
    /**
     * Passed as the target's first argument in every case except 24, where it is the File passed
     * second.
     */
    public final Object first;
    /**
     * Passed as the target's second argument in every case except 24, where it goes first.
     */
    public final Object second;

    /**
     * Types are not checked here. A value of the wrong type for the kind fails with
     * ClassCastException only when invoke runs, and null passes every cast.
     */
    public SwitchingCallable(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        // The fields are read into locals once before the switch. Because they are final, this
        // does not change behaviour.
        int kind = this.kind;
        Object second = this.second;
        Object first = this.first;
        // Each case does one cast and call and returns the target's result directly, so no case
        // falls through to the next.
        switch (kind) {
            case 0:
                // Kinds 0 to 2 reach the account epoch and history code. In kinds 1 and 2 the
                // captured workflow or loader object is itself the first argument.
                return AccountEpochAdvanceWorkflow.advanceEpochWithChainPage((EpochChainPage) first, (VerifiedEpochChain) second);
            case 1:
                return AccountEpochAdvanceWorkflow.advanceEpochWithPublicEpoch((AccountEpochAdvanceWorkflow) first, (PublicAccountEpoch) second);
            case 2:
                return AccountHistoryLoader.loadHistoryWithKeys((AccountHistoryLoader) first, (AccountEpochKeys) second);
            case 3:
                return AdminAnnouncementsScreenKt.announcementRowAction((PublicPost) first, (MutableState) second);
            case 4:
                return AdminCommandDispatchKt.adminCommandAction((AdminRequestBinding) first, (Function0) second);
            case 5:
                return AnnouncementOverlayKt.announcementModalAction((ServerAnnouncement) first, (Function0) second);
            case 6:
                return AppearanceSettingsScreenKt.appearanceSettingsPaletteAction((SettingsViewModel) first, (SelviTiaPalette) second);
            case 7:
                return AudioAdminScreenKt.onFeatureSelected((AudioFeature) first, (MutableState) second);
            case 8:
                return AudioStageServiceScreenKt.audioStageServiceAdminAction((AudioStageOffer) first, (MutableState) second);
            case 9:
                // Kinds 9, 11, 16, 17, 20 and 28 capture a Function1 as first and pass it,
                // together with the second value, to the target, which alone decides how the
                // function is used.
                return AudioStageSurfaceKt.audioStageSeatAction((Function1) first, (AudioStageSeatUi) second);
            case 10:
                return BundleRoomPickerKt.bundleRoomPickerSelect((BundleRoomPickerState) first, (BundleGiftRoom) second);
            case 11:
                return CallsScreenKt.onPeerClick((Function1) first, (VoiceCallUiState) second);
            case 12:
                return CardGameShopDialogKt.cardGameShopAction((CardGameViewModel) first, (MutableState) second);
            case 13:
                return CardGameSubscriptionsKt.cardGameSubscriptionsHeaderAction((CardGameViewModel) first, (State) second);
            case 14:
                // Kinds 14 and 26 capture a two-argument function instead, again passed first.
                return CardGameTableKt.cardGameTableAction((Function2) first, (MutableFloatState) second);
            case 15:
                return ChatDialogsKt.chatOverlaysAction((ExoPlayer) first, (MutableState) second);
            case 16:
                return ChatInputKt.chatInputSpeedAction((Function1) first, (ChatMessageFormat.Speed) second);
            case 17:
                return ChatInputKt.chatInputDirectionAction((Function1) first, (ChatMessageFormat.Direction) second);
            case 18:
                return ChatScreenKt.chatScreenDrawingAction((DrawingRoomController) first, (MutableState) second);
            case 19:
                return ChatScreenKt.chatScreenListAction((ChatViewModel) first, (List) second);
            case 20:
                return ChatScreenKt.onScaffoldFunctionAction((Function1) first, (ChatViewModel) second);
            case 21:
                return ChatScreenKt.onScaffoldContextAction((ChatViewModel) first, (Context) second);
            case 22:
                return ChatScreenKt.chatScreenStartStateAction((ChatStartHost) first, (State) second);
            case 23:
                return ChatScreenKt.chatScreenStartTextAction((ChatViewModel) first, (String) second);
            case 24: {
                // The captured order is reversed here: first must be a File, and it is passed as
                // the second argument, after the MutableState held in second.
                File file = (File) first;
                return ChatScreenKt.chatScreenFileAction((MutableState) second, file);
            }
            case 25:
                return ChatScreenKt.chatScreenVoiceRecorderAction((VoiceRecorder) first, (MutableState) second);
            case 26:
                return ChatTopAppBarKt.chatTopAppBarControlAction((Function2) first, (ConversationControl) second);
            case 27:
                return ChessRoutesKt.provideChessScreensAction((ChessRouteHost) first, (String) second);
            case 28:
                return ContactMediaGalleryKt.confirmDelete((Function1) first, (SharedMediaEntry) second);
            default:
                // Every kind other than 0 to 28 ends here, negative values included. The captured
                // values must then be a ContactTrustExportWorkflow and a Map, or the casts throw.
                return ContactTrustExportWorkflow.exportTrustAction((ContactTrustExportWorkflow) first, (Map) second);
        }
    }
}
