/*
 * Wraps an ad hoc input request, its coroutine scope and a mutable state as a one-argument
 * function that forwards a submitted Map of values to an admin commands handler chosen by id.
 */
package unnamed;

import androidx.compose.runtime.MutableState;

import biz.selvitia.app.features.admin.AdHocState;
import biz.selvitia.app.features.admin.AdminCommandsScreenKt;

import java.util.Map;

import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CoroutineScope;

public final class AdHocInputLambda implements Function1 {
    public final int id;
    public final AdHocState.NeedInput input;
    public final CoroutineScope scope;
    public final MutableState state;

    public AdHocInputLambda(AdHocState.NeedInput needInput, CoroutineScope coroutineScope, MutableState mutableState, int id) {
        this.id = id;
        this.input = needInput;
        this.scope = coroutineScope;
        this.state = mutableState;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        int id = this.id;
        MutableState mutableState = this.state;
        CoroutineScope coroutineScope = this.scope;
        AdHocState.NeedInput needInput = this.input;
        // The argument must be a Map; anything else throws ClassCastException here.
        Map map = (Map) obj;
        // id 0 submits the input; every other id, not just 1, completes it.
        switch (id) {
            case 0:
                return AdminCommandsScreenKt.submitAdHocInput(needInput, coroutineScope, mutableState, map);
            default:
                return AdminCommandsScreenKt.completeAdHocInput(needInput, coroutineScope, mutableState, map);
        }
    }
}
