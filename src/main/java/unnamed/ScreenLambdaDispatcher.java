/*
 * Replays one of seventeen Compose content blocks behind one three-argument function type. Each
 * block takes four captured values plus a scope receiver, Composer and change flags. A constructor
 * stores the values in four untyped slots and records caseIndex. invoke switches on that index and
 * casts each slot and the scope argument to the types its target expects. A slot's meaning depends
 * on the case, and several cases read slots out of order, so a caller must put each value where
 * that case's branch looks for it.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableLongState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import biz.selvitia.app.core.ui.components.AnnouncementOverlayKt;
import biz.selvitia.app.core.util.media.FloatingAudioPlayerKt;
import biz.selvitia.app.core.util.xmpp.DistinctionEntranceEvent;
import biz.selvitia.app.core.util.xmpp.WalletProduct;
import biz.selvitia.app.data.xmpp.XmppManager;
import biz.selvitia.app.data.xmpp.model.ServerAnnouncement;
import biz.selvitia.app.features.admin.AdHocFormKt;
import biz.selvitia.app.features.admin.RoomRestrictionsScreensKt;
import biz.selvitia.app.features.admin.RoomRestrictionsState;
import biz.selvitia.app.features.audio.AudioStageUiState;
import biz.selvitia.app.features.audio.LiveKitStageState;
import biz.selvitia.app.features.audio.RoomAudioStageController;
import biz.selvitia.app.features.audio.RoomAudioStageHostKt;
import biz.selvitia.app.features.chat.components.DistinctionEntranceOverlayKt;
import biz.selvitia.app.features.flashes.FlashComposerScreenKt;
import biz.selvitia.app.features.offers.BundleOffersScreenKt;
import biz.selvitia.app.features.offers.BundlePhrasesScreenKt;
import biz.selvitia.app.features.offers.BundleRoomPlansScreenKt;
import biz.selvitia.app.features.roomsupport.RoomSupportScreensKt;
import biz.selvitia.app.features.roomsupport.RoomSupportViewModel;
import biz.selvitia.app.features.roster.ContactDetailsScreenKt;
import biz.selvitia.app.features.wallet.ProductAdminScreenKt;
import biz.selvitia.app.features.wallet.WalletHistoryScreenKt;
import biz.selvitia.app.features.wallet.WalletScreenKt;
import biz.selvitia.app.features.wallet.WalletViewModel;

import java.util.List;
import java.util.Set;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class ScreenLambdaDispatcher implements Function3 {
    /**
     * Values 0 through 15 pick a named branch; any other value falls through to the wallet product
     * card.
     */
    public final int caseIndex;
    /**
     * The four slots carry no type of their own; a wrong type only shows up as ClassCastException
     * inside invoke.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    /**
     * Fixes case 14 and stores ticketText in second and onSubmitTicket in third, the slots that
     * branch reads them from.
     */
    public ScreenLambdaDispatcher(RoomSupportViewModel viewModel, Function1 onSubmitTicket, MutableState ticketText, State submitState) {
        this.caseIndex = 14;
        this.first = viewModel;
        this.second = ticketText;
        this.third = onSubmitTicket;
        this.fourth = submitState;
    }

    /**
     * Stores onApply in fourth and onDismiss in third, the reverse of their parameter order.
     */
    public ScreenLambdaDispatcher(int caseIndex, Object definitions, Object currentValues, Object onApply, Object onDismiss, boolean overload) {
        this.caseIndex = caseIndex;
        this.first = definitions;
        this.second = currentValues;
        this.fourth = onApply;
        this.third = onDismiss;
    }

    /**
     * purchasingKey always goes to fourth; the other three values fill first to third in order.
     */
    public ScreenLambdaDispatcher(int caseIndex, Object featured, Object goldAvailable, Object silverAvailable, String purchasingKey) {
        this.caseIndex = caseIndex;
        this.fourth = purchasingKey;
        this.first = featured;
        this.second = goldAvailable;
        this.third = silverAvailable;
    }

    /**
     * Plain positional form: the parameters fill first through fourth in order.
     */
    public ScreenLambdaDispatcher(int caseIndex, Object action, Object onHistory, Object text, Object viewModel) {
        this.caseIndex = caseIndex;
        this.first = action;
        this.second = onHistory;
        this.third = text;
        this.fourth = viewModel;
    }

    @Override
    public final Object invoke(Object scope, Object composer, Object changed) {
        // Scope types differ by case: CallbackMarker for 0 and 11, OverlayScope for 1,
        // ColumnScope3 for 5 and 6, PlayerScope for 9, and ColumnScope2 for the rest.
        switch (this.caseIndex) {
            case 0:
                // Case 0 expects a List and a Set in the first two slots, a Function1 in third and
                // a String in fourth.
                return AdHocFormKt.formFieldsContent((List) this.first, (Set) this.second, (Function1) this.third, (String) this.fourth, (CallbackMarker) scope, (Composer) composer, (Integer) changed);
            case 1:
                return AnnouncementOverlayKt.announcementContent((ServerAnnouncement) this.first, (Function0) this.second, (Function0) this.third, (MutableFloatState) this.fourth, (OverlayScope) scope, (Composer) composer, (Integer) changed);
            case 2:
                return BundleOffersScreenKt.offersContent((Function0) this.first, (Function0) this.second, (Function0) this.third, (Function0) this.fourth, (ColumnScope2) scope, (Composer) composer, (Integer) changed);
            case 3:
                return BundlePhrasesScreenKt.phrasesContent((Function0) this.first, (MutableState) this.second, (MutableState) this.third, (MutableState) this.fourth, (ColumnScope2) scope, (Composer) composer, (Integer) changed);
            case 4:
                // The only branch that takes a MutableIntState from fourth; case 15 and the
                // default branch take theirs from second.
                return BundleRoomPlansScreenKt.roomPlansContent((MutableState) this.first, (MutableState) this.second, (MutableState) this.third, (MutableIntState) this.fourth, (ColumnScope2) scope, (Composer) composer, (Integer) changed);
            case 5:
                // Reads fourth as a String before third, so the target receives first, second,
                // fourth, third.
                return ContactDetailsScreenKt.contactDetailsContent((MutableState) this.first, (XmppManager) this.second, (String) this.fourth, (MutableState) this.third, (ColumnScope3) scope, (Composer) composer, (Integer) changed);
            case 6:
                // The String sits in fourth but is passed first, ahead of the State in first.
                return DistinctionEntranceOverlayKt.DistinctionEntranceCardContent((String) this.fourth, (State) this.first, (Function0) this.second, (DistinctionEntranceEvent) this.third, (ColumnScope3) scope, (Composer) composer, (Integer) changed);
            case 7:
                return FlashComposerScreenKt.composerMediaContent((LauncherResultForwarder) this.first, (MutableState) this.second, (MutableState) this.third, (MutableState) this.fourth, (ColumnScope2) scope, (Composer) composer, (Integer) changed);
            case 8:
                return FlashComposerScreenKt.composerTimingContent((MutableState) this.first, (MutableState) this.second, (MutableState) this.third, (MutableLongState) this.fourth, (ColumnScope2) scope, (Composer) composer, (Integer) changed);
            case 9:
                // Passes the String from fourth before the Function2 from third.
                return FloatingAudioPlayerKt.playerControlsContent((MutableFloatState) this.first, (MutableFloatState) this.second, (String) this.fourth, (Function2) this.third, (PlayerScope) scope, (Composer) composer, (Integer) changed);
            case 10:
                return ProductAdminScreenKt.productAdminContent((MutableState) this.first, (WalletViewModel) this.second, (MutableState) this.third, (State) this.fourth, (ColumnScope2) scope, (Composer) composer, (Integer) changed);
            case 11:
                return RoomAudioStageHostKt.stageControlsContent((RoomAudioStageController) this.first, (LiveKitStageState) this.second, (AudioStageUiState) this.third, (State) this.fourth, (CallbackMarker) scope, (Composer) composer, (Integer) changed);
            case 12:
                // Passes fourth, a Function2, ahead of third, a Function1.
                return RoomRestrictionsScreensKt.restrictionListRow((RoomRestrictionsState) this.first, (MutableState) this.second, (Function2) this.fourth, (Function1) this.third, (ColumnScope2) scope, (Composer) composer, (Integer) changed);
            case 13:
                // Unlike case 12, reads the four slots in plain order.
                return RoomRestrictionsScreensKt.restrictionListFooter((RoomRestrictionsState) this.first, (Function0) this.second, (Function0) this.third, (MutableState) this.fourth, (ColumnScope2) scope, (Composer) composer, (Integer) changed);
            case 14:
                // Passes third before second, matching how the case-14 constructor stored
                // onSubmitTicket and ticketText.
                return RoomSupportScreensKt.supportRequestContent((RoomSupportViewModel) this.first, (Function1) this.third, (MutableState) this.second, (State) this.fourth, (ColumnScope2) scope, (Composer) composer, (Integer) changed);
            case 15:
                // The String in fourth is passed first, followed by first, second and third.
                return WalletHistoryScreenKt.MonthHeader((String) this.fourth, (String) this.first, (MutableIntState) this.second, (MutableIntState) this.third, (ColumnScope2) scope, (Composer) composer, (Integer) changed);
            default:
                // Reached for index 16 and any other value outside 0 to 15.
                return WalletScreenKt.productCard((WalletProduct) this.first, (MutableIntState) this.second, (State) this.third, (MutableState) this.fourth, (ColumnScope2) scope, (Composer) composer, (Integer) changed);
        }
    }
}
