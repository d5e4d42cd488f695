/*
 * A single Function3 class stands in for many composable content lambdas. Each instance carries
 * six captured values and an index, and invoke forwards the scope, composer and change flags to
 * the composable that index selects. The constructors only fill fields: some fix the index, others
 * take it as a parameter, and their parameter orders differ, so which field a value lands in
 * depends on the constructor that built it. All fields are final, so an instance always renders
 * the same target with the same captures.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableLongState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.Modifier;

import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.features.admin.AdHocState;
import biz.selvitia.app.features.admin.AdminCommandsScreenKt;
import biz.selvitia.app.features.admin.DistinctionAdminScreenKt;
import biz.selvitia.app.features.audio.AudioNodeAdminRow;
import biz.selvitia.app.features.audio.AudioNodeAdminScreenKt;
import biz.selvitia.app.features.audio.CallPrivacyPolicy;
import biz.selvitia.app.features.audio.CallPrivacyViewModel;
import biz.selvitia.app.features.chat.ParticipantDetailsScreenKt;
import biz.selvitia.app.features.chat.components.ChatSwitcherKt;
import biz.selvitia.app.features.chat.model.RoomParticipant;
import biz.selvitia.app.features.flashes.FlashComposerScreenKt;
import biz.selvitia.app.features.gamerewards.GameRewardsAdminScreenKt;
import biz.selvitia.app.features.gamerewards.GameRewardsViewModel;
import biz.selvitia.app.features.games.GamesAdminScreenKt;
import biz.selvitia.app.features.gifts.GiftCatalogService;
import biz.selvitia.app.features.gifts.GiftStudioScreenKt;
import biz.selvitia.app.features.roomsupport.RoomGiftPickerSheetKt;
import biz.selvitia.app.features.roomsupport.RoomSupportScreensKt;
import biz.selvitia.app.features.roomsupport.RoomSupportViewModel;
import biz.selvitia.app.features.roster.ContactDetailsScreenKt;
import biz.selvitia.app.features.roster.ContactMediaGalleryKt;
import biz.selvitia.app.features.roster.SharedMediaEntry;
import biz.selvitia.app.features.settings.sections.CallPrivacyControlsKt;
import biz.selvitia.app.features.wallet.AgencyHistoryScreenKt;
import biz.selvitia.app.features.wallet.AgencyHistoryState;
import biz.selvitia.app.features.wallet.RechargeAgencyScreenKt;
import biz.selvitia.app.features.wallet.SuggestedRoomPurchaseScreenKt;
import biz.selvitia.app.features.wallet.WalletViewModel;

import java.text.DateFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import kotlinx.coroutines.CoroutineScope;

public final class ScreenContentLambda5 implements Function3 {
    /**
     * Selects the target in invoke: 0 to 15 map to their own cases, and any other value, negatives
     * included, reaches the default suggested-room purchase content.
     */
    public final int dispatchIndex;
    /**
     * The six captures are typed Object, and only the casts in the case chosen by dispatchIndex
     * fix their real types, so a capture of the wrong type fails with ClassCastException when
     * invoke runs, not at construction.
     */
    public final Object firstCapture;
    public final Object secondCapture;
    public final Object thirdCapture;
    public final Object fourthCapture;
    public final Object fifthCapture;
    public final Object sixthCapture;

    /**
     * Takes the index from the caller, and second and third are typed MutableState, as in cases
     * such as 0 and 9 that cast them to MutableState.
     */
    public ScreenContentLambda5(int dispatchIndex, MutableState second, MutableState third, Object first, Object fourth, Object fifth, Object sixth) {
        this.dispatchIndex = dispatchIndex;
        this.firstCapture = first;
        this.secondCapture = second;
        this.fourthCapture = fourth;
        this.thirdCapture = third;
        this.fifthCapture = fifth;
        this.sixthCapture = sixth;
    }

    /**
     * Also takes the index from the caller; every capture except first and fifth is typed
     * MutableState, which is the shape that cases 2 and 7 and the default branch read.
     */
    public ScreenContentLambda5(MutableState second, Object first, MutableState third, MutableState fourth, Object fifth, MutableState sixth, int i) {
        this.dispatchIndex = i;
        this.firstCapture = first;
        this.secondCapture = second;
        this.thirdCapture = third;
        this.fourthCapture = fourth;
        this.fifthCapture = fifth;
        this.sixthCapture = sixth;
    }

    /**
     * Fixes index 8, the flash composer, whose fourth capture is the only MutableLongState any
     * target takes.
     */
    public ScreenContentLambda5(MutableState second, MutableState third, MutableState first, MutableLongState fourth, MutableState fifth, MutableState sixth) {
        this.dispatchIndex = 8;
        this.secondCapture = second;
        this.thirdCapture = third;
        this.firstCapture = first;
        this.fourthCapture = fourth;
        this.fifthCapture = fifth;
        this.sixthCapture = sixth;
    }

    /**
     * Fixes index 15; sixth holds the String that roomSupportContent receives as its first
     * argument.
     */
    public ScreenContentLambda5(MutableState second, MutableState third, State first, RoomSupportViewModel fifth, String sixth, Function1 fourth) {
        this.dispatchIndex = 15;
        this.sixthCapture = sixth;
        this.firstCapture = first;
        this.fourthCapture = fourth;
        this.fifthCapture = fifth;
        this.secondCapture = second;
        this.thirdCapture = third;
    }

    /**
     * Fixes index 11; first holds the GiftCatalogService and fourth the CoroutineScope, and
     * giftStudioContent takes them in the order fourth, first.
     */
    public ScreenContentLambda5(MutableState second, MutableState third, CoroutineScope fourth, MutableState fifth, MutableState sixth, GiftCatalogService first) {
        this.dispatchIndex = 11;
        this.fourthCapture = fourth;
        this.firstCapture = first;
        this.secondCapture = second;
        this.thirdCapture = third;
        this.fifthCapture = fifth;
        this.sixthCapture = sixth;
    }

    /**
     * Fixes index 4; the Set is stored in fourth and the XmppManager in fifth, yet
     * chatSwitcherContent takes the XmppManager before the Set.
     */
    public ScreenContentLambda5(Modifier first, Function0 second, List third, XmppManager fifth, Set fourth, Function2 sixth) {
        this.dispatchIndex = 4;
        this.firstCapture = first;
        this.secondCapture = second;
        this.thirdCapture = third;
        this.fifthCapture = fifth;
        this.fourthCapture = fourth;
        this.sixthCapture = sixth;
    }

    /**
     * Fixes index 6; the MutableState given last lands in second, and four of the captures are
     * Function0 callbacks that are passed straight to the target.
     */
    public ScreenContentLambda5(Function0 first, Function0 third, Function0 fourth, SharedMediaEntry fifth, Function0 sixth, MutableState second) {
        this.dispatchIndex = 6;
        this.firstCapture = first;
        this.thirdCapture = third;
        this.fourthCapture = fourth;
        this.fifthCapture = fifth;
        this.sixthCapture = sixth;
        this.secondCapture = second;
    }

    /**
     * Fixes index 10; gamesFormContent receives the four MutableState captures first, in the order
     * second, third, first, sixth, then the XmppManager and the scope.
     */
    public ScreenContentLambda5(XmppManager fifth, CoroutineScope fourth, MutableState second, MutableState third, MutableState first, MutableState sixth) {
        this.dispatchIndex = 10;
        this.secondCapture = second;
        this.thirdCapture = third;
        this.firstCapture = first;
        this.sixthCapture = sixth;
        this.fifthCapture = fifth;
        this.fourthCapture = fourth;
    }

    /**
     * Takes the index from the caller, for targets whose first, fourth and sixth captures vary in
     * type and whose fifth is a Function0, as cases 3 and 13 cast them.
     */
    public ScreenContentLambda5(Object first, Object fourth, Function0 fifth, MutableState second, MutableState third, Object sixth, int i) {
        this.dispatchIndex = i;
        this.firstCapture = first;
        this.secondCapture = second;
        this.fourthCapture = fourth;
        this.thirdCapture = third;
        this.fifthCapture = fifth;
        this.sixthCapture = sixth;
    }

    /**
     * Takes the index from the caller, for cases 12 and 14, which both read a String from sixth, a
     * callback from third and two State values from fourth and fifth.
     */
    public ScreenContentLambda5(Object first, String sixth, MutableState second, Function0 third, State fourth, State fifth, int i) {
        this.dispatchIndex = i;
        this.firstCapture = first;
        this.sixthCapture = sixth;
        this.secondCapture = second;
        this.thirdCapture = third;
        this.fourthCapture = fourth;
        this.fifthCapture = fifth;
    }

    /**
     * Fixes index 1. Trace: for new ScreenContentLambda5(a, b, state, f1, f0, fmt), a goes to
     * sixthCapture and b to firstCapture, and invoke calls agencyHistoryContent(a, b, state, f1,
     * f0, fmt, ...), so constructor order and call order line up even though the field names do
     * not.
     */
    public ScreenContentLambda5(String sixth, String first, AgencyHistoryState second, Function1 third, Function0 fourth, DateFormat fifth) {
        this.dispatchIndex = 1;
        this.sixthCapture = sixth;
        this.firstCapture = first;
        this.secondCapture = second;
        this.thirdCapture = third;
        this.fourthCapture = fourth;
        this.fifthCapture = fifth;
    }

    /**
     * Fixes index 5; the MutableState given last goes to firstCapture, and contactDetailsContent
     * takes it as its final captured argument.
     */
    public ScreenContentLambda5(CoroutineScope fourth, XmppManager fifth, String sixth, MutableState second, MutableState third, MutableState first) {
        this.dispatchIndex = 5;
        this.secondCapture = second;
        this.fourthCapture = fourth;
        this.fifthCapture = fifth;
        this.sixthCapture = sixth;
        this.thirdCapture = third;
        this.firstCapture = first;
    }

    @Override
    public final Object invoke(Object scope, Object composer, Object changed) {
        int i = this.dispatchIndex;
        Object sixth = this.sixthCapture;
        Object fifth = this.fifthCapture;
        Object third = this.thirdCapture;
        Object fourth = this.fourthCapture;
        Object second = this.secondCapture;
        Object first = this.firstCapture;
        switch (i) {
            case 0:
                // Argument order follows the target's signature, not the field numbering; here
                // fourth is passed before third.
                return AdminCommandsScreenKt.completedCommandContent((AdHocState.Completed) first, (MutableState) second, (CoroutineScope) fourth, (MutableState) third, (XmppManager) fifth, (String) sixth, (ContentScope) scope, (Composer) composer, ((Integer) changed).intValue());
            case 1:
                return AgencyHistoryScreenKt.agencyHistoryContent((String) sixth, (String) first, (AgencyHistoryState) second, (Function1) third, (Function0) fourth, (DateFormat) fifth, (ColumnScope2) scope, (Composer) composer, ((Integer) changed).intValue());
            case 2:
                return AudioNodeAdminScreenKt.nodeRowContent((AudioNodeAdminRow) first, (MutableState<Boolean>) second, (MutableState) third, (MutableState) fourth, (MutableState) fifth, (MutableState) sixth, (ContentScope) scope, (Composer) composer, ((Integer) changed).intValue());
            case 3:
                return CallPrivacyControlsKt.privacyPolicyContent((CallPrivacyViewModel.State) first, (CallPrivacyPolicy) fourth, (Function0) fifth, (MutableState) second, (MutableState) third, (Function2) sixth, (ContentScope) scope, (Composer) composer, ((Integer) changed).intValue());
            case 4:
                return ChatSwitcherKt.chatSwitcherContent((Modifier) first, (Function0) second, (List) third, (XmppManager) fifth, (Set) fourth, (Function2) sixth, (ChatScope) scope, (Composer) composer, ((Integer) changed).intValue());
            case 5:
                return ContactDetailsScreenKt.contactDetailsContent((MutableState) second, (CoroutineScope) fourth, (XmppManager) fifth, (String) sixth, (MutableState) third, (MutableState) first, (ColumnContentScope) scope, (Composer) composer, ((Integer) changed).intValue());
            case 6:
                return ContactMediaGalleryKt.mediaEntryContent((Function0) first, (Function0) third, (Function0) fourth, (SharedMediaEntry) fifth, (Function0) sixth, (MutableState) second, (ContentScope) scope, (Composer) composer, ((Integer) changed).intValue());
            case 7:
                return DistinctionAdminScreenKt.distinctionFormContent((Map) first, (MutableState) second, (MutableState) third, (MutableState) fourth, (MutableState) fifth, (MutableState) sixth, (ContentScope) scope, (Composer) composer, ((Integer) changed).intValue());
            case 8:
                return FlashComposerScreenKt.flashComposerContent((MutableState) second, (MutableState) third, (MutableState) first, (MutableLongState) fourth, (MutableState) fifth, (MutableState) sixth, (ColumnContentScope) scope, (Composer) composer, ((Integer) changed).intValue());
            case 9:
                return GameRewardsAdminScreenKt.rewardsFormContent((State) first, (MutableState) second, (MutableState) third, (MutableState) fourth, (GameRewardsViewModel) fifth, (MutableState) sixth, (ColumnContentScope) scope, (Composer) composer, ((Integer) changed).intValue());
            case 10:
                return GamesAdminScreenKt.gamesFormContent((MutableState) second, (MutableState) third, (MutableState) first, (MutableState) sixth, (XmppManager) fifth, (CoroutineScope) fourth, (ColumnScope2) scope, (Composer) composer, ((Integer) changed).intValue());
            case 11:
                return GiftStudioScreenKt.giftStudioContent((CoroutineScope) fourth, (GiftCatalogService) first, (MutableState) second, (MutableState) third, (MutableState) fifth, (MutableState) sixth, (ColumnContentScope) scope, (Composer) composer, ((Integer) changed).intValue());
            case 12:
                return ParticipantDetailsScreenKt.participantDetailsContent((RoomParticipant) first, (String) sixth, (MutableState<Boolean>) second, (Function0) third, (State) fourth, (State) fifth, (ColumnContentScope) scope, (Composer) composer, ((Integer) changed).intValue());
            case 13:
                return RechargeAgencyScreenKt.rechargeAgencyContent((State) first, (WalletViewModel) fourth, (Function0) fifth, (MutableState) second, (MutableState) third, (MutableState) sixth, (ColumnScope2) scope, (Composer) composer, ((Integer) changed).intValue());
            case 14:
                return RoomGiftPickerSheetKt.giftPickerContent((RoomSupportViewModel) first, (String) sixth, (MutableState<String>) second, (Function0) third, (State) fourth, (State) fifth, (ContentScope) scope, (Composer) composer, ((Integer) changed).intValue());
            case 15:
                return RoomSupportScreensKt.roomSupportContent((String) sixth, (State) first, (Function1) fourth, (RoomSupportViewModel) fifth, (MutableState) second, (MutableState) third, (ColumnScope2) scope, (Composer) composer, ((Integer) changed).intValue());
            // Reached by every index outside 0 to 15; the index is never checked, so this call
            // also runs for any value no case names.
            default:
                return SuggestedRoomPurchaseScreenKt.roomPurchaseContent((MutableIntState) first, (MutableState) second, (MutableIntState) fourth, (MutableState) third, (MutableState) fifth, (MutableState) sixth, (ColumnContentScope) scope, (Composer) composer, ((Integer) changed).intValue());
        }
    }
}
