/*
 * Packs the eight MutableState holders, the coroutine scope, the request and the client id of a
 * client history screen into one Function3. Its invoke passes them on, together with the scope,
 * Composer and int it is called with, to one of four ClientHistoryScreenKt render functions. The
 * kind field, fixed at construction, chooses which one. Every render path gets the same state
 * objects, so all four read and write shared screen state, and invoke itself only casts and
 * delegates.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import biz.selvitia.app.features.admin.ClientHistoryScreenKt;
import biz.selvitia.app.features.admin.SessionAdminRequest;

import kotlin.jvm.functions.Function3;

import kotlinx.coroutines.CoroutineScope;

public final class ClientHistoryComposable implements Function3 {
    /**
     * Selects the target in invoke: 0 renders the load-more button, 1 the screen body, 2 the
     * refresh button, and any other value the tab row.
     */
    public final int kind;
    public final String clientId;
    public final MutableState errorState;
    public final MutableState filterState;
    public final MutableState historyState;
    public final MutableState loadingState;
    public final MutableState pageState;
    public final MutableState selectionState;
    public final CoroutineScope scope;
    public final MutableState sortState;
    public final SessionAdminRequest request;
    public final MutableState visibilityState;

    /**
     * The caller supplies kind, and the eight states must come in the order history, filter, sort,
     * loading, error, page, selection, visibility. All share the MutableState type, so a swapped
     * pair still compiles but wires the wrong state.
     */
    public ClientHistoryComposable(int i, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5, MutableState mutableState6, MutableState mutableState7, MutableState mutableState8, SessionAdminRequest sessionAdminRequest, String str, CoroutineScope coroutineScope) {
        this.kind = i;
        this.historyState = mutableState;
        this.filterState = mutableState2;
        this.sortState = mutableState3;
        this.loadingState = mutableState4;
        this.errorState = mutableState5;
        this.pageState = mutableState6;
        this.selectionState = mutableState7;
        this.visibilityState = mutableState8;
        this.request = sessionAdminRequest;
        this.clientId = str;
        this.scope = coroutineScope;
    }

    /**
     * Always builds the screen-body variant (kind 1). Its argument order differs from the general
     * constructor: the scope comes first and the client id sits between the request and the
     * loading state.
     */
    public ClientHistoryComposable(CoroutineScope coroutineScope, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, SessionAdminRequest sessionAdminRequest, String str, MutableState mutableState4, MutableState mutableState5, MutableState mutableState6, MutableState mutableState7, MutableState mutableState8) {
        this.kind = 1;
        this.clientId = str;
        this.historyState = mutableState;
        this.filterState = mutableState2;
        this.sortState = mutableState3;
        this.loadingState = mutableState4;
        this.scope = coroutineScope;
        this.request = sessionAdminRequest;
        this.errorState = mutableState5;
        this.pageState = mutableState6;
        this.selectionState = mutableState7;
        this.visibilityState = mutableState8;
    }

    /**
     * Each branch casts obj to the scope type its renderer expects, obj2 to Composer and obj3 to
     * Integer, and passes the unboxed int on unchanged. Arguments of other types raise
     * ClassCastException.
     */
    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        int i;
        switch (this.kind) {
            case 0:
                SectionScope sectionScope = (SectionScope) obj;
                Composer composer = (Composer) obj2;
                i = ((Integer) obj3).intValue();
                return ClientHistoryScreenKt.renderLoadMoreButton(this.historyState, this.filterState, this.sortState, this.scope, this.request, this.clientId, this.loadingState, this.errorState, this.pageState, this.selectionState, this.visibilityState, sectionScope, composer, i);
            case 1:
                ScreenScope screenScope = (ScreenScope) obj;
                Composer composer2 = (Composer) obj2;
                i = ((Integer) obj3).intValue();
                // Unlike the three section renderers, the body renderer takes the client id first
                // and the loading state before the scope.
                return ClientHistoryScreenKt.renderScreenBody(this.clientId, this.historyState, this.filterState, this.sortState, this.loadingState, this.scope, this.request, this.errorState, this.pageState, this.selectionState, this.visibilityState, screenScope, composer2, i);
            case 2:
                SectionScope sectionScope3 = (SectionScope) obj;
                Composer composer3 = (Composer) obj2;
                i = ((Integer) obj3).intValue();
                return ClientHistoryScreenKt.renderRefreshButton(this.historyState, this.filterState, this.sortState, this.scope, this.request, this.clientId, this.loadingState, this.errorState, this.pageState, this.selectionState, this.visibilityState, sectionScope3, composer3, i);
            // Runs for kind 3 and for any value outside 0 to 2, including negatives.
            default:
                SectionScope sectionScope4 = (SectionScope) obj;
                Composer composer4 = (Composer) obj2;
                i = ((Integer) obj3).intValue();
                return ClientHistoryScreenKt.renderTabRow(this.historyState, this.filterState, this.sortState, this.scope, this.request, this.clientId, this.loadingState, this.errorState, this.pageState, this.selectionState, this.visibilityState, sectionScope4, composer4, i);
        }
    }
}
