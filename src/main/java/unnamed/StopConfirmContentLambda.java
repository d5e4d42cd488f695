/*
 * Bundles a boolean and three captured objects with an integer kind, so one class can stand in for
 * fifteen different two-argument callbacks across the app's screens. A constructor stores the
 * captures and the kind. invoke then reads kind and passes the captures, cast to the types that
 * kind's target expects, to one top-level function together with its own two arguments. For most
 * kinds those arguments are a Composer and a boxed int, but kind 3 receives a
 * SubcomposeMeasureScope and Constraints instead. No field changes after construction, so each
 * instance always calls the same target.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.layout.SubcomposeMeasureScope;
import androidx.compose.ui.unit.Constraints;

import biz.selvitia.app.core.util.xmpp.DistinctionEffect;
import biz.selvitia.app.core.util.xmpp.RoomServiceRecord;
import biz.selvitia.app.features.admin.DistinctionAdminScreenKt;
import biz.selvitia.app.features.audio.AudioStageOwnerPanelKt;
import biz.selvitia.app.features.audio.AudioStageUiState;
import biz.selvitia.app.features.audio.StageControlDockKt;
import biz.selvitia.app.features.cardgames.CardGameTableKt;
import biz.selvitia.app.features.chat.ignore.RoomIgnoreControlsKt;
import biz.selvitia.app.features.chat.reactions.CompactReactionLayoutKt;
import biz.selvitia.app.features.flashes.FlashComposerScreenKt;
import biz.selvitia.app.features.gamerewards.GameRewardsDialogKt;
import biz.selvitia.app.features.gamerewards.GameRewardsViewModel;
import biz.selvitia.app.features.offers.OfferBundleDraft;
import biz.selvitia.app.features.offers.OfferBundleStudioScreenKt;
import biz.selvitia.app.features.profile.components.ProfileIdentityCardKt;
import biz.selvitia.app.features.roomsupport.RoomSupportUiState;
import biz.selvitia.app.features.roomsupport.RoomTrendContentKt;
import biz.selvitia.app.features.roster.ContactMediaGalleryKt;
import biz.selvitia.app.features.roster.RosterScreenKt;
import biz.selvitia.app.features.roster.SharedMediaEntry;
import biz.selvitia.app.features.roster.model.Contact;
import biz.selvitia.app.features.wallet.AgencyManagementScreenKt;
import biz.selvitia.app.features.wallet.AgencyManagementViewModel;
import biz.selvitia.app.features.wallet.WalletScreenKt;
import biz.selvitia.app.features.wallet.WalletViewModel;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

// Shared two-argument lambda; kind selects which body runs with the captured values.
public final class StopConfirmContentLambda implements Function2 {
    /**
     * Picks the target in invoke: 0 to 13 each have their own case, and every other value, 14
     * included, falls through to the wallet top bar.
     */
    public final int kind;
    public final boolean flag;
    /**
     * The three captures are typed Object because each kind stores something different in them;
     * invoke casts them per kind, and a mismatched type throws ClassCastException only at call
     * time.
     */
    public final Object second;
    public final Object third;
    public final Object first;

    /**
     * Fixed to kind 5, whose case passes second as the String and third and first as the two
     * MutableState values.
     */
    public StopConfirmContentLambda(boolean flag, String second, MutableState third, MutableState first) {
        this.kind = 5;
        this.flag = flag;
        this.second = second;
        this.third = third;
        this.first = first;
    }

    /**
     * Fixed to kind 1; the parameter order differs from the field order, so first holds the
     * Function1 and second the AudioStageUiState.
     */
    public StopConfirmContentLambda(boolean flag, MutableState third, Function1 first, AudioStageUiState second) {
        this.kind = 1;
        this.flag = flag;
        this.third = third;
        this.first = first;
        this.second = second;
    }

    /**
     * Fixed to kind 2, which hands the record, flag, Function2 and state to the card game table
     * content.
     */
    public StopConfirmContentLambda(RoomServiceRecord first, boolean flag, Function2 second, MutableState third) {
        this.kind = 2;
        this.first = first;
        this.flag = flag;
        this.second = second;
        this.third = third;
    }

    /**
     * Generic form for callers that pass first, second, the flag, then third; the boolean's
     * position is what separates it from the next constructor, since both end with the int kind.
     */
    public StopConfirmContentLambda(Object first, Object second, boolean flag, Object third, int i) {
        this.kind = i;
        this.first = first;
        this.second = second;
        this.flag = flag;
        this.third = third;
    }

    /**
     * Generic form with the flag first; it fills the same fields as the previous constructor, and
     * only the parameter order differs.
     */
    public StopConfirmContentLambda(boolean flag, Object first, Object second, Object third, int i) {
        this.kind = i;
        this.flag = flag;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Fixed to kind 10; third must be the Function1 and second the String, matching the casts in
     * case 10.
     */
    public StopConfirmContentLambda(List first, boolean flag, Function1 third, String second) {
        this.kind = 10;
        this.first = first;
        this.flag = flag;
        this.third = third;
        this.second = second;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        int kind = this.kind;
        Object third = this.third;
        Object second = this.second;
        Object first = this.first;
        switch (kind) {
            // In every case but 3, p2 is unboxed with intValue, so a null or non-Integer second
            // argument throws before the target runs.
            case 0:
                return AgencyManagementScreenKt.agencyActionContent((AgencyManagementViewModel) first, (String) second, this.flag, (MutableState) third, (Composer) p1, ((Integer) p2).intValue());
            case 1:
                return AudioStageOwnerPanelKt.ownerPanelContent(this.flag, (MutableState) third, (Function1) first, (AudioStageUiState) second, (Composer) p1, ((Integer) p2).intValue());
            case 2:
                return CardGameTableKt.cardGameTableContent((RoomServiceRecord) first, this.flag, (Function2) second, (MutableState) third, (Composer) p1, ((Integer) p2).intValue());
            // A measurement callback rather than a composable body: p1 and p2 are the measure
            // scope and the constraints, and all three captures are Function2 values.
            case 3:
                return CompactReactionLayoutKt.measureCompactReactions((Function2) first, (Function2) second, this.flag, (Function2) third, (SubcomposeMeasureScope) p1, (Constraints) p2);
            case 4:
                return ContactMediaGalleryKt.sharedMediaTileBody(this.flag, (SharedMediaEntry) first, (String) second, (ImageVector) third, (Composer) p1, ((Integer) p2).intValue());
            case 5:
                return DistinctionAdminScreenKt.StyleLabelText((String) second, (MutableState) third, this.flag, (MutableState) first, (Composer) p1, ((Integer) p2).intValue());
            case 6:
                return FlashComposerScreenKt.stepHeader(this.flag, (State) first, (Function0) second, (MutableIntState) third, (Composer) p1, ((Integer) p2).intValue());
            case 7:
                return GameRewardsDialogKt.gameRewardsContent((GameRewardsViewModel) first, (State) second, this.flag, (MutableState) third, (Composer) p1, ((Integer) p2).intValue());
            case 8:
                return OfferBundleStudioScreenKt.offerBundleDraftContent((Function1) first, (OfferBundleDraft) second, this.flag, (MutableState) third, (Composer) p1, ((Integer) p2).intValue());
            case 9:
                return ProfileIdentityCardKt.distinctionPhraseContent((wm0) first, (DistinctionEffect) second, this.flag, (MutableState) third, (Composer) p1, ((Integer) p2).intValue());
            case 10:
                return RoomIgnoreControlsKt.ignoreControlsContent((List) first, this.flag, (Function1) third, (String) second, (Composer) p1, ((Integer) p2).intValue());
            case 11:
                return RoomTrendContentKt.roomTrendBody(this.flag, (Function0) first, (Function0) second, (RoomSupportUiState) third, (Composer) p1, ((Integer) p2).intValue());
            case 12:
                return RosterScreenKt.contactItem((Contact) first, (Function0) second, this.flag, (MutableState) third, (Composer) p1, ((Integer) p2).intValue());
            case 13:
                return StageControlDockKt.renderConfirmButton(this.flag, (Function0) first, (Function1) second, (AudioStageUiState) third, (Composer) p1, ((Integer) p2).intValue());
            // Reached for kind 14 and for any unlisted value, so an unexpected kind still calls
            // topBar and fails only if the casts do not fit.
            default:
                return WalletScreenKt.topBar(this.flag, (Function0) first, (WalletViewModel) second, (State) third, (Composer) p1, ((Integer) p2).intValue());
        }
    }
}
