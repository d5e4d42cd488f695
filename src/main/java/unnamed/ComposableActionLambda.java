/*
 * Wraps a no-argument action as composable button content that takes a ComposeScope, a Composer
 * and an int flag word. invoke casts the three arguments and passes them, with the action, to one
 * of two XoRecordsScreenKt functions: id 0 picks the first and every other id the second.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import biz.selvitia.app.features.xo.XoRecordsScreenKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

public final class ComposableActionLambda implements Function3 {
    public final int id;
    public final Function0 action;

    public ComposableActionLambda(int i, Function0 function0) {
        this.id = i;
        this.action = function0;
    }

    @Override
    public final Object invoke(Object scopeArg, Object composerArg, Object flagsArg) {
        Function0 function0 = this.action;
        ComposeScope scope = (ComposeScope) scopeArg;
        Composer composer = (Composer) composerArg;
        int flags = ((Integer) flagsArg).intValue();
        switch (this.id) {
            case 0:
                return XoRecordsScreenKt.buttonContentLambda1(function0, scope, composer, flags);
            default:
                return XoRecordsScreenKt.buttonContentLambda2(function0, scope, composer, flags);
        }
    }
}
