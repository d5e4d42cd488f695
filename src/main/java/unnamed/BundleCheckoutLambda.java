/*
 * Packs two different list-content callbacks into one Function1. The first constructor feeds a
 * bundle phrases list and the second feeds a native admin tool list. Each constructor fixes
 * stateIndex and stores its arguments in the shared fields. invoke then casts the incoming
 * ListContentScope and forwards every stored value to the matching builder. Several fields hold
 * different types depending on the constructor, so their names only fit the first form. The casts
 * in invoke must stay in step with whichever constructor set the fields.
 */
package unnamed;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.platform.ClipboardManager;

import biz.selvitia.app.features.admin.NativeAdminScreensKt;
import biz.selvitia.app.features.admin.NativeAdminState;
import biz.selvitia.app.features.admin.NativeAdminTool;
import biz.selvitia.app.features.offers.BundleCheckoutSession;
import biz.selvitia.app.features.offers.BundlePhrasesScreenKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

// Shared lambda class; stateIndex selects which list-content builder runs.
public final class BundleCheckoutLambda implements Function1 {
    public final int stateIndex;
    /**
     * Stored as Object because it holds a Function0 checkout action under index 0 and a
     * NativeAdminState under index 1.
     */
    public final Object onCheckout;
    public final MutableState checkedState;
    public final MutableState dialogState;
    public final MutableState filterState;
    public final MutableState sortState;
    /**
     * A CoroutineScope under index 0 and a Function1 under index 1.
     */
    public final Object scope;
    /**
     * A BundleCheckoutSession under index 0 and a ClipboardManager under index 1.
     */
    public final Object session;
    public final MutableState selectionState;
    public final MutableState queryState;
    /**
     * A MutableIntState under index 0 and a Function2 under index 1.
     */
    public final Object countState;
    public final MutableState visibleState;
    public final MutableState expandedState;
    public final MutableState pageState;
    /**
     * A MutableState under index 0 and a NativeAdminTool under index 1; errorState below is
     * likewise a MutableState or a Function2.
     */
    public final Object labelState;
    public final Object errorState;

    /**
     * Index 0 form: every argument keeps the meaning its field name suggests, and invoke casts
     * them back to these exact types.
     */
    public BundleCheckoutLambda(MutableIntState countState, MutableState checkedState, MutableState dialogState, MutableState filterState, MutableState sortState, MutableState selectionState, MutableState queryState, MutableState visibleState, MutableState expandedState, MutableState pageState, MutableState labelState, MutableState errorState, BundleCheckoutSession session, Function0 onCheckout, CoroutineScope scope) {
        this.stateIndex = 0;
        this.onCheckout = onCheckout;
        this.checkedState = checkedState;
        this.dialogState = dialogState;
        this.filterState = filterState;
        this.sortState = sortState;
        this.scope = scope;
        this.session = session;
        this.selectionState = selectionState;
        this.queryState = queryState;
        this.countState = countState;
        this.visibleState = visibleState;
        this.expandedState = expandedState;
        this.pageState = pageState;
        this.labelState = labelState;
        this.errorState = errorState;
    }

    /**
     * Index 1 form: the clipboard manager goes into session, the admin state into onCheckout, the
     * tool into labelState, and the functions into scope, errorState and countState.
     */
    public BundleCheckoutLambda(MutableState checkedState, MutableState dialogState, MutableState filterState, MutableState sortState, MutableState selectionState, MutableState queryState, MutableState visibleState, MutableState expandedState, MutableState pageState, ClipboardManager session, NativeAdminState onCheckout, NativeAdminTool labelState, Function1 scope, Function2 errorState, Function2 countState) {
        this.stateIndex = 1;
        this.onCheckout = onCheckout;
        this.labelState = labelState;
        this.checkedState = checkedState;
        this.errorState = errorState;
        this.dialogState = dialogState;
        this.scope = scope;
        this.session = session;
        this.countState = countState;
        this.filterState = filterState;
        this.sortState = sortState;
        this.selectionState = selectionState;
        this.queryState = queryState;
        this.visibleState = visibleState;
        this.expandedState = expandedState;
        this.pageState = pageState;
    }

    @Override
    public final Object invoke(Object obj) {
        // The constructors only produce 0 and 1, and every value other than 0 runs the admin
        // builder.
        switch (this.stateIndex) {
            case 0:
                ListContentScope listScope = (ListContentScope) obj;
                // The argument order follows bundlePhrasesListContent's own parameters, with the
                // ListContentScope last.
                return BundlePhrasesScreenKt.bundlePhrasesListContent((Function0) onCheckout, checkedState, dialogState, filterState, sortState, (CoroutineScope) scope, (BundleCheckoutSession) session, selectionState, queryState, (MutableIntState) countState, visibleState, expandedState, this.pageState, (MutableState) labelState, (MutableState) errorState, listScope);
            default:
                ListContentScope listScope2 = (ListContentScope) obj;
                // Here labelState and errorState are read as the tool and a Function2, and they
                // come before most of the MutableState fields.
                return NativeAdminScreensKt.nativeAdminToolListContent((NativeAdminState) onCheckout, (NativeAdminTool) labelState, checkedState, (Function2) errorState, dialogState, (Function1) scope, (ClipboardManager) session, (Function2) countState, filterState, sortState, selectionState, queryState, visibleState, expandedState, pageState, listScope2);
        }
    }
}
