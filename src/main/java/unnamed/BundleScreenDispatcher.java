/*
 * Builds screen content by forwarding the same six captured states to one of three screen
 * functions. The discriminator fixed at construction picks which one. Each call must pass its
 * three arguments as a layout scope, a composer and a boxed int, in that order, because they are
 * cast positionally before the forward.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;

import biz.selvitia.app.features.offers.BundleGiftsScreenKt;
import biz.selvitia.app.features.offers.BundleInvitationsScreenKt;
import biz.selvitia.app.features.offers.BundlePhrasesScreenKt;

import kotlin.jvm.functions.Function3;

// Shared composable content for the bundle screens; discriminator picks the screen.
public final class BundleScreenDispatcher implements Function3 {
    /**
     * The one int holder among the captured states; all six are handed to every target in the same
     * fixed order, so the order here must match the parameter order of each screen function.
     */
    public final MutableIntState indexState;
    public final MutableState offersState;
    public final MutableState queryState;
    public final MutableState selectedOfferState;
    public final MutableState dialogVisibleState;
    public final MutableState confirmOfferState;
    /**
     * 0 selects the gifts column, 1 the invitations credit row, and every other value, including
     * negatives, falls to the phrases list item.
     */
    public final int discriminator;

    public BundleScreenDispatcher(int discriminator, MutableIntState indexState, MutableState offersState, MutableState queryState, MutableState selectedOfferState, MutableState dialogVisibleState, MutableState confirmOfferState) {
        this.discriminator = discriminator;
        this.indexState = indexState;
        this.offersState = offersState;
        this.queryState = queryState;
        this.selectedOfferState = selectedOfferState;
        this.dialogVisibleState = dialogVisibleState;
        this.confirmOfferState = confirmOfferState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // The third argument is unboxed with intValue, so a null there throws before any screen
        // runs; an argument of the wrong type throws ClassCastException at its cast.
        switch (this.discriminator) {
            case 0:
                return BundleGiftsScreenKt.renderRoomsColumn(this.indexState, this.offersState, this.queryState, this.selectedOfferState, this.dialogVisibleState, this.confirmOfferState, (LayoutScope) obj, (Composer) obj2, ((Integer) obj3).intValue());
            case 1:
                return BundleInvitationsScreenKt.buildCreditRow(this.indexState, this.offersState, this.queryState, this.selectedOfferState, this.dialogVisibleState, this.confirmOfferState, (LayoutScope) obj, (Composer) obj2, ((Integer) obj3).intValue());
            default:
                return BundlePhrasesScreenKt.phraseListItem(this.indexState, this.offersState, this.queryState, this.selectedOfferState, this.dialogVisibleState, this.confirmOfferState, (LayoutScope) obj, (Composer) obj2, ((Integer) obj3).intValue());
        }
    }
}
