/*
 * Packs up to six captured values and a case number into one Function1, so a single class can
 * stand in for many different one-argument callbacks whose targets live in other classes. Each
 * constructor stores its arguments in the six generic slots and fixes index. Later, invoke
 * switches on index, casts the slots back to the types its target expects and forwards them along
 * with the runtime argument. Slots are final and read only by invoke, so the slot each constructor
 * chooses must agree with the casts in the matching case.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.runtime.snapshots.SnapshotStateList;
import androidx.compose.ui.graphics.Brush;
import androidx.compose.ui.graphics.ImageBitmap;
import androidx.compose.ui.graphics.drawscope.DrawScope;
import androidx.media3.exoplayer.ExoPlayer;

import biz.selvitia.app.core.util.media.VoiceRecorder;
import biz.selvitia.app.data.local.dao.ChatMessageDao_Impl;
import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.features.audio.RoomAudioStageAdminScreenKt;
import biz.selvitia.app.features.audio.RoomAudioStageAdminViewModel;
import biz.selvitia.app.features.chat.ChatScreenKt;
import biz.selvitia.app.features.chat.ChatViewModel;
import biz.selvitia.app.features.chat.RoomProfileScreenKt;
import biz.selvitia.app.features.chat.model.MessageStatus;
import biz.selvitia.app.features.flashes.RoomFlashManagementScreenKt;
import biz.selvitia.app.features.flashes.RoomFlashScreenKt;
import biz.selvitia.app.features.flashes.RoomFlashViewModel;
import biz.selvitia.app.features.flashes.components.FlashInlineVideoKt;
import biz.selvitia.app.features.roomactivity.RoomActivityPersonalDialogKt;
import biz.selvitia.app.features.roomactivity.RoomActivityService;
import biz.selvitia.app.features.roomsupport.RoomSupportScreensKt;
import biz.selvitia.app.features.roomsupport.RoomSupportViewModel;
import biz.selvitia.app.features.roster.ContactMediaGalleryKt;
import biz.selvitia.app.features.roster.SharedMediaEntry;
import biz.selvitia.app.features.scenes.SceneManifest;
import biz.selvitia.app.features.scenes.SceneVisualsKt;
import biz.selvitia.app.features.security.ui.RecoveryBackupExportDialogKt;
import biz.selvitia.app.features.wallet.AgencyHistoryScreenKt;
import biz.selvitia.app.features.wallet.AgencyHistoryState;
import biz.selvitia.app.features.wallet.RechargeAgencyScreenKt;
import biz.selvitia.app.features.wallet.SuggestedRoomPurchaseScreenKt;
import biz.selvitia.app.features.wallet.WalletViewModel;
import biz.selvitia.app.features.xo.XoPageViewModel;
import biz.selvitia.app.features.xo.XoRecordsScreenKt;
import biz.selvitia.app.features.xo.XoRoomManagementScreenKt;

import java.text.DateFormat;
import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CoroutineScope;

public final class ContactVariantReadUpdate implements Function1 {
    /**
     * Selects the branch in invoke. Some constructors fix it (1, 7, 9, 10, 11, 14) and the others
     * take it from the caller. Any value outside 0 to 17 falls to the default branch.
     */
    public final int index;
    /**
     * Generic capture slots whose meaning depends on index. A slot holding the wrong type for its
     * case fails with a ClassCastException only when invoke runs, not at construction.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    public final Object sixth;

    /**
     * Index is chosen by the caller. The slot types here (String first, MutableState third and
     * fourth, MutableIntState sixth) line up with what case 17 reads.
     */
    public ContactVariantReadUpdate(Object second, MutableState third, MutableState fourth, String first, Object fifth, MutableIntState sixth, int index) {
        this.index = index;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.first = first;
        this.fifth = fifth;
        this.sixth = sixth;
    }

    /**
     * Always index 14. The parameters are shuffled into slots so that case 14 passes them to
     * roomLazyContent in a different order: str, state3, function1, state, viewModel, state2.
     */
    public ContactVariantReadUpdate(MutableState state, MutableState state2, State state3, RoomSupportViewModel viewModel, String str, Function1 function1) {
        this.index = 14;
        this.first = str;
        this.second = state3;
        this.fourth = function1;
        this.third = state;
        this.fifth = viewModel;
        this.sixth = state2;
    }

    /**
     * Stores each argument in the slot of the same name, with an index chosen by the caller.
     * Nothing is reordered.
     */
    public ContactVariantReadUpdate(Object first, Object second, Object third, Object fourth, Object fifth, Object sixth, int index) {
        this.index = index;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
    }

    /**
     * Always index 7. state4 goes to sixth and action to fifth, and case 7 passes them back in
     * this constructor's order, state4 before action.
     */
    public ContactVariantReadUpdate(State state, WalletViewModel vm, MutableState state2, MutableState state3, MutableState state4, Function0 action) {
        this.index = 7;
        this.first = state;
        this.second = vm;
        this.third = state2;
        this.fourth = state3;
        this.sixth = state4;
        this.fifth = action;
    }

    /**
     * Always index 10. The slot assignment is undone in case 10, which calls
     * onRecordPermissionResult with the arguments in this same parameter order.
     */
    public ContactVariantReadUpdate(RoomAudioStageAdminViewModel roomAudioStageAdminViewModel, Function0 function0, Context context, ConversationToggleHandler conversationToggleHandler, State state, MutableState state2) {
        this.index = 10;
        this.first = roomAudioStageAdminViewModel;
        this.fifth = function0;
        this.second = context;
        this.third = conversationToggleHandler;
        this.fourth = state;
        this.sixth = state2;
    }

    /**
     * Always index 11. The parameter named fifth lands in slot fourth and the one named fourth in
     * slot fifth. Case 11 passes fourth before fifth, so the call receives them in constructor
     * order.
     */
    public ContactVariantReadUpdate(State second, String first, RoomFlashViewModel third, MutableState fifth, MutableState fourth, MutableState sixth) {
        this.index = 11;
        this.second = second;
        this.first = first;
        this.third = third;
        this.fourth = fifth;
        this.fifth = fourth;
        this.sixth = sixth;
    }

    /**
     * Index is chosen by the caller, with first as the String, fifth as the view-model instance
     * and sixth as a State. The default branch reads this layout.
     */
    public ContactVariantReadUpdate(Object value, MutableState mutableState, MutableState mutableState2, ViewModelInstance viewModelInstance, String str, State state, int index) {
        this.index = index;
        this.second = value;
        this.third = mutableState;
        this.fourth = mutableState2;
        this.fifth = viewModelInstance;
        this.first = str;
        this.sixth = state;
    }

    /**
     * Always index 1. The DAO and the status fill third and fourth, and the four strings fill
     * first, second, fifth and sixth. Case 1 forwards them in the constructor's order.
     */
    public ContactVariantReadUpdate(ChatMessageDao_Impl chatMessageDao_Impl, MessageStatus status, String str, String str2, String str3, String str4) {
        this.index = 1;
        this.third = chatMessageDao_Impl;
        this.fourth = status;
        this.first = str;
        this.second = str2;
        this.fifth = str3;
        this.sixth = str4;
    }

    /**
     * Always index 9. function0 sits in fifth and mutableState2 in fourth, and case 9 passes fifth
     * ahead of fourth to keep the constructor's order.
     */
    public ContactVariantReadUpdate(CoroutineScope coroutineScope, MutableState mutableState, RoomActivityService roomActivityService, Function0 function0, MutableState mutableState2, MutableState mutableState3) {
        this.index = 9;
        this.first = coroutineScope;
        this.second = mutableState;
        this.third = roomActivityService;
        this.fifth = function0;
        this.fourth = mutableState2;
        this.sixth = mutableState3;
    }

    /**
     * Reads the slots once into locals, whose names do not reflect what each case stores, then
     * dispatches on index. The runtime argument obj is cast to the type the chosen target takes
     * and passed last, and the target's return value is returned unchanged.
     */
    @Override
    public final Object invoke(Object obj) {
        Object previousStatuses = this.sixth;
        Object vc = this.first;
        Object extraInfo = this.fifth;
        Object screenMessage = this.fourth;
        Object lastSnapshot = this.third;
        switch (this.index) {
            case 0:
                // Cases 0, 11, 14 and the default cast obj to LazyContentScope inline, without a
                // named local.
                return AgencyHistoryScreenKt.agencyHistoryListContent((String) vc, (String) this.second, (AgencyHistoryState) lastSnapshot, (Function1) screenMessage, (Function0) extraInfo, (DateFormat) previousStatuses, (LazyContentScope) obj);
            case 1:
                // Case 1 is the only branch whose runtime argument is a DbConnection. Its four
                // String slots go to the DAO call in the order first, second, fifth, sixth.
                return ChatMessageDao_Impl.markMessagesAsReadForContactVariants2((ChatMessageDao_Impl) lastSnapshot, (MessageStatus) screenMessage, (String) vc, (String) this.second, (String) extraInfo, (String) previousStatuses, (DbConnection) obj);
            case 2:
                Boolean bool = (Boolean) obj;
                return ChatScreenKt.onScrollStateChanged((MutableState) vc, (MutableState) this.second, (State) lastSnapshot, (State) screenMessage, (MutableState) extraInfo, (MutableIntState) previousStatuses, (Boolean) bool);
            case 3:
                String str = (String) obj;
                return ChatScreenKt.handleMessageLongPress((ChatViewModel) vc, (MutableState) this.second, (State) lastSnapshot, (State) screenMessage, (State) extraInfo, (MutableIntState) previousStatuses, (String) str);
            case 4:
                DisposableEffectScope recorderEffectScope = (DisposableEffectScope) obj;
                // Cases 4 and 6 take a DisposableEffectScope, so the target's result is what the
                // effect block hands back.
                return ChatScreenKt.observeVoiceRecorder((ConversationRef) vc, (VoiceRecorder) this.second, (ChatViewModel) lastSnapshot, (MutableState) screenMessage, (MutableState) extraInfo, (MutableState) previousStatuses, recorderEffectScope);
            case 5:
                SharedMediaEntry sharedMediaEntry = (SharedMediaEntry) obj;
                return ContactMediaGalleryKt.launchDeleteMedia((CoroutineScope) this.second, (Context) lastSnapshot, (XmppManager) screenMessage, (String) vc, (MutableState) extraInfo, (MutableIntState) previousStatuses, (SharedMediaEntry) sharedMediaEntry);
            case 6:
                DisposableEffectScope videoEffectScope = (DisposableEffectScope) obj;
                return FlashInlineVideoKt.flashVideoLifecycleEffect((ExoPlayer) vc, (ConversationRef) this.second, (State) lastSnapshot, (MutableState) screenMessage, (State) extraInfo, (State) previousStatuses, videoEffectScope);
            case 7:
                LazyContentScope paymentContent = (LazyContentScope) obj;
                // Case 7 reads third and fourth straight from the fields instead of the locals;
                // the values are the same.
                return RechargeAgencyScreenKt.addContentItems((State) vc, (WalletViewModel) this.second, (MutableState) this.third, (MutableState) this.fourth, (MutableState) previousStatuses, (Function0) extraInfo, paymentContent);
            case 8:
                Uri uri = (Uri) obj;
                return RecoveryBackupExportDialogKt.onExportFileChosen((CoroutineScope) vc, (MutableState) this.second, (MutableState) lastSnapshot, (Function1) screenMessage, (Context) extraInfo, (MutableState) previousStatuses, (Uri) uri);
            case 9:
                Boolean bool2 = (Boolean) obj;
                return RoomActivityPersonalDialogKt.launchVisibilityUpdate((CoroutineScope) vc, (MutableState) this.second, (RoomActivityService) lastSnapshot, (Function0) extraInfo, (MutableState) screenMessage, (MutableState) previousStatuses, (Boolean) bool2);
            case 10:
                Boolean bool3 = (Boolean) obj;
                return RoomAudioStageAdminScreenKt.onRecordPermissionResult((RoomAudioStageAdminViewModel) vc, (Function0) extraInfo, (Context) this.second, (ConversationToggleHandler) lastSnapshot, (State) screenMessage, (MutableState) previousStatuses, (Boolean) bool3);
            case 11:
                return RoomFlashManagementScreenKt.populateRoomFlashList((State) this.second, (String) vc, (RoomFlashViewModel) lastSnapshot, (MutableState) screenMessage, (MutableState) extraInfo, (MutableState) previousStatuses, (LazyContentScope) obj);
            case 12:
                Uri uri2 = (Uri) obj;
                return RoomFlashScreenKt.onImagePicked((CoroutineScope) vc, (Context) this.second, (MutableState) lastSnapshot, (MutableState) screenMessage, (MutableState) extraInfo, (MutableState) previousStatuses, (Uri) uri2);
            case 13:
                Boolean bool5 = (Boolean) obj;
                return RoomProfileScreenKt.onRoomProfileToggle((CoroutineScope) this.second, (MutableState) lastSnapshot, (MutableState) screenMessage, (ChatViewModel) extraInfo, (String) vc, (MutableState) previousStatuses, (Boolean) bool5);
            case 14:
                return RoomSupportScreensKt.roomLazyContent((String) vc, (State) this.second, (Function1) screenMessage, (MutableState) lastSnapshot, (RoomSupportViewModel) extraInfo, (MutableState) previousStatuses, (LazyContentScope) obj);
            case 15:
                DrawScope maybeGetVideoDrawScope = (DrawScope) obj;
                return SceneVisualsKt.drawBubbleDecoration((Brush) vc, (ImageBitmap) this.second, (ImageBitmap) lastSnapshot, (List) screenMessage, (SceneManifest) extraInfo, (MutableState) previousStatuses, (DrawScope) maybeGetVideoDrawScope);
            case 16:
                Long index = (Long) obj;
                // The boxed Long is only cast, not unboxed, so a null obj reaches onRangeChanged
                // as null.
                return SuggestedRoomPurchaseScreenKt.onRangeChanged((MutableState) vc, (MutableState) this.second, (MutableIntState) lastSnapshot, (MutableState) screenMessage, (MutableState) extraInfo, (MutableState) previousStatuses, (Long) index);
            case 17:
                String it = (String) obj;
                return XoRecordsScreenKt.onXoRecordQuery((SnapshotStateList) this.second, (MutableState) lastSnapshot, (MutableState) screenMessage, (String) vc, (XoPageViewModel) extraInfo, (MutableIntState) previousStatuses, (String) it);
            // Reached for index 18 and for any other value not listed above, including negative
            // ones.
            default:
                return XoRoomManagementScreenKt.xoRoomManagementListContent((MutableState) this.second, (MutableState) lastSnapshot, (MutableState) screenMessage, (XoPageViewModel) extraInfo, (String) vc, (State) previousStatuses, (LazyContentScope) obj);
        }
    }
}
