/*
 * One Function1 class serves many unrelated one-argument callbacks. The constructor captures a
 * kind number and two values, and invoke uses kind to pick a static target, passing the two
 * captured values first and the runtime argument last. Each case casts value, value2 and the
 * argument to the types its target expects, so the code that builds the object and the code that
 * calls invoke must both agree with that case on those types, or a ClassCastException follows.
 * Nothing changes after construction; the object only holds references and returns whatever the
 * target returns.
 */
package unnamed;

import androidx.compose.animation.core.Animatable;
import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.snapshots.SnapshotStateMap;
import androidx.compose.ui.focus.FocusManager;
import androidx.compose.ui.graphics.GraphicsLayerScope;
import androidx.compose.ui.layout.LayoutCoordinates;
import androidx.compose.ui.platform.SoftwareKeyboardController;

import biz.selvitia.app.core.util.media.MediaSaveLauncherKt;
import biz.selvitia.app.core.util.xmpp.PlatformRole;
import biz.selvitia.app.core.util.xmpp.RoomServiceRecord;
import biz.selvitia.app.data.local.dao.FlashPostDao_Impl;
import biz.selvitia.app.data.local.dao.JoinedRoomDao_Impl;
import biz.selvitia.app.data.local.dao.MentionDao_Impl;
import biz.selvitia.app.features.admin.PlatformManagersScreenKt;
import biz.selvitia.app.features.audio.AudioStageUiState;
import biz.selvitia.app.features.audio.RoomAudioStageController;
import biz.selvitia.app.features.audio.RoomAudioStageHostKt;
import biz.selvitia.app.features.cardgames.RoomGameResultCardKt;
import biz.selvitia.app.features.cardgames.RoomGameResultNotice;
import biz.selvitia.app.features.chat.forwarding.ForwardMessageDialogKt;
import biz.selvitia.app.features.chat.model.ChatMessage;
import biz.selvitia.app.features.chat.model.JoinedRoom;
import biz.selvitia.app.features.chat.reactions.MessageReactionStripKt;
import biz.selvitia.app.features.flashes.components.FlashShelfKt;
import biz.selvitia.app.features.flashes.model.FlashPost;
import biz.selvitia.app.features.flashes.model.FlashViewReceipt;
import biz.selvitia.app.features.gamerewards.GameRewardsAdminScreenKt;
import biz.selvitia.app.features.gamerewards.GameRewardsDialogKt;
import biz.selvitia.app.features.gamerewards.GameRewardsViewModel;
import biz.selvitia.app.features.help.HelpScreenKt;
import biz.selvitia.app.features.help.HelpTopic;
import biz.selvitia.app.features.messageactions.post.PostBlock;
import biz.selvitia.app.features.messageactions.post.PostBlockInspectorKt;
import biz.selvitia.app.features.messageactions.post.PostCanvasEditorKt;
import biz.selvitia.app.features.messageactions.post.PostDraftBlock;
import biz.selvitia.app.features.messageactions.post.PostMediaPickerKt;
import biz.selvitia.app.features.profile.components.ProfileEntrancePlayerKt;
import biz.selvitia.app.features.roomgames.RoomGame;
import biz.selvitia.app.features.roomgames.RoomGameKt;
import biz.selvitia.app.features.roomsupport.RoomGiftVisualsKt;
import biz.selvitia.app.features.security.messages.EncryptedControlReference;
import biz.selvitia.app.features.security.rooms.RoomEncryptedOutboxDao_Impl;
import biz.selvitia.app.features.security.rooms.RoomEncryptedOutboxEntry;
import biz.selvitia.app.features.settings.SettingsViewModel;
import biz.selvitia.app.features.settings.model.MentionKeyword;
import biz.selvitia.app.features.settings.model.MentionRecord;
import biz.selvitia.app.features.settings.sections.PermissionSettingsScreenKt;
import biz.selvitia.app.features.settings.sections.PrivacySettingsScreenKt;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.Deferred;
import kotlinx.coroutines.android.HandlerContext;
import kotlinx.coroutines.future.FutureKt;

public final class CallbackDispatcher2 implements Function1 {
    /**
     * Selects the branch in invoke and is fixed at construction.
     */
    public final int kind;
    /**
     * First captured argument, cast differently per case: for example a DAO in the transaction
     * cases, or a MutableState or a controller elsewhere.
     */
    public final Object value;
    /**
     * Second captured argument, usually the record, state or key that the first one is used with.
     */
    public final Object value2;

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object argument) {
        // The argument's role depends on the case: a RoomTransactionContext for DAO writes, a
        // DisposableEffectScope for effect setup, a Throwable for completion handlers, or a plain
        // value such as a String, Boolean, Integer, Long, Map, List or LayoutCoordinates.
        switch (this.kind) {
            case 0:
                // Cases 0 and 1 use the same FlashPostDao_Impl type and differ only in the record
                // they pass, a post or a view receipt; both run with the transaction context given
                // as the argument.
                return FlashPostDao_Impl.runFlashPostTx((FlashPostDao_Impl) this.value, (FlashPost) this.value2, (RoomTransactionContext) argument);
            case 1:
                return FlashPostDao_Impl.runViewReceiptTx((FlashPostDao_Impl) this.value, (FlashViewReceipt) this.value2, (RoomTransactionContext) argument);
            case 2:
                return FlashShelfKt.flashShelfItems((ArrayList) this.value, (Function1) this.value2, (xy2) argument);
            case 3:
                return ForwardMessageDialogKt.hideKeyboardOnFocus((FocusManager) this.value, (SoftwareKeyboardController) this.value2, (ot2) argument);
            case 4:
                // Receives a Throwable from its caller; the CompletableFuture and the Deferred
                // were both captured when this dispatcher was built.
                return FutureKt.b((CompletableFuture) this.value, (Deferred) this.value2, (Throwable) argument);
            case 5:
                return GameRewardsAdminScreenKt.onRewardTableChanged((MutableState) this.value, (GameRewardsViewModel) this.value2, (Map) argument);
            case 6:
                return GameRewardsDialogKt.onRewardInput((GameRewardsViewModel) this.value, (RoomServiceRecord) this.value2, (String) argument);
            case 7:
                return HandlerContext.o((HandlerContext) this.value, (u2) this.value2, (Throwable) argument);
            case 8:
                return HelpScreenKt.populateTopicList((HelpTopic) this.value, (Function1) this.value2, (xy2) argument);
            case 9:
                // Cases 9, 11, 12 and 24 to 26 have the same shape as 0 and 1: a DAO instance, one
                // entity, and the RoomTransactionContext passed to invoke.
                return JoinedRoomDao_Impl.runInsertRoom((JoinedRoomDao_Impl) this.value, (JoinedRoom) this.value2, (RoomTransactionContext) argument);
            case 10:
                // The String argument is the only input that changes per call; every call on this
                // instance shares the same ConversationToggleHandler and MutableState.
                return MediaSaveLauncherKt.launchCreateDocument((ConversationToggleHandler) this.value, (MutableState) this.value2, (String) argument);
            case 11:
                return MentionDao_Impl.insertMentionRecordTx((MentionDao_Impl) this.value, (MentionRecord) this.value2, (RoomTransactionContext) argument);
            case 12:
                return MentionDao_Impl.insertKeywordTx((MentionDao_Impl) this.value, (MentionKeyword) this.value2, (RoomTransactionContext) argument);
            case 13:
                return MessageReactionStripKt.reactionDetailItems((List) this.value, (DateFormat) this.value2, (xy2) argument);
            case 14:
                // Cases 14, 19, 20 and 21 take a DisposableEffectScope as the argument, so
                // instances with these kinds must be invoked with an effect scope.
                return PermissionSettingsScreenKt.observeLifecycle((ConversationRef) this.value, (MutableIntState) this.value2, (DisposableEffectScope) argument);
            case 15:
                return PlatformManagersScreenKt.setRoleEnabled((PlatformRole) this.value, (MutableState) this.value2, (Boolean) argument);
            case 16:
                return PostBlockInspectorKt.updateBlockActions((Function1) this.value, (PostDraftBlock) this.value2, (List) argument);
            case 17:
                // Cases 17 and 18 both pass a SnapshotStateMap and the LayoutCoordinates argument
                // to PostCanvasEditorKt methods; they differ only in whether the second captured
                // value is a String or a PostBlock.
                return PostCanvasEditorKt.putHandleBounds((SnapshotStateMap) this.value, (String) this.value2, (LayoutCoordinates) argument);
            case 18:
                return PostCanvasEditorKt.putBlockBounds((SnapshotStateMap) this.value, (PostBlock) this.value2, (LayoutCoordinates) argument);
            case 19:
                return PostMediaPickerKt.onDisposeCleanup((AtomicBoolean) this.value, (Set) this.value2, (DisposableEffectScope) argument);
            case 20:
                return PrivacySettingsScreenKt.observeLifecycle((k03) this.value, (SettingsViewModel) this.value2, (DisposableEffectScope) argument);
            case 21:
                return ProfileEntrancePlayerKt.entrancePlayerEffect((ConversationRef) this.value, (MutableState) this.value2, (DisposableEffectScope) argument);
            case 22:
                return RoomAudioStageHostKt.handleMicrophonePermissionResult((RoomAudioStageController) this.value, (MutableState) this.value2, (Boolean) argument);
            case 23:
                // The Integer argument is only cast, and casting null succeeds, so a null argument
                // reaches toggleSeat as null instead of failing here.
                return RoomAudioStageHostKt.toggleSeat((AudioStageUiState) this.value, (RoomAudioStageController) this.value2, (Integer) argument);
            case 24:
                return RoomEncryptedOutboxDao_Impl.runChatMessageTx((RoomEncryptedOutboxDao_Impl) this.value, (ChatMessage) this.value2, (RoomTransactionContext) argument);
            case 25:
                return RoomEncryptedOutboxDao_Impl.runOutboxEntryTx((RoomEncryptedOutboxDao_Impl) this.value, (RoomEncryptedOutboxEntry) this.value2, (RoomTransactionContext) argument);
            case 26:
                return RoomEncryptedOutboxDao_Impl.runControlReferenceTx((RoomEncryptedOutboxDao_Impl) this.value, (EncryptedControlReference) this.value2, (RoomTransactionContext) argument);
            case 27:
                return RoomGameKt.setGameExpiry((RoomGame) this.value, (MutableState) this.value2, (Long) argument);
            case 28:
                // The captured LinkedHashMap is shared by every call on this instance; only the
                // Integer argument changes per call.
                return RoomGameResultCardKt.resultCardEntry((LinkedHashMap) this.value, (RoomGameResultNotice) this.value2, (Integer) argument);
            default:
                // Kind 29 and every value outside 0 to 28 land here, so both captured values must
                // be Animatable instances and the argument a GraphicsLayerScope.
                return RoomGiftVisualsKt.applyGiftTransform((Animatable) this.value, (Animatable) this.value2, (GraphicsLayerScope) argument);
        }
    }

    /**
     * Stores kind and both values exactly as given, with no checks; matching kind to the value
     * types is up to the caller, as traced in invoke.
     */
    public CallbackDispatcher2(int kind, Object value, Object value2) {
        this.kind = kind;
        this.value = value;
        this.value2 = value2;
    }
}
