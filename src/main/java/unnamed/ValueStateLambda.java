/*
 * Defers one call on a fixed index and MutableState to a function chosen by kind when invoked.
 * Kinds 0 to 3 each map to a card-game or offer-studio function, and any other kind goes to the
 * room-announcement handler.
 */
package unnamed;

import androidx.compose.runtime.MutableState;

import biz.selvitia.app.features.cardgames.CardGameSetupDialogKt;
import biz.selvitia.app.features.chat.components.RoomAnnouncementsKt;
import biz.selvitia.app.features.offers.OfferBundleStudioScreenKt;

import kotlin.jvm.functions.Function0;

// Shared index/state callback; kind selects which screen function handles it.
public final class ValueStateLambda implements Function0 {
    /**
     * Any value outside 0 to 3, negatives included, selects the default branch.
     */
    public final int kind;
    public final int index;
    public final MutableState valueState;

    public ValueStateLambda(int index, MutableState valueState, int kind) {
        this.kind = kind;
        this.index = index;
        this.valueState = valueState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int kind = this.kind;
        int index = this.index;
        MutableState valueState = this.valueState;
        switch (kind) {
            case 0:
                return CardGameSetupDialogKt.onOptionClick(index, valueState);
            case 1:
                return OfferBundleStudioScreenKt.removeComponentAtIndex(index, valueState);
            case 2:
                return OfferBundleStudioScreenKt.removeComponentAt(index, valueState);
            case 3:
                return OfferBundleStudioScreenKt.removeCatalogItemAt(index, valueState);
            default:
                return RoomAnnouncementsKt.onAnnouncementClick(index, valueState);
        }
    }
}
