/*
 * One Function3 class covers two composable content lambdas of the bundle offers screen. Both
 * capture the same offer, checkout session, coroutine scope, purchase journal and five
 * MutableState holders. invoke(receiver, composer, changed) forwards them to the checkout sheet
 * content when index is 0 and to the checkout dialog content otherwise. The receiver is cast to a
 * different type in each branch, so index must match the place the lambda is used.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import biz.selvitia.app.features.offers.BundleCheckoutSession;
import biz.selvitia.app.features.offers.BundleOffersScreenKt;
import biz.selvitia.app.features.offers.BundlePurchaseJournal;

import kotlin.jvm.functions.Function3;

import kotlinx.coroutines.CoroutineScope;

public final class CheckoutDialogLambda implements Function3 {
    public final int index;
    public final MutableState offerState;
    public final BundleCheckoutSession session;
    public final CoroutineScope scope;
    public final BundlePurchaseJournal journal;
    public final MutableState busyState;
    public final MutableState messageState;
    public final MutableState confirmState;
    public final MutableState noticeState;
    public final MutableState selectionState;

    /**
     * index is the last parameter; only 0 is special-cased and every other value selects the
     * dialog content.
     */
    public CheckoutDialogLambda(MutableState offerState, BundleCheckoutSession session, CoroutineScope scope, BundlePurchaseJournal journal, MutableState busyState, MutableState messageState, MutableState confirmState, MutableState noticeState, MutableState selectionState, int index) {
        this.index = index;
        this.offerState = offerState;
        this.session = session;
        this.scope = scope;
        this.journal = journal;
        this.busyState = busyState;
        this.messageState = messageState;
        this.confirmState = confirmState;
        this.noticeState = noticeState;
        this.selectionState = selectionState;
    }

    @Override
    public final Object invoke(Object receiver, Object composer, Object changedValue) {
        switch (this.index) {
            case 0:
                return BundleOffersScreenKt.checkoutSheetContent(this.offerState, this.session, this.scope, this.journal, this.busyState, this.messageState, this.confirmState, this.noticeState, this.selectionState, (gw2) receiver, (Composer) composer, ((Integer) changedValue).intValue());
            default:
                return BundleOffersScreenKt.checkoutDialogContent(this.offerState, this.session, this.scope, this.journal, this.busyState, this.messageState, this.confirmState, this.noticeState, this.selectionState, (en0) receiver, (Composer) composer, ((Integer) changedValue).intValue());
        }
    }
}
