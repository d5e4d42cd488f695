/*
 * Gathers thirty single-argument callbacks into one Function1. Each instance holds a caseIndex and
 * three captured values. invoke switches on caseIndex, casts the captured values and the incoming
 * argument, and forwards them to one target. The incoming argument is whatever the caller supplies
 * for that case: a DisposableEffectScope for effects, a GraphicsLayerScope or DrawScope for
 * drawing, a ListContentScope for lists, or a String, Boolean, Integer, Long, File or Context
 * event value. The position each captured field takes in the target call varies by case, so
 * constructor argument order, field names and cast types must be kept in step by hand.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.webkit.WebView;

import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.focus.FocusManager;
import androidx.compose.ui.graphics.GraphicsLayerScope;
import androidx.compose.ui.graphics.drawscope.DrawScope;
import androidx.compose.ui.platform.SoftwareKeyboardController;
import androidx.compose.ui.semantics.SemanticsPropertyReceiver;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.room.support.AutoClosingRoomOpenHelper;

import biz.selvitia.app.MainActivity;
import biz.selvitia.app.core.ui.components.FullViewportDialogKt;
import biz.selvitia.app.core.ui.wallpaper.ChatWallpaperPickerKt;
import biz.selvitia.app.core.util.media.FloatingAudioPlayerKt;
import biz.selvitia.app.core.util.media.SharedVideoSurfaceKt;
import biz.selvitia.app.core.util.xmpp.DistinctionProduct;
import biz.selvitia.app.core.util.xmpp.RoomCaptchaChallenge;
import biz.selvitia.app.data.local.dao.ChatMessageDao_Impl;
import biz.selvitia.app.data.xmpp.model.ServerAnnouncement;
import biz.selvitia.app.features.admin.RoomRestrictionsScreensKt;
import biz.selvitia.app.features.admin.RoomRestrictionsViewModel;
import biz.selvitia.app.features.audio.RoomAudioStageAdminScreenKt;
import biz.selvitia.app.features.audio.RoomAudioStageAdminViewModel;
import biz.selvitia.app.features.catalog.ServiceCatalogComponentsKt;
import biz.selvitia.app.features.catalog.ServiceCatalogState;
import biz.selvitia.app.features.chat.ChatScreenKt;
import biz.selvitia.app.features.chat.ChatViewModel;
import biz.selvitia.app.features.chat.components.ChatDialogsKt;
import biz.selvitia.app.features.chat.components.ChatInputKt;
import biz.selvitia.app.features.chat.components.ProfessionalImageEditorKt;
import biz.selvitia.app.features.chat.components.RoomOccupantsDrawerStateKt;
import biz.selvitia.app.features.chat.components.SelviTiaEmoji;
import biz.selvitia.app.features.chat.components.YouTubePlaybackSession;
import biz.selvitia.app.features.chat.model.ChatMessage;
import biz.selvitia.app.features.gifts.GiftCatalogItem;
import biz.selvitia.app.features.gifts.GiftDraftEditorKt;
import biz.selvitia.app.features.roomgames.RoomGameKt;
import biz.selvitia.app.features.roomsupport.RoomSupportScreensKt;
import biz.selvitia.app.features.roomsupport.RoomSupportViewModel;
import biz.selvitia.app.features.roster.ConversationGalleryScreenKt;
import biz.selvitia.app.features.roster.GalleryState;
import biz.selvitia.app.features.roster.RosterScreenKt;
import biz.selvitia.app.features.roster.SharedMediaEntry;
import biz.selvitia.app.features.roster.components.RoomCaptchaDialogKt;
import biz.selvitia.app.features.security.ui.AccountRecoveryDialogKt;
import biz.selvitia.app.features.wallet.DistinctionScreenKt;
import biz.selvitia.app.service.notification.InAppNotice;

import java.io.File;
import java.util.List;
import java.util.Set;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CoroutineScope;

// Shared lambda class; caseIndex selects which captured-argument call runs.
public final class ScreenCallback implements Function1 {
    /**
     * Selects the branch in invoke; 0 through 28 have their own cases, and any other value runs
     * the shared video surface effect.
     */
    public final int caseIndex;
    /**
     * The three captured values are Objects because each case stores different types. Their names
     * fix no call position: case 24 passes firstArg first, while case 17 passes it last.
     */
    public final Object firstArg;
    public final Object thirdArg;
    public final Object secondArg;

    /**
     * Fixes case 24; each argument lands in the field named after it, and case 24 then calls
     * occupantsDrawerEffect(firstArg, secondArg, thirdArg, scope).
     */
    public ScreenCallback(LifecycleSource firstArg, CoroutineScope secondArg, DrawerController thirdArg) {
        this.caseIndex = 24;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
    }

    @Override
    public final Object invoke(Object object) {
        int caseIndex = this.caseIndex;
        Object thirdArg = this.thirdArg;
        Object firstArg = this.firstArg;
        Object secondArg = this.secondArg;
        switch (caseIndex) {
            case 0:
                return AccountRecoveryDialogKt.recoveryDialogEffect((CoroutineScope) secondArg, (MutableState) firstArg, (MutableState) thirdArg,
                        (DisposableEffectScope) object);
            case 1:
                return AutoClosingRoomOpenHelper.AutoClosingSupportSQLiteDatabase.A((String) secondArg, (String) firstArg,
                        (Object[]) thirdArg, (DatabaseHandle) object);
            case 2:
                return ChatDialogsKt.youTubePlayerEffect((LifecycleSource) secondArg, (Context) firstArg, (YouTubePlaybackSession) thirdArg, (DisposableEffectScope) object);
            case 3:
                return ChatDialogsKt.videoPlayerEffect((ExoPlayer) secondArg, (MutableState) firstArg, (MutableState) thirdArg, (DisposableEffectScope) object);
            case 4:
                // Case 4 captures an int array, a state and a Function1, and receives the chosen
                // emoji as the incoming value.
                return ChatInputKt.onEmojiSelected((int[]) secondArg, (MutableState) firstArg, (Function1) thirdArg, (SelviTiaEmoji) object);
            case 5:
                // Case 5 receives a Continuation and passes it last, after the captured DAO,
                // message and string.
                return ChatMessageDao_Impl.messageTransactionBlock((ChatMessageDao_Impl) secondArg, (ChatMessage) firstArg, (String) thirdArg, (Continuation) object);
            case 6:
                return ChatMessageDao_Impl.listQueryBlock((String) secondArg, (String) firstArg, (List) thirdArg, (DatabaseConnection) object);
            case 7:
                // Here thirdArg goes before firstArg: the target receives the keyboard controller,
                // the focus manager, then the MutableState and the Boolean.
                return ChatScreenKt.onKeyboardToggle((SoftwareKeyboardController) secondArg, (FocusManager) thirdArg, (MutableState) firstArg, (Boolean) object);
            case 8:
                return ChatScreenKt.onPhotoCaptured((Context) secondArg, (MutableState) firstArg, (File) thirdArg, (Boolean) object);
            case 9:
                return ChatScreenKt.onFileChosen((Context) secondArg, (ChatViewModel) thirdArg, (MutableState) firstArg, (File) object);
            case 10:
                return ChatWallpaperPickerKt.wallpaperPreviewLayer((MutableFloatState) secondArg, (MutableFloatState) firstArg, (MutableFloatState) thirdArg,
                        (GraphicsLayerScope) object);
            case 11:
                {
                    List list = (List) secondArg;
                    MutableState state = (MutableState) firstArg;
                    MutableState state1 = (MutableState) thirdArg;
                    // The incoming Integer sits third, between the captured state and thirdArg,
                    // matching onGalleryPageSelected's parameter order.
                    return ConversationGalleryScreenKt.onGalleryPageSelected(list, state, (Integer) object, state1);
                }
            case 12:
                return ConversationGalleryScreenKt.onSharedMediaClick((GalleryState) secondArg, (MutableState) firstArg, (MutableState) thirdArg,
                        (SharedMediaEntry) object);
            case 13:
                return DistinctionScreenKt.onDistinctionTextChanged((DistinctionProduct) secondArg, (MutableState) firstArg, (MutableState) thirdArg, (String) object);
            case 14:
                return FloatingAudioPlayerKt.audioProgressSemantics((String) secondArg, (MutableFloatState) firstArg, (MutableFloatState) thirdArg,
                        (SemanticsPropertyReceiver) object);
            case 15:
                return FullViewportDialogKt.viewportSizeEffect((View) secondArg, (MutableIntState) firstArg, (MutableIntState) thirdArg,
                        (DisposableEffectScope) object);
            case 16:
                // thirdArg, the gift item, precedes firstArg, the MutableState, in this call.
                return GiftDraftEditorKt.onGiftDraftTextChanged((Function1) secondArg, (GiftCatalogItem) thirdArg, (MutableState) firstArg, (String) object);
            case 17:
                {
                    MainActivity activity = (MainActivity) secondArg;
                    ServerAnnouncement announcement = (ServerAnnouncement) firstArg;
                    // Case 17 puts the incoming String before the announcement read from firstArg.
                    return MainActivity.onAnnouncementAction(activity, (NavigationHost) thirdArg, (String) object, announcement);
                }
            case 18:
                return MainActivity.onInAppNoticeClick((NavigationHost) secondArg, (MainActivity) thirdArg, (MutableState) firstArg, (InAppNotice) object);
            case 19:
                return ProfessionalImageEditorKt.editorCanvasLayer((MutableIntState) secondArg, (MutableFloatState) thirdArg, (MutableState) firstArg,
                        (GraphicsLayerScope) object);
            case 20:
                // The three values are read in the order first, third, second, so the
                // MutableFloatState arrives third, just before the DrawScope.
                return ProfessionalImageEditorKt.editorCanvasDraw((MutableState) firstArg, (MutableState) thirdArg, (MutableFloatState) secondArg,
                        (DrawScope) object);
            case 21:
                return RoomAudioStageAdminScreenKt.onStageToggleConfirmed((RoomAudioStageAdminViewModel) secondArg, (Function0) thirdArg, (MutableState) firstArg,
                        (Boolean) object);
            case 22:
                // The incoming value is the Context used for the WebView, and the captured WebView
                // array comes first.
                return RoomCaptchaDialogKt.createCaptchaWebView((WebView[]) secondArg, (RoomCaptchaChallenge) thirdArg, (MutableState) firstArg, (Context) object);
            case 23:
                return RoomGameKt.roomGameGridContent((Set) secondArg, (Function1) firstArg, (Configuration) thirdArg, (GridContentScope) object);
            case 24:
                return RoomOccupantsDrawerStateKt.occupantsDrawerEffect((LifecycleSource) firstArg, (CoroutineScope) secondArg, (DrawerController) thirdArg, (DisposableEffectScope) object);
            case 25:
                // The list cases 25, 27 and 28 receive a ListContentScope last, after the three
                // captured values.
                return RoomRestrictionsScreensKt.restrictionsListContent((State) secondArg, (Function1) firstArg, (RoomRestrictionsViewModel) thirdArg, (ListContentScope) object);
            case 26:
                return RoomSupportScreensKt.onSupportEntrySelected((RoomSupportViewModel) secondArg, (MutableState) firstArg, (MutableState) thirdArg, (Long) object);
            case 27:
                return RosterScreenKt.rosterListContent((List) secondArg, (Function1) firstArg, (Function1) thirdArg, (ListContentScope) object);
            case 28:
                return ServiceCatalogComponentsKt.serviceCatalogListContent((ServiceCatalogState) secondArg, (String) firstArg, (Function1) thirdArg, (ListContentScope) object);
            // Runs for case 29 and for any index above 28 or below 0, so an unexpected index still
            // casts secondArg to ExoPlayer.
            default:
                return SharedVideoSurfaceKt.sharedVideoSurfaceEffect((ExoPlayer) secondArg, (String) firstArg, (State) thirdArg, (DisposableEffectScope) object);
        }
    }

    /**
     * Fixes case 20; the parameter order first, third, second is the order editorCanvasDraw reads
     * them.
     */
    public ScreenCallback(MutableState firstArg, MutableState thirdArg, MutableFloatState secondArg) {
        this.caseIndex = 20;
        this.firstArg = firstArg;
        this.thirdArg = thirdArg;
        this.secondArg = secondArg;
    }

    /**
     * The caller chooses the case, and the third argument must be a MutableState. When that
     * argument's static type is MutableState, Java picks this constructor over the all-Object one.
     * The second and third arguments then go to thirdArg and firstArg, instead of firstArg and
     * thirdArg.
     */
    public ScreenCallback(Object secondArg, Object thirdArg, MutableState firstArg, int caseIndex) {
        this.caseIndex = caseIndex;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
        this.firstArg = firstArg;
    }

    /**
     * Parameter order is secondArg, firstArg, thirdArg, not the order of the field names. For case
     * 27, passing a list and two functions f and g yields rosterListContent(list, f, g, scope).
     */
    public ScreenCallback(Object secondArg, Object firstArg, Object thirdArg, int caseIndex) {
        this.caseIndex = caseIndex;
        this.secondArg = secondArg;
        this.firstArg = firstArg;
        this.thirdArg = thirdArg;
    }
}
