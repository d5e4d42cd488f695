/*
 * Packs the captured arguments of thirteen different screen-content calls into one Function2
 * class, so all of them share a single two-argument function type. A constructor stores a case
 * number, three untyped object slots and a boolean. invoke later switches on the case, casts the
 * slots and its two inputs to the types that case expects, and forwards everything to one
 * composable or measure function. Because the slots are untyped, a mismatch between how a case was
 * built and how invoke reads it only shows up as a ClassCastException when invoke runs.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.layout.SubcomposeMeasureScope;
import androidx.compose.ui.unit.Constraints;

import biz.selvitia.app.MainActivity;
import biz.selvitia.app.core.util.xmpp.RoomServiceRecord;
import biz.selvitia.app.features.admin.DistinctionAdminScreenKt;
import biz.selvitia.app.features.audio.AudioStageOwnerPanelKt;
import biz.selvitia.app.features.audio.AudioStageUiState;
import biz.selvitia.app.features.cardgames.CardGameTableKt;
import biz.selvitia.app.features.chat.ignore.RoomIgnoreControlsKt;
import biz.selvitia.app.features.chat.reactions.CompactReactionLayoutKt;
import biz.selvitia.app.features.flashes.FlashComposerScreenKt;
import biz.selvitia.app.features.gamerewards.GameRewardsDialogKt;
import biz.selvitia.app.features.gamerewards.GameRewardsViewModel;
import biz.selvitia.app.features.offers.OfferBundleDraft;
import biz.selvitia.app.features.offers.OfferBundleStudioScreenKt;
import biz.selvitia.app.features.roomsupport.RoomSupportUiState;
import biz.selvitia.app.features.roomsupport.RoomTrendContentKt;
import biz.selvitia.app.features.roster.ContactMediaGalleryKt;
import biz.selvitia.app.features.roster.SharedMediaEntry;
import biz.selvitia.app.features.wallet.AgencyManagementScreenKt;
import biz.selvitia.app.features.wallet.AgencyManagementViewModel;
import biz.selvitia.app.features.wallet.WalletScreenKt;
import biz.selvitia.app.features.wallet.WalletViewModel;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ScreenContentLambda6 implements Function2 {
    /**
     * Selects the branch in invoke. Values 0 to 11 have their own case, and every other value
     * falls through to the wallet top bar.
     */
    public final int caseId;
    /**
     * The three slots hold different types in each case. Which slot holds what is fixed by the
     * constructor used, and it must match the casts in invoke.
     */
    public final Object firstArg;
    /**
     * Passed to every target, but its argument position differs from case to case.
     */
    public final boolean flag;
    public final Object secondArg;
    public final Object thirdArg;

    /**
     * Case 2, the card game contract row: the slots are filled in parameter order.
     */
    public ScreenContentLambda6(RoomServiceRecord roomServiceRecord, boolean flag, Function2 function2, MutableState mutableState) {
        this.caseId = 2;
        this.firstArg = roomServiceRecord;
        this.flag = flag;
        this.secondArg = function2;
        this.thirdArg = mutableState;
    }

    /**
     * Case 10: the callback goes into thirdArg and the text into secondArg, which is the reverse
     * of parameter order and matches the casts in case 10.
     */
    public ScreenContentLambda6(List list, boolean flag, Function1 function1, String text) {
        this.caseId = 10;
        this.firstArg = list;
        this.flag = flag;
        this.thirdArg = function1;
        this.secondArg = text;
    }

    /**
     * Case 8: the activity goes into firstArg and the host into secondArg, even though the host is
     * the first parameter.
     */
    public ScreenContentLambda6(ActivityHost activityHost, State state, MainActivity mainActivity, boolean flag) {
        this.caseId = 8;
        this.firstArg = mainActivity;
        this.secondArg = activityHost;
        this.thirdArg = state;
        this.flag = flag;
    }

    /**
     * Case 1: the callback is stored in firstArg and the state in thirdArg, which is where case 1
     * casts them from.
     */
    public ScreenContentLambda6(boolean flag, MutableState mutableState, Function1 function1, AudioStageUiState audioStageUiState) {
        this.caseId = 1;
        this.flag = flag;
        this.thirdArg = mutableState;
        this.firstArg = function1;
        this.secondArg = audioStageUiState;
    }

    /**
     * Case 5: text goes to secondArg, mutableState to thirdArg and mutableState2 to firstArg. As a
     * result, distinctionAdminContent receives text, mutableState, flag and mutableState2 in that
     * order.
     */
    public ScreenContentLambda6(boolean flag, String text, MutableState mutableState, MutableState mutableState2) {
        this.caseId = 5;
        this.secondArg = text;
        this.thirdArg = mutableState;
        this.flag = flag;
        this.firstArg = mutableState2;
    }

    /**
     * Generic form for the cases that have no typed constructor here (0, 3, 4, 6, 7, 9, 11 and any
     * other number). The caller must pass objects in the slot order that the case's casts expect.
     */
    public ScreenContentLambda6(Object first, Object second, boolean flag, Object third, int caseId) {
        this.caseId = caseId;
        this.firstArg = first;
        this.secondArg = second;
        this.flag = flag;
        this.thirdArg = third;
    }

    /**
     * Same as the constructor above but with flag first. Both fill the slots the same way.
     */
    public ScreenContentLambda6(boolean flag, Object first, Object second, Object third, int caseId) {
        this.caseId = caseId;
        this.flag = flag;
        this.firstArg = first;
        this.secondArg = second;
        this.thirdArg = third;
    }

    /**
     * In every case except 3, input is the Composer and extra is a boxed Integer that is unboxed
     * and passed last. Case 3 receives a SubcomposeMeasureScope and Constraints instead. The
     * target's return value is passed back unchanged.
     */
    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object input, Object extra) {
        Object third = this.thirdArg;
        Object second = this.secondArg;
        int caseId = this.caseId;
        Object first = this.firstArg;
        switch (caseId) {
            case 0:
                AgencyManagementViewModel agencyManagementViewModel = (AgencyManagementViewModel) first;
                String text = (String) second;
                MutableState mutableState = (MutableState) third;
                Composer composer = (Composer) input;
                int intValue = ((Integer) extra).intValue();
                return AgencyManagementScreenKt.agencyManagementContent(agencyManagementViewModel, text, this.flag, mutableState, composer, intValue);
            case 1:
                MutableState mutableState2 = (MutableState) third;
                Function1 function1 = (Function1) first;
                AudioStageUiState audioStageUiState = (AudioStageUiState) second;
                Composer composer2 = (Composer) input;
                int intValue2 = ((Integer) extra).intValue();
                return AudioStageOwnerPanelKt.dismissActionRow(this.flag, mutableState2, function1, audioStageUiState, composer2, intValue2);
            case 2:
                RoomServiceRecord roomServiceRecord = (RoomServiceRecord) first;
                Function2 function2 = (Function2) second;
                MutableState mutableState3 = (MutableState) third;
                Composer composer3 = (Composer) input;
                int intValue3 = ((Integer) extra).intValue();
                return CardGameTableKt.ContractButtonRow(roomServiceRecord, this.flag, function2, mutableState3, composer3, intValue3);
            case 3:
                Function2 function22 = (Function2) first;
                Function2 function23 = (Function2) second;
                Function2 function24 = (Function2) third;
                // Measure-time branch: all three slots are Function2 values, and the result comes
                // from measureCompactReaction with the scope and constraints.
                SubcomposeMeasureScope subcomposeMeasureScope = (SubcomposeMeasureScope) input;
                Constraints constraints = (Constraints) extra;
                return CompactReactionLayoutKt.measureCompactReaction(function22, function23, this.flag, function24, subcomposeMeasureScope, constraints);
            case 4:
                SharedMediaEntry sharedMediaEntry = (SharedMediaEntry) first;
                String mediaText = (String) second;
                ImageVector imageVector = (ImageVector) third;
                Composer composer4 = (Composer) input;
                int intValue4 = ((Integer) extra).intValue();
                // Here the flag goes first, ahead of the entry, while in most other cases it sits
                // in the middle of the argument list.
                boolean flag = this.flag;
                return ContactMediaGalleryKt.mediaEntryTile(flag, sharedMediaEntry, mediaText, imageVector, composer4, intValue4);
            case 5:
                String adminText = (String) second;
                MutableState mutableState4 = (MutableState) third;
                MutableState mutableState5 = (MutableState) first;
                Composer composer5 = (Composer) input;
                int intValue5 = ((Integer) extra).intValue();
                return DistinctionAdminScreenKt.distinctionAdminContent(adminText, mutableState4, this.flag, mutableState5, composer5, intValue5);
            case 6:
                State state = (State) first;
                Function0 function0 = (Function0) second;
                MutableIntState mutableIntState = (MutableIntState) third;
                Composer composer6 = (Composer) input;
                int intValue6 = ((Integer) extra).intValue();
                return FlashComposerScreenKt.flashComposerContent(this.flag, state, function0, mutableIntState, composer6, intValue6);
            case 7:
                GameRewardsViewModel gameRewardsViewModel = (GameRewardsViewModel) first;
                State state2 = (State) second;
                MutableState mutableState6 = (MutableState) third;
                Composer composer7 = (Composer) input;
                int intValue7 = ((Integer) extra).intValue();
                return GameRewardsDialogKt.renderRewardsContent(gameRewardsViewModel, state2, this.flag, mutableState6, composer7, intValue7);
            case 8:
                MainActivity mainActivity = (MainActivity) first;
                ActivityHost activityHost = (ActivityHost) second;
                State state3 = (State) third;
                Composer composer8 = (Composer) input;
                int intValue8 = ((Integer) extra).intValue();
                // Calls a static method on MainActivity and passes the activity instance that was
                // stored in firstArg.
                return MainActivity.mainScreenContent(mainActivity, activityHost, state3, this.flag, composer8, intValue8);
            case 9:
                Function1 function12 = (Function1) first;
                OfferBundleDraft offerBundleDraft = (OfferBundleDraft) second;
                MutableState mutableState7 = (MutableState) third;
                Composer composer9 = (Composer) input;
                int intValue9 = ((Integer) extra).intValue();
                return OfferBundleStudioScreenKt.renderPublishButton(function12, offerBundleDraft, this.flag, mutableState7, composer9, intValue9);
            case 10:
                List list = (List) first;
                Function1 function13 = (Function1) third;
                String ignoreText = (String) second;
                Composer composer10 = (Composer) input;
                int intValue10 = ((Integer) extra).intValue();
                // Arguments go out as list, flag, callback, text, with the callback taken from
                // thirdArg and the text from secondArg.
                return RoomIgnoreControlsKt.ignoredMembersList(list, this.flag, function13, ignoreText, composer10, intValue10);
            case 11:
                Function0 function02 = (Function0) first;
                Function0 function03 = (Function0) second;
                RoomSupportUiState roomSupportUiState = (RoomSupportUiState) third;
                Composer composer11 = (Composer) input;
                int intValue11 = ((Integer) extra).intValue();
                return RoomTrendContentKt.roomTrendScaffold(this.flag, function02, function03, roomSupportUiState, composer11, intValue11);
            // Handles every caseId not listed above, including negative or out-of-range values.
            // For those, the casts below fail unless the slots hold these exact types.
            default:
                Function0 function04 = (Function0) first;
                WalletViewModel walletViewModel = (WalletViewModel) second;
                State state4 = (State) third;
                Composer composer12 = (Composer) input;
                int intValue12 = ((Integer) extra).intValue();
                return WalletScreenKt.topBarContent(this.flag, function04, walletViewModel, state4, composer12, intValue12);
        }
    }
}
