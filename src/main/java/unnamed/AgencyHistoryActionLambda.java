/*
 * A Compose content lambda that carries an AgencyHistoryState and an action callback and, on
 * invoke, renders one of two agency history composables chosen by mode.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.features.wallet.AgencyHistoryScreenKt;
import biz.selvitia.app.features.wallet.AgencyHistoryState;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

// Compose 介面邏輯組件
public final class AgencyHistoryActionLambda implements Function3 {
    /**
     * 0 selects historyScopeContent with a ScopeReceiver; every other value selects
     * historyColumnContent with a ColumnContentScope, so the receiver passed to invoke must match
     * the mode or the cast fails.
     */
    public final int mode;
    public final AgencyHistoryState state;
    public final Function1 onAction;

    public AgencyHistoryActionLambda(AgencyHistoryState agencyHistoryState, Function1 onAction, int i) {
        this.mode = i;
        this.state = agencyHistoryState;
        this.onAction = onAction;
    }

    @Override
    public final Object invoke(Object receiver, Object composerArg, Object changedArg) {
        int modeValue = mode;
        switch (modeValue) {
            case 0: {
                ScopeReceiver scope = (ScopeReceiver)receiver;
                Composer composer = (Composer)composerArg;
                // changed must be a non-null Integer, because it is unboxed before the composable
                // is called.
                int changed = ((Integer)changedArg).intValue();
                return AgencyHistoryScreenKt.historyScopeContent(this.state, this.onAction, scope, composer, changed);
            }
            default: {
                ColumnContentScope columnScope = (ColumnContentScope)receiver;
                Composer composer = (Composer)composerArg;
                int changed = ((Integer)changedArg).intValue();
                return AgencyHistoryScreenKt.historyColumnContent(this.state, this.onAction, columnScope, composer, changed);
            }
        }
    }
}
