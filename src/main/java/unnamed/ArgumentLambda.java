/*
 * Packs a selector and up to four captured values into one Function2 object, so a single class can
 * stand in for twenty-five different two-argument callbacks. The constructor stores the selector
 * and the captures unchanged. invoke reads the selector, casts each capture to the type its chosen
 * target expects, and forwards those captures together with both call arguments. In every branch
 * but one, the arguments are cast to a Composer and an Integer, which is the Compose convention
 * for composable lambdas. Branch 16 instead receives an AnnotatedString and an Integer. No state
 * is shared between instances, and nothing changes after construction.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.text.AnnotatedString;

import biz.selvitia.app.MainActivity;
import biz.selvitia.app.core.ui.components.RichContentTextKt;
import biz.selvitia.app.core.ui.wallpaper.ChatWallpaperPickerKt;
import biz.selvitia.app.core.util.xmpp.DistinctionRequest;
import biz.selvitia.app.core.util.xmpp.RoomFlashPost;
import biz.selvitia.app.core.util.xmpp.RoomRestrictionRecord;
import biz.selvitia.app.core.util.xmpp.RoomServiceRecord;
import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.features.admin.DistinctionAdminScreenKt;
import biz.selvitia.app.features.admin.RoomRestrictionsScreensKt;
import biz.selvitia.app.features.admin.RoomRestrictionsState;
import biz.selvitia.app.features.audio.AudioStageUiState;
import biz.selvitia.app.features.audio.CallPrivacyPolicy;
import biz.selvitia.app.features.audio.CallPrivacyViewModel;
import biz.selvitia.app.features.audio.RoomAudioStageAdminScreenKt;
import biz.selvitia.app.features.audio.RoomAudioStageController;
import biz.selvitia.app.features.audio.RoomStageAdminState;
import biz.selvitia.app.features.cardgames.CardGameShopDialogKt;
import biz.selvitia.app.features.cardgames.CardGameViewModel;
import biz.selvitia.app.features.chat.ChatScreenKt;
import biz.selvitia.app.features.chat.ChatViewModel;
import biz.selvitia.app.features.chat.RoomConfigScreenKt;
import biz.selvitia.app.features.chat.RoomDirectoryScreenKt;
import biz.selvitia.app.features.chat.components.ChatTopBarTitlesKt;
import biz.selvitia.app.features.chat.components.ProfessionalImageEditorKt;
import biz.selvitia.app.features.flashes.RoomFlashScreenKt;
import biz.selvitia.app.features.flashes.RoomFlashViewModel;
import biz.selvitia.app.features.messageactions.ActionStudioDialogKt;
import biz.selvitia.app.features.messageactions.MessageActionComposerKt;
import biz.selvitia.app.features.offers.OfferScheduleKt;
import biz.selvitia.app.features.roomsupport.RoomSupportAdminSectionScreenKt;
import biz.selvitia.app.features.roomsupport.RoomSupportViewModel;
import biz.selvitia.app.features.roster.ContactDetailsScreenKt;
import biz.selvitia.app.features.roster.RosterScreenKt;
import biz.selvitia.app.features.security.ui.RecoveryBackupExportDialogKt;
import biz.selvitia.app.features.settings.sections.CallPrivacyControlsKt;
import biz.selvitia.app.features.wallet.AgencyHistoryScreenKt;
import biz.selvitia.app.features.wallet.AgencyHistoryState;
import biz.selvitia.app.features.wallet.ProductAdminScreenKt;
import biz.selvitia.app.features.wallet.WalletViewModel;

import java.util.Calendar;
import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import org.jivesoftware.smack.packet.Presence;

public final class ArgumentLambda implements Function2 {
    /**
     * Selects the branch in invoke. Values 0 to 23 each name their own target, and every other
     * value, negatives included, falls to the add-contact dialog.
     */
    public final int kind;
    /**
     * The meaning and type of all four captures depend on kind. A value that fails its branch's
     * cast throws ClassCastException when the lambda runs, not when it is built.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    /**
     * Stores every capture as given; nothing is checked until invoke runs the branch for kind.
     */
    public ArgumentLambda(int kind, Object first, Object second, Object third, Object fourth) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (this.kind) {
            // Kind 0 forwards four Function2 slot lambdas in capture order; the scaffold, not this
            // class, decides where each one is used.
            case 0:
                return ActionStudioDialogKt.actionStudioScaffold(
                        (Function2) this.first, (Function2) this.second, (Function2) this.third,
                        (Function2) this.fourth, (Composer) p1, (Integer) p2);
            case 1:
                return AgencyHistoryScreenKt.renderAgencyHistory(
                        (String) this.first, (AgencyHistoryState) this.second,
                        (Function0) this.third, (Function0) this.fourth,
                        (Composer) p1, (Integer) p2);
            // Kind 2 combines a plain list and a policy with a view model state snapshot and a
            // MutableState that the target can write to.
            case 2:
                return CallPrivacyControlsKt.renderCallPrivacyControls(
                        (List) this.first, (CallPrivacyPolicy) this.second,
                        (CallPrivacyViewModel.State) this.third, (MutableState) this.fourth,
                        (Composer) p1, (Integer) p2);
            case 3:
                return CardGameShopDialogKt.cardGameShopContent(
                        (RoomServiceRecord) this.first, (MutableState) this.second,
                        (CardGameViewModel) this.third, (State) this.fourth,
                        (Composer) p1, (Integer) p2);
            // Kinds 4 and 15 both capture ConversationToggleHandler values, but in different
            // positions: second and third here, first in kind 15.
            case 4:
                return ChatScreenKt.composeTitledRow(
                        (String) this.first, (ConversationToggleHandler) this.second,
                        (ConversationToggleHandler) this.third, (MutableState) this.fourth,
                        (Composer) p1, (Integer) p2);
            case 5:
                return ChatTopBarTitlesKt.invokeDirectChatTopBarSlot(
                        (Boolean) this.first, (Presence.Type) this.second, (Presence.Mode) this.third,
                        (String) this.fourth, (Composer) p1, (Integer) p2);
            // Kind 6 passes three separate MutableFloatState holders before the Uri; swapping
            // their capture order swaps which holder each target parameter receives.
            case 6:
                return ChatWallpaperPickerKt.updateWallpaperColors(
                        (MutableFloatState) this.first, (MutableFloatState) this.second,
                        (MutableFloatState) this.third, (Uri) this.fourth,
                        (Composer) p1, (Integer) p2);
            case 7:
                return ContactDetailsScreenKt.composeRemoveContactButton(
                        (XmppManager) this.first, (String) this.second, (Function0) this.third,
                        (MutableState) this.fourth, (Composer) p1, (Integer) p2);
            case 8:
                return DistinctionAdminScreenKt.AdminScreenBody(
                        (XmppManager) this.first, (Function0) this.second, (String) this.third,
                        (String) this.fourth, (Composer) p1, (Integer) p2);
            // Kinds 8 and 9 both reach the distinction admin screen: 8 with the XMPP manager, a
            // callback and two strings, 9 with one request and three MutableState holders.
            case 9:
                return DistinctionAdminScreenKt.RequestDetailCard(
                        (DistinctionRequest) this.first, (MutableState) this.second,
                        (MutableState) this.third, (MutableState) this.fourth,
                        (Composer) p1, (Integer) p2);
            // Kind 10 is the only branch that calls a static method on MainActivity rather than on
            // a screen file.
            case 10:
                return MainActivity.renderAudioStage(
                        (AudioStageUiState) this.first, (RoomAudioStageController) this.second,
                        (State) this.third, (a04) this.fourth,
                        (Composer) p1, (Integer) p2);
            case 11:
                return MessageActionComposerKt.EditCancelButton(
                        (MutableState) this.first, (MutableState) this.second, (Function0) this.third,
                        (MutableState) this.fourth, (Composer) p1, (Integer) p2);
            // Kind 12 carries a Calendar, a schedule state, a Function1 and a MutableState into
            // the offer schedule content, in that order.
            case 12:
                return OfferScheduleKt.offerScheduleContent(
                        (Calendar) this.first, (OfferScheduleState) this.second,
                        (Function1) this.third, (MutableState) this.fourth,
                        (Composer) p1, (Integer) p2);
            // Kind 13 passes the WalletViewModel third, between the callback and the State,
            // matching the top bar's parameter order.
            case 13:
                return ProductAdminScreenKt.renderTopBar(
                        (MutableState) this.first, (Function0) this.second, (WalletViewModel) this.third,
                        (State) this.fourth, (Composer) p1, (Integer) p2);
            case 14:
                return ProfessionalImageEditorKt.editorToolbar(
                        (MutableIntState) this.first, (MutableState) this.second,
                        (MutableFloatState) this.third, (MutableState) this.fourth,
                        (Composer) p1, (Integer) p2);
            case 15:
                return RecoveryBackupExportDialogKt.recoveryExportDialogContent(
                        (ConversationToggleHandler) this.first, (MutableState) this.second,
                        (MutableState) this.third, (String) this.fourth,
                        (Composer) p1, (Integer) p2);
            // Unlike every other branch, p1 is cast to AnnotatedString, not Composer, so a kind 16
            // instance is a handler called with text and an Integer rather than a composable. The
            // Context, CoroutineScope, XmppManager and Function1 captured at construction are
            // passed along with them.
            case 16:
                return RichContentTextKt.handleLinkClickAt(
                        (Context) this.first, (CoroutineScope) this.second,
                        (XmppManager) this.third, (Function1) this.fourth,
                        (AnnotatedString) p1, (Integer) p2);
            case 17:
                return RoomAudioStageAdminScreenKt.StageScaffoldContent(
                        (Function0) this.first, (Function0) this.second, (RoomStageAdminState) this.third,
                        (MutableState) this.fourth, (Composer) p1, (Integer) p2);
            case 18:
                return RoomConfigScreenKt.renderRoomConfigContentState(
                        (ChatViewModel) this.first, (Function0) this.second, (Function0) this.third,
                        (State) this.fourth, (Composer) p1, (Integer) p2);
            case 19:
                return RoomDirectoryScreenKt.inviteDialogContent(
                        (String) this.first, (Function1) this.second, (List) this.third,
                        (Function1) this.fourth, (Composer) p1, (Integer) p2);
            case 20:
                return RoomFlashScreenKt.renderDeleteButton(
                        (RoomFlashViewModel) this.first, (String) this.second, (RoomFlashPost) this.third,
                        (MutableState) this.fourth, (Composer) p1, (Integer) p2);
            // Kinds 21 and 22 both use a RoomRestrictionsState, captured fourth in 21 and second
            // in 22, with MutableState holders filling the other slots.
            case 21:
                return RoomRestrictionsScreensKt.renderRestrictionsContent(
                        (MutableState) this.first, (MutableState) this.second,
                        (MutableState) this.third, (RoomRestrictionsState) this.fourth,
                        (Composer) p1, (Integer) p2);
            case 22:
                return RoomRestrictionsScreensKt.renderRestrictionRecord(
                        (RoomRestrictionRecord) this.first, (RoomRestrictionsState) this.second,
                        (MutableState) this.third, (MutableState) this.fourth,
                        (Composer) p1, (Integer) p2);
            // Kind 23 is the last numbered branch; a new kind needs its own case before default,
            // because default already takes every unlisted value.
            case 23:
                return RoomSupportAdminSectionScreenKt.showExceptionalGrantAction(
                        (RoomSupportViewModel) this.first, (MutableState) this.second,
                        (MutableState) this.third, (MutableState) this.fourth,
                        (Composer) p1, (Integer) p2);
            // Reached for kind 24 and for every value not listed above, with two strings and two
            // Function1 callbacks.
            default:
                return RosterScreenKt.addContactDialog(
                        (String) this.first, (Function1) this.second, (String) this.third,
                        (Function1) this.fourth, (Composer) p1, (Integer) p2);
        }
    }
}
