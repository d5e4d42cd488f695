/*
 * Holds the state handles, checkout session, coroutine scope and purchase journal that a
 * composable body needs, and passes them to one of two rendering functions when called with a
 * scope, a Composer and an int. The selector fixed at construction picks the target: 0 calls
 * renderPendingSection, and any other value calls renderPendingContent. Both targets receive the
 * same captured objects, passed through unchanged.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import biz.selvitia.app.features.offers.BundleCheckoutSession;
import biz.selvitia.app.features.offers.BundleOffersScreenKt;
import biz.selvitia.app.features.offers.BundlePurchaseJournal;

import kotlin.jvm.functions.Function3;

import kotlinx.coroutines.CoroutineScope;

public final class BundleOffersContentLambda implements Function3 {
    public final int selector;
    public final MutableState dialogState;
    public final BundleCheckoutSession checkoutSession;
    public final CoroutineScope coroutineScope;
    public final BundlePurchaseJournal purchaseJournal;
    public final MutableState loadingState;
    public final MutableState errorState;
    public final MutableState selectionState;
    public final MutableState resultState;
    public final MutableState submitState;

    public BundleOffersContentLambda(MutableState dialogState, BundleCheckoutSession checkoutSession, CoroutineScope coroutineScope, BundlePurchaseJournal purchaseJournal, MutableState loadingState, MutableState errorState, MutableState selectionState, MutableState resultState, MutableState submitState, int selector) {
        this.selector = selector;
        this.dialogState = dialogState;
        this.checkoutSession = checkoutSession;
        this.coroutineScope = coroutineScope;
        this.purchaseJournal = purchaseJournal;
        this.loadingState = loadingState;
        this.errorState = errorState;
        this.selectionState = selectionState;
        this.resultState = resultState;
        this.submitState = submitState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        switch (this.selector) {
            case 0:
                // The three arguments arrive untyped through Function3 and are cast here to the
                // column scope, the Composer and a boxed Integer that is then unboxed, so
                // arguments of any other type raise ClassCastException.
                return BundleOffersScreenKt.renderPendingSection(this.dialogState, this.checkoutSession, this.coroutineScope, this.purchaseJournal, this.loadingState, this.errorState, this.selectionState, this.resultState, this.submitState, (ColumnScope2) obj, (Composer) obj2, ((Integer) obj3).intValue());
            default:
                // Any selector other than 0 lands here, negative values included, and the first
                // argument is cast to a different scope type than in case 0.
                return BundleOffersScreenKt.renderPendingContent(this.dialogState, this.checkoutSession, this.coroutineScope, this.purchaseJournal, this.loadingState, this.errorState, this.selectionState, this.resultState, this.submitState, (ColumnScope3) obj, (Composer) obj2, ((Integer) obj3).intValue());
        }
    }
}
